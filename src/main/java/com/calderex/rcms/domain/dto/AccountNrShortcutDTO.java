package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.AccountNrShortcutDTOGen;

/**
 * Enthält eine AccountNr in eine andere umgewandelt werden kann
 * 
 * 
 */
public class AccountNrShortcutDTO extends AccountNrShortcutDTOGen {
}
