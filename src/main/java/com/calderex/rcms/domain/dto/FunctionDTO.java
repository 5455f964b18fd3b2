package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.FunctionDTOGen;

/**
 * Repräsentiert eine Funktionsberechtigung
 * 
 * 
 */
public class FunctionDTO extends FunctionDTOGen {

}
