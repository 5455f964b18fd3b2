package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.ExchangeAccountsDTOGen;

/**
 * Konten für Buchungen mit den ausgewählten ISO-Einträgen
 * 
 * 
 */
public class ExchangeAccountsDTO extends ExchangeAccountsDTOGen {
	
}
