package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.UserGroupDTOGen;

/**
 * Eine Gruppe von Benutzern
 * 
 * 
 */
public class UserGroupDTO extends UserGroupDTOGen {
}
