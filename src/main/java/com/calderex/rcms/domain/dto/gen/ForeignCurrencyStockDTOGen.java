/*
 * Extends the stock record of ExchangeStockDTO with links to a foreign currency and an exchange
 * skontro, held as their key objects rather than full records. It reports its own schema name,
 * "ForeignCurrencyStock". getFields merges the inherited stock descriptors with the two declared
 * here.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.dto.ExchangeStockDTO;
import com.calderex.rcms.domain.pk.ExchangeSkontroPK;
import com.calderex.rcms.domain.pk.ForeignCurrencyPK;

public abstract class ForeignCurrencyStockDTOGen extends ExchangeStockDTO {
    /**
     * Stores a ForeignCurrencyPK, the same key type that ForeignCurrencyDTOGen.createPrimaryKey
     * returns, instead of a currency DTO.
     */
    protected ForeignCurrencyPK foreignCurrency;

    protected ExchangeSkontroPK exchangeSkontro;

    /**
     * These two reference descriptors are the only ones in this class with a true third flag, and
     * they pass no numeric arguments.
     */
    public final static DTOField FIELD_foreignCurrency = new DTOField("foreignCurrency", false, true, true, null, null, null);

    public final static DTOField FIELD_exchangeSkontro = new DTOField("exchangeSkontro", false, true, true, null, null, null);

    public DTOField[] getFields() {
        // Lists the eight descriptors declared on ExchangeStockDTOGen first, in their order,
        // followed by the two declared here. A new array is built on each call.
        return new DTOField[] { ExchangeStockDTOGen.FIELD_id, ExchangeStockDTOGen.FIELD_amount,
            ExchangeStockDTOGen.FIELD_lastInventoryAmount, ExchangeStockDTOGen.FIELD_lastInventoryDate,
            ExchangeStockDTOGen.FIELD_buyingCount, ExchangeStockDTOGen.FIELD_buyingAmount, ExchangeStockDTOGen.FIELD_sellingCount,
            ExchangeStockDTOGen.FIELD_sellingAmount, FIELD_foreignCurrency, FIELD_exchangeSkontro
        };
    }

    public String schemaName() {
        return "ForeignCurrencyStock";
    }

    /**
     * @param foreignCurrency
     *        the foreignCurrency to set
     */
    public void setForeignCurrency(ForeignCurrencyPK foreignCurrency) {
        this.foreignCurrency = foreignCurrency;
    }

    /**
     * @return the foreignCurrency
     */
    public ForeignCurrencyPK getForeignCurrency() {
        return foreignCurrency;
    }

    /**
     * @param exchangeSkontro
     *        the exchangeSkontro to set
     */
    public void setExchangeSkontro(ExchangeSkontroPK exchangeSkontro) {
        this.exchangeSkontro = exchangeSkontro;
    }

    /**
     * @return the exchangeSkontro
     */
    public ExchangeSkontroPK getExchangeSkontro() {
        return exchangeSkontro;
    }
}
