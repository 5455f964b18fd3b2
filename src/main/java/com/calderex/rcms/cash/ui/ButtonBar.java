/*
 * Builds the cash form's toolbar: one row of eight image buttons split into groups by separator
 * images, with a spacer that takes the leftover width. Every button has its own action command,
 * tooltip, window-wide keyboard shortcut, and normal, rollover and disabled icons. A listener
 * given to addActionListener is attached to every button and also kept in a list. Exit, help and
 * cash in/out shortcuts call fireActionEvent, which sends that list the same command a click would
 * send. The other five shortcuts are handed to ButtonBar*Action objects built with this bar. The
 * owner gates each button through its own enable setter and getter.
 */
package com.calderex.rcms.cash.ui;

import com.calderex.rcms.ui.CalderexImageButton;
import com.calderex.rcms.ui.CalderexPanel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

public class ButtonBar extends CalderexPanel
{
	/**
	 * Action commands the buttons carry; listeners shared by all buttons compare an event's
	 * command against these to tell which button or shortcut fired.
	 */
	public static final String ACTION_EXIT = "cashFormExit";
	public static final String ACTION_E_JOURNAL = "cashFormEJournal";
	public static final String ACTION_PRINT = "print";
	public static final String ACTION_HELP = "help";
	public static final String ACTION_USER_CONFIRM = "user";
	public static final String ACTION_SUPERVISOR = "supervisor";
	public static final String ACTION_CASH_IN_COUNTER = "cashInOutCounter";
	public static final String ACTION_ADDING_MACHINE = "addingMachine";

	/**
	 * A relative getResource name resolves against the package of the class it is called on. So
	 * separator, exit, print, help and e-journal icons come from CalderexImageButton's package,
	 * while the user, ks user, cash in and adding machine icons come from this class's package.
	 */
	private static ImageIcon icoSeparator = new ImageIcon(
		CalderexImageButton.class.getResource( "images/separator.gif" ) );
	private static ImageIcon icoExit = new ImageIcon(
		CalderexImageButton.class.getResource( "images/exit.gif" ) );
	private static ImageIcon icoPrint = new ImageIcon(
		CalderexImageButton.class.getResource( "images/print.gif" ) );
	private static ImageIcon icoHelp = new ImageIcon(
		CalderexImageButton.class.getResource( "images/help.gif" ) );
	private static ImageIcon icoUser = new ImageIcon(
		ButtonBar.class.getResource( "images/user.gif" ) );
	private static ImageIcon icoKsUser = new ImageIcon(
		ButtonBar.class.getResource( "images/ksuser.gif" ) );
	private static ImageIcon icoJournal = new ImageIcon(
		CalderexImageButton.class.getResource( "images/ejournal.gif" ) );
	private static ImageIcon icoExitDisabled = new ImageIcon(
		CalderexImageButton.class.getResource( "images/exit_disabled.gif" ) );
	private static ImageIcon icoPrintDisabled = new ImageIcon(
		CalderexImageButton.class.getResource( "images/print_disabled.gif" ) );
	private static ImageIcon icoHelpDisabled = new ImageIcon(
		CalderexImageButton.class.getResource( "images/help_disabled.gif" ) );
	private static ImageIcon icoJournalDisabled = new ImageIcon(
		CalderexImageButton.class.getResource(
			"images/ejournal_disabled.gif" ) );
	private static ImageIcon icoUserDisabled = new ImageIcon(
		ButtonBar.class.getResource( "images/user_disabled.gif" ) );
	private static ImageIcon icoKsUserDisabled = new ImageIcon(
		ButtonBar.class.getResource( "images/ksuser_disabled.gif" ) );
	private static ImageIcon icoExitRollover = new ImageIcon(
		CalderexImageButton.class.getResource( "images/exit_rollover.gif" ) );
	private static ImageIcon icoPrintRollover = new ImageIcon(
		CalderexImageButton.class.getResource( "images/print_rollover.gif" ) );
	private static ImageIcon icoHelpRollover = new ImageIcon(
		CalderexImageButton.class.getResource( "images/help_rollover.gif" ) );
	private static ImageIcon icoJournalRollover = new ImageIcon(
		CalderexImageButton.class.getResource(
			"images/ejournal_rollover.gif" ) );
	private static ImageIcon icoUserRollover = new ImageIcon(
		ButtonBar.class.getResource( "images/user_rollover.gif" ) );
	private static ImageIcon icoKsUserRollover = new ImageIcon(
		ButtonBar.class.getResource( "images/ksuser_rollover.gif" ) );
	private static ImageIcon icoCashIn = new ImageIcon(
		ButtonBar.class.getResource( "images/cashin.gif" ) );
	private static ImageIcon icoCashInDisabled = new ImageIcon(
		ButtonBar.class.getResource( "images/cashin_disabled.gif" ) );
	private static ImageIcon icoCashInRollover = new ImageIcon(
		ButtonBar.class.getResource( "images/cashin_rollover.gif" ) );
	private static ImageIcon icoAddingMachine = new ImageIcon(
		ButtonBar.class.getResource( "images/addingmachine.gif" ) );
	private static ImageIcon icoAddingMachineDisabled = new ImageIcon(
		ButtonBar.class.getResource( "images/addingmachine_disabled.gif" ) );
	private static ImageIcon icoAddingMachineRollover = new ImageIcon(
		ButtonBar.class.getResource( "images/addingmachine_rollover.gif" ) );

	Border border;
	GridBagLayout gridBagLayout = new GridBagLayout();
	CalderexImageButton exitButton = new Button();
	CalderexPanel spacerPanel = new CalderexPanel();
	CalderexImageButton eJournalButton = new Button();
	/**
	 * Raw list of every listener passed to addActionListener, used by fireActionEvent to deliver
	 * shortcut events; it allows duplicates, so a listener added twice is told twice.
	 */
	private ArrayList actionListeners = new ArrayList();
	CalderexImageButton helpButton = new Button();
	CalderexImageButton cashInOutButton = new Button();
	CalderexImageButton addingMachineButton = new Button();
	CalderexImageButton printButton = new Button();
	CalderexImageButton userButton = new Button();
	CalderexImageButton ksUserButton = new Button();
	/**
	 * Loaded during field initialisation, before the constructor's try block, so a missing bundle
	 * makes construction fail.
	 */
	private ResourceBundle res = ResourceBundle.getBundle(
		"com.calderex.rcms.cash.ui.Res" );

	/**
	 * Any exception from jbInit, such as a missing resource key, is printed and swallowed, leaving
	 * a bar that is only partly set up rather than failing construction.
	 */
	public ButtonBar()
	{
		try
		{
			jbInit();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}


	/**
	 * Registers the listener in two places: on each button, for mouse clicks, and in
	 * actionListeners, for shortcuts that go through fireActionEvent. Both must stay in step.
	 */
	public void addActionListener( ActionListener al )
	{
		actionListeners.add( al );
		exitButton.addActionListener( al );
		eJournalButton.addActionListener( al );
		printButton.addActionListener( al );
		helpButton.addActionListener( al );
		userButton.addActionListener( al );
		ksUserButton.addActionListener( al );
		cashInOutButton.addActionListener( al );
		addingMachineButton.addActionListener( al );
	}


	/**
	 * Undoes both registrations of addActionListener; with a listener added twice, one call
	 * removes only one occurrence from the list.
	 */
	public void removeActionListener( ActionListener al )
	{
		actionListeners.remove( al );
		exitButton.removeActionListener( al );
		eJournalButton.removeActionListener( al );
		printButton.removeActionListener( al );
		helpButton.removeActionListener( al );
		userButton.removeActionListener( al );
		ksUserButton.removeActionListener( al );
		cashInOutButton.removeActionListener( al );
		addingMachineButton.removeActionListener( al );
	}


	/**
	 * Builds a new ActionEvent per listener with this bar as its source, not a button. A listener
	 * that reads getSource sees the button on a click and the bar on a shortcut; only the command
	 * string is the same in both cases.
	 */
	final void fireActionEvent( String cmd )
	{
		for( int i = 0; i < actionListeners.size(); i ++)
			( ( ActionListener ) actionListeners.get( i ) ).actionPerformed(
				new ActionEvent( this, ActionEvent.ACTION_PERFORMED, cmd ) );
	}


	private void jbInit() throws Exception
	{
		// One-pixel light gray line around the whole bar.
		border = BorderFactory.createLineBorder( Color.lightGray,  1 );
		this.setBorder( border );
		this.setLayout( gridBagLayout );
		// WHEN_IN_FOCUSED_WINDOW makes the shortcut work anywhere in the window, not only when
		// this button has focus. The key text comes from the resource bundle and is parsed by
		// KeyStroke.getKeyStroke.
		exitButton.getInputMap( WHEN_IN_FOCUSED_WINDOW ).put(
			KeyStroke.getKeyStroke( res.getString( "ButtonBar.exitButton.keyStroke" ) ), "exit" );
		exitButton.getActionMap().put( "exit", new AbstractAction()
		{
			public void actionPerformed( ActionEvent e )
			{
				// getActionCommand is read when the key is pressed, not when the action is built.
				// That is why it gets ACTION_EXIT even though setActionCommand runs later in this
				// method.
				fireActionEvent( exitButton.getActionCommand() );
			}
		} );
		helpButton.getInputMap( WHEN_IN_FOCUSED_WINDOW ).put(
			KeyStroke.getKeyStroke( res.getString( "ButtonBar.helpButton.keyStroke" ) ), "help" );
		helpButton.getActionMap().put( "help", new AbstractAction()
		{
			public void actionPerformed( ActionEvent e )
			{
				fireActionEvent( helpButton.getActionCommand() );
			}
		} );
		cashInOutButton.getInputMap( WHEN_IN_FOCUSED_WINDOW ).put(
			KeyStroke.getKeyStroke( res.getString( "ButtonBar.cashInOutButton.keyStroke" ) ), "cashInOut" );
		cashInOutButton.getActionMap().put( "cashInOut", new AbstractAction()
		{
			public void actionPerformed( ActionEvent e )
			{
				fireActionEvent( cashInOutButton.getActionCommand() );
			}
		} );
		addingMachineButton.getInputMap( WHEN_IN_FOCUSED_WINDOW ).put(
			KeyStroke.getKeyStroke( res.getString( "ButtonBar.addingMachineButton.keyStroke" ) ), "addingMachine" );
		// The adding machine, print, user, ks user and e-journal shortcuts use separate action
		// classes that get this bar, not inline actions calling fireActionEvent.
		addingMachineButton.getActionMap().put( "addingMachine", new ButtonBarAddingMachineAction( this ) );
		printButton.getInputMap( WHEN_IN_FOCUSED_WINDOW ).put(
			KeyStroke.getKeyStroke( res.getString( "ButtonBar.printButton.keyStroke" ) ), "print" );
		printButton.getActionMap().put( "print", new ButtonBarPrintAction( this ) );
		userButton.getInputMap( WHEN_IN_FOCUSED_WINDOW ).put(
			KeyStroke.getKeyStroke( res.getString( "ButtonBar.userButton.keyStroke" ) ), "user" );
		userButton.getActionMap().put( "user", new ButtonBarUserAction( this ) );
		ksUserButton.getInputMap( WHEN_IN_FOCUSED_WINDOW ).put(
			KeyStroke.getKeyStroke( res.getString( "ButtonBar.ksUserButton.keyStroke" ) ), "ksUser" );
		ksUserButton.getActionMap().put( "ksUser", new ButtonBarKsUserAction( this ) );
		eJournalButton.getInputMap( WHEN_IN_FOCUSED_WINDOW ).put(
			KeyStroke.getKeyStroke( res.getString( "ButtonBar.eJournalButton.keyStroke" ) ), "eJournal" );
		eJournalButton.getActionMap().put( "eJournal", new ButtonBarEJournalAction( this ) );
		// Sets each button's command and its localized tooltip; the command strings are what both
		// click and shortcut events carry.
		exitButton.setActionCommand( ACTION_EXIT );
		exitButton.setToolTipText( res.getString( "ButtonBar.exitButton.toolTip" ) );
		eJournalButton.setActionCommand( ACTION_E_JOURNAL );
		eJournalButton.setToolTipText( res.getString( "ButtonBar.eJournalButton.toolTip" ) );
		printButton.setActionCommand( ACTION_PRINT );
		printButton.setToolTipText( res.getString( "ButtonBar.printButton.toolTip" ) );
		helpButton.setActionCommand( ACTION_HELP );
		helpButton.setToolTipText( res.getString( "ButtonBar.helpButton.toolTip" ) );
		userButton.setActionCommand( ACTION_USER_CONFIRM );
		userButton.setToolTipText( res.getString( "ButtonBar.userButton.toolTip" ) );
		ksUserButton.setActionCommand( ACTION_SUPERVISOR );
		ksUserButton.setToolTipText( res.getString( "ButtonBar.ksUserButton.toolTip" ) );
		cashInOutButton.setActionCommand( ACTION_CASH_IN_COUNTER );
		cashInOutButton.setToolTipText( res.getString( "ButtonBar.cashInOutButton.toolTip" ) );
		addingMachineButton.setActionCommand( ACTION_ADDING_MACHINE );
		addingMachineButton.setToolTipText( res.getString( "ButtonBar.addingMachineButton.toolTip" ) );
		// Three icon sets per button: the normal image, the rollover image shown under the mouse,
		// and the disabled image shown after its enable setter is passed false.
		exitButton.setIcon( icoExit );
		eJournalButton.setIcon( icoJournal );
		printButton.setIcon( icoPrint );
		helpButton.setIcon( icoHelp );
		userButton.setIcon( icoUser );
		ksUserButton.setIcon( icoKsUser );
		cashInOutButton.setIcon( icoCashIn );
		addingMachineButton.setIcon( icoAddingMachine );
		exitButton.setRolloverIcon( icoExitRollover );
		eJournalButton.setRolloverIcon( icoJournalRollover );
		printButton.setRolloverIcon( icoPrintRollover );
		helpButton.setRolloverIcon( icoHelpRollover );
		userButton.setRolloverIcon( icoUserRollover );
		ksUserButton.setRolloverIcon( icoKsUserRollover );
		cashInOutButton.setRolloverIcon( icoCashInRollover );
		addingMachineButton.setRolloverIcon( icoAddingMachineRollover );
		exitButton.setDisabledIcon( icoExitDisabled );
		eJournalButton.setDisabledIcon( icoJournalDisabled );
		printButton.setDisabledIcon( icoPrintDisabled );
		helpButton.setDisabledIcon( icoHelpDisabled );
		userButton.setDisabledIcon( icoUserDisabled );
		ksUserButton.setDisabledIcon( icoKsUserDisabled );
		cashInOutButton.setDisabledIcon( icoCashInDisabled );
		addingMachineButton.setDisabledIcon( icoAddingMachineDisabled );
		// Everything sits in row 0 with columns 0 to 11 in visual order: exit, separator, print,
		// help, cash in/out, adding machine, separator, e-journal, separator, user, ks user,
		// spacer. All weights are zero except the spacer's, so the buttons keep their natural
		// size.
		this.add(
			exitButton,
			new GridBagConstraints(
				0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		// Separators get 5-pixel insets on all sides. The buttons between them, from column 2 on,
		// have zero left and right insets, so the buttons in one group sit flush together.
		this.add(
			new JLabel( icoSeparator ),
			new GridBagConstraints(
				1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		this.add(
			printButton,
			new GridBagConstraints(
				2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets( 5, 0, 5, 0 ), 0, 0 ) );
		this.add(
			helpButton,
			new GridBagConstraints(
				3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets( 5, 0, 5, 0 ), 0, 0 ) );
		this.add(
			cashInOutButton,
			new GridBagConstraints(
				4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets( 5, 0, 5, 0 ), 0, 0 ) );
		this.add(
			addingMachineButton,
			new GridBagConstraints(
				5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets( 5, 0, 5, 0 ), 0, 0 ) );
		this.add(
			new JLabel( icoSeparator ),
			new GridBagConstraints(
				6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		this.add(
			eJournalButton,
			new GridBagConstraints(
				7, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets( 5, 0, 5, 0 ), 0, 0 ) );
		this.add(
			new JLabel( icoSeparator ),
			new GridBagConstraints(
				8, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets( 5, 5, 5, 5 ), 0, 0 ) );
		this.add(
			userButton,
			new GridBagConstraints(
				9, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets( 5, 0, 5, 0 ), 0, 0 ) );
		this.add(
			ksUserButton,
			new GridBagConstraints(
				10, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets( 5, 0, 5, 0 ), 0, 0 ) );
		// takes up the remaining width so the buttons stay left-aligned
		this.add(
			spacerPanel,
			new GridBagConstraints(
				11, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets( 0, 0, 0, 0 ), 0, 0 ) );
	}


	/**
	 * Switching a button off also makes Swing draw its disabled icon; callers use these setters to
	 * gate actions by the form's current state.
	 */
	public void setEJournalButtonEnabled( boolean f )
	{
		eJournalButton.setEnabled( f );
	}


	/**
	 * Reports only the button's own enabled flag; this bar keeps no separate state.
	 */
	public boolean isEJournalButtonEnabled()
	{
		return eJournalButton.isEnabled();
	}


	/**
	 * Enables or disables the cash in/out button in column 4.
	 */
	public void setCashInOutButtonEnabled( boolean f )
	{
		cashInOutButton.setEnabled( f );
	}


	public boolean isCashInOutButtonEnabled()
	{
		return cashInOutButton.isEnabled();
	}


	/**
	 * Enables or disables the adding machine button, which sits next to cash in/out in the same
	 * group.
	 */
	public void setAddingMachineButtonEnabled( boolean f )
	{
		addingMachineButton.setEnabled( f );
	}


	public boolean isAddingMachineButtonEnabled()
	{
		return addingMachineButton.isEnabled();
	}


	/**
	 * Print and help share the first group after exit; each has its own setter so they can be
	 * gated one at a time.
	 */
	public void setPrintButtonEnabled( boolean f )
	{
		printButton.setEnabled( f );
	}


	public boolean isPrintButtonEnabled()
	{
		return printButton.isEnabled();
	}


	public void setHelpButtonEnabled( boolean f )
	{
		helpButton.setEnabled( f );
	}


	public boolean isHelpButtonEnabled()
	{
		return helpButton.isEnabled();
	}


	/**
	 * The user and ks user buttons, in columns 9 and 10, are switched one at a time.
	 */
	public void setUserButtonEnabled( boolean f )
	{
		userButton.setEnabled( f );
	}


	public boolean isUserButtonEnabled()
	{
		return userButton.isEnabled();
	}


	public void setKsUserButtonEnabled( boolean f )
	{
		ksUserButton.setEnabled( f );
	}


	public boolean isKsUserButtonEnabled()
	{
		return ksUserButton.isEnabled();
	}


	/**
	 * Exit sits alone before the first separator; turning it off also dims its icon through
	 * icoExitDisabled.
	 */
	public void setExitButtonEnabled( boolean f )
	{
		exitButton.setEnabled( f );
	}


	public boolean isExitButtonEnabled()
	{
		return exitButton.isEnabled();
	}


	/**
	 * Button subclass that turns down focus requests, so a mouse click does not take keyboard
	 * focus from the field being edited. Together with the window-wide shortcuts, this lets the
	 * bar be used without ever holding focus.
	 */
	private static class Button extends CalderexImageButton
	{
		public boolean isRequestFocusEnabled() {return false;}
	}

}
