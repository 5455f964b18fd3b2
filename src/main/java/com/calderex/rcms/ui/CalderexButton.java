/*
 * White Swing button that becomes its root pane's default button while it has focus. On losing
 * focus it hands that role back to the button stored in the root pane's initialDefaultButton
 * client property. setMnemonicText splits one string into shown text and mnemonic through
 * Utils.excludeMnemonic and keeps the raw string.
 */
package com.calderex.rcms.ui;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JRootPane;

public class CalderexButton extends JButton {
    private String mnemonicText;

    public CalderexButton() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setBackground(Color.white);
        addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent event) {
                if(isDefaultCapable()) {
                    JRootPane root = getRootPane();
                    if(root!=null) {
                        // The temporaryDefaultButton property is set only around setDefaultButton
                        // and then cleared, so anything reading it sees this button only during
                        // that call.
                        root.putClientProperty("temporaryDefaultButton", CalderexButton.this);
                        root.setDefaultButton(CalderexButton.this);
                        root.putClientProperty("temporaryDefaultButton", null);
                        CalderexButton.this.repaint();
                    }
                }
            }

            public void focusLost(FocusEvent event) {
                JRootPane root = getRootPane();
                if(root!=null) {
                    // If no initial default was stored this is null, and setDefaultButton(null)
                    // leaves the root pane with no default button.
                    JButton defaultButton = (JButton)root.getClientProperty("initialDefaultButton");
                    // When this button is itself the stored initial default, it stays default
                    // after losing focus.
                    if(CalderexButton.this!=defaultButton) {
                        root.setDefaultButton(defaultButton);
                    }
                }
            }
        });
    }

    public void setMnemonicText(String mnemonicText) {
        this.mnemonicText = mnemonicText;
        Utils.ExcludeResult result = Utils.excludeMnemonic(mnemonicText);
        setText(result.getText());
        setMnemonic(result.getMnemonic());
    }

    public String getMnemonicText() {
        return mnemonicText;
    }
}
