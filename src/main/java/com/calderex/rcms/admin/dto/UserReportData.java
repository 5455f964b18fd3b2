/*
 * Serializable bean describing one user for a report; the three name strings and the three string
 * arrays are filled independently through setters and read back unchanged, with null for any field
 * never set.
 */
package com.calderex.rcms.admin.dto;

import java.io.Serializable;

/**
 * The report data of a user: login and names, and the roles, terminals and
 * organisation units assigned to the user.
 */
public class UserReportData implements Serializable {

    private String loginName;
    private String firstName;
    private String lastName;
    /**
     * The three arrays are held by reference: setters store the caller's array and getters return
     * it, so neither side gets a copy.
     */
    private String[] roles;
    private String[] terminalNames;
    private String[] organisationUnits;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String[] getRoles() {
        return roles;
    }

    public void setRoles(String[] roles) {
        this.roles = roles;
    }

    public String[] getTerminalNames() {
        return terminalNames;
    }

    /**
     * Nothing ties the array lengths together; terminal names and organisation units are separate,
     * unrelated lists.
     */
    public void setTerminalNames(String[] terminalNames) {
        this.terminalNames = terminalNames;
    }

    public String[] getOrganisationUnits() {
        return organisationUnits;
    }

    public void setOrganisationUnits(String[] organisationUnits) {
        this.organisationUnits = organisationUnits;
    }
}
