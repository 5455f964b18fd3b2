/*
 * Serializable bean that carries one function group into a report; each field is set and read
 * through its own accessor and stays null until set.
 */
package com.calderex.rcms.admin.dto;

import java.io.Serializable;

/**
 * The report data of a function group: its name, description and functions.
 */
public class FunctionGroupReportData implements Serializable {

    private String name;
    private String description;
    private String[] functions;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String[] getFunctions() {
        return functions;
    }

    /**
     * Keeps the caller's array itself rather than a copy, so later changes to it show in this
     * object.
     */
    public void setFunctions(String[] functions) {
        this.functions = functions;
    }
}
