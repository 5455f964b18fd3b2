/*
 * Gives a panel a white background and a BorderLayout when built; a subclass or user that needs
 * another layout, as the data panel does, sets it afterwards.
 */
package com.calderex.rcms.ui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

public class CalderexPanel extends JPanel {
    private static final Color backgroundColor = Color.white;

    public CalderexPanel() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setLayout(new BorderLayout());
        setBackground(backgroundColor);
    }
}
