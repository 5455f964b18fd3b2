package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.ServiceTemplateDTOGen;

/**
 * Repräsentiert eine rCMS-Fremdsoftware (Service), die gestartet wird, 
 * wenn eine Buchung erfolgt
 * 
 * 
 */
public class ServiceTemplateDTO extends ServiceTemplateDTOGen {
}
