package com.calderex.rcms.cash.ui.permata.utils;

import com.permata.xmpp.XMPPClientManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.packet.Message;

/**
 * While active, listens to the messages of the messaging client for requests of tellers
 * for a supervisor's authorisation (system messages of type SPV_REQ, not delayed ones
 * stored while the supervisor was away) and has the provider show them.
 */
public class RemoteSupervisorListener implements PropertyChangeListener {

	private static RemoteSupervisorListener instance;

	private RemoteSupervisorOverrideProvider provider;

	private RemoteSupervisorListener(RemoteSupervisorOverrideProvider provider) {
		this.provider = provider;
	}

	public static synchronized RemoteSupervisorListener getInstance(RemoteSupervisorOverrideProvider provider) {
		if (instance == null) {
			instance = new RemoteSupervisorListener(provider);
		}
		instance.provider = provider;
		return instance;
	}

	public static RemoteSupervisorListener getInstance() {
		return instance;
	}

	public void activate() {
		if (XMPPClientManager.getInstance() != null) {
			XMPPClientManager.getInstance().removePropertyChangeListener(this);
			XMPPClientManager.getInstance().addPropertyChangeListener(this);
		}
	}

	public void deActivate() {
		if (XMPPClientManager.getInstance() != null) {
			XMPPClientManager.getInstance().removePropertyChangeListener(this);
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("xmpp.message.system")) {
			Message message = (Message) evt.getNewValue();
			if ("SPV_REQ".equals(message.getProperty("_MSGTYPE")) && message.getExtension("x", "jabber:x:delay") == null) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						provider.showSupervisorOverrideDialog();
					}
				});
			}
		}
	}
}
