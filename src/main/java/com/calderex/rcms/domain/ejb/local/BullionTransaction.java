/*
 * Declares the local view of a bullion transaction, adding a code, VAT, an input-VAT flag,
 * quantity, street, city and a link to another bullion transaction as its order to what
 * ExchangeTransaction exposes, all through Field-suffixed accessors, plus a validate method that
 * may throw ValidationException.
 */
package com.calderex.rcms.domain.ejb.local;

import com.calderex.domain.ValidationException;

public interface BullionTransaction extends ExchangeTransaction {
    public void setCodeField (java.lang.String code);
    public java.lang.String getCodeField();
    public void setVatField (java.math.BigDecimal vat);
    public java.math.BigDecimal getVatField();
    public void setInputVatField (boolean inputVat);
    public boolean getInputVatField();
    public void setQuantityField (java.math.BigDecimal quantity);
    public java.math.BigDecimal getQuantityField();
    public void setStreetField (java.lang.String street);
    public java.lang.String getStreetField();
    public void setCityField (java.lang.String city);
    public java.lang.String getCityField();
    public void setOrderField (com.calderex.rcms.domain.ejb.local.BullionTransaction order);
    public com.calderex.rcms.domain.ejb.local.BullionTransaction getOrderField();
     public void validate() throws ValidationException;
}
