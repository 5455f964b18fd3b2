package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.TransactionTypeLimitsDTOGen;

/**
 * Limiten einer Vorgangstyps
 * 
 * 
 */
public class TransactionTypeLimitsDTO extends TransactionTypeLimitsDTOGen {
	
}
