package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.ExchangeConfigDTOGen;

/**
 * Das ist die rCMS Wahrungskonfiguration
 * 
 * 
 */
public class ExchangeConfigDTO extends ExchangeConfigDTOGen {

}
