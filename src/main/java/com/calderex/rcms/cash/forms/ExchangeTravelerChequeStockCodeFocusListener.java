/*
 * Forwards focus-lost events from the stock form's code field to that form's txtCode_focusLost
 * handler and ignores all other focus events.
 */
package com.calderex.rcms.cash.forms;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ExchangeTravelerChequeStockCodeFocusListener extends FocusAdapter {
    private final ExchangeTravelerChequeStockForm form;

    ExchangeTravelerChequeStockCodeFocusListener(ExchangeTravelerChequeStockForm form) {
        this.form = form;
    }

    public void focusLost(FocusEvent e) {
        form.txtCode_focusLost(e);
    }
}
