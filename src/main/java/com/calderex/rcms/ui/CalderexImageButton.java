package com.calderex.rcms.ui;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JButton;

/**
 * A button that shows only its icons (normal, rollover, disabled), without
 * border or background.
 */
public class CalderexImageButton extends JButton {
    private static final Color backgroundColor = Color.white;

    public CalderexImageButton() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setBackground(backgroundColor);
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setRolloverEnabled(true);
        setMargin(new Insets(0, 0, 0, 0));
    }
}
