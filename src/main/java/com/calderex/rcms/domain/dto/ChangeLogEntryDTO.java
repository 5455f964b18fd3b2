package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.ChangeLogEntryDTOGen;

/**
 * Repräsentiert einen ChangeLog-Eintrag 
 * 
 * 
 */
public class ChangeLogEntryDTO extends ChangeLogEntryDTOGen {
	

}
