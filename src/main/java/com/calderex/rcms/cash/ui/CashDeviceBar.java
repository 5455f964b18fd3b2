package com.calderex.rcms.cash.ui;

import com.calderex.rcms.cash.device.discovery.AssignedDeviceItem;
import com.calderex.rcms.cash.device.discovery.CashDeviceManager;
import com.calderex.rcms.cash.device.discovery.event.DeviceManagerEvent;
import com.calderex.rcms.cash.device.discovery.event.DeviceManagerListener;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;

import java.awt.Color;
import java.awt.FlowLayout;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shows the devices assigned by the device manager, one icon per device type:
 * black if the device is assigned and reachable, red if it is assigned but
 * not reachable, grey if none is assigned. A double click on an icon opens the
 * {@link CashDeviceChooser} of its device type.
 */
public class CashDeviceBar extends CalderexPanel {

	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.ui.Res");

	private CashDeviceManager deviceManager;

	private CashDeviceIcon[] icons = new CashDeviceIcon[0];

	public CashDeviceBar() {
		setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));
	}

	/**
	 * Shows the devices of the device manager.
	 *
	 * @param deviceManager the device manager
	 */
	public void init(CashDeviceManager deviceManager) {
		// Must be set before the icons are built, because each icon constructor calls refresh,
		// which reads the manager.
		this.deviceManager = deviceManager;
		// The icon's array index is the device type. It also suffixes the resource key, for
		// example CashDeviceBar.device0.
		icons = new CashDeviceIcon[CashDeviceManager.DEVICE_TYPE_COUNT];
		for (int i = 0; i < icons.length; i++) {
			icons[i] = new CashDeviceIcon(i);
			add(icons[i]);
		}
		// Events may come from any thread. refresh moves the repaint to the event dispatch thread.
		deviceManager.addDeviceManagerListener(new DeviceManagerListener() {
			public void assignmentChanged(DeviceManagerEvent event) {
				refresh(event.getDeviceType());
			}

			public void deviceItemChanged(DeviceManagerEvent event) {
				refresh(event.getDeviceType());
			}
		});
		revalidate();
	}

	/**
	 * Shows the state of a device type on the event dispatch thread.
	 */
	private void refresh(final int deviceType) {
		// The event's device type must lie in 0 to DEVICE_TYPE_COUNT-1, or the array lookup
		// throws.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				icons[deviceType].refresh();
			}
		});
	}

	/**
	 * The icon of a device type.
	 */
	class CashDeviceIcon extends CalderexLabel {
		private int deviceType;

		private String device;

		CashDeviceIcon(int deviceType) {
			this.deviceType = deviceType;
			device = res.getString("CashDeviceBar.device" + deviceType);
			setText(device);
			addMouseListener(new CashDeviceIconDoubleClick(this));
			refresh();
		}

		/**
		 * Shows the state of the assigned device.
		 */
		void refresh() {
			AssignedDeviceItem item = deviceManager.getAssignedDevice(deviceType);
			if (item == null) {
				setForeground(Color.gray);
				setToolTipText(MessageFormat.format(res.getString("CashDeviceBar.notAssigned"), new Object[] { device }));
			}
			else {
				// Red unless the item is both not stale and has a service.
				boolean available = !item.isStale() && item.getService() != null;
				setForeground(available ? Color.black : Color.red);
				setToolTipText(MessageFormat.format(res.getString(available ? "CashDeviceBar.assigned"
						: "CashDeviceBar.notAvailable"), new Object[] { device, item.getName(),
						item.getQualifiedHostName() }));
			}
			// The icon is cleared when nothing is assigned or getIcon(1) returns null.
			setIcon(item != null && item.getIcon(1) != null ? new ImageIcon(item.getIcon(1)) : null);
		}

		/**
		 * Opens the device chooser of the device type.
		 */
		void activate() {
			// Modal, so show blocks until the dialog closes. The refresh after it then shows the
			// new assignment.
			CashDeviceChooser chooser = new CashDeviceChooser(JOptionPane.getFrameForComponent(this),
					MessageFormat.format(res.getString("CashDeviceBar.chooserTitle"), new Object[] { device }), true,
					deviceManager, deviceType);
			chooser.setLocationRelativeTo(this);
			chooser.show();
			refresh();
		}
	}
}
