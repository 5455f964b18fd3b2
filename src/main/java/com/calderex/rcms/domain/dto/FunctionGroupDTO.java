package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.FunctionGroupDTOGen;

/**
 * Repräsentiert eine Gruppe von Funktionsberechtigungen (Master-Dokument)
 * 
 * 
 */
public class FunctionGroupDTO extends FunctionGroupDTOGen {

}
