/*
 * Concrete traveler cheque transaction DTO that adds nothing to its generated base.
 */
package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.TravelerChequeTransactionDTOGen;

public class TravelerChequeTransactionDTO extends TravelerChequeTransactionDTOGen
{
}
