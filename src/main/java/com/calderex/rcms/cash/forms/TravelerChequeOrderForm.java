/*
 * Exchange order form for traveler cheques, passing its DTO class, loaded by name and cached, to
 * the superclass.
 */
package com.calderex.rcms.cash.forms;

public class TravelerChequeOrderForm extends ExchangeOrderForm {
    static Class travelerChequeDTOClass;

    public TravelerChequeOrderForm() {
        super((travelerChequeDTOClass != null) ? travelerChequeDTOClass : (travelerChequeDTOClass = classForName("com.calderex.rcms.domain.dto.TravelerChequeDTO")));
    }
    
    static Class classForName(String className){
    	try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class becomes an unchecked Error.
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
}
