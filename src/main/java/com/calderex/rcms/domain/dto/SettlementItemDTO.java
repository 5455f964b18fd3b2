package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.SettlementItemDTOGen;

/**
 * Ein Posten einer Abrechnung
 * 
 * 
 */
public class SettlementItemDTO extends SettlementItemDTOGen {
	
}
