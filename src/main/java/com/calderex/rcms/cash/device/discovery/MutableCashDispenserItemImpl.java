/*
 * Discovered cash dispenser whose lookup service must be a CashDispenserService. Port descriptions
 * are read from the service on each call, and the recycler and alarm flags come from the service's
 * runtime interfaces. The default port selection is fixed at construction; setServiceItem checks
 * the new service but never changes that default.
 */
package com.calderex.rcms.cash.device.discovery;

import com.calderex.device.cdm.PortIdentification;
import com.calderex.jini.device.alarm.AlarmService;
import com.calderex.jini.device.cdm.CashDispenserService;
import com.calderex.jini.device.cdm.CashRecyclerService;

import net.jini.core.lookup.ServiceItem;

class MutableCashDispenserItemImpl extends MutableDeviceItemImpl implements CashDispenserItem, InternalCashDispenserItem {

    Integer defaultPortSelection;


    MutableCashDispenserItemImpl(int deviceTypeIndex, ServiceItem cdmItem, Integer defaultPortSelection) {
        super(deviceTypeIndex, cdmItem);
        if (cdmItem.service instanceof CashDispenserService==false) throw new IllegalArgumentException("illegal service type");
        this.defaultPortSelection=defaultPortSelection;
    }

    public Integer getDefaultPortSelection() {
        return defaultPortSelection;
    }

    public boolean setServiceItem(ServiceItem cdmItem) {
        if (cdmItem.service instanceof CashDispenserService==false) throw new IllegalArgumentException("illegal service type");

        return super.setServiceItem(cdmItem);
    }

    public String[] getPorts() {
        // Queries the service on each call and builds a new array with one localized description
        // per port, in the service's order. getAssignedPort in the assigned item also works over
        // that order.
        PortIdentification[] ports=((CashDispenserService)serviceItem.service).getPorts();
        String[] portDescriptions=new String[ports.length];

        for (int i=0; i<ports.length; i++) portDescriptions[i]=ports[i].getLocalizedDescription();

        return portDescriptions;
    }

    public boolean isRecycler() {
        return serviceItem.service instanceof CashRecyclerService;
    }

    public boolean isAlarmSupported() {
        return serviceItem.service instanceof AlarmService;
    }
}
