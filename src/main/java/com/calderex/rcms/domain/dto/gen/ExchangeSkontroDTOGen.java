/*
 * Holds one exchange skontro record: a long id, a description, four boolean flags and four links
 * stored as primary-key objects. Two of these links are keys of other ExchangeSkontro records.
 * getFields exposes the static descriptors in declaration order, and schemaName names the schema,
 * both for the AbstractDTO base. The accessors store and return values exactly as given, with no
 * validation. createPrimaryKey derives the key from the id alone.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.ExchangeAccountsPK;
import com.calderex.rcms.domain.pk.ExchangeSkontroPK;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;

/** 
 * Generated class
 */
public abstract class ExchangeSkontroDTOGen extends AbstractDTO {
	protected Long id;
	protected String description;
	/**
	 * All four flags are primitives, so a new instance reports each of them as false until it is
	 * set.
	 */
	protected boolean buying;
	protected boolean orderProcessing;
	protected boolean sharedBuying;
	protected boolean sharedBuyingProcessing;
	protected ExchangeAccountsPK exchangeAccounts;
	protected OrganisationUnitPK organisationUnit;
	/**
	 * This link and the one after it hold keys of the same record type as this class, so one
	 * skontro can refer to another skontro, or to itself if given its own key.
	 */
	protected ExchangeSkontroPK buyingSkontro;
	protected ExchangeSkontroPK sharedBuyingSkontro;

	public static final DTOField FIELD_id = new DTOField("id", true, true, false, new Integer(18), null, null);
	public static final DTOField FIELD_description = new DTOField("description", false, false, false, new Integer(50),
			null, null);
	public static final DTOField FIELD_buying = new DTOField("buying", false, false, false, null, null, null);
	public static final DTOField FIELD_orderProcessing = new DTOField("orderProcessing", false, false, false, null,
			null, null);
	public static final DTOField FIELD_sharedBuying = new DTOField("sharedBuying", false, false, false, null, null,
			null);
	public static final DTOField FIELD_sharedBuyingProcessing = new DTOField("sharedBuyingProcessing", false, false,
			false, null, null, null);

	/* Relations */
	public static final DTOField FIELD_exchangeAccounts = new DTOField("exchangeAccounts", false, false, true, null,
			null, null);
	/**
	 * Among the four relation descriptors, only this one passes true as its third argument;
	 * otherwise only the id descriptor sets that argument.
	 */
	public static final DTOField FIELD_organisationUnit = new DTOField("organisationUnit", false, true, true, null,
			null, null);
	public static final DTOField FIELD_buyingSkontro = new DTOField("buyingSkontro", false, false, true, null, null,
			null);
	public static final DTOField FIELD_sharedBuyingSkontro = new DTOField("sharedBuyingSkontro", false, false, true,
			null, null, null);

	/**
	 * A fresh array is built on each call. Its order follows declaration order, with the four
	 * relations last.
	 */
	public DTOField[] getFields() {
		return new DTOField[] { FIELD_id, FIELD_description, FIELD_buying, FIELD_orderProcessing, FIELD_sharedBuying,
				FIELD_sharedBuyingProcessing, FIELD_exchangeAccounts, FIELD_organisationUnit, FIELD_buyingSkontro,
				FIELD_sharedBuyingSkontro };
	}

	public String schemaName() {
		return "ExchangeSkontro";
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getId() {
		return this.id;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

	public void setBuying(boolean buying) {
		this.buying = buying;
	}

	public boolean getBuying() {
		return this.buying;
	}

	public void setOrderProcessing(boolean orderProcessing) {
		this.orderProcessing = orderProcessing;
	}

	public boolean getOrderProcessing() {
		return this.orderProcessing;
	}

	public void setSharedBuying(boolean sharedBuying) {
		this.sharedBuying = sharedBuying;
	}

	public boolean getSharedBuying() {
		return this.sharedBuying;
	}

	public void setSharedBuyingProcessing(boolean sharedBuyingProcessing) {
		this.sharedBuyingProcessing = sharedBuyingProcessing;
	}

	public boolean getSharedBuyingProcessing() {
		return this.sharedBuyingProcessing;
	}

	public void setExchangeAccounts(ExchangeAccountsPK exchangeAccounts) {
		this.exchangeAccounts = exchangeAccounts;
	}

	public ExchangeAccountsPK getExchangeAccounts() {
		return this.exchangeAccounts;
	}

	public void setOrganisationUnit(OrganisationUnitPK organisationUnit) {
		this.organisationUnit = organisationUnit;
	}

	public OrganisationUnitPK getOrganisationUnit() {
		return this.organisationUnit;
	}

	/**
	 * Only the other skontro's key is kept here, not the record itself.
	 */
	public void setBuyingSkontro(ExchangeSkontroPK buyingSkontro) {
		this.buyingSkontro = buyingSkontro;
	}

	public ExchangeSkontroPK getBuyingSkontro() {
		return this.buyingSkontro;
	}

	public void setSharedBuyingSkontro(ExchangeSkontroPK sharedBuyingSkontro) {
		this.sharedBuyingSkontro = sharedBuyingSkontro;
	}

	public ExchangeSkontroPK getSharedBuyingSkontro() {
		return this.sharedBuyingSkontro;
	}

	/**
	 * Create a PK object from the field values.
	 */
	public Object createPrimaryKey() {
		// Each call creates a new key from the current id; if the id is unset, the key holds null.
		ExchangeSkontroPK pk = new ExchangeSkontroPK();
		pk.id = this.id;
		return pk;
	}

}
