/*
 * Represents a cash dispenser once it is assigned. It copies the port descriptions and the
 * recycler and alarm flags from a discovered item, tracks the ready and locked-for-exchange states
 * from attribute updates, and resolves the chosen port selection to a port of the live service.
 * The constructor and setDeviceItem both recompute nameConfigured against the configured name set,
 * and a null set counts every name as configured.
 */
package com.calderex.rcms.cash.device.discovery;

import com.calderex.device.cdm.PortIdentification;
import com.calderex.jini.device.DeviceAttributes;
import com.calderex.jini.device.cdm.CashDispenserAttributes;
import com.calderex.jini.device.cdm.CashDispenserService;

import java.util.Set;

class MutableAssignedCashDispenserItemImpl extends MutableAssignedDeviceItemImpl implements AssignedCashDispenserItem, InternalCashDispenserItem {
    private static final long serialVersionUID = 1L;

    /**
     * Filled by copyFrom, which the base constructor calls before this class's constructor body
     * runs, so these fields must not get initializers: initializers would run after super() and
     * overwrite the copied values.
     */
    String[] ports;
    boolean recycler;
    boolean alarm;
    boolean ready;
    boolean lockedForExchange;
    boolean nameConfigured;

    Integer portSelection;
    /**
     * Transient, so a deserialized copy has a null set, and its next setDeviceItem then marks
     * every name as configured.
     */
    transient Set   configuredNames;
    transient Integer defaultPortSelection;

    MutableAssignedCashDispenserItemImpl(InternalCashDispenserItem cashItem, Integer portSelect, Set names) {
        super(cashItem);
        portSelection=portSelect;
        configuredNames=names;
        if (names!=null) {
            // If the name is null, nameConfigured keeps its default false.
            if (name!=null) nameConfigured=names.contains(name);
        }
        else nameConfigured=true;
        defaultPortSelection=cashItem.getDefaultPortSelection();
    }

    void copyFrom(InternalDeviceItem deviceItem) {
        if (!(deviceItem instanceof CashDispenserItem)) throw new IllegalArgumentException("illegal deviceItem type");

        super.copyFrom(deviceItem);
        ports=((CashDispenserItem)deviceItem).getPorts();
        recycler=((CashDispenserItem)deviceItem).isRecycler();
        alarm=((CashDispenserItem)deviceItem).isAlarmSupported();
    }

    public boolean setAttributes(DeviceAttributes attrs) {
        if (!(attrs instanceof CashDispenserAttributes)) throw new IllegalArgumentException("illegal attrs type");

        boolean result=super.setAttributes(attrs);

        boolean pReady=ready;
        boolean pLockedForExchange=lockedForExchange;
        ready=((CashDispenserAttributes)attrs).isReady();
        lockedForExchange=((CashDispenserAttributes)attrs).isLockedForExchange();

        // Returns true if the base reported a change or either flag flipped; for example, ready
        // going from false to true with an unchanged lock and claim gives true.
        return result || (pReady!=ready || pLockedForExchange!=lockedForExchange);
    }

    public boolean setDeviceItem(InternalDeviceItem deviceItem) {
        if (deviceItem!=null) {
            super.setDeviceItem(deviceItem);

            if (configuredNames!=null) {
                // A null name leaves nameConfigured at its previous value.
                if (name!=null) nameConfigured=configuredNames.contains(name);
            }
            else nameConfigured=true;

            defaultPortSelection=((InternalCashDispenserItem)deviceItem).getDefaultPortSelection();
        }
        else {
            // When the device is gone, defaultPortSelection keeps its last value while the base
            // resets its runtime state.
            super.setDeviceItem(null);

            nameConfigured=true;
        }
        return true;
    }

    public String[] getPorts() {
        return ports;
    }

    public boolean isRecycler() {
        return recycler;
    }

    public boolean isAlarmSupported() {
        return alarm;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isLockedForExchange() {
        return lockedForExchange;
    }

    public boolean isNameConfigured() {
        return nameConfigured;
    }

    /**
     * Counts left, right and center over the service's port array. Left and right need at least
     * two ports; center needs an odd count (with 3 ports, 3>>1 is 1, the middle one; with 2 ports
     * the result is null). A null selection maps only a single-port device. Any other selection
     * value, or a missing service, gives null.
     */
    public PortIdentification getAssignedPort() {
        if (service!=null) {
            PortIdentification[] ports=((CashDispenserService)service).getPorts();

            if (CashDeviceManager.CDM_PORT_LEFT.equals(portSelection)) {
                return ports.length>1?ports[0]:null;
            }
            else if (CashDeviceManager.CDM_PORT_RIGHT.equals(portSelection)) {
                return ports.length>1?ports[ports.length-1]:null;
            }
            else if (CashDeviceManager.CDM_PORT_CENTER.equals(portSelection)) {
                return (ports.length&1)!=0?ports[ports.length>>1]:null;
            }
            else if (portSelection==null) return (ports.length==1)?ports[0]:null;
        }
        return null;
    }

    boolean setPortSelection(Integer newPortSelection) {
        Integer oldPortSelection=portSelection;
        portSelection=newPortSelection;
        // Reference comparison first, then equals, so two distinct Integer objects holding 1 count
        // as unchanged. Old 1 and new null gives true; null and null gives false.
        return newPortSelection!=oldPortSelection && (newPortSelection==null || !newPortSelection.equals(oldPortSelection));
    }

    public Integer getPortSelection() {
        return portSelection;
    }

    public CashDispenserService getCashDispenserService() {
        return (CashDispenserService)service;
    }

    public Integer getDefaultPortSelection() {
        return defaultPortSelection;
    }
}
