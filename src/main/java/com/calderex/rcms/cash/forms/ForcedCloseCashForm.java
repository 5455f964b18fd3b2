/*
 * Close-cash variant that sets the inherited forced flag when constructed and, after the parent's
 * afterOpen, sets a title for a forced close.
 */
package com.calderex.rcms.cash.forms;

import java.util.ResourceBundle;

public class ForcedCloseCashForm extends CloseCashForm {
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

    public ForcedCloseCashForm() {
        forced = true;
    }

    public void afterOpen() {
        super.afterOpen();
        titleLabel.setMnemonicText(res.getString("ForcedCloseCashForm.titleLabel"));
    }

}
