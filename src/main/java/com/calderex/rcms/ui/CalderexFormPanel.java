/*
 * Panel that sends open and close notices to registered PanelActionListeners and moves focus when
 * a transferFocus property change arrives. Listeners are held in a list without duplicates and are
 * called in registration order. Each call builds a fresh PanelActionEvent whose source is this
 * panel or a panel passed in. refresh, print and jbInit do nothing here.
 */
package com.calderex.rcms.ui;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

public class CalderexFormPanel extends CalderexPanel implements PropertyChangeListener {
    private ArrayList listeners = new ArrayList();

    public CalderexFormPanel() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void addPanelActionListener(PanelActionListener listener) {
        // Adding a listener already in the list does nothing, so each listener hears each event
        // once.
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePanelActionListener(PanelActionListener listener) {
        listeners.remove(listener);
    }

    public void removeAllPanelActionListeners() {
        listeners.clear();
    }

    /**
     * Synchronized on this panel, so concurrent open and close notifications run one after another
     * on the calling thread.
     */
    public synchronized void closePanel() {
        PanelActionListener listener;
        for(int i = 0; i<listeners.size(); i++) {
            listener = (PanelActionListener)listeners.get(i);
            listener.close(new PanelActionEvent(this, PanelActionEvent.CLOSED));
        }
    }

    /**
     * Same as closePanel() but names the given panel as the event source, so this form can report
     * another panel's close.
     */
    public synchronized void closePanel(CalderexPanel panel) {
        PanelActionListener listener;
        for(int i = 0; i<listeners.size(); i++) {
            listener = (PanelActionListener)listeners.get(i);
            listener.close(new PanelActionEvent(panel, PanelActionEvent.CLOSED));
        }
    }

    public synchronized void openPanel() {
        PanelActionListener listener;
        for(int i = 0; i<listeners.size(); i++) {
            listener = (PanelActionListener)listeners.get(i);
            listener.open(new PanelActionEvent(this, PanelActionEvent.OPENED));
        }
    }

    public synchronized void openPanel(CalderexPanel panel) {
        PanelActionListener listener;
        for(int i = 0; i<listeners.size(); i++) {
            listener = (PanelActionListener)listeners.get(i);
            listener.open(new PanelActionEvent(panel, PanelActionEvent.OPENED));
        }
    }

    public void propertyChange(PropertyChangeEvent event) {
        // Only a property named transferFocus is acted on; its new value is expected to be a
        // Component, which then asks for focus.
        if(event.getPropertyName().equals("transferFocus")) {
            // Any exception during the focus transfer is ignored.
            try {
                ((Component)event.getNewValue()).requestFocus();
            }
            catch(Exception e) {}
        }
    }

    /**
     * Empty hook, so callers can invoke refresh and print on any form panel.
     */
    public void refresh() {
    }

    public void print() {
    }

    private void jbInit() throws Exception {
    }
}
