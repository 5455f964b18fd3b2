/*
 * Client-side access to traveler cheque stock: checking the terminal's exchange skontro, reading
 * cheque type info and stock items, changing stock items, and creating stock advices. Each call
 * runs under the inherited lock against a service freshly obtained from the factory.
 * NoExchangeSkontroException and ValidationException are rethrown where declared. Every other
 * Throwable goes to processSystemException, after which the reads return null and
 * createTravelerChequeStockAdvice returns -1.
 */
package com.calderex.rcms.cash.delegate;

import com.calderex.domain.ValidationException;
import com.calderex.rcms.cash.dto.TravelerChequeAdviceItem;
import com.calderex.rcms.cash.dto.TravelerChequeInfo;
import com.calderex.rcms.cash.dto.TravelerChequeStockItemData;
import com.calderex.rcms.cash.remote.NoExchangeSkontroException;
import com.calderex.rcms.domain.dto.TravelerChequeStockItemDTO;
import com.calderex.rcms.domain.dto.TravelerChequeTransactionDTO;
import com.calderex.rcms.domain.pk.TravelerChequeStockItemPK;

public class ExchangeTravelerChequeStockDelegate extends BusinessDelegate {

	/**
	 * Only the terminal name from the client info is sent. The dedicated catch lets
	 * NoExchangeSkontroException reach the caller; without it the Throwable catch would pass it to
	 * processSystemException.
	 */
	public void checkExchangeSkontro() 
		throws ServerFailureException, NoExchangeSkontroException {
		synchronized (lock) {
			try {
				cashCentral.getBusinessObjectFactory().
					getExchangeTravelerChequeStockService().checkExchangeSkontro(createClientInfo().getTerminalName());
			} catch (NoExchangeSkontroException e) {
				throw e; 
			} catch (Throwable t) {
				processSystemException(t);
			}
		}	
	}
	
	public TravelerChequeInfo[] getTravelerChequeInfo() throws ServerFailureException {
		synchronized(lock) {
			try {
				return cashCentral.getBusinessObjectFactory().
					getExchangeTravelerChequeStockService().getTravelerChequeInfo();
			} catch (Throwable t) {
				processSystemException(t);
				return null;
			}
		}
	}

	public TravelerChequeInfo getTravelerChequeInfo(String travelerChequeCode)
		throws ServerFailureException {
		synchronized(lock) {
			try {
				return cashCentral.getBusinessObjectFactory().
					getExchangeTravelerChequeStockService().getTravelerChequeInfo(travelerChequeCode);
			} catch (Throwable t) {
				processSystemException(t);
				return null;
			}
		}
	}

	/**
	 * This overload sends client info and the fullStock flag and returns DTOs. The no-argument
	 * overload below sends nothing and returns a different element type.
	 */
	public TravelerChequeStockItemDTO[] getTravelerChequeStockItems(
		String travelerChequeCode, boolean fullStock) throws ServerFailureException {
		synchronized(lock) {
			try {
				return cashCentral.getBusinessObjectFactory().
					getExchangeTravelerChequeStockService().getTravelerChequeStockItems(
						createClientInfo(), travelerChequeCode, fullStock);
			} catch (Throwable t) {
				processSystemException(t);
				return null;
			}
		}
	}

	public TravelerChequeStockItemData[] getTravelerChequeStockItems()
		throws ServerFailureException {
		synchronized(lock) {
			try {
				return cashCentral.getBusinessObjectFactory().
					getExchangeTravelerChequeStockService().getTravelerChequeStockItems();
			} catch (Throwable t) {
				processSystemException(t);
				return null;
			}
		}
	}

	public void updateTravelerChequeStockItem(TravelerChequeStockItemDTO itemDTO)
		throws ServerFailureException {
		synchronized (lock) {
			try {
				cashCentral.getBusinessObjectFactory().
					getExchangeTravelerChequeStockService().
						updateTravelerChequeStockItem(createClientInfo(), itemDTO);
			} catch (Throwable t) {
				processSystemException(t);
			}
		}
	}

	/**
	 * ValidationException reaches the caller unchanged, while all other failures go to
	 * processSystemException.
	 */
	public void insertTravelerChequeStockItem(TravelerChequeStockItemDTO itemDTO)
		throws ServerFailureException, ValidationException {
		synchronized(lock) {
			try {
				cashCentral.getBusinessObjectFactory().
					getExchangeTravelerChequeStockService().
						insertTravelerChequeStockItem(createClientInfo(), itemDTO);
			} catch (ValidationException ve) {
				throw ve;
			} catch (Throwable t) {
				processSystemException(t);
			}
		}
	}


	public void removeTravelerChequeStockItem(TravelerChequeStockItemPK itemPK)
		throws ServerFailureException {
		synchronized (lock) {
			try {
				cashCentral.getBusinessObjectFactory().
					getExchangeTravelerChequeStockService().
						removeTravelerChequeStockItem(createClientInfo(), itemPK);
			} catch (Throwable t) {
				processSystemException(t);
			}
		}
	}

	public int createTravelerChequeStockAdvice(TravelerChequeAdviceItem[] adviceItems,
		TravelerChequeTransactionDTO tctTxDTO)
		throws ServerFailureException {
		synchronized (lock) {
			try {
				return cashCentral.getBusinessObjectFactory().
					getExchangeTravelerChequeStockService().createTravelerChequeStockAdvice(
						createClientInfo(), adviceItems, tctTxDTO);
			} catch (Throwable t) {
				processSystemException(t);
			}
		}
		// Reached only after a caught Throwable when processSystemException returned without
		// throwing, because the successful path returns inside the block; -1 marks that case.
		return -1;
	}
}
