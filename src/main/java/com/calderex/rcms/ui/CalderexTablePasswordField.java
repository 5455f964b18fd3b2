/*
 * Styles the table password field exactly like the plain table edit field: black on white, light
 * gray disabled text, and an etched white and light gray border.
 */
package com.calderex.rcms.ui;

import com.calderex.ui.beantable.BeanTablePasswordEditField;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class CalderexTablePasswordField extends BeanTablePasswordEditField {


	private static final Color foregroundColor = Color.black;
	private static final Color backgroundColor = Color.white;
	private static final Color disabledColor   = Color.lightGray;
	private static final Color borderColor     = Color.lightGray;


	Border border;


	public CalderexTablePasswordField() {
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
