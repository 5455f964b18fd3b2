/*
 * Hands out remote session objects for the cash services and caches one per home interface. Each
 * typed getter resolves its home class by name on first use and keeps that Class in a static field
 * shared by all factories. It then passes the class to getBusinessObject, which returns the cached
 * object for that class name or creates one through SessionObjectFactory and stores it. A failed
 * creation clears the application server's online flag in CashCentral and rethrows, leaving
 * nothing cached. clear() drops every cached object so the next getter call creates new ones.
 */
package com.calderex.rcms.cash;

import com.calderex.ejb.SessionObjectCreateException;
import com.calderex.ejb.SessionObjectFactory;
import com.calderex.rcms.cash.remote.CashQueryServiceBusiness;
import com.calderex.rcms.cash.remote.CashSettlementServiceBusiness;
import com.calderex.rcms.cash.remote.CashTransactionServiceBusiness;
import com.calderex.rcms.cash.remote.CdmRegistersServiceBusiness;
import com.calderex.rcms.cash.remote.CloseAuxiliaryRegistersServiceBusiness;
import com.calderex.rcms.cash.remote.CloseCashServiceBusiness;
import com.calderex.rcms.cash.remote.CloseCdmServiceBusiness;
import com.calderex.rcms.cash.remote.CloseFeesServiceBusiness;
import com.calderex.rcms.cash.remote.ExchangeCrossRatesServiceBusiness;
import com.calderex.rcms.cash.remote.ExchangeListServiceBusiness;
import com.calderex.rcms.cash.remote.ExchangeOrderProcessingServiceBusiness;
import com.calderex.rcms.cash.remote.ExchangeQueryServiceBusiness;
import com.calderex.rcms.cash.remote.ExchangeRateServiceBusiness;
import com.calderex.rcms.cash.remote.ExchangeServiceBusiness;
import com.calderex.rcms.cash.remote.ExchangeTravelerChequeStockServiceBusiness;
import com.calderex.rcms.cash.remote.InitialAmountCorrectionServiceBusiness;
import com.calderex.rcms.cash.remote.JournalServiceBusiness;
import com.calderex.rcms.cash.remote.MoneyLaunderingServiceBusiness;
import com.calderex.rcms.cash.remote.OfflineSupportBusiness;
import com.calderex.rcms.cash.remote.OpenCashServiceBusiness;
import com.calderex.rcms.cash.remote.OpenTerminalServiceBusiness;
import com.calderex.rcms.cash.remote.SignatureServiceBusiness;
import com.calderex.rcms.cash.remote.TotalQueryServiceBusiness;
import com.calderex.rcms.remote.LoginServiceBusiness;

import java.util.HashMap;

public class BusinessObjectFactory {

    /**
     * Maps a home class's fully qualified name to the session object created for it. It is a raw
     * HashMap, so values come back as Object and each getter casts them. All access goes through
     * synchronized blocks on this map, which is also the lock clear() takes.
     */
    private HashMap  map = new HashMap();

    /**
     * Home interface classes, resolved lazily by the getters below and shared by every factory
     * instance; each stays null until its getter first runs. The null check and assignment are
     * unsynchronized, so two threads may both resolve the same name, which yields the same Class
     * from the same loader.
     */
    static Class offlineSupportHomeClass;
    static Class openTerminalServiceHomeClass;
    static Class openCashServiceHomeClass;
    static Class cashTransactionServiceHomeClass;
    static Class journalServiceHomeClass;
    static Class cashQueryServiceHomeClass;
    static Class cdmRegistersServiceHomeClass;
    static Class closeAuxiliaryRegistersServiceHomeClass;
    static Class closeFeesServiceHomeClass;
    static Class closeCdmServiceHomeClass;
    static Class initialAmountCorrectionServiceHomeClass;
    static Class cashSettlementServiceHomeClass;
    static Class closeCashServiceHomeClass;
    static Class moneyLaunderingServiceHomeClass;
    static Class totalQueryServiceHomeClass;
    static Class loginServiceHomeClass;
    static Class signatureServiceHomeClass;
    static Class exchangeQueryServiceHomeClass;
    static Class exchangeRateServiceHomeClass;
    static Class exchangeListServiceHomeClass;
    static Class exchangeCrossRatesServiceHomeClass;
    static Class exchangeOrderProcessingServiceHomeClass;
    static Class exchangeServiceHomeClass;
    static Class exchangeTravelerChequeStockServiceHomeClass;

    /**
     * Package-private, so only code in this package can create a factory; each instance holds its
     * own cache while sharing the static Class fields.
     */
    BusinessObjectFactory() {
    }

    /**
     * Keys by homeClass.getName(), so for example the OpenCashServiceHome object is stored under
     * com.calderex.rcms.cash.ejb.remote.OpenCashServiceHome. A null homeClass throws
     * NullPointerException before any lookup.
     */
    public Object getBusinessObject(Class homeClass) throws SessionObjectCreateException {
    	String businessClassName = homeClass.getName();
        // Fast path: a hit returns the stored object without creating anything.
        synchronized (this.map) {
        	if (this.map.containsKey(businessClassName)) {
        		return this.map.get(businessClassName);
        	}
        }
        
        // The lock is not held while creating, so a slow creation does not hold up lookups for
        // other services. Concurrent first calls for the same class can each create an object;
        // each caller gets its own, and the map keeps whichever put runs last.
        try {
	        Object businessObject = SessionObjectFactory.createSessionObject(homeClass);
	        synchronized (this.map) {
	        	// Stored only after creation succeeds, so a failure leaves the key absent and the
	        	// next call tries again.
	        	this.map.put(businessClassName, businessObject);
	        }
	        return businessObject;
        }
        catch (SessionObjectCreateException scoe) {
        	// creation failed: treat the application server as offline
        	CashCentral cc = CashCentral.getInstance();
        	// Only SessionObjectCreateException reaches here; unchecked failures from
        	// createSessionObject pass through without touching the flag.
        	cc.clearAppServerOnlineFlag();
        	// Rethrown unchanged, so callers of every typed getter see the original exception.
        	throw scoe;
        }
    }

    /**
     * The static Class fields are kept; only the created objects are dropped.
     */
    public void clear() {
        synchronized (this.map) {
            this.map.clear();
        }
    }

    /**
     * Pattern shared by every getter below: the ternary resolves the home class once and stores it
     * in its static field, then the cached or newly created object is cast to the business
     * interface. A ClassCastException follows if the created object does not implement that
     * interface.
     */
    public OfflineSupportBusiness getOfflineSupport() throws SessionObjectCreateException {
        return (OfflineSupportBusiness) getBusinessObject(offlineSupportHomeClass == null ? offlineSupportHomeClass = classForName("com.calderex.rcms.cash.ejb.remote.OfflineSupportHome") : offlineSupportHomeClass);
    }

    public OpenTerminalServiceBusiness getOpenTerminalService() throws SessionObjectCreateException {
        return (OpenTerminalServiceBusiness) getBusinessObject(openTerminalServiceHomeClass == null ? openTerminalServiceHomeClass = classForName("com.calderex.rcms.cash.ejb.remote.OpenTerminalServiceHome") : openTerminalServiceHomeClass);
    }

    public OpenCashServiceBusiness getOpenCashService() throws SessionObjectCreateException {
        return (OpenCashServiceBusiness) getBusinessObject(openCashServiceHomeClass == null ? openCashServiceHomeClass = classForName("com.calderex.rcms.cash.ejb.remote.OpenCashServiceHome") : openCashServiceHomeClass);
    }

    public CashTransactionServiceBusiness getCashTransactionService() throws SessionObjectCreateException {
        return (CashTransactionServiceBusiness) getBusinessObject(cashTransactionServiceHomeClass == null ? cashTransactionServiceHomeClass = classForName("com.calderex.rcms.cash.ejb.remote.CashTransactionServiceHome") : cashTransactionServiceHomeClass);
    }

    public JournalServiceBusiness getJournalService() throws SessionObjectCreateException {
        return (JournalServiceBusiness) getBusinessObject(journalServiceHomeClass == null ? journalServiceHomeClass = classForName("com.calderex.rcms.cash.ejb.remote.JournalServiceHome") : journalServiceHomeClass);
    }

    public CashQueryServiceBusiness getCashQueryService() throws SessionObjectCreateException {
        return (CashQueryServiceBusiness) getBusinessObject(cashQueryServiceHomeClass == null ? cashQueryServiceHomeClass = classForName("com.calderex.rcms.cash.ejb.remote.CashQueryServiceHome") : cashQueryServiceHomeClass);
    }

    public CdmRegistersServiceBusiness getCdmRegistersService() throws SessionObjectCreateException {
        return (CdmRegistersServiceBusiness) getBusinessObject(cdmRegistersServiceHomeClass == null ? cdmRegistersServiceHomeClass = classForName("com.calderex.rcms.cash.ejb.remote.CdmRegistersServiceHome") : cdmRegistersServiceHomeClass);
    }

    public CloseAuxiliaryRegistersServiceBusiness getCloseAuxiliaryRegistersService() throws SessionObjectCreateException {
        return (CloseAuxiliaryRegistersServiceBusiness) getBusinessObject(closeAuxiliaryRegistersServiceHomeClass == null ? closeAuxiliaryRegistersServiceHomeClass = classForName("com.calderex.rcms.cash.ejb.remote.CloseAuxiliaryRegistersServiceHome") : closeAuxiliaryRegistersServiceHomeClass);
    }

    public CloseFeesServiceBusiness getCloseFeesService() throws SessionObjectCreateException {
        return (CloseFeesServiceBusiness) getBusinessObject(closeFeesServiceHomeClass == null ? closeFeesServiceHomeClass = classForName("com.calderex.rcms.cash.ejb.remote.CloseFeesServiceHome") : closeFeesServiceHomeClass);
    }

    public CloseCdmServiceBusiness getCloseCdmService() throws SessionObjectCreateException {
        return (CloseCdmServiceBusiness) getBusinessObject(closeCdmServiceHomeClass == null ? closeCdmServiceHomeClass = classForName("com.calderex.rcms.cash.ejb.remote.CloseCdmServiceHome") : closeCdmServiceHomeClass);
    }

    public InitialAmountCorrectionServiceBusiness getInitialAmountCorrectionService() throws SessionObjectCreateException {
        return (InitialAmountCorrectionServiceBusiness) getBusinessObject(initialAmountCorrectionServiceHomeClass == null ? initialAmountCorrectionServiceHomeClass = classForName("com.calderex.rcms.cash.ejb.remote.InitialAmountCorrectionServiceHome") : initialAmountCorrectionServiceHomeClass);
    }

    public CashSettlementServiceBusiness getCashSettlementService() throws SessionObjectCreateException {
        return (CashSettlementServiceBusiness) getBusinessObject(cashSettlementServiceHomeClass == null ? cashSettlementServiceHomeClass = classForName("com.calderex.rcms.cash.ejb.remote.CashSettlementServiceHome") : cashSettlementServiceHomeClass);
    }

    public CloseCashServiceBusiness getCloseCashService() throws SessionObjectCreateException {
        return (CloseCashServiceBusiness) getBusinessObject(closeCashServiceHomeClass == null ? closeCashServiceHomeClass = classForName("com.calderex.rcms.cash.ejb.remote.CloseCashServiceHome") : closeCashServiceHomeClass);
    }

    public MoneyLaunderingServiceBusiness getMoneyLaunderingService() throws SessionObjectCreateException {
        return (MoneyLaunderingServiceBusiness) getBusinessObject(moneyLaunderingServiceHomeClass == null ? moneyLaunderingServiceHomeClass = classForName("com.calderex.rcms.cash.ejb.remote.MoneyLaunderingServiceHome") : moneyLaunderingServiceHomeClass);
    }

    public TotalQueryServiceBusiness getTotalQueryService() throws SessionObjectCreateException {
        return (TotalQueryServiceBusiness) getBusinessObject(totalQueryServiceHomeClass == null ? totalQueryServiceHomeClass = classForName("com.calderex.rcms.cash.ejb.remote.TotalQueryServiceHome") : totalQueryServiceHomeClass);
    }

    public LoginServiceBusiness getLoginService() throws SessionObjectCreateException {
        // Unlike the other homes, this one is looked up under com.calderex.rcms.ejb.remote rather
        // than the cash sub-package, matching the LoginServiceBusiness import from
        // com.calderex.rcms.remote.
        return (LoginServiceBusiness) getBusinessObject(loginServiceHomeClass == null ? loginServiceHomeClass = classForName("com.calderex.rcms.ejb.remote.LoginServiceHome") : loginServiceHomeClass);
    }

    public SignatureServiceBusiness getSignatureService() throws SessionObjectCreateException {
        return (SignatureServiceBusiness) getBusinessObject(signatureServiceHomeClass == null ? signatureServiceHomeClass = classForName("com.calderex.rcms.cash.ejb.remote.SignatureServiceHome") : signatureServiceHomeClass);
    }

    public ExchangeQueryServiceBusiness getExchangeQueryService() throws SessionObjectCreateException {
        return (ExchangeQueryServiceBusiness) getBusinessObject(exchangeQueryServiceHomeClass == null ? exchangeQueryServiceHomeClass = classForName("com.calderex.rcms.cash.ejb.remote.ExchangeQueryServiceHome") : exchangeQueryServiceHomeClass);
    }

    public ExchangeRateServiceBusiness getExchangeRateService() throws SessionObjectCreateException {
        return (ExchangeRateServiceBusiness) getBusinessObject(exchangeRateServiceHomeClass == null ? exchangeRateServiceHomeClass = classForName("com.calderex.rcms.cash.ejb.remote.ExchangeRateServiceHome") : exchangeRateServiceHomeClass);
    }

    public ExchangeListServiceBusiness getExchangeListService() throws SessionObjectCreateException {
        return (ExchangeListServiceBusiness) getBusinessObject(exchangeListServiceHomeClass == null ? exchangeListServiceHomeClass = classForName("com.calderex.rcms.cash.ejb.remote.ExchangeListServiceHome") : exchangeListServiceHomeClass);
    }

    public ExchangeCrossRatesServiceBusiness getExchangeCrossRatesService() throws SessionObjectCreateException {
        return (ExchangeCrossRatesServiceBusiness) getBusinessObject(exchangeCrossRatesServiceHomeClass == null ? exchangeCrossRatesServiceHomeClass = classForName("com.calderex.rcms.cash.ejb.remote.ExchangeCrossRatesServiceHome") : exchangeCrossRatesServiceHomeClass);
    }

    public ExchangeOrderProcessingServiceBusiness getExchangeOrderProcessingService() throws SessionObjectCreateException {
        return (ExchangeOrderProcessingServiceBusiness) getBusinessObject(exchangeOrderProcessingServiceHomeClass == null ? exchangeOrderProcessingServiceHomeClass = classForName("com.calderex.rcms.cash.ejb.remote.ExchangeOrderProcessingServiceHome") : exchangeOrderProcessingServiceHomeClass);
    }

    public ExchangeServiceBusiness getExchangeService() throws SessionObjectCreateException {
        return (ExchangeServiceBusiness) getBusinessObject(exchangeServiceHomeClass == null ? exchangeServiceHomeClass = classForName("com.calderex.rcms.cash.ejb.remote.ExchangeServiceHome") : exchangeServiceHomeClass);
    }

    public ExchangeTravelerChequeStockServiceBusiness getExchangeTravelerChequeStockService() throws SessionObjectCreateException {
        return (ExchangeTravelerChequeStockServiceBusiness) getBusinessObject(exchangeTravelerChequeStockServiceHomeClass == null ? exchangeTravelerChequeStockServiceHomeClass = classForName("com.calderex.rcms.cash.ejb.remote.ExchangeTravelerChequeStockServiceHome") : exchangeTravelerChequeStockServiceHomeClass);
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked Error, so the getters need not
     * declare ClassNotFoundException. Because it runs before getBusinessObject, a missing home
     * class neither touches the cache nor clears the online flag. Its static field stays null, so
     * the next call tries again.
     */
    static Class classForName(String className) {
    	try {
    		// Loads and initialises the class through the loader that defined
    		// BusinessObjectFactory.
    		return Class.forName(className);
    	}
    	catch (ClassNotFoundException cnfex) {
    		throw new NoClassDefFoundError(cnfex.getMessage());
    	}
    }
}
