/*
 * Pairs one traveler cheque stock item with a count to sell. The constructor takes the stock item,
 * and sellingCount starts at 0 until it is set.
 */
package com.calderex.rcms.cash.dto;

import com.calderex.rcms.domain.dto.TravelerChequeStockItemDTO;

import java.io.Serializable;

public class TravelerChequeAdviceItem implements Serializable {
	private TravelerChequeStockItemDTO stockItem;
	private int sellingCount;

	/**
	 * The constructor stores the given reference as it is and does not check it for null.
	 */
	public TravelerChequeAdviceItem(TravelerChequeStockItemDTO stockItem) {
		this.stockItem = stockItem;
	}

    public int getSellingCount() {
        return sellingCount;
    }

    public void setSellingCount(int sellingCount) {
        this.sellingCount = sellingCount;
    }

    public TravelerChequeStockItemDTO getStockItem() {
        return stockItem;
    }

    public void setStockItem(TravelerChequeStockItemDTO stockItem) {
        this.stockItem = stockItem;
    }
}
