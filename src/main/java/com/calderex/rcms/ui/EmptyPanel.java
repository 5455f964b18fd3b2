/*
 * Placeholder panel that shows the images/empty.jpg resource centered in a label. The image loads
 * once per class, with the Class object cached in emptyPanelClass.
 */
package com.calderex.rcms.ui;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class EmptyPanel extends CalderexPanel {
    static final ImageIcon icoEmpty = new ImageIcon(((EmptyPanel.emptyPanelClass == null)
            ? (EmptyPanel.emptyPanelClass = loadClass("com.calderex.rcms.ui.EmptyPanel"))
            : EmptyPanel.emptyPanelClass).getResource("images/empty.jpg"));
    CalderexLabel lblIcon = new CalderexLabel();
    static Class emptyPanelClass;

    public EmptyPanel() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        lblIcon.setHorizontalAlignment(SwingConstants.CENTER);
        lblIcon.setIcon(icoEmpty);
        add(lblIcon, java.awt.BorderLayout.CENTER);
    }

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, an Error, so the static icon
     * initializer needs no checked-exception handling.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch(java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
