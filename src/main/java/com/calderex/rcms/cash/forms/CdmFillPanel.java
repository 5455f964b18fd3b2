package com.calderex.rcms.cash.forms;

import com.calderex.jini.device.cdm.CashDispenserAttributes;
import com.calderex.jini.device.cdm.CashDispenserService;
import com.calderex.jini.device.cdm.admin.ModuleInfoConfigEntry;
import com.calderex.rcms.cash.device.delegate.CdmDelegate;
import com.calderex.rcms.msf.FormContext;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexPanel;

import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * The panel of the CdmFillForm that fills the assigned CDM: a DispenserFillPanel
 * sets the stock of a plain dispenser, a RecyclerFillPanel deposits notes into a
 * recycler. It holds the action listeners of the form.
 */
public abstract class CdmFillPanel extends CalderexPanel {

    protected ArrayList actionListeners = new ArrayList();

    public void addActionListener(ActionListener l) {
        actionListeners.add(l);
    }

    /**
     * Shows the CDM and its stocks.
     *
     * @param refillConfigName the CDM model, which names its refill configuration
     * @param stockSettable whether the note counts of the modules can be set
     * @param rejectedNotesClearable whether the rejected notes can be cleared
     */
    public abstract void init(FormContext formContext, CalderexInfoPanel calderexInfoPanel, CdmDelegate delegate,
            CashDispenserService service, String cdmName, String refillConfigName,
            CashDispenserAttributes cdmAttributes, ModuleInfoConfigEntry moduleInfoSettings,
            boolean stockSettable, boolean rejectedNotesClearable);
}
