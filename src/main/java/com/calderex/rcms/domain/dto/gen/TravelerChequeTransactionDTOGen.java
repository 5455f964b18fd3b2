/*
 * Extends the exchange transaction record for traveler cheques with a currency code, a foreign
 * amount, a cheque count, a street and city, and the key of a related order. getFields returns the
 * 23 ExchangeTransactionDTO descriptors in base order followed by the six local ones, 29 in all.
 * schemaName reports "TravelerChequeTransaction". The code, foreignAmount and order members carry
 * the same descriptors as in the foreign currency class, but the two classes share no code, so a
 * change to one has to be repeated in the other.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;
import com.calderex.rcms.domain.pk.ExchangeTransactionPK;

import java.math.BigDecimal;

/**
 * TravelerChequeTransactionDTOGen is the generated class for the DTO TravelerChequeTransactionDTO and holds the field definitions
 * as well as getters/setters for the involved fields.
 */
public abstract class TravelerChequeTransactionDTOGen extends ExchangeTransactionDTO {
    protected String code;
    protected BigDecimal foreignAmount;
    /**
     * count is a primitive int, so an unset count reads as 0. Nothing here rejects negative
     * values.
     */
    protected int count;
    protected String street;
    protected String city;
    /**
     * order stores the key of a related exchange transaction rather than the record itself.
     */
    protected ExchangeTransactionPK order;

    public static final DTOField FIELD_code = new DTOField("code", false, false, false, new Integer(3), null, null);
    /**
     * As in the foreign currency class, the second Integer is 3, while the base amount descriptors
     * use 2.
     */
    public static final DTOField FIELD_foreignAmount = new DTOField("foreignAmount", false, false, false, new Integer(18), new Integer(3), null);
    public static final DTOField FIELD_count = new DTOField("count", false, false, false, new Integer(10), null, null);
    /**
     * street and city both pass 50, the same first number used for the base name and description
     * descriptors.
     */
    public static final DTOField FIELD_street = new DTOField("street", false, false, false, new Integer(50), null, null);
    public static final DTOField FIELD_city = new DTOField("city", false, false, false, new Integer(50), null, null);
    /**
     * The third flag is true, as on the foreign currency FIELD_order, which sets this key-holding
     * field apart from the plain value fields.
     */
    public static final DTOField FIELD_order = new DTOField("order", false, false, true, null, null, null);


    /**
     * The order of this list is fixed. Indexes 0 to 22 repeat the base list, index 23 is
     * FIELD_code, index 25 is FIELD_count, and index 28 is FIELD_order. Inserting a new entry
     * anywhere but the end shifts every index after it.
     */
    public DTOField[] getFields() {
        return new DTOField[]{ExchangeTransactionDTO.FIELD_id,
                              ExchangeTransactionDTO.FIELD_terminalName,
                              ExchangeTransactionDTO.FIELD_skontroId,
                              ExchangeTransactionDTO.FIELD_acquisitionTime,
                              ExchangeTransactionDTO.FIELD_journalNr,
                              ExchangeTransactionDTO.FIELD_cancelled,
                              ExchangeTransactionDTO.FIELD_buying,
                              ExchangeTransactionDTO.FIELD_amount,
                              ExchangeTransactionDTO.FIELD_txAmount,
                              ExchangeTransactionDTO.FIELD_rate,
                              ExchangeTransactionDTO.FIELD_fee,
                              ExchangeTransactionDTO.FIELD_specialRate,
                              ExchangeTransactionDTO.FIELD_specialFee,
                              ExchangeTransactionDTO.FIELD_accountNr,
                              ExchangeTransactionDTO.FIELD_valuta,
                              ExchangeTransactionDTO.FIELD_name,
                              ExchangeTransactionDTO.FIELD_comment,
                              ExchangeTransactionDTO.FIELD_touristic,
                              ExchangeTransactionDTO.FIELD_description,
                              ExchangeTransactionDTO.FIELD_status,
                              ExchangeTransactionDTO.FIELD_internal,
                              ExchangeTransactionDTO.FIELD_advancedAccountNumber,
                              ExchangeTransactionDTO.FIELD_orderingSkontroId,
                              FIELD_code,
                              FIELD_foreignAmount,
                              FIELD_count,
                              FIELD_street,
                              FIELD_city,
                              FIELD_order};
    }

    public String schemaName() {
        return "TravelerChequeTransaction";
    }

    public void setCode(String aCode) {
        code = aCode;
    }

    public String getCode() {
        return code;
    }

    public void setForeignAmount(BigDecimal aForeignAmount) {
        foreignAmount = aForeignAmount;
    }

    public BigDecimal getForeignAmount() {
        return foreignAmount;
    }

    /**
     * The count is stored with no range check, so 0 or a negative number is kept as given.
     */
    public void setCount(int aCount) {
        count = aCount;
    }

    public int getCount() {
        return count;
    }

    public void setStreet(String aStreet) {
        street = aStreet;
    }

    public String getStreet() {
        return street;
    }

    public void setCity(String aCity) {
        city = aCity;
    }

    public String getCity() {
        return city;
    }

    /**
     * The key object is kept by reference, so later changes to its id through another holder also
     * show here.
     */
    public void setOrder(ExchangeTransactionPK aOrder) {
        order = aOrder;
    }

    public ExchangeTransactionPK getOrder() {
        return order;
    }

}
