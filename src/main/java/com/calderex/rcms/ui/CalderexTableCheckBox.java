/*
 * A table check box in plain 12-point SansSerif whose caption and mnemonic can be set from one
 * text carrying an '&' marker.
 */
package com.calderex.rcms.ui;

import com.calderex.ui.beantable.BeanTableCheckBox;

import java.awt.Font;

public class CalderexTableCheckBox extends BeanTableCheckBox {
    private String mnemonicText;

    
	public CalderexTableCheckBox() {
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
    private void jbInit() throws Exception {
		this.setFont(new Font("SansSerif", Font.PLAIN, 12));
	}

	/**
	 * Keeps the marked text for getMnemonicText, while the shown text and mnemonic come from
	 * Utils.excludeMnemonic; "&Active" shows "Active" with mnemonic 'A'.
	 */
	public void setMnemonicText(String mnemonicText) {
		this.mnemonicText = mnemonicText;

		Utils.ExcludeResult res = Utils.excludeMnemonic(mnemonicText);
		
		super.setText(res.getText());
		super.setMnemonic(res.getMnemonic());
	}
    
    public String getMnemonicText() {
    	return this.mnemonicText;
    }
}
