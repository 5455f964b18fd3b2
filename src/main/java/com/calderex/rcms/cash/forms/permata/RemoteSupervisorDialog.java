/*
 * Shows a modal list of pending supervisor requests and sends an answer for the selected one.
 * load() takes the requests from the XMPP client manager into pending and lists each as sender
 * name and message body. Approve and reject share one listener, which answers the selected message
 * and reloads the list. Close only disposes the dialog.
 */
package com.calderex.rcms.cash.forms.permata;

import com.calderex.rcms.ui.CalderexButton;
import com.permata.xmpp.XMPPClientManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jivesoftware.smack.packet.Message;

/**
 * Shows the supervisor the requests of tellers for his authorisation that are not
 * answered yet; he approves or rejects the one chosen, and the answer goes back to
 * the teller who asked.
 */
public class RemoteSupervisorDialog extends JDialog {

	ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

	JList requests = new JList();
	CalderexButton approveButton = new CalderexButton();
	CalderexButton rejectButton = new CalderexButton();
	CalderexButton closeButton = new CalderexButton();
	/**
	 * Parallel to the list items, so list index i is pending[i]. It starts empty so that load()
	 * can build an empty list when no manager exists.
	 */
	Message[] pending = new Message[0];

	public RemoteSupervisorDialog(JFrame owner) {
		super(owner, true);
		setTitle(res.getString("RemoteSupervisorDialog.title"));
		approveButton.setText(res.getString("RemoteSupervisorDialog.approve"));
		rejectButton.setText(res.getString("RemoteSupervisorDialog.reject"));
		closeButton.setText(res.getString("RemoteSupervisorDialog.close"));
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(approveButton);
		buttons.add(rejectButton);
		buttons.add(closeButton);
		getContentPane().add(new JScrollPane(requests), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		ActionListener answer = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int i = requests.getSelectedIndex();
				if (i >= 0) {
					// The approve flag is true only when the event came from the approve button;
					// the reject button answers false.
					XMPPClientManager.getInstance().answerSupervisorRequest(pending[i], e.getSource() == approveButton);
					// Reloads so that the list shows the manager's current requests after the
					// answer.
					load();
				}
			}
		};
		approveButton.addActionListener(answer);
		rejectButton.addActionListener(answer);
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		load();
		setSize(400, 250);
		setLocationRelativeTo(owner);
	}

	private void load() {
		// Without a manager instance, pending keeps its previous contents, at first the empty
		// array.
		if (XMPPClientManager.getInstance() != null) {
			pending = XMPPClientManager.getInstance().getSupervisorRequests();
		}
		String[] items = new String[pending.length];
		for (int i = 0; i < pending.length; i++) {
			// Each line is the message's _USERNAME property, a colon and the message body.
			items[i] = pending[i].getProperty("_USERNAME") + ": " + pending[i].getBody();
		}
		requests.setListData(items);
	}
}
