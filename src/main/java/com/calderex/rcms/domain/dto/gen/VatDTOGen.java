/*
 * Abstract data transfer object for the Vat schema with an id key, a BigDecimal rate and a
 * description. getFields exposes their DTOField descriptors, and createPrimaryKey builds a VatPK
 * from id only.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.VatPK;

import java.math.BigDecimal;

public abstract class VatDTOGen extends AbstractDTO {

    protected String id;

    protected BigDecimal rate;

    protected String description;

    public static final DTOField FIELD_id = new DTOField("id", true, true, false, new Integer(36), null, null);

    /**
     * This is the only descriptor in this class given a second Integer argument (2) after the
     * first (18).
     */
    public static final DTOField FIELD_rate = new DTOField("rate", false, true, false, new Integer(18), new Integer(2), null);

    public static final DTOField FIELD_description = new DTOField("description", false, false, false, new Integer(50), null, null);

    public DTOField[] getFields() {
        return new DTOField[] { FIELD_id, FIELD_rate, FIELD_description };
    }

    public String schemaName() {
        return "Vat";
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    public BigDecimal getRate() {
        return this.rate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Returns a new VatPK carrying the current id; rate and description are not part of the key.
     */
    public Object createPrimaryKey() {
        VatPK pk = new VatPK();
        pk.id = id;
        return pk;
    }

}
