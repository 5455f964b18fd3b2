package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.JournalEntryPK;

import java.math.BigDecimal;

/**
 * One journal entry, keyed by its string id. Flags are primitives that start false. The Long
 * fields, moneyLaunderingCode and amount start null.
 */
public abstract class JournalEntryDTOGen extends AbstractDTO {
    protected String id;

    /**
     * Primitive int, so it defaults to 0 and can never be null, unlike the other numeric fields.
     */
    protected int journalNr;

    protected String terminalName;

    /**
     * time, acquisitionDate and acquisitionTime are all plain Long values with the same 18
     * setting. This class applies no unit or range to them.
     */
    protected Long time;

    protected Long acquisitionDate;

    protected Long acquisitionTime;

    protected String userName;

    protected String supervisorUserName;

    protected boolean userConfirm;

    protected boolean online;

    protected boolean recorder;

    protected boolean cashTransaction;

    protected BigDecimal amount;

    protected boolean debit;

    protected boolean cashless;

    protected boolean sodem;

    /**
     * Held as a plain Integer, not a key object, although MoneyLaunderingCodeDTOGen also keys on
     * an Integer id. Nothing here checks that the value exists.
     */
    protected Integer moneyLaunderingCode;

    protected boolean cancellation;

    /**
     * Same Long type and 10 setting as the accountNr key of MoneyLaunderingExclusionDTOGen.
     */
    protected Long accountNr;

    protected String message;

    /**
     * The only field here with the first flag set, and the one createPrimaryKey copies.
     */
    public final static DTOField FIELD_id = new DTOField("id", true, true, false, new Integer(36), null, null);

    public final static DTOField FIELD_journalNr = new DTOField("journalNr", false, false, false, new Integer(10), null, null);

    public final static DTOField FIELD_terminalName = new DTOField("terminalName", false, false, false, new Integer(20), null,
            null);

    public final static DTOField FIELD_time = new DTOField("time", false, false, false, new Integer(18), null, null);

    public final static DTOField FIELD_acquisitionDate = new DTOField("acquisitionDate", false, false, false, new Integer(18),
            null, null);

    public final static DTOField FIELD_acquisitionTime = new DTOField("acquisitionTime", false, false, false, new Integer(18),
            null, null);

    public final static DTOField FIELD_userName = new DTOField("userName", false, false, false, new Integer(20), null, null);

    public final static DTOField FIELD_supervisorUserName = new DTOField("supervisorUserName", false, false, false, new Integer(
            80), null, null);

    public final static DTOField FIELD_userConfirm = new DTOField("userConfirm", false, false, false, null, null, null);

    public final static DTOField FIELD_online = new DTOField("online", false, false, false, null, null, null);

    public final static DTOField FIELD_recorder = new DTOField("recorder", false, false, false, null, null, null);

    public final static DTOField FIELD_cashTransaction = new DTOField("cashTransaction", false, false, false, null, null, null);

    /**
     * Carries 18 and 2, as the other money amounts in this package do.
     */
    public final static DTOField FIELD_amount = new DTOField("amount", false, false, false, new Integer(18), new Integer(2), null);

    public final static DTOField FIELD_debit = new DTOField("debit", false, false, false, null, null, null);

    public final static DTOField FIELD_cashless = new DTOField("cashless", false, false, false, null, null, null);

    public final static DTOField FIELD_sodem = new DTOField("sodem", false, false, false, null, null, null);

    public final static DTOField FIELD_moneyLaunderingCode = new DTOField("moneyLaunderingCode", false, false, false, new Integer(
            3), null, null);

    public final static DTOField FIELD_cancellation = new DTOField("cancellation", false, false, false, null, null, null);

    public final static DTOField FIELD_accountNr = new DTOField("accountNr", false, false, false, new Integer(10), null, null);

    /**
     * The largest setting in this package. The setter does not trim or check the length.
     */
    public final static DTOField FIELD_message = new DTOField("message", false, false, false, new Integer(2000), null, null);

    /**
     * Returns a fresh array per call, in declaration order. A field left out here is not listed by
     * getFields.
     */
    public DTOField[] getFields() {
        return new DTOField[] { FIELD_id, FIELD_journalNr, FIELD_terminalName, FIELD_time, FIELD_acquisitionDate,
            FIELD_acquisitionTime, FIELD_userName, FIELD_supervisorUserName, FIELD_userConfirm, FIELD_online, FIELD_recorder,
            FIELD_cashTransaction, FIELD_amount, FIELD_debit, FIELD_cashless, FIELD_sodem, FIELD_moneyLaunderingCode,
            FIELD_cancellation, FIELD_accountNr, FIELD_message
        };
    }

    public String schemaName() {
        return "JournalEntry";
    }

    /**
     * @param id
     *        the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param journalNr
     *        the journalNr to set
     */
    public void setJournalNr(int journalNr) {
        this.journalNr = journalNr;
    }

    /**
     * @return the journalNr
     */
    public int getJournalNr() {
        return journalNr;
    }

    /**
     * @param terminalName
     *        the terminalName to set
     */
    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    /**
     * @return the terminalName
     */
    public String getTerminalName() {
        return terminalName;
    }

    /**
     * @param time
     *        the time to set
     */
    public void setTime(Long time) {
        this.time = time;
    }

    /**
     * @return the time
     */
    public Long getTime() {
        return time;
    }

    /**
     * @param acquisitionDate
     *        the acquisitionDate to set
     */
    public void setAcquisitionDate(Long acquisitionDate) {
        this.acquisitionDate = acquisitionDate;
    }

    /**
     * @return the acquisitionDate
     */
    public Long getAcquisitionDate() {
        return acquisitionDate;
    }

    /**
     * @param acquisitionTime
     *        the acquisitionTime to set
     */
    public void setAcquisitionTime(Long acquisitionTime) {
        this.acquisitionTime = acquisitionTime;
    }

    /**
     * @return the acquisitionTime
     */
    public Long getAcquisitionTime() {
        return acquisitionTime;
    }

    /**
     * @param userName
     *        the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param supervisorUserName
     *        the supervisorUserName to set
     */
    public void setSupervisorUserName(String supervisorUserName) {
        this.supervisorUserName = supervisorUserName;
    }

    /**
     * @return the supervisorUserName
     */
    public String getSupervisorUserName() {
        return supervisorUserName;
    }

    /**
     * @param userConfirm
     *        the userConfirm to set
     */
    public void setUserConfirm(boolean userConfirm) {
        this.userConfirm = userConfirm;
    }

    /**
     * @return the userConfirm
     */
    public boolean getUserConfirm() {
        return userConfirm;
    }

    /**
     * @param online
     *        the online to set
     */
    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * @return the online
     */
    public boolean getOnline() {
        return online;
    }

    /**
     * @param recorder
     *        the recorder to set
     */
    public void setRecorder(boolean recorder) {
        this.recorder = recorder;
    }

    /**
     * @return the recorder
     */
    public boolean getRecorder() {
        return recorder;
    }

    /**
     * @param cashTransaction
     *        the cashTransaction to set
     */
    public void setCashTransaction(boolean cashTransaction) {
        this.cashTransaction = cashTransaction;
    }

    /**
     * @return the cashTransaction
     */
    public boolean getCashTransaction() {
        return cashTransaction;
    }

    /**
     * @param amount
     *        the amount to set
     */
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /**
     * @return the amount
     */
    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * @param debit
     *        the debit to set
     */
    public void setDebit(boolean debit) {
        this.debit = debit;
    }

    /**
     * @return the debit
     */
    public boolean getDebit() {
        return debit;
    }

    /**
     * @param cashless
     *        the cashless to set
     */
    public void setCashless(boolean cashless) {
        this.cashless = cashless;
    }

    /**
     * @return the cashless
     */
    public boolean getCashless() {
        return cashless;
    }

    /**
     * @param sodem
     *        the sodem to set
     */
    public void setSodem(boolean sodem) {
        this.sodem = sodem;
    }

    /**
     * @return the sodem
     */
    public boolean getSodem() {
        return sodem;
    }

    /**
     * @param moneyLaunderingCode
     *        the moneyLaunderingCode to set
     */
    public void setMoneyLaunderingCode(Integer moneyLaunderingCode) {
        this.moneyLaunderingCode = moneyLaunderingCode;
    }

    /**
     * @return the moneyLaunderingCode
     */
    public Integer getMoneyLaunderingCode() {
        return moneyLaunderingCode;
    }

    /**
     * @param cancellation
     *        the cancellation to set
     */
    public void setCancellation(boolean cancellation) {
        this.cancellation = cancellation;
    }

    /**
     * @return the cancellation
     */
    public boolean getCancellation() {
        return cancellation;
    }

    /**
     * @param accountNr
     *        the accountNr to set
     */
    public void setAccountNr(Long accountNr) {
        this.accountNr = accountNr;
    }

    /**
     * @return the accountNr
     */
    public Long getAccountNr() {
        return accountNr;
    }

    /**
     * @param message
     *        the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Makes a new key per call, copying the current id. A null id gives a key holding null.
     */
    public Object createPrimaryKey() {
        JournalEntryPK pk = new JournalEntryPK();
        pk.id = id;
        return pk;
    }
}
