/*
 * Adds a nullable BigDecimal VAT rate to the fields inherited from ExchangeArticleInfo.
 */
package com.calderex.rcms.cash.dto;

import java.math.BigDecimal;

public class BullionInfo extends ExchangeArticleInfo {
	
	private BigDecimal vatRate;

	public void setVatRate(BigDecimal vatRate) {
		this.vatRate = vatRate;
	}

	public BigDecimal getVatRate() {
		return vatRate;
	}
}
