package com.calderex.rcms.cash.device.discovery;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.device.discovery.event.DeviceManagerEvent;
import com.calderex.rcms.cash.device.discovery.event.DeviceManagerListener;
import com.calderex.util.ReliableFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.jini.core.entry.Entry;
import net.jini.core.lookup.ServiceItem;
import net.jini.core.lookup.ServiceTemplate;
import net.jini.lookup.ServiceDiscoveryManager;

/**
 * Device manager class for cash devices.
 */
public class CashDeviceManager
  extends DeviceManager
{
  /**
   * Device type index for cash dispenser assignments.
   */
  public static final int CASH_DISPENSER = 0;
  
  /**
   * Device type index for printer assignments.
   */
  public static final int PRINTER = 1;
  
  /**
   * Device type index for card device assignments.
   */
  public static final int CARD_DEVICE = 2;
  
  /**
   * Device type index for signature capture assignments.
   */
  public static final int SIGNATURE_CAPTURE = 3;

  /**
   * Array of service templates to be used internally for service discovery. The
   * configured index constants above correspond with the indexes of this array.
   */
  private static final ServiceTemplate[] TYPES = {
    new ServiceTemplate(
      null,
      new Class[] { CashDeviceManager.cashDispenserServiceClass == null
        ? (CashDeviceManager.cashDispenserServiceClass = loadClass(
          "com.calderex.jini.device.cdm.CashDispenserService"))
        : CashDeviceManager.cashDispenserServiceClass },
      null),
    new ServiceTemplate(
      null,
      new Class[] { CashDeviceManager.passbookPrinterServiceClass == null
        ? (CashDeviceManager.passbookPrinterServiceClass = loadClass(
          "com.calderex.jini.device.printer.control.passbook.PassbookPrinterService"))
        : CashDeviceManager.passbookPrinterServiceClass },
      null),
    new ServiceTemplate(
      null,
      new Class[] { CashDeviceManager.magneticCardServiceClass == null
        ? (CashDeviceManager.magneticCardServiceClass = loadClass(
          "com.calderex.jini.device.msr.MagneticCardService"))
        : CashDeviceManager.magneticCardServiceClass },
      null),
    new ServiceTemplate(
      null,
      new Class[] { CashDeviceManager.signatureCaptureServiceClass == null
        ? (CashDeviceManager.signatureCaptureServiceClass = loadClass(
          "com.calderex.jini.device.scd.SignatureCaptureService"))
        : CashDeviceManager.signatureCaptureServiceClass },
      null),
  };

  /**
   * Number of device types.
   */
  public static final int DEVICE_TYPE_COUNT = TYPES.length;

  /**
   * Value constants for cash dispenser port selection via CDM port indexes.
   */
  public static final Integer CDM_PORT_LEFT = new Integer(1);
  public static final Integer CDM_PORT_RIGHT = new Integer(2);
  public static final Integer CDM_PORT_CENTER = new Integer(3);

  /**
   * Service discovery manager used for service lookup and discovery.
   */
  private ServiceDiscoveryManager sdm;

  /**
   * Array of default CDM ports as specified in the configuration, one for each
   * cash dispenser template.
   */
  private Integer[] defaultCdmPorts;

  /**
   * Set of configured cash dispenser names.
   */
  private Set configuredCdmNames;

  /**
   * Current cash dispenser port to be used during assignment.
   */
  private Integer cdmPort;

  /**
   * Array indicating for each device type if templates have been configured
   * for it.
   */
  private boolean[] templatesConfigured = new boolean[DEVICE_TYPE_COUNT];

  /**
   * Array of persistent device items, one device item for each known device
   * type. Read from the persistent storage inside {@link #init}.
   */
  private MutableAssignedDeviceItem[] persistentItems = new MutableAssignedDeviceItem[DEVICE_TYPE_COUNT];

  /**
   * Persistent CDM port. Initially readable from the {@link #persistentStorage}
   * inside {@link #init}.
   */
  private Integer persistentCdmPort;

  /**
   * Name of cash device manager's persistent storage file.
   */
  private static final String FILE_NAME = "devicemanager";

  /**
   * Persistent storage for the assignment state.
   */
  private ReliableFile persistentStorage;

  /**
   * Instance of assigned item factory.
   */
  private AssignedItemFactory assignedItemFactory = new AssignedItemFactory();

  /**
   * Initializes the cash device manager.
   * 
   * @param cdmTemplates
   *          array of discovery templates for cash dispensers or
   *          <code>null</code> if not configured
   * @param printerTemplates
   *          array of discovery templates for printers or <code>null</code> if
   *          not configured
   * @param cardDeviceTemplates
   *          array of discovery templates for card devices or <code>null</code>
   *          if not configured
   * @param signatureCaptureTemplates
   *          array of discovery templates for signature capture devices or
   *          <code>null</code> if not configured
   * @param defaultCdmPorts
   *          the default CDM ports, one for each cash dispenser template
   * @param cdmNames
   *          array of configured cash dispenser names or <code>null</code>
   * @param persistentStorageFile
   *          file where the state of all assigned items is stored for restoring
   *          it across application restarts
   * @exception IOException
   *              if the service discovery manager cannot be created
   */
  public void init(Entry[][] cdmTemplates, Entry[][] printerTemplates,
    Entry[][] cardDeviceTemplates, Entry[][] signatureCaptureTemplates, Integer[] defaultCdmPorts, String[] cdmNames,
    File persistentStorageFile)
    throws IOException
  {
    // The default CDM ports are needed by the item factory, so they are set
    // before invoking the super initialization.
    if (cdmTemplates != null) {
      // When cash dispenser templates are given, defaultCdmPorts must be non-null with exactly one
      // entry per template, because ItemFactory indexes it by the template index. A null array
      // fails here with a NullPointerException.
      if (cdmTemplates.length != defaultCdmPorts.length) {
        throw new IllegalArgumentException(
          "cdmEntries vs. defaultCdmPorts array length mismatch");
      }
    }
    else if (defaultCdmPorts == null || defaultCdmPorts.length == 0) {
      // With no cash dispenser templates, the single unconstrained template at index 0 still needs
      // a slot. It gets a single null default port.
      defaultCdmPorts = new Integer[1];
    }
    // This must be set before super.init, since ItemFactory may create cash dispenser items during
    // discovery and reads this array.
    this.defaultCdmPorts = defaultCdmPorts;

    if (cdmNames != null) {
      // Duplicate names collapse in the set. With no names given the field stays null, and that
      // null is handed to every assigned cash dispenser item.
      this.configuredCdmNames = new HashSet(Arrays.asList(cdmNames));
    }

    // Read the persistent state.
    persistentStorage = new ReliableFile(persistentStorageFile, FILE_NAME);
    // Needs persistentStorage to exist first, because reading may fall back to writing a fresh
    // empty state.
    PersistentState persistentState = readPersistentState();
    // Replaces the initial array. readPersistentState only returns states whose array has exactly
    // DEVICE_TYPE_COUNT slots, so indexing by device type stays in range.
    persistentItems = persistentState.items;
    persistentCdmPort = persistentState.cdmPort;

    // Make up the array of service templates to be used dynamically.
    ServiceTemplate[][] templates = new ServiceTemplate[DEVICE_TYPE_COUNT][];

    // Keep a boolean flag for each device type that is true if we need
    // discovery for it.
    boolean[] needsDiscovery = new boolean[DEVICE_TYPE_COUNT];

    // Push the available templates into the right index and keep flags about
    // the template configuration state.
    if (cdmTemplates != null) {
      // The configured flag is kept even when a persisted item exists. In that case discovery is
      // not requested, because the persisted assignment is restored instead.
      templatesConfigured[CASH_DISPENSER] = true;
      templates[CASH_DISPENSER] = new ServiceTemplate[cdmTemplates.length];
      for (int i = 0; i < cdmTemplates.length; i++) {
        templates[CASH_DISPENSER][i] = new ServiceTemplate(null, null,
          cdmTemplates[i]);
      }
      if (persistentItems[CASH_DISPENSER] == null) {
        needsDiscovery[CASH_DISPENSER] = true;
      }
    }
    else {
      // An unconfigured type gets one template without constraints, and needsDiscovery stays false
      // for it. The same pattern repeats for the other three types below.
      templates[CASH_DISPENSER] = new ServiceTemplate[] { new ServiceTemplate(
        null, null, null) };
    }
    
    if (printerTemplates != null) {
      templatesConfigured[PRINTER] = true;
      templates[PRINTER] = new ServiceTemplate[printerTemplates.length];
      for (int i = 0; i < printerTemplates.length; i++) {
        templates[PRINTER][i] = new ServiceTemplate(null, null,
          printerTemplates[i]);
      }
      if (persistentItems[PRINTER] == null) {
        needsDiscovery[PRINTER] = true;
      }
    }
    else {
      templates[PRINTER] = new ServiceTemplate[] { new ServiceTemplate(null,
        null, null) };
    }
    
    if (cardDeviceTemplates != null) {
      templatesConfigured[CARD_DEVICE] = true;
      templates[CARD_DEVICE] = new ServiceTemplate[cardDeviceTemplates.length];
      for (int i = 0; i < cardDeviceTemplates.length; i++) {
        templates[CARD_DEVICE][i] = new ServiceTemplate(null, null,
          cardDeviceTemplates[i]);
      }
      if (persistentItems[CARD_DEVICE] == null) {
        needsDiscovery[CARD_DEVICE] = true;
      }
    }
    else {
      templates[CARD_DEVICE] = new ServiceTemplate[] { new ServiceTemplate(null,
        null, null) };
    }
    
    if (signatureCaptureTemplates != null) {
      templatesConfigured[SIGNATURE_CAPTURE] = true;
      templates[SIGNATURE_CAPTURE] = new ServiceTemplate[signatureCaptureTemplates.length];
      for (int i = 0; i < signatureCaptureTemplates.length; i++) {
        templates[SIGNATURE_CAPTURE][i] = new ServiceTemplate(null, null,
          signatureCaptureTemplates[i]);
      }
      if (persistentItems[SIGNATURE_CAPTURE] == null) {
        needsDiscovery[SIGNATURE_CAPTURE] = true;
      }
    }
    else {
      templates[SIGNATURE_CAPTURE] = new ServiceTemplate[] { new ServiceTemplate(null,
        null, null) };
    }
    
    // Construct the service discovery manager with default arguments, or for the
    // unicast lookup locators of the setting.
    sdm = (System.getProperty(LOOKUP_LOCATORS) == null) ? new ServiceDiscoveryManager(null, null)
      : createUnicastDiscoveryManager(System.getProperty(LOOKUP_LOCATORS));

    // Start out with the persistent value.
    cdmPort = persistentCdmPort;

    // persistentItems is passed in as the restored assignments. The cdmPort set just above is
    // already in place for assigned items created during this call.
    super.init(TYPES, templates, needsDiscovery, persistentItems,
      new ItemFactory(), assignedItemFactory, sdm);

    // This is registered only after super.init, so events fired during initialization do not reach
    // deviceItemUpdate.
    addDeviceManagerListener(new DeviceManagerListener() {
      public void assignmentChanged(DeviceManagerEvent event) {
        deviceItemUpdate(event);
      }

      public void deviceItemChanged(DeviceManagerEvent event) {
        deviceItemUpdate(event);
      }
    });
  }

  /**
   * Updates the persistent storage if some device item has changed for which an
   * assigned persistent item exists.
   * 
   * @param event
   *          the device manager event that triggered the event listener
   */
  private synchronized void deviceItemUpdate(DeviceManagerEvent event) {
    int deviceType = event.getDeviceType();
    MutableAssignedDeviceItem deviceItem = (MutableAssignedDeviceItem) event
      .getDeviceItem();
    // A null item is ignored. An equal item replaces the stored instance, so the next write
    // serializes the latest item state.
    if (deviceItem != null && deviceItem.equals(this.persistentItems[deviceType])) {
      this.persistentItems[deviceType] = deviceItem;
      writePersistentState(new PersistentState(this.persistentItems,
        this.persistentCdmPort));
    }
  }

  /**
   * Terminates this device manager and its service discovery manager.
   */
  public void terminate() {
    // The superclass is terminated first because it was given sdm in init.
    super.terminate();

    // Terminate the service discovery manager.
    sdm.terminate();
  }

  /**
   * Assigns the specified device item as a persistent device.
   * <p>
   * This method calls {@link #writePersistentState} BEFORE the assignment
   * changed event is fired.
   * 
   * @param deviceItem
   *          the device item to be assigned which must implement the
   *          {@link InternalDeviceItem} interface
   * @exception IllegalArgumentException
   *              if a cash dispenser assignment is attempted by this method
   * @see DeviceManager#assignDevice(DeviceItem)
   */
  public synchronized void assignDevice(DeviceItem deviceItem) {
    // A ClassCastException is thrown if the item does not implement InternalDeviceItem.
    int deviceType = ((InternalDeviceItem) deviceItem).getDeviceTypeIndex();
    if (deviceType == CASH_DISPENSER) {
      throw new IllegalArgumentException(
        "not for cash dispensers; use assignCashDispenser");
    }
    else {
      // The cdmPort field is only consulted by the factory for cash dispensers, so it plays no
      // role here.
      MutableAssignedDeviceItem assignmentItem = assignedItemFactory
        .createAssigned((InternalDeviceItem) deviceItem);

      // Set the device item to null in order to make the client being aware
      // that only the obtained lookup attributes can be used inside assignment
      // event listeners that are notified on the internal assignment event that
      // is fired inside super.assignDevice below.
      assignmentItem.setDeviceItem(null);

      // Make the assigned item persistent for this device type index.
      persistentItems[deviceType] = assignmentItem;

      // Save the persistent storage immediately.
      writePersistentState(new PersistentState(persistentItems,
        persistentCdmPort));

      // And trigger the assignment.
      super.assignDevice(assignmentItem);
    }
  }

  /**
   * Assigns the specified device item as a transient device. Any persistent
   * assignment for the device type is cleared.
   * <p>
   * This method clears the persistent state BEFORE the assignment changed event
   * is fired.
   * 
   * @param deviceItem
   *          the device item to be assigned which must implement the
   *          {@link InternalDeviceItem} interface
   * @exception IllegalArgumentException
   *              if a cash dispenser assignment is attempted by this method
   * @see DeviceManager#assignDevice(DeviceItem)
   */
  public synchronized void assignDeviceTransient(DeviceItem deviceItem) {
    int deviceType = ((InternalDeviceItem) deviceItem).getDeviceTypeIndex();
    if (deviceType == CASH_DISPENSER) {
      throw new IllegalArgumentException(
        "not for cash dispensers; use assignCashDispenserTransient");
    }
    else {
      // Clear the persistent assignment for this device type.
      persistentItems[deviceType] = null;

      // Save the persistent storage immediately.
      writePersistentState(new PersistentState(persistentItems,
        persistentCdmPort));

      // And trigger the assignment.
      super.assignDevice(deviceItem);
    }
  }

  /**
   * Unassigns the assigned device for the specified device type.
   * 
   * @param deviceType
   *          the device type index
   * @see DeviceManager#unassignDevice(int)
   */
  public synchronized void unassignDevice(int deviceType) {
    // First clear the persistent state for this device.
    persistentItems[deviceType] = null;
    // The persisted port belongs to the cash dispenser assignment only and is dropped with it.
    if (deviceType == CASH_DISPENSER) {
      persistentCdmPort = null;
    }

    // Save the persistent storage immediately.
    writePersistentState(new PersistentState(persistentItems,
      persistentCdmPort));

    // Clear the assignment and throw the event.
    synchronized (assignments) {
      // cdmPort is only changed while holding assignments, together with the super call that may
      // create assigned items reading it.
      cdmPort = null;
      super.unassignDevice(deviceType);
    }
  }

  /**
   * Assigns the specified cash dispenser device item persistently with the
   * specified CDM port.
   * <p>
   * This method calls {@link #writePersistentState} BEFORE the assignment
   * changed event is fired.
   * 
   * @param cdmitem
   *          the cash dispenser device item to be assigned
   * @param cdmPort
   *          the CDM port to be assigned
   */
  public synchronized void assignCashDispenser(CashDispenserItem cdmitem,
    Integer cdmPort)
  {
    // The cast holds only for cash dispenser items. At this point the factory used the previous
    // cdmPort or the default, which setPortSelection then overwrites.
    MutableAssignedCashDispenserItemImpl assignmentItem = (MutableAssignedCashDispenserItemImpl) assignedItemFactory
      .createAssigned((InternalDeviceItem) cdmitem);

    // Set the port that has been given to us.
    assignmentItem.setPortSelection(cdmPort);

    // Set the device item to null in order to make the client being aware that
    // only the obtained lookup attributes can be used inside assignment event
    // listeners that are notified on the internal assignment event that is
    // fired inside super.assignDevice below.
    assignmentItem.setDeviceItem(null);

    // Make the assigned item persistent.
    persistentItems[CASH_DISPENSER] = assignmentItem;

    // Pass over the current port selection to the persistent one.
    this.persistentCdmPort = cdmPort;

    // Save the persistent storage immediately.
    writePersistentState(new PersistentState(persistentItems,
      this.persistentCdmPort));

    // And trigger the assignment with the port selection set, so that the
    // assigned item created during the assignment uses it.
    synchronized (assignments) {
      // This must be set before super.assignDevice, because AssignedItemFactory prefers cdmPort
      // over the item's default port.
      this.cdmPort = cdmPort;
      super.assignDevice(assignmentItem);
    }
  }

  /**
   * Assigns the specified cash dispenser device item as a transient device with
   * the specified CDM port. Any persistent cash dispenser assignment and the
   * persistent CDM port are cleared.
   * <p>
   * This method clears the persistent state BEFORE the assignment changed event
   * is fired.
   * 
   * @param cdmitem
   *          the cash dispenser device item to be assigned
   * @param cdmPort
   *          the CDM port to be assigned
   */
  public synchronized void assignCashDispenserTransient(CashDispenserItem cdmitem,
    Integer cdmPort)
  {
    // Clear the persistent state and the persisted CDM port.
    persistentItems[CASH_DISPENSER] = null;
    // The in-memory cdmPort still takes the new port below. After a restart, cdmPort starts from
    // this null value and items fall back to their default ports.
    persistentCdmPort = null;

    // Save the persistent storage immediately.
    writePersistentState(new PersistentState(persistentItems,
      persistentCdmPort));

    // Trigger the assignment with the specified CDM port.
    synchronized (assignments) {
      this.cdmPort = cdmPort;
      // Unlike assignCashDispenser, the raw item is passed on rather than an item created by the
      // factory.
      super.assignDevice(cdmitem);
    }
  }

  /**
   * Returns the assigned cash dispenser for this device manager.
   * 
   * @return the assigned cash dispenser
   * @see #getAssignedDevice(int)
   */
  public AssignedCashDispenserItem getAssignedCashDispenser() {
    return (AssignedCashDispenserItem) getAssignedDevice(CASH_DISPENSER);
  }

  /**
   * Returns the assigned printer for this device manager.
   * 
   * @return the assigned printer
   * @see #getAssignedDevice(int)
   */
  public AssignedPrinterItem getAssignedPrinter() {
    return (AssignedPrinterItem) getAssignedDevice(PRINTER);
  }

  /**
   * Returns the assigned card device for this device manager.
   * 
   * @return the card device
   * @see #getAssignedDevice(int)
   */
  public AssignedCardDeviceItem getAssignedCardDevice() {
    return (AssignedCardDeviceItem) getAssignedDevice(CARD_DEVICE);
  }

  /**
   * Returns the assigned signature capture device for this device manager.
   * 
   * @return the assigned signature capture device
   * @see #getAssignedDevice(int)
   */
  public AssignedSignatureCaptureItem getAssignedSignatureCaptureDevice() {
    return (AssignedSignatureCaptureItem) getAssignedDevice(SIGNATURE_CAPTURE);
  }

  /**
   * Returns whether the cash dispenser assignment is ready.
   * 
   * @return cash dispenser assignment ready
   */
  public boolean isCashDispenserAssignmentReady() {
    return isAssignmentReady(CASH_DISPENSER);
  }

  /**
   * Returns whether the printer assignment is ready.
   * 
   * @return printer assignment ready
   */
  public boolean isPrinterAssignmentReady() {
    return isAssignmentReady(PRINTER);
  }

  /**
   * Returns whether the card device assignment is ready.
   * 
   * @return card device assignment ready
   */
  public boolean isCardDeviceAssignmentReady() {
    return isAssignmentReady(CARD_DEVICE);
  }

  /**
   * Returns whether the signature capture assignment is ready.
   * 
   * @return signature capture assignment ready
   */
  public boolean isSignatureCaptureAssignmentReady() {
    return isAssignmentReady(SIGNATURE_CAPTURE);
  }

  /**
   * Returns whether a service template configuration was given for a device
   * type when invoking
   * {@link #init(Entry[][], Entry[][], Entry[][], Entry[][], Integer[], String[],
   * File)}.
   * 
   * @param deviceType
   *          the device type index
   * @return service template configuration present
   */
  public boolean isTemplateConfigurationPresent(int deviceType) {
    // deviceType must be one of the four index constants; any other value throws
    // ArrayIndexOutOfBoundsException.
    return templatesConfigured[deviceType];
  }

  /**
   * Returns whether a persistent assignment exists for the device type.
   * 
   * @param deviceType
   *          the device type index
   * @return assignment persistent
   */
  public boolean isAssignmentPersistent(int deviceType) {
    // deviceType must be one of the four index constants; any other value throws
    // ArrayIndexOutOfBoundsException.
    return persistentItems[deviceType] != null;
  }

  /**
   * Gets the default CDM ports that are configured.
   * 
   * @return array of default CDM ports
   */
  public Integer[] getDefaultCdmPorts() {
    // This returns the internal array itself, so changes by callers affect the default ports
    // ItemFactory uses.
    return defaultCdmPorts;
  }

  /**
   * Creates the assignment object for a device type together with the
   * attributes it observes.
   * 
   * @param deviceType
   *          the device type index of the assigned device item
   * @return assignment
   * @see DeviceManager#createAssignment(int)
   */
  Assignment createAssignment(int deviceType) {
    // Cash dispensers observe three attributes; every other type observes only "claimed".
    return new Assignment(deviceType, (deviceType == CASH_DISPENSER)
      ? new String[] { "claimed", "ready", "lockedForExchange" }
      : new String[] { "claimed" });
  }

  /**
   * Reads and returns the persistent state from the persistent storage.
   * 
   * @return persistent state
   */
  private PersistentState readPersistentState() {
    // First we must try to read from the persistent storage.
    try {
      // Any failure here replaces the stored state with an empty one: a missing file, bad bytes,
      // another class or a wrong array length.
      byte[] bytes = persistentStorage.read();
      PersistentState persistentState = (PersistentState) new ObjectInputStream(
        new ByteArrayInputStream(bytes)).readObject();

      // Only accept a state that holds an item slot for every device type.
      if (persistentState.items != null
          && persistentState.items.length == DEVICE_TYPE_COUNT) {
        return persistentState;
      }
    }
    catch (Exception e) {
      // A missing file is the normal case before the first save and is not logged.
      if (!(e instanceof FileNotFoundException)) {
        Debug.exception(e);
      }
    }

    // If the persistent state does not exist or is unusable, prepare a new
    // empty one.
    PersistentState persistentState = new PersistentState();

    // And write it to the persistent storage.
    writePersistentState(persistentState);

    // Return the persistent state.
    return persistentState;
  }

  /**
   * Writes the persistent state to the persistent storage.
   * 
   * @param state
   *          the state to write
   */
  private void writePersistentState(PersistentState state) {
    // Failures are only logged and never reach the caller. The in-memory state stays
    // authoritative, and the stored file may lag behind it.
    try {
      // Serialize into a buffer.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // The whole state is serialized each time, so every persisted item must be Serializable.
      // Otherwise the write fails and is only logged.
      new ObjectOutputStream(baos).writeObject(state);

      // And write to the storage.
      persistentStorage.write(baos.toByteArray());
    }
    catch (Exception e) {
      Debug.exception(e);
    }
  }

  /**
   * Class to hold the serialized persistent state of the cash device manager.
   */
  private static final class PersistentState
    implements Serializable
  {
    /**
     * The fixed UID keeps stored files readable. A file that still cannot be deserialized is
     * replaced by an empty state on the next start.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Array of persistent device items.
     */
    MutableAssignedDeviceItem[] items;

    /**
     * The persistent CDM port.
     */
    Integer cdmPort;

    /**
     * Creates a new persistent state with an empty array of persisted devices
     * and no port selection.
     */
    PersistentState() {
      // Null slots mean no persistent assignment for that type, and a null cdmPort means the
      // default ports apply.
      this.items = new MutableAssignedDeviceItem[DEVICE_TYPE_COUNT];
    }

    /**
     * Creates a new persistent state with the specified array of items and the
     * port selection.
     * 
     * @param items
     *          array of items
     * @param cdmPort
     *          the cash dispenser port selection
     */
    PersistentState(MutableAssignedDeviceItem[] items, Integer cdmPort) {
      // This keeps the given array reference. The callers pass persistentItems itself.
      this.items = items;
      this.cdmPort = cdmPort;
    }
  }

  /**
   * Device item factory that returns specific item implementations for cash
   * dispensers, card devices and signature capture devices and a
   * {@link MutableDeviceItemImpl} by default.
   */
  private final class ItemFactory
    implements MutableDeviceItemFactory
  {
    public MutableDeviceItem create(int deviceType, int deviceTypeIndex,
      ServiceItem serviceItem)
    {
      if (deviceType == CASH_DISPENSER) {
        // defaultCdmPorts is indexed by deviceTypeIndex, so it must hold an entry for every such
        // index. init checks its length against the cash dispenser templates.
        return new MutableCashDispenserItemImpl(deviceType, serviceItem,
          defaultCdmPorts[deviceTypeIndex]);
      }
      else if (deviceType == CARD_DEVICE) {
        return new MutableCardDeviceItemImpl(deviceType, serviceItem);
      }
      else if (deviceType == SIGNATURE_CAPTURE) {
        return new MutableSignatureCaptureItemImpl(deviceType, serviceItem);
      }
      else {
        return new MutableDeviceItemImpl(deviceType, serviceItem);
      }
    }
  }

  /**
   * Assigned device item factory that returns a specific assigned item
   * implementation for each known device type and a
   * {@link MutableAssignedDeviceItemImpl} by default.
   */
  private final class AssignedItemFactory
    implements MutableAssignedDeviceItemFactory
  {
    public MutableAssignedDeviceItem createAssigned(InternalDeviceItem internalItem) {
      // Here the switch is on the device type index, 0 to 3, not on a template index.
      switch (internalItem.getDeviceTypeIndex()) {
      case CASH_DISPENSER:
        // A non-null cdmPort, set by the assign methods or restored at init, overrides the item's
        // default port.
        Integer defaultCdmPort = ((InternalCashDispenserItem) internalItem)
          .getDefaultPortSelection();
        return new MutableAssignedCashDispenserItemImpl(
          (InternalCashDispenserItem) internalItem, (cdmPort != null)
            ? cdmPort
            : defaultCdmPort, configuredCdmNames);

      case PRINTER:
        return new MutableAssignedPrinterItemImpl(internalItem);
      
      case CARD_DEVICE:
        return new MutableAssignedCardDeviceItemImpl(internalItem);
     
      case SIGNATURE_CAPTURE:
        return new MutableAssignedSignatureCaptureItemImpl(internalItem);
      
      default:
        return new MutableAssignedDeviceItemImpl(internalItem);
      }
    }
  }

  /**
   * These have no initializer, so the values stored while TYPES is built remain. An explicit "=
   * null" would run after TYPES and reset them.
   */
  static Class cashDispenserServiceClass;
  static Class passbookPrinterServiceClass;
  static Class magneticCardServiceClass;
  static Class signatureCaptureServiceClass;

  /**
   * Loads the specified class by calling <code>Class.forName</code> and turns a
   * <code>ClassNotFoundException</code> into a
   * <code>NoClassDefFoundError</code>.
   * 
   * @param name
   *          the full name including package reference of the class
   * @return class
   */
  static Class loadClass(String name) {
    try {
      // This runs during static initialization through TYPES, so a missing service class makes
      // CashDeviceManager itself unusable.
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      // A static initializer cannot throw a checked exception. As an Error, it propagates
      // unwrapped.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
