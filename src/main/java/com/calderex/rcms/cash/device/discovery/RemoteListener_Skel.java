/*
 * Server-side RMI dispatcher for RemoteListener: it reads the single RemoteEvent argument from the
 * call, invokes notify on the target listener, and sends back an empty normal return.
 */
package com.calderex.rcms.cash.device.discovery;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

import net.jini.core.event.RemoteEvent;

public final class RemoteListener_Skel implements Skeleton {
    
    private static final Operation[] operations = {new Operation("void notify(net.jini.core.event.RemoteEvent)")};
    
    private static final long interfaceHash = -8017186574002926494L;
    
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash) throws Exception {
        // A negative opnum means the caller named the method by hash instead of by index; only the
        // notify hash is accepted, and it is mapped to index 0.
        if (opnum < 0) {
            if (hash == 1042791172444620860L) {
                opnum = 0;
            } else {
                throw new UnmarshalException("invalid method hash");
            }
        } else {
            // Index-based calls must carry the same interface hash as the stub's, or the skeleton
            // and the stub disagree about the operation list.
            if (hash != interfaceHash)
                throw new SkeletonMismatchException("interface hash mismatch");
        }
        
        RemoteListener server = (RemoteListener)obj;
        switch (opnum) {
            case 0: // notify(RemoteEvent)
            {
                RemoteEvent event;
                try {
                    ObjectInput in = call.getInputStream();
                    event = (RemoteEvent) in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (java.lang.ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } finally {
                    // Released in finally so the input stream is freed even when reading the
                    // argument fails.
                    call.releaseInputStream();
                }
                server.notify(event);
                try {
                    // No value is written; this only marks the void call as having returned
                    // normally.
                    call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            
            default:
                throw new UnmarshalException("invalid method number");
        }
    }
    
    public Operation[] getOperations() {
        // Cloned so callers cannot alter the shared static array.
        return (Operation[]) operations.clone();
    }
    
}
