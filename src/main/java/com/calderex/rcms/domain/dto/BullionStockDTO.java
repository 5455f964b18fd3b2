package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.BullionStockDTOGen;

/**
 * Repräsentiert einen Bestand einer bestimmten Edelmetallart
 * 
 * 
 */
public class BullionStockDTO extends BullionStockDTOGen {
}
