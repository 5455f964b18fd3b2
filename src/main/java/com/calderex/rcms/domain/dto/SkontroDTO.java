package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.SkontroDTOGen;

/**
 * Repräsentiert ein Skontro
 * 
 * 
 */
public class SkontroDTO extends SkontroDTOGen {
}
