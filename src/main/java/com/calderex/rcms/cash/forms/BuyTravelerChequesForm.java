/*
 * Exchange form for buying traveler cheques, which passes the TravelerChequeDTO class and true to
 * ExchangeForm; the class is resolved by name on first use.
 */
package com.calderex.rcms.cash.forms;

public class BuyTravelerChequesForm
        extends ExchangeForm {


    public BuyTravelerChequesForm() {
        super(travelerChequeDTOClass == null
              ? travelerChequeDTOClass = classForName("com.calderex.rcms.domain.dto.TravelerChequeDTO")
              : travelerChequeDTOClass, true);
    }

    /**
     * Stays null until the first constructor call loads it; later instances reuse it.
     */
    static Class travelerChequeDTOClass;

    static Class classForName(final String name) {
        try {
            return Class.forName(name);
        } catch (final ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }



}
