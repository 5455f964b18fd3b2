/*
 * Concrete bullion transaction DTO; it inherits every field, accessor and descriptor from its
 * generated base.
 */
package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.BullionTransactionDTOGen;

public class BullionTransactionDTO extends BullionTransactionDTOGen
{
}
