/* Stand-in for the customer's com.permata.sns.supervisor.forms.SupervisorOverrideListForm (the supervisor's list of
   requests for an authorisation), which is not in the repository: the form the Spv button of the customer variant
   of the teller opens. */
package com.permata.sns.supervisor.forms;

import com.calderex.rcms.cash.forms.CashForm;
import com.permata.xmpp.XMPPClientManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.jivesoftware.smack.packet.Message;

/**
 * The requests of tellers for a supervisor's authorisation not answered yet; the supervisor approves or rejects
 * the one chosen, and the answer goes back to the teller who asked.
 */
public class SupervisorOverrideListForm extends CashForm {

	JList requests = new JList();
	JButton approve = new JButton("Approve");
	JButton reject = new JButton("Reject");

	public SupervisorOverrideListForm() {
		setLayout(new GridBagLayout());
		init();
		add(new JScrollPane(requests), new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		add(approve, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		add(reject, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		ActionListener answer = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int i = requests.getSelectedIndex();
				if (i >= 0) {
					XMPPClientManager.getInstance().answerSupervisorRequest(pending()[i], e.getSource() == approve);
					load();
				}
			}
		};
		approve.addActionListener(answer);
		reject.addActionListener(answer);
		load();
	}

	private Message[] pending() {
		XMPPClientManager manager = XMPPClientManager.getInstance();
		return manager == null ? new Message[0] : manager.getSupervisorRequests();
	}

	private void load() {
		Message[] pending = pending();
		String[] items = new String[pending.length];
		for (int i = 0; i < pending.length; i++) {
			items[i] = pending[i].getProperty("_USERNAME") + ": " + pending[i].getBody();
		}
		requests.setListData(items);
	}
}
