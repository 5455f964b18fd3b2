package com.calderex.rcms.cash.dto;

import java.io.Serializable;

/** Container class for data needed for initialising exchange list process. */
public class ExchangeListInitData implements Serializable {

    /**
     * Null until set. The array is shared with the caller, not copied.
     */
    private String[] currencyCodes;

    /** Creates a new instance of ExchangeListInitData */
    public ExchangeListInitData() {
    }

    public String[] getCurrencyCodes() {
        return currencyCodes;
    }

    public void setCurrencyCodes(String[] currencyCodes) {
        this.currencyCodes = currencyCodes;
    }
}
