/*
 * A JList with a plain 12-point Dialog font on a white background, set once in the constructor; a
 * setup failure is only printed.
 */
package com.calderex.rcms.ui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JList;

public class CalderexList extends JList {
    private static final Color backgroundColor = Color.white;

    public CalderexList() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setFont(new Font("Dialog", Font.PLAIN, 12));
        setBackground(backgroundColor);
    }
}
