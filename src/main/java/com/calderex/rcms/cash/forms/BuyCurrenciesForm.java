/*
 * Exchange form for buying foreign currency, which passes the ForeignCurrencyDTO class and true to
 * ExchangeForm; the class is looked up by name only once.
 */
package com.calderex.rcms.cash.forms;

public class BuyCurrenciesForm extends ExchangeForm {


    public BuyCurrenciesForm() {
        super(foreignCurrencyDTOClass == null
              ? foreignCurrencyDTOClass = classForName("com.calderex.rcms.domain.dto.ForeignCurrencyDTO")
              : foreignCurrencyDTOClass, true);
    }


    /**
     * Stays null until the first constructor call loads it; later instances reuse it.
     */
    static Class foreignCurrencyDTOClass;

    static Class classForName(final String name) {
        try {
            return Class.forName(name);
        } catch (final ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }



}
