package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.UserDTOGen;

/**
 * Benutzer
 * 
 * 
 */
public class UserDTO extends UserDTOGen {
}
