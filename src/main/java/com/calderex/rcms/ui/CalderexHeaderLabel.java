/*
 * Bold 14-point Dialog header label in the CalderexUI color on white. Its text and displayed
 * mnemonic come from one string split by Utils.excludeMnemonic.
 */
package com.calderex.rcms.ui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

public class CalderexHeaderLabel extends JLabel {
    private String mnemonicText;
    private static final Color foregroundColor = CalderexUI.CALDEREX_COLOR;
    private static final Color backgroundColor = Color.white;

    public CalderexHeaderLabel() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setFont(new Font("Dialog", Font.BOLD, 14));
        setForeground(foregroundColor);
        setBackground(backgroundColor);
    }

    public void setMnemonicText(String mnemonicText) {
        this.mnemonicText = mnemonicText;
        Utils.ExcludeResult result = Utils.excludeMnemonic(mnemonicText);
        setText(result.getText());
        // A displayed mnemonic underlines the key and, in Swing, moves focus to the component set
        // with setLabelFor.
        setDisplayedMnemonic(result.getMnemonic());
    }

    public String getMnemonicText() {
        return mnemonicText;
    }
}
