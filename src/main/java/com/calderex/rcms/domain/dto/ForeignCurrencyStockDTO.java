package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.ForeignCurrencyStockDTOGen;

/**
 * Repräsentiert einen Bestand einer bestimmten Fremdwährung
 * 
 * 
 */
public class ForeignCurrencyStockDTO extends ForeignCurrencyStockDTOGen {
}
