package com.calderex.rcms.ui;

import java.awt.Cursor;

/**
 * An image button in the newer look: it shows the hand cursor while the
 * mouse is over it.
 */
public class CalderexImageButtonNew extends CalderexImageButton {

    public CalderexImageButtonNew() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
