/*
 * Abstract data transfer object for the VatAccounts schema: an id key, two Long account numbers,
 * and four references held as primary-key objects of other entities rather than as the entities
 * themselves. Each property has a static DTOField descriptor, and getFields returns them in
 * declaration order. createPrimaryKey wraps only the id in a VatAccountsPK, so the account numbers
 * and references play no part in identity.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.ExchangeConfigPK;
import com.calderex.rcms.domain.pk.ExchangeSkontroPK;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;
import com.calderex.rcms.domain.pk.VatAccountsPK;
import com.calderex.rcms.domain.pk.VatPK;

public abstract class VatAccountsDTOGen extends AbstractDTO {

    protected String id;

    protected Long inputVatAccountNr;

    protected Long vatAccountNr;

    /**
     * Related entities are stored as their primary-key classes, and the setters below only assign
     * them: nothing in this class loads or checks the referenced record.
     */
    protected VatPK vat;

    protected OrganisationUnitPK organisationUnit;

    protected ExchangeSkontroPK exchangeSkontro;

    protected ExchangeConfigPK exchangeConfig;

    public static final DTOField FIELD_id = new DTOField("id", true, true, false, new Integer(36), null, null);

    public static final DTOField FIELD_inputVatAccountNr = new DTOField("inputVatAccountNr", false, false, false, new Integer(18), null, null);

    public static final DTOField FIELD_vatAccountNr = new DTOField("vatAccountNr", false, false, false, new Integer(18), null, null);

    /**
     * The four reference descriptors share one flag pattern and pass null where the scalar
     * descriptors above pass an Integer.
     */
    public static final DTOField FIELD_vat = new DTOField("vat", false, true, true, null, null, null);

    public static final DTOField FIELD_organisationUnit = new DTOField("organisationUnit", false, true, true, null, null, null);

    public static final DTOField FIELD_exchangeSkontro = new DTOField("exchangeSkontro", false, true, true, null, null, null);

    public static final DTOField FIELD_exchangeConfig = new DTOField("exchangeConfig", false, true, true, null, null, null);

    /**
     * Returns a fresh seven-element array on each call, ordered like the field declarations, so
     * callers iterating it see id first and exchangeConfig last.
     */
    public DTOField[] getFields() {
        return new DTOField[] { FIELD_id, FIELD_inputVatAccountNr, FIELD_vatAccountNr, FIELD_vat, FIELD_organisationUnit, FIELD_exchangeSkontro,
                FIELD_exchangeConfig };
    }

    public String schemaName() {
        return "VatAccounts";
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setInputVatAccountNr(Long inputVatAccountNr) {
        this.inputVatAccountNr = inputVatAccountNr;
    }

    public Long getInputVatAccountNr() {
        return this.inputVatAccountNr;
    }

    public void setVatAccountNr(Long vatAccountNr) {
        this.vatAccountNr = vatAccountNr;
    }

    public Long getVatAccountNr() {
        return this.vatAccountNr;
    }

    public void setVat(VatPK vat) {
        this.vat = vat;
    }

    public VatPK getVat() {
        return this.vat;
    }

    public void setOrganisationUnit(OrganisationUnitPK organisationUnit) {
        this.organisationUnit = organisationUnit;
    }

    public OrganisationUnitPK getOrganisationUnit() {
        return this.organisationUnit;
    }

    public void setExchangeSkontro(ExchangeSkontroPK exchangeSkontro) {
        this.exchangeSkontro = exchangeSkontro;
    }

    public ExchangeSkontroPK getExchangeSkontro() {
        return this.exchangeSkontro;
    }

    public void setExchangeConfig(ExchangeConfigPK exchangeConfig) {
        this.exchangeConfig = exchangeConfig;
    }

    public ExchangeConfigPK getExchangeConfig() {
        return this.exchangeConfig;
    }

    /**
     * Copies id into a new VatAccountsPK. A null id gives a key with a null id, and a later setId
     * does not change a key already returned.
     */
    public Object createPrimaryKey() {
        VatAccountsPK pk = new VatAccountsPK();
        pk.id = id;
        return pk;
    }

}
