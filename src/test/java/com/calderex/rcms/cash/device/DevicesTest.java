/*
 * Runs cash device jobs end to end against a device host process that is started once with a card
 * on its reader. The shared cash device manager is bound to that host with the TELLER1 terminal
 * templates, and each test then drives the dispenser, card reader, signature pad or printer
 * through its delegate. All tests share the static manager, host directory and module list. The
 * host's stock stays changed from one test to the next, so each test reads the stock it starts
 * from instead of assuming a value. One test builds its own pair of managers in a separate
 * directory to check that an assignment is restored.
 */
package com.calderex.rcms.cash.device;

import com.calderex.device.DeviceCommand;
import com.calderex.device.cdm.CDMDispenseException;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleIdentification;
import com.calderex.device.scd.data.SCDSignature;
import com.calderex.device.scd.data.SCDSignatureFactory;
import com.calderex.jini.device.DeviceService;
import com.calderex.jini.device.DeviceSession;
import com.calderex.jini.device.lookup.PortInfo;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.device.delegate.CdmDelegate;
import com.calderex.rcms.cash.device.delegate.PrinterDelegate;
import com.calderex.rcms.cash.device.delegate.ScdDelegate;
import com.calderex.rcms.cash.device.discovery.CashDeviceManager;
import com.calderex.rcms.cash.device.discovery.CashDispenserItem;
import com.calderex.rcms.device.delegate.DeviceDelegateException;
import com.calderex.rcms.device.delegate.MsrDelegate;
import com.calderex.stubs.devicehost.DeviceHostProcess;

import java.io.File;
import java.math.BigDecimal;
import java.util.Map;
import java.util.ResourceBundle;

import net.jini.core.entry.Entry;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Device jobs through the delegates against the device host, whose devices the
 * device manager finds through the lookup service and assigns by the terminal's
 * templates.
 */
public class DevicesTest {
    private static CashDeviceManager manager;

    private static File hostDir;

    /**
     * Keys of the dispenser's module mapping, read once for all tests; the tests use indexes 0 to
     * 3, so the dispenser needs at least four modules.
     */
    private static ModuleIdentification[] modules;

    @BeforeClass
    public static void findDevices() throws Exception {
        // The argument puts track ISO2 on the host's card reader, with the data that
        // cardReadReturnsTheTracksOfTheCard expects.
        hostDir = DeviceHostProcess.start(new String[] { "devicehost.msr.ISO2=4711000012345=2512" });
        manager = CashCentral.getInstance().getDeviceManager();
        // A single template, a PortInfo for TELLER1, is passed for each of the four template
        // arguments of init.
        Entry[][] terminal = { { new PortInfo("TELLER1") } };
        File offlineDir = new File(hostDir, "offline");
        offlineDir.mkdirs();
        manager.init(terminal, terminal, terminal, terminal, new Integer[1], new String[] { "CDM1" }, offlineDir);
        // For each device type, polls every 100 ms for up to 30 s until the type is assigned and
        // its item has a session. On timeout the assertion reports the ready flag, the item and
        // the devices found.
        for (int type = 0; type < CashDeviceManager.DEVICE_TYPE_COUNT; type++) {
            for (long end = System.currentTimeMillis() + 30000; !manager.isAssignmentReady(type)
                || manager.getAssignedDevice(type) == null || manager.getAssignedDevice(type).getSession() == null;) {
                Assert.assertTrue("device type " + type + " not assigned: ready " + manager.isAssignmentReady(type)
                    + ", item " + manager.getAssignedDevice(type) + ", found "
                    + manager.getDiscoverer().getDevicesSet(type), System.currentTimeMillis() < end);
                Thread.sleep(100);
            }
        }
        modules = (ModuleIdentification[]) ((Map) new CdmDelegate().getModuleMapping()).keySet().toArray(
            new ModuleIdentification[0]);
    }

    @Test
    public void dispenseLowersTheStockByTheMix() throws Exception {
        CdmDelegate cdm = new CdmDelegate();
        ModuleDenomination before = cdm.getStock();
        ModuleDenomination mix = cdm.getCdmService().createModuleDenomination();
        // Takes 3 notes from module 0 and 1 note from module 2; all other modules stay out of the
        // mix.
        mix.acc(modules[0], 3);
        mix.acc(modules[2], 1);
        CdmDelegate.DispenseResult result = cdm.dispense(null, mix, true);
        Assert.assertEquals(mix, result.getModuleDenomination());
        Assert.assertNull(result.getErrorMessage());
        ModuleDenomination after = cdm.getStock();
        for (int i = 0; i < modules.length; i++) {
            // Modules absent from the mix return null and count as 0. For example, module 0
            // holding 50 notes before must hold 47 after, while module 1 must be unchanged.
            int dispensed = mix.get(modules[i]) == null ? 0 : mix.get(modules[i]).intValue();
            Assert.assertEquals(before.get(modules[i]).intValue() - dispensed, after.get(modules[i]).intValue());
        }
    }

    @Test
    public void dispenseBeyondTheStockFailsAndDispensesNothing() throws Exception {
        CdmDelegate cdm = new CdmDelegate();
        ModuleDenomination before = cdm.getStock();
        ModuleDenomination mix = cdm.getCdmService().createModuleDenomination();
        // Asks for one note more than module 1 holds.
        mix.acc(modules[1], before.get(modules[1]).intValue() + 1);
        try {
            cdm.dispense(null, mix, true);
            Assert.fail("dispensed beyond the stock");
        }
        catch (DeviceDelegateException e) {
            // The delegate wraps the device failure, and its target must be the dispenser's own
            // dispense exception.
            Assert.assertTrue(e.getTargetException() instanceof CDMDispenseException);
        }
        // Equal stock shows that the failed job dispensed nothing, not even part of the mix.
        Assert.assertEquals(before, cdm.getStock());
    }

    @Test
    public void dispenseIsRefusedWhileAnotherSessionClaimsTheDispenser() throws Exception {
        // A second session on the assigned dispenser's service claims the device before the
        // delegate tries to use it.
        DeviceSession other = ((DeviceService) manager.getAssignedCashDispenser().getService()).createSession();
        Assert.assertTrue(other.claim(0));
        CdmDelegate cdm = new CdmDelegate();
        ModuleDenomination before = cdm.getStock();
        ModuleDenomination mix = cdm.getCdmService().createModuleDenomination();
        mix.acc(modules[0], 1);
        try {
            cdm.dispense(null, mix, true);
            Assert.fail("dispensed while claimed by another session");
        }
        catch (DeviceDelegateException e) {
            Assert.assertEquals(ResourceBundle.getBundle("com.calderex.rcms.cash.device.delegate.Res").getString(
                "error.deviceClaimed"), e.getMessage());
        }
        finally {
            // Released in finally so the dispenser is free for later tests even when an assertion
            // fails.
            other.release();
        }
        Assert.assertEquals(before, cdm.getStock());
    }

    @Test
    public void staleDeviceIsConnectedAgainWithANewSession() throws Exception {
        // The old session is kept so that a real reconnect can be told apart from the same session
        // being marked fresh again.
        DeviceSession session = manager.getAssignedCardDevice().getSession();
        manager.setStale(manager.getAssignedCardDevice());
        // Waits up to 10 s, polling every 50 ms, until the item is no longer stale and carries a
        // different session.
        for (long end = System.currentTimeMillis() + 10000; manager.getAssignedCardDevice().isStale()
            || session.equals(manager.getAssignedCardDevice().getSession());) {
            Assert.assertTrue("not connected again", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        // A successful read through the new session shows that the new connection works.
        Assert.assertEquals(1, new MsrDelegate(manager).read().getTracks().length);
    }

    @Test
    public void persistentAssignmentIsRestoredAtTheNextStart() throws Exception {
        // A directory of its own keeps this test's assignment apart from the shared manager's
        // offline directory.
        File offlineDir = new File(hostDir, "restart");
        offlineDir.mkdirs();
        CashDeviceManager first = new CashDeviceManager();
        // Null templates are passed, and the dispenser is then assigned by hand below.
        first.init(null, null, null, null, new Integer[0], null, offlineDir);
        // Waits with no time limit until the discoverer has found a dispenser.
        while (first.getDiscoverer().getDevices(CashDeviceManager.CASH_DISPENSER).length == 0) {
            Thread.sleep(50);
        }
        first.assignCashDispenser((CashDispenserItem) first.getDiscoverer().getDevices(
            CashDeviceManager.CASH_DISPENSER)[0], CashDeviceManager.CDM_PORT_CENTER);
        // Terminated before the second manager starts with the same directory.
        first.terminate();
        CashDeviceManager next = new CashDeviceManager();
        next.init(null, null, null, null, new Integer[0], null, offlineDir);
        for (long end = System.currentTimeMillis() + 10000; next.getAssignedCashDispenser() == null
            || next.getAssignedCashDispenser().getSession() == null;) {
            Assert.assertTrue("cash dispenser not restored", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        // The port selection must come back along with the device.
        Assert.assertEquals(CashDeviceManager.CDM_PORT_CENTER, next.getAssignedCashDispenser().getPortSelection());
        next.terminate();
    }

    @Test
    public void dispenseAllEmptiesTheCassette() throws Exception {
        CdmDelegate cdm = new CdmDelegate();
        // The count in module 3 before emptying it; the result's note count must equal it, and the
        // stock must then be 0.
        int count = cdm.getStock().get(modules[3]).intValue();
        CdmDelegate.DispenseAllResult result = cdm.dispenseAll(modules[3]);
        Assert.assertTrue(result.isComplete());
        Assert.assertEquals(count, result.getNoteCount());
        Assert.assertEquals(0, cdm.getStock().get(modules[3]).intValue());
    }

    @Test
    public void cardReadReturnsTheTracksOfTheCard() throws Exception {
        MsrDelegate.ReadResult result = new MsrDelegate(manager).read();
        Assert.assertEquals(1, result.getTracks().length);
        Assert.assertEquals("ISO2", result.getTracks()[0].getName());
        // The data record must be the track data given to the host at start.
        Assert.assertEquals("4711000012345=2512", new String(result.getDataRecords()[0]));
    }

    @Test
    public void captureReturnsASignatureThatCanBeStoredAsText() throws Exception {
        ScdDelegate.CaptureResult result = new ScdDelegate().capture();
        SCDSignature signature = result.getSignature();
        Assert.assertTrue(result.isCommitted());
        Assert.assertTrue(signature.getSCDPoints().length > 1);
        // The string form must survive a round trip: parsing it with the factory gives the same
        // string back, so a signature can be stored as text.
        Assert.assertEquals(signature.getStringRepresentation(),
            SCDSignatureFactory.createSCDSignature(signature.getStringRepresentation()).getStringRepresentation());
    }

    @Test
    public void printedPageAppearsInThePrintersFile() throws Exception {
        File printerDir = new File(hostDir, "printer");
        // Counts the page files already present. The host writes the new page under the next
        // number, so with 2 files the new page is 3.txt.
        int pages = printerDir.list().length;
        PrinterDelegate printer = new PrinterDelegate();
        printer.claim();
        try {
            // At 6 lines per inch, the absolute move to 0.5 gives the three line feeds that come
            // before the text on the expected page.
            printer.setLpi(new BigDecimal(6));
            printer.execute(new DeviceCommand[] { printer.createInsertCommand(false),
                printer.createAbsMoveCommand(new BigDecimal(0), new BigDecimal("0.5")),
                printer.createPrintCommand("Deposit 100.00"), printer.createEjectCommand() });
        }
        finally {
            // Released in finally so a failing job does not leave the printer claimed.
            printer.release();
        }
        // After the eject command the passbook slot must be empty.
        Assert.assertTrue(printer.isPassbookEmpty());
        File page = new File(printerDir, (pages + 1) + ".txt");
        Assert.assertEquals("\n\n\nDeposit 100.00", DeviceHostProcess.read(page));
    }
}
