/*
 * Concrete foreign currency transaction DTO that adds nothing to its generated base.
 */
package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.ForeignCurrencyTransactionDTOGen;

public class ForeignCurrencyTransactionDTO extends ForeignCurrencyTransactionDTOGen
{
}
