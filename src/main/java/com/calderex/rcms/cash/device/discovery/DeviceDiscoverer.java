/*
 * Keeps a grid of Jini lookup caches, one per base template and column template, each built from
 * the merged pair, and turns their add, change and remove callbacks into batched events for
 * listeners. Callbacks record changes in per-cache pending maps under the lock on the caches array
 * and notify it. A daemon Batcher thread waits on that lock, pauses for a batch interval to gather
 * more changes, applies the pending changes to each cache's device items, and fires one event
 * holding every per-cache change record. A cache becomes ready on its first processed callback, or
 * when a lookup after a lookup-service discovery finds nothing. Queries read only device items the
 * batcher has already applied.
 */
package com.calderex.rcms.cash.device.discovery;

import com.calderex.rcms.cash.device.discovery.event.DeviceDiscovererEvent;
import com.calderex.rcms.cash.device.discovery.event.DeviceDiscovererListener;
import com.sun.jini.thread.TaskManager;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.jini.core.entry.Entry;
import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;
import net.jini.core.lookup.ServiceTemplate;
import net.jini.discovery.DiscoveryEvent;
import net.jini.discovery.DiscoveryListener;
import net.jini.lookup.LookupCache;
import net.jini.lookup.ServiceDiscoveryEvent;
import net.jini.lookup.ServiceDiscoveryListener;
import net.jini.lookup.ServiceDiscoveryManager;

/**
  Event source that tracks devices found through Jini lookup caches, one
  cache per device type index and template index.

  A device type index is ready once all of its caches are ready. Changes to
  the caches are collected and delivered in batches to registered
  {@link DeviceDiscovererListener}s; a newly added listener first receives
  the current contents of all ready caches.
 */
public class DeviceDiscoverer {

  /**
   * Registered listeners in the order they were added, guarded by their own monitor; fire copies
   * the list so notification runs without holding that lock.
   */
  private ArrayList listeners = new ArrayList();

  /**
   * Creates the mutable device item for a service when a pending add names a service ID that the
   * cache does not hold yet.
   */
  private MutableDeviceItemFactory itemFactory;

  private ServiceDiscoveryManager sdm;

  /**
   * Runs initial lookups and lookup cache terminations on other threads.
   */
  private TaskManager tasker;
  
  /**
   * Indexed as [deviceTypeIndex][templateIndex], and rows may differ in length. The array itself
   * is the lock and the wait/notify monitor for all pending and applied cache state.
   */
  private Cache[][] caches;

  /**
   * Length of the longest row, used to visit caches column by column, so template 0 of every
   * device type comes before template 1 of any.
   */
  private int maxColumnLength;

  /**
   * Created last, after every cache exists, because the thread walks the caches array as soon as
   * it starts.
   */
  private Batcher batcher;
  
  /**
   * Set when the debug system property exists at all, whatever its value.
   */
  private final static boolean debugFlag = 
    System.getProperty("com.calderex.rcms.cash.device.discovery.debug") != null;

  /**
   * Each baseTemplates[i] pairs with the row templateColumns[i]. A row of length zero gives that
   * device type no caches, and isReady then reports it as ready.
   */
  DeviceDiscoverer(ServiceTemplate[] baseTemplates,
                   ServiceTemplate[][] templateColumns, 
                   MutableDeviceItemFactory itemFactory,
                   ServiceDiscoveryManager sdm, 
                   TaskManager tasker) 
    throws RemoteException
  {
    if (baseTemplates.length != templateColumns.length) {
      throw new IllegalArgumentException("array length mismatch");
    }
    this.itemFactory = itemFactory;
    this.sdm = sdm;
    this.tasker = tasker;
    caches = new Cache[baseTemplates.length][];
    maxColumnLength = 0;
    // This first pass only sizes each row and finds the longest one.
    for (int i = 0; i < baseTemplates.length; i++) {
      int columnLength = templateColumns[i].length;
      caches[i] = new Cache[columnLength];
      if (columnLength > maxColumnLength) {
        maxColumnLength = columnLength;
      }
    }
    try {
      // Caches are created column-major. If creating any lookup cache throws, the caches made so
      // far are terminated before the exception is rethrown, and terminateCaches skips the slots
      // that are still null.
      for (int j = 0; j < maxColumnLength; j++) {
        for (int i = 0; i < baseTemplates.length; i++) {
  	      if (j < caches[i].length) {
	          caches[i][j] = new Cache(mergeTemplates(baseTemplates[i], 
						                                        templateColumns[i][j]));
          }

        }
      }
    }
    catch (RemoteException e) {
      terminateCaches();
      throw e;
    }
    // Each newly discovered lookup service starts another round of initial lookups, so caches that
    // match nothing can still be marked ready once a lookup service is present.
    sdm.getDiscoveryManager().addDiscoveryListener(new DiscoveryListener() {
        public void discovered(DiscoveryEvent event) {
          initiateInitialLookups();
        }
        
        public void discarded(DiscoveryEvent event) {
        }
      });
    batcher = new Batcher(this);
  }

  /**
   * Stops the batcher first, then hands each lookup cache to the task manager for termination on
   * another thread.
   */
  void terminate() {
    batcher.terminate();
    terminateCaches();
  }

  //
  // Access
  //  

  DeviceItem getDeviceByServiceID(int deviceTypeIndex, int templateIndex, ServiceID serviceID) {
    synchronized (caches) {
      return caches[deviceTypeIndex][templateIndex].getItem(serviceID);
    }
  }

  /**
   * Searches the templates of one device type in order and returns the first match. The scan stops
   * at the first cache that is not ready, so later templates are ignored even if they are ready;
   * returns null when no scanned cache holds the ID.
   */
  DeviceItem getDeviceByServiceID(int deviceTypeIndex, ServiceID serviceID) 
  {
    synchronized (caches) {
      Cache[] caches4deviceTypeIndex = caches[deviceTypeIndex];
      for (int i = 0; i < caches4deviceTypeIndex.length; i++) {
        if (!caches4deviceTypeIndex[i].ready) {
          break;
        }
        DeviceItem item;
        if ((item = caches4deviceTypeIndex[i].getItem(serviceID)) != null) {
          return item;
        }
      }
      return null;
    }
  }
   
  /**
   * True once the batcher has applied a batch that carried this cache's pending ready flag.
   */
  public boolean isReady(int deviceTypeIndex, int templateIndex) {
    return caches[deviceTypeIndex][templateIndex].ready;
  }   
  
  /**
   * Ready only when every cache of the device type is ready; an empty row counts as ready.
   */
  public boolean isReady(int deviceTypeIndex) {
    synchronized (caches) {
      Cache[] caches4deviceTypeIndex = caches[deviceTypeIndex];
      for (int i = 0; i < caches4deviceTypeIndex.length; i++) {
        if (!caches4deviceTypeIndex[i].ready) {
          return false;
        }
      }
      return true;
    }
  }   
  
  public int getDeviceTypeCount() {
    return caches.length;
  }
  
  public int getTemplateCount(int deviceTypeIndex) {
    return caches[deviceTypeIndex].length;
  }
      
  public DeviceItem[] getDevices(int deviceTypeIndex, int templateIndex) {
    synchronized (caches) {
      return caches[deviceTypeIndex][templateIndex].getItems();
    }
  }

  /**
   * Goes through a set, so items equal under DeviceItem.equals that are held by several caches
   * appear once.
   */
  public DeviceItem[] getDevices(int deviceTypeIndex) {
    Set devicesSet = getDevicesSet(deviceTypeIndex);
    return (DeviceItem[]) devicesSet.toArray(new DeviceItem[devicesSet.size()]);
  }

  /**
   * Like the lookup by service ID, this stops at the first cache that is not ready, so only a
   * leading run of ready templates contributes. The result is a new set owned by the caller.
   */
  public Set getDevicesSet(int deviceTypeIndex) {
    HashSet set = new HashSet();
    synchronized (caches) {
      Cache[] caches4deviceTypeIndex = caches[deviceTypeIndex];
      for (int i = 0; i < caches4deviceTypeIndex.length; i++) {
        if (!caches4deviceTypeIndex[i].ready) {
          break;
        }
        caches4deviceTypeIndex[i].addItemsTo(set);
      }
    }
    return set;
  }

  /**
   * A new listener at once gets one event listing every item of each ready cache as added, built
   * under the caches lock; a listener already registered is ignored and gets no event. The event
   * is delivered while the listeners lock is held, so fire cannot copy the list and reach the new
   * listener before this initial event.
   */
  public void addDeviceDiscovererListener(DeviceDiscovererListener listener) {
    synchronized (listeners) {
      if (!listeners.contains(listener)) {
        listeners.add(listener);
        DeviceDiscovererEvent.CacheChangeInfo[][] initialChanges;
        synchronized (caches) {
          initialChanges = createInitialChanges();
        }
        if (initialChanges != null) {
          DeviceDiscovererEvent event = new DeviceDiscovererEvent(this, initialChanges);
          listener.notify(event);
        }
      }
    }
  }

  public void removeDeviceDisovererListener(DeviceDiscovererListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  /**
   * Called by the batcher thread. It iterates over a copy of the listeners, so listeners can be
   * added or removed during notification, and every listener receives the same event object.
   */
  void fire(DeviceDiscovererEvent.CacheChangeInfo[][] cachesInfo) 
  {
    ArrayList clonedListeners;
    synchronized (listeners) {
      clonedListeners = (ArrayList) listeners.clone();
    }      
    DeviceDiscovererEvent event = new DeviceDiscovererEvent(this, cachesInfo);
    int length = clonedListeners.size();
    for (int i = 0; i < length; i++) {
      ((DeviceDiscovererListener) clonedListeners.get(i)).notify(event);
    }
  }
    
  private void terminateCaches() {
    for (int i = 0; i < caches.length; i++) {
      for (int j = 0; j < caches[i].length; j++) {
        Cache cache;
        if ((cache = caches[i][j]) != null) {
          cache.terminate();
        }
      }
    }
  }

  /**
   * Queues one task per cache, column by column; each task decides for itself whether a lookup is
   * still needed.
   */
  private void initiateInitialLookups() {
    for (int j = 0; j < maxColumnLength; j++) {
      for (int i = 0; i < caches.length; i++) {
	      if (j < caches[i].length) {
          tasker.add(new InitialLookupTask(i, j));
	      }
      }
    }
  }      
      
  /**
   * Called by the batcher while it holds the caches lock.
   */
  private boolean isAnyPending() {
    for (int i = 0; i < caches.length; i++) {
      for (int j = 0; j < caches[i].length; j++) {
        if (caches[i][j].isPending()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Must be called with the caches lock held. It builds one row per device type holding change
   * records only for pending caches, so a row may be empty and a record's position in its row need
   * not equal its template index. Returns null when no cache was pending.
   */
  private DeviceDiscovererEvent.CacheChangeInfo[][] processPendingChanges() {
    DeviceDiscovererEvent.CacheChangeInfo[][] cacheInfo = new DeviceDiscovererEvent.CacheChangeInfo[caches.length][];
    int count = 0;
    for (int i = 0; i < caches.length; i++) {
      ArrayList columnList = new ArrayList();
      for (int j = 0; j < caches[i].length; j++) {
        Cache cache = caches[i][j];
        if (cache.isPending()) {
          columnList.add(cache.processPendingChanges(i, j));
          count++;
        }
      }
      cacheInfo[i] = (DeviceDiscovererEvent.CacheChangeInfo[]) columnList.toArray(new DeviceDiscovererEvent.CacheChangeInfo[columnList.size()]);
    }
    return count > 0 ? cacheInfo : null;
  }

  /**
   * Snapshot for a new listener: every ready cache reports its current items as added, with empty
   * changed and removed arrays. Caches that are not ready are left out, and null means no cache is
   * ready.
   */
  private DeviceDiscovererEvent.CacheChangeInfo[][] createInitialChanges() {
    DeviceDiscovererEvent.CacheChangeInfo[][] cacheInfo = new DeviceDiscovererEvent.CacheChangeInfo[caches.length][];
    int count = 0;
    for (int i = 0; i < caches.length; i++) {
      ArrayList columnList = new ArrayList();
      for (int j = 0; j < caches[i].length; j++) {
        Cache cache = caches[i][j];
        if (cache.ready) {
          columnList.add(new DeviceDiscovererEvent.CacheChangeInfo(i, j, cache.getItems(), new DeviceItem[0], new DeviceItem[0]));
          count++;
        }
      }
      cacheInfo[i] = (DeviceDiscovererEvent.CacheChangeInfo[]) columnList.toArray(new DeviceDiscovererEvent.CacheChangeInfo[columnList.size()]);
    }
    return count > 0 ? cacheInfo : null;
  }
      
  /**
   * Builds a new template. The base service ID wins, and the extension's is used only when the
   * base has none. Service types and attribute templates are concatenated base first; when one
   * side is null the other side's array is kept without concatenation. For example, base types {A}
   * and extension types {B} give {A, B}, while a null base and extension {B} give the extension's
   * own array.
   */
  private final static ServiceTemplate mergeTemplates(ServiceTemplate baseTemplate,
                                                      ServiceTemplate templateExtension) {
    ServiceTemplate rval = new ServiceTemplate(baseTemplate.serviceID,
                                               baseTemplate.serviceTypes,
                                               baseTemplate.attributeSetTemplates);
    if (rval.serviceID == null) {
      rval.serviceID = templateExtension.serviceID;
    }
    if (rval.serviceTypes != null) {
      if (templateExtension.serviceTypes != null) {
        Class[] serviceTypes = new Class[rval.serviceTypes.length + templateExtension.serviceTypes.length];
        System.arraycopy(rval.serviceTypes, 0, 
                         serviceTypes, 0, 
                         rval.serviceTypes.length);
        System.arraycopy(templateExtension.serviceTypes, 0, 
                         serviceTypes, rval.serviceTypes.length, 
                         templateExtension.serviceTypes.length);
        rval.serviceTypes = serviceTypes;
      }
    }
    else {
      rval.serviceTypes = templateExtension.serviceTypes;
    }
    if (rval.attributeSetTemplates != null) {
      if (templateExtension.attributeSetTemplates != null) {
        Entry[] attributeSetTemplates = new Entry[rval.attributeSetTemplates.length + templateExtension.attributeSetTemplates.length];
        System.arraycopy(rval.attributeSetTemplates, 0, 
                         attributeSetTemplates, 0, 
                         rval.attributeSetTemplates.length);
        System.arraycopy(templateExtension.attributeSetTemplates, 0, 
                         attributeSetTemplates, rval.attributeSetTemplates.length, 
                         templateExtension.attributeSetTemplates.length);
        rval.attributeSetTemplates = attributeSetTemplates;
      }
    } 
    else {
      rval.attributeSetTemplates = templateExtension.attributeSetTemplates;
    }
    return rval;
  }
  
  /**
   * Put a LookupCache termination task into the TaskManager so that another thread does it.
   * @param lookupCache LookupCache to be terminated
   */
  private void terminateLookupCache(LookupCache lookupCache) {
    tasker.add(new TerminateLookupCacheTask(lookupCache));
  }

  /**
   * Prints the message when debugging is enabled.
   *
   * @param message the message to log
   */
  private static void debug(String message) {
    if (debugFlag) {
      System.out.println("DeviceDiscoverer: " + message);
    }
  }  
  
  /**
   * Wraps one LookupCache. Listener callbacks only record changes in pending maps keyed by service
   * ID, and processPendingChanges later applies them to deviceItemsByID. Callbacks and the batcher
   * touch these maps only under the caches lock.
   */
  private final class Cache implements ServiceDiscoveryListener {

    ServiceTemplate tmpl;

    /**
     * Services reported added since the last batch, keyed by service ID; the latest ServiceItem
     * replaces an earlier one.
     */
    private HashMap pendingAdded = new HashMap();

    private HashMap pendingChanged = new HashMap();

    /**
     * Services reported removed since the last batch and not added again within it.
     */
    private HashMap pendingRemoved = new HashMap();
    
    /**
     * Applied state, holding the device item for each service ID; only processPendingChanges
     * changes it.
     */
    private HashMap deviceItemsByID = new HashMap();
    
    /**
     * Set by any callback or by an initial lookup that found nothing; the next batch turns it into
     * ready.
     */
    boolean pendingReady;
    
    boolean ready;

    private LookupCache lc;

    Cache(ServiceTemplate tmpl) 
      throws RemoteException
    {
      this.tmpl = tmpl;
      // Passes this object as the listener, so the lookup cache's callbacks feed this cache's
      // pending maps. A RemoteException here aborts the constructor.
      lc = sdm.createLookupCache(tmpl, null, this);
    }

    void terminate() {
      if (lc != null) {
	      terminateLookupCache(lc);
      }
    }

    DeviceItem[] getItems() {
      return (DeviceItem[]) deviceItemsByID.values().toArray(new DeviceItem[0]);
    }

    void addItemsTo(Collection collection) {
      collection.addAll(deviceItemsByID.values());
    }

    DeviceItem getItem(ServiceID serviceID) {
      return (DeviceItem) deviceItemsByID.get(serviceID);
    }

    /**
     * Before the cache is ready, only the ready transition counts as pending, even if the maps
     * hold entries; after that, any queued add, change or remove does. Every callback also sets
     * pendingReady, so the first callback always makes a cache that is not ready pending.
     */
    boolean isPending() {
      if (!ready) {
	      return pendingReady;
      }
      return pendingAdded.size() + pendingChanged.size() + pendingRemoved.size() != 0;
    }

    /**
     * Applies pending state in a fixed order: adds, then removes, then changes. An add for an ID
     * already held updates that item and reports it as changed. A remove for an unknown ID is
     * dropped, and so is a change for an ID no longer held.
     */
    DeviceDiscovererEvent.CacheChangeInfo processPendingChanges(int deviceTypeIndex, int templateIndex) {
      ArrayList addedList = new ArrayList();
      ArrayList changedList = new ArrayList();
      ArrayList removedList = new ArrayList();
      Iterator iterator = pendingAdded.values().iterator();
      while (iterator.hasNext()) {
	      ServiceItem serviceItem = (ServiceItem) iterator.next();
	      MutableDeviceItem mutableDeviceItem;
	      if ((mutableDeviceItem = (MutableDeviceItem) deviceItemsByID.get(serviceItem.serviceID)) == null) {
	        // The factory is given the cache's grid position along with the service item.
	        deviceItemsByID.put(serviceItem.serviceID, mutableDeviceItem = itemFactory.create(deviceTypeIndex, templateIndex, serviceItem));
	        addedList.add(mutableDeviceItem);
	      }
	      else {
	        mutableDeviceItem.setServiceItem(serviceItem);
	        changedList.add(mutableDeviceItem);
	      }
      }
      iterator = pendingRemoved.values().iterator();
      while (iterator.hasNext()) {
	      ServiceItem serviceItem = (ServiceItem) iterator.next();
	      MutableDeviceItem mutableDeviceItem;
	      if ((mutableDeviceItem = (MutableDeviceItem) deviceItemsByID.remove(serviceItem.serviceID)) != null) {
	        removedList.add(mutableDeviceItem);
	      }
      }
      iterator = pendingChanged.values().iterator();
      while (iterator.hasNext()) {
	      ServiceItem serviceItem = (ServiceItem) iterator.next();
	      MutableDeviceItem mutableDeviceItem;
	      if ((mutableDeviceItem = (MutableDeviceItem) deviceItemsByID.get(serviceItem.serviceID)) != null) {
	        mutableDeviceItem.setServiceItem(serviceItem);
	        changedList.add(mutableDeviceItem);
	      }
      }
      // Clearing the maps and promoting pendingReady in the same step means a cache's first batch
      // reports everything it has seen and also marks it ready.
      pendingAdded.clear();
      pendingChanged.clear();
      pendingRemoved.clear();
      if (pendingReady) {
        ready = true;
        pendingReady = false;
      }
      return new DeviceDiscovererEvent.CacheChangeInfo(deviceTypeIndex,
					                                          templateIndex,
					                                          (DeviceItem[]) addedList.toArray(new DeviceItem[addedList.size()]),
					                                          (DeviceItem[]) changedList.toArray(new DeviceItem[changedList.size()]),
					                                          (DeviceItem[]) removedList.toArray(new DeviceItem[removedList.size()]));
    }

    /**
     * An add that follows a queued remove of the same ID cancels the remove and is queued as a
     * change instead. Otherwise any queued change is dropped and the add replaces any queued add.
     * Each path wakes the batcher.
     */
    public void serviceAdded(ServiceDiscoveryEvent event) {
      synchronized (caches) {
        pendingReady = true;
        ServiceItem serviceItem = event.getPostEventServiceItem();
        debug("service added " + serviceItem.serviceID);
        if ((pendingRemoved.remove(serviceItem.serviceID)) == null) {
          if (pendingChanged.remove(serviceItem.serviceID) != null) {
            debug("changed duplicate serviceID=" + serviceItem.serviceID);
          }
          if (pendingAdded.put(serviceItem.serviceID, serviceItem) != null) {
            debug("adding duplicate serviceID=" + serviceItem.serviceID);
          }
        }
        else {
	        pendingChanged.put(serviceItem.serviceID, serviceItem);
        }
        caches.notify();
      }

    }

    /**
     * A change for an ID with a queued remove is ignored and wakes no one, though pendingReady is
     * still set. A change to a queued add updates the add so it stays an add; otherwise a change
     * is queued.
     */
    public void serviceChanged(ServiceDiscoveryEvent event) {
      synchronized (caches) {
        pendingReady = true;
        ServiceItem serviceItem = event.getPostEventServiceItem();
	      debug("service changed " + serviceItem.serviceID);
	      if (pendingRemoved.containsKey(serviceItem.serviceID)) {
	        debug("changing removed serviceID=" + serviceItem.serviceID);
	      }
        else {
          if (pendingAdded.containsKey(serviceItem.serviceID)) {
            pendingAdded.put(serviceItem.serviceID, serviceItem);
          }
          else {
            pendingChanged.put(serviceItem.serviceID, serviceItem);
          }
	        caches.notify();
	      }
      }
    }

    /**
     * Uses the pre-event item because the callback reports a removal. A remove that meets a queued
     * add cancels the add without queuing a remove or waking the batcher; otherwise the remove is
     * queued. Any queued change is dropped either way.
     */
    public void serviceRemoved(ServiceDiscoveryEvent event) {
      synchronized (caches) {
        pendingReady = true;
        ServiceItem serviceItem = event.getPreEventServiceItem();
        debug("service removed " + serviceItem.serviceID);
        if ((pendingAdded.remove(serviceItem.serviceID)) == null) {
          if (pendingRemoved.put(serviceItem.serviceID, serviceItem) != null) {
            debug("repeatedly removed serviceId=" + serviceItem.serviceID);
          }
          caches.notify();
        }
        pendingChanged.remove(serviceItem.serviceID);
      }
    }
  }

  /**
   * One-shot task for one cache position, queued after each lookup-service discovery. Its runAfter
   * returns false, so it does not wait on other queued tasks.
   */
  private final class InitialLookupTask implements TaskManager.Task {

    private int deviceTypeIndex;

    private int templateIndex;

    public boolean runAfter(List list, int size) {
	    return false;
    }

    InitialLookupTask(int deviceTypeIndex, int templateIndex) 
    {
	    this.deviceTypeIndex = deviceTypeIndex;
	    this.templateIndex = templateIndex;
    }

    public void run() {
	    Cache cache = caches[deviceTypeIndex][templateIndex];
	    // A cache with no matching service is marked ready once a lookup finds nothing
	    if (!cache.ready && !cache.pendingReady) {
        // The flags are checked again after the blocking lookup because a callback may have marked
        // the cache in the meantime; the batcher is then woken so it can promote the cache.
        if (sdm.lookup(cache.tmpl, null) == null && 
            !cache.ready && 
            !cache.pendingReady) 
        {
          synchronized (caches) {
            cache.pendingReady = true;
            caches.notify();
         	}
        }
      }
    }
  }

  /**
   * Daemon thread that collects cache changes. It waits on the caches lock until some cache is
   * pending, then waits batchInterval milliseconds on its own monitor so more callbacks can build
   * up. It then applies all pending changes under the caches lock and fires the event outside it.
   * The constructor starts the thread.
   */
  private final static class Batcher extends Thread {
    
    private boolean stopped;
    
    private int batchInterval;
    
    private final DeviceDiscoverer discoverer;
    
    Batcher(DeviceDiscoverer discoverer) {
      super("device-discoverer-batcher");
      this.discoverer = discoverer;
      this.batchInterval = getBatchInterval();
      setDaemon(true);
      start();
    }

    /**
     * Sets the stop flag while holding both monitors and wakes both waits, so the thread leaves
     * whichever wait it is in and checks the flag.
     */
    synchronized void terminate() {
      synchronized (discoverer.caches) {
        stopped = true;
        discoverer.caches.notify();
        this.notify();
      }
    }

    /**
     * Reads the interval in milliseconds from a system property. A missing property gives the
     * default of 500, and a value that cannot be read or parsed also falls back to 500.
     */
    private int getBatchInterval() {
      try {
        return Integer.parseInt(System.getProperty("com.calderex.rcms.cash.device.discovery.DiscovererBatchInterval", "500"));
      }
      catch (SecurityException e) {
        return 500;
      }
      catch (NumberFormatException e) {
        return 500;
      }
    }

    /**
     * Changes that arrive during the interval wait are included in the same batch, because
     * processing happens only after that wait. An interrupt skips the rest of one pass and the
     * loop starts over.
     */
    public void run() {
      while (!stopped) {
        try {
          synchronized (discoverer.caches) {
            while (!stopped && !discoverer.isAnyPending()) {
              discoverer.caches.wait();
            }
          }
          synchronized (this) {
            if (!stopped) {
              wait(batchInterval);
            }
          }
          DeviceDiscovererEvent.CacheChangeInfo[][] changed;
          synchronized (discoverer.caches) {
            changed = discoverer.processPendingChanges();
          }
          // A batch processed after stop is still cleared from the caches but is not delivered.
          if (!stopped && changed != null) {
  	        discoverer.fire(changed);
          }
        }
        catch (InterruptedException e) {}
      }
    }
  }
 
  /**
   * Task that terminates a lookup cache.
   */ 
  private static final class TerminateLookupCacheTask implements TaskManager.Task {
    private LookupCache lc;

    TerminateLookupCacheTask(LookupCache lc) {
      this.lc = lc;
    } 
   
    /**
     * Catches every Throwable, so a failed termination shows up only in the debug output.
     */
    public void run() {
      try {
        lc.terminate();
      }
      catch (Throwable e) {
        debug(e);
      }
    }

    public boolean runAfter(java.util.List list, int i) {
      return false;
    }
  }  
  
  /**
   * Prints the message, or "no message" when it is null, followed by the stack trace. It holds the
   * System.out monitor, so another report that takes the same monitor cannot interleave its lines.
   */
  private static void debug(Throwable throwable) {
    if (debugFlag) {
      synchronized (System.out) {
        String message = throwable.getMessage();
        if (message == null) message = "no message";
        System.out.println("DeviceDiscoverer: Exception:" + message);
        throwable.printStackTrace(System.out);
      }
    }
  }
}
