/*
 * Dialog with a white background, set the same way with no owner, a Frame owner or a Dialog owner.
 */
package com.calderex.rcms.ui;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

public class CalderexDialog extends JDialog {

    public CalderexDialog() {
        jbInit();
    }

    public CalderexDialog(Frame owner) {
        super(owner);
        jbInit();
    }

    public CalderexDialog(Dialog owner) {
        super(owner);
        jbInit();
    }

    private void jbInit() {
        setBackground(Color.white);
    }
}
