/*
 * Gives the cash client access to the passbook printer currently assigned by the device manager.
 * Every call first fetches and checks the assigned printer item, then either asks its
 * PassbookPrinterService for a command or runs a job. Session calls are wrapped in small Runnable
 * jobs that record their result or exception; processRemoteCallJob is handed the job and
 * processed() then returns or rethrows. A RemoteException marks the item stale with the device
 * manager and becomes a ConnectionLostException, while device errors become
 * DeviceDelegateExceptions with texts from the resource bundle.
 */
package com.calderex.rcms.cash.device.delegate;

import com.calderex.device.DeviceCommand;
import com.calderex.device.DeviceErrorException;
import com.calderex.device.DeviceException;
import com.calderex.device.NoHardwareException;
import com.calderex.device.printer.control.passbook.MSRFormat;
import com.calderex.device.printer.control.passbook.MSRReadResult;
import com.calderex.jini.device.DeviceSessionException;
import com.calderex.jini.device.printer.control.passbook.PassbookPrinterAttributes;
import com.calderex.jini.device.printer.control.passbook.PassbookPrinterCapabilities;
import com.calderex.jini.device.printer.control.passbook.PassbookPrinterService;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.device.discovery.AssignedPrinterItem;
import com.calderex.rcms.device.delegate.ConnectionLostException;
import com.calderex.rcms.device.delegate.DeviceDelegate;
import com.calderex.rcms.device.delegate.DeviceDelegateException;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ResourceBundle;

/**
 * Provides access to the passbook printer assigned by the cash device manager.
 */
public class PrinterDelegate extends DeviceDelegate {
    /**
     * Supplies the texts of the error messages thrown here, looked up by their "error." keys.
     */
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.device.delegate.Res");

    /**
     * Binds to the device manager held by the CashCentral instance; every printer item used here
     * comes from it.
     */
    public PrinterDelegate() {
        super(CashCentral.getInstance().getDeviceManager());
    }

    protected int getDeviceType() {
        return 1;
    }

    /**
     * Returns the item of the assigned printer after checking it.
     * @throws DeviceDelegateException
     */
    protected AssignedPrinterItem getAndCheckPrinterItem() throws DeviceDelegateException {
        // The item is fetched anew on every call, so a new assignment takes effect at once;
        // checkItem rejects it before use.
        AssignedPrinterItem item = deviceManager.getAssignedPrinter();
        checkItem(item);
        return item;
    }

    protected PassbookPrinterService getPrinterService() throws DeviceDelegateException {
        return getAndCheckPrinterItem().getPassbookPrinterService();
    }

    /**
     * Capabilities are read straight from the service, without a job or stale handling, unlike the
     * attribute read in isPassbookEmpty.
     */
    private PassbookPrinterCapabilities getCapabilities() throws DeviceDelegateException {
        return getPrinterService().getPassbookPrinterCapabilities();
    }

    /**
     * Prefers the device's own display message; only when it is null is the bundle text for the
     * operation used.
     */
    private String getErrorMessage(DeviceErrorException de, String defaultErrorMessage) {
        if (((DeviceException)de).getDisplayMessage() != null) {
            return ((DeviceException)de).getDisplayMessage();
        }
        return defaultErrorMessage;
    }

    /**
     * Claims the printer.
     * @throws DeviceDelegateException
     */
    public void claim() throws DeviceDelegateException {
        AssignedPrinterItem item = null;
        try {
            item = getAndCheckPrinterItem();
            ClaimJob job = new ClaimJob(item);
            processRemoteCallJob(item, job);
            // processed() rethrows a RemoteException or DeviceSessionException recorded by the
            // job; a false result is reported as the device being claimed already.
            if (!job.processed()) {
                throw new DeviceDelegateException(res.getString("error.deviceClaimed"));
            }
        } catch (RemoteException e) {
            // Marks the item stale with the device manager, then reports the lost connection to
            // the caller.
            deviceManager.setStale(item);
            throw new ConnectionLostException(e);
        } catch (DeviceSessionException e) {
            // A session error during the claim is reported with the generic message, keeping the
            // original as cause.
            throw new DeviceDelegateException(res.getString("error.unexpectedError"), e);
        }
    }

    /**
     * Releases the printer.
     */
    public void release() {
        // Uses the raw assigned item without checkItem, since release declares no exception:
        // nothing assigned or no open session means there is nothing to release.
        AssignedPrinterItem item = deviceManager.getAssignedPrinter();
        if (item == null || item.getSession() == null) {
            return;
        }
        try {
            ReleaseJob job = new ReleaseJob(item);
            processRemoteCallJob(item, job);
            // Called only to rethrow an error the job recorded; there is no result.
            job.processed();
        } catch (RemoteException e) {
            // Errors are swallowed here: a remote failure only marks the item stale, and session
            // or connection errors are dropped.
            deviceManager.setStale(item);
        } catch (DeviceSessionException e) {
            // do not report to central
        } catch (ConnectionLostException e) {
            // do not report to central
        }
    }

    /**
     * Returns whether the print head can be moved to a position.
     * @throws DeviceDelegateException
     */
    public boolean isCapAbsMove() throws DeviceDelegateException {
        return getCapabilities().isCapAbsMove();
    }

    /**
     * Returns whether the operator acknowledges each page.
     * @throws DeviceDelegateException
     */
    public boolean isCapAcknowledge() throws DeviceDelegateException {
        return getCapabilities().isCapAcknowledge();
    }

    /**
     * Returns whether the printer tells if no passbook is inserted.
     * @throws DeviceDelegateException
     */
    public boolean isPassbookEmptySupported() throws DeviceDelegateException {
        return getCapabilities().isCapPassbookEmpty();
    }

    /**
     * Returns whether no passbook is inserted.
     * @throws DeviceDelegateException
     */
    public boolean isPassbookEmpty() throws DeviceDelegateException {
        AssignedPrinterItem item = getAndCheckPrinterItem();
        try {
            GetAttributesJob job = new GetAttributesJob(item);
            processRemoteCallJob(item, job);
            // This job records only a RemoteException, so nothing else needs catching; the flag
            // comes from freshly fetched attributes.
            return job.processed().isPassbookEmpty();
        } catch (RemoteException e) {
            deviceManager.setStale(item);
            throw new ConnectionLostException(e);
        }
    }

    public DeviceCommand createInsertCommand(boolean passbook) throws DeviceDelegateException {
        return getPrinterService().createInsertCommand(passbook);
    }

    public DeviceCommand createPrintCommand(String text) throws DeviceDelegateException {
        return getPrinterService().createPrintCommand(text);
    }

    public DeviceCommand createAbsMoveCommand(BigDecimal x, BigDecimal y) throws DeviceDelegateException {
        return getPrinterService().createAbsMoveCommand(x, y);
    }

    public DeviceCommand createEjectCommand() throws DeviceDelegateException {
        return getPrinterService().createEjectCommand();
    }

    public DeviceCommand createResetCommand() throws DeviceDelegateException {
        return getPrinterService().createResetCommand();
    }

    public DeviceCommand createAcknowledgeCommand() throws DeviceDelegateException {
        return getPrinterService().createAcknowledgeCommand();
    }

    /**
     * Sets the characters per inch of the printer.
     * @throws DeviceDelegateException
     */
    public void setCpi(BigDecimal cpi) throws DeviceDelegateException {
        // Builds the command from the current service and runs it through execute, so a failure
        // carries the "error.printerError" text.
        execute(new DeviceCommand[] { getPrinterService().createSetCpiCommand(cpi) });
    }

    /**
     * Sets the lines per inch of the printer.
     * @throws DeviceDelegateException
     */
    public void setLpi(BigDecimal lpi) throws DeviceDelegateException {
        execute(new DeviceCommand[] { getPrinterService().createSetLpiCommand(lpi) });
    }

    /**
     * Executes the commands one after the other.
     * @throws DeviceDelegateException
     */
    public void execute(DeviceCommand[] commands) throws DeviceDelegateException {
        // The item is looked up once for the whole batch. Commands run in order and the first
        // failure throws, skipping the rest: for insert, print, eject, a failed print leaves eject
        // unrun.
        AssignedPrinterItem item = getAndCheckPrinterItem();
        for (int i = 0; i < commands.length; i++) {
            execute(item, commands[i], "error.printerError");
        }
    }

    /**
     * Reads the magnetic stripe of the inserted passbook.
     * @throws DeviceDelegateException
     */
    public MSRReadResult msrRead(MSRFormat format, BigDecimal stripPosition) throws DeviceDelegateException {
        AssignedPrinterItem item = getAndCheckPrinterItem();
        // The command is created from the same item it then runs on, rather than through
        // getPrinterService, which would fetch the item a second time; the command's result is
        // cast to MSRReadResult.
        return (MSRReadResult) execute(item, item.getPassbookPrinterService().createMSRReadCommand(format,
                stripPosition), "error.printerMsrError");
    }

    /**
     * Writes the magnetic stripe of the inserted passbook.
     * @throws DeviceDelegateException
     */
    public void msrWrite(String data, MSRFormat format, BigDecimal stripPosition) throws DeviceDelegateException {
        AssignedPrinterItem item = getAndCheckPrinterItem();
        execute(item, item.getPassbookPrinterService().createMSRWriteCommand(data, format, stripPosition),
                "error.printerMsrError");
    }

    /**
     * Shared by every command path: runs one command on the item and returns its result, turning
     * NoHardwareException into the not-available message and DeviceErrorException into the
     * device's text or the one under errorKey.
     */
    private Object execute(AssignedPrinterItem item, DeviceCommand command, String errorKey)
            throws DeviceDelegateException {
        try {
            return executeCommand(item, command);
        } catch (NoHardwareException e) {
            throw new DeviceDelegateException(res.getString("error.deviceNotAvailabe"), e);
        } catch (DeviceErrorException e) {
            throw new DeviceDelegateException(getErrorMessage(e, res.getString(errorKey)), e);
        }
    }

    /**
     * Records the outcome of claim(0) on the item's session for processed() to read after the job
     * has run; each run sets at most one of the two exceptions.
     */
    protected class ClaimJob implements Runnable {
        private AssignedPrinterItem item;
        private boolean claimed;
        private RemoteException re;
        private DeviceSessionException dse;

        protected ClaimJob(AssignedPrinterItem item) {
            this.item = item;
        }

        /**
         * A recorded RemoteException is thrown before a DeviceSessionException; with neither, the
         * claim result is returned, which stays false if run() was never executed.
         */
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
                claimed = item.getSession().claim(0);
            } catch (RemoteException e) {
                re = e;
            } catch (DeviceSessionException e) {
                dse = e;
            }
        }
    }

    /**
     * Same pattern as ClaimJob without a result: the release call's exceptions are stored for
     * processed() to rethrow.
     */
    protected class ReleaseJob implements Runnable {
        private AssignedPrinterItem item;
        private RemoteException re;
        private DeviceSessionException dse;

        protected ReleaseJob(AssignedPrinterItem item) {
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
     * Fetches the printer attributes through the service rather than the session; only a
     * RemoteException is recorded.
     */
    protected class GetAttributesJob implements Runnable {
        private AssignedPrinterItem item;
        private PassbookPrinterAttributes attributes;
        private RemoteException re;

        protected GetAttributesJob(AssignedPrinterItem item) {
            this.item = item;
        }

        protected PassbookPrinterAttributes processed() throws RemoteException {
            if (re != null) {
                throw re;
            }
            // Null if run() has not been executed.
            return attributes;
        }

        public void run() {
            try {
                attributes = item.getPassbookPrinterService().getPassbookPrinterAttributes();
            } catch (RemoteException e) {
                re = e;
            }
        }
    }
}
