package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.CdmDTOGen;

/**
 * Repräsentiert einen Hardwareautomat (Service) 
 * 
 * 
 */
public class CdmDTO extends CdmDTOGen {
}
