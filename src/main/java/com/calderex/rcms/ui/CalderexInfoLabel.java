/*
 * Black, plain 12-point Dialog label on white whose text and displayed mnemonic come from one
 * string split by Utils.excludeMnemonic.
 */
package com.calderex.rcms.ui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

public class CalderexInfoLabel extends JLabel {
    private static final Color foregroundColor = Color.black;
    private static final Color backgroundColor = Color.white;
    private String mnemonicText;

    public CalderexInfoLabel() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setForeground(foregroundColor);
        setBackground(backgroundColor);
        setFont(new Font("Dialog", Font.PLAIN, 12));
    }

    /**
     * Stores the raw string first, then shows the split text and marks the mnemonic key on the
     * label.
     */
    public void setMnemonicText(String mnemonicText) {
        this.mnemonicText = mnemonicText;
        Utils.ExcludeResult result = Utils.excludeMnemonic(mnemonicText);
        setText(result.getText());
        setDisplayedMnemonic(result.getMnemonic());
    }

    public String getMnemonicText() {
        return mnemonicText;
    }
}
