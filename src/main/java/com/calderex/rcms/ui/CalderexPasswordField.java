/*
 * Password field with black text on white, light-gray disabled text, and an etched border with a
 * white highlight and light-gray shadow. The border is also held in a package-visible field.
 */
package com.calderex.rcms.ui;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPasswordField;
import javax.swing.border.Border;

public class CalderexPasswordField extends JPasswordField {
    private static final Color foregroundColor = Color.black;
    private static final Color backgroundColor = Color.white;
    private static final Color disabledColor = Color.lightGray;
    private static final Color borderColor = Color.lightGray;
    Border border;

    public CalderexPasswordField() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        border = BorderFactory.createEtchedBorder(Color.white, borderColor);
        setBorder(border);
        setForeground(foregroundColor);
        setBackground(backgroundColor);
        setDisabledTextColor(disabledColor);
    }
}
