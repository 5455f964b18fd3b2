package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.ExchangeListItemDTOGen;

/**
 * Ein Eintrag in der Wechselliste
 * 
 * 
 */
public class ExchangeListItemDTO extends ExchangeListItemDTOGen {
}
