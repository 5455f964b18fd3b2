package com.calderex.rcms.cash.ui;

import com.calderex.rcms.cash.device.discovery.AssignedCashDispenserItem;
import com.calderex.rcms.cash.device.discovery.AssignedDeviceItem;
import com.calderex.rcms.cash.device.discovery.CashDeviceManager;
import com.calderex.rcms.cash.device.discovery.CashDispenserItem;
import com.calderex.rcms.cash.device.discovery.DeviceItem;
import com.calderex.rcms.cash.device.discovery.event.DeviceDiscovererEvent;
import com.calderex.rcms.cash.device.discovery.event.DeviceDiscovererEvent.CacheChangeInfo;
import com.calderex.rcms.cash.device.discovery.event.DeviceDiscovererListener;
import com.calderex.rcms.cash.device.discovery.event.DeviceManagerEvent;
import com.calderex.rcms.cash.device.discovery.event.DeviceManagerListener;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexCheckBox;
import com.calderex.rcms.ui.CalderexDialog;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexRadioButton;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTree;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Dialog listing discovered devices of one type, grouped by template. OK assigns the selection, or
 * keeps the last assignment if nothing is selected. The assignment is persistent or transient
 * depending on the check box. Cash dispensers also get a port choice.
 */
public class CashDeviceChooser extends CalderexDialog {
	
	/**
	 * Localized resource bundle.
	 */
	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.ui.Res");
	
	/** Device manager for the selector */
	private CashDeviceManager deviceManager;
	
	/** Selectable device type */
	private int deviceTypeIndex;
	
	/** Last assigned device item */
	private AssignedDeviceItem assignedItem;
	
	/** Listener for device discoverer events */
	private DeviceDiscovererListener discovererAdapter = new DiscovererAdapter();
	
	/** Listener for device manager events */
	private DeviceManagerListener deviceManagerAdapter = new DeviceManagerAdapter();
	
	/** Left port selection action command */
	private static final String PORT_LEFT = "left";
	
	/** Right port selection action command */
	private static final String PORT_RIGHT = "right";
	
	/** Center port selection action command */
	private static final String PORT_CENTER = "center";
	
	/** No port selection action command */
	private static final String PORT_NONE = "none";
	
	/** OK button action command */
	private static final String CMD_OK = "ok";

	/** Cancel button action command */
	private static final String CMD_CANCEL = "cancel";

	/** Tree components */
	private CalderexTree tree;
	
	/** Port selection components */
	private ButtonGroup portSelectionGroup;

	/** Save permanently components */
	private CalderexCheckBox localStoreCheckBox;
	
	/** OK button */
	private CalderexButton okButton;
	
	/**
	 * Constructs a CashDeviceChooser.
	 * 
	 * @param owner The parent frame.
	 * @param title Dialog title.
	 * @param modal <code>true</code> for a modal dialog.
	 * @param deviceManager Device manager.
	 * @param deviceTypeIndex Selectable device type.
	 */
	public CashDeviceChooser(Frame owner, String title, boolean modal, CashDeviceManager deviceManager, int deviceTypeIndex) {
		super(owner);
		super.setTitle(title);
		super.setModal(modal);
		
		// Closing from the window frame goes through dismiss, so the manager listeners are removed
		// as they are on Cancel.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent evt) {
				dismiss();
			}
		});
		
		this.deviceManager = deviceManager;
		this.deviceTypeIndex = deviceTypeIndex;
		// uiInit must run first. It creates the tree, check box and OK button that treeInit and
		// refreshStatus use.
		uiInit();
		treeInit();

		localStoreCheckBox.setSelected(deviceManager.isAssignmentPersistent(deviceTypeIndex));
		refreshStatus();

		// Registered only once the tree exists, because the handlers modify it. Service nodes
		// appear only through these notifications. assignedItem stays null until a manager event
		// sets it.
		deviceManager.getDiscoverer().addDeviceDiscovererListener(discovererAdapter);
		deviceManager.addDeviceManagerListener(deviceManagerAdapter);
		
		pack();
	}
	
	/**
	 * Removes the event handlers of the device classes.
	 */
	public void terminate() {
		deviceManager.getDiscoverer().removeDeviceDisovererListener(discovererAdapter);
		deviceManager.removeDeviceManagerListener(deviceManagerAdapter);
	}

	/**
	 * Disposes the dialog.
	 */
	void dismiss() {
		// Must be paired with terminate. Otherwise the manager keeps calling into a disposed
		// dialog.
		dispose();
		terminate();
	}
	
	/**
	 * Populates the device tree.
	 */
	void treeInit() {
		// The root is hidden. The handles let template groups, or the single template's services,
		// be collapsed.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(new SelectionListener());
		
		// Root node
		DefaultMutableTreeNode rootNode;
		// The child at position i must be template i. matchItem, firstItem and processChanges look
		// templates up by that position.
		if (deviceManager.isTemplateConfigurationPresent(deviceTypeIndex)) {
			// Root node is a dummy node and the real nodes are template
			// nodes
			rootNode = new DefaultMutableTreeNode();
			int count = deviceManager.getDiscoverer().getTemplateCount(deviceTypeIndex);
			for (int i = 0; i < count; i++) {
				rootNode.add(new TemplateNode(this, i));
			}
		}
		else {
			// Root node is a template node
			rootNode = new TemplateNode(this, 0);
		}
		((DefaultTreeModel)tree.getModel()).setRoot(rootNode);

		expandAll(tree);
	}

	/**
	 * Expands all the nodes.
	 *  
	 * @param tree Tree.
	 */
	private static void expandAll(JTree tree) {
		// Walks backwards because expanding a row inserts rows below it, which would shift the
		// indices not yet visited. Only rows present now are expanded.
		for (int i = tree.getRowCount(); --i >= 0; ) {
			tree.expandRow(i);
		}
	}

	// ACTIONS /////////////////////////////////////////////////////////////////

	/**
	 * Assigns the selected device.
	 * 
	 * @return <code>true</code> if assignment succeeded.
	 */
	boolean assign() {
		
		DeviceItem deviceItem;
		// With nothing selected, the last assignment is reassigned, picking up the current check
		// box and port. This returns false only when neither a selection nor an assignment exists.
		if ((deviceItem = getSelectedItem()) == null) {
			if (assignedItem != null) {
				deviceItem = assignedItem;
			}
			else {
				return false;
			}
		}

		if (localStoreCheckBox.isSelected()) {
			// For the cash dispenser type the item must be a CashDispenserItem. The hidden
			// PORT_NONE choice maps to a null port.
			if (deviceTypeIndex == CashDeviceManager.CASH_DISPENSER) {
				deviceManager.assignCashDispenser((CashDispenserItem)deviceItem,
					portSelection(getPortSelection()));
			}
			else {
				deviceManager.assignDevice(deviceItem);
			}
		}
		else {
			if (deviceTypeIndex == CashDeviceManager.CASH_DISPENSER) {
				deviceManager.assignCashDispenserTransient((CashDispenserItem)deviceItem,
					portSelection(getPortSelection()));
			}
			else {
				deviceManager.assignDeviceTransient(deviceItem);
			}
		}
		return true;
	}
	
	// UI AND VALUES ///////////////////////////////////////////////////////////

	/**
	 * Enables/disables the controls.
	 */
	void refreshStatus() {
		// Enable/disable OK button.
		okButton.setEnabled(getSelectedItem() != null || assignedItem != null && getSelectedNode() == null);

		// Select local store if the default configuration is in use and the 
		// selected node is the local assignment.
		localStoreCheckBox.setSelected(deviceManager.isAssignmentPersistent(deviceTypeIndex) &&
				assignedItem != null &&
					(getSelectedNode() == null || assignedItem.equals(getSelectedItem())));
		
		// Enable/disable local store
		localStoreCheckBox.setEnabled(getSelectedItem() != null || assignedItem != null && getSelectedNode() == null);
		
		if (deviceTypeIndex == CashDeviceManager.CASH_DISPENSER) {
			// Select port selection for the assigned/selected CDM, if any
			Integer portSelection = null;

			// Takes the port from the assignment when the selection is the assigned item.
			// Otherwise it uses the default for the selected service's template. If neither
			// applies, null selects the hidden PORT_NONE button.
			if ((assignedItem != null) && (assignedItem.equals(getSelectedItem()))) {
				portSelection = ((AssignedCashDispenserItem)assignedItem).getPortSelection();
			}
			if (portSelection == null && getSelectedServiceNode() != null && deviceManager.isTemplateConfigurationPresent(deviceTypeIndex)) {
				portSelection = deviceManager.getDefaultCdmPorts()[
					((TemplateNode)getSelectedServiceNode().getParent()).getTemplateIndex()];
			}
			setPortSelection(portSelectionString(portSelection));
			
			// Enable/disable ports; the center port needs an odd port count
			int ports = getSelectedItem() != null ? ((CashDispenserItem)getSelectedItem()).getPorts().length : 0;
			setPortSelectionEnabled(PORT_LEFT, ports > 1);
			setPortSelectionEnabled(PORT_RIGHT, ports > 1);
			setPortSelectionEnabled(PORT_CENTER, (ports & 1) != 0);
		}
	}

	/**
	 * Makes the given node selected.
	 * 
	 * @param node New selected node or <code>null</code> to select no node.
	 */
	void setSelectedNode(ServiceNode node) {
		// Changing the selection fires SelectionListener, which runs refreshStatus.
		if (node != null) {
			tree.setSelectionPath(new TreePath(node.getPath()));
		}
		else {
			tree.clearSelection();
		}
	}

	/**
	 * Obtains the selected tree node.
	 * 
	 * @return Selected node.
	 */
	Object getSelectedNode() {
		// Can be a template node, a service node, or null.
		return tree.getLastSelectedPathComponent();
	}

	/**
	 * Obtains the selected service node.
	 * 
	 * @return Selected service node or <code>null</code> if the selected node
	 * is not a service node.
	 */
	ServiceNode getSelectedServiceNode() {
		Object selNode = getSelectedNode();
		return selNode instanceof ServiceNode ? (ServiceNode)selNode : null;
	}

	/**
	 * Obtains the selected device item.
	 * 
	 * @return Selected device or <code>null</code> if no device is selected.
	 */
	DeviceItem getSelectedItem() {
		ServiceNode selNode = getSelectedServiceNode();
		if (selNode != null) {
			return selNode.getDeviceItem();
		}
		return null;
	}
	
	/**
	 * Seeks the matching node for a device item.
	 * 
	 * @param deviceItem Device item.
	 * 
	 * @return Matching service node or <code>null</code> if not found.
	 */
	ServiceNode matchItem(DeviceItem deviceItem) {
		// Lookup relies on DeviceItem equals and hashCode. When an item is under several
		// templates, the first template wins.
		TreeNode root = (TreeNode)tree.getModel().getRoot();
		if (deviceManager.isTemplateConfigurationPresent(deviceTypeIndex)) {
			// Multiple template nodes
			int count = deviceManager.getDiscoverer().getTemplateCount(deviceTypeIndex);
			for (int i = 0; i < count; i++) {
				ServiceNode node;
				if ((node = ((TemplateNode)root.getChildAt(i)).getNode(deviceItem)) != null) {
					return node;
				}
			}
			return null;
		}
		else {
			// Single template node
			return ((TemplateNode)root).getNode(deviceItem);
		}
	}
	
	/**
	 * Obtains the first service node.
	 * 
	 * @return The first service node or <code>null</code> if the tree is empty.
	 */
	ServiceNode firstItem() {
		// Returns the first service of the first non-empty template, in template order.
		TreeNode root = (TreeNode)tree.getModel().getRoot();
		if (deviceManager.isTemplateConfigurationPresent(deviceTypeIndex)) {
			// Multiple template nodes
			int count = deviceManager.getDiscoverer().getTemplateCount(deviceTypeIndex);
			for (int i = 0; i < count; i++) {
				TemplateNode node = (TemplateNode)root.getChildAt(i);
				if (node.getChildCount() > 0) {
					return (ServiceNode)node.getChildAt(0);
				}
			}
			return null;
		}
		else {
			// Single template node
			TemplateNode node = (TemplateNode)root; 
			return node.getChildCount() > 0 ? (ServiceNode)node.getChildAt(0) : null;
		}
	}
	
	// EVENT HANDLING //////////////////////////////////////////////////////////

	/**
	 * Processes changes on the service cache. Must be run on the Swing event
	 * dispatch thread.
	 * 
	 * @param infos Changes in the services of the selector itself.
	 */
	private void processChanges(CacheChangeInfo[] infos) {
		
		// Saved before the tree changes. Rebuilding nodes can drop the selection, and the
		// resulting refreshStatus overwrites the port and check box.
		DeviceItem deviceItem = getSelectedItem();
		String portSelection = getPortSelection();
		boolean localStore = localStoreCheckBox.isSelected();
		
		TreeNode root = (TreeNode)tree.getModel().getRoot();
		if (deviceManager.isTemplateConfigurationPresent(deviceTypeIndex)) {
			for (int i = 0; i < infos.length; i++) {
				// The change's template index is used directly as the child position under the
				// dummy root.
				CacheChangeInfo info = infos[i];
				((TemplateNode)root.getChildAt(info.getTemplateIndex())).servicesChanged(
					info.getAdded(), info.getChanged(), info.getRemoved());
			}
		}
		else {
			// Without templates only the first change entry is applied.
			if (infos.length > 0) {
				CacheChangeInfo info = infos[0];
				((TemplateNode)root).servicesChanged(
					info.getAdded(), info.getChanged(), info.getRemoved());
			}
		}
		
		if (deviceItem != null) {
			// Restore the selected device and selection.
			if (getSelectedItem() == null) {
				// Selecting fires refreshStatus, so port and check box are restored after it. If
				// the item is gone, matchItem returns null and the selection stays cleared.
				setSelectedNode(matchItem(deviceItem));
				setPortSelection(portSelection);
				localStoreCheckBox.setSelected(localStore);
			}
		}
		else {
			// Select the last assigned item if possible.
			ServiceNode node;
			if (assignedItem != null && (node = matchItem(assignedItem)) != null) {
				setSelectedNode(node);
			}
		}
	}
	
	/**
	 * Schedules processing on the Swing event dispatch thread.
	 * 
	 * @param evt Device manager event.
	 */
	private void processDeviceManagerEventAsync(final DeviceManagerEvent evt) {
		if (evt.getDeviceType() == deviceTypeIndex) {
			// invokeAndWait throws when called on the event dispatch thread, hence the check. Off
			// that thread, the notifier blocks until processing finishes.
			if (!SwingUtilities.isEventDispatchThread()) {
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							processDeviceManagerEvent(evt);
						}
					});
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			else {
				processDeviceManagerEvent(evt);
			}
		}
	}

	/**
	 * Processes a change event for the given device type.
	 * 
	 * @param evt Device manager event.
	 */
	private void processDeviceManagerEvent(DeviceManagerEvent evt) {
		switch (evt.getReason()) {
		case DeviceManagerEvent.ASSIGNMENT_CHANGED:
			processAssignment(evt.getDeviceItem());
			break;
		case DeviceManagerEvent.DEVICE_ITEM_CHANGED:
			processAssignedItem(evt.getDeviceItem());
			break;
		}
	}

	/**
	 * Processes an assignment change.
	 * 
	 * @param assignedItem New assignment.
	 */
	private void processAssignment(AssignedDeviceItem assignedItem) {
		this.assignedItem = assignedItem;
			
		ServiceNode node;
		// The selection follows the new assignment only if its node is already in the tree.
		// refreshStatus runs explicitly because the selection may not change.
		if (this.assignedItem != null &&
				(node = matchItem(this.assignedItem)) != null) {
			setSelectedNode(node);
		}
		refreshStatus();
	}

	/**
	 * Processes a change of the assigned item.
	 * 
	 * @param assignedItem New assigned item.
	 */
	private void processAssignedItem(AssignedDeviceItem assignedItem) {
		// Unlike processAssignment, this leaves the selection alone.
		this.assignedItem = assignedItem;
		refreshStatus();
	}

	// USER INTERFACE //////////////////////////////////////////////////////////

	/**
	 * UI initialization.
	 */
	void uiInit() {
		// Components
		Container mainPanel = new CalderexPanel();
		mainPanel.setLayout(new BorderLayout(10, 10));
		tree = new CalderexTree();
		// With asksAllowsChildren true, template nodes show as folders even when empty and service
		// nodes show as leaves.
		tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode(), true));
		portSelectionGroup = new ButtonGroup();
		localStoreCheckBox = new CalderexCheckBox();
		okButton = new CalderexButton();
		
		// Layout
		getContentPane().add(mainPanel);
		{
			// Main panel
			mainPanel.add(new CalderexScrollPane(tree), BorderLayout.CENTER);
			
			if (deviceTypeIndex == CashDeviceManager.CASH_DISPENSER) {
				// Port selection
				{
					CalderexPanel portSelectionPanel = new CalderexPanel();
					portSelectionPanel.setLayout(new GridLayout(0, 1));
					portSelectionPanel.setBorder(BorderFactory.createTitledBorder(
						res.getString("CashDeviceChooser.lblPortSelection") /* Port selection */));
					{
						AbstractButton portLeft = new CalderexRadioButton();
						portLeft.setText(res.getString("CashDeviceChooser.lblLeftPort") /* Left port */);
						portLeft.setActionCommand(PORT_LEFT);
						portSelectionGroup.add(portLeft);
						portSelectionPanel.add(portLeft);
						
						AbstractButton portCenter = new CalderexRadioButton();
						portCenter.setText(res.getString("CashDeviceChooser.lblCenterPort") /* Center port */);
						portCenter.setActionCommand(PORT_CENTER);
						portSelectionGroup.add(portCenter);
						portSelectionPanel.add(portCenter);
						
						AbstractButton portRight = new CalderexRadioButton();
						portRight.setText(res.getString("CashDeviceChooser.lblRightPort") /* Right port */);
						portRight.setActionCommand(PORT_RIGHT);
						portSelectionGroup.add(portRight);
						portSelectionPanel.add(portRight);
						
						// Hidden button used to clear the port selection
						AbstractButton portNone = new CalderexRadioButton();
						portNone.setActionCommand(PORT_NONE);
						portSelectionGroup.add(portNone);
					}
					
					Container portPanel = new CalderexPanel();
					portPanel.setLayout(new FlowLayout());
					{
						portPanel.add(portSelectionPanel);
					}
					mainPanel.add(portPanel, BorderLayout.EAST);
				}
			}

			// Bottom panel
			localStoreCheckBox.addActionListener(new LocalStoreAdapter());
			localStoreCheckBox.setText(res.getString("CashDeviceChooser.lblLocalStore") /* Save permanently */);

			CalderexPanel bottomPanel = new CalderexPanel();
			bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
			bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
			AbstractButton cancelButton = new CalderexButton();
			{
				bottomPanel.add(localStoreCheckBox);
				bottomPanel.add(Box.createHorizontalGlue());
				bottomPanel.add(okButton);
				bottomPanel.add(Box.createRigidArea(new Dimension(10, 0)));
				cancelButton.setText(res.getString("CashDeviceChooser.cmdCancelButton") /* Cancel */);
				// The mnemonic resources must be non-empty, since charAt(0) is taken.
				cancelButton.setMnemonic(res.getString("CashDeviceChooser.cmdCancelButton.mnemonic").charAt(0));
				bottomPanel.add(cancelButton);
			}
			mainPanel.add(bottomPanel, BorderLayout.SOUTH);
				
			// Global actions
			CmdAdapter cmdListener = new CmdAdapter();
			
			okButton.setText(res.getString("CashDeviceChooser.cmdOkButton") /* OK */);
			okButton.setMnemonic(res.getString("CashDeviceChooser.cmdOkButton.mnemonic").charAt(0));
			okButton.setActionCommand(CMD_OK);
			okButton.addActionListener(cmdListener);
			
			cancelButton.setActionCommand(CMD_CANCEL);
			cancelButton.addActionListener(cmdListener);
			
			getRootPane().setDefaultButton(okButton);
			
			// Binds Enter to an action name with no entry, shadowing any tree binding. Enter then
			// falls through to the default OK button.
			tree.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ENTER"), "none");
		}
	}

	// PORT ///////////////////////////////////////////////////////////////////

	/**
	 * Converts a port selection to an action command string.
	 * 
	 * @param port Port selection.
	 *
	 * @return Action command string.
	 */
	private static String portSelectionString(Integer port) {
		// Uses equals on the constants, so a null port maps to PORT_NONE.
		if (CashDeviceManager.CDM_PORT_LEFT.equals(port)) {
			return PORT_LEFT;
		}
		else
		if (CashDeviceManager.CDM_PORT_CENTER.equals(port)) {
			return PORT_CENTER;
		}
		else
		if (CashDeviceManager.CDM_PORT_RIGHT.equals(port)) {
			return PORT_RIGHT;
		}
		else {
			return PORT_NONE;
		}
	}

	/**
	 * Converts an action command string to a port selection.
	 * 
	 * @param cmd Action command string.
	 *
	 * @return Port selection.
	 */
	private static Integer portSelection(String cmd) {
		// PORT_NONE and any unknown string map to null.
		if (PORT_LEFT.equals(cmd)) {
			return CashDeviceManager.CDM_PORT_LEFT;
		}
		else
		if (PORT_CENTER.equals(cmd)) {
			return CashDeviceManager.CDM_PORT_CENTER;
		}
		else
		if (PORT_RIGHT.equals(cmd)) {
			return CashDeviceManager.CDM_PORT_RIGHT;
		}
		else {
			return null;
		}
	}

	/**
	 * Sets the port selection to a specific port.
	 * 
	 * @param port Port action command string.
	 */
	private void setPortSelection(String port) {
		// port must not be null. A string with no matching button leaves the previous selection in
		// place.
		for (Enumeration e = portSelectionGroup.getElements(); e.hasMoreElements();) {
			AbstractButton button = (JRadioButton)e.nextElement();
			if (port.equals(button.getActionCommand())) {
				button.setSelected(true);
				break;
			}
		}
	}

	/**
	 * Obtains the current selection.
	 * 
	 * @return Action command string for the selected item.
	 */
	private String getPortSelection() {
		for (Enumeration e = portSelectionGroup.getElements(); e.hasMoreElements();) {
			AbstractButton button = (JRadioButton)e.nextElement();
			if (button.isSelected()) {
				return button.getActionCommand();
			}
		}
		// Also returned when the type has no port buttons at all.
		return PORT_NONE;
	}

	/**
	 * Enables/disables a port.
	 * 
	 * @param port Port action command string.
	 * @param enabled <code>true</code> to enable the port.
	 */
	private void setPortSelectionEnabled(String port, boolean enabled) {
		for (Enumeration e = portSelectionGroup.getElements(); e.hasMoreElements();) {
			AbstractButton button = (JRadioButton)e.nextElement();
			if (port.equals(button.getActionCommand())) {
				button.setEnabled(enabled);
			}
		}
	}
	
	// USER INTERFACE HANDLERS /////////////////////////////////////////////////

	/**
	 * Device discoverer adapter.
	 */
	private final class DiscovererAdapter implements DeviceDiscovererListener {
		public void notify(DeviceDiscovererEvent evt) {
			// Obtain and process only the changes of the correct device type.
			final DeviceDiscovererEvent.CacheChangeInfo[] changes = evt.getChanges(deviceTypeIndex);
			// invokeAndWait blocks the discoverer thread until the tree is updated, so change
			// batches are applied one after another in order.
			if (changes.length != 0) {
				if (!SwingUtilities.isEventDispatchThread()) {
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								processChanges(changes);
							}
						});
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				else {
					processChanges(changes);
				}
			}
		}
	}

	/**
	 * Device manager adapter.
	 */
	private final class DeviceManagerAdapter implements DeviceManagerListener {
		public void assignmentChanged(DeviceManagerEvent evt) {
			processDeviceManagerEventAsync(evt);
		}
		public void deviceItemChanged(DeviceManagerEvent evt) {
			processDeviceManagerEventAsync(evt);
		}
	}

	/**
	 * Command button listener.
	 */
	private final class CmdAdapter implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			if (CMD_CANCEL.equals(evt.getActionCommand())) {
				dismiss();
			}
			else
			if (CMD_OK.equals(evt.getActionCommand())) {
				// If nothing can be assigned the dialog stays open.
				if (assign()) {
					dismiss();
				}
			}
		}
	}
	
	/**
	 * State listener for the local store check box.
	 */
	private final class LocalStoreAdapter implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// Select the first service if we are reverting to the default 
			// configuration.
			if (!localStoreCheckBox.isSelected() &&
					deviceManager.isAssignmentPersistent(deviceTypeIndex) &&
					deviceManager.isTemplateConfigurationPresent(deviceTypeIndex) &&
					assignedItem != null && assignedItem.equals(getSelectedItem())) {
				setSelectedNode(firstItem());
			}
		}
	}
	
	/**
	 * Tree selection listener. 
	 */
	private final class SelectionListener implements TreeSelectionListener {
		public void valueChanged(TreeSelectionEvent evt) {
			refreshStatus();
		}
	}
	
	// TREE NODES //////////////////////////////////////////////////////////////

	/**
	 * Service tree node.
	 */
	static class ServiceNode extends DefaultMutableTreeNode {
		/** Device item. */
		DeviceItem deviceItem;
		
		private final CashDeviceChooser chooser;
		
		/**
		 * Constructs a node.
		 * 
		 * @param chooser The parent dialog.
		 * @param deviceItem Service item.
		 */
		ServiceNode(CashDeviceChooser chooser, DeviceItem deviceItem) {
			// allowsChildren false makes this a leaf under the asksAllowsChildren model.
			super(null, false);
			this.chooser = chooser;
			setDeviceItem(deviceItem);
		}
		
		/**
		 * Changes the service item being represented.
		 * 
		 * @param deviceItem New service item.
		 */
		void setDeviceItem(DeviceItem deviceItem) {
			this.deviceItem = deviceItem;
			
			String serviceInfo = deviceItem.getServiceInfo();
			String type = deviceItem.getType();
			String name = deviceItem.getName();
			String qualifiedHostName = deviceItem.getQualifiedHostName();
			String sNodeMsg = null;
			// Label example: service info "X", name "Y", host "h" gives "X (Y) @ h". With no info,
			// type or name, the unknown device text is used.
			if (serviceInfo != null) {
				// Service info
				sNodeMsg = serviceInfo;
			}
			else
			if (type != null) {
				sNodeMsg = type;
			}
			if (sNodeMsg != null) {
				// With name or type
				
				if (name != null) {
					sNodeMsg += " (" + name + ")"; //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			else {
				// Unknown device
				if (name != null) {
					sNodeMsg = name;
				}
				else {
					sNodeMsg = chooser.res.getString("CashDeviceChooser.lblUnknownDevice" /* Unknown device */);
				}
			}
			if (qualifiedHostName != null) {
				sNodeMsg += " @ " + deviceItem.getQualifiedHostName(); //$NON-NLS-1$
			}
			
			// The tree must already exist. Before the node is inserted, nodeChanged notifies
			// nothing.
			setUserObject(sNodeMsg);
			
			((DefaultTreeModel)chooser.tree.getModel()).nodeChanged(this);
		}
		
		/**
		 * Obtains the represented service item.
		 * 
		 * @return The represented device item.
		 */
		DeviceItem getDeviceItem() {
			return deviceItem;
		}
	}

	/**
	 * Template tree node used to present separate configurations.
	 */
	static class TemplateNode extends DefaultMutableTreeNode {
		/** Template index. */
		private int templateIndex;

		/** Map of nodes by device items. */
		private HashMap nodeByItem;
		
		private final CashDeviceChooser chooser;
		
		/**
		 * Constructs a template node.
		 * 
		 * @param chooser The parent dialog.
		 * @param templateIndex Template number.
		 */
		TemplateNode(CashDeviceChooser chooser, int templateIndex) {
			// Shown one-based, so template index 0 is labelled with 1.
			super(chooser.res.getString("CashDeviceChooser.lblServiceTemplateNo") //$NON-NLS-1$
				+ (templateIndex + 1) /* Template No. n */, true);
			this.chooser = chooser;
			// Keyed by DeviceItem equality. A changed item updates its node, but the map keeps the
			// original key.
			nodeByItem = new HashMap();
			this.templateIndex = templateIndex;
		}
		
		/**
		 * Obtains the service node corresponding to a device item.
		 * 
		 * @param deviceItem Device item.
		 * 
		 * @return Corresponding service node.
		 */
		ServiceNode getNode(DeviceItem deviceItem) {
			return (ServiceNode)nodeByItem.get(deviceItem);
		}

		/**
		 * Obtains the template index of the service group.
		 * 
		 * @return Template index.
		 */
		int getTemplateIndex() {
			return templateIndex;
		}

		/**
		 * Processes a change in the service list.
		 * 
		 * Should only run on the Swing Event Dispatch Thread.
		 * 
		 * @param added
		 *            Added services.
		 * @param changed
		 *            Changed services.
		 * @param removed
		 *            Removed services.
		 */
		void servicesChanged(DeviceItem[] added,
				DeviceItem[] changed, DeviceItem[] removed) {
			
			// Remove
			{
				// Removals run before additions, so an item removed and re-added in one batch gets
				// a fresh node. Changes run last, so an item added and changed in one batch finds
				// its node.
				for (int i = 0; i < removed.length; i++) {
					remove((ServiceNode)nodeByItem.remove(removed[i]));
				}
			}
			
			// Add
			{
				for (int i = 0; i < added.length; i++) {
					ServiceNode node = new ServiceNode(chooser, added[i]);
					nodeByItem.put(added[i], node);
					add(node);
				}
			}
			
			// Change
			{
				for (int i = 0; i < changed.length; i++) {
					DeviceItem deviceItem = changed[i];
					((ServiceNode)nodeByItem.get(deviceItem)).setDeviceItem(deviceItem);
				}
			}
			
			((DefaultTreeModel)chooser.tree.getModel()).nodeStructureChanged(this);
		}
	}
}
