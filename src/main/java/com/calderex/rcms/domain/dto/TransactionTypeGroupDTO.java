package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.TransactionTypeGroupDTOGen;

/**
 * Repräsentiert eine Vorgangstypengruppe
 * 
 * 
 */
public class TransactionTypeGroupDTO extends TransactionTypeGroupDTOGen {
}
