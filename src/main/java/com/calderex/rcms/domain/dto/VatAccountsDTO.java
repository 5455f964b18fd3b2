package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.VatAccountsDTOGen;

/**
 * Repräsentiert Steuerkonten
 * 
 * 
 */
public class VatAccountsDTO extends VatAccountsDTOGen {
}
