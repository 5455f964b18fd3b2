/*
 * Builds the cash terminal's main panel: a header image, a split pane with the menu tree on the
 * left and a card-layout content area on the right, and a bottom bar of coloured status, user and
 * device labels. The constructor lays out the components through jbInit, and init then connects
 * the panel to CashCentral, which is the shared source of connection, cash-status and user-name
 * state. Property changes from CashCentral are moved onto the Swing event thread and recolour or
 * relabel the status bar. The login listener registered in init journals logins and writes the
 * user names back into CashCentral. Forms opened through openForm and removeForm are tracked as a
 * stack of cards. initialLogin runs the login dialogs and exits the application when a login
 * fails.
 */
package com.calderex.rcms.cash.ui;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.FatalExceptionEvent;
import com.calderex.rcms.cash.FatalExceptionListener;
import com.calderex.rcms.cash.action.ExitAction;
import com.calderex.rcms.cash.delegate.JournalServiceDelegate;
import com.calderex.rcms.cash.device.discovery.CashDeviceManager;
import com.calderex.rcms.cash.msf.CashMenuStructureProvider;
import com.calderex.rcms.msf.ActionException;
import com.calderex.rcms.msf.BaseFormPanel;
import com.calderex.rcms.msf.Form;
import com.calderex.rcms.msf.FormManager;
import com.calderex.rcms.msf.FormOwnerInterface;
import com.calderex.rcms.msf.MenuTree;
import com.calderex.rcms.ui.EmptyPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexSplitPane;
import com.calderex.rcms.user.LoginDialog;
import com.calderex.rcms.user.LoginEvent;
import com.calderex.rcms.user.LoginListener;
import com.calderex.rcms.user.UserManager;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Stack;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class MainForm extends CalderexPanel implements PropertyChangeListener, FormOwnerInterface {
	//~ Static fields/initializers //////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * The resource bundle for the cash form package (com.calderex.rcms.cash.forms).
	 */
	ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
	/**
	 * The header image is looked up relative to CalderexPanel's package, while the two login icons
	 * are looked up relative to this class's package.
	 */
	private static ImageIcon icoHeader = new ImageIcon(CalderexPanel.class.getResource("images/header.gif"));
	private static ImageIcon icoUserLogin = new ImageIcon(MainForm.class.getResource("images/userLogin.gif"));
	private static ImageIcon icoKsUserLogin = new ImageIcon(MainForm.class.getResource("images/ksUserLogin.gif"));

	//~ Instance fields /////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static final String RANDOM_KS_FILE_NAME = "rsv";
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	CalderexPanel calderexPanel1 = new CalderexPanel();
	CalderexPanel calderexPanel2 = new CalderexPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	CalderexLabel serverStatusLabel = new CalderexLabel();
	Border border1;
	CalderexLabel hostStatusLabel = new CalderexLabel();
	Border border2;
	CalderexPanel calderexPanel3 = new CalderexPanel();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	CalderexSplitPane splitPane = new CalderexSplitPane();
	CalderexScrollPane calderexScrollPane1 = new CalderexScrollPane();
	MenuTree tree = new MenuTree();
	CalderexPanel contentPanel = new CalderexPanel();
	CardLayout cardLayout = new CardLayout();
	EmptyPanel emptyPanel = new EmptyPanel();
	private CalderexPanel rightPanel = new CalderexPanel();
	CalderexLabel cashStatusLabel = new CalderexLabel();
	private ArrayList passivatedForms = new ArrayList();
	CalderexLabel lblHeader = new CalderexLabel();
	CashDeviceBar cashDeviceBar1 = new CashDeviceBar();
	FormManager formmanager;
	CalderexLabel userLabel = new CalderexLabel();
	CalderexLabel ksUserLabel = new CalderexLabel();
	/**
	 * True when the configured supervisor duration is exactly "T"; init passes the inverse to
	 * FormManager as its permanent-second-user flag.
	 */
	private boolean secondUserTemporary;
	private Integer ksProbability;
	private JournalServiceDelegate journalDelegate = new JournalServiceDelegate();
	/**
	 * Forms added to contentPanel, with the most recently added on top; emptyPanel is never
	 * pushed, so an empty stack means only the initial card is present.
	 */
	private Stack formsInLayout = new Stack();
	/**
	 * Fixed 760 by 585 size that FixPanel reports as both its preferred and its minimum size.
	 */
	private static final int RIGHT_PANEL_PREFERRED_WIDTH = 760;
	private static final int RIGHT_PANEL_PREFERRED_HEIGHT = 585;

	//~ Constructors ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Creates a new MainForm object.
	 */
	public MainForm() {
		// Any exception from building the layout is printed and swallowed, so the constructor
		// returns even if jbInit stopped partway.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the form is already on the stack, the last card of contentPanel is shown instead of
	 * adding it again. Otherwise the form is added under its class name as the card key, pushed
	 * and shown. New forms are appended after emptyPanel, so the last card is the latest form
	 * added.
	 */
	public void openForm(BaseFormPanel form) {
		if (formsInLayout.contains(form)) {
			cardLayout.last(contentPanel);
		} else {
			contentPanel.add(form, form.getClass().getName());
			formsInLayout.push(form);
			cardLayout.show(contentPanel, form.getClass().getName());
			// validate and repaint are needed because the container may already be visible, and an
			// added card would not be laid out or drawn without them.
			contentPanel.validate();
			contentPanel.repaint();
		} // end of else
	}

	/**
	 * Pops the top form and takes it off contentPanel. An empty stack is ignored, so extra calls
	 * leave emptyPanel in place.
	 */
	public void removeForm() {
		if (!formsInLayout.empty()) {
			Component form = (Component) formsInLayout.pop();
			contentPanel.remove(form);
			formsInLayout.remove(form);
			contentPanel.validate();
			contentPanel.repaint();
		} // end of if
	}

	/**
	 * Must run after construction and before events are expected: it registers the property,
	 * fatal-exception and login listeners and creates the FormManager.
	 */
	public void init() {
		CashCentral cash = CashCentral.getInstance();
		this.ksProbability = cash.getOfflineParams().getCmsConfig().getSupervisorProbability();
		this.cashDeviceBar1.init(cash.getDeviceManager());
		cash.addPropertyChangeListener(this);
		// Mapping F6 and F8 to "none" in the split pane's ancestor input map stops the split pane
		// from acting on those keys while focus is inside it.
		splitPane.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("F6"), "none");
		splitPane.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("F8"), "none");
		// Calls equals on the configured value, so a missing supervisor duration would throw here.
		// Any value other than "T" counts as permanent.
		secondUserTemporary = CashCentral.getInstance().getOfflineParams().getCmsConfig().getSupervisorDuration()
				.equals("T");
		// The first label refresh is queued on the event thread rather than run inline. It
		// reflects whatever CashCentral state holds when it executes.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				adjustStatusLabels();
			}
		});

		CashCentral.getInstance().addFatalExceptionListener(new FatalExceptionListener() {
			public void fatalExceptionOccurred(FatalExceptionEvent event) {
				fatalException(event.getException());
			}
		});

		// FormManager gets the tree as its menu, this panel as the form owner and contentPanel as
		// the owner component. The same instance is also kept in formmanager.
		FormManager formManager = new FormManager();
		formmanager = formManager;
		formManager.setMenuStructureProvider(new CashMenuStructureProvider());
		formManager.setMenuUI(tree);
		formManager.setFormOwner(this);
		formManager.setFormOwnerComponent(contentPanel);
		formManager.setSecondUserPermanent(!secondUserTemporary);

		// The start form is identified by class name and marked single-instance.
		Form startForm = new Form();
		startForm.setClassName("com.calderex.rcms.cash.forms.InitialPanel");
		startForm.setSingleInstance(true);
		formManager.setInitalForm(startForm);
		// Maps each login event type to CashCentral user-name updates and journal entries. Each
		// journal line is a bundle prefix, a space and the user name.
		UserManager.get().addLoginListener(new LoginListener() {
			public void loginPerformed(LoginEvent e) {
				if (e.getLoginType() == LoginEvent.USER_LOGIN) {
					CashCentral.getInstance().setUserName(UserManager.get().getUserName());
					journalDelegate.writeJournal(
							res.getString("MainForm.USER_LOGIN") + " " + CashCentral.getInstance().getUserName(), true);
				} else if (e.getLoginType() == LoginEvent.SECONDARY_USER_LOGIN) {
					CashCentral.getInstance().setKsUserName(UserManager.get().getSecondUserName());
					journalDelegate.writeJournal(res.getString("MainForm.SECONDARY_USER_LOGIN") + " "
							+ CashCentral.getInstance().getKsUserName(), true);
				} else if (e.getLoginType() == LoginEvent.USER_LOGOUT) {
					// The journal entry is written before the name is cleared, so the logoff line
					// still carries the user name. A secondary logout clears the supervisor name
					// without writing to the journal.
					journalDelegate.writeJournal(
							res.getString("MainForm.USER_LOGOFF") + " " + CashCentral.getInstance().getUserName(), true);
					CashCentral.getInstance().setUserName(null);
				} else if (e.getLoginType() == LoginEvent.SECONDARY_USER_LOGOUT) {
					CashCentral.getInstance().setKsUserName(null);
				} // end of else if
			}
		});
	}

	/**
	 * Only a generic dialog is shown; the Throwable is not displayed. The dialog is queued with
	 * invokeLater because the listener may be called off the event thread.
	 */
	private void fatalException(Throwable e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(MainForm.this, "Fatal error", "Error", JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	/**
	 * Reads the connection flags, cash status, critical-transaction presence and forced-closing
	 * flag once, then passes them to the three status-label setters.
	 */
	private void adjustStatusLabels() {
		CashCentral cash = CashCentral.getInstance();
		boolean appServerOnline = cash.isAppServerOnline();
		boolean hostOnline = cash.isHostOnline();
		int cashStatus = cash.getCashStatus();
		boolean criticalCashTransaction = cash.getCriticalCashTransaction() != null;

		adjustServerStatusLabel(appServerOnline);
		adjustHostStatusLabel(hostOnline, appServerOnline);
		adjustCashStatusLabel(cashStatus, hostOnline, criticalCashTransaction, cash.isForcedClosing());
	}

	//Component initialization
	private void jbInit() throws Exception {
		// Two separate raised borders; border1 is shared by the server, cash-status, user and
		// supervisor labels.
		border1 = new EtchedBorder(EtchedBorder.RAISED);
		border2 = new EtchedBorder(EtchedBorder.RAISED);
		rightPanel.setLayout(new GridBagLayout());
		this.setLayout(gridBagLayout1);
		calderexPanel1.setLayout(gridBagLayout2);
		serverStatusLabel.setBackground(Color.green);
		serverStatusLabel.setBorder(border1);
		serverStatusLabel.setOpaque(true);
		serverStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		serverStatusLabel.setText(res.getString("MainForm.serverStatusLabel.text"));
		calderexPanel1.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(134, 134, 134)));
		hostStatusLabel.setBackground(Color.green);
		hostStatusLabel.setBorder(border2);
		hostStatusLabel.setOpaque(true);
		hostStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		hostStatusLabel.setText(res.getString("MainForm.hostStatusLabel.text"));
		calderexPanel2.setLayout(gridBagLayout3);
		splitPane.setRightComponent(null);
		contentPanel.setLayout(cardLayout);
		cashStatusLabel.setBackground(Color.green);
		cashStatusLabel.setBorder(border1);
		cashStatusLabel.setOpaque(true);
		cashStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		userLabel.setOpaque(true);
		userLabel.setPreferredSize(new Dimension(90, 20));
		userLabel.setHorizontalAlignment(SwingConstants.LEFT);
		ksUserLabel.setOpaque(true);
		ksUserLabel.setPreferredSize(new Dimension(90, 20));
		ksUserLabel.setHorizontalAlignment(SwingConstants.LEFT);
		lblHeader.setIcon(icoHeader);
		// Rows of this panel: the header at row 1, the split area at row 2 (the only row with
		// vertical weight) and the status bar at row 3.
		this.add(lblHeader, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(calderexPanel1, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// Status bar columns: 0 cash status, 1 user, 2 supervisor, 3 a filler panel whose weightx
		// of 1.0 pushes the rest right, 4 server, 6 host, 7 device bar. The three status labels
		// get 20 pixels of extra width.
		calderexPanel1.add(serverStatusLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 2, 0, 4), 20, 0));
		calderexPanel1.add(hostStatusLabel, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 20, 0));
		calderexPanel1.add(calderexPanel3, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
		calderexPanel1.add(cashStatusLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 20, 0));
		calderexPanel1.add(userLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		calderexPanel1.add(ksUserLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		calderexPanel1.add(cashDeviceBar1, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
		this.add(calderexPanel2, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		calderexPanel2.add(splitPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// contentPanel fills the right side inside a 10-pixel margin.
		rightPanel.add(contentPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
		// The "left" and "right" strings are the constraints JSplitPane accepts for placing its
		// two sides.
		splitPane.add(calderexScrollPane1, "left");
		splitPane.add(rightPanel, "right");
		// CardLayout shows the first card added, so emptyPanel is visible until a form is opened.
		contentPanel.add(emptyPanel, "emptyPanel");
		calderexScrollPane1.getViewport().add(tree, null);
		splitPane.setDividerLocation(225);
		splitPane.setDividerSize(7);
		splitPane.setOneTouchExpandable(true);
		splitPane.setOrientation(CalderexSplitPane.HORIZONTAL_SPLIT);
	}

	/**
	 * Shows a type 1 login dialog and checks loginSuccessful as soon as setVisible returns. On
	 * failure it runs ExitAction, falling back to System.exit(0) if that throws ActionException.
	 */
	public void initialLogin() {
		LoginDialog loginDialog = new LoginDialog(this, 1, CashCentral.getInstance().getDeviceManager());
		loginDialog.setVisible(true);

		// exit if not logged in
		if (!loginDialog.loginSuccessful()) {
			try {
				new ExitAction().performAction();
			} catch (ActionException e) {
				System.exit(0);
			}
		}

		// if a random second user login is pending, prompt for it here
		if (randomKsFileExists()) {
			LoginDialog loginDialog2 = new LoginDialog(this, 3, CashCentral.getInstance().getDeviceManager());
			loginDialog2.setVisible(true);

			// exit if not logged in
			if (!loginDialog2.loginSuccessful()) {
				try {
					new ExitAction().performAction();
				} catch (ActionException e) {
					System.exit(0);
				}
			}
			deleteRandomKsFile();
		}

		// Selects the first tree row and gives the tree focus so keyboard navigation starts there.
		tree.setSelectionInterval(0, 0);
		tree.requestFocus();
	}

	public CashDeviceManager getDeviceManager() {
		return CashCentral.getInstance().getDeviceManager();
	}

	private void adjustServerStatusLabel(boolean appServerOnline) {
		if (appServerOnline) {
			serverStatusLabel.setBackground(Color.green);
		} else {
			serverStatusLabel.setBackground(Color.red);
		}
	}

	/**
	 * Green only when both links are up; for example, host online with the server offline gives
	 * red.
	 */
	private void adjustHostStatusLabel(boolean hostOnline, boolean appServerOnline) {
		if (hostOnline && appServerOnline) {
			hostStatusLabel.setBackground(Color.green);
		} else {
			hostStatusLabel.setBackground(Color.red);
		}
	}

	/**
	 * A null name clears the text, border and icon together, so an empty label shows nothing.
	 */
	private void adjustUserLabel(String userName) {
		if (userName != null) {
			userLabel.setText(userName);
			userLabel.setBorder(border1);
			userLabel.setIcon(icoUserLogin);
		} else {
			userLabel.setText("");
			userLabel.setBorder(null);
			userLabel.setIcon(null);
		} // end of else
	}

	/**
	 * Changes only the background: green when confirmed, white otherwise. The text set by the
	 * String overload is kept.
	 */
	private void adjustUserLabel(boolean ok) {
		if (ok) {
			userLabel.setBackground(Color.green);
		} else {
			userLabel.setBackground(Color.white);
		}
	}

	private void adjustKsUserLabel(String ksUserName) {
		if (ksUserName != null) {
			ksUserLabel.setText(ksUserName);
			ksUserLabel.setIcon(icoKsUserLogin);
			ksUserLabel.setBorder(border1);
		} else {
			ksUserLabel.setText("");
			ksUserLabel.setIcon(null);
			ksUserLabel.setBorder(null);
		}
	}

	/**
	 * Online gives green, emergency gives red, and offline gives red with a text chosen in
	 * priority order: critical transaction, then forced closing, then plain offline. An unknown
	 * status leaves the label unchanged.
	 */
	private void adjustCashStatusLabel(int cashStatus, boolean hostOnline, boolean criticalCashTransaction,
			boolean forcedClosing) {
		switch (cashStatus) {
			case CashCentral.CASH_STATUS_ONLINE:
				cashStatusLabel.setBackground(Color.green);
				cashStatusLabel.setText(res.getString("MainForm.status.online"));
				break;
			case CashCentral.CASH_STATUS_OFFLINE:
				cashStatusLabel.setBackground(Color.red);

				if (criticalCashTransaction) {
					cashStatusLabel.setText(res.getString("MainForm.status.offlineCriticalTx"));
				} else if (forcedClosing) {
					cashStatusLabel.setText(res.getString("MainForm.status.offlineForcedClosing"));
				} else {
					cashStatusLabel.setText(res.getString("MainForm.status.offline"));
				}
				break;
			case CashCentral.CASH_STATUS_EMERGENCY:
				cashStatusLabel.setBackground(Color.red);
				cashStatusLabel.setText(res.getString("MainForm.status.emergency"));
				break;
			default:
				break;
		}
	}

	/**
	 * Work is queued on the event thread because CashCentral may fire from other threads. Five
	 * property names trigger a full status refresh, and the name labels are refreshed from
	 * CashCentral's current values rather than the event's new value. Unknown property names are
	 * ignored.
	 */
	public void propertyChange(final PropertyChangeEvent e) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (e.getPropertyName().equals("appServerOnline")) {
					adjustStatusLabels();
				} else if (e.getPropertyName().equals("hostOnline")) {
					adjustStatusLabels();
				} else if (e.getPropertyName().equals("cashStatus")) {
					adjustStatusLabels();
				} else if (e.getPropertyName().equals("userName")) {

					adjustUserLabel(CashCentral.getInstance().getUserName());
				} else if (e.getPropertyName().equals("ksUserName")) {

					adjustKsUserLabel(CashCentral.getInstance().getKsUserName());
				} else if (e.getPropertyName().equals("criticalCashTransaction")) {

					adjustStatusLabels();
				} else if (e.getPropertyName().equals("forcedClosing")) {
					adjustStatusLabels();
				} else if (e.getPropertyName().equals("userConfirm")) {
					adjustUserLabel(CashCentral.getInstance().isUserConfirm());
				}
			}
		});
	}

	/**
	 * The marker file sits under CashCentral's offline directory with the fixed name
	 * RANDOM_KS_FILE_NAME.
	 */
	private File getRandomKsFile() {
		return new File(CashCentral.getInstance().getOfflineDir(), RANDOM_KS_FILE_NAME);
	}

	private void deleteRandomKsFile() {
		getRandomKsFile().delete();
	}

	private boolean randomKsFileExists() {
		return getRandomKsFile().exists();
	}

	//~ Inner Classes ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

	static class FixPanel extends CalderexScrollPane {
		/**
		 * Scroll pane that reports a constant preferred size, and the same value as its minimum,
		 * so layouts do not shrink it below 760 by 585.
		 */
		private Dimension fixSize;
		private final MainForm owner;

		FixPanel(MainForm owner) {
			this.owner = owner;
			fixSize = new Dimension(RIGHT_PANEL_PREFERRED_WIDTH, RIGHT_PANEL_PREFERRED_HEIGHT);
		}

		/**
		 * Returns the same Dimension instance on every call, so a caller that changes it changes
		 * the size this pane reports.
		 */
		public Dimension getPreferredSize() {
			return this.fixSize;
		}

		public Dimension getMinimumSize() {
			return getPreferredSize();
		}
	}
}
