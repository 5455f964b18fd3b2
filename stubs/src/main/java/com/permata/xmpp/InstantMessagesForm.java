/* Stand-in for the customer's com.permata.xmpp.InstantMessagesForm (the teller's messages), which is not in the
   repository: the form the Message button of the customer variant of the teller opens. */
package com.permata.xmpp;

import com.calderex.rcms.cash.forms.CashForm;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jivesoftware.smack.packet.Message;

import tools.OrganisationData;

/**
 * The messages the teller received and sent (table SMS of the branch database), newest first, and a short
 * message to another user (user@server) or group.
 */
public class InstantMessagesForm extends CashForm {

	JTable messages = new JTable();
	JTextField to = new JTextField(20);
	JTextField text = new JTextField(40);
	JButton send = new JButton("Send");

	public InstantMessagesForm() {
		setLayout(new GridBagLayout());
		init();
		add(new JScrollPane(messages), new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		add(new JLabel("To"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(to, new GridBagConstraints(1, 2, 1, 1, 0.3, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(text, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(send, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		send.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				send();
			}
		});
	}

	/** lists the messages each time the form is opened */
	public void afterOpen() {
		load();
	}

	private void send() {
		XMPPClientManager manager = XMPPClientManager.getInstance();
		if (manager == null) {
			JOptionPane.showMessageDialog(this, "No messaging server", "Messages", JOptionPane.ERROR_MESSAGE);
			return;
		}
		Message message = new Message(to.getText(), to.getText().indexOf("@conference.") > 0
				? Message.Type.groupchat : Message.Type.chat);
		message.setBody(text.getText());
		try {
			manager.sendMessage(message);
			text.setText("");
		} catch (IllegalStateException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Messages", JOptionPane.ERROR_MESSAGE);
		}
		load();
	}

	/** the messages of the teller logged in */
	void load() {
		Vector rows = new Vector();
		Connection db = null;
		try {
			db = OrganisationData.getInstance().getDBConnection();
			PreparedStatement stmt = db.prepareStatement("SELECT TIME2, INOUT, FROM2, TO2, SUBJECT, CONTENT, STATUS "
					+ "FROM SMS WHERE OWNER = ? ORDER BY TIME2 DESC");
			stmt.setString(1, cashCentral.getUserName());
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				Vector row = new Vector();
				for (int i = 1; i <= 7; i++) {
					row.add(rs.getObject(i));
				}
				rows.add(row);
			}
		} catch (SQLException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Messages", JOptionPane.ERROR_MESSAGE);
		} finally {
			try {
				db.close();
			} catch (Exception e) {
			}
		}
		Vector columns = new Vector();
		String[] names = {"Time", "In/Out", "From", "To", "Subject", "Message", "Status"};
		for (int i = 0; i < names.length; i++) {
			columns.add(names[i]);
		}
		messages.setModel(new javax.swing.table.DefaultTableModel(rows, columns));
	}
}
