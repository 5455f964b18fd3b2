package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.ExchangeStockDTOGen;

/**
 * Stellt einen Bestand von Bargeld, Edelmetallen oder Reiseschecks dar
 * 
 * 
 */
public abstract class ExchangeStockDTO extends ExchangeStockDTOGen {
}
