/*
 * Holds four cash-desk switches in a lazily created singleton. Each switch starts from a default
 * and is overridden only when the matching cash.config.* system property is set at the moment the
 * instance is first built.
 */
package com.calderex.rcms.cash;

public class CashConfig {

    private boolean openTerminalSeparate = true;
    private boolean openCashInitAmountEditable = true;
    private boolean openCashSingleSkontroSelection = false;
    private boolean cashSettlementEnabled = true;
    private static CashConfig instance;

    /**
     * Boolean.getBoolean is true only when the property's value equals "true" ignoring case. So a
     * set value such as "yes" or "1" turns a default-true switch off, while an unset property
     * keeps the default.
     */
    private CashConfig() {

        if ( System.getProperty("cash.config.openTerminalSeparate") != null ) {
           this.openTerminalSeparate = Boolean.getBoolean(
               "cash.config.openTerminalSeparate");
        }
        if ( System.getProperty("cash.config.openCashInitAmountEditable") != null ) {
           this.openCashInitAmountEditable = Boolean.getBoolean(
               "cash.config.openCashInitAmountEditable");
        }
        if ( System.getProperty("cash.config.openCashSingleSkontroSelection") != null ) {
           this.openCashSingleSkontroSelection = Boolean.getBoolean(
               "cash.config.openCashSingleSkontroSelection");
        }
        if ( System.getProperty("cash.config.cashSettlementEnabled") != null ) {
           this.cashSettlementEnabled = Boolean.getBoolean(
               "cash.config.cashSettlementEnabled");
        }
    }

    /**
     * Not synchronized, so concurrent first calls may each build an instance. Properties are read
     * only once, and changes made after the first call are not seen.
     */
    public static CashConfig getInstance() {
        if (instance == null) {
            instance = new CashConfig();
        }
        return instance;
    }

    public boolean isOpenTerminalSeparate() {
        return this.openTerminalSeparate;
    }

    public boolean isOpenCashInitAmountEditable() {
        return this.openCashInitAmountEditable;
    }

    public boolean isOpenCashSingleSkontroSelection() {
        return this.openCashSingleSkontroSelection;
    }

    public boolean isCashSettlementEnabled() {
        return this.cashSettlementEnabled;
    }

}
