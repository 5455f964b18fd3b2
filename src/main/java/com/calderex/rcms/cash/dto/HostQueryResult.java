package com.calderex.rcms.cash.dto;

import java.io.Serializable;
import java.util.HashMap;

public class HostQueryResult implements Serializable {

    /**
     * Raw map that stays null until setFields is called. The same map object is stored and
     * returned, not a copy.
     */
    private HashMap fields;

    private String message;

    /**
     * @param fields
     *            the fields to set
     */
    public void setFields(HashMap fields) {
        this.fields = fields;
    }

    /**
     * @return the fields
     */
    public HashMap getFields() {
        return fields;
    }

    /**
     * @param message
     *            the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

}
