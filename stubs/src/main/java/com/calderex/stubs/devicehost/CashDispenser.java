/*
 * Stands in for a cash dispenser (or cash recycler) with its Jini service: it keeps the
 * note count of each cassette and dispenses, empties, takes in (recycler), is filled
 * through its module information, resets, opens its door and raises its alarm.
 */
package com.calderex.stubs.devicehost;

import com.calderex.device.DeviceErrorException;
import com.calderex.device.DeviceResult;
import com.calderex.device.cdm.CDMDepositResult;
import com.calderex.device.cdm.CDMDispenseAllResult;
import com.calderex.device.cdm.CDMDispenseException;
import com.calderex.device.cdm.CDMDispenseResult;
import com.calderex.device.cdm.CDMOpenDoorResult;
import com.calderex.device.cdm.Currency;
import com.calderex.device.cdm.DefaultModuleDenomination;
import com.calderex.device.cdm.DefaultModuleMapping;
import com.calderex.device.cdm.Denomination;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleIdentification;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.device.cdm.Note;
import com.calderex.device.cdm.PortIdentification;
import com.calderex.jini.device.DeviceAttributes;
import com.calderex.jini.device.cdm.CashDispenserAttributes;
import com.calderex.jini.device.cdm.admin.LowThresholdsConfigEntry;
import com.calderex.jini.device.cdm.admin.ModuleInfoConfigEntry;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * A simulated cash dispenser with one port and a cassette per module.
 */
class CashDispenser extends SimDevice implements CashDispenserBackend {
    private static final long serialVersionUID = 1L;

    static final PortIdentification PORT = new PortIdentification("Port 1");

    private ModuleMapping moduleMapping = new DefaultModuleMapping();

    private ModuleDenomination stock = new DefaultModuleDenomination();

    private ModuleDenomination rejects = new DefaultModuleDenomination();

    private ModuleDenomination lowThresholds = new DefaultModuleDenomination();

    /** The notes put in at each deposit, per module. */
    private ModuleDenomination depositNotes = new DefaultModuleDenomination();

    private int maxBillsPerDispense;

    private int doorUnlockedSeconds;

    private boolean doorOpen;

    private boolean alarm;

    /**
     * Creates a dispenser.
     *
     * @param cassettes the cassettes, "currency:value:count[:low threshold]" separated by commas
     * @param depositNotes the notes put in at a deposit, "module:count" separated by commas
     */
    CashDispenser(String name, String cassettes, String depositNotes, int maxBillsPerDispense,
        int doorUnlockedSeconds) throws RemoteException {
        super(name);
        StringTokenizer tokens = new StringTokenizer(cassettes, ", ");
        for (int i = 1; tokens.hasMoreTokens(); i++) {
            String[] cassette = tokens.nextToken().split(":");
            ModuleIdentification module = new ModuleIdentification(i, "Cassette " + i);
            moduleMapping.put(module, new Note(new Currency(cassette[0], cassette[0]), new BigDecimal(cassette[1])));
            stock.acc(module, Integer.parseInt(cassette[2]));
            rejects.acc(module, 0);
            lowThresholds.acc(module, cassette.length > 3 ? Integer.parseInt(cassette[3]) : 0);
        }
        tokens = new StringTokenizer(depositNotes, ", ");
        while (tokens.hasMoreTokens()) {
            String[] notes = tokens.nextToken().split(":");
            this.depositNotes.acc(module(Integer.parseInt(notes[0])), Integer.parseInt(notes[1]));
        }
        this.maxBillsPerDispense = maxBillsPerDispense;
        this.doorUnlockedSeconds = doorUnlockedSeconds;
    }

    ModuleMapping getModuleMapping() {
        return moduleMapping;
    }

    int getMaxBillsPerDispense() {
        return maxBillsPerDispense;
    }

    public synchronized DeviceAttributes getAttributes() {
        return new Attributes(isClaimed(), moduleMapping, copy(stock), logical(moduleMapping, stock));
    }

    public long determineDispenseDelay(ModuleDenomination denomination) {
        // the simulated dispenser has no time lock
        return 0;
    }

    public synchronized LowThresholdsConfigEntry getLowThresholdsSettings() {
        return new LowThresholdsConfigEntry(copy(lowThresholds));
    }

    public synchronized ModuleInfoConfigEntry getModuleInfoSettings() {
        SortedMap moduleInfo = new TreeMap();
        for (Iterator it = ((Map) moduleMapping).keySet().iterator(); it.hasNext();) {
            ModuleIdentification module = (ModuleIdentification) it.next();
            moduleInfo.put(module, new ModuleInfo(stock.get(module).intValue(), rejects.get(module).intValue()));
        }
        return new ModuleInfoConfigEntry(moduleInfo);
    }

    public void setModuleInfo(SortedMap moduleInfo) {
        synchronized (this) {
            for (Iterator it = moduleInfo.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                if (moduleMapping.containsKey(entry.getKey())) {
                    ModuleInfo info = (ModuleInfo) entry.getValue();
                    stock.put(entry.getKey(), new Integer(info.getNoteCount()));
                    rejects.put(entry.getKey(), new Integer(info.getRejectCount()));
                }
            }
            System.out.println(name + ": filled, stock " + stock + ", rejects " + rejects);
        }
        attributesChanged("stock");
    }

    DeviceResult perform(Command command) throws DeviceErrorException {
        DeviceResult result;
        synchronized (this) {
            if (command.name.equals("dispense")) {
                result = dispense((PortIdentification) command.arguments[0], (ModuleDenomination) command.arguments[1]);
            }
            else if (command.name.equals("dispenseAll")) {
                checkPort((PortIdentification) command.arguments[0]);
                ModuleIdentification module = (ModuleIdentification) command.arguments[1];
                Integer count = stock.get(module);
                if (count == null) {
                    throw new DeviceErrorException("unknown module " + module);
                }
                stock.put(module, new Integer(0));
                result = new CDMDispenseAllResult(true, count.intValue());
            }
            else if (command.name.equals("deposit")) {
                checkPort((PortIdentification) command.arguments[0]);
                stock.accAll(depositNotes);
                result = new CDMDepositResult(copy(depositNotes));
            }
            else if (command.name.equals("reset")) {
                doorOpen = false;
                result = null;
            }
            else if (command.name.equals("openDoor")) {
                doorOpen = true;
                result = new CDMOpenDoorResult(0, doorUnlockedSeconds);
            }
            else if (command.name.equals("alarmTrigger") || command.name.equals("alarmClear")) {
                alarm = command.name.equals("alarmTrigger");
                result = null;
            }
            else {
                throw new DeviceErrorException("unknown command " + command.name);
            }
            System.out.println(name + ": stock " + stock + (doorOpen ? ", door open" : "") + (alarm ? ", alarm" : ""));
        }
        attributesChanged("stock");
        return result;
    }

    /**
     * Dispenses the notes if every module holds them; otherwise dispenses nothing.
     */
    private DeviceResult dispense(PortIdentification port, ModuleDenomination denomination)
        throws DeviceErrorException {
        checkPort(port);
        int total = 0;
        for (Iterator it = ((Map) denomination).entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Integer available = stock.get((ModuleIdentification) entry.getKey());
            int count = ((Number) entry.getValue()).intValue();
            if (available == null || count < 0 || count > available.intValue()) {
                throw new CDMDispenseException("not enough notes in " + entry.getKey(), new DefaultModuleDenomination());
            }
            total += count;
        }
        if (total > maxBillsPerDispense) {
            throw new CDMDispenseException("more than " + maxBillsPerDispense + " notes", new DefaultModuleDenomination());
        }
        ModuleDenomination dispensed = copy(denomination);
        for (Iterator it = ((Map) dispensed).entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            stock.acc((ModuleIdentification) entry.getKey(), -((Number) entry.getValue()).intValue());
        }
        return new CDMDispenseResult(dispensed);
    }

    private void checkPort(PortIdentification port) throws DeviceErrorException {
        if (!PORT.equals(port)) {
            throw new DeviceErrorException("unknown port " + port);
        }
    }

    private ModuleIdentification module(int number) {
        for (Iterator it = ((Map) moduleMapping).keySet().iterator(); it.hasNext();) {
            ModuleIdentification module = (ModuleIdentification) it.next();
            if (module.getNumber() == number) {
                return module;
            }
        }
        throw new IllegalArgumentException("no cassette " + number);
    }

    static ModuleDenomination copy(ModuleDenomination denomination) {
        ModuleDenomination copy = new DefaultModuleDenomination();
        copy.accAll(denomination);
        return copy;
    }

    /**
     * Converts notes per module into notes per note value.
     */
    static Denomination logical(ModuleMapping moduleMapping, ModuleDenomination denomination) {
        com.calderex.device.cdm.DefaultDenomination logical = new com.calderex.device.cdm.DefaultDenomination();
        for (Iterator it = ((Map) denomination).entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Note note = moduleMapping.get((ModuleIdentification) entry.getKey());
            Integer count = logical.get(note);
            logical.put(note, new Integer((count == null ? 0 : count.intValue()) + ((Number) entry.getValue()).intValue()));
        }
        return logical;
    }

    /**
     * The attributes of the dispenser. It is always ready and never locked.
     */
    static class Attributes implements CashDispenserAttributes {
        private static final long serialVersionUID = 1L;

        private boolean claimed;

        private ModuleMapping moduleMapping;

        private ModuleDenomination stock;

        private Denomination logicalStock;

        Attributes(boolean claimed, ModuleMapping moduleMapping, ModuleDenomination stock, Denomination logicalStock) {
            this.claimed = claimed;
            this.moduleMapping = moduleMapping;
            this.stock = stock;
            this.logicalStock = logicalStock;
        }

        public boolean isClaimed() {
            return claimed;
        }

        public ModuleMapping getModuleMapping() {
            return moduleMapping;
        }

        public ModuleDenomination getStock() {
            return stock;
        }

        public Denomination getLogicalStock() {
            return logicalStock;
        }

        public boolean isReady() {
            return true;
        }

        public boolean isLockedForExchange() {
            return false;
        }
    }
}
