/*
 * Opens a fixed 250 by 200, non-resizable window with a white background whose content pane holds
 * the org.jfree.ui date chooser.
 */
package com.calderex.rcms.cash.ui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * A frame holding a date chooser panel.
 */
public class DateChooserPanel extends JFrame {

	private static final long serialVersionUID = 1L;

	/** The calendar panel object. */
	private org.jfree.ui.DateChooserPanel dateChooser = null;

    public DateChooserPanel() {
		setBackground(Color.WHITE);

        dateChooser = new org.jfree.ui.DateChooserPanel();
        // The chooser is non-opaque so it does not paint its own fill over what lies beneath it.
        dateChooser.setOpaque(false);
        dateChooser.setBackground(Color.WHITE);
        getContentPane().add(dateChooser);
        setSize(new Dimension(250,200));
        setResizable(false);
    }
}
