/* Stand-in for the customer's com.permata.xmpp.XMPPClientManager (the teller's messaging client of the bank's XMPP
   server), which is not in the repository: the members the customer variant of the teller calls, on smack 3.1.0. */
package com.permata.xmpp;

import com.calderex.rcms.cash.CashCentral;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.beans.PropertyChangeSupport;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.SocketFactory;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.MultiUserChat;

import tools.OrganisationData;

/**
 * One connection of the teller to the XMPP server of the setting <code>xmpp.serveraddress</code> (host or
 * host:port). It tells its listeners:
 * <ul>
 * <li><code>xmpp.connection</code>: "Logged-in" or "Disconnected"; <code>xmpp.connection.error</code>: why not;</li>
 * <li><code>xmpp.message.system</code>: a message with the property <code>_MSGTYPE</code> (a supervisor request
 * <code>SPV_REQ</code> is kept until answered); <code>xmpp.message.error</code>: a message that came back;</li>
 * <li><code>xmpp.message.new</code>: a free format message (one with a subject): who sent it and its subject;
 * <code>xmpp.message.short</code>: any other message with a body.</li>
 * </ul>
 * Received and sent messages are kept in the table SMS of the branch database. A dropped connection is told as
 * "Disconnected"; once smack has reconnected it, the broadcast groups are joined again and it is told as "Logged-in".
 */
public class XMPPClientManager implements PacketListener, ConnectionListener {

	private static XMPPClientManager instance;

	private PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private XMPPConnection connection;
	private String user;
	private List groups = new ArrayList();
	private Map rooms = new HashMap();
	private List supervisorRequests = new ArrayList();

	/**
	 * (Re)connects as the user and logs in; debug opens smack's debugger, reconnect lets smack reconnect a lost
	 * connection, createAccount registers the user at the server when his login fails. A server that does not
	 * answer is given up after smack's reply timeout; without a server address it fails.
	 */
	public static synchronized void initialize(String user, String password, boolean debug, boolean reconnect,
			boolean createAccount) throws XMPPException {
		String address = System.getProperty("xmpp.serveraddress");
		if (address == null) {
			throw new XMPPException("xmpp.serveraddress is not set");
		}
		if (instance == null) {
			instance = new XMPPClientManager();
		}
		instance.disconnect();
		instance.groups.clear();
		instance.rooms.clear();
		int colon = address.indexOf(':');
		ConnectionConfiguration config = colon < 0 ? new ConnectionConfiguration(address, 5222)
				: new ConnectionConfiguration(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
		config.setReconnectionAllowed(reconnect);
		config.setSocketFactory(new SocketFactory() {
			public Socket createSocket(String host, int port) throws IOException {
				Socket socket = new Socket();
				socket.connect(new InetSocketAddress(host, port), SmackConfiguration.getPacketReplyTimeout());
				return socket;
			}

			public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
				return getDefault().createSocket(host, port, localHost, localPort);
			}

			public Socket createSocket(InetAddress host, int port) throws IOException {
				return createSocket(host.getHostAddress(), port);
			}

			public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
				return getDefault().createSocket(host, port, localHost, localPort);
			}
		});
		XMPPConnection.DEBUG_ENABLED = debug;
		instance.user = user;
		instance.login(config, password, createAccount);
	}

	public static XMPPClientManager getInstance() {
		return instance;
	}

	/** connects and logs in at the terminal (the resource); a failure is told to the listeners */
	private void login(ConnectionConfiguration config, String password, boolean createAccount) {
		connection = new XMPPConnection(config);
		try {
			connection.connect();
			connection.addPacketListener(this, new PacketTypeFilter(Message.class));
			connection.addConnectionListener(this);
			try {
				connection.login(user, password, CashCentral.getInstance().getTerminalName());
			} catch (XMPPException e) {
				if (!createAccount) {
					throw e;
				}
				connection.getAccountManager().createAccount(user, password);
				// smack keeps the failed login's state: the new account logs in on a new connection
				connection.disconnect();
				login(config, password, false);
				return;
			}
			loggedIn(connection);
		} catch (XMPPException e) {
			changes.firePropertyChange("xmpp.connection.error", null, String.valueOf(e.getMessage()));
			changes.firePropertyChange("xmpp.connection", null, "Disconnected");
			connection.disconnect();
		}
	}

	/** joins the broadcast groups on the connection logged in and tells so */
	private void loggedIn(XMPPConnection connection) {
		synchronized (this) {
			for (int i = 0; i < groups.size(); i++) {
				join(connection, (String) groups.get(i));
			}
		}
		changes.firePropertyChange("xmpp.connection", null, "Logged-in");
	}

	public void connectionClosedOnError(Exception e) {
		changes.firePropertyChange("xmpp.connection", null, "Disconnected");
	}

	/** smack tells this on its reconnecting thread, which then logs in again and ends: the groups are joined after it */
	public void reconnectionSuccessful() {
		final Thread reconnecting = Thread.currentThread();
		final XMPPConnection reconnected = connection;
		new Thread() {
			public void run() {
				try {
					reconnecting.join();
				} catch (InterruptedException e) {
				}
				if (reconnected.isAuthenticated()) {
					loggedIn(reconnected);
				}
			}
		}.start();
	}

	public void connectionClosed() {
	}

	public void reconnectingIn(int seconds) {
	}

	public void reconnectionFailed(Exception e) {
	}

	private synchronized void disconnect() {
		if (connection != null && connection.isConnected()) {
			connection.disconnect();
			changes.firePropertyChange("xmpp.connection", null, "Disconnected");
		}
	}

	/** joins the broadcast groups (chat rooms of the server's conference service), now or once logged in */
	public synchronized void addBroadcastGroups(String[] names) {
		for (int i = 0; i < names.length; i++) {
			groups.add(names[i]);
			if (connection.isAuthenticated()) {
				join(connection, names[i]);
			}
		}
	}

	private void join(XMPPConnection connection, String group) {
		try {
			MultiUserChat room = new MultiUserChat(connection, group + "@conference." + connection.getServiceName());
			rooms.put(group, room); // kept as a client keeps its rooms: smack holds a connection's room listener only through them
			room.join(user);
		} catch (XMPPException e) {
			changes.firePropertyChange("xmpp.connection.error", null, group + ": " + e.getMessage());
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changes.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changes.removePropertyChangeListener(listener);
	}

	public String getUser() {
		return user;
	}

	/** a message received from the server */
	public void processPacket(Packet packet) {
		Message message = (Message) packet;
		if (message.getType() == Message.Type.error) {
			changes.firePropertyChange("xmpp.message.error", null, message);
			return;
		}
		if (message.getBody() == null && message.getProperty("_MSGTYPE") == null) {
			return; // a room's subject on joining: no message
		}
		store(message, "IN");
		if (message.getProperty("_MSGTYPE") != null) {
			if ("SPV_REQ".equals(message.getProperty("_MSGTYPE"))) {
				synchronized (this) {
					supervisorRequests.add(message);
				}
			}
			changes.firePropertyChange("xmpp.message.system", null, message);
		} else if (message.getSubject() != null && message.getSubject().length() > 0) {
			changes.firePropertyChange("xmpp.message.new", null, "From: " + message.getFrom() + "\nSubject: "
					+ message.getSubject());
		} else {
			changes.firePropertyChange("xmpp.message.short", null, message);
		}
	}

	/** sends a message from this teller; it is kept as sent */
	public void sendMessage(Message message) {
		message.setProperty("_USERNAME", user);
		connection.sendPacket(message);
		store(message, "OUT");
	}

	/** the supervisor requests not answered yet */
	public synchronized Message[] getSupervisorRequests() {
		return (Message[]) supervisorRequests.toArray(new Message[0]);
	}

	/** answers a supervisor request to its sender */
	public void answerSupervisorRequest(Message request, boolean approved) {
		Message answer = new Message(request.getFrom());
		answer.setProperty("_MSGTYPE", "SPV_RESP");
		answer.setProperty("SPV_REQ_ID", request.getProperty("SPV_REQ_ID"));
		answer.setProperty("SPV_RESULT", approved ? "APPROVED" : "REJECTED");
		answer.setBody(approved ? "approved" : "rejected");
		sendMessage(answer);
		synchronized (this) {
			supervisorRequests.remove(request);
		}
	}

	private void store(Message message, String inOut) {
		Connection db = null;
		try {
			db = OrganisationData.getInstance().getDBConnection();
			PreparedStatement stmt = db.prepareStatement("INSERT INTO SMS (ID, OWNER, TIME2, SYSTEMMSG, FROM2, TO2, "
					+ "SUBJECT, CONTENT, INOUT, STATUS, RECEIVED) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			Timestamp now = new Timestamp(System.currentTimeMillis());
			stmt.setString(1, message.getPacketID());
			stmt.setString(2, user);
			stmt.setTimestamp(3, now);
			stmt.setString(4, message.getProperty("_MSGTYPE") != null ? "Y" : "N");
			stmt.setString(5, inOut.equals("OUT") ? user : message.getType() == Message.Type.groupchat
					? StringUtils.parseResource(message.getFrom()) : StringUtils.parseName(message.getFrom()));
			stmt.setString(6, message.getTo());
			stmt.setString(7, message.getSubject());
			stmt.setString(8, message.getBody());
			stmt.setString(9, inOut);
			stmt.setString(10, inOut.equals("IN") ? "NEW" : "SENT");
			stmt.setTimestamp(11, now);
			stmt.executeUpdate();
		} catch (SQLException e) {
			changes.firePropertyChange("xmpp.connection.error", null, "SMS: " + e.getMessage());
		} finally {
			try {
				db.close();
			} catch (Exception e) {
			}
		}
	}
}
