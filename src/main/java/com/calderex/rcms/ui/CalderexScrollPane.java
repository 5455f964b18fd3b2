/*
 * Scroll pane whose viewport paints white behind the view.
 */
package com.calderex.rcms.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JScrollPane;

public class CalderexScrollPane extends JScrollPane {
    private static final Color backgroundColor = Color.white;

    public CalderexScrollPane(Component view) {
        super(view);
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public CalderexScrollPane() {
        // Passing null creates the pane with no view yet, and jbInit still makes the viewport
        // white.
        this(null);
    }

    private void jbInit() throws Exception {
        getViewport().setBackground(backgroundColor);
    }
}
