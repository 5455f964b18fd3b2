package com.calderex.rcms.ui;

import java.awt.Color;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * A panel holding a group of data fields, framed as the edit fields are; its
 * fields are placed with GridBagConstraints.
 */
public class CalderexDataPanel extends CalderexPanel {
    private static final Color borderColor = Color.lightGray;
    Border border;

    public CalderexDataPanel() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        border = BorderFactory.createEtchedBorder(Color.white, borderColor);
        setLayout(new GridBagLayout());
        setBorder(border);
    }
}
