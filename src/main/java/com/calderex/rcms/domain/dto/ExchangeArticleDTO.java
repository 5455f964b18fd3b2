/*
 * Common read view over tradable exchange articles, implemented here by BullionDTO,
 * ForeignCurrencyDTO and TravelerChequeDTO, so callers can read codes, rates, fees, limits and
 * flags without knowing the concrete type.
 */
package com.calderex.rcms.domain.dto;

import java.math.BigDecimal;

public interface ExchangeArticleDTO {
	public String getCode();
	public String getDescription();
	public Long getLastChange();
	public boolean getBuyingDisabled();
	public boolean getSellingDisabled();
	public BigDecimal getBuyingRate();
	public BigDecimal getSellingRate();
	public BigDecimal getBuyingFee();
	public BigDecimal getSellingFee();
	public BigDecimal getBuyingMinFee();
	public BigDecimal getSellingMinFee();
	public BigDecimal getBuyingLimit();
	public BigDecimal getSellingLimit();
	public BigDecimal getSpecialRate();
	public BigDecimal getSpecialMinFee();
	public BigDecimal getSpecialFee();
	public BigDecimal getMinValue();
	public boolean getPriceQuotation();
	public Integer getFactor();
}
