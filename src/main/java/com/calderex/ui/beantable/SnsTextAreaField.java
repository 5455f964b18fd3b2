package com.calderex.ui.beantable;

import com.calderex.ui.EditField;

import javax.swing.JTextArea;

/**
 * A text area holding a typed value, as an EditField does on one line: a
 * number or date is read by type, precision and scale (see EditField).
 */
public class SnsTextAreaField extends JTextArea {

    /** reads a value that is not a text as an edit field of the same type does */
    private EditField converter = new EditField();

    private int type;

    public void setType(int type) {
        this.type = type;
        converter.setType(type);
    }

    public void setPrecision(int precision) {
        converter.setPrecision(precision);
    }

    public void setScale(int scale) {
        converter.setScale(scale);
    }

    /**
     * Returns the value of the text by the type, null for an empty text.
     *
     * @throws EditField.InvalidFormatException if the text is not a valid value
     */
    public Object getValue() {
        if (type == 0) {
            return getText().length() == 0 ? null : getText();
        }
        converter.setText(getText());
        return converter.getValue();
    }
}
