/*
 * Plain 12-point Dialog label whose text and displayed mnemonic key come from one string split by
 * Utils.excludeMnemonic. The raw string is kept for getMnemonicText.
 */
package com.calderex.rcms.ui;

import java.awt.Font;

import javax.swing.JLabel;

public class CalderexLabel extends JLabel {
    private String mnemonicText;

    public CalderexLabel() {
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
