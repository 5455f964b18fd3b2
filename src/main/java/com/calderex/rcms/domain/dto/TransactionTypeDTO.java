package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.TransactionTypeDTOGen;

/**
 * Repräsentiert einen Geschäftsvorfall
 * 
 * 
 */
public class TransactionTypeDTO extends TransactionTypeDTOGen {
}
