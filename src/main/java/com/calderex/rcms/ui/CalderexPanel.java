package com.calderex.rcms.ui;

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
        setBackground(backgroundColor);
    }
}
