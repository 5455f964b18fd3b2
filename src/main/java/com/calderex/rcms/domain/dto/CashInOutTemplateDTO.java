package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.CashInOutTemplateDTOGen;

/**
 * Repräsentiert ein Template, dass für Hausanweisungen verwendet werden kann
 * 
 * 
 */
public class CashInOutTemplateDTO extends CashInOutTemplateDTOGen {
}
