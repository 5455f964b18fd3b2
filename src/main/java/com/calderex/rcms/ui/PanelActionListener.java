/*
 * Receives open and close notices as PanelActionEvents.
 */
package com.calderex.rcms.ui;

import java.util.EventListener;

public interface PanelActionListener extends EventListener {

    public void open(PanelActionEvent e);

    public void close(PanelActionEvent e);
}
