/*
 * Defines the persistent state of an exchange transaction entity as pairs of abstract getters and
 * setters, in the EJB 2.x container-managed persistence style where the container supplies their
 * implementations. A second set of public methods suffixed Field forwards one-to-one to those
 * abstract accessors, so callers read and write the same state through either name. The container
 * hands in an EntityContext through setEntityContext before other lifecycle calls and takes it
 * back through unsetEntityContext, and the class keeps it in a protected field for subclasses.
 * Every other lifecycle callback is empty, as is validate.
 */
package com.calderex.rcms.domain.ejb.beans.gen;

import com.calderex.domain.ValidationException;

import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

public abstract class ExchangeTransactionBeanGen implements javax.ejb.EntityBean {
    /**
     * Six type codes, 1 to 6, each built with new Integer from a string, so each is a distinct
     * object; compare them with equals, since a value read from storage or from Integer.valueOf is
     * not guaranteed to be the same instance and == can fail.
     */
    public static final java.lang.Integer  TYPE_TRANSACTION       = new Integer("1");
    public static final java.lang.Integer  TYPE_UNPROCESSED_ORDER = new Integer("2");
    public static final java.lang.Integer  TYPE_DELIVERED_ORDER   = new Integer("3");
    public static final java.lang.Integer  TYPE_DENIED_ORDER      = new Integer("4");   
    public static final java.lang.Integer  TYPE_RECEIVED_ORDER    = new Integer("5");
    public static final java.lang.Integer  TYPE_RETURNED_ORDER    = new Integer("6"); 
    
    /**
     * Holds the context only between setEntityContext and unsetEntityContext; it is null before
     * the first call and after the second, so subclass code using it must run inside that window.
     */
    protected javax.ejb.EntityContext ctx;

    /**
     * Does nothing and never throws, so on this class any state passes; subclasses override it to
     * add checks and raise ValidationException.
     */
    public void validate ()
        throws ValidationException {
    }
    
    /**
     * Called by the container before the bean is used; the context is kept so subclasses can reach
     * it through ctx.
     */
    public void setEntityContext (EntityContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Clears the reference so a bean released by the container holds no stale context.
     */
    public void unsetEntityContext () {
        this.ctx = null;
    }

    /**
     * Activation, passivation, load and store hooks are empty because the state lives in the
     * abstract accessors, which the container manages, so there is no cached field here to refresh
     * or save.
     */
    public void ejbActivate () {
    }

    public void ejbPassivate () {
    }

    public void ejbLoad() {
    }

    public void ejbStore() {
    }

    /**
     * Empty and never throws RemoveException, so this class never vetoes removal.
     */
    public void ejbRemove () throws RemoveException {
    }

    /**
     * Each abstract get/set pair is one stored property implemented outside this class; the
     * boolean ones are primitives and so never null, while the String, Long, Integer and
     * BigDecimal ones may be.
     */
    public abstract void setId (java.lang.String id);
    public abstract java.lang.String getId();
    
    public abstract void setTerminalName (java.lang.String terminalName);
    public abstract java.lang.String getTerminalName();
    
    public abstract void setSkontroId (java.lang.Long skontroId);
    public abstract java.lang.Long getSkontroId();
    
    public abstract void setAcquisitionTime (java.lang.Long acquisitionTime);
    public abstract java.lang.Long getAcquisitionTime();
    
    public abstract void setJournalNr (java.lang.Integer journalNr);
    public abstract java.lang.Integer getJournalNr();
    
    public abstract void setCancelled (boolean cancelled);
    public abstract boolean getCancelled();
    
    public abstract void setBuying (boolean buying);
    public abstract boolean getBuying();
    
    public abstract void setAmount (java.math.BigDecimal amount);
    public abstract java.math.BigDecimal getAmount();
    
    public abstract void setTxAmount (java.math.BigDecimal txAmount);
    public abstract java.math.BigDecimal getTxAmount();
    
    public abstract void setRate (java.math.BigDecimal rate);
    public abstract java.math.BigDecimal getRate();
    
    public abstract void setFee (java.math.BigDecimal fee);
    public abstract java.math.BigDecimal getFee();
    
    public abstract void setSpecialRate (boolean specialRate);
    public abstract boolean getSpecialRate();
    
    public abstract void setSpecialFee (boolean specialFee);
    public abstract boolean getSpecialFee();
    
    public abstract void setAccountNr (java.lang.Long accountNr);
    public abstract java.lang.Long getAccountNr();
    
    public abstract void setValuta (java.lang.Long valuta);
    public abstract java.lang.Long getValuta();
    
    public abstract void setName (java.lang.String name);
    public abstract java.lang.String getName();
    
    public abstract void setComment (java.lang.String comment);
    public abstract java.lang.String getComment();
    
    public abstract void setTouristic (boolean touristic);
    public abstract boolean getTouristic();
    
    public abstract void setDescription (java.lang.String description);
    public abstract java.lang.String getDescription();
    
    public abstract void setStatus (java.lang.Integer status);
    public abstract java.lang.Integer getStatus();
    
    public abstract void setInternal (boolean internal);
    public abstract boolean getInternal();
    
    public abstract void setAdvancedAccountNumber (boolean advancedAccountNumber);
    public abstract boolean getAdvancedAccountNumber();
    
    public abstract void setOrderingSkontroId (java.lang.Long orderingSkontroId);
    public abstract java.lang.Long getOrderingSkontroId();
    
    /**
     * Collection-valued property, unlike the scalar ones above; the element type is not declared,
     * so callers must cast what they read from it.
     */
    public abstract void setCashTransactions (java.util.Collection cashTransactions);
    public abstract java.util.Collection getCashTransactions();
    
    /**
     * Each Field-suffixed method below forwards to the matching abstract accessor with no check or
     * conversion, so setIdField(null) stores exactly what setId(null) would, and a getter returns
     * whatever the container-backed accessor returns.
     */
    public void setIdField (java.lang.String id) {
        this.setId(id);
    }

    public java.lang.String getIdField() {
        return this.getId();
    }
    
    public void setTerminalNameField (java.lang.String terminalName) {
        this.setTerminalName(terminalName);
    }

    public java.lang.String getTerminalNameField() {
        return this.getTerminalName();
    }
    
    public void setSkontroIdField (java.lang.Long skontroId) {
        this.setSkontroId(skontroId);
    }

    public java.lang.Long getSkontroIdField() {
        return this.getSkontroId();
    }
    
    public void setAcquisitionTimeField (java.lang.Long acquisitionTime) {
        this.setAcquisitionTime(acquisitionTime);
    }

    public java.lang.Long getAcquisitionTimeField() {
        return this.getAcquisitionTime();
    }
    
    public void setJournalNrField (java.lang.Integer journalNr) {
        this.setJournalNr(journalNr);
    }

    public java.lang.Integer getJournalNrField() {
        return this.getJournalNr();
    }
    
    /**
     * As with the other boolean pairs, a primitive passes straight through, so there is no null
     * state to handle.
     */
    public void setCancelledField (boolean cancelled) {
        this.setCancelled(cancelled);
    }

    public boolean getCancelledField() {
        return this.getCancelled();
    }
    
    public void setBuyingField (boolean buying) {
        this.setBuying(buying);
    }

    public boolean getBuyingField() {
        return this.getBuying();
    }
    
    /**
     * Money values pass as BigDecimal unchanged; scale and rounding are whatever the caller
     * supplied, since nothing here normalises them.
     */
    public void setAmountField (java.math.BigDecimal amount) {
        this.setAmount(amount);
    }

    public java.math.BigDecimal getAmountField() {
        return this.getAmount();
    }
    
    public void setTxAmountField (java.math.BigDecimal txAmount) {
        this.setTxAmount(txAmount);
    }

    public java.math.BigDecimal getTxAmountField() {
        return this.getTxAmount();
    }
    
    public void setRateField (java.math.BigDecimal rate) {
        this.setRate(rate);
    }

    public java.math.BigDecimal getRateField() {
        return this.getRate();
    }
    
    public void setFeeField (java.math.BigDecimal fee) {
        this.setFee(fee);
    }

    public java.math.BigDecimal getFeeField() {
        return this.getFee();
    }
    
    public void setSpecialRateField (boolean specialRate) {
        this.setSpecialRate(specialRate);
    }

    public boolean getSpecialRateField() {
        return this.getSpecialRate();
    }
    
    public void setSpecialFeeField (boolean specialFee) {
        this.setSpecialFee(specialFee);
    }

    public boolean getSpecialFeeField() {
        return this.getSpecialFee();
    }
    
    public void setAccountNrField (java.lang.Long accountNr) {
        this.setAccountNr(accountNr);
    }

    public java.lang.Long getAccountNrField() {
        return this.getAccountNr();
    }
    
    public void setValutaField (java.lang.Long valuta) {
        this.setValuta(valuta);
    }

    public java.lang.Long getValutaField() {
        return this.getValuta();
    }
    
    public void setNameField (java.lang.String name) {
        this.setName(name);
    }

    public java.lang.String getNameField() {
        return this.getName();
    }
    
    public void setCommentField (java.lang.String comment) {
        this.setComment(comment);
    }

    public java.lang.String getCommentField() {
        return this.getComment();
    }
    
    public void setTouristicField (boolean touristic) {
        this.setTouristic(touristic);
    }

    public boolean getTouristicField() {
        return this.getTouristic();
    }

    public void setDescriptionField (java.lang.String description) {
        this.setDescription(description);
    }

    public java.lang.String getDescriptionField() {
        return this.getDescription();
    }

    public void setStatusField (java.lang.Integer status) {
        this.setStatus(status);
    }

    public java.lang.Integer getStatusField() {
        return this.getStatus();
    }
      
    public void setInternalField (boolean internal) {
        this.setInternal(internal);
    }

    public boolean getInternalField() {
        return this.getInternal();
    }
    
    public void setAdvancedAccountNumberField (boolean advancedAccountNumber) {
        this.setAdvancedAccountNumber(advancedAccountNumber);
    }

    public boolean getAdvancedAccountNumberField() {
        return this.getAdvancedAccountNumber();
    }
    
    public void setOrderingSkontroIdField (java.lang.Long orderingSkontroId) {
        this.setOrderingSkontroId(orderingSkontroId);
    }

    public java.lang.Long getOrderingSkontroIdField() {
        return this.getOrderingSkontroId();
    }
    
    /**
     * Last of the forwarding pairs; it hands the collection straight to setCashTransactions with
     * no null check and no check on its elements.
     */
    public void setCashTransactionsField (java.util.Collection cashTransactions) {
        this.setCashTransactions(cashTransactions);
    }

    public java.util.Collection getCashTransactionsField () {
        return this.getCashTransactions();
    }

}
