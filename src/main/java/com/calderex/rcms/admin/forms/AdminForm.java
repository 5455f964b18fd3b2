package com.calderex.rcms.admin.forms;

import com.calderex.domain.ClientInfo;
import com.calderex.rcms.admin.AdminCentral;
import com.calderex.rcms.msf.BaseFormPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

/**
 * Base of the forms of the administration program. The toolbar calls
 * refresh() and print(); a table or toolbar hands the focus on with the
 * property "transferFocus". An embedded form tells its parent with the
 * action commands "changed" and "unchanged" whether it holds unsaved
 * changes.
 */
public class AdminForm extends BaseFormPanel implements PropertyChangeListener {

    private ArrayList actionListeners = new ArrayList();

    public AdminForm() {
    }

    /** reloads the data of the form */
    public void refresh() {
    }

    /** shows the report of the form */
    public void print() {
    }

    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("transferFocus")) {
            // Any exception during the focus transfer is ignored.
            try {
                ((Component) event.getNewValue()).requestFocus();
            } catch (Exception e) {}
        }
    }

    /** the user and terminal of the administration client, passed with each change */
    public ClientInfo getClientInfo() {
        AdminCentral central = AdminCentral.getAdminCentral();
        return new ClientInfo(central.getUser(), central.getTerminal());
    }

    public void addActionListener(ActionListener listener) {
        if (!actionListeners.contains(listener)) {
            actionListeners.add(listener);
        }
    }

    protected void fireAction(String command) {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
        Object[] listeners = actionListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            ((ActionListener) listeners[i]).actionPerformed(event);
        }
    }
}
