package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.OpenTerminalDTOGen;

/**
 * Zeigt an, dass ein Benutzer ein Terminal bearbeitet
 * 
 * 
 */
public class OpenTerminalDTO extends OpenTerminalDTOGen {

}
