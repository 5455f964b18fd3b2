/*
 * Caches one kind of exchange article set (currencies, bullions or traveler cheques) in a file
 * named after that type in the given directory. read and save use Java object streams to load and
 * store the ExchangeArticlesDTO. update asks the offline support service for changes since the
 * cached last-update time, and replaces the cache only when it gets a result. The three DTO
 * classes are looked up by name on first use and kept in static fields.
 */
package com.calderex.rcms.cash.offline;

import com.calderex.debug.Debug;
import com.calderex.ejb.SessionObjectCreateException;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.dto.ExchangeArticlesDTO;
import com.calderex.rcms.cash.remote.OfflineSupportBusiness;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.util.Date;

public class OfflineExchangeArticles {
	private static final String FILE_NAME_CURRENCIES = "currencies";
	private static final String FILE_NAME_BULLIONS = "bullions";
	private static final String FILE_NAME_CHEQUES = "cheques";
	private File file;
	private ExchangeArticlesDTO exchangeArticles;
	private Class articleType;

	public OfflineExchangeArticles(Class articleType, File dir) {
		this.articleType = articleType;
		// Classes are compared by identity. If articleType matches none of the three, file stays
		// null.
		if(articleType == (foreignCurrencyDTOClass == null ?  
			(foreignCurrencyDTOClass = loadClass("com.calderex.rcms.domain.dto.ForeignCurrencyDTO")) : foreignCurrencyDTOClass)) {
			file = new File(dir, FILE_NAME_CURRENCIES);
		} else if(articleType == (bullionDTOClass == null ? 
			(bullionDTOClass = loadClass("com.calderex.rcms.domain.dto.BullionDTO")) : bullionDTOClass)) {
			file = new File(dir, FILE_NAME_BULLIONS);
		} else if(articleType == (travelerChequeDTOClass == null ?
			(travelerChequeDTOClass = loadClass("com.calderex.rcms.domain.dto.TravelerChequeDTO")) : travelerChequeDTOClass)) {
			file = new File(dir, FILE_NAME_CHEQUES);
		}
	}
	
	public void read() throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
		try {
			exchangeArticles = (ExchangeArticlesDTO)ois.readObject();
		} finally {
			ois.close();
		}
	}

	public void save() throws IOException {
		// Overwrites any existing file with the current set, which may be null.
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
		try {
			oos.writeObject(exchangeArticles);
		} finally {
			oos.close();
		}
	}

	public void update() throws SessionObjectCreateException, RemoteException {
		OfflineSupportBusiness offlineSupport = CashCentral.getInstance().
			getBusinessObjectFactory().getOfflineSupport();
		// When nothing has been read or updated yet, the service is asked with a null last-update
		// time.
		Date lastUpdateTime = exchangeArticles != null ? 
			exchangeArticles.getLastUpdateTime() : null;
		Debug.debug("Receiving article update: " + articleType.getName());
		ExchangeArticlesDTO updatedArticles = offlineSupport.getExchangeArticles(articleType,
			lastUpdateTime);
		// A null reply means unchanged, so the cached set is kept.
		if(updatedArticles == null) {
			Debug.debug("Article unchanged: " + articleType.getName());
		} else {
			exchangeArticles = updatedArticles;
		}
	}
	
	public ExchangeArticlesDTO getExchangeArticles() {
		return exchangeArticles;
	}
	
    /**
     * Shared by all instances and filled the first time the constructor compares against each one.
     */
    static Class foreignCurrencyDTOClass;
    static Class bullionDTOClass;
    static Class travelerChequeDTOClass;
    
    static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch(ClassNotFoundException e) {
			// Turns the checked exception into an error so the lookup can sit inside the
			// constructor's conditions.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
