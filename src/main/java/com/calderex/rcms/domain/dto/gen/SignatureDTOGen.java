/*
 * Holds a signature image for an account number: an id, the account number, the raw signature
 * bytes and two resolution values. getFields lists the five descriptors in declaration order and
 * schemaName returns "Signature". createPrimaryKey builds a SignaturePK from id only, so id must
 * be set before a key is useful.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.SignaturePK;

/**
 * SignatureDTOGen is the generated class for the DTO SignatureDTO and holds the field definitions
 * as well as getters/setters for the involved fields.
 */
public abstract class SignatureDTOGen extends AbstractDTO {
    protected String id;
    protected Long accountNr;
    /**
     * The byte array is held by reference in both the setter and the getter. Any later change to
     * the array passed in, or to the one returned, is visible in this record.
     */
    protected byte[] signature;
    /**
     * The resolutions are primitive ints, so an unset value reads as 0 rather than null.
     */
    protected int horizontalResolution;
    protected int verticalResolution;


    public static final DTOField FIELD_id = new DTOField("id", true, true, false, new Integer(36), null, null);
    public static final DTOField FIELD_accountNr = new DTOField("accountNr", false, false, false, new Integer(10), null, null);
    /**
     * FIELD_signature passes no Integer arguments, the same as the boolean descriptors, while
     * every other descriptor in this class passes one.
     */
    public static final DTOField FIELD_signature = new DTOField("signature", false, false, false, null, null, null);
    public static final DTOField FIELD_horizontalResolution = new DTOField("horizontalResolution", false, false, false, new Integer(10), null, null);
    public static final DTOField FIELD_verticalResolution = new DTOField("verticalResolution", false, false, false, new Integer(10), null, null);

    public DTOField[] getFields() {
        return new DTOField[]{FIELD_id,
                              FIELD_accountNr,
                              FIELD_signature,
                              FIELD_horizontalResolution,
                              FIELD_verticalResolution};
    }

    public String schemaName() {
        return "Signature";
    }

    public void setId(String aId) {
        id = aId;
    }

    public String getId() {
        return id;
    }

    public void setAccountNr(Long aAccountNr) {
        accountNr = aAccountNr;
    }

    public Long getAccountNr() {
        return accountNr;
    }

    public void setSignature(byte[] aSignature) {
        signature = aSignature;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setHorizontalResolution(int aHorizontalResolution) {
        horizontalResolution = aHorizontalResolution;
    }

    public int getHorizontalResolution() {
        return horizontalResolution;
    }

    public void setVerticalResolution(int aVerticalResolution) {
        verticalResolution = aVerticalResolution;
    }

    public int getVerticalResolution() {
        return verticalResolution;
    }

    /**
     * Each call returns a new SignaturePK holding the current id. If setId was never called, the
     * key's id is null.
     */
    public Object createPrimaryKey() {
        SignaturePK pk = new SignaturePK();
        pk.id = id;
        return pk;
    }
}
