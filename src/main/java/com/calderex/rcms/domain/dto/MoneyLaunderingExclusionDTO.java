package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.MoneyLaunderingExclusionDTOGen;

/**
 * Repräsentiert eine Ausnahmegenehmigung im Geldwäscheverdachtsmodul (Sperrliste)
 * 
 * 
 */
public class MoneyLaunderingExclusionDTO extends MoneyLaunderingExclusionDTOGen {
}
