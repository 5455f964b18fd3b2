/*
 * Abstract base for exchange transaction DTOs. It exposes the inherited clone publicly and turns a
 * CloneNotSupportedException into a null result.
 */
package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.ExchangeTransactionDTOGen;

public abstract class ExchangeTransactionDTO extends ExchangeTransactionDTOGen implements Cloneable
{
	public Object clone()
	{
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
