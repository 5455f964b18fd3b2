/*
 * Starts a cash terminal's services in a fixed order through init() and then tracks the terminal's
 * connection state as one lazily created shared instance. Flags for the application server, the
 * host, user-requested offline mode, forced closing, a critical cash transaction and the offline
 * recorder's queue state are combined into one of three cash statuses, and listeners are told of
 * each change by property change events. Daemon threads do the background work: renewing a start
 * lock, polling the application server, reconnecting to the application server or host, and
 * pinging each assigned device type. Listeners added here are also added to the offline recorder,
 * so they can only be added after init has created it.
 */
package com.calderex.rcms.cash;

import com.calderex.debug.Debug;
import com.calderex.ejb.HomeFactory;
import com.calderex.rcms.cash.delegate.CashTransactionServiceDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.device.discovery.AssignedDeviceItem;
import com.calderex.rcms.cash.device.discovery.CashDeviceManager;
import com.calderex.rcms.cash.device.discovery.event.DeviceManagerEvent;
import com.calderex.rcms.cash.device.discovery.event.DeviceManagerListener;
import com.calderex.rcms.cash.offline.OfflineCashTransactionsManager;
import com.calderex.rcms.cash.offline.OfflineExchangeArticles;
import com.calderex.rcms.cash.offline.OfflineInvocationRecorder;
import com.calderex.rcms.cash.offline.OfflineParams;
import com.calderex.rcms.cash.offline.OfflineUserProfiles;
import com.calderex.rcms.cash.remote.TerminalNotConfiguredException;
import com.calderex.rcms.cash.transaction.TransactionConfig;
import com.calderex.rcms.cash.transaction.TransactionConfigException;
import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.domain.dto.CdmDTO;
import com.calderex.rcms.domain.dto.ServiceTemplateDTO;
import com.calderex.rcms.domain.dto.gen.CmsConfigDTOGen;
import com.calderex.rcms.domain.dto.gen.ServiceTemplateDTOGen;
import com.calderex.util.CodebaseServer;
import com.calderex.util.UUIDFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.naming.NamingException;

import net.jini.admin.Administrable;
import net.jini.core.entry.Entry;

/**
 * Class encapsulates business object factory, device manager,
 * offline transaction recorder, codebase server, etc.
 *
 */
public class CashCentral implements PropertyChangeListener {
	/**
	 * Names of the properties reported to listeners in the change events this class fires.
	 */
	public static final String PROPERTY_APP_SERVER_ONLINE = "appServerOnline";
	public static final String PROPERTY_HOST_ONLINE = "hostOnline";
	public static final String PROPERTY_CASH_STATUS = "cashStatus";
	public static final String PROPERTY_USER_NAME = "userName";
	public static final String PROPERTY_KS_USER_NAME = "ksUserName";
	public static final String PROPERTY_OPEN_STATE = "openState";
	public static final String PROPERTY_CRITICAL_TURNOVER = "criticalCashTransaction";
	public static final String PROPERTY_USER_CONFIRM = "userConfirm";
	public static final String PROPERTY_FORCED_CLOSING = "forcedClosing";

	/**
	 * Open states reuse the recorder's Integer constants, so getOpenState results can be compared
	 * against them with equals, as init does.
	 */
	public static final Integer OPEN_STATE_TERMINAL = OfflineInvocationRecorder.TERMINAL_OPEN;
	public static final Integer OPEN_STATE_CASH = OfflineInvocationRecorder.CASH_OPEN;

	// Cash statuses
	public static final int CASH_STATUS_ONLINE = 1;
	public static final int CASH_STATUS_OFFLINE = 2;
	public static final int CASH_STATUS_EMERGENCY = 3;

	// system properties
	private static final String SP_OFFLINE_DIR = "offline.dir";
	private static final String SP_TERMINAL_NAME = "terminal.name";
	private static final String SP_SERVER_POLLING_INTERVAL = "server.polling.interval";
	private static final String SP_SERVER_RECONNECT_TIMEOUT = "server.reconnect.timeout";
	private static final String SP_DEVICE_POLLING_INTERVAL = "device.polling.interval";
	private static final String SP_DEVICE_POLLING_TIMEOUT = "device.polling.timeout";
	private static final String SP_HOST_RECONNECT_TIMEOUT = "host.reconnect.timeout";

	/**
	 * Millisecond defaults kept when the matching system property is missing or not a number; a
	 * polling interval of zero or less makes that polling thread's run return without polling.
	 */
	private long serverPollingInterval = 6000L;
	private long serverReconnectTimeout = 6000L;
	private long hostReconnectTimeout = 30000L;
	private long devicePollingInterval = 6000L;
	private long devicePollingTimeout = 6000L;

	/**
	 * Single instance created on the first getInstance call.
	 */
	private static CashCentral instance;

	private String terminalName;
	private OfflineParams offlineParams;
	private File offlineDir;

	/**
	 * Both flags start true, so the first clear call counts as a change and starts a reconnect
	 * thread.
	 */
	private boolean appServerOnline = true;
	private boolean hostOnline = true;
	private int cashStatus = CASH_STATUS_ONLINE;

	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	private OfflineInvocationRecorder offlineInvocationRecorder;

	private String userName;

	private String ksUserName;

	private boolean userConfirm;

	private boolean userOffline;
	private boolean forcedClosing;

	private BusinessObjectFactory businessObjectFactory = new BusinessObjectFactory();
	private UUIDFactory uuidFactory;

	private CodebaseServer codebaseServer = new CodebaseServer();
	private CashDeviceManager deviceManager = new CashDeviceManager();

	/**
	 * One polling thread per device type, created at the end of initDeviceManger.
	 */
	private DevicePollingThread cdmPollingThread;
	private DevicePollingThread printerPollingThread;
	private DevicePollingThread msrPollingThread;
	private DevicePollingThread scdPollingThread;

	/**
	 * Created only when the configured forward mode is automatic; otherwise it stays null.
	 */
	private OfflineCashTransactionsManager offlineCashTransactionsManager;

	/**
	 * Replaced with a new thread each time the application server comes back online; the previous
	 * one is told to stop when it goes offline.
	 */
	private AppServerPollingThread appServerPollingThread;

	/**
	 * While non-null, the cash status cannot be online.
	 */
	private CashTransactionDTO criticalCashTransaction;

	/**
	 * Raw list guarded by synchronizing on the list itself in the add, remove and notify methods.
	 */
	private ArrayList fatalExceptionListeners = new ArrayList();

	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.Res");

	private OfflineUserProfiles offlineUserProfiles;

	private OfflineExchangeArticles offlineForeignCurrencies;
	private OfflineExchangeArticles offlineCheques;
	private OfflineExchangeArticles offlineBullions;

	/**
	 * The lock file's modification time is refreshed every 3000 ms; initStartLock treats a file
	 * modified less than 4000 ms ago as another running instance.
	 */
	private static final String START_LOCK_FILE_NAME = "start_lock";
	private static final long START_LOCK_RENEW_INTERVAL = 3000;

    private CashCentral() {
    }

    /**
     * Add fatal exception listener
     * @param l fatal exception listener
     */
	public void addFatalExceptionListener(FatalExceptionListener l) {
		// Holds the same lock that fatalException holds while notifying, so registration waits
		// until a running notification ends.
		synchronized(fatalExceptionListeners) {
			fatalExceptionListeners.add(l);
		}
	}

	/**
	 * Remove fatal exception listener.
	 * @param l fatal exception listener
	 */
	public void removeFatalExceptionListener(FatalExceptionListener l) {
		synchronized(fatalExceptionListeners) {
		    fatalExceptionListeners.remove(l);
		}
	}

	/**
	 * Called to inform all registered fatal exception listeners about fatal exception.
	 * @param e fatal exception
	 */
	public void fatalException(Throwable e) {
		// Each listener gets its own new event carrying this instance and the throwable; a
		// listener that adds or removes listeners on the same thread during the callback changes
		// the list under the running iterator, which the ArrayList iterator rejects on its next
		// step.
		synchronized(fatalExceptionListeners) {
			Iterator i = fatalExceptionListeners.iterator();

			while (i.hasNext()) {
				((FatalExceptionListener) i.next()).fatalExceptionOccurred(new FatalExceptionEvent(
						this, e));
			}
		}

	}

	public String getUserName() {
		return this.userName;
	}

	public String getKsUserName() {
		return ksUserName;
	}

	public boolean isUserConfirm() {
		return userConfirm;
	}

	/**
	 * Delegates to the recorder, so it is only usable after initTxRecorder has run.
	 */
	public Date getOpenCashTime() {
		return offlineInvocationRecorder.getOpenCashTime();
	}

	public Integer getOpenState() {
		return offlineInvocationRecorder.getOpenState();
	}

	/**
	 * The listener is added both here and on the recorder, so it also gets the recorder's events;
	 * offlineInvocationRecorder must already exist, which init ensures in initTxRecorder.
	 */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		propertyChangeSupport.addPropertyChangeListener(l);
		offlineInvocationRecorder.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		propertyChangeSupport.removePropertyChangeListener(l);
		offlineInvocationRecorder.removePropertyChangeListener(l);
	}

	public UUIDFactory getUUIDFactory() {
		return uuidFactory;
	}

	public BusinessObjectFactory getBusinessObjectFactory() {
		return businessObjectFactory;
	}

	public CashDeviceManager getDeviceManager() {
		return deviceManager;
	}

	public OfflineInvocationRecorder getOfflineInvocationRecorder() {
		return offlineInvocationRecorder;
	}

	public OfflineCashTransactionsManager getOfflineCashTransactionsManager() {
        return offlineCashTransactionsManager;
    }

	public OfflineUserProfiles getOfflineUserProfiles() {
		return offlineUserProfiles;
	}

	public OfflineExchangeArticles getOfflineForeignCurrencies() {
		return offlineForeignCurrencies;
	}

	public OfflineExchangeArticles getOfflineCheques() {
		return offlineCheques;
	}

	public OfflineExchangeArticles getOfflineBullions() {
		return offlineBullions;
	}

	/**
	 * The recorder reports changes of its queue's emptiness as queueEmpty, and each one recomputes
	 * the cash status; other properties are ignored here.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("queueEmpty")) {
			updateCashStatus();
		}
	}

    /**
     * Going offline is only accepted from the online status, while going back online is always
     * accepted; for example with cashStatus EMERGENCY, setUserOffline(true) returns without
     * changing anything.
     */
    public synchronized void setUserOffline(boolean userOffline) {
        if (this.userOffline != userOffline) {
            if (userOffline && cashStatus != CASH_STATUS_ONLINE) {
                // user can switch to offline only from online status
                return;
            }
            this.userOffline = userOffline;
            updateCashStatus();
        }
    }

	/**
	 * Only an actual change fires the event and recomputes the status; init sets this to true when
	 * the cash was opened on an earlier day.
	 */
	public synchronized void setForcedClosing(boolean forcedClosing) {
		if (this.forcedClosing != forcedClosing) {
			boolean value = this.forcedClosing;
			this.forcedClosing = forcedClosing;

			propertyChangeSupport.firePropertyChange(PROPERTY_FORCED_CLOSING, value, forcedClosing);

			updateCashStatus();
		}
	}

    public synchronized boolean isForcedClosing() {
        return forcedClosing;
    }

	public boolean isUserOffline() {
		return userOffline;
	}

	/**
	 * Online needs an empty queue, the application server and host both online, neither user flag
	 * set and no critical transaction. Otherwise an empty queue with the application server online
	 * gives offline, because at least one of the remaining conditions must then have failed. A
	 * non-empty queue or an offline application server gives emergency; for example an empty queue
	 * with the host down gives offline, and any pending queue entry gives emergency whatever the
	 * other flags are.
	 */
	private synchronized void updateCashStatus() {
		if (offlineInvocationRecorder.isQueueEmpty() && appServerOnline && hostOnline && !userOffline && !forcedClosing && criticalCashTransaction == null) {
			setCashStatus(CASH_STATUS_ONLINE);
		} else if (offlineInvocationRecorder.isQueueEmpty() && appServerOnline && (!hostOnline || userOffline || forcedClosing || criticalCashTransaction != null)) {
			setCashStatus(CASH_STATUS_OFFLINE);
		} else {
			setCashStatus(CASH_STATUS_EMERGENCY);
		}
	}

	/**
	 * PropertyChangeSupport fires nothing when old and new values are equal and non-null, so
	 * recomputing an unchanged status notifies no one.
	 */
	private synchronized void setCashStatus(int cashStatus) {
		int value = this.cashStatus;
		this.cashStatus = cashStatus;

		propertyChangeSupport.firePropertyChange(PROPERTY_CASH_STATUS, value, cashStatus);
	}

	public int getCashStatus() {
		return cashStatus;
	}

	/**
	 * Called by the polling and reconnect threads and by initialization whenever the application
	 * server cannot be reached.
	 */
	public void clearAppServerOnlineFlag() {
		setAppServerOnline(false);
	}

	public boolean isAppServerOnline() {
		return appServerOnline;
	}

	/**
	 * Compares by reference, so a different DTO object with the same content still fires and
	 * recomputes; setting null when it is already null does neither.
	 */
	private synchronized void setCriticalCashTransaction(CashTransactionDTO criticalCashTransactionDTO) {
		CashTransactionDTO value = this.criticalCashTransaction;
		this.criticalCashTransaction = criticalCashTransactionDTO;

		if (value != this.criticalCashTransaction) {
			propertyChangeSupport.firePropertyChange(PROPERTY_CRITICAL_TURNOVER, value, criticalCashTransaction);

			updateCashStatus();
		}
	}

	public CashTransactionDTO getCriticalCashTransaction() {
		return criticalCashTransaction;
	}

	public void clearCriticalCashTransaction() {
		setCriticalCashTransaction(null);
	}

	/**
	 * The event is fired unconditionally, but PropertyChangeSupport drops it when the value did
	 * not change. On true to false, the status is recomputed, the polling thread is told to stop,
	 * the business objects and home factory are cleared, and a reconnect thread is started. That
	 * thread later calls this with true, which starts a new polling thread and completes the
	 * cycle.
	 */
	private synchronized void setAppServerOnline(boolean appServerOnline) {
		boolean value = this.appServerOnline;
		this.appServerOnline = appServerOnline;

		propertyChangeSupport.firePropertyChange(PROPERTY_APP_SERVER_ONLINE, value, appServerOnline);

		if (value != appServerOnline) {
			updateCashStatus();

			if (!appServerOnline) {
				// terminate only sets a flag; when the polling thread itself caused this call, it
				// sees the flag right after and skips its sleep and loop.
				appServerPollingThread.terminate();
				businessObjectFactory.clear();

				try {
	                HomeFactory.getFactory().clear();
                } catch (NamingException e) {
                }

				new AppServerReconnectThread(this);
			} else {
				appServerPollingThread = new AppServerPollingThread(this);
			}
		}
	}

	public void clearHostOnlineFlag() {
		setHostOnline(false);
	}

	/**
	 * Only the change to false starts a HostReconnectThread; that thread is what sets the flag
	 * back to true once the host reports online.
	 */
	private synchronized void setHostOnline(boolean hostOnline) {
		boolean value = this.hostOnline;
		this.hostOnline = hostOnline;

		propertyChangeSupport.firePropertyChange(PROPERTY_HOST_ONLINE, value, hostOnline);

		if (value != hostOnline) {
			updateCashStatus();

			if (!hostOnline) {
				new HostReconnectThread(this);
			}
		}
	}

	public boolean isHostOnline() {
		return hostOnline;
	}

	public String getTerminalName() {
		return terminalName;
	}

	public Long getSkontroId() {
		return this.offlineInvocationRecorder.getSkontroId();
	}

	public String getCurrency() {
		return this.offlineInvocationRecorder.getCurrency();
	}

	public OfflineParams getOfflineParams() {
		return offlineParams;
	}

	public File getOfflineDir() {
		return offlineDir;
	}

	/**
	 * Each number is parsed on its own; Long.parseLong throws NumberFormatException for a null or
	 * malformed value, which is swallowed, so that one default stays in place.
	 */
	private void readSystemProperties() throws FatalInitException {
		if (System.getProperty(SP_OFFLINE_DIR) == null) {
			throw new FatalInitException(MessageFormat.format(res.getString("error.propertyNotSpecified"), new Object[] { SP_OFFLINE_DIR } ));
		}
		offlineDir = new File(System.getProperty(SP_OFFLINE_DIR));

		try {
		    serverPollingInterval = Long.parseLong(System.getProperty(SP_SERVER_POLLING_INTERVAL));
		} catch (Exception e) {}

		try {
		    serverReconnectTimeout = Long.parseLong(System.getProperty(SP_SERVER_RECONNECT_TIMEOUT));
		} catch (Exception e) {}

		try {
		    devicePollingInterval = Long.parseLong(System.getProperty(SP_DEVICE_POLLING_INTERVAL));
		} catch (Exception e) {}

		try {
		    devicePollingTimeout = Long.parseLong(System.getProperty(SP_DEVICE_POLLING_TIMEOUT));
		} catch (Exception e) {}

		try {
		    hostReconnectTimeout = Long.parseLong(System.getProperty(SP_HOST_RECONNECT_TIMEOUT));
		} catch (Exception e) {}
	}

	/**
	 * An existing directory is accepted as it is; mkdirs also creates missing parent directories.
	 */
	private void createOfflineDir() throws FatalInitException {
		if (!offlineDir.exists() && !offlineDir.mkdirs()) {
			throw new FatalInitException(MessageFormat.format(res.getString("error.cannotCreateOfflineDir"), new Object[] { offlineDir }));
		}
	}

	/**
	 * Class objects resolved by name the first time initOfflineParams runs and reused after that.
	 */
	private static Class foreignCurrencyDtoClass;

	private static Class travelerChequeDtoClass;

	private static Class bullionDtoClass;

	/**
	 * Reads the cached parameters and the three article lists from the offline directory, and with
	 * updateFromServer also refreshes them from the server and saves them. Without the update, any
	 * read failure is fatal. With it, a read failure is only logged and the server update decides
	 * the outcome.
	 */
	private void initOfflineParams(boolean updateFromServer) throws FatalInitException {
		offlineParams = new OfflineParams(offlineDir);
		// The ternary assigns the static field on first use; classForName turns a missing class
		// into NoClassDefFoundError.
		offlineForeignCurrencies = new OfflineExchangeArticles((foreignCurrencyDtoClass == null) ? foreignCurrencyDtoClass = classForName("com.calderex.rcms.domain.dto.ForeignCurrencyDTO") : foreignCurrencyDtoClass, offlineDir);
		offlineCheques = new OfflineExchangeArticles((travelerChequeDtoClass == null) ? travelerChequeDtoClass = classForName("com.calderex.rcms.domain.dto.TravelerChequeDTO") : travelerChequeDtoClass, offlineDir);
		offlineBullions = new OfflineExchangeArticles((bullionDtoClass == null) ? bullionDtoClass = classForName("com.calderex.rcms.domain.dto.BullionDTO") : bullionDtoClass, offlineDir);
		// Becomes true only if all four local reads succeed, which decides whether a later server
		// failure can fall back to local data.
		boolean readOk = false;

		Debug.debug("Reading offline parameters from file");
		try {
			offlineParams.read();
			offlineForeignCurrencies.read();
			offlineCheques.read();
			offlineBullions.read();
			readOk = true;
		} catch (Exception e) {
			if (!updateFromServer) {
				throw new FatalInitException(res.getString("error.cannotGetOfflineParams"), e);
			} else {
				Debug.exception(e);
			}
		}

		if (updateFromServer) {
			try {
				offlineParams.update();
				offlineForeignCurrencies.update();
				offlineCheques.update();
				offlineBullions.update();
				try {
					Debug.debug("Saving offline params to file");
					offlineParams.save();
					offlineForeignCurrencies.save();
					offlineCheques.save();
					offlineBullions.save();
				} catch (Exception e) {
					throw new FatalInitException(res.getString("error.cannotSaveOfflineParams"), e);
				}
			} catch (TerminalNotConfiguredException e) {
				throw new FatalInitException(res.getString("error.terminalNotConfigured"));
			} catch (Exception e) {
				// A RemoteException also marks the application server offline, which starts its
				// reconnect thread.
				if (e instanceof RemoteException) {
					clearAppServerOnlineFlag();
				}

				// Without a complete local read there is nothing to fall back on, so the update
				// failure becomes fatal.
				if (!readOk) {
					throw new FatalInitException(res.getString("error.cannotGetOfflineParams"), e);
				}

				Debug.exception(e);

				Debug.debug("Using old parameters");
				// Only offlineParams is read again; the article lists keep whatever the earlier
				// read or partial update left in them.
				try {
					offlineParams.read();
				} catch (Exception e2) {
					throw new FatalInitException(res.getString("error.cannotGetOfflineParams"), e2);
				}
			}
		}
	}

	/**
	 * With java.rmi.server.codebase unset, the server starts with its own settings. A codebase URL
	 * on this host with an empty or "/" path makes the server run on that URL's port, for example
	 * port 8085 gives "8085", and a URL without a port gives getPort() -1 and so "-1". Any other
	 * codebase makes the method return without starting the server.
	 */
	private void initCodebaseServer() throws FatalInitException {
		codebaseServer.addClassLoader(Thread.currentThread().getContextClassLoader());
		codebaseServer.setDebug(true);
		try {
			String sCodebase;
			if ((sCodebase = System.getProperty("java.rmi.server.codebase")) != null) {
				URL codebase = new URL(sCodebase);

				if ((codebase.getFile() == null || codebase.getFile().length() == 0 || "/"
						.equals(codebase.getFile()))
						&& InetAddress.getByName(codebase.getHost()).equals(
								InetAddress.getLocalHost())) {
					codebaseServer.setPorts(codebase.getPort() + "");
					codebaseServer.setControlCodebaseProperty(false);
				} else {
					return;
				}
			}
			codebaseServer.start();
		} catch (IOException e) {
			throw new FatalInitException(res.getString("error.cannotInitCodebaseServer"), e);
		}
	}

	/**
	 * Without terminal.name, the local host name is cut at its first dot, so "a.b.c" becomes "a";
	 * a name without a dot is used whole.
	 */
	private void initUUIDFactoryAndTerminalName() throws FatalInitException {
		try {
			uuidFactory = UUIDFactory.getFactory();
			if (System.getProperty(SP_TERMINAL_NAME) == null) {
				terminalName = InetAddress.getLocalHost().getHostName();
				int index = terminalName.indexOf(".");

				if (index != -1) {
					terminalName = terminalName.substring(0, index);
				}
			} else {
				terminalName = System.getProperty(SP_TERMINAL_NAME);
			}
		} catch (UnknownHostException e) {
			throw new FatalInitException(res.getString("error.terminalName"), e);
		}
	}

	private void initTransactionPrintoutConfig() throws FatalInitException {
	}

	/**
	 * Registering through addPropertyChangeListener makes the manager receive both this class's
	 * and the recorder's events; offlineParams must already be loaded.
	 */
	private void initOfflineCashTransactionsManager() {
		if (CmsConfigDTOGen.FORWARD_MODE_AUTOMATIC.equals(offlineParams.getCmsConfig().getForwardMode())) {
			offlineCashTransactionsManager = new OfflineCashTransactionsManager();
			addPropertyChangeListener(offlineCashTransactionsManager);
		}
	}

	/**
	 * Profiles are read from the same offline directory as the other cached data.
	 */
	private void initOfflineUserProfiles() {
		offlineUserProfiles = new OfflineUserProfiles(offlineDir);
		offlineUserProfiles.read();
	}

	/**
	 * Initialize all subservices.
	 * @throws FatalInitException in case of all critical subservice initialization errors
	 */
	public void init() throws FatalInitException {
		// The order matters: the offline directory must exist before the start lock and the files
		// are used, the recorder must exist before anything calls updateCashStatus, and the
		// polling thread must exist before clearAppServerOnlineFlag can tell it to stop.
		readSystemProperties();
		createOfflineDir();
		initStartLock();
		initTransactionConfig();
		initTransactionPrintoutConfig();
		initCodebaseServer();
		initUUIDFactoryAndTerminalName();
		initTxRecorder();

		appServerPollingThread = new AppServerPollingThread(this);

		// Only checkCriticalCashTransaction throws ServerFailureException here; in that case the
		// application server is marked offline and the parameters come from local files alone.
		try {
			checkCriticalCashTransaction();
			initOfflineParams(true);
		} catch (ServerFailureException e) {
			clearAppServerOnlineFlag();
			Debug.exception(e);
			initOfflineParams(false);
		}
		// The device manager and the transactions manager both read offlineParams, so they follow
		// initOfflineParams.
		initDeviceManger();
		offlineInvocationRecorder.startProcessing();
		initOfflineCashTransactionsManager();
		initOfflineUserProfiles();

		// Compares only the day of the month: a cash opened on the 14th and started again on the
		// 15th forces closing, while the same day number in another month does not.
		if (OPEN_STATE_CASH.equals(getOpenState())) {
			Calendar cOpenCash = Calendar.getInstance();
			cOpenCash.setTime(getOpenCashTime());

			int iOpenCashDay = cOpenCash.get(Calendar.DAY_OF_MONTH);

			cOpenCash.setTime(new Date());

			if (iOpenCashDay != cOpenCash.get(Calendar.DAY_OF_MONTH)) {
				setForcedClosing(true);
			}
		}
	}

    /**
     * Daemon thread that rewrites the lock file with the current time every
     * START_LOCK_RENEW_INTERVAL, refreshing its modification time until the JVM exits; write
     * errors are logged and the loop goes on.
     */
    private static class StartLockThread extends Thread {
        private File lock;
        private final CashCentral cashCentral;

        private StartLockThread(CashCentral cashCentral) {
            this.cashCentral = cashCentral;

            lock = new File(cashCentral.offlineDir, START_LOCK_FILE_NAME);
            setDaemon(true);
            start();
        }

        /* (non-Javadoc)
         * @see java.lang.Runnable#run()
         */
        public void run() {
            while (true) {
            	try {
                    ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(lock));
                    oos.writeLong(System.currentTimeMillis());
                    oos.close();
                } catch (IOException e) {
                	Debug.exception(e);
                }
                try {
                	sleep(START_LOCK_RENEW_INTERVAL);
                } catch (InterruptedException e1) {
                }
            }
        }
    }

    /**
     * lastModified returns 0 for a missing file, which is accepted. The limit is 3000*4/3 = 4000
     * ms: a file touched 2500 ms ago means another instance is renewing it and startup fails,
     * while one touched 5000 ms ago is taken over. deleteOnExit removes the file when the JVM
     * exits normally.
     */
    private void initStartLock() throws FatalInitException {
		try {
            File lock = new File(offlineDir, START_LOCK_FILE_NAME);
            long lockTime = lock.lastModified();

            if (lockTime != 0 && (System.currentTimeMillis() - lockTime < START_LOCK_RENEW_INTERVAL*4/3)) {
            	throw new FatalInitException(res.getString("error.alreadyStarted"));
            } else {
            	lock.createNewFile();
            	lock.deleteOnExit();

            	new StartLockThread(this);
            }
        } catch (IOException e) {
        	e.printStackTrace();
        }
	}

	/**
	 * getInstance loads the transaction configuration; a configuration error becomes fatal for
	 * startup.
	 */
	private void initTransactionConfig() throws FatalInitException {
		try {
			TransactionConfig.getInstance();
		} catch (TransactionConfigException e) {
			throw new FatalInitException(res.getString("error.cannotReadCashTransactionConfig"), e);
		}
	}

	/**
	 * Collects the CDM ports from the CDM service templates and the ids of the configured CDMs,
	 * then initializes the device manager with the deserialized template entries for each device
	 * type. The thread's priority is lowered during initialization and restored in the finally
	 * block even if initialization fails.
	 */
	private void initDeviceManger() throws FatalInitException {
		ServiceTemplateDTO[] cdmTemplates = offlineParams.getServiceTemplates(ServiceTemplateDTOGen.SERVICE_TYPE_CDM);
		Integer[] cdmPorts = new Integer[cdmTemplates.length];

		for (int i = 0; i < cdmTemplates.length; i++) {
			cdmPorts[i] = cdmTemplates[i].getCdmPort();
		}

		CdmDTO[] cdms = offlineParams.getCdms();
		String[] cdmIds = new String[cdms.length];

		for (int i = 0; i < cdms.length; i++) {
			cdmIds[i] = cdms[i].getId();
		}

		Thread current = Thread.currentThread();
		int priority = current.getPriority();
		current.setPriority(Thread.MIN_PRIORITY);

		try {
			deviceManager.init(createTemplateEntries(ServiceTemplateDTOGen.SERVICE_TYPE_CDM),
							   createTemplateEntries(ServiceTemplateDTOGen.SERVICE_TYPE_PRINTER),
				 			   createTemplateEntries(ServiceTemplateDTOGen.SERVICE_TYPE_MSR),
							   createTemplateEntries(ServiceTemplateDTOGen.SERVICE_TYPE_SCD),
							   cdmPorts,
							   cdmIds,
							   offlineDir);
		} catch (Exception e) {
			throw new FatalInitException(res.getString("error.cannotInitDeviceManager"), e);
		} finally {
			current.setPriority(priority);
		}

		// The listener only logs; on assignment changes the device item may be null, which logs an
		// empty host name.
		deviceManager.addDeviceManagerListener(new DeviceManagerListener() {
			public void deviceItemChanged(DeviceManagerEvent event) {
				Debug.debug("device item changed " + event.getDeviceType() + " " + event.getDeviceItem().getQualifiedHostName());
            }

            public void assignmentChanged(DeviceManagerEvent event) {
            	Debug.debug("assignment changed " + event.getDeviceType() + " " + (event.getDeviceItem() != null ? event.getDeviceItem().getQualifiedHostName() : ""));
            }
		});

		// device types: 0 = CDM, 1 = printer, 2 = MSR, 3 = SCD
		cdmPollingThread = new DevicePollingThread(this, 0);
		printerPollingThread = new DevicePollingThread(this, 1);
		msrPollingThread = new DevicePollingThread(this, 2);
		scdPollingThread = new DevicePollingThread(this, 3);
	}

	/**
	 * Each template's attribute bytes hold a Java-serialized Entry[]; when the type has no
	 * templates, null is returned instead of an empty array.
	 */
	private Entry[][] createTemplateEntries(Integer serviceType) throws IOException, ClassNotFoundException {
		ServiceTemplateDTO[] templatesDTO = offlineParams.getServiceTemplates(serviceType);

		Entry[][] entries = new Entry[templatesDTO.length][];

		for (int i = 0; i < templatesDTO.length; i++) {
			entries[i] = (Entry[]) new ObjectInputStream(new ByteArrayInputStream(templatesDTO[i].getAttributeSetTemplates())).readObject();
		}

		return entries.length == 0 ? null : entries;
	}

	/**
	 * setQueueLock gets this instance as the lock object. Because addPropertyChangeListener also
	 * registers with the recorder, the recorder is added to both listener lists, and this instance
	 * listens to the recorder for queueEmpty.
	 */
	private void initTxRecorder() throws FatalInitException {
		offlineInvocationRecorder = new OfflineInvocationRecorder(offlineDir);
		offlineInvocationRecorder.setQueueLock(this);

		addPropertyChangeListener(offlineInvocationRecorder);
		offlineInvocationRecorder.addPropertyChangeListener(this);

		try {
			offlineInvocationRecorder.read();
		} catch (Exception e) {
			throw new FatalInitException(res.getString("error.cannotReadOfflineTransactions"), e);
		}
	}

	/**
	 * Terminates all subservices
	 */
	public void terminate() {
		deviceManager.terminate();
	}

	/**
	 * @return singleton instance
	 */
	public static CashCentral getInstance() {
		if (instance == null) {
			instance = new CashCentral();
		}

		return instance;
	}

	/**
	 * Sets user name. Fires property change event
	 * @param userName the userName to set
	 */
	public synchronized void setUserName(String userName) {
		String value = this.userName;
		this.userName = userName;

		propertyChangeSupport.firePropertyChange(PROPERTY_USER_NAME, value, userName);
	}

	/**
	 * Sets user confirm. Fires property change event
	 * @param userConfirm user confirmation
	 */
	public synchronized void setUserConfirm(boolean userConfirm) {
		boolean value = this.userConfirm;
		this.userConfirm = userConfirm;

		propertyChangeSupport.firePropertyChange(PROPERTY_USER_CONFIRM, value, userConfirm);
	}

	/**
	 * Sets kasse user name. Fires property change event
	 * @param ksUserName the ksUserName to set
	 */
	public synchronized void setKsUserName(String ksUserName) {
		String value = this.ksUserName;
		this.ksUserName = ksUserName;

		propertyChangeSupport.firePropertyChange(PROPERTY_KS_USER_NAME, value, ksUserName);
	}

	/**
	 * The fetch runs while holding the delegate's transaction lock; its result, possibly null,
	 * replaces the current critical transaction and recomputes the status if it differs.
	 */
	private void checkCriticalCashTransaction() throws ServerFailureException {
    	CashTransactionServiceDelegate delegate = new CashTransactionServiceDelegate();

    	synchronized (delegate.getTransactionLock()) {
    	    setCriticalCashTransaction(delegate.getCriticalCashTransaction());
	    }
    }

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError with the same message, so
	 * callers need no handler.
	 */
	static Class classForName(String className) {
		try {
	        return Class.forName(className);
        } catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
        }
	}

	/**
	 * Loops until the host reports online. While the application server is offline it waits 2000
	 * ms per round. Once the server is online it checks the critical transaction the first time
	 * only, then waits hostReconnectTimeout before each query. Any throwable marks the application
	 * server offline and the loop continues; on success the host flag is set back to true.
	 */
	private static class HostReconnectThread extends Thread {
    	private final CashCentral cashCentral;

        private HostReconnectThread(CashCentral cashCentral) {
			this.cashCentral = cashCentral;
        	setDaemon(true);
        	Debug.debug("HostReconnectThread started");
            start();
        }

    	/* (non-Javadoc)
    	 * @see java.lang.Runnable#run()
    	 */
    	public void run() {
    	    boolean ok = false;
    	    boolean init = false;

    		while (!ok) {
    			try {
	        		if (!cashCentral.isAppServerOnline()) {
	        			Thread.sleep(2000);
            		} else {
            			if (!init) {
			                cashCentral.checkCriticalCashTransaction();
			                init = true;
            			}

            			Thread.sleep(cashCentral.hostReconnectTimeout);

            			ok = cashCentral.businessObjectFactory.getOfflineSupport().isHostOnline();
            		}
            	} catch (Throwable e) {
            		cashCentral.clearAppServerOnlineFlag();
            		Debug.exception(e);
	            }
	        }

	        cashCentral.setHostOnline(true);

	        Debug.debug("HostReconnectThread exited");
    	}
    }

	/**
	 * Every serverReconnectTimeout it pings the database and checks the critical transaction; a
	 * failure clears the home factory and retries. On success setAppServerOnline(true) starts a
	 * new polling thread.
	 */
	private static class AppServerReconnectThread extends Thread {
		private boolean terminated;
    	private final CashCentral cashCentral;

        private AppServerReconnectThread(CashCentral cashCentral) {
			this.cashCentral = cashCentral;
        	setDaemon(true);
        	Debug.debug("AppServerReconnectThread started");
        	start();
        }

    	/* (non-Javadoc)
    	 * @see java.lang.Runnable#run()
    	 */
    	public void run() {
    	    boolean ok = false;

    		while (!ok) {
    			try {
	        		Thread.sleep(cashCentral.serverReconnectTimeout);
	        		cashCentral.businessObjectFactory.getOfflineSupport().pingDB();
	        		cashCentral.checkCriticalCashTransaction();
	        		ok = true;
            	} catch (Throwable e) {
            		Debug.exception(e);
            		try {
			            HomeFactory.getFactory().clear();
		            } catch (NamingException e1) {
		            }
	            }
	        }

	        cashCentral.setAppServerOnline(true);

	        Debug.debug("AppServerReconnectThread exited");
    	}
    }

	/**
	 * With an interval of zero or less, run logs and exits at once. Otherwise it pings until
	 * terminated. A ping failure while running clears the online flag, and setAppServerOnline then
	 * terminates this same thread, so it skips the sleep and exits in that pass.
	 */
	private static class AppServerPollingThread extends Thread {
		private boolean terminated;
    	private final CashCentral cashCentral;

        private AppServerPollingThread(CashCentral cashCentral) {
			this.cashCentral = cashCentral;
        	setDaemon(true);
        	Debug.debug("AppServerPollingThread started");
        	start();
        }

        private void terminate() {
        	terminated = true;
        }

    	/* (non-Javadoc)
    	 * @see java.lang.Runnable#run()
    	 */
    	public void run() {
    	    if (cashCentral.serverPollingInterval > 0) {
		        while (!terminated) {
	    			try {
	                    cashCentral.businessObjectFactory.getOfflineSupport().pingDB();
	                } catch (Throwable e) {
	                    if (!terminated) {
	                        Debug.exception(e);

	                        cashCentral.clearAppServerOnlineFlag();
	                    }
	                }

			        if (!terminated) {
			            try {
	                        Thread.sleep(cashCentral.serverPollingInterval);
			            } catch (InterruptedException e) {
	                    }
			        }
	            }
	        }
	        Debug.debug("AppServerPollingThread exited");
    	}
    }

	/**
	 * Inner class created through cashCentral.new; ok becomes true only if getAdmin returns
	 * without throwing, and the polling thread reads it after joining.
	 */
	private class DevicePingJob implements Runnable {
	    private Administrable service;
	    private boolean ok;

	    private DevicePingJob(Administrable service) {
	        this.service = service;
	    }

	    /* (non-Javadoc)
        * @see java.lang.Runnable#run()
        */
        public void run() {
            try {
                service.getAdmin();
            	ok = true;
            } catch (Throwable e) {
            }
        }
	}

    /**
     * With an interval of zero or less, the thread does nothing. Each round pings an assigned,
     * non-stale, Administrable service in its own thread and waits up to devicePollingTimeout. If
     * the ping has not succeeded by then, the device is marked stale; for example, with a 6000 ms
     * timeout a getAdmin that takes 8000 ms marks it stale. join only stops waiting, so a hung
     * ping thread keeps running. Interrupts are swallowed, and an interrupt during join skips the
     * rest of that round.
     */
    private static class DevicePollingThread extends Thread {
    	private int deviceType;
    	private final CashCentral cashCentral;

        private DevicePollingThread(CashCentral cashCentral, int deviceType) {
			this.cashCentral = cashCentral;
        	this.deviceType = deviceType;
        	setDaemon(true);
        	start();
        }

    	public void run() {
    	    if (cashCentral.devicePollingInterval > 0) {
		        while (true) {
		    		try {
                		AssignedDeviceItem assignedDevice = cashCentral.deviceManager.getAssignedDevice(deviceType);

                		if (assignedDevice != null && !assignedDevice.isStale()) {
                			if (assignedDevice.getService() instanceof Administrable) {
                	            DevicePingJob job = cashCentral.new DevicePingJob((Administrable) assignedDevice.getService());
                	            Thread jobThread = new Thread(job);
                	            jobThread.start();
                	            jobThread.join(cashCentral.devicePollingTimeout);

                	            if (!job.ok) {
                	            	cashCentral.deviceManager.setStale(assignedDevice);
                	            }
                			}
                        }

                        Thread.sleep(cashCentral.devicePollingInterval);
                    } catch (InterruptedException e) {
                    }
                }
    	    }
        }
    }
}
