/*
 * Combo box that gets a plain 12-point Dialog font whichever constructor is used.
 */
package com.calderex.rcms.ui;

import java.awt.Font;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class CalderexComboBox extends JComboBox {

    public CalderexComboBox() {
        jbInit();
    }

    public CalderexComboBox(Object[] items) {
        super(items);
        jbInit();
    }

    public CalderexComboBox(Vector items) {
        super(items);
        jbInit();
    }

    public CalderexComboBox(ComboBoxModel model) {
        super(model);
        jbInit();
    }

    /**
     * Runs after super(...) in each constructor, so the item array, vector or model is already set
     * when the font is applied.
     */
    private void jbInit() {
        setFont(new Font("Dialog", Font.PLAIN, 12));
    }
}
