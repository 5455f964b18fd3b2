/*
 * Client-side RMI proxy for RemoteListener: each notify call sends the event to the remote
 * listener through its RemoteRef. A static check chooses between the method-based invoke form and
 * the older sequence of newCall, writing the argument, invoke and done, and the exception handling
 * narrows failures to what notify declares.
 */
package com.calderex.rcms.cash.device.discovery;

import java.io.IOException;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import net.jini.core.event.RemoteEvent;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.event.UnknownEventException;

public final class RemoteListener_Stub extends RemoteStub implements RemoteEventListener, Remote {
    
    private static final Operation[] operations = {new Operation("void notify(net.jini.core.event.RemoteEvent)")};
    
    private static final long interfaceHash = -8017186574002926494L;
    private static final long serialVersionUID = 2L;
    
    private static boolean useNewInvoke;
    private static Method notifyMethod;
    
    static {
        // Any NoSuchMethodException here, including one from the notify lookup after the flag was
        // set, leaves useNewInvoke false so the older call form is used.
        try {
            // the new invoke form is used only when RemoteRef offers it
            Class remoteRefClass = loadClass("java.rmi.server.RemoteRef");
            remoteRefClass.getMethod("invoke",
                                     new Class[] {Remote.class,
                                                  Method.class,
                                                  Object[].class,
                                                  long.class});
            useNewInvoke = true;
            Class remoteEventListenerClass = loadClass("net.jini.core.event.RemoteEventListener");
            notifyMethod = remoteEventListenerClass.getMethod("notify", new Class[] {loadClass("net.jini.core.event.RemoteEvent")});
        } catch (NoSuchMethodException e) {
            useNewInvoke = false;
        }
    }
    
    public RemoteListener_Stub() {
        super();
    }
    
    public RemoteListener_Stub(RemoteRef ref) {
        super(ref);
    }
    
    public void notify(RemoteEvent event) throws RemoteException, UnknownEventException {
        try {
            // This is the same method hash that the skeleton maps to notify.
            if (useNewInvoke) {
                ref.invoke(this, notifyMethod,
                           new Object[] {event},
                           1042791172444620860L);
            } else {
                // Operation 0 is notify; interfaceHash must equal the skeleton's, which rejects a
                // mismatch.
                RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(event);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                // done completes the call after a normal return and releases its resources.
                ref.done(call);
            }
        } catch (RuntimeException e) {
            // Declared and runtime exceptions pass through unchanged; any other checked exception
            // is wrapped in UnexpectedException, since notify cannot declare it.
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (UnknownEventException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError so the static initializer needs no
     * handler for it.
     */
    static Class loadClass(String className) {
        try {
           return Class.forName(className);
        } catch (ClassNotFoundException ex) {
           throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
