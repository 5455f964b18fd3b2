/*
 * Stands in for the branch's devices and their Jini infrastructure: runs the Jini
 * lookup service (reggie) at jini://127.0.0.1:4160 with multicast off, and registers
 * a simulated cash dispenser, passbook printer, card reader and signature pad in it.
 *
 * Start (Java 17 no longer has RMI activation, which reggie's classes name, so the
 * verification of the classes is turned off):
 *   java -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote -Djava.rmi.server.hostname=127.0.0.1
 *     -cp ... com.calderex.stubs.devicehost.DeviceHost
 * Settings (system properties), with their defaults:
 *   devicehost.port=4160                port of the lookup service
 *   devicehost.terminal=TELLER1         port entry (PortInfo) of every device
 *   devicehost.cdm.name=CDM1            name entry (Name) of the cash dispenser
 *   devicehost.cdm.cassettes=EUR:10:200:10,EUR:20:200:10,EUR:50:100:5,EUR:100:50:5
 *                                       cassettes, currency:note value:count:low threshold
 *   devicehost.cdm.recycler=false       whether the dispenser also takes notes in
 *   devicehost.cdm.deposit=1:2,2:1      notes put in at each deposit, cassette:count
 *   devicehost.cdm.maxBills=50          most notes per dispense
 *   devicehost.cdm.doorUnlocked=60      seconds the door stays unlocked once opened
 *   devicehost.msr.ISO1, .ISO2, .ISO3   track data of the card read by the card reader
 *   devicehost.printer.dir=printer      directory of the printed pages
 *   devicehost.printer.stripe           magnetic stripe data of the passbook
 */
package com.calderex.stubs.devicehost;

import com.calderex.jini.device.cdm.lookup.Ready;
import com.calderex.jini.device.lookup.DeviceStatus;
import com.calderex.jini.device.lookup.HostInfo;
import com.calderex.jini.device.lookup.On;
import com.calderex.jini.device.lookup.PortInfo;
import com.sun.jini.reggie.TransientRegistrarImpl;
import com.sun.jini.start.LifeCycle;

import java.io.File;
import java.net.NetworkInterface;
import java.util.UUID;

import net.jini.config.AbstractConfiguration;
import net.jini.config.Configuration;
import net.jini.config.ConfigurationException;
import net.jini.config.NoSuchEntryException;
import net.jini.core.discovery.LookupLocator;
import net.jini.core.entry.Entry;
import net.jini.core.lookup.ServiceID;
import net.jini.discovery.DiscoveryGroupManagement;
import net.jini.discovery.LookupDiscoveryManager;
import net.jini.jrmp.JrmpExporter;
import net.jini.lookup.JoinManager;
import net.jini.lookup.entry.Name;
import net.jini.lookup.entry.ServiceInfo;
import net.jini.lookup.entry.StatusType;

/**
 * The device host program.
 */
public class DeviceHost {
    /** The port of the lookup service. */
    static final int PORT = Integer.getInteger("devicehost.port", 4160).intValue();

    /** The address of the lookup service. */
    static final String LOCATOR = "jini://127.0.0.1:" + PORT;

    /**
     * The devices; held, as an exported object that nothing holds is unexported.
     */
    private static SimDevice[] devices;

    /**
     * The configuration of reggie and of the discovery: no groups, no multicast,
     * unicast discovery on 127.0.0.1 at the port, exports through JRMP (the Jini extensible
     * remote invocation of 2.2 does not run on Java 17).
     */
    private static final Configuration CONFIG = new AbstractConfiguration() {
        protected Object getEntryInternal(String component, String name, Class type, Object data)
            throws ConfigurationException {
            if (name.equals("initialMemberGroups") || name.equals("initialLookupGroups")) {
                return DiscoveryGroupManagement.NO_GROUPS;
            }
            if (name.equals("multicastInterfaces")) {
                return new NetworkInterface[0];
            }
            if (name.equals("initialUnicastDiscoveryPort")) {
                return new Primitive(new Integer(PORT));
            }
            if (name.equals("unicastDiscoveryHost")) {
                return "127.0.0.1";
            }
            if (name.equals("serverExporter")) {
                return new JrmpExporter();
            }
            throw new NoSuchEntryException(component + "." + name);
        }
    };

    public static void main(String[] args) throws Exception {
        try {
            start();
        }
        catch (Exception e) {
            // a device host that did not start ends, leaving nothing exported
            e.printStackTrace();
            System.exit(1);
        }
        synchronized (DeviceHost.class) {
            DeviceHost.class.wait();
        }
    }

    /**
     * Starts the lookup service and registers the devices.
     */
    private static void start() throws Exception {
        new TransientRegistrarImpl(CONFIG, new LifeCycle() {
            public boolean unregister(Object impl) {
                return true;
            }
        }) {
        };
        String terminal = System.getProperty("devicehost.terminal", "TELLER1");
        CashDispenser dispenser = new CashDispenser(System.getProperty("devicehost.cdm.name", "CDM1"),
            System.getProperty("devicehost.cdm.cassettes", "EUR:10:200:10,EUR:20:200:10,EUR:50:100:5,EUR:100:50:5"),
            System.getProperty("devicehost.cdm.deposit", "1:2,2:1"),
            Integer.getInteger("devicehost.cdm.maxBills", 50).intValue(),
            Integer.getInteger("devicehost.cdm.doorUnlocked", 60).intValue());
        CardReader reader = new CardReader("MSR1", new String[] { System.getProperty("devicehost.msr.ISO1"),
            System.getProperty("devicehost.msr.ISO2"), System.getProperty("devicehost.msr.ISO3") });
        PassbookPrinter printer = new PassbookPrinter("PRINTER1",
            new File(System.getProperty("devicehost.printer.dir", "printer")),
            System.getProperty("devicehost.printer.stripe"));
        SignaturePad pad = new SignaturePad("SCD1");
        devices = new SimDevice[] { dispenser, reader, printer, pad };

        LookupDiscoveryManager discovery = new LookupDiscoveryManager(DiscoveryGroupManagement.NO_GROUPS,
            new LookupLocator[] { new LookupLocator(LOCATOR) }, null, CONFIG);
        JoinManager[] joins = {
            join(Boolean.getBoolean("devicehost.cdm.recycler") ? new CashRecyclerProxy(dispenser)
                : new CashDispenserProxy(dispenser), dispenser, "Cash dispenser", terminal, discovery),
            join(new PassbookPrinterProxy(printer), printer, "Passbook printer", terminal, discovery),
            join(new CardReaderProxy(reader), reader, "Card reader", terminal, discovery),
            join(new SignaturePadProxy(pad), pad, "Signature pad", terminal, discovery) };
        for (int i = 0; i < joins.length; i++) {
            while (joins[i].getJoinSet().length == 0) {
                Thread.sleep(100);
            }
        }
        System.out.println("Device host ready at " + LOCATOR + ": " + dispenser.name + ", " + printer.name + ", "
            + reader.name + ", " + pad.name + " of " + terminal);
    }

    /**
     * Registers a device with its entries; its service ID follows from its name.
     */
    private static JoinManager join(DeviceProxy proxy, SimDevice device, String kind, String terminal,
        LookupDiscoveryManager discovery) throws Exception {
        Entry[] entries = {
            new Name(device.name),
            new ServiceInfo(kind, "Calderex device host", "Calderex device host", "1.0", "Simulated " + kind.toLowerCase(), device.name),
            new HostInfo(System.getProperty("java.rmi.server.hostname", "localhost"), null),
            new PortInfo(terminal),
            new On(Boolean.TRUE),
            new DeviceStatus(StatusType.NORMAL),
            new Ready(Boolean.TRUE) };
        if (!(device instanceof CashDispenser)) {
            Entry[] common = new Entry[entries.length - 1];
            System.arraycopy(entries, 0, common, 0, common.length);
            entries = common;
        }
        // a service ID is a version 4 UUID
        UUID id = UUID.nameUUIDFromBytes(("devicehost " + device.name).getBytes());
        return new JoinManager(proxy, entries, new ServiceID((id.getMostSignificantBits() & ~0xf000L) | 0x4000L,
            id.getLeastSignificantBits()), discovery, null);
    }
}
