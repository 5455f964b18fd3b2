package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.MoneyLaunderingCodeDTOGen;

/**
 * Repräsentiert eine Codeklasse für Geldwäscheverdachtsgruppen
 * 
 * 
 */
public class MoneyLaunderingCodeDTO extends MoneyLaunderingCodeDTOGen {
}
