/*
 * Wraps the assigned cash dispenser (CDM) so callers can read its attributes and settings, claim
 * and release its session, and run dispense, dispense-all, deposit, alarm, reset and open-door
 * commands, with device errors turned into DeviceDelegateException messages. Each operation starts
 * from getCdmItem, which pins the first item and session it sees and rejects later changes, and
 * usually also from checkCdmItem, which checks configuration, port and readiness. Remote calls on
 * the item go through small Runnable job classes that store their result or checked exception for
 * processed() to return or rethrow. A RemoteException marks the item stale in the device manager
 * and becomes a ConnectionLostException. Deposit, alarm, reset and open-door claim the session
 * before executing and release it in a finally block; dispense does so only when asked.
 */
package com.calderex.rcms.cash.device.delegate;

import com.calderex.device.DeviceCommand;
import com.calderex.device.DeviceErrorException;
import com.calderex.device.DeviceException;
import com.calderex.device.NoHardwareException;
import com.calderex.device.cdm.CDMDepositException;
import com.calderex.device.cdm.CDMDepositResult;
import com.calderex.device.cdm.CDMDispenseAllException;
import com.calderex.device.cdm.CDMDispenseAllResult;
import com.calderex.device.cdm.CDMDispenseException;
import com.calderex.device.cdm.CDMDispenseResult;
import com.calderex.device.cdm.CDMLockedForExchangeException;
import com.calderex.device.cdm.CDMOpenDoorResult;
import com.calderex.device.cdm.Denomination;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleIdentification;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.device.cdm.Note;
import com.calderex.jini.device.DeviceRequest;
import com.calderex.jini.device.DeviceSession;
import com.calderex.jini.device.DeviceSessionException;
import com.calderex.jini.device.alarm.AlarmService;
import com.calderex.jini.device.cdm.CashDispenserAttributes;
import com.calderex.jini.device.cdm.CashDispenserService;
import com.calderex.jini.device.cdm.CashRecyclerService;
import com.calderex.jini.device.cdm.admin.LowThresholdsConfigAdmin;
import com.calderex.jini.device.cdm.admin.ModuleInfoConfigAdmin;
import com.calderex.jini.device.cdm.admin.ModuleInfoConfigEntry;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.device.discovery.AssignedCashDispenserItem;
import com.calderex.rcms.device.delegate.ConnectionLostException;
import com.calderex.rcms.device.delegate.DeviceDelegate;
import com.calderex.rcms.device.delegate.DeviceDelegateException;
import com.calderex.rcms.device.delegate.RequestDelayedException;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Map;
import java.util.ResourceBundle;

import net.jini.admin.Administrable;

/**
 * Provides access to cash dispenser.
 * 
 * During one instance existing of the CdmDelegate instance are used first assigned item and session.
 * If in the middle of life time something changes, then exception is thrown 
 */
public class CdmDelegate extends DeviceDelegate {
    /**
     * Source of the localized texts used for the DeviceDelegateException messages thrown below,
     * looked up by key.
     */
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.device.delegate.Res");

    /**
     * First non-null item returned by the device manager during this delegate's life; set lazily
     * in getCdmItem and never cleared, so every later call is compared against it.
     */
    private AssignedCashDispenserItem firstItem;
    /**
     * First non-null session seen on the pinned item; it is only compared against when
     * sessionChangePossible is false.
     */
    private DeviceSession firstSession;

    /**
     * True with the no-argument constructor, so a new session on the same item is accepted; false
     * makes such a change raise ConnectionLostException.
     */
    private boolean sessionChangePossible = true;

    /**
     * Creates a delegate that tolerates a change of the device session.
     */
    public CdmDelegate(){        
        // The device manager comes from the CashCentral singleton, so that instance must exist
        // before any delegate is created.
        super(CashCentral.getInstance().getDeviceManager());
    }
    
    /**
     * Configure CDM delegate behavior. When set to false, a change of the session
     * of the assigned CDM causes a ConnectionLostException.
     * @param sessionChangePossible
     */
    public CdmDelegate(boolean sessionChangePossible){
        super(CashCentral.getInstance().getDeviceManager());      
        this.sessionChangePossible = sessionChangePossible;
    }

    protected int getDeviceType() {
        return 0;
    }

    /**
     * Returns item of assigned CDM.
     * If during life of delegate a different item is returned,
     * a DeviceDelegateException is thrown.
     * If during life of delegate the session of the item changes and session
     * change is not possible, a ConnectionLostException is thrown.
     * @throws DeviceDelegateException
     */
    protected AssignedCashDispenserItem getCdmItem() throws DeviceDelegateException {

        // The manager may return null when no CDM is assigned; then nothing is pinned and null
        // goes back to the caller.
        AssignedCashDispenserItem item = deviceManager.getAssignedCashDispenser();
        if (item != null) {
            // Sameness of the device is decided by the item's equals, so a second, unequal item
            // fails every later call with error.deviceChanged.
            if (firstItem == null) {
                firstItem = item;
            } else if (!item.equals(this.firstItem)) {
                throw new DeviceDelegateException(res.getString("error.deviceChanged"));
            }
            
            // A null session is tolerated and leaves firstSession unset, so the first later
            // non-null session becomes the reference.
            if (item.getSession() != null) {
                if (firstSession == null) {
                    firstSession = item.getSession();
                }else{
                    // With sessionChangePossible true the session is never compared, so a
                    // reconnect passes here silently.
                    if (!sessionChangePossible && !item.getSession().equals(this.firstSession)) {
                        throw new ConnectionLostException();
                    }
                }
            }
        }
        return item;
    }

    /**
     * Returns item of assigned CDM with some check.
     * @throws DeviceDelegateException
     */
    protected AssignedCashDispenserItem getAndCheckCdmItem() throws DeviceDelegateException {
        // Public getters and commands call this on every use, so the pin and the item's current
        // state are re-validated each time rather than cached.
        AssignedCashDispenserItem item = getCdmItem();
        checkCdmItem(item);
        return item;
    }

    /**
     * Checks if item has all required attributes according to the checkLevel.
     * @param aItem
     * @throws DeviceDelegateException
     */
    protected void checkCdmItem(AssignedCashDispenserItem aItem) throws DeviceDelegateException {
        // Rules tighten with checkLevel: from 1 the name and port must be configured, from 3 the
        // device must also be ready; the base checkItem runs between them. For example an unready
        // item passes at level 2 and fails at level 3 with error.deviceNotReady.
        if (checkLevel >= 1 && aItem != null && !aItem.isNameConfigured()) {
            throw new DeviceDelegateException(res.getString("error.cdmNotConfigured"));
        }
        super.checkItem(aItem);
        if (checkLevel >= 3 && !aItem.isReady()) {
            throw new DeviceDelegateException(res.getString("error.deviceNotReady"));
        }
        if (checkLevel >= 1 && aItem.getAssignedPort() == null) {
            throw new DeviceDelegateException(res.getString("error.cdmPortNotAssigned"));
        }
    }

    /**
     * Getting CDM service if required attributes are set.
     * @throws DeviceDelegateException
     */
    public CashDispenserService getCdmService() throws DeviceDelegateException {
        // Goes through the full check, so an unconfigured or portless CDM raises an exception
        // instead of yielding a service.
        return getAndCheckCdmItem().getCashDispenserService();
    }

    /**
     * 
     * @return name assigned to cdm
     * @throws DeviceDelegateException
     */
    public String getCdmName() throws DeviceDelegateException {
        return getAndCheckCdmItem().getName();
    }
    
    /**
     * 
     * @return model assigned to cdm
     * @throws DeviceDelegateException
     */
    public String getCdmModel() throws DeviceDelegateException {
        return getAndCheckCdmItem().getServiceModel();
    }
    
    /**
     * 
     * @return Low thresholds of cdm.
     * @throws DeviceDelegateException
     */
    public ModuleDenomination getLowThresholds() throws DeviceDelegateException {
        // The job reads thresholds through the service's admin object; a service that is not
        // Administrable or whose admin is not a LowThresholdsConfigAdmin yields null rather than
        // an error.
        final AssignedCashDispenserItem aItem = getAndCheckCdmItem();
        try {
            GetLowThresholdsJob job = new GetLowThresholdsJob(aItem);
            // The job is handed to processRemoteCallJob and its outcome read afterwards through
            // processed(), which rethrows a stored RemoteException into the catch below.
            processRemoteCallJob(aItem, job);
            return job.processed();
        } catch (RemoteException e) {
            // A failed remote call marks the item stale in the device manager before the lost
            // connection is reported.
            deviceManager.setStale(aItem);
            throw new ConnectionLostException(e);
        }
    }

    /**
     * Determines the dispense delay for the given module denomination. Uses the item's CDM.
     * @param md
     * @throws DeviceDelegateException
     */
    public long determineDispenseDelay(ModuleDenomination md) throws DeviceDelegateException {
        // Returns the remote service's answer for md unchanged.
        final AssignedCashDispenserItem aItem = getAndCheckCdmItem();
        try {
            DetermineDispenseDelayJob job = new DetermineDispenseDelayJob(aItem, md);
            processRemoteCallJob(aItem, job);
            return job.processed();
        } catch (RemoteException e) {
            deviceManager.setStale(aItem);
            throw new ConnectionLostException(e);
        }
    }


    /**
     * Returns the attributes of the assigned CDM.
     * @throws DeviceDelegateException
     */
    public CashDispenserAttributes getCdmAttributes() throws DeviceDelegateException {
        // Declared outside the try so the catch can pass it to setStale.
        AssignedCashDispenserItem aItem = null;
        try {
            aItem = getAndCheckCdmItem();
            return getCdmAttributes(aItem);
        } catch (RemoteException e) {
            deviceManager.setStale(aItem);
            throw new ConnectionLostException(e);
        }
    }

    /**
     * Returns the attributes of the given CDM.
     * @param devItem
     * @throws ConnectionLostException
     */
    protected CashDispenserAttributes getCdmAttributes(AssignedCashDispenserItem devItem) throws RemoteException, ConnectionLostException {
        // Unlike the public overload, this skips the pin and item checks and lets RemoteException
        // through, leaving stale handling to callers that already hold a checked item.
        final AssignedCashDispenserItem aItem = devItem;
        GetCdmAttributesJob job = new GetCdmAttributesJob(aItem);
        processRemoteCallJob(aItem, job);
        return job.processed();
    }

    /**
     * Returns maximal number of bills per request supported by device.
     * @throws DeviceDelegateException
     */
    public int getMaxBillsPerDispense() throws DeviceDelegateException {
        // Reads the capability from the service object directly, not through a remote-call job.
        return ((CashDispenserService) getAndCheckCdmItem().getService()).getDispenserCapabilities().getMaxBillsPerDispense();
    }

    /**
     * Is reset service supported by device.
     * @throws DeviceDelegateException
     */
    public boolean isResetSupported() throws DeviceDelegateException {
        return ((CashDispenserService) getAndCheckCdmItem().getService()).getDispenserCapabilities().isResetSupported();
    }

    /**
     * Is automatic door supported by device.
     * @throws DeviceDelegateException
     */
    public boolean isAutomaticDoorSupported() throws DeviceDelegateException {
        return ((CashDispenserService) getAndCheckCdmItem().getService()).getDispenserCapabilities().isAutomaticDoorSupported();
    }

    /**
     * Is alarm supported by device.
     * @throws DeviceDelegateException
     */
    public boolean isAlarmSupported() throws DeviceDelegateException {
        return getAndCheckCdmItem().isAlarmSupported();
    }

    /**
     * Returns module map of device. 
     * @throws DeviceDelegateException
     */
    public ModuleMapping getModuleMapping() throws DeviceDelegateException {
        // Fetches a fresh attribute snapshot on each call; neither the mapping nor the stock is
        // cached.
        return getCdmAttributes().getModuleMapping();
    }

    /**
     * Returns physical stock of device. 
     * @throws DeviceDelegateException
     */
    public ModuleDenomination getStock() throws DeviceDelegateException {
        // return physical stock
        // use getLogicalStock() to read logical stock
        return getCdmAttributes().getStock();
    }

    /**
     * Specifies if assigned CDM is a cash recycler.
     * @throws DeviceDelegateException
     */
    public boolean isRecycler() throws DeviceDelegateException {
        return getAndCheckCdmItem().isRecycler();
    }

    /**
     * Returns the value of the smallest note of the currency
     * configured in CASH settings.
     * 
     * @throws DeviceDelegateException
     */
    public BigDecimal getMinNoteValue() throws DeviceDelegateException {      
        // The logical stock is keyed by Note; a null map is reported as error.deviceNotReady.
        final Map stock = getCdmAttributes().getLogicalStock();
        if (stock == null) {
            throw new DeviceDelegateException(res.getString("error.deviceNotReady"));
        }
        // Only notes whose currency code equals the configured currency take part; all others are
        // skipped.
        String currency = CashCentral.getInstance().getCurrency();
        BigDecimal minNoteValue = null; 
        Note[] denominations = (Note[])stock.keySet().toArray(new Note[stock.size()]);
        for (int i = 0 ; i < denominations.length; i++) {
            if (currency.equals(denominations[i].getCurrency().getCode())
                && (minNoteValue == null 
                    || minNoteValue.compareTo(denominations[i].getValue()) == 1)) {
                minNoteValue = denominations[i].getValue(); 
                       
            }
        }
        // An empty stock or one without any note of the configured currency ends here, with the
        // currency code inserted into the message.
        if (minNoteValue == null) {
            throw new DeviceDelegateException(MessageFormat.format(
                    res.getString("error.cdmUnsupportedCurrency"), 
                    new Object[]{currency}));
        }
        return minNoteValue;
    }

    /**
     * Returns ModuleInfo settings. 
     * @throws DeviceDelegateException
     */
    public ModuleInfoConfigEntry getModuleInfoSettings() throws DeviceDelegateException {
        // Yields null when the service's admin is not a ModuleInfoConfigAdmin.
        final AssignedCashDispenserItem aItem = getAndCheckCdmItem();
        try {
            GetModuleInfoSettingsJob job = new GetModuleInfoSettingsJob(aItem);
            processRemoteCallJob(aItem, job);
            return job.processed();
        } catch (RemoteException e) {
            deviceManager.setStale(aItem);
            throw new ConnectionLostException(e);
        }
    }

    /**
     * Sets settings for ModuleInfo.
     * @param settings
     * @throws DeviceDelegateException
     */
    public void setModuleInfoSettings(ModuleInfoConfigEntry settings) throws DeviceDelegateException {
        // Does nothing on the device when its admin is not a ModuleInfoConfigAdmin; no error tells
        // the caller.
        final AssignedCashDispenserItem aItem = getAndCheckCdmItem();
        try {
            SetModuleInfoSettingsJob job = new SetModuleInfoSettingsJob(aItem, settings);
            processRemoteCallJob(aItem, job);
            job.processed();
        } catch (RemoteException e) {
            deviceManager.setStale(aItem);
            throw new ConnectionLostException(e);
        }
    }

    /**
     * Returns the display message for the given device exception.
     * @param de
     * @param defaultErrorMessage
     * @return Display message defined by the driver or the given default
     *              message (if driver didn't define any)
     */
    private String getErrorMessage(DeviceErrorException de, String defaultErrorMessage) {
         // The driver's display message wins; the bundle text is used only when it is null.
         if (((DeviceException)de).getDisplayMessage() != null) {
            return ((DeviceException)de).getDisplayMessage();
        }
        return defaultErrorMessage;
    }

    /**
     * Claims CDM.
     * @throws DeviceDelegateException
     */
    public void claim() throws DeviceDelegateException {
        AssignedCashDispenserItem item = null;
        try {
            item = getAndCheckCdmItem();
            // A refused claim comes back as false, not as an exception, and is reported as
            // error.deviceClaimed.
            if (!claim(item)) {
                throw new DeviceDelegateException(res.getString("error.deviceClaimed"));
            }
        } catch (RemoteException e) {
            deviceManager.setStale(item);
            throw new ConnectionLostException(e);
        } catch (DeviceSessionException e) {
            throw new DeviceDelegateException(res.getString("error.unexpectedError"), e);
        }
    }

    protected boolean claim(AssignedCashDispenserItem aItem) 
        throws ConnectionLostException, RemoteException, DeviceSessionException {
        // Performs no item checks; callers pass an item they have already checked.
        ClaimJob job = new ClaimJob(aItem);
        processRemoteCallJob(aItem, job);
        return job.processed();
    }

    /**
     * Releases CDM. 
     */
    public void release() {
        // Cleanup-friendly: every failure is swallowed and a remote failure only marks the item
        // stale. It uses getCdmItem without checkCdmItem, so release still runs for an item that
        // would fail configuration or readiness checks.
        try {
            AssignedCashDispenserItem aItem = getCdmItem();
            // No assigned CDM means there is nothing to release.
            if (aItem == null) {
                return;
            }
            try {
                release(aItem);
            } catch (RemoteException re) {
                deviceManager.setStale(aItem);
            } catch (DeviceSessionException e) {
                // do not report to central
            }
        } catch (DeviceDelegateException e) {
            // do not report to central
        }
    }

    /**
     * Releases CDM. 
     */
    protected void release(AssignedCashDispenserItem aItem) 
        throws RemoteException, DeviceSessionException, ConnectionLostException {
        // ReleaseJob returns without doing anything when the item has no session.
        ReleaseJob job = new ReleaseJob(aItem);
        processRemoteCallJob(aItem, job);
        job.processed();
    }
    
    /**
     * Dispenses bills without forced try-out.
     * 
     * @param deviceRequest The prepared request, or null to dispense the module denomination
     * @param md The Module Denomination to Dispense
     * @param claim The flag to claim or not to claim
     * @throws DeviceDelegateException
     */
    public DispenseResult dispense(
        DeviceRequest deviceRequest, 
        ModuleDenomination md, 
        boolean claim) 
    	throws DeviceDelegateException {
        // Same as the four-argument form with forceTryOut false.
        return dispense(deviceRequest, md, claim, false);
    }

    /**
     * Dispenses all notes from the selected module.
     * 
     * @param moduleID The module to empty
     * @throws DeviceDelegateException
     */
    public DispenseAllResult dispenseAll(ModuleIdentification moduleID) 
    	throws DeviceDelegateException {
        // Unlike dispense, this never claims or releases the session.
        AssignedCashDispenserItem item = null;
        try {
            item = getAndCheckCdmItem();

            // required for checking of other attributes during one instance
            getCdmAttributes(item);

            // Fetched after the attribute read so the same pinned item serves both the command and
            // the result.
            final CashDispenserService service = item.getCashDispenserService();

            DispenseAllResult result = new DispenseAllResult();
            try {
                // The command targets the item's assigned port and the given module.
                final CDMDispenseAllResult cdmResult = (CDMDispenseAllResult) executeCommand(
                        item,
                        service.createDispenseAllCommand(item.getAssignedPort(), moduleID)
                );
                result.complete = cdmResult.isComplete();
                result.noteCount = cdmResult.getNoteCount();
            } catch (CDMDispenseAllException ce) {
                // CDMDispenseAllException is a DeviceErrorException, so it is caught first for
                // partial handling. An exception reporting 12 notes gives noteCount 12, complete
                // false and the driver's message; with 0 or fewer notes it is thrown instead.
                if (ce.getNoteCount() <= 0) {
                    throw new DeviceDelegateException(
                        getErrorMessage(ce, res.getString("error.cdmDispenseError")), ce);
                }
                result.noteCount = ce.getNoteCount();
                result.complete = false;
                result.errorMessage = getErrorMessage(ce, res.getString("error.cdmDispenseError"));
            } catch (CDMLockedForExchangeException e) {
                throw new DeviceDelegateException(res.getString("error.cdmLockedForExchange"), e);
            } catch (NoHardwareException e) {
                throw new DeviceDelegateException(res.getString("error.deviceNotAvailabe"), e);
            } catch (DeviceErrorException de) {
                throw new DeviceDelegateException(
                    getErrorMessage(de, res.getString("error.cdmDispenseError")), de);
            }

            return result;
        } catch (RemoteException e) {
            deviceManager.setStale(item);
            throw new ConnectionLostException(e);
        }        
    }

    /**
     * Dispenses bills.
     * @param md Module denomination to dispense of.
     * @throws DeviceDelegateException
     */
    public DispenseResult dispense(
        DeviceRequest deviceRequest, 
        ModuleDenomination md,
        boolean claim,
        boolean forceTryOut) 
    throws DeviceDelegateException{
        final boolean cl = claim;
        // Set when the request is delayed so the finally block skips the release and the session
        // stays claimed.
        boolean delayed = false;
        final DeviceRequest dr = deviceRequest;
        AssignedCashDispenserItem aItem = null;
        try {
            // Without a prepared request the full check runs; with one, a failing check first
            // releases the session when claim is set, then rethrows.
            if (dr == null) {
                aItem = getAndCheckCdmItem();
            } else {
                aItem = getCdmItem();
                try {
                    checkCdmItem(aItem);
                } catch (DeviceDelegateException de) {
                    if (cl) {
                        try {
                            release(aItem);
                        } catch (RemoteException e) {
                            deviceManager.setStale(aItem);
                        } catch (DeviceSessionException e) {
                        }
                    }
                    throw de;
                }
                    
            }
            // The claim follows the check; a refusal throws outside the inner try, so no release
            // follows it.
            if (cl && !claim(aItem)) {
                throw new DeviceDelegateException(res.getString("error.deviceClaimed"));
            }

            // required for checking of other attributes during one instance
            final CashDispenserAttributes dcfg = getCdmAttributes(aItem);
            // The attributes read just above supply the module mapping used to convert
            // denominations.
            final CashDispenserService service = aItem.getCashDispenserService();

            DispenseResult result = new DispenseResult();
            try {
                final CDMDispenseResult cdmResult;
                // A null request builds a dispense command for md on the assigned port; otherwise
                // the prepared request runs as is and md and forceTryOut play no part.
                if (dr == null) {
                    cdmResult = (CDMDispenseResult) executeCommand(
                        aItem,
                        service.createDispenseCommand(
                                aItem.getAssignedPort(), md, forceTryOut));                
                } else {
                    cdmResult = (CDMDispenseResult)executeRequest(aItem, dr);
                }
                // Returns both the per-module denomination the device reports and its logical form
                // derived through the module mapping.
                result.moduleDenomination = cdmResult.getDenomination();
                result.denomination = service.convertToLogicalDenomination(
                        dcfg.getModuleMapping(), cdmResult.getDenomination());
            } catch (CDMDispenseException ce) {
                // A dispense failure that still moved notes becomes a partial result carrying the
                // moved notes and the driver's message; an empty denomination is thrown as an
                // error.
                if (!((Map)ce.getDenomination()).isEmpty()) {
                    result.moduleDenomination = ce.getDenomination();
                    result.denomination = service.convertToLogicalDenomination(
                            dcfg.getModuleMapping(), ce.getDenomination());
                    result.errorMessage = getErrorMessage(ce, res.getString("error.cdmDispenseError"));
                } else {
                    throw new DeviceDelegateException(getErrorMessage(ce, res.getString("error.cdmDispenseError")), ce);
                }
            } catch (CDMLockedForExchangeException e) {
                throw new DeviceDelegateException(res.getString("error.cdmLockedForExchange"), e);
            } catch (NoHardwareException e) {
                throw new DeviceDelegateException(res.getString("error.deviceNotAvailabe"), e);
            } catch (DeviceErrorException de) {
                throw new DeviceDelegateException(getErrorMessage(de, res.getString("error.cdmDispenseError")), de);
            } catch (RequestDelayedException rde) {
            	// Rethrown unchanged after setting the flag that keeps the finally block from
            	// releasing.
            	delayed = true;
            	throw rde;
            	
            } finally {
                // Release runs after success and after every thrown error except a delayed
                // request; release failures are swallowed so the dispense outcome still reaches
                // the caller.
                if (cl && !delayed) {
                    try {
                        release(aItem);
                    } catch (RemoteException e) {
                        deviceManager.setStale(aItem);
                    } catch (DeviceSessionException e) {
                    }
                }
            }
            return result;
        } catch (DeviceSessionException e) {
            // Raised by the session claim.
            throw new DeviceDelegateException(res.getString("error.unexpectedError"), e);
        } catch (RemoteException e) {
            deviceManager.setStale(aItem);
            throw new ConnectionLostException(e);
        }
    }

    /**
     * Deposits bills. Claims and releases device.
     * @throws DeviceDelegateException
     */
    public DepositResult deposit() throws DeviceDelegateException {
        AssignedCashDispenserItem aItem = null;
        try {
            aItem = getAndCheckCdmItem();
            // Unlike dispense, deposit always claims.
            if (!claim(aItem)) {
                throw new DeviceDelegateException(res.getString("error.deviceClaimed"));
            }

            // required for checking of other attributes during one instance
            final CashDispenserAttributes dcfg = getCdmAttributes(aItem);
            // Requires the assigned service to implement CashRecyclerService; otherwise the cast
            // throws ClassCastException.
            final CashRecyclerService service = (CashRecyclerService)aItem.getService();
            final DeviceCommand cmd = service.createDepositCommand(aItem.getAssignedPort());

            DepositResult result = new DepositResult();
            try {
                final CDMDepositResult cdmResult = (CDMDepositResult) executeCommand(aItem, cmd);
                // An empty deposit counts as an error, not a zero result; the finally block still
                // releases.
                if (!((Map)cdmResult.getDenomination()).isEmpty()) {
                    result.denomination = ((CashDispenserService)service).convertToLogicalDenomination(
                        dcfg.getModuleMapping(), cdmResult.getDenomination());
                    // The deposited module denomination is merged with accAll into the stock of
                    // the attribute snapshot, and that snapshot stock is returned; the device
                    // stock is not re-read.
                    dcfg.getStock().accAll(cdmResult.getDenomination());
                    result.stock = dcfg.getStock();
                } else {
                    throw new DeviceDelegateException(res.getString("error.cdmEmptyDeposit"));
                }
            } catch (CDMDepositException ce) {
                // CDMDepositException is a DeviceErrorException; a partial deposit is handled like
                // success plus the driver's message, while an empty one is thrown.
                if (!((Map)ce.getDenomination()).isEmpty()) {
                    result.denomination = ((CashDispenserService)service).convertToLogicalDenomination(
                        dcfg.getModuleMapping(), ce.getDenomination());
                    dcfg.getStock().accAll(ce.getDenomination());
                    result.stock = dcfg.getStock();
                    result.errorMessage = getErrorMessage(ce, res.getString("error.cdmDepositError"));
                } else {
                    throw new DeviceDelegateException(
                        getErrorMessage(ce, res.getString("error.cdmDepositError")), ce);
                }
            } catch (CDMLockedForExchangeException e) {
                throw new DeviceDelegateException(res.getString("error.cdmLockedForExchange"), e);
            } catch (NoHardwareException e) {
                throw new DeviceDelegateException(res.getString("error.deviceNotAvailabe"), e);
            } catch (DeviceErrorException de) {
                throw new DeviceDelegateException(getErrorMessage(de, res.getString("error.cdmDepositError")), de);
            } finally {
                try {
                    // Release runs on every outcome, including the empty-deposit error.
                    release(aItem);
                } catch (RemoteException e) {
                    deviceManager.setStale(aItem);
                } catch (DeviceSessionException e) {
                }
            }
            return result;
        } catch (DeviceSessionException e) {
            throw new DeviceDelegateException(res.getString("error.unexpectedError"), e);
        } catch (RemoteException e) {
            deviceManager.setStale(aItem);
            throw new ConnectionLostException(e);
        }
    }

    public void alarm(boolean turn) throws DeviceDelegateException {
        AssignedCashDispenserItem aItem = null;
        try {
            aItem = getAndCheckCdmItem();
            if (!claim(aItem)) {
                throw new DeviceDelegateException(res.getString("error.deviceClaimed"));
            }
            // Requires the assigned service to implement AlarmService; true builds a trigger
            // command, false a clear command.
            final AlarmService service = (AlarmService)aItem.getService();
            DeviceCommand cmd = null;
            if (turn) {
                cmd = service.createAlarmTriggerCommand();
            } else {
                cmd = service.createAlarmClearCommand();
            }

            try {
                // The command's result is ignored; only its exceptions matter.
                executeCommand(aItem, cmd);
            } catch (CDMLockedForExchangeException e) {
                throw new DeviceDelegateException(res.getString("error.cdmLockedForExchange"), e);
            } catch (NoHardwareException e) {
                throw new DeviceDelegateException(res.getString("error.deviceNotAvailabe"), e);
            } catch (DeviceErrorException de) {
                throw new DeviceDelegateException(getErrorMessage(de, res.getString("error.cdmAlarmError")), de);
            } finally {
                try {
                    release(aItem);
                } catch (RemoteException e) {
                    deviceManager.setStale(aItem);
                } catch (DeviceSessionException e) {
                    // do not report to central
                }
            }
        } catch (DeviceSessionException e) {
            throw new DeviceDelegateException(res.getString("error.unexpectedError"), e);
        } catch (RemoteException e) {
            deviceManager.setStale(aItem);
            throw new ConnectionLostException(e);
        }        
    }

    /**
     * Resets device. Claims and releases device.
     * @throws DeviceDelegateException
     */
    public void reset() throws DeviceDelegateException {
        AssignedCashDispenserItem aItem = null;
        try {
            aItem = getAndCheckCdmItem();
            if (!claim(aItem)) {
                throw new DeviceDelegateException(res.getString("error.deviceClaimed"));
            }
            // The reset command comes from the service cast to CashDispenserService.
            final DeviceCommand cmd = ((CashDispenserService)aItem.getService()).createResetCommand();
            try {
                executeCommand(aItem, cmd);
            } catch (CDMLockedForExchangeException e) {
                throw new DeviceDelegateException(res.getString("error.cdmLockedForExchange"), e);
            } catch (NoHardwareException e) {
                throw new DeviceDelegateException(res.getString("error.deviceNotAvailabe"), e);
            } catch (DeviceErrorException de) {
                throw new DeviceDelegateException(getErrorMessage(de, res.getString("error.cdmResetError")), de);
            } finally {
                try {
                    release(aItem);
                } catch (RemoteException e) {
                    deviceManager.setStale(aItem);
                } catch (DeviceSessionException e) {
                    // do not report to central
                }
            }
        } catch (DeviceSessionException e) {
            throw new DeviceDelegateException(res.getString("error.unexpectedError"), e);
        } catch (RemoteException e) {
            deviceManager.setStale(aItem);
            throw new ConnectionLostException(e);
        }        
    }

    public CDMOpenDoorResult openDoor() throws DeviceDelegateException {
        AssignedCashDispenserItem aItem = null;
        try {
            aItem = getAndCheckCdmItem();
            if (!claim(aItem)) {
                throw new DeviceDelegateException(res.getString("error.deviceClaimed"));
            }
            final DeviceCommand cmd = ((CashDispenserService)aItem.getService()).createOpenDoorCommand();

            try {
                // The result is returned from inside the try; the finally block still releases the
                // session before the return completes.
                return (CDMOpenDoorResult)executeCommand(aItem, cmd);
            } catch (CDMLockedForExchangeException e) {
                throw new DeviceDelegateException(res.getString("error.cdmLockedForExchange"), e);
            } catch (NoHardwareException e) {
                throw new DeviceDelegateException(res.getString("error.deviceNotAvailabe"), e);
            } catch (DeviceErrorException de) {
                throw new DeviceDelegateException(getErrorMessage(de, res.getString("error.cdmOpenDoorError")), de);
            } finally {
                try {
                    release(aItem);
                } catch (RemoteException e) {
                    deviceManager.setStale(aItem);
                } catch (DeviceSessionException e) {
                    // do not report to central
                }
            }
        } catch (DeviceSessionException e) {
            throw new DeviceDelegateException(res.getString("error.unexpectedError"), e);
        } catch (RemoteException e) {
            deviceManager.setStale(aItem);
            throw new ConnectionLostException(e);
        }
    }

    /**
     * This class contains result of module dispense.
     */
    public static class DispenseResult {
        /**
         * Fields are written directly by the enclosing delegate; denomination is the logical form,
         * moduleDenomination the per-module form reported by the device.
         */
        private Denomination denomination;
        private ModuleDenomination moduleDenomination;
        /**
         * Non-null only for a partial dispense, where the device moved notes and then failed.
         */
        private String errorMessage;

        public Denomination getDenomination() {
            return denomination;
        }

        public ModuleDenomination getModuleDenomination() {
            return moduleDenomination;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }


    /**
     * This class contains result of module dispenseAll.
     */
    public static class DispenseAllResult {
        /**
         * Filled from the device result, or on a partial failure from the exception with complete
         * set to false.
         */
        private int noteCount;
        private boolean complete;
        private String errorMessage;

        public int getNoteCount() {
            return noteCount;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public boolean isComplete() {
            return complete;
        }
    }


    /**
     * This class contains result of module deposit.
     */
    public static class DepositResult {
        /**
         * Logical form of the deposited notes and the snapshot stock after merging them in.
         */
        private Denomination denomination;
        private ModuleDenomination stock;
        /**
         * Non-null only for a partial deposit.
         */
        private String errorMessage;

        public Denomination getDenomination() {
            return denomination;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public ModuleDenomination getStock() {
            return stock;
        }
    }

    /**
     * Runnable.run cannot throw checked exceptions, so each job stores a RemoteException in re and
     * processed(), read after the job has run, rethrows it.
     */
    protected class GetLowThresholdsJob implements Runnable {
        private AssignedCashDispenserItem item;
        private ModuleDenomination lowThresholds;
        private RemoteException re;

        protected GetLowThresholdsJob(AssignedCashDispenserItem item) {
            this.item = item;
        }

        protected ModuleDenomination processed() throws RemoteException {
            if (re != null) {
                throw re;
            }
            return lowThresholds;
        }

        public void run() {
            try {
                final CashDispenserService devSrv = item.getCashDispenserService();
                // Leaves lowThresholds null when the service offers no threshold admin.
                if (devSrv instanceof Administrable && ((Administrable)devSrv).getAdmin() instanceof LowThresholdsConfigAdmin) {
                    lowThresholds = ((LowThresholdsConfigAdmin)((Administrable)devSrv).getAdmin()).getLowThresholdsSettings().lowThresholds;
                }
            } catch (RemoteException e) {
                re = e;
            }
        }
    }
 
    /**
     * Carries md into run and the service's delay back out through processed().
     */
    protected class DetermineDispenseDelayJob implements Runnable {
        private AssignedCashDispenserItem item;
        private ModuleDenomination md;
        private long delay;
        private RemoteException re;

        protected DetermineDispenseDelayJob(AssignedCashDispenserItem item, ModuleDenomination md) {
            this.item = item;
            this.md = md;
        }

        protected long processed() throws RemoteException {
            if (re != null) {
                throw re;
            }
            return delay;
        }

        public void run() {
            try {
                CashDispenserService devSrv = item.getCashDispenserService();
                delay = devSrv.determineDispenseDelay(md);
            } catch (RemoteException e) {
                re = e;
            }
        }
    }
 
    /**
     * Its result supplies the mapping and stock used by dispense, deposit and the stock getters.
     */
    protected class GetCdmAttributesJob implements Runnable {
        private AssignedCashDispenserItem item;
        private CashDispenserAttributes attributes;
        private RemoteException re;

        protected GetCdmAttributesJob(AssignedCashDispenserItem item) {
            this.item = item;
        }

        protected CashDispenserAttributes processed() throws RemoteException {
            if (re != null) {
                throw re;
            }
            return attributes;
        }

        public void run() {
            try {
                CashDispenserService devSrv = item.getCashDispenserService();
                attributes = devSrv.getCashDispenserAttributes();
            } catch (RemoteException e) {
                re = e;
            }
        }
    }
 
    /**
     * Holds both a RemoteException and a DeviceSessionException, rethrown by processed() in that
     * order.
     */
    protected class ClaimJob implements Runnable {
        private AssignedCashDispenserItem item;
        private boolean claimed;
        private RemoteException re;
        private DeviceSessionException dse;

        protected ClaimJob(AssignedCashDispenserItem item) {
            this.item = item;
        }

        protected boolean processed() throws RemoteException, DeviceSessionException {
            if (re != null) {
                throw re;
            }
            if (dse != null) {
                throw dse;
            }
            return claimed;
        }

        public void run() {
            try {
                // The session's own answer; false means the claim was refused, not failed.
                claimed = item.getSession().claim(0);
            } catch (RemoteException e) {
                re = e;
            } catch (DeviceSessionException e) {
                dse = e;
            }
        }
    }

    protected class ReleaseJob implements Runnable {
        private AssignedCashDispenserItem item;
        private RemoteException re;
        private DeviceSessionException dse;

        protected ReleaseJob(AssignedCashDispenserItem item) {
            this.item = item;
        }

        protected void processed() throws RemoteException, DeviceSessionException {
            if (re != null) {
                throw re;
            }
            if (dse != null) {
                throw dse;
            }
        }

        public void run() {
            // A missing session is not an error: nothing is stored and processed() returns
            // normally.
            if (item.getSession() == null) {
                return;
            }
            try {
                item.getSession().release();
            } catch (RemoteException e) {
                re = e;
            } catch (DeviceSessionException e) {
                dse = e;
            }
        }
    }

    /**
     * Fetches the module info settings through the service's admin object.
     */
    protected class GetModuleInfoSettingsJob implements Runnable {
        private AssignedCashDispenserItem item;
        private ModuleInfoConfigEntry settings;
        private RemoteException re;

        protected GetModuleInfoSettingsJob(AssignedCashDispenserItem item) {
            this.item = item;
        }

        protected ModuleInfoConfigEntry processed() throws RemoteException {
            if (re != null) {
                throw re;
            }
            return settings;
        }

        public void run() {
            try {
                final CashDispenserService devSrv = item.getCashDispenserService();
                // Leaves settings null when the admin is not a ModuleInfoConfigAdmin.
                if (devSrv instanceof Administrable && ((Administrable)devSrv).getAdmin() instanceof ModuleInfoConfigAdmin) {
                    settings = ((ModuleInfoConfigAdmin)((Administrable)devSrv).getAdmin()).getModuleInfoSettings();
                }
            } catch (RemoteException e) {
                re = e;
            }
        }
    }
 
    /**
     * Sends settings to the service's admin object.
     */
    protected class SetModuleInfoSettingsJob implements Runnable {
        private AssignedCashDispenserItem item;
        private ModuleInfoConfigEntry settings;
        private RemoteException re;

        protected SetModuleInfoSettingsJob(AssignedCashDispenserItem item, ModuleInfoConfigEntry settings) {
            this.item = item;
            this.settings = settings;
        }

        protected void processed() throws RemoteException {
            if (re != null) {
                throw re;
            }
        }

        public void run() {
            try {
                final CashDispenserService devSrv = item.getCashDispenserService();
                // Only settings.moduleInfo is sent, so settings must be non-null when the admin
                // supports module info.
                if (devSrv instanceof Administrable && ((Administrable)devSrv).getAdmin() instanceof ModuleInfoConfigAdmin) {
                    ((ModuleInfoConfigAdmin)((Administrable)devSrv).getAdmin()).setModuleInfo(settings.moduleInfo);
                }
            } catch (RemoteException e) {
                re = e;
            }
        }
    }
}
