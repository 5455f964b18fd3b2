/*
 * Query parameters that add two nullable Long organisation-unit values, a customer one and a plain
 * one, to the fields of TotalQueryData. They are exposed only through plain getters and setters.
 */
package com.calderex.rcms.cash.dto;

@SuppressWarnings(value = "serial")
public class BranchTotalQueryData extends TotalQueryData {
	
	private Long customerOrganisationUnit;
	private Long organisationUnit;
	
    public Long getCustomerOrganisationUnit() {
        return customerOrganisationUnit;
    }

    public void setCustomerOrganisationUnit(Long customerOrganisationUnit) {
        this.customerOrganisationUnit = customerOrganisationUnit;
    }

	public Long getOrganisationUnit() {
		return organisationUnit;
	}

	public void setOrganisationUnit(Long organisationUnit) {
		this.organisationUnit = organisationUnit;
	}
}
