/*
 * Holds one set of cash figures for a single skontroId and currency. It carries an initial amount,
 * count-and-sum pairs for online, offline, fee, auxiliary register, CDM, cashless, currency,
 * bullion, traveler cheque, VAT and exchange movements, and three result slots. The class only
 * stores values and never adds, compares or checks any of them, so interimSum1, interimSum2 and
 * totalSum hold whatever a caller computed and set. The 29-argument constructor fills the first
 * group of fields in one call, and the later groups can be filled only through their setters. As a
 * Serializable type, every field it holds (Long, String, BigDecimal, int) must itself be
 * serializable, and all of them are.
 */
package com.calderex.rcms.cash.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class CashQueryData implements Serializable {
	
	/**
	 * Leaves every count at 0 and every BigDecimal, skontroId and currency at null. A caller that
	 * reads a sum before setting it gets null, not zero, so a call such as getOnlineInSum().add(x)
	 * on an unset sum throws NullPointerException.
	 */
	public CashQueryData() {}
	
	/**
	 * Assigns its 29 arguments by position to the fields of the same name. Counts are all int and
	 * sums are all BigDecimal, so swapping two neighbours of the same type still compiles; call
	 * sites must follow this order exactly. The CDM groups list out before in (out count, out sum,
	 * in count, in sum), while the online and offline groups list in before out. Fields from
	 * currencyBuyingCount to totalSum are not parameters and keep their defaults: 0 for counts and
	 * null for sums.
	 */
	public CashQueryData(Long skontroId, String currency, BigDecimal initialAmount, int onlineInCount, 
			BigDecimal onlineInSum, int offlineInCount, BigDecimal offlineInSum, int feeCount,
			BigDecimal feeSum, int auxiliaryRegisterInCount, BigDecimal auxiliaryRegisterInSum,
			int onlineOutCount, BigDecimal onlineOutSum, int offlineOutCount, BigDecimal offlineOutSum,
			int auxiliaryRegisterOutCount, BigDecimal auxiliaryRegisterOutSum, int cdmOutCountCashSkontro,
			BigDecimal cdmOutSumCashSkontro, int cdmInCountCashSkontro, BigDecimal cdmInSumCashSkontro,
			int cdmOutCountOtherSkontro, BigDecimal cdmOutSumOtherSkontro, int cdmInCountOtherSkontro,
			BigDecimal cdmInSumOtherSkontro, int onlineCountCashless, BigDecimal onlineSumCashless,
			int offlineCountCashless, BigDecimal offlineSumCashless) {
		this.skontroId = skontroId;
		this.currency = currency;
		this.initialAmount = initialAmount;
		this.onlineInCount = onlineInCount;
		this.onlineInSum = onlineInSum;
		this.offlineInCount = offlineInCount;
		this.offlineInSum = offlineInSum;
		this.feeCount = feeCount;
		this.feeSum = feeSum;
		this.auxiliaryRegisterInCount = auxiliaryRegisterInCount;
		this.auxiliaryRegisterInSum = auxiliaryRegisterInSum;
		this.onlineOutCount = onlineOutCount;
		this.onlineOutSum = onlineOutSum;
		this.offlineOutCount = offlineOutCount;
		this.offlineOutSum = offlineOutSum;
		this.auxiliaryRegisterOutCount = auxiliaryRegisterOutCount;
		this.auxiliaryRegisterOutSum = auxiliaryRegisterOutSum;
		this.cdmOutCountCashSkontro = cdmOutCountCashSkontro;
		this.cdmOutSumCashSkontro = cdmOutSumCashSkontro;
		this.cdmInCountCashSkontro = cdmInCountCashSkontro;
		this.cdmInSumCashSkontro = cdmInSumCashSkontro;
		this.cdmOutCountOtherSkontro = cdmOutCountOtherSkontro;
		this.cdmOutSumOtherSkontro = cdmOutSumOtherSkontro;
		this.cdmInCountOtherSkontro = cdmInCountOtherSkontro;
		this.cdmInSumOtherSkontro = cdmInSumOtherSkontro;
		this.onlineCountCashless = onlineCountCashless;
		this.onlineSumCashless = onlineSumCashless;
		this.offlineCountCashless = offlineCountCashless;
		this.offlineSumCashless = offlineSumCashless;
	}
	
	/**
	 * Identifies the skontro these figures belong to. It is a Long, so it stays null when the
	 * no-argument constructor is used and setSkontroId is never called.
	 */
	private Long skontroId;
	private String currency;
	/**
	 * Starting amount for the figures. Like every BigDecimal here it has no default value and no
	 * sign or scale rule, so it keeps exactly the scale the caller supplied.
	 */
	private BigDecimal initialAmount;
	/**
	 * Each int count from here to exchangeOutCount sits directly before the BigDecimal sum with
	 * the same prefix. Nothing ties a pair together, so a count can be non-zero while its sum is
	 * null, or the other way round.
	 */
	private int onlineInCount;
	private BigDecimal onlineInSum;
	private int offlineInCount;
	private BigDecimal offlineInSum;
	private int feeCount;
	private BigDecimal feeSum;
	private int auxiliaryRegisterInCount;
	private BigDecimal auxiliaryRegisterInSum;
	private int onlineOutCount;
	private BigDecimal onlineOutSum;
	private int offlineOutCount;
	private BigDecimal offlineOutSum;
	private int auxiliaryRegisterOutCount;
	private BigDecimal auxiliaryRegisterOutSum;
	/**
	 * The CDM figures are split twice: by direction (out, in) and by CashSkontro versus
	 * OtherSkontro. That gives four count-and-sum pairs, which a caller must keep apart when
	 * filling or reading them.
	 */
	private int cdmOutCountCashSkontro;
	private BigDecimal cdmOutSumCashSkontro;
	private int cdmInCountCashSkontro;
	private BigDecimal cdmInSumCashSkontro;
	private int cdmOutCountOtherSkontro;
	private BigDecimal cdmOutSumOtherSkontro;
	private int cdmInCountOtherSkontro;
	private BigDecimal cdmInSumOtherSkontro;
	/**
	 * The cashless pairs are separate fields from onlineIn and offlineIn, so a caller that wants
	 * combined online totals has to add them itself.
	 */
	private int onlineCountCashless;
	private BigDecimal onlineSumCashless;
	private int offlineCountCashless;
	private BigDecimal offlineSumCashless;
	/**
	 * This is the first field the constructor does not set. It and every field below it stay at 0
	 * or null until the matching setter is called, so a caller using the long constructor must
	 * also call these setters to fill them.
	 */
	private int currencyBuyingCount;
	private BigDecimal currencyBuyingSum;
	private int currencySellingCount;
	private BigDecimal currencySellingSum;
	private int bullionBuyingCount;
	private BigDecimal bullionBuyingSum;
	private int bullionSellingCount;
	private BigDecimal bullionSellingSum;
	private int travelerChequeBuyingCount;
	private BigDecimal travelerChequeBuyingSum;
	private int travelerChequeSellingCount;
	private BigDecimal travelerChequeSellingSum;
	private int exchangeFeeCount;
	private BigDecimal exchangeFeeSum;
	private int inputVatCount;
	private BigDecimal inputVatSum;
	private int vatCount;
	private BigDecimal vatSum;
	private int exchangeInCount;
	private BigDecimal exchangeInSum;
	private int exchangeOutCount;
	private BigDecimal exchangeOutSum;
	/**
	 * interimSum1, interimSum2 and totalSum are never derived from the other fields inside this
	 * class. They change only through their own setters, so a later change to any count or sum
	 * does not update them.
	 */
	private BigDecimal interimSum1;
	private BigDecimal interimSum2;
	private BigDecimal totalSum;

	public void setSkontroId(Long skontroId) {
		this.skontroId = skontroId;
	}
	
	public Long getSkontroId() {
		return skontroId;
	}
	
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
	public String getCurrency() {
		return currency;
	}
	
	public void setInitialAmount(BigDecimal initialAmount) {
		this.initialAmount = initialAmount;
	}
	
	public BigDecimal getInitialAmount() {
		return initialAmount;
	}
	
	/**
	 * Accepts any int, including negative values. None of the setters in this class checks its
	 * argument.
	 */
	public void setOnlineInCount(int onlineInCount) {
		this.onlineInCount = onlineInCount;
	}
	
	public int getOnlineInCount() {
		return onlineInCount;
	}
	
	/**
	 * Stores the given reference as is, null included. BigDecimal is immutable, so the caller
	 * still holding the same object cannot change the stored value through it.
	 */
	public void setOnlineInSum(BigDecimal onlineInSum) {
		this.onlineInSum = onlineInSum;
	}
	
	public BigDecimal getOnlineInSum() {
		return onlineInSum;
	}
	
	public void setOfflineInCount(int offlineInCount) {
		this.offlineInCount = offlineInCount;
	}
	
	public int getOfflineInCount() {
		return offlineInCount;
	}
	
	public void setOfflineInSum(BigDecimal offlineInSum) {
		this.offlineInSum = offlineInSum;
	}
	
	public BigDecimal getOfflineInSum() {
		return offlineInSum;
	}
	
	public void setFeeCount(int feeCount) {
		this.feeCount = feeCount;
	}
	
	public int getFeeCount() {
		return feeCount;
	}
	
	public void setFeeSum(BigDecimal feeSum) {
		this.feeSum = feeSum;
	}
	
	public BigDecimal getFeeSum() {
		return feeSum;
	}
	
	public void setAuxiliaryRegisterInCount(int auxiliaryRegisterInCount) {
		this.auxiliaryRegisterInCount = auxiliaryRegisterInCount;
	}
	
	public int getAuxiliaryRegisterInCount() {
		return auxiliaryRegisterInCount;
	}
	
	public void setAuxiliaryRegisterInSum(BigDecimal auxiliaryRegisterInSum) {
		this.auxiliaryRegisterInSum = auxiliaryRegisterInSum;
	}
	
	public BigDecimal getAuxiliaryRegisterInSum() {
		return auxiliaryRegisterInSum;
	}
	
	public void setOnlineOutCount(int onlineOutCount) {
		this.onlineOutCount = onlineOutCount;
	}
	
	public int getOnlineOutCount() {
		return onlineOutCount;
	}
	
	public void setOnlineOutSum(BigDecimal onlineOutSum) {
		this.onlineOutSum = onlineOutSum;
	}
	
	public BigDecimal getOnlineOutSum() {
		return onlineOutSum;
	}
	
	public void setOfflineOutCount(int offlineOutCount) {
		this.offlineOutCount = offlineOutCount;
	}
	
	public int getOfflineOutCount() {
		return offlineOutCount;
	}
	
	public void setOfflineOutSum(BigDecimal offlineOutSum) {
		this.offlineOutSum = offlineOutSum;
	}
	
	public BigDecimal getOfflineOutSum() {
		return offlineOutSum;
	}
	
	public void setAuxiliaryRegisterOutCount(int auxiliaryRegisterOutCount) {
		this.auxiliaryRegisterOutCount = auxiliaryRegisterOutCount;
	}
	
	public int getAuxiliaryRegisterOutCount() {
		return auxiliaryRegisterOutCount;
	}
	
	public void setAuxiliaryRegisterOutSum(BigDecimal auxiliaryRegisterOutSum) {
		this.auxiliaryRegisterOutSum = auxiliaryRegisterOutSum;
	}
	
	public BigDecimal getAuxiliaryRegisterOutSum() {
		return auxiliaryRegisterOutSum;
	}
	
	public void setCdmOutCountCashSkontro(int cdmOutCountCashSkontro) {
		this.cdmOutCountCashSkontro = cdmOutCountCashSkontro;
	}
	
	public int getCdmOutCountCashSkontro() {
		return cdmOutCountCashSkontro;
	}
	
	public void setCdmOutSumCashSkontro(BigDecimal cdmOutSumCashSkontro) {
		this.cdmOutSumCashSkontro = cdmOutSumCashSkontro;
	}
	
	public BigDecimal getCdmOutSumCashSkontro() {
		return cdmOutSumCashSkontro;
	}
	
	public void setCdmInCountCashSkontro(int cdmInCountCashSkontro) {
		this.cdmInCountCashSkontro = cdmInCountCashSkontro;
	}
	
	public int getCdmInCountCashSkontro() {
		return cdmInCountCashSkontro;
	}
	
	public void setCdmInSumCashSkontro(BigDecimal cdmInSumCashSkontro) {
		this.cdmInSumCashSkontro = cdmInSumCashSkontro;
	}
	
	public BigDecimal getCdmInSumCashSkontro() {
		return cdmInSumCashSkontro;
	}
	
	public void setCdmOutCountOtherSkontro(int cdmOutCountOtherSkontro) {
		this.cdmOutCountOtherSkontro = cdmOutCountOtherSkontro;
	}
	
	public int getCdmOutCountOtherSkontro() {
		return cdmOutCountOtherSkontro;
	}
	
	public void setCdmOutSumOtherSkontro(BigDecimal cdmOutSumOtherSkontro) {
		this.cdmOutSumOtherSkontro = cdmOutSumOtherSkontro;
	}
	
	public BigDecimal getCdmOutSumOtherSkontro() {
		return cdmOutSumOtherSkontro;
	}
	
	public void setCdmInCountOtherSkontro(int cdmInCountOtherSkontro) {
		this.cdmInCountOtherSkontro = cdmInCountOtherSkontro;
	}
	
	public int getCdmInCountOtherSkontro() {
		return cdmInCountOtherSkontro;
	}
	
	public void setCdmInSumOtherSkontro(BigDecimal cdmInSumOtherSkontro) {
		this.cdmInSumOtherSkontro = cdmInSumOtherSkontro;
	}
	
	public BigDecimal getCdmInSumOtherSkontro() {
		return cdmInSumOtherSkontro;
	}
	
	public void setOnlineCountCashless(int onlineCountCashless) {
		this.onlineCountCashless = onlineCountCashless;
	}
	
	public int getOnlineCountCashless() {
		return onlineCountCashless;
	}
	
	public void setOnlineSumCashless(BigDecimal onlineSumCashless) {
		this.onlineSumCashless = onlineSumCashless;
	}
	
	public BigDecimal getOnlineSumCashless() {
		return onlineSumCashless;
	}
	
	public void setOfflineCountCashless(int offlineCountCashless) {
		this.offlineCountCashless = offlineCountCashless;
	}
	
	public int getOfflineCountCashless() {
		return offlineCountCashless;
	}
	
	public void setOfflineSumCashless(BigDecimal offlineSumCashless) {
		this.offlineSumCashless = offlineSumCashless;
	}
	
	public BigDecimal getOfflineSumCashless() {
		return offlineSumCashless;
	}

	/**
	 * Every accessor from here to the end of the class serves a field that the constructor does
	 * not take. These setters are therefore the only way to give those fields values other than 0
	 * or null.
	 */
	public int getExchangeInCount() {
		return exchangeInCount;
	}

	public void setExchangeInCount(int exchangeInCount) {
		this.exchangeInCount = exchangeInCount;
	}

	public BigDecimal getExchangeInSum() {
		return exchangeInSum;
	}

	public void setExchangeInSum(BigDecimal exchangeInSum) {
		this.exchangeInSum = exchangeInSum;
	}

	public int getExchangeOutCount() {
		return exchangeOutCount;
	}

	public void setExchangeOutCount(int exchangeOutCount) {
		this.exchangeOutCount = exchangeOutCount;
	}

	public BigDecimal getExchangeOutSum() {
		return exchangeOutSum;
	}

	public void setExchangeOutSum(BigDecimal exchangeOutSum) {
		this.exchangeOutSum = exchangeOutSum;
	}

	/**
	 * Returns null unless setInterimSum1 was called, because neither constructor assigns this
	 * field.
	 */
	public BigDecimal getInterimSum1() {
		return interimSum1;
	}

	public void setInterimSum1(BigDecimal interimSum1) {
		this.interimSum1 = interimSum1;
	}

	public BigDecimal getInterimSum2() {
		return interimSum2;
	}

	public void setInterimSum2(BigDecimal interimSum2) {
		this.interimSum2 = interimSum2;
	}

	/**
	 * Returns null unless setTotalSum was called. It is not computed from the other figures held
	 * here.
	 */
	public BigDecimal getTotalSum() {
		return totalSum;
	}

	public void setTotalSum(BigDecimal totalSum) {
		this.totalSum = totalSum;
	}

	public int getBullionBuyingCount() {
		return bullionBuyingCount;
	}

	public void setBullionBuyingCount(int bullionBuyingCount) {
		this.bullionBuyingCount = bullionBuyingCount;
	}

	public BigDecimal getBullionBuyingSum() {
		return bullionBuyingSum;
	}

	public void setBullionBuyingSum(BigDecimal bullionBuyingSum) {
		this.bullionBuyingSum = bullionBuyingSum;
	}

	public int getBullionSellingCount() {
		return bullionSellingCount;
	}

	public void setBullionSellingCount(int bullionSellingCount) {
		this.bullionSellingCount = bullionSellingCount;
	}

	public BigDecimal getBullionSellingSum() {
		return bullionSellingSum;
	}

	public void setBullionSellingSum(BigDecimal bullionSellingSum) {
		this.bullionSellingSum = bullionSellingSum;
	}

	public int getCurrencyBuyingCount() {
		return currencyBuyingCount;
	}

	public void setCurrencyBuyingCount(int currencyBuyingCount) {
		this.currencyBuyingCount = currencyBuyingCount;
	}

	public BigDecimal getCurrencyBuyingSum() {
		return currencyBuyingSum;
	}

	public void setCurrencyBuyingSum(BigDecimal currencyBuyingSum) {
		this.currencyBuyingSum = currencyBuyingSum;
	}

	public int getCurrencySellingCount() {
		return currencySellingCount;
	}

	public void setCurrencySellingCount(int currencySellingCount) {
		this.currencySellingCount = currencySellingCount;
	}

	public BigDecimal getCurrencySellingSum() {
		return currencySellingSum;
	}

	public void setCurrencySellingSum(BigDecimal currencySellingSum) {
		this.currencySellingSum = currencySellingSum;
	}

	public int getExchangeFeeCount() {
		return exchangeFeeCount;
	}

	public void setExchangeFeeCount(int exchangeFeeCount) {
		this.exchangeFeeCount = exchangeFeeCount;
	}

	public BigDecimal getExchangeFeeSum() {
		return exchangeFeeSum;
	}

	public void setExchangeFeeSum(BigDecimal exchangeFeeSum) {
		this.exchangeFeeSum = exchangeFeeSum;
	}

	public int getInputVatCount() {
		return inputVatCount;
	}

	public void setInputVatCount(int inputVatCount) {
		this.inputVatCount = inputVatCount;
	}

	public BigDecimal getInputVatSum() {
		return inputVatSum;
	}

	public void setInputVatSum(BigDecimal inputVatSum) {
		this.inputVatSum = inputVatSum;
	}

	public int getTravelerChequeBuyingCount() {
		return travelerChequeBuyingCount;
	}

	public void setTravelerChequeBuyingCount(int travelerChequeBuyingCount) {
		this.travelerChequeBuyingCount = travelerChequeBuyingCount;
	}

	public BigDecimal getTravelerChequeBuyingSum() {
		return travelerChequeBuyingSum;
	}

	public void setTravelerChequeBuyingSum(BigDecimal travelerChequeBuyingSum) {
		this.travelerChequeBuyingSum = travelerChequeBuyingSum;
	}

	public int getTravelerChequeSellingCount() {
		return travelerChequeSellingCount;
	}

	public void setTravelerChequeSellingCount(int travelerChequeSellingCount) {
		this.travelerChequeSellingCount = travelerChequeSellingCount;
	}

	public BigDecimal getTravelerChequeSellingSum() {
		return travelerChequeSellingSum;
	}

	public void setTravelerChequeSellingSum(BigDecimal travelerChequeSellingSum) {
		this.travelerChequeSellingSum = travelerChequeSellingSum;
	}

	public int getVatCount() {
		return vatCount;
	}

	public void setVatCount(int vatCount) {
		this.vatCount = vatCount;
	}

	public BigDecimal getVatSum() {
		return vatSum;
	}

	public void setVatSum(BigDecimal vatSum) {
		this.vatSum = vatSum;
	}
}
