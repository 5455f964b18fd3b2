/*
 * Receives remote job events as an exported RMI object and forwards each one to a
 * DeviceJobListener chosen by event class. Any other RemoteEvent is answered with
 * UnknownEventException.
 */
package com.calderex.rcms.device.delegate;

import com.calderex.jini.device.DeviceJobCancelledEvent;
import com.calderex.jini.device.DeviceJobChangedEvent;
import com.calderex.jini.device.DeviceJobFinishedEvent;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import net.jini.core.event.RemoteEvent;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.event.UnknownEventException;

public class DeviceJobAdapter extends UnicastRemoteObject
implements RemoteEventListener {
   protected DeviceJobListener listener;
   private static final long serialVersionUID = 1968197400010001L;
   
   /**
    * The listener starts out null. The field is protected, so a subclass can assign it later.
    */
   public DeviceJobAdapter() throws RemoteException {
      listener = null;
   }
   
   public DeviceJobAdapter(DeviceJobListener deviceJobListener)
      throws RemoteException {
      listener = deviceJobListener;
   }
   
   public void notify(RemoteEvent eventObject)
      throws RemoteException, UnknownEventException {
      // This runs on the RMI thread that delivered the call, so the listener methods run there
      // too.
      if( eventObject instanceof DeviceJobCancelledEvent)
         listener.jobCancelled( (DeviceJobCancelledEvent)eventObject);
      else
      if( eventObject instanceof DeviceJobChangedEvent)
         listener.jobChanged( (DeviceJobChangedEvent)eventObject);
      else
      if( eventObject instanceof DeviceJobFinishedEvent)
         listener.jobFinished( (DeviceJobFinishedEvent)eventObject);
      else throw new UnknownEventException();
   }
   
}
