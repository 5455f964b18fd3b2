package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.AccountTypeDTOGen;

/**
 * Repräsentiert eine Kontenart
 * 
 * 
 */
public class AccountTypeDTO extends AccountTypeDTOGen {

}
