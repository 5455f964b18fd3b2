/*
 * Holds one exchange transaction record as a mutable bean on top of AbstractDTO. It has plain
 * fields with get/set pairs, one DTOField descriptor per field, and six Integer type codes.
 * getFields returns the descriptors in declaration order and schemaName returns the fixed name
 * "ExchangeTransaction", so code working at the AbstractDTO level can walk the fields generically.
 * createPrimaryKey builds an ExchangeTransactionPK from id alone, so id should be set before a key
 * is requested. Nothing here validates or converts values: every setter stores exactly what it is
 * given.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.ExchangeTransactionPK;

import java.math.BigDecimal;

/**
 * ExchangeTransactionDTOGen is the generated class for the DTO ExchangeTransactionDTO and holds the field definitions
 * as well as getters/setters for the involved fields.
 */
public abstract class ExchangeTransactionDTOGen extends AbstractDTO {
    /**
     * The six type codes run from 1 to 6. Each is built with new Integer, so it is a distinct
     * object and must be compared with equals rather than == against any other Integer value.
     */
    public final static Integer TYPE_TRANSACTION = new Integer("1");
    public final static Integer TYPE_UNPROCESSED_ORDER = new Integer("2");
    public final static Integer TYPE_DELIVERED_ORDER = new Integer("3");
    public final static Integer TYPE_DENIED_ORDER = new Integer("4");
    public final static Integer TYPE_RECEIVED_ORDER = new Integer("5");
    public final static Integer TYPE_RETURNED_ORDER = new Integer("6");

    /**
     * The String, Long, Integer and BigDecimal fields start as null until a setter is called, and
     * their getters return that null unchanged.
     */
    protected String id;
    protected String terminalName;
    protected Long skontroId;
    protected Long acquisitionTime;
    protected Integer journalNr;
    /**
     * cancelled and the other boolean flags are primitives. An unset flag therefore reads as false
     * and cannot be told apart from one explicitly set to false.
     */
    protected boolean cancelled;
    protected boolean buying;
    protected BigDecimal amount;
    protected BigDecimal txAmount;
    protected BigDecimal rate;
    protected BigDecimal fee;
    protected boolean specialRate;
    protected boolean specialFee;
    protected Long accountNr;
    protected Long valuta;
    protected String name;
    protected String comment;
    protected boolean touristic;
    protected String description;
    protected Integer status;
    protected boolean internal;
    protected boolean advancedAccountNumber;
    protected Long orderingSkontroId;


    /**
     * FIELD_id is the only descriptor in this class whose first two flags are true, and id is also
     * the only value createPrimaryKey copies into the key.
     */
    public static final DTOField FIELD_id = new DTOField("id", true, true, false, new Integer(36), null, null);
    public static final DTOField FIELD_terminalName = new DTOField("terminalName", false, false, false, new Integer(20), null, null);
    public static final DTOField FIELD_skontroId = new DTOField("skontroId", false, false, false, new Integer(18), null, null);
    public static final DTOField FIELD_acquisitionTime = new DTOField("acquisitionTime", false, false, false, new Integer(18), null, null);
    public static final DTOField FIELD_journalNr = new DTOField("journalNr", false, false, false, new Integer(10), null, null);
    public static final DTOField FIELD_cancelled = new DTOField("cancelled", false, false, false, null, null, null);
    public static final DTOField FIELD_buying = new DTOField("buying", false, false, false, null, null, null);
    /**
     * Only the BigDecimal descriptors pass a second Integer argument: 2 for amount, txAmount and
     * fee, and 6 for rate. A new decimal field needs both numbers filled in the same way.
     */
    public static final DTOField FIELD_amount = new DTOField("amount", false, false, false, new Integer(18), new Integer(2), null);
    public static final DTOField FIELD_txAmount = new DTOField("txAmount", false, false, false, new Integer(18), new Integer(2), null);
    public static final DTOField FIELD_rate = new DTOField("rate", false, false, false, new Integer(18), new Integer(6), null);
    public static final DTOField FIELD_fee = new DTOField("fee", false, false, false, new Integer(18), new Integer(2), null);
    public static final DTOField FIELD_specialRate = new DTOField("specialRate", false, false, false, null, null, null);
    public static final DTOField FIELD_specialFee = new DTOField("specialFee", false, false, false, null, null, null);
    public static final DTOField FIELD_accountNr = new DTOField("accountNr", false, false, false, new Integer(10), null, null);
    public static final DTOField FIELD_valuta = new DTOField("valuta", false, false, false, new Integer(18), null, null);
    public static final DTOField FIELD_name = new DTOField("name", false, false, false, new Integer(50), null, null);
    public static final DTOField FIELD_comment = new DTOField("comment", false, false, false, new Integer(2000), null, null);
    public static final DTOField FIELD_touristic = new DTOField("touristic", false, false, false, null, null, null);
    public static final DTOField FIELD_description = new DTOField("description", false, false, false, new Integer(50), null, null);
    public static final DTOField FIELD_status = new DTOField("status", false, false, false, new Integer(10), null, null);
    public static final DTOField FIELD_internal = new DTOField("internal", false, false, false, null, null, null);
    public static final DTOField FIELD_advancedAccountNumber = new DTOField("advancedAccountNumber", false, false, false, null, null, null);
    public static final DTOField FIELD_orderingSkontroId = new DTOField("orderingSkontroId", false, false, false, new Integer(18), null, null);

    /**
     * A fresh array is built on each call, so a caller that alters its copy does not affect later
     * calls. The order follows the field declarations. Both subclass lists repeat these 23 entries
     * in the same order before their own, so a field added here must also be added to both of
     * those lists.
     */
    public DTOField[] getFields() {
        return new DTOField[]{FIELD_id,
                              FIELD_terminalName,
                              FIELD_skontroId,
                              FIELD_acquisitionTime,
                              FIELD_journalNr,
                              FIELD_cancelled,
                              FIELD_buying,
                              FIELD_amount,
                              FIELD_txAmount,
                              FIELD_rate,
                              FIELD_fee,
                              FIELD_specialRate,
                              FIELD_specialFee,
                              FIELD_accountNr,
                              FIELD_valuta,
                              FIELD_name,
                              FIELD_comment,
                              FIELD_touristic,
                              FIELD_description,
                              FIELD_status,
                              FIELD_internal,
                              FIELD_advancedAccountNumber,
                              FIELD_orderingSkontroId};
    }

    /**
     * The returned name is fixed for this class, and the subclasses override it with their own
     * names.
     */
    public String schemaName() {
        return "ExchangeTransaction";
    }

    public void setId(String aId) {
        id = aId;
    }

    public String getId() {
        return id;
    }

    public void setTerminalName(String aTerminalName) {
        terminalName = aTerminalName;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setSkontroId(Long aSkontroId) {
        skontroId = aSkontroId;
    }

    public Long getSkontroId() {
        return skontroId;
    }

    public void setAcquisitionTime(Long aAcquisitionTime) {
        acquisitionTime = aAcquisitionTime;
    }

    public Long getAcquisitionTime() {
        return acquisitionTime;
    }

    public void setJournalNr(Integer aJournalNr) {
        journalNr = aJournalNr;
    }

    public Integer getJournalNr() {
        return journalNr;
    }

    /**
     * The boolean getters use the get prefix rather than is, matching their setter names.
     */
    public void setCancelled(boolean aCancelled) {
        cancelled = aCancelled;
    }

    public boolean getCancelled() {
        return cancelled;
    }

    public void setBuying(boolean aBuying) {
        buying = aBuying;
    }

    public boolean getBuying() {
        return buying;
    }

    /**
     * The BigDecimal is stored as passed, with no rounding or scale change, so nothing here checks
     * it against FIELD_amount.
     */
    public void setAmount(BigDecimal aAmount) {
        amount = aAmount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setTxAmount(BigDecimal aTxAmount) {
        txAmount = aTxAmount;
    }

    public BigDecimal getTxAmount() {
        return txAmount;
    }

    public void setRate(BigDecimal aRate) {
        rate = aRate;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setFee(BigDecimal aFee) {
        fee = aFee;
    }

    public BigDecimal getFee() {
        return fee;
    }

    public void setSpecialRate(boolean aSpecialRate) {
        specialRate = aSpecialRate;
    }

    public boolean getSpecialRate() {
        return specialRate;
    }

    public void setSpecialFee(boolean aSpecialFee) {
        specialFee = aSpecialFee;
    }

    public boolean getSpecialFee() {
        return specialFee;
    }

    public void setAccountNr(Long aAccountNr) {
        accountNr = aAccountNr;
    }

    public Long getAccountNr() {
        return accountNr;
    }

    public void setValuta(Long aValuta) {
        valuta = aValuta;
    }

    public Long getValuta() {
        return valuta;
    }

    public void setName(String aName) {
        name = aName;
    }

    public String getName() {
        return name;
    }

    public void setComment(String aComment) {
        comment = aComment;
    }

    public String getComment() {
        return comment;
    }

    public void setTouristic(boolean aTouristic) {
        touristic = aTouristic;
    }

    public boolean getTouristic() {
        return touristic;
    }

    public void setDescription(String aDescription) {
        description = aDescription;
    }

    public String getDescription() {
        return description;
    }

    /**
     * status may be null, and no code here ties its value to the TYPE_ constants above.
     */
    public void setStatus(Integer aStatus) {
        status = aStatus;
    }

    public Integer getStatus() {
        return status;
    }

    public void setInternal(boolean aInternal) {
        internal = aInternal;
    }

    public boolean getInternal() {
        return internal;
    }

    public void setAdvancedAccountNumber(boolean aAdvancedAccountNumber) {
        advancedAccountNumber = aAdvancedAccountNumber;
    }

    public boolean getAdvancedAccountNumber() {
        return advancedAccountNumber;
    }

    public void setOrderingSkontroId(Long aOrderingSkontroId) {
        orderingSkontroId = aOrderingSkontroId;
    }

    public Long getOrderingSkontroId() {
        return orderingSkontroId;
    }

    /**
     * Returns a new ExchangeTransactionPK on each call, carrying the current id. An unset id gives
     * a key whose id is null, and a later setId does not alter keys already handed out.
     */
    public Object createPrimaryKey() {
        ExchangeTransactionPK pk = new ExchangeTransactionPK();
        pk.id = id;
        return pk;
    }
}
