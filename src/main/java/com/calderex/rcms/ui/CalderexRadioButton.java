/*
 * White radio button in plain 12-point SansSerif whose text and mnemonic come from one string
 * split by Utils.excludeMnemonic.
 */
package com.calderex.rcms.ui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JRadioButton;

public class CalderexRadioButton extends JRadioButton {
    private String mnemonicText;

    public CalderexRadioButton() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setFont(new Font("SansSerif", Font.PLAIN, 12));
        setBackground(Color.white);
    }

    /**
     * setMnemonic, unlike a label's displayed mnemonic, lets the key select this button; the raw
     * string is kept for getMnemonicText.
     */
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
