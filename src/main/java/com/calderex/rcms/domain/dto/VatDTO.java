package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.VatDTOGen;

/**
 * Repräsentiert eine Steuer
 * 
 * 
 */
public class VatDTO extends VatDTOGen {

}
