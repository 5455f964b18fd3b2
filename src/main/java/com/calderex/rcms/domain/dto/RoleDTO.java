package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.RoleDTOGen;

/**
 * Repräsentiert eine Rolle
 * 
 * 
 */
public class RoleDTO extends RoleDTOGen {

}
