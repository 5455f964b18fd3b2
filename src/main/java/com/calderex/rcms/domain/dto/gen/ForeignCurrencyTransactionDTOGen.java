/*
 * Extends the exchange transaction record with a currency code, a foreign amount and a link to an
 * order, held as an ExchangeTransactionPK. getFields lists every ExchangeTransactionDTO descriptor
 * first, in the base order, then appends the three local ones, 26 in all. schemaName reports
 * "ForeignCurrencyTransaction".
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;
import com.calderex.rcms.domain.pk.ExchangeTransactionPK;

import java.math.BigDecimal;

/**
 * ForeignCurrencyTransactionDTOGen is the generated class for the DTO ForeignCurrencyTransactionDTO and holds the field definitions
 * as well as getters/setters for the involved fields.
 */
public abstract class ForeignCurrencyTransactionDTOGen extends ExchangeTransactionDTO {
    protected String code;
    protected BigDecimal foreignAmount;
    /**
     * order keeps only the key of the related transaction, not the transaction itself, so fetching
     * that record is up to the caller.
     */
    protected ExchangeTransactionPK order;

    public static final DTOField FIELD_code = new DTOField("code", false, false, false, new Integer(3), null, null);
    /**
     * The second Integer here is 3, while the base amount, txAmount and fee descriptors use 2. The
     * two amounts are therefore described differently.
     */
    public static final DTOField FIELD_foreignAmount = new DTOField("foreignAmount", false, false, false, new Integer(18), new Integer(3), null);
    /**
     * FIELD_order sets its third flag to true, as does the traveler cheque FIELD_order; every
     * other descriptor in these classes leaves it false. This matches the fact that order holds a
     * key rather than a plain value.
     */
    public static final DTOField FIELD_order = new DTOField("order", false, false, true, null, null, null);

    /**
     * The base descriptors are referenced through ExchangeTransactionDTO and must stay in the base
     * class's order. For example, index 0 is FIELD_id, index 22 is FIELD_orderingSkontroId, and
     * the local FIELD_code lands at index 23.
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
                              FIELD_order};
    }

    public String schemaName() {
        return "ForeignCurrencyTransaction";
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
     * The key object is stored by reference. If a caller later assigns a different id to that same
     * key object, the link held in this record changes with it.
     */
    public void setOrder(ExchangeTransactionPK aOrder) {
        order = aOrder;
    }

    public ExchangeTransactionPK getOrder() {
        return order;
    }

}
