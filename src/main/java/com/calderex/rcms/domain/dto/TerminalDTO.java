package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.TerminalDTOGen;

/**
 * Repräsentiert einen Terminal
 * 
 * 
 */
public class TerminalDTO extends TerminalDTOGen {

}
