package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.TransactionTypeGroupLimitsDTOGen;

/**
 * Limiten einer Vorgangstypengruppe
 * 
 * 
 */
public class TransactionTypeGroupLimitsDTO extends TransactionTypeGroupLimitsDTOGen {
	
}
