package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.OpenSkontroDTOGen;

/**
 * Zeigt an, dass ein Benutzer ein Skontro bearbeitet
 * 
 * 
 */
public class OpenSkontroDTO extends OpenSkontroDTOGen {

}
