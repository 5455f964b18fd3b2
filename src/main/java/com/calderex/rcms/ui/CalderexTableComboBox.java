/*
 * Gives a BeanTableComboBox a plain 12-point Dialog font when built; a setup exception is printed
 * and construction still completes.
 */
package com.calderex.rcms.ui;

import com.calderex.ui.beantable.BeanTableComboBox;

import java.awt.Font;

public class CalderexTableComboBox extends BeanTableComboBox {

    public CalderexTableComboBox() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setFont(new Font("Dialog", Font.PLAIN, 12));
    }
}
