/*
 * Extends the generic cash transaction editor with rules taken from an auxiliary register
 * configuration. init looks the configuration up by the transaction's auxiliary register id and
 * prefills a fixed fee, amountChanged recomputes a percentage fee bounded by the configured
 * minimum and maximum, and validating getFieldValues adds checks on debit direction and fee
 * bounds. init must run first, since the other two read the configuration it stores.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.transaction.TransactionConfig;
import com.calderex.rcms.cash.transaction.TransactionConfigException;
import com.calderex.rcms.domain.dto.AuxiliaryRegisterConfigDTO;
import com.calderex.rcms.domain.dto.gen.CashTransactionDTOGen;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.ui.EditField;

import java.math.BigDecimal;
import java.util.Map;
import java.util.ResourceBundle;

public class MemoryCashTransactionEditor extends GenericCashTransactionEditor {
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
    /**
     * Set by init and never null afterwards, because init throws instead of storing a missing
     * configuration.
     */
    private AuxiliaryRegisterConfigDTO auxiliaryRegisterConfig;

    public MemoryCashTransactionEditor() {
    }

    /**
     * Throws TransactionConfigException when no configuration exists for the id; a fixed fee is
     * prefilled only when one is configured and the fee field has an editor.
     */
    public void init(TransactionConfig.Transaction t) throws
        TransactionConfigException {
        super.init(t);

        Integer auxiliaryRegisterId = (Integer)t.getField(CashTransactionDTOGen.
                FIELD_auxiliaryRegisterId.getName()).getValue();
        auxiliaryRegisterConfig = CashCentral.getInstance().getOfflineParams().getAuxiliaryRegisterConfig(auxiliaryRegisterId);
        if (auxiliaryRegisterConfig == null) {
            throw new TransactionConfigException("invalid auxiliary register id: " +
                                                 auxiliaryRegisterId);
        }
        if (auxiliaryRegisterConfig.getFeeAmount() != null) {
            EditField feeEditField = (CalderexEditField)editors.get(
                    CashTransactionDTOGen.FIELD_fee.getName());
            if (feeEditField != null) {
                feeEditField.setValue(auxiliaryRegisterConfig.getFeeAmount());
            }
        }
    }

    /**
     * Runs only for a configured fee percent: fee equals the absolute value of amount times
     * percent over 100, rounded half up at the fee field's scale, then raised to the minimum or
     * lowered to the maximum. With scale 2, 1000 at 1.5 gives 15.00; -200 at 2 gives 4.00, which a
     * minimum of 5 raises to 5.
     */
    protected void amountChanged(BigDecimal oldAmount, BigDecimal amount) {
        if (auxiliaryRegisterConfig.getFeePercent() != null) {
            EditField feeEditField = (CalderexEditField)editors.get(
                    CashTransactionDTOGen.FIELD_fee.getName());
            if (feeEditField != null) {
                if (amount == null) {
                    feeEditField.setValue(null);
                } else {
                    BigDecimal fee = amount.multiply(auxiliaryRegisterConfig.getFeePercent()).divide(new BigDecimal(
                            "100"),
                            CashTransactionDTOGen.FIELD_fee.getScale().intValue(),
                            BigDecimal.
                            ROUND_HALF_UP).abs();
                    if (auxiliaryRegisterConfig.getMinFee() != null &&
                        fee.compareTo(auxiliaryRegisterConfig.getMinFee()) == -1) {
                        fee = auxiliaryRegisterConfig.getMinFee();
                    } else if (auxiliaryRegisterConfig.getMaxFee() != null &&
                               fee.compareTo(auxiliaryRegisterConfig.
                            getMaxFee()) == 1) {
                        fee = auxiliaryRegisterConfig.getMaxFee();
                    }
                    feeEditField.setValue(fee);
                }
            }
        }
    }

    /**
     * The extra checks run only when validation is requested; otherwise the superclass values are
     * returned unchanged.
     */
    public Map getFieldValues(boolean validate) throws ValidationException,
            TransactionConfigException {
        Map map = super.getFieldValues(validate);
        if (validate) additionalValidate(map);
        return map;
    }

    /**
     * A missing debit value counts as credit, and its direction must equal the configuration's,
     * with the error attached to the amount field. A null fee skips the bound checks; a fee below
     * the minimum or above the maximum raises an error on the fee field.
     */
    private void additionalValidate(Map map) throws ValidationException {
        Boolean debitB = (Boolean)map.get(CashTransactionDTOGen.FIELD_debit.getName());
        boolean debit = debitB == null ? false : debitB.booleanValue();
        if (debit != auxiliaryRegisterConfig.getDebit()) {
            if (debit) {
                throw new ValidationException(res.getString(
                        "MemoryCashTransactionEditor.error.debitNotAllowed"),
                                              CashTransactionDTOGen.FIELD_amount.
                                              getName());
            } else {
                throw new ValidationException(res.getString(
                        "MemoryCashTransactionEditor.error.creditNotAllowed"),
                                              CashTransactionDTOGen.FIELD_amount.
                                              getName());
            }
        }

        BigDecimal fee = (BigDecimal)map.get(CashTransactionDTOGen.FIELD_fee.getName());
        if (fee == null) {
            return;
        }
        if (auxiliaryRegisterConfig.getMinFee() != null &&
            fee.compareTo(auxiliaryRegisterConfig.getMinFee()) == -1) {
            throw new ValidationException(res.getString(
                    "MemoryCashTransactionEditor.error.feeBelowMin"),
                                          CashTransactionDTOGen.FIELD_fee.getName());
        }
        if (auxiliaryRegisterConfig.getMaxFee() != null &&
            fee.compareTo(auxiliaryRegisterConfig.getMaxFee()) == 1) {
            throw new ValidationException(res.getString(
                    "MemoryCashTransactionEditor.error.maxFeeExceeded"),
                                          CashTransactionDTOGen.FIELD_fee.getName());
        }
    }
}
