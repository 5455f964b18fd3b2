/*
 * Extends the main cash form with a message button and a supervisor-request button, both driven by
 * property-change events from an XMPP client manager. The constructor builds the buttons and puts
 * them in the top panel where the device bar was. It also tries to create a local SMS table.
 * initialLogin signs the user in to XMPP with broadcast groups, then checks which terminal the
 * user is bound to; once that terminal matches, or is newly bound, it registers the user as remote
 * supervisor, which shows the Spv button. Incoming SPV_REQ system messages start a Blinker thread
 * that flashes that button until the shared blink flag is cleared.
 */
package com.calderex.rcms.cash.ui;

import com.permata.sns.commons.SnsSoundStreamer;
import com.permata.xmpp.XMPPClientManager;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.action.ExitAction;
import com.calderex.rcms.cash.action.LogoutAction;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.delegate.permata.RemoteAuthSupervisorDelegate;
import com.calderex.rcms.cash.delegate.permata.SingleLogonDelegate;
import com.calderex.rcms.cash.forms.permata.RemoteSupervisorDialog;
import com.calderex.rcms.cash.ui.permata.utils.RemoteSupervisorListener;
import com.calderex.rcms.cash.ui.permata.utils.RemoteSupervisorOverrideProvider;
import com.calderex.rcms.domain.permata.dto.SingleLogonDTO;
import com.calderex.rcms.domain.permata.ejb.beans.AlreadyOpenCashRegisterException;
import com.calderex.rcms.msf.ActionException;
import com.calderex.rcms.msf.Form;
import com.calderex.rcms.ui.CalderexButton;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jivesoftware.smack.XMPPException;

import tools.OrganisationData;

public class PermataSNSMainForm2 extends MainForm 
								implements RemoteSupervisorOverrideProvider 
{

	private Image logo;
	/**
	 * Owner window for every dialog this form shows, including the supervisor override dialog.
	 */
	public JFrame frameParent;

	CalderexButton buttonIncomingMessage;
	CalderexButton buttonIncomingSpvRequest;

	/**
	 * Only the key PermataMainForm.loggedOn is read from this bundle, in initialLogin.
	 */
	ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.ui.permata.Res");

	/**
	 * The online icon marks unread messages: it is set when a new message arrives and cleared when
	 * the message form is opened.
	 */
	ImageIcon iconButtonEmailOnline;
	ImageIcon iconButtonEmailOffline;
	ImageIcon iconButtonSpv1;
	ImageIcon iconButtonSpv2;

	/**
	 * blinkerThread and blink are shared between the event dispatch thread and the Blinker, and
	 * Blinker reads blink as its loop condition at each step.
	 */
	Thread blinkerThread;
	boolean blink = false;
	/**
	 * Shared sound player, played for new and short messages.
	 */
	SnsSoundStreamer sound = null;

	protected javax.swing.JPopupMenu popup;
	{
		// Anonymous subclass whose setVisible only delegates to the superclass.
		popup = new javax.swing.JPopupMenu() {
            public void setVisible(boolean b) {
                super.setVisible(b);
            }
		};
	};

	/**
	 * The message button must be prepared first, because the Spv button copies its font from
	 * buttonIncomingMessage.
	 */
	public PermataSNSMainForm2(JFrame frame) {
		this.frameParent = frame;
		sound = SnsSoundStreamer.getInstance();
		prepareIncomingMessageButton();
		prepareIncomingSpvRequestButton();
		// The device bar is taken out, and the two buttons go into columns 7 and 8 of row 0 of the
		// same grid.
		calderexPanel1.remove(cashDeviceBar1);
		
		calderexPanel1.add(this.buttonIncomingMessage,		new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, 
					new Insets(5, 15, 5, 5), 0, 0));
		calderexPanel1.add(this.buttonIncomingSpvRequest,		new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0, 
					GridBagConstraints.CENTER, GridBagConstraints.NONE, 
					new Insets(5, 0, 5, 10), 0, 0));
		
		// An SQLException, such as the one raised when the SMS table already exists, is ignored so
		// the form still opens.
		try{
			initiateDB();
		}catch(SQLException e){}
	}
	
	/**
	 * Creates the SMS table and then a unique index on it. If the CREATE TABLE throws, the index
	 * statement is skipped. The connection is closed in the finally block whether or not either
	 * statement succeeds.
	 */
	private void initiateDB() throws SQLException{
		Connection conn=null;
		try {
            conn = OrganisationData.getInstance().getDBConnection();
            
            StringBuffer SQLCREATE = new StringBuffer();
		    SQLCREATE.append("CREATE TABLE SMS(  ");
		    SQLCREATE.append("ID                   VARCHAR (60), ");
            SQLCREATE.append("OWNER                VARCHAR (30), ");
            SQLCREATE.append("TIME2                TIMESTAMP, ");
            SQLCREATE.append("SYSTEMMSG            VARCHAR(2), ");
		    SQLCREATE.append("TYPE2                 TIMESTAMP, ");
		    
		    SQLCREATE.append("FROM2                 VARCHAR(25), ");
		    SQLCREATE.append("CORRESP_REALNAME       VARCHAR(100), ");
		    SQLCREATE.append("TO2                 VARCHAR(100), ");
            SQLCREATE.append("GROUP2                VARCHAR(20), ");
            
            SQLCREATE.append("SUBJECT              VARCHAR(100), ");
            SQLCREATE.append("CONTENT              VARCHAR(2048), ");
            SQLCREATE.append("PRIORITY             VARCHAR(20), ");
            SQLCREATE.append("INOUT                VARCHAR(20), ");
            SQLCREATE.append("STATUS               VARCHAR(20), ");
            
            SQLCREATE.append("RECEIVED               TIMESTAMP ");
            
            SQLCREATE.append(")"); 
            
            StringBuffer SQLKEY = new StringBuffer();
            // Together, ID, OWNER and INOUT identify one row, so the same message ID may appear
            // once as incoming and once as outgoing for one owner.
            SQLKEY.append("CREATE UNIQUE INDEX PK_SMS ON SMS(ID, OWNER, INOUT)");
            PreparedStatement stmt = conn.prepareStatement( SQLCREATE.toString() );
	        stmt.executeUpdate();       
	        
	        PreparedStatement stmt2 = conn.prepareStatement( SQLKEY.toString() );
	        stmt2.executeUpdate();       
	        
        } finally {
            try {
                conn.close();
            } catch (Exception e) {}
        } 
	}
	
	/**
	 * Clicking the button opens the single-instance messages form and removes the unread icon.
	 * When xmpp.serveraddress is set, this method also initializes the XMPP client and subscribes
	 * this form to its events. Event delivery begins from this point.
	 */
	private CalderexButton prepareIncomingMessageButton() {
		iconButtonEmailOnline = new ImageIcon(getClass().getResource(
				"permata/email.gif"));
		iconButtonEmailOffline = new ImageIcon(getClass().getResource(
				"permata/email.gif"));

		buttonIncomingMessage = new CalderexButton();
		buttonIncomingMessage.setText("Message ");
		buttonIncomingMessage.setHorizontalAlignment(SwingConstants.CENTER);
		buttonIncomingMessage.setFont(buttonIncomingMessage.getFont().deriveFont(
				Font.PLAIN));
		buttonIncomingMessage.setOpaque(true);
		buttonIncomingMessage.setMargin(new Insets(0, 3, 0, 3));
		buttonIncomingMessage.setDisabledIcon(iconButtonEmailOffline);

		buttonIncomingMessage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				System.out.println("buttonincomingmess in action");
				Form form = new Form();
				form.setClassName("com.permata.xmpp.InstantMessagesForm");
				form.setSingleInstance(true);
				formmanager.open(form);
				buttonIncomingMessage.setIcon(null);
			}
		});

		// If initialization fails, the exception is swallowed, so the form still works without
		// messaging. The user and password properties fall back to the literal defaults shown.
		String xmppserver = System.getProperty("xmpp.serveraddress");
		if (xmppserver != null) {
			try {

				XMPPClientManager.initialize(System.getProperty("xmpp.user", "test"), System.getProperty("xmpp.password", "test"), false, true, false);
				XMPPClientManager.getInstance().addPropertyChangeListener(this);
			} catch (Exception e2) {
			}
		}

		return this.buttonIncomingMessage;
	}

	/**
	 * The button starts hidden and is shown only by a successful supervisorLogin. A click stops
	 * the blinking only when the form manager reports that the override list form was opened.
	 */
	private CalderexButton prepareIncomingSpvRequestButton() {
		iconButtonSpv1 = new ImageIcon(getClass().getResource(
				"permata/spv.gif"));
		iconButtonSpv2 = new ImageIcon(getClass().getResource(
				"permata/spv.gif"));
		buttonIncomingSpvRequest = new CalderexButton();
		buttonIncomingSpvRequest.setText("Spv ");
		buttonIncomingSpvRequest.setHorizontalAlignment(SwingConstants.CENTER);
		buttonIncomingSpvRequest.setFont(buttonIncomingMessage.getFont().deriveFont(
				Font.PLAIN));
		buttonIncomingSpvRequest.setOpaque(true);
		buttonIncomingSpvRequest.setMargin(new Insets(0, 3, 0, 3));
		buttonIncomingSpvRequest.setIcon(iconButtonSpv1);
		buttonIncomingSpvRequest.setDisabledIcon(iconButtonSpv2);

		buttonIncomingSpvRequest.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				System.out.println("buttonincomingmess in action");
				Form form = new Form();
				form.setClassName("com.permata.sns.supervisor.forms.SupervisorOverrideListForm");
				form.setSingleInstance(true);
				if (formmanager.open(form)) {
					blink(false);
				}
			}
		});
		buttonIncomingSpvRequest.setVisible(false);

		return this.buttonIncomingSpvRequest;
	}

	/**
	 * Runs the base login, then re-initializes XMPP as the logged-in user. The password is the
	 * decimal text of userId.hashCode(); for example, "ab" gives 97*31+98 = 3105. After that,
	 * single logon binds the user to this terminal.
	 */
	public void initialLogin() {
		System.out.println("initialLogin(-)");

		super.initialLogin();

		String userId = CashCentral.getInstance().getUserName();
		String region = OrganisationData.getInstance().getZip();

		String xmppserver2 = System.getProperty("xmpp.serveraddress");
		if (xmppserver2 != null) {
			try {

				XMPPClientManager.initialize(userId, new StringBuffer(String.valueOf(userId.hashCode())).toString(), false, true, true);
				// Joins one fixed group plus groups named from the FETB ID, branch ID and region
				// zip of the organisation data.
				XMPPClientManager.getInstance().addBroadcastGroups(new String[]{"SEMUA_CABANG", 
													"FETB_" + OrganisationData.getInstance().getFetbID(),
													"CABANG_" + OrganisationData.getInstance().getBranchID(),
													"REGION_" + region
													});

			} catch (XMPPException e) {
				e.printStackTrace();
			}

		}

		SingleLogonDelegate singlelogondelegate;
		try {
			singlelogondelegate = new SingleLogonDelegate();
			String terminalName = singlelogondelegate.getTerminal(userId).getTerminalName();
			System.out.println("Terminal Name : " + CashCentral.getInstance().getTerminalName() + ", Userid:" + userId);
			// A null terminal name means the user is bound nowhere. This terminal is then recorded
			// with the current time in milliseconds, and supervisor registration follows.
			if (terminalName == null) {
				SingleLogonDTO dto = new SingleLogonDTO();
				dto.setId(userId);
				dto.setTerminalName(CashCentral.getInstance().getTerminalName());
				dto.setDateTime(new Long(Calendar.getInstance().getTime().getTime()));
				try {

					singlelogondelegate.setTerminalId(dto);
					System.out.println(supervisorLogin(userId, CashCentral.getInstance().getTerminalName()));

				} catch(AlreadyOpenCashRegisterException re) {

					// The user is logged out before being asked. Only CANCEL_OPTION exits the
					// process. OK, or closing the dialog, calls initialLogin again, which repeats
					// the base login as well.
					try { new LogoutAction().performAction(); } catch(Exception e){}
					int ret = JOptionPane.showConfirmDialog(this, re.getMessage(), "", JOptionPane.OK_CANCEL_OPTION);
					if (ret == JOptionPane.CANCEL_OPTION) {
						new ExitAction().performAction();
						System.exit(0);
					}
					else this.initialLogin();

				}

			} else {
				// Names are compared after trimming, so "T1 " and "T1" count as the same terminal.
				if (CashCentral.getInstance().getTerminalName().trim().equals(terminalName.trim())) {
					System.out.println(supervisorLogin(userId, CashCentral.getInstance().getTerminalName()));

				} else {
					// The user is bound to another terminal. As before, only Cancel exits, and any
					// other answer retries the whole login.
					int ret = JOptionPane.showConfirmDialog(this, res.getString("PermataMainForm.loggedOn") + " ''" + terminalName + "''.", "",
							JOptionPane.OK_CANCEL_OPTION);
					if (ret == JOptionPane.CANCEL_OPTION) {
						new ExitAction().performAction();
						System.exit(0);

					} else
						this.initialLogin();
				}

			}

		} catch (ServerFailureException ex) {
			// Server failures are only printed, and login continues without the supervisor
			// registration. An ActionException from the exit action is ignored.
			ex.printStackTrace();
		} catch (ActionException e) {
		}

	}

	/**
	 * Returns the local host's address text, or null if the local host name cannot be resolved.
	 */
	private String getIPAddress() {
		try {
			InetAddress addr = InetAddress.getLocalHost();
			return addr.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns true only when registerSpv succeeds. In that case it activates the remote supervisor
	 * listener with this form as provider and shows the Spv button. A false result or any
	 * exception returns false. Callers only print the result.
	 */
	private boolean supervisorLogin(String userID, String terminalID) {
		System.out.println("********supervisorLogin:" + userID + ":" + terminalID);

		RemoteAuthSupervisorDelegate supervisorDelegate = new RemoteAuthSupervisorDelegate();
		try {
			if (supervisorDelegate.registerSpv(userID, terminalID)) {
				RemoteSupervisorListener.getInstance(this).activate();
				buttonIncomingSpvRequest.setVisible(true);
				return true;
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void supervisorLogout(String userID, String terminalID) {
		System.out.println("LLogout:" + userID + "/" + terminalID);

		RemoteAuthSupervisorDelegate supervisorDelegate = new RemoteAuthSupervisorDelegate();
		try {
			// If unregistering throws, the listener is not deactivated, and the exception is only
			// printed.
			supervisorDelegate.unregisterSpv(userID, terminalID);
			RemoteSupervisorListener.getInstance().deActivate();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Called through RemoteSupervisorOverrideProvider, and opens the dialog owned by frameParent.
	 */
	public void showSupervisorOverrideDialog() {
		System.out.println("show dialog");
		RemoteSupervisorDialog dialog = new RemoteSupervisorDialog(frameParent);
		dialog.show();
	}

	/**
	 * Swallows exceptions thrown synchronously, including those from super.propertyChange. Code
	 * queued in the Runnable runs later and is not covered by this catch.
	 */
	public void propertyChange(final PropertyChangeEvent e) {
	
		try {
			propertyChange_(e);			
		}catch(Exception e1) {
		}
	}
	/**
	 * The base class handles the event first. All Swing updates are then queued with invokeLater,
	 * so they run on the event dispatch thread no matter which thread fired the event.
	 */
	public void propertyChange_(final PropertyChangeEvent e) {
		super.propertyChange(e);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				if (e.getPropertyName().equals("xmpp.message.new")) {

					// Besides the sound, the unread icon is set so the message button shows the
					// pending mail.
					sound.setRunning(true); sound.play();
					Object value = e.getNewValue();
					buttonIncomingMessage.setIcon(iconButtonEmailOnline);
				
					JOptionPane.showMessageDialog(frameParent,
							"You have new message(s)\n" +
							value,
							"Free Format Messaging", JOptionPane.INFORMATION_MESSAGE);

				} else if (e.getPropertyName().equals("xmpp.message.short")) {
					sound.setRunning(true); sound.play();
					Object value = e.getNewValue();

					// The event value must be a Smack Message, or the cast fails. The sender is
					// cut at '@', so "user1@host" becomes "user1". If the text has no '@' or is
					// null, the exception is swallowed and from stays as it was.
					org.jivesoftware.smack.packet.Message msg = (org.jivesoftware.smack.packet.Message) value;
					String from = (String) msg.getProperty("_USERNAME");
					String location = (String) msg.getProperty("_LOCATION");
					try {
						from = from.substring(0, from.indexOf("@"));
					} catch (Exception e) {
					}
					java.util.Date d = null;
					String delayInfo = "";
					SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");

					try {
						// The delay extension exists only on messages delivered late. When it is
						// absent, getStamp throws on null, and d stays null.
						org.jivesoftware.smackx.packet.DelayInformation disco = (org.jivesoftware.smackx.packet.DelayInformation) msg
								.getExtension("x", "jabber:x:delay");
						d = disco.getStamp();
					} catch (Exception e) {
					}

					if (d != null) {
						// The delay is counted in whole minutes. For example, 150000 ms gives 2.
						// Only delays of two minutes or more produce delay text.
						long delta = System.currentTimeMillis() - d.getTime();
						delta = delta / 60000;
						if (delta > 1) {
							delayInfo = sdf.format(new java.util.Date(delta))
									+ " ago";
						}

					}
					StringBuffer msgDisplay = new StringBuffer();
					msgDisplay.append("From: " + from);
					if (location != null) {
						msgDisplay.append("\nLocation: " + location);
					}
					if (delayInfo != null && delayInfo.length() > 1) {
						msgDisplay.append("\n(" + delayInfo + ")");
					}
					// A subject line is added only when the subject is non-empty. The body is
					// always appended.
					if (msg.getSubject() != null && msg.getSubject().length() > 0) {
						msgDisplay.append("\nSubject: " + msg.getSubject());
					}

					msgDisplay.append("\n\n" + msg.getBody());

					JOptionPane.showMessageDialog(frameParent, msgDisplay,
							"Short Message", JOptionPane.INFORMATION_MESSAGE);

				} else if (e.getPropertyName().equals("xmpp.connection")) {
					String status = (String) e.getNewValue();
					// Both buttons turn green on login and white on disconnect, and a disconnect
					// also stops the blinking. Other status strings change nothing.
					if ("Logged-in".equals(status)) {
						buttonIncomingMessage.setBackground(Color.GREEN);
						buttonIncomingMessage.setToolTipText(status);
						buttonIncomingSpvRequest.setBackground(Color.GREEN);
						System.out.println("print:" + status);
					} else if ("Disconnected".equals(status)) {
						buttonIncomingMessage.setBackground(Color.WHITE);
						buttonIncomingMessage.setToolTipText(status);
						buttonIncomingSpvRequest.setBackground(Color.WHITE);
						blink(false);
					}

				} else if (e.getPropertyName().equals("xmpp.connection.error")) {
					String error = (String) e.getNewValue();
					buttonIncomingMessage.setToolTipText(error);
					System.out.println("printerr:" + error);
				} else if (e.getPropertyName().equals("xmpp.message.system")) {
					
					try {
						// Exceptions are dropped here, for example when _MSGTYPE is missing and
						// equals is called on null.
						evaluateSPVRequestEvent(e);
					}catch (Exception e) {	}
				}else if (e.getPropertyName().equals("xmpp.message.error")) {
					org.jivesoftware.smack.packet.Message msg = (org.jivesoftware.smack.packet.Message) e.getNewValue();
					String errorDesc = msg.getError().toString();
					// Error code 503 is replaced with a readable text. Other errors show the text
					// of their error object.
					if (msg.getError().getCode() == 503) errorDesc = "invalid target/service not available";
					JOptionPane.showMessageDialog(frameParent, "FFM Error: " + errorDesc, "FFM Error", JOptionPane.INFORMATION_MESSAGE);
				
				}
			}

		});

	}

	/**
	 * Only fresh messages whose _MSGTYPE is SPV_REQ start blinking. Any other type does nothing.
	 */
	private void evaluateSPVRequestEvent(PropertyChangeEvent evt){
		org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message)evt.getNewValue();
		String message_type = (String)message.getProperty("_MSGTYPE");
		
		java.util.Date d = null;
		try {
			org.jivesoftware.smackx.packet.DelayInformation disco = (org.jivesoftware.smackx.packet.DelayInformation) message
					.getExtension("x", "jabber:x:delay");
			d = disco.getStamp();
		} catch (Exception e) {
		}
		// delayed (offline-stored) requests are ignored
		if (d != null) {
			return;
		}
		
		String reqID = (String)message.getProperty("SPV_REQ_ID");
		if (message_type.equals("SPV_REQ")) {
			this.blink(true);
		}		
	}

	/**
	 * The flag is set before any interrupt so the Blinker sees the new value when it wakes. If
	 * blinking is already running, blink(true) only interrupts the current sleep, and the loop
	 * goes on. blink(false) interrupts the thread so a sleeping Blinker wakes, finds blink false,
	 * restores the colour and exits.
	 */
	private void blink(boolean isBlink) {
		blink = isBlink;
		if (isBlink) {
			if (blinkerThread == null || !blinkerThread.isAlive()) {
				blinkerThread = new Blinker(this);
				blinkerThread.start();
			} else {
				blinkerThread.interrupt();
			}

		} else if (blinkerThread != null && blinkerThread.isAlive()) {
			blinkerThread.interrupt();			
		}
	}
	
	/**
	 * Each cycle shows white for 700 ms, yellow for 700 ms, then the original colour, about 1.4 s
	 * per cycle. The original colour is captured when the thread starts, so the Spv button's
	 * background is reset to that colour when the blinking ends, replacing any green or white set
	 * while it ran.
	 */
	private static class Blinker extends Thread {
		final PermataSNSMainForm2 owner;
		Blinker(PermataSNSMainForm2 form) {
				this.owner = form;	
		}
		public void run() {
			Color originalColor = owner.buttonIncomingSpvRequest.getBackground();
			while(owner.blink) {
				owner.buttonIncomingSpvRequest.setBackground(Color.WHITE);
				// When blink is already false, both sleeps are skipped, and the loop ends after
				// resetting the original colour. The button is therefore never left white or
				// yellow.
				try { if (owner.blink) Thread.sleep(700); }
				catch(InterruptedException e) { if (!owner.blink) { owner.buttonIncomingSpvRequest.setBackground(originalColor); break; } }
				owner.buttonIncomingSpvRequest.setBackground(Color.YELLOW);
				try { if (owner.blink) Thread.sleep(700); }
				catch(InterruptedException e) { if (!owner.blink) { owner.buttonIncomingSpvRequest.setBackground(originalColor); break; } }
				owner.buttonIncomingSpvRequest.setBackground(originalColor);
			}
		}
	}

}
