/*
 * Exchange form for buying bullion, which hands the BullionDTO class and the flag true to
 * ExchangeForm; the class is looked up on first construction and then cached.
 */
package com.calderex.rcms.cash.forms;

public class BuyBullionsForm
        extends ExchangeForm {


    public BuyBullionsForm() {
        super(bullionDTOClass == null
              ? bullionDTOClass = classForName("com.calderex.rcms.domain.dto.BullionDTO")
              : bullionDTOClass, true);
    }

    static Class bullionDTOClass;

    /**
     * A missing class surfaces as an unchecked NoClassDefFoundError.
     */
    static Class classForName(final String name) {
        try {
            return Class.forName(name);
        } catch (final ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
