/*
 * Gives the table edit field a fixed look: black text on white, light gray text when disabled, and
 * an etched border in white and light gray.
 */
package com.calderex.rcms.ui;

import com.calderex.ui.beantable.BeanTableEditField;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class CalderexTableEditField extends BeanTableEditField {


	private static final Color foregroundColor = Color.black;
	private static final Color backgroundColor = Color.white;
	private static final Color disabledColor   = Color.lightGray;
	private static final Color borderColor     = Color.lightGray;


	Border border;


	public CalderexTableEditField() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Runs from the constructor, whose catch prints any failure instead of aborting construction,
	 * so the field still exists if styling fails.
	 */
	private void jbInit() throws Exception {
		border = BorderFactory.createEtchedBorder(Color.white,borderColor);
		this.setBorder(border);

		this.setForeground(foregroundColor);
		this.setBackground(backgroundColor);
		this.setDisabledTextColor(disabledColor);
	}

}
