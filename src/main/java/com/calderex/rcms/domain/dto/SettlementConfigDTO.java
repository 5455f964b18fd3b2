package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.SettlementConfigDTOGen;

/**
 * Repräsentiert eine Abrechnungskonfiguration
 * 
 * 
 */
public class SettlementConfigDTO extends SettlementConfigDTOGen {
	

}
