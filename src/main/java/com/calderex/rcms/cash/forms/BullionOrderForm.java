/*
 * Exchange order form for bullion, which passes the BullionDTO class to its superclass; the class
 * is loaded by name once and then reused from a static field.
 */
package com.calderex.rcms.cash.forms;

public class BullionOrderForm
        extends ExchangeOrderForm {
    public BullionOrderForm() {
        super(bullionDTOClass == null
                ? bullionDTOClass = classForName("com.calderex.rcms.domain.dto.BullionDTO")
                : bullionDTOClass);
    }

    static Class bullionDTOClass;

    /**
     * A missing class is rethrown as an unchecked NoClassDefFoundError.
     */
    static Class classForName(final String name) {
        try {
            return Class.forName(name);
        } catch (final ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
