package com.calderex.rcms.cash.dto;

import java.io.Serializable;

/**
 * Contains the properties needed for the Open Cash.
 *
 */
public class OpenCashData
	implements Serializable {

	private OpenCashSkontroInfo[] skontros;
	
	/**
	 * Not checked against skontros. It may be null or name an id that is missing from the array,
	 * so look it up rather than assume a match.
	 */
	private Long defaultSkontroId;
	
	public OpenCashData(){	
	}
	
	/**
	 * Stores the array by reference.
	 */
	public OpenCashData(OpenCashSkontroInfo[] skontros,
						Long defaultSkontroId){
		this.skontros = skontros;
		this.defaultSkontroId = defaultSkontroId;
	}


	
	/**
     * @param skontros the skontros to set
     */
    public void setSkontros(OpenCashSkontroInfo[] skontros) {
        this.skontros = skontros;
    }

    /**
     * @return the skontros
     */
    public OpenCashSkontroInfo[] getSkontros() {
        return skontros;
    }

    public void setDefaultSkontroId(Long defaultSkontroId) {
        this.defaultSkontroId = defaultSkontroId;
    }

    public Long getDefaultSkontroId() {
        return defaultSkontroId;
    }

   
}
