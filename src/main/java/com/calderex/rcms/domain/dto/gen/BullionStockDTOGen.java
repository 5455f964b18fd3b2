/*
 * Abstract data holder for a BullionStock record. It extends ExchangeStockDTO with two links by
 * key, one to a Bullion and one to an ExchangeSkontro. getFields lists the inherited id, amount,
 * inventory, buying and selling descriptors first and then the two added here, so both sets travel
 * together. No createPrimaryKey is declared here, so key creation is left to the superclass.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.dto.ExchangeStockDTO;
import com.calderex.rcms.domain.pk.BullionPK;
import com.calderex.rcms.domain.pk.ExchangeSkontroPK;

public abstract class BullionStockDTOGen extends ExchangeStockDTO {

    protected BullionPK bullion;
    protected ExchangeSkontroPK exchangeSkontro;


    /**
     * Both added links have the second and third flags set, unlike the key-typed fields in
     * BullionDTOGen, which leave the second flag clear.
     */
    public static final DTOField FIELD_bullion = new DTOField("bullion",false,true,true,null,null,null);
    public static final DTOField FIELD_exchangeSkontro = new DTOField("exchangeSkontro",false,true,true,null,null,null);

    public DTOField[] getFields() {
        return new DTOField[] {
        FIELD_id,
        	FIELD_amount,
        	FIELD_lastInventoryAmount,
        	FIELD_lastInventoryDate,
        	FIELD_buyingCount,
        	FIELD_buyingAmount,
        	FIELD_sellingCount,
        	FIELD_sellingAmount,
        	FIELD_bullion,
        	FIELD_exchangeSkontro      };
	}

	public String schemaName(){ 
		return "BullionStock";
	}

    public void setBullion(BullionPK bullion)
    {
        this.bullion = bullion;
    }

    public BullionPK getBullion()
    {
        return bullion;
    }

    public void setExchangeSkontro(ExchangeSkontroPK exchangeSkontro)
    {
        this.exchangeSkontro = exchangeSkontro;
    }

    public ExchangeSkontroPK getExchangeSkontro()
    {
        return exchangeSkontro;
    }
}
