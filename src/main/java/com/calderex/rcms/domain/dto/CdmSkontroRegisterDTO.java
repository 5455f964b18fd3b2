package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.CdmSkontroRegisterDTOGen;

/**
 * Registerkarte für Skontren zur Auffüllung eines Cdms
 * 
 * 
 */
public class CdmSkontroRegisterDTO extends CdmSkontroRegisterDTOGen {
}
