/*
 * Serializable bean holding one user group for a report; fields are filled by setters and stay
 * null otherwise.
 */
package com.calderex.rcms.admin.dto;

import java.io.Serializable;

/**
 * The report data of a user group: its name, description and roles.
 */
public class UserGroupReportData implements Serializable {

    private String name;
    private String description;
    private String[] roles;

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

    public String[] getRoles() {
        return roles;
    }

    /**
     * The array is kept by reference, and getRoles returns that same array unchanged.
     */
    public void setRoles(String[] roles) {
        this.roles = roles;
    }
}
