/*
 * A file chooser given a white background when it is built; an exception from that setup is
 * printed, and the chooser is still created.
 */
package com.calderex.rcms.ui;

import java.awt.Color;

import javax.swing.JFileChooser;

public class CalderexFileChooser extends JFileChooser {
    private static final Color backgroundColor = Color.white;

    public CalderexFileChooser() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setBackground(backgroundColor);
    }
}
