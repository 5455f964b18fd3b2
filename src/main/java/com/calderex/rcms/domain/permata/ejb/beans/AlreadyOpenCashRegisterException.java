package com.calderex.rcms.domain.permata.ejb.beans;

/**
 * The terminal a user logs on at is already held by another user today.
 */
public class AlreadyOpenCashRegisterException extends Exception {

	public AlreadyOpenCashRegisterException(String message) {
		super(message);
	}
}
