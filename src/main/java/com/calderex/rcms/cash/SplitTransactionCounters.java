/*
 * Keeps one lazily created, in-memory register of the cash and exchange transactions processed
 * while a session is open, and derives running totals from it. Entries arrive through the two
 * transactionProcessed overloads, which either store them or, for cancellations, remove earlier
 * entries. Each change fires a "transactions" property change carrying array snapshots taken
 * before and after. Three lists share the state: transactions holds every entry in arrival order,
 * cashTransactions holds cash and cash-settled exchange entries, and cashlessExchangeTransactions
 * holds exchanges that carry an account number. getCounters walks the latter two lists to build a
 * Counters snapshot, and close empties all three.
 */
package com.calderex.rcms.cash;

import com.calderex.rcms.domain.dto.BullionTransactionDTO;
import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyTransactionDTO;
import com.calderex.rcms.domain.dto.TravelerChequeTransactionDTO;
import com.calderex.rcms.domain.dto.gen.CashTransactionDTOGen;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.util.ArrayList;

public class SplitTransactionCounters
{
	public static final String PROPERTY_TRANSACTIONS = "transactions";
	private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);
	private boolean open;
	/**
	 * Holds the union of the other two lists and is the source for listing, event snapshots and
	 * exchange lookups by id.
	 */
	private ArrayList transactions = new ArrayList();
	private ArrayList cashTransactions = new ArrayList();
	private ArrayList cashlessExchangeTransactions = new ArrayList();
	private static com.calderex.rcms.cash.SplitTransactionCounters instance;

	private SplitTransactionCounters()
	{
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static com.calderex.rcms.cash.SplitTransactionCounters getInstance()
	{
		if (instance == null)
		{
			instance = new com.calderex.rcms.cash.SplitTransactionCounters();
		}
		return instance;
	}

	public void addTransactionsChangeListener(PropertyChangeListener l)
	{
		propertySupport.addPropertyChangeListener(PROPERTY_TRANSACTIONS, l);
	}

	public void removeTransactionsPropertyChangeListener(PropertyChangeListener l)
	{
		propertySupport.removePropertyChangeListener(PROPERTY_TRANSACTIONS, l);
	}

	public Object[] getTransactions()
	{
		return transactions.toArray();
	}

	public int getTransactionCount()
	{
		return transactions.size();
	}

	public Object getTransactionAt(int i)
	{
		return transactions.get(i);
	}

	/**
	 * Searches only cashTransactions and only its CashTransactionDTO entries, so exchange entries
	 * are never returned here; returns null when no id matches.
	 */
	public CashTransactionDTO getCashTransactionById(String id)
	{
		for (int i = 0; i < cashTransactions.size(); i++)
		{
			if (cashTransactions.get(i) instanceof CashTransactionDTO)
			{
				CashTransactionDTO ctx = (CashTransactionDTO)cashTransactions.get(i);
				if (ctx.getId().equals(id))
				{
					return ctx;
				}
			}
		}
		return null;
	}
	
	/**
	 * Searches a snapshot of the full list, so it finds both cash-settled and account-based
	 * exchanges.
	 */
	public ExchangeTransactionDTO getExchangeTransactionById(String id)
	{
		Object[] transactions = getTransactions(); 
		for (int i = 0; i < transactions.length; i++)
		{
			if (transactions[i] instanceof ExchangeTransactionDTO)
			{
				ExchangeTransactionDTO exTx = (ExchangeTransactionDTO)transactions[i];
				if (exTx.getId().equals(id))
				{
					return exTx;
				}
			}
		}
		return null;
	}

	/**
	 * Cashless cash transactions change nothing and fire no event. A cancellation is never stored
	 * itself: it removes every stored cash entry whose id equals its cancellationId.
	 */
	public void transactionProcessed(CashTransactionDTO ctx)
	{
		if (!ctx.getCashless())
		{
			// The snapshot serves both as the loop source, so removing from the live lists cannot
			// disturb the iteration, and as the old value of the event.
			Object[] tmp = getTransactions();
			if (ctx.getCancellation())
			{
				for (int i = 0; i < tmp.length; i++)
				{
					if (tmp[i] instanceof CashTransactionDTO && ((CashTransactionDTO)tmp[i]).getId().equals(ctx.getCancellationId()))
					{
						cashTransactions.remove(tmp[i]);
						transactions.remove(tmp[i]);
					}
				}
			}
			else
			{
				cashTransactions.add(ctx);
				transactions.add(ctx);
			}

			// The two arrays are distinct objects and arrays compare by identity, so listeners are
			// notified even when a cancellation matched nothing.
			propertySupport.firePropertyChange(PROPERTY_TRANSACTIONS, tmp, getTransactions());
		}
	}

	public void transactionProcessed(ExchangeTransactionDTO exCtx)
	{
		Object[] tmp = getTransactions();
		// A null account number marks a cash-settled exchange, which is tracked alongside cash
		// transactions; otherwise it goes to the cashless list.
		if (exCtx.getAccountNr() == null)
		{
			if (exCtx.getCancelled())
			{
				for (int i = 0; i < tmp.length; i++)
				{
					// Matches on the exchange's own id, not a cancellation id, and stops at the
					// first match.
					if (tmp[i] instanceof ExchangeTransactionDTO && ((ExchangeTransactionDTO)tmp[i]).getId().equals(exCtx.getId()))
					{
						cashTransactions.remove(tmp[i]);
						transactions.remove(tmp[i]);
						break;
					}
				}
			}
			else
			{
				cashTransactions.add(exCtx);
				transactions.add(exCtx);
			}
		}
		else if (exCtx.getCancelled())
		{
			// If no exchange has this id, exTx is null, and removing null changes nothing because
			// the lists never receive null entries.
			ExchangeTransactionDTO exTx = getExchangeTransactionById(exCtx.getId());
			cashlessExchangeTransactions.remove(exTx);
			transactions.remove(exTx);
		}
		else
		{
			cashlessExchangeTransactions.add(exCtx);
			transactions.add(exCtx);
		}
		propertySupport.firePropertyChange(PROPERTY_TRANSACTIONS, tmp, getTransactions());
	}

	/**
	 * Removes by equals from the cash list and the full list, then notifies listeners.
	 */
	public void removeTransaction(CashTransactionDTO ctx)
	{
		Object[] cld = getTransactions();

		cashTransactions.remove(ctx);
		transactions.remove(ctx);

		propertySupport.firePropertyChange(PROPERTY_TRANSACTIONS, cld, getTransactions());
	}

	private void clear()
	{
		Object[] tmp = getTransactions();

		transactions.clear();
		cashTransactions.clear();
		cashlessExchangeTransactions.clear();

		propertySupport.firePropertyChange(PROPERTY_TRANSACTIONS, tmp, getTransactions());
	}

	/**
	 * Builds a fresh Counters on each call. A cash entry with a null amount is skipped entirely,
	 * fee included. For example, a credit of 100 with fee 2 and a debit of 30 give creditSum 100,
	 * feeSum 2 and debitSum 30.
	 */
	public SplitTransactionCounters.Counters getCounters()
	{
		com.calderex.rcms.cash.SplitTransactionCounters.Counters ctr = new com.calderex.rcms.cash.SplitTransactionCounters.Counters();
		Object[] txs = cashTransactions.toArray();
		for (int i = 0; i < txs.length; i++)
		{
			if (txs[i] instanceof CashTransactionDTO)
			{
				CashTransactionDTOGen ctdto = (CashTransactionDTO)txs[i];
				if (ctdto.getAmount() != null)
				{
					if (ctdto.getDebit())
					{
						ctr.debitSum = ctr.debitSum.add(ctdto.getAmount());
					}
					else
					{
						ctr.creditSum = ctr.creditSum.add(ctdto.getAmount());
					}
					if (ctdto.getFee() != null)
					{
						ctr.feeSum = ctr.feeSum.add(ctdto.getFee());
					}
				}
			}
			else if (txs[i] instanceof ExchangeTransactionDTO)
			{
				ctr.countExchangeTx((ExchangeTransactionDTO)txs[i]);
			}
		}

		// Account-based exchanges reach only the per-type totals, because countExchangeTx skips
		// fees and exchangeSum when an account number is set.
		for (int i = 0; i < cashlessExchangeTransactions.size(); i++)
		{
			ctr.countExchangeTx((ExchangeTransactionDTO)cashlessExchangeTransactions.get(i));
		}

		return ctr;
	}

	public void open()
	{
		open = true;
	}

	public boolean isOpen()
	{
		return open;
	}

	/**
	 * Closing both resets the flag and empties every list, firing one change event.
	 */
	public void close()
	{
		open = false;
		clear();
	}

	public static class Counters	implements Cloneable
	{

		private BigDecimal debitSum = new BigDecimal("0");
		private BigDecimal creditSum = new BigDecimal("0");
		private BigDecimal feeSum = new BigDecimal("0");
		private BigDecimal exchangeSum = new BigDecimal("0");
		private BigDecimal currencySellingMlSum = new BigDecimal("0");
		private BigDecimal currencyBuyingMlSum = new BigDecimal("0");
		private BigDecimal bullionSellingMlSum = new BigDecimal("0");
		private BigDecimal bullionBuyingMlSum = new BigDecimal("0");
		private BigDecimal chequeSellingMlSum = new BigDecimal("0");
		private BigDecimal chequeBuyingMlSum = new BigDecimal("0");

		/**
		 * Only cash-settled exchanges add their fee, and for bullion also their VAT, to feeSum;
		 * buying lowers exchangeSum and selling raises it. Every exchange then adds its amount to
		 * the buying or selling total for its type. For example, a cash-settled foreign-currency
		 * buy of 50 with fee 1 gives feeSum +1, exchangeSum −50 and currencyBuyingMlSum +50.
		 */
		private void countExchangeTx(ExchangeTransactionDTO ctdto)
		{
			if (ctdto.getAccountNr() == null)
			{
				if (ctdto.getFee() != null)
				{
					feeSum = feeSum.add(ctdto.getFee());
				}
				if (ctdto instanceof BullionTransactionDTO && ((BullionTransactionDTO)ctdto).getVat() != null)
				{
					feeSum = feeSum.add(((BullionTransactionDTO)ctdto).getVat());
				}

				if (ctdto.getBuying())
				{
					exchangeSum = exchangeSum.subtract(ctdto.getAmount());
				}
				else
				{
					exchangeSum = exchangeSum.add(ctdto.getAmount());
				}
			}

			if (ctdto instanceof ForeignCurrencyTransactionDTO)
			{
				if (ctdto.getBuying())
				{
					currencyBuyingMlSum = currencyBuyingMlSum.add(ctdto.getAmount());
				}
				else
				{
					currencySellingMlSum = currencySellingMlSum.add(ctdto.getAmount());
				}
			}
			else if (ctdto instanceof BullionTransactionDTO)
			{
				if (ctdto.getBuying())
				{
					bullionBuyingMlSum = bullionBuyingMlSum.add(ctdto.getAmount());
				}
				else
				{
					bullionSellingMlSum = bullionSellingMlSum.add(ctdto.getAmount());
				}
			}
			else if (ctdto instanceof TravelerChequeTransactionDTO)
			{
				if (ctdto.getBuying())
				{
					chequeBuyingMlSum = chequeBuyingMlSum.add(ctdto.getAmount());
				}
				else
				{
					chequeSellingMlSum = chequeSellingMlSum.add(ctdto.getAmount());
				}
			}
		}

		public BigDecimal getDebitSum()
		{
			return debitSum;
		}

		public BigDecimal getCreditSum()
		{
			return creditSum;
		}

		public BigDecimal getFeeSum()
		{
			return feeSum;
		}

		public BigDecimal getCurrencySellingMLSum()
		{
			return currencySellingMlSum;
		}

		public BigDecimal getCurrencyBuyingMlSum()
		{
			return currencyBuyingMlSum;
		}

		public BigDecimal getBullionSellingMlSum()
		{
			return bullionSellingMlSum;
		}

		public BigDecimal getBullionBuyingMlSum()
		{
			return bullionBuyingMlSum;
		}

		public BigDecimal getChequeSellingMlSum()
		{
			return chequeSellingMlSum;
		}

		public BigDecimal getChequeBuyingMlSum()
		{
			return chequeBuyingMlSum;
		}

		/**
		 * Computed as credit plus fee minus debit plus exchange; with creditSum 100, feeSum 3,
		 * debitSum 30 and exchangeSum −50 the result is 23.
		 */
		public BigDecimal getSum()
		{
			return creditSum.add(feeSum).subtract(debitSum).add(exchangeSum);
		}
	}
}
