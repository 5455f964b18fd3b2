/*
 * Exports a remote event listener over RMI and forwards each incoming notify call unchanged to a
 * local delegate listener, so the delegate itself need not be remote.
 */
package com.calderex.rcms.cash.device.discovery;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import net.jini.core.event.RemoteEvent;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.event.UnknownEventException;

class RemoteListener extends UnicastRemoteObject implements RemoteEventListener {
    
    RemoteEventListener delegate;
        
    RemoteListener(RemoteEventListener delegate) throws RemoteException {
        this.delegate = delegate;
    }
    
    public void notify(RemoteEvent event) throws RemoteException, UnknownEventException {
        delegate.notify(event);
    }
}
