/*
 * A split pane with a white background that lays out its two sides continuously while the divider
 * is dragged, not only when it is released.
 */
package com.calderex.rcms.ui;

import java.awt.Color;

import javax.swing.JSplitPane;

public class CalderexSplitPane extends JSplitPane {
    private static final Color backgroundColor = Color.white;

    public CalderexSplitPane() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setBackground(backgroundColor);
        setContinuousLayout(true);
    }
}
