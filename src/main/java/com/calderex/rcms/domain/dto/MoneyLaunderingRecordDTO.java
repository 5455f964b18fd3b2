package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.MoneyLaunderingRecordDTOGen;

/**
 * Repräsentiert eine Transaktion im Geldwäscheverdachtsmodul
 * 
 * 
 */
public class MoneyLaunderingRecordDTO extends MoneyLaunderingRecordDTOGen {
}
