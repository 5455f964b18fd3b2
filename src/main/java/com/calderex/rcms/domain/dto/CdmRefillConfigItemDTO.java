package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.CdmRefillConfigItemDTOGen;

/**
 * Konfiguration von Standardbeträgen zum Auffüllen von Cdms
 * 
 * 
 */
public class CdmRefillConfigItemDTO extends CdmRefillConfigItemDTOGen {
}
