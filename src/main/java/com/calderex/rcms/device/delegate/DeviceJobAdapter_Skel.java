/*
 * Server-side RMI dispatcher for DeviceJobAdapter. It reads an incoming call for its single
 * operation, notify, unmarshals the RemoteEvent, invokes the adapter and sends back an empty
 * normal return.
 */
package com.calderex.rcms.device.delegate;

public final class DeviceJobAdapter_Skel implements java.rmi.server.Skeleton {
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void notify(net.jini.core.event.RemoteEvent)")
    };
    
    private static final long interfaceHash = -8017186574002926494L;
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall theCall, int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative opnum means the caller names the method by hash, as the stub does on its
	// reflective path. Only the hash the stub sends with notify is accepted.
	if (opnum < 0) {
	    if (hash == 1042791172444620860L) {
		opnum = 0;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    // On the older path the caller's interface hash must match this one, which is the same
	    // value the stub holds.
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	DeviceJobAdapter server = (DeviceJobAdapter) obj;
	switch (opnum) {
	case 0: // notify(net.jini.core.event.RemoteEvent)
	{
	    net.jini.core.event.RemoteEvent $param_RemoteEvent_1;
	    try {
		java.io.ObjectInput in = theCall.getInputStream();
		$param_RemoteEvent_1 = (net.jini.core.event.RemoteEvent) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		theCall.releaseInputStream();
	    }
	    // Exceptions from the adapter, such as UnknownEventException, propagate out of dispatch.
	    server.notify($param_RemoteEvent_1);
	    try {
		// Opens a normal-return result with nothing written, since notify returns void.
		theCall.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	default:
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
    
    public java.rmi.server.Operation[] getOperations() {
	// A copy is returned so callers cannot change the shared array.
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
}
