/*
 * A serializable traveler cheque record of four strings: code, description, currency and advice
 * text. They are fixed by the constructor and only read afterwards.
 */
package com.calderex.rcms.cash.dto;

import java.io.Serializable;

/**
 * The data of a traveler cheque that the exchange forms and the advice show.
 */
public class TravelerChequeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    private String description;

    private String currency;

    private String advice;

    /**
     * This is the only place the fields are set, since there are no setters. Each argument, null
     * included, is stored as given.
     */
    public TravelerChequeInfo(String code, String description, String currency, String advice) {
        this.code = code;
        this.description = description;
        this.currency = currency;
        this.advice = advice;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAdvice() {
        return advice;
    }

}
