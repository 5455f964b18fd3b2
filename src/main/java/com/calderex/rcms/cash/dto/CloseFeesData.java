/*
 * Groups an array of CloseFeesDataItem entries under one skontroId.
 */
package com.calderex.rcms.cash.dto;

import java.io.Serializable;

public class CloseFeesData implements Serializable{
	
	private Long skontroId;
	/**
	 * The array is stored and returned as the same reference, so element changes made through it
	 * are visible to every holder. It is null until set.
	 */
	private CloseFeesDataItem[] items;
	
	public void setSkontroId(Long skontroId) {
		this.skontroId = skontroId;
	}
	
	public Long getSkontroId() {
		return skontroId;
	}
	
	public void setItems(CloseFeesDataItem[] items) {
		this.items = items;
	}
	
	public CloseFeesDataItem[] getItems() {
		return items;
	}
}
