package com.calderex.rcms.cash.device.discovery;

import com.calderex.jini.device.DeviceAttributes;
import com.calderex.jini.device.DeviceService;
import com.calderex.jini.device.DeviceSession;
import com.calderex.rcms.cash.device.discovery.event.DeviceDiscovererEvent;
import com.calderex.rcms.cash.device.discovery.event.DeviceDiscovererListener;
import com.calderex.rcms.cash.device.discovery.event.DeviceManagerEvent;
import com.calderex.rcms.cash.device.discovery.event.DeviceManagerListener;
import com.sun.jini.thread.TaskManager;

import java.io.IOException;
import java.net.NetworkInterface;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import net.jini.config.AbstractConfiguration;
import net.jini.config.Configuration;
import net.jini.config.ConfigurationException;
import net.jini.config.NoSuchEntryException;
import net.jini.core.discovery.LookupLocator;
import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEvent;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.lease.Lease;
import net.jini.core.lookup.ServiceRegistrar;
import net.jini.core.lookup.ServiceTemplate;
import net.jini.discovery.DiscoveryGroupManagement;
import net.jini.discovery.DiscoveryManagement;
import net.jini.discovery.LookupDiscoveryManager;
import net.jini.jrmp.JrmpExporter;
import net.jini.lease.LeaseRenewalManager;
import net.jini.lookup.ServiceDiscoveryManager;

/**
 * Base class of the device managers. For each device type index it keeps the
 * assigned device item: it opens a session with the assigned device, watches
 * the device's attributes, marks the item stale when the device cannot be
 * reached and reconnects it through retry tasks. Assignment changes and item
 * changes are sent to the {@link DeviceManagerListener}s.
 */
public abstract class DeviceManager {
  /**
   * The setting (system property) that holds the unicast lookup locators to
   * discover the devices through, e.g. <code>jini://127.0.0.1:4160</code>.
   * Unset, the devices are discovered through multicast in the public group.
   */
  public static final String LOOKUP_LOCATORS = "com.calderex.rcms.cash.device.discovery.LookupLocators";

  /**
   * The assignments, one for each device type index. Also the lock of the
   * assignment state.
   */
  final List assignments = new ArrayList();

  private DeviceDiscoverer discoverer;

  private MutableAssignedDeviceItemFactory assignedItemFactory;

  /**
   * For each device type index, whether the first discovered device is to be
   * assigned.
   */
  private boolean[] needsDiscovery;

  private RetryTaskManager tasker;

  private ServiceDiscoveryManager sdm;

  private LeaseRenewalManager leaseManager = new LeaseRenewalManager();

  private ArrayList listeners = new ArrayList();

  /**
   * Initializes the device manager: starts the discovery of the devices and
   * restores the persistent assignments.
   *
   * @param types
   *          the base service template of each device type index
   * @param templates
   *          the service templates of each device type index
   * @param needsDiscovery
   *          for each device type index, whether the first device discovered
   *          through its templates is to be assigned
   * @param persistent
   *          the persistent assigned item of each device type index, or
   *          <code>null</code>
   * @param itemFactory
   *          the factory of the discovered device items
   * @param assignedItemFactory
   *          the factory of the assigned device items
   * @param sdm
   *          the service discovery manager
   * @exception IOException
   *              if the discovery cannot be started
   */
  void init(ServiceTemplate[] types, ServiceTemplate[][] templates, boolean[] needsDiscovery,
    MutableAssignedDeviceItem[] persistent, MutableDeviceItemFactory itemFactory,
    MutableAssignedDeviceItemFactory assignedItemFactory, ServiceDiscoveryManager sdm)
    throws IOException
  {
    this.assignedItemFactory = assignedItemFactory;
    this.needsDiscovery = needsDiscovery;
    this.sdm = sdm;
    tasker = new RetryTaskManager();
    for (int i = 0; i < types.length; i++) {
      assignments.add(createAssignment(i));
    }
    discoverer = new DeviceDiscoverer(types, templates, itemFactory, sdm, tasker);
    for (int i = 0; i < types.length; i++) {
      if (persistent[i] != null) {
        assignItem(persistent[i]);
      }
    }
    discoverer.addDeviceDiscovererListener(new DeviceDiscovererListener() {
      public void notify(DeviceDiscovererEvent event) {
        discovered(event);
      }
    });
  }

  /**
   * Stops the discovery, the retries and the watching of the assigned devices.
   */
  public void terminate() {
    synchronized (assignments) {
      for (int i = 0; i < assignments.size(); i++) {
        ((Assignment) assignments.get(i)).disconnect();
      }
    }
    tasker.terminate();
    discoverer.terminate();
    leaseManager.clear();
  }

  /**
   * Assigns a device item to its device type index. The item is either a
   * discovered item or an assigned item; an assigned item without a service is
   * looked up among the discovered items by its service ID.
   *
   * @param deviceItem
   *          the device item, which must implement {@link InternalDeviceItem}
   */
  public void assignDevice(DeviceItem deviceItem) {
    assignItem(deviceItem);
  }

  /**
   * Assigns a device item (discovered or assigned) to its device type index.
   */
  private void assignItem(DeviceItem deviceItem) {
    InternalDeviceItem internalItem = (InternalDeviceItem) deviceItem;
    MutableAssignedDeviceItem item = assignedItemFactory.createAssigned(internalItem);
    if (item.getService() == null) {
      DeviceItem discovered = discoverer.getDeviceByServiceID(internalItem.getDeviceTypeIndex(),
        internalItem.getServiceID());
      if (discovered != null) {
        item.setDeviceItem((InternalDeviceItem) discovered);
      }
    }
    assign(internalItem.getDeviceTypeIndex(), item);
  }

  /**
   * Clears the assignment of a device type index.
   *
   * @param deviceType
   *          the device type index
   */
  public void unassignDevice(int deviceType) {
    assign(deviceType, null);
  }

  /**
   * Returns a copy of the assigned item of a device type index.
   *
   * @param deviceType
   *          the device type index
   * @return the assigned item or <code>null</code>
   */
  public AssignedDeviceItem getAssignedDevice(int deviceType) {
    synchronized (assignments) {
      return ((Assignment) assignments.get(deviceType)).copy();
    }
  }

  /**
   * Returns whether the assignment of a device type index is settled: the
   * devices of the type have been looked up, and an assigned device that was
   * found has been connected or has failed to connect.
   *
   * @param deviceType
   *          the device type index
   * @return assignment ready
   */
  public boolean isAssignmentReady(int deviceType) {
    synchronized (assignments) {
      Assignment assignment = (Assignment) assignments.get(deviceType);
      return assignment.discovered
        && (assignment.item == null || assignment.item.getService() == null || assignment.settled);
    }
  }

  public void addDeviceManagerListener(DeviceManagerListener listener) {
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  public void removeDeviceManagerListener(DeviceManagerListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  /**
   * Marks an assigned item stale after its device could not be reached, and
   * starts reconnecting it.
   *
   * @param deviceItem
   *          the assigned item
   */
  public void setStale(AssignedDeviceItem deviceItem) {
    if (deviceItem == null) {
      return;
    }
    int deviceType = ((InternalDeviceItem) deviceItem).getDeviceTypeIndex();
    AssignedDeviceItem changed = null;
    synchronized (assignments) {
      Assignment assignment = (Assignment) assignments.get(deviceType);
      if (deviceItem.equals(assignment.item) && assignment.item.setStale(true)) {
        assignment.connect();
        changed = assignment.copy();
      }
    }
    if (changed != null) {
      fire(DeviceManagerEvent.DEVICE_ITEM_CHANGED, deviceType, changed);
    }
  }

  public DeviceDiscoverer getDiscoverer() {
    return discoverer;
  }

  /**
   * Creates the assignment of a device type index, watching no attributes.
   *
   * @param deviceType
   *          the device type index
   * @return assignment
   */
  Assignment createAssignment(int deviceType) {
    return new Assignment(deviceType, new String[0]);
  }

  /**
   * Creates a service discovery manager that discovers the lookup services at
   * the given unicast locators and joins no group, so that no multicast is
   * sent. Its listener is exported through JRMP.
   *
   * @param locators
   *          lookup locators separated by commas or spaces, e.g.
   *          <code>jini://127.0.0.1:4160</code>
   * @return service discovery manager
   * @exception IOException
   *              if the discovery cannot be started
   */
  static ServiceDiscoveryManager createUnicastDiscoveryManager(String locators) throws IOException {
    StringTokenizer tokens = new StringTokenizer(locators, ", ");
    LookupLocator[] lookupLocators = new LookupLocator[tokens.countTokens()];
    for (int i = 0; i < lookupLocators.length; i++) {
      lookupLocators[i] = new LookupLocator(tokens.nextToken());
    }
    Configuration config = new AbstractConfiguration() {
      protected Object getEntryInternal(String component, String name, Class type, Object data)
        throws ConfigurationException
      {
        if (name.equals("multicastInterfaces")) {
          return new NetworkInterface[0];
        }
        if (name.equals("eventListenerExporter")) {
          return new JrmpExporter();
        }
        throw new NoSuchEntryException(component + "." + name);
      }
    };
    try {
      return new ServiceDiscoveryManager(new LookupDiscoveryManager(DiscoveryGroupManagement.NO_GROUPS,
        lookupLocators, null, config), null, config);
    }
    catch (ConfigurationException e) {
      throw new IOException(e.getMessage());
    }
  }

  /**
   * Sets the assigned item of a device type index and starts connecting it.
   * Any assignment ends the assignment of the first discovered device.
   */
  private void assign(int deviceType, MutableAssignedDeviceItem item) {
    AssignedDeviceItem assigned;
    synchronized (assignments) {
      Assignment assignment = (Assignment) assignments.get(deviceType);
      assignment.disconnect();
      assignment.item = item;
      needsDiscovery[deviceType] = false;
      if (item != null && item.getService() != null) {
        assignment.connect();
      }
      assigned = assignment.copy();
    }
    fire(DeviceManagerEvent.ASSIGNMENT_CHANGED, deviceType, assigned);
  }

  /**
   * Follows the discovered devices: updates or marks stale the assigned items
   * and assigns the first device of a type that needs discovery.
   */
  private void discovered(DeviceDiscovererEvent event) {
    for (int deviceType = 0; deviceType < assignments.size(); deviceType++) {
      DeviceDiscovererEvent.CacheChangeInfo[] changes = event.getChanges(deviceType);
      AssignedDeviceItem changed = null;
      MutableAssignedDeviceItem found = null;
      synchronized (assignments) {
        Assignment assignment = (Assignment) assignments.get(deviceType);
        MutableAssignedDeviceItem item = assignment.item;
        for (int i = 0; item != null && i < changes.length; i++) {
          DeviceItem[][] items = { changes[i].getAdded(), changes[i].getChanged(), changes[i].getRemoved() };
          for (int j = 0; j < items.length; j++) {
            for (int k = 0; k < items[j].length; k++) {
              if (item.equals(items[j][k])) {
                if (j == 2) {
                  item.setStale(true);
                }
                else {
                  Object service = item.getService();
                  item.setDeviceItem((InternalDeviceItem) items[j][k]);
                  if (!item.getService().equals(service) || item.isStale() || item.getSession() == null) {
                    assignment.connect();
                  }
                }
                changed = assignment.copy();
              }
            }
          }
        }
        if (item == null && needsDiscovery[deviceType] && discoverer.isReady(deviceType)) {
          for (int i = 0; found == null && i < discoverer.getTemplateCount(deviceType); i++) {
            DeviceItem[] devices = discoverer.getDevices(deviceType, i);
            if (devices.length > 0) {
              found = assignedItemFactory.createAssigned((InternalDeviceItem) devices[0]);
            }
          }
        }
        if (discoverer.isReady(deviceType)) {
          assignment.discovered = true;
        }
      }
      if (found != null) {
        assign(deviceType, found);
      }
      else if (changed != null) {
        fire(DeviceManagerEvent.DEVICE_ITEM_CHANGED, deviceType, changed);
      }
    }
  }

  /**
   * Discards the lookup services that cannot be reached, so that the discovery
   * finds them again when they are back, with the services registered anew.
   */
  private void discardUnreachableRegistrars() {
    DiscoveryManagement discovery = sdm.getDiscoveryManager();
    ServiceRegistrar[] registrars = discovery.getRegistrars();
    for (int i = 0; i < registrars.length; i++) {
      try {
        registrars[i].getLocator();
      }
      catch (RemoteException e) {
        discovery.discard(registrars[i]);
      }
    }
  }

  /**
   * Sends an event to the listeners.
   */
  private void fire(int reason, int deviceType, AssignedDeviceItem item) {
    Object[] current;
    synchronized (listeners) {
      current = listeners.toArray();
    }
    DeviceManagerEvent event = new DeviceManagerEvent(this, reason, deviceType, item);
    for (int i = 0; i < current.length; i++) {
      if (reason == DeviceManagerEvent.ASSIGNMENT_CHANGED) {
        ((DeviceManagerListener) current[i]).assignmentChanged(event);
      }
      else {
        ((DeviceManagerListener) current[i]).deviceItemChanged(event);
      }
    }
  }

  /**
   * The assignment of a device type index: the assigned item, its connection
   * and the attributes observed on its device.
   */
  class Assignment {
    final int deviceType;

    final String[] observedAttributes;

    MutableAssignedDeviceItem item;

    /** The devices of the type have been looked up. */
    boolean discovered;

    /** The item has been connected or has failed to connect. */
    boolean settled;

    /** Listener for the attribute changes of the device. */
    RemoteListener listener;

    Lease listenerLease;

    ConnectTask task;

    Assignment(int deviceType, String[] observedAttributes) {
      this.deviceType = deviceType;
      this.observedAttributes = observedAttributes;
    }

    AssignedDeviceItem copy() {
      return item == null ? null : (AssignedDeviceItem) item.clone();
    }

    /**
     * Starts a task that connects the item to its device.
     */
    void connect() {
      disconnect();
      task = new ConnectTask(this, item);
      tasker.add(task);
    }

    /**
     * Stops the connecting and the watching of the item's device.
     */
    void disconnect() {
      settled = false;
      if (task != null) {
        task.cancel();
        task = null;
      }
      if (listenerLease != null) {
        final Lease lease = listenerLease;
        tasker.add(new Task() {
          public void run() {
            try {
              leaseManager.cancel(lease);
            }
            catch (Exception e) {
            }
          }
        });
        listenerLease = null;
      }
      if (listener != null) {
        try {
          UnicastRemoteObject.unexportObject(listener, true);
        }
        catch (NoSuchObjectException e) {
        }
        listener = null;
      }
    }

    /**
     * Fetches the attributes of the device and sends an event if the item
     * changed.
     */
    void refresh(MutableAssignedDeviceItem watched) {
      AssignedDeviceItem changed = null;
      try {
        DeviceAttributes attributes = ((DeviceService) watched.getService()).getDeviceAttributes();
        synchronized (assignments) {
          if (item == watched && item.setAttributes(attributes)) {
            changed = copy();
          }
        }
      }
      catch (RemoteException e) {
        setStale(watched);
      }
      if (changed != null) {
        fire(DeviceManagerEvent.DEVICE_ITEM_CHANGED, deviceType, changed);
      }
    }
  }

  /**
   * Connects an assigned item to its device: releases the item's old session,
   * opens a new session, registers for the observed attributes and fetches the
   * attributes. Retried until it succeeds or another item is assigned; after a
   * failure the unreachable lookup services are discarded, so that a device
   * registered anew is found again.
   */
  private final class ConnectTask extends RetryTaskManager.RetryTask {
    private Assignment assignment;

    private MutableAssignedDeviceItem item;

    ConnectTask(Assignment assignment, MutableAssignedDeviceItem item) {
      super(DeviceManager.this.tasker);
      this.assignment = assignment;
      this.item = item;
    }

    public boolean runAfter(List tasks, int size) {
      return false;
    }

    public boolean tryRun() {
      final DeviceService service = (DeviceService) item.getService();
      RemoteListener listener = null;
      AssignedDeviceItem changed = null;
      try {
        if (item.getSession() != null) {
          try {
            item.getSession().release();
          }
          catch (Exception e) {
          }
        }
        DeviceSession session = service.createSession();
        listener = new RemoteListener(new RemoteEventListener() {
          public void notify(RemoteEvent event) {
            tasker.add(new Task() {
              public void run() {
                assignment.refresh(item);
              }
            });
          }
        });
        EventRegistration registration = service.addAttributeListener(assignment.observedAttributes, listener,
          null, Lease.ANY);
        DeviceAttributes attributes = service.getDeviceAttributes();
        synchronized (assignments) {
          if (assignment.task == this) {
            leaseManager.renewFor(registration.getLease(), Lease.FOREVER, null);
            assignment.listenerLease = registration.getLease();
            assignment.listener = listener;
            listener = null;
            item.setSession(session);
            item.setAttributes(attributes);
            item.setStale(false);
            assignment.settled = true;
            changed = assignment.copy();
          }
        }
        if (changed != null) {
          fire(DeviceManagerEvent.DEVICE_ITEM_CHANGED, assignment.deviceType, changed);
        }
        return true;
      }
      catch (RemoteException e) {
        synchronized (assignments) {
          if (assignment.task == this) {
            assignment.settled = true;
            if (item.setStale(true)) {
              changed = assignment.copy();
            }
          }
        }
        if (changed != null) {
          fire(DeviceManagerEvent.DEVICE_ITEM_CHANGED, assignment.deviceType, changed);
        }
        discardUnreachableRegistrars();
        return false;
      }
      finally {
        if (listener != null) {
          try {
            UnicastRemoteObject.unexportObject(listener, true);
          }
          catch (NoSuchObjectException e) {
          }
        }
      }
    }
  }

  /**
   * A task that runs as soon as a thread is free.
   */
  private abstract static class Task implements TaskManager.Task {
    public boolean runAfter(List tasks, int size) {
      return false;
    }
  }
}
