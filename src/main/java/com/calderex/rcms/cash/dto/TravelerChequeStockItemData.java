/*
 * Holds one stock line of traveler cheques: an identifier, a denomination, an issue, a number
 * range from numberFrom to numberTo, total, selling and stock counts, a stock amount, a stock
 * type, a cheque code and description, a terminal and exchangeSkontro. Each accessor only reads or
 * writes its own field. Nothing here ties the counts, the range or the amount together.
 */
package com.calderex.rcms.cash.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class TravelerChequeStockItemData implements Serializable {
	private String id;
	private BigDecimal denomination;
	private String issue;
	/**
	 * numberFrom and numberTo are plain ints, and nothing checks that numberFrom is at most
	 * numberTo. The class never derives totalCount from this range.
	 */
	private int numberFrom;
	private int numberTo;
	/**
	 * The three counts are set independently. For example, totalCount 10 with sellingCount 3 does
	 * not make stockCount 7 here, so any caller that needs that relation must set it.
	 */
	private int totalCount;
	private int sellingCount;
	private int stockCount;
	/**
	 * stockAmount is not computed from denomination and stockCount, and it stays null until set.
	 */
	private BigDecimal stockAmount;
	/**
	 * stockType and exchangeSkontro are wrapper types, so unlike the int fields they can be null.
	 * Unboxing an unset value into int or long throws NullPointerException.
	 */
	private Integer stockType;
	private String travelerChequeCode;
	private String travelerChequeDescription;
	private String terminal;
    private Long exchangeSkontro;

    public BigDecimal getDenomination() {
        return denomination;
    }

    public void setDenomination(BigDecimal denomination) {
        this.denomination = denomination;
    }

    public Long getExchangeSkontro() {
        return exchangeSkontro;
    }

    public void setExchangeSkontro(Long exchangeSkontro) {
        this.exchangeSkontro = exchangeSkontro;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public int getNumberFrom() {
        return numberFrom;
    }

    public void setNumberFrom(int numberFrom) {
        this.numberFrom = numberFrom;
    }

    public int getNumberTo() {
        return numberTo;
    }

    public void setNumberTo(int numberTo) {
        this.numberTo = numberTo;
    }

    public int getSellingCount() {
        return sellingCount;
    }

    public void setSellingCount(int sellingCount) {
        this.sellingCount = sellingCount;
    }

    public int getStockCount() {
        return stockCount;
    }

    public void setStockCount(int stockCount) {
        this.stockCount = stockCount;
    }

    public Integer getStockType() {
        return stockType;
    }

    public void setStockType(Integer stockType) {
        this.stockType = stockType;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getTravelerChequeCode() {
        return travelerChequeCode;
    }

    public void setTravelerChequeCode(String travelerChequeCode) {
        this.travelerChequeCode = travelerChequeCode;
    }

    public String getTravelerChequeDescription() {
        return travelerChequeDescription;
    }

    public void setTravelerChequeDescription(String travelerChequeDescription) {
        this.travelerChequeDescription = travelerChequeDescription;
    }

    public BigDecimal getStockAmount() {
        return stockAmount;
    }

    public void setStockAmount(BigDecimal stockAmount) {
        this.stockAmount = stockAmount;
    }
}
