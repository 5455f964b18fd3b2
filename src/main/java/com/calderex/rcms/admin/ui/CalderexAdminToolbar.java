/*
 * Builds a horizontal toolbar of thirteen image buttons (exit, record editing, record navigation,
 * print, help, journal) and passes each button click on to the toolbar's own listeners. The
 * constructor configures every button once, giving it normal, disabled and rollover icons, a
 * localized tooltip and an action command string, and then lays the buttons out left-aligned in
 * groups split by separator images. A click reaches actionPerformed on this panel, which hands
 * only the command string to fireActionPerformed. That method builds a new ActionEvent with the
 * toolbar as source for each registered listener. Paired setters and getters enable, disable and
 * query each button one at a time.
 */
package com.calderex.rcms.admin.ui;

import com.calderex.rcms.ui.CalderexImageButton;
import com.calderex.rcms.ui.CalderexPanel;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class CalderexAdminToolbar extends CalderexPanel implements ActionListener
{
/**
 * Loaded in a field initializer, which runs before the constructor's try block, so a missing
 * bundle makes construction itself throw instead of being caught and printed.
 */
private ResourceBundle res1=ResourceBundle.getBundle("com.calderex.rcms.admin.ui.Res");

/**
 * These strings are the action commands that listeners receive, so a listener tells buttons apart
 * by comparing getActionCommand() with them, for example "next" for the Next button.
 */
public static String ACTION_EXIT = "exit";
public static String ACTION_FIRST = "first";
public static String ACTION_PREVIOUS = "previous";
public static String ACTION_NEXT = "next";
public static String ACTION_LAST = "last";
public static String ACTION_NEW = "new";
public static String ACTION_DELETE = "delete";
public static String ACTION_REFRESH = "refresh";
public static String ACTION_OK = "ok";
public static String ACTION_UNDO = "undo";
public static String ACTION_JOURNAL = "journal";
public static String ACTION_PRINT = "print";
public static String ACTION_HELP="help";

/**
 * Icons are static, so they load once when the class initializes and are shared by every toolbar
 * instance. getResource resolves each relative path against the package of the class it is called
 * on, so some images come from the CalderexImageButton package and others from this class's
 * package.
 */
private static ImageIcon icoSeparator = new ImageIcon (CalderexImageButton.class.getResource("images/separator.gif"));
private static ImageIcon icoExit = new ImageIcon (CalderexImageButton.class.getResource("images/exit.gif"));
private static ImageIcon icoNew = new ImageIcon (CalderexAdminToolbar.class.getResource("images/new.gif"));
private static ImageIcon icoOK = new ImageIcon (CalderexAdminToolbar.class.getResource("images/ok.gif"));
private static ImageIcon icoUndo = new ImageIcon (CalderexAdminToolbar.class.getResource("images/undo.gif"));
private static ImageIcon icoDelete = new ImageIcon (CalderexAdminToolbar.class.getResource("images/delete.gif"));
private static ImageIcon icoFirst = new ImageIcon (CalderexAdminToolbar.class.getResource("images/first.gif"));
private static ImageIcon icoPrevious = new ImageIcon (CalderexAdminToolbar.class.getResource("images/previous.gif"));
private static ImageIcon icoLast = new ImageIcon (CalderexAdminToolbar.class.getResource("images/last.gif"));
private static ImageIcon icoNext = new ImageIcon (CalderexAdminToolbar.class.getResource("images/next.gif"));
private static ImageIcon icoRefresh = new ImageIcon (CalderexAdminToolbar.class.getResource("images/refresh.gif"));
private static ImageIcon icoPrint = new ImageIcon (CalderexImageButton.class.getResource("images/print.gif"));
private static ImageIcon icoHelp = new ImageIcon (CalderexImageButton.class.getResource("images/help.gif"));
private static ImageIcon icoJournal = new ImageIcon (CalderexImageButton.class.getResource("images/ejournal.gif"));
/**
 * Swing paints these in place of the normal icons while a button is disabled through the
 * setXxxEnabled methods below.
 */
private static ImageIcon icoExitDisabled = new ImageIcon (CalderexImageButton.class.getResource("images/exit_disabled.gif"));
private static ImageIcon icoNewDisabled = new ImageIcon (CalderexAdminToolbar.class.getResource("images/new_disabled.gif"));
private static ImageIcon icoOKDisabled = new ImageIcon (CalderexAdminToolbar.class.getResource("images/ok_disabled.gif"));
private static ImageIcon icoUndoDisabled = new ImageIcon (CalderexAdminToolbar.class.getResource("images/undo_disabled.gif"));
private static ImageIcon icoDeleteDisabled = new ImageIcon (CalderexAdminToolbar.class.getResource("images/delete_disabled.gif"));
private static ImageIcon icoFirstDisabled = new ImageIcon (CalderexAdminToolbar.class.getResource("images/first_disabled.gif"));
private static ImageIcon icoPreviousDisabled = new ImageIcon (CalderexAdminToolbar.class.getResource("images/previous_disabled.gif"));
private static ImageIcon icoLastDisabled = new ImageIcon (CalderexAdminToolbar.class.getResource("images/last_disabled.gif"));
private static ImageIcon icoNextDisabled = new ImageIcon (CalderexAdminToolbar.class.getResource("images/next_disabled.gif"));
private static ImageIcon icoRefreshDisabled = new ImageIcon (CalderexAdminToolbar.class.getResource("images/refresh_disabled.gif"));
private static ImageIcon icoPrintDisabled = new ImageIcon (CalderexImageButton.class.getResource("images/print_disabled.gif"));
private static ImageIcon icoHelpDisabled = new ImageIcon (CalderexImageButton.class.getResource("images/help_disabled.gif"));
private static ImageIcon icoJournalDisabled = new ImageIcon (CalderexImageButton.class.getResource("images/ejournal_disabled.gif"));
/**
 * Rollover variants, assigned to each button in jbInit with setRolloverIcon.
 */
private static ImageIcon icoExitRollover = new ImageIcon (CalderexImageButton.class.getResource("images/exit_rollover.gif"));
private static ImageIcon icoNewRollover = new ImageIcon (CalderexAdminToolbar.class.getResource("images/new_rollover.gif"));
private static ImageIcon icoOKRollover = new ImageIcon (CalderexAdminToolbar.class.getResource("images/ok_rollover.gif"));
private static ImageIcon icoUndoRollover = new ImageIcon (CalderexAdminToolbar.class.getResource("images/undo_rollover.gif"));
private static ImageIcon icoDeleteRollover = new ImageIcon (CalderexAdminToolbar.class.getResource("images/delete_rollover.gif"));
private static ImageIcon icoFirstRollover = new ImageIcon (CalderexAdminToolbar.class.getResource("images/first_rollover.gif"));
private static ImageIcon icoPreviousRollover = new ImageIcon (CalderexAdminToolbar.class.getResource("images/previous_rollover.gif"));
private static ImageIcon icoLastRollover = new ImageIcon (CalderexAdminToolbar.class.getResource("images/last_rollover.gif"));
private static ImageIcon icoNextRollover = new ImageIcon (CalderexAdminToolbar.class.getResource("images/next_rollover.gif"));
private static ImageIcon icoRefreshRollover = new ImageIcon (CalderexAdminToolbar.class.getResource("images/refresh_rollover.gif"));
private static ImageIcon icoPrintRollover = new ImageIcon (CalderexImageButton.class.getResource("images/print_rollover.gif"));
private static ImageIcon icoHelpRollover = new ImageIcon (CalderexImageButton.class.getResource("images/help_rollover.gif"));
private static ImageIcon icoJournalRollover = new ImageIcon (CalderexImageButton.class.getResource("images/ejournal_rollover.gif"));


/**
 * Buttons are created here so that jbInit can configure them. The getter and setter pairs below
 * read and change only their enabled state.
 */
private  CalderexImageButton cmdExit = new CalderexImageButton();
private  CalderexImageButton cmdNew = new CalderexImageButton();
private  CalderexImageButton cmdOK  = new CalderexImageButton();
private  CalderexImageButton cmdUndo = new CalderexImageButton();
private  CalderexImageButton cmdDelete = new CalderexImageButton();
private  CalderexImageButton cmdFirst = new CalderexImageButton();
private  CalderexImageButton cmdPrevious = new CalderexImageButton();
private  CalderexImageButton cmdNext = new CalderexImageButton();
private  CalderexImageButton cmdLast = new CalderexImageButton();
private  CalderexImageButton cmdRefresh = new CalderexImageButton();
private  CalderexImageButton cmdPrint = new CalderexImageButton();
private  CalderexImageButton cmdHelp = new CalderexImageButton();
private  CalderexImageButton cmdJournal = new CalderexImageButton();

/**
 * Its alignment is set to LEFT in jbInit, so buttons pack from the left edge rather than
 * centering.
 */
FlowLayout flowLayout1 = new FlowLayout();

Border border;


/**
 * Raw list of toolbar listeners in registration order. It allows duplicates, so a listener added
 * twice is notified twice per click until it is removed twice.
 */
private ArrayList listeners = new ArrayList();

/**
 * Any exception from jbInit is printed and swallowed, so the caller always gets a toolbar object,
 * possibly with only some buttons configured or added.
 */
public CalderexAdminToolbar () {
   try {
      jbInit();
   }
   catch(Exception e) {
      e.printStackTrace();
   }
}

/**
 * Configures every button in fixed stages: normal, disabled and rollover icons, then tooltips and
 * commands, then the listener hookup, and finally adds them to the panel. A failure at any stage
 * skips all later stages, including adding the buttons.
 */
private void jbInit() throws Exception {

   border = BorderFactory.createLineBorder(Color.lightGray,1);
   this.setBorder(border);
   this.setLayout(flowLayout1);

   cmdExit.setIcon(icoExit);
   cmdNew.setIcon(icoNew);
   cmdOK.setIcon(icoOK);
   cmdUndo.setIcon(icoUndo);
   cmdDelete.setIcon(icoDelete);
   cmdFirst.setIcon(icoFirst);
   cmdPrevious.setIcon(icoPrevious);
   cmdNext.setIcon(icoNext);
   cmdLast.setIcon(icoLast);
   cmdRefresh.setIcon(icoRefresh);
   cmdPrint.setIcon(icoPrint);
   cmdHelp.setIcon(icoHelp);
   cmdJournal.setIcon(icoJournal);   


   cmdExit.setDisabledIcon(icoExitDisabled);
   cmdNew.setDisabledIcon(icoNewDisabled);
   cmdOK.setDisabledIcon(icoOKDisabled);
   cmdUndo.setDisabledIcon(icoUndoDisabled);
   cmdDelete.setDisabledIcon(icoDeleteDisabled);
   cmdFirst.setDisabledIcon(icoFirstDisabled);
   cmdPrevious.setDisabledIcon(icoPreviousDisabled);
   cmdNext.setDisabledIcon(icoNextDisabled);
   cmdLast.setDisabledIcon(icoLastDisabled);
   cmdRefresh.setDisabledIcon(icoRefreshDisabled);
   cmdPrint.setDisabledIcon(icoPrintDisabled);
   cmdHelp.setDisabledIcon(icoHelpDisabled);
   cmdJournal.setDisabledIcon(icoJournalDisabled);

   cmdExit.setRolloverIcon(icoExitRollover);
   cmdNew.setRolloverIcon(icoNewRollover);
   cmdOK.setRolloverIcon(icoOKRollover);
   cmdUndo.setRolloverIcon(icoUndoRollover);
   cmdDelete.setRolloverIcon(icoDeleteRollover);
   cmdFirst.setRolloverIcon(icoFirstRollover);
   cmdPrevious.setRolloverIcon(icoPreviousRollover);
   cmdNext.setRolloverIcon(icoNextRollover);
   cmdLast.setRolloverIcon(icoLastRollover);
   cmdRefresh.setRolloverIcon(icoRefreshRollover);
   cmdPrint.setRolloverIcon(icoPrintRollover);
   cmdHelp.setRolloverIcon(icoHelpRollover);
   cmdJournal.setRolloverIcon(icoJournalRollover);

   // Each key must exist in the bundle, because getString throws on a missing key and aborts the
   // rest of jbInit, so no buttons would be added.
   cmdExit.setToolTipText(res1.getString("cmdExit_toolTipText"));
   cmdExit.setActionCommand(ACTION_EXIT);
   cmdNew.setToolTipText(res1.getString("cmdNew_toolTipText"));
   cmdNew.setActionCommand(ACTION_NEW);
   cmdOK.setToolTipText(res1.getString("cmdOK_toolTipText"));
   cmdOK.setActionCommand(ACTION_OK);
   cmdUndo.setToolTipText(res1.getString("cmdUndo_toolTipText"));
   cmdUndo.setActionCommand(ACTION_UNDO);
   cmdDelete.setToolTipText(res1.getString("cmdDelete_toolTipText"));
   cmdDelete.setActionCommand(ACTION_DELETE);
   cmdFirst.setToolTipText(res1.getString("cmdFirst_toolTipText"));
   cmdFirst.setActionCommand(ACTION_FIRST);
   cmdPrevious.setToolTipText(res1.getString("cmdPrevious_toolTipText"));
   cmdPrevious.setActionCommand(ACTION_PREVIOUS);
   cmdNext.setToolTipText(res1.getString("cmdNext_toolTipText"));
   cmdNext.setActionCommand(ACTION_NEXT);
   cmdLast.setToolTipText(res1.getString("cmdLast_toolTipText"));
   cmdLast.setActionCommand(ACTION_LAST);  
   cmdRefresh.setToolTipText(res1.getString("cmdRefresh_toolTipText"));
   cmdRefresh.setActionCommand(ACTION_REFRESH);  
   cmdPrint.setToolTipText(res1.getString("cmdPrint_toolTipText"));
   cmdPrint.setActionCommand(ACTION_PRINT);   
   cmdHelp.setToolTipText(res1.getString("cmdHelp_toolTipText"));
   cmdHelp.setActionCommand(ACTION_HELP);   
   cmdJournal.setToolTipText(res1.getString("cmdJournal_toolTipText"));
   cmdJournal.setActionCommand(ACTION_JOURNAL);  

   // Registering the toolbar on each button routes every click through actionPerformed, so outside
   // code never listens to the buttons directly.
   cmdExit.addActionListener(this);
   cmdNew.addActionListener(this);
   cmdOK.addActionListener(this);
   cmdUndo.addActionListener(this);
   cmdDelete.addActionListener(this);
   cmdFirst.addActionListener(this);
   cmdPrevious.addActionListener(this);
   cmdNext.addActionListener(this);
   cmdLast.addActionListener(this);
   cmdRefresh.addActionListener(this);
   cmdJournal.addActionListener(this);
   cmdPrint.addActionListener(this);
   cmdHelp.addActionListener(this);

   // The order of the add calls alone sets the visual order: exit | new ok undo delete refresh |
   // first previous next last | print help | journal. This differs from the order of listener
   // registration above.
   flowLayout1.setAlignment(FlowLayout.LEFT);
   this.add(cmdExit);
   // A new JLabel is needed for each separator because a Swing component can have only one parent.
   // The icon itself is shared.
   this.add(new JLabel(icoSeparator));
   this.add(cmdNew);
   this.add(cmdOK);
   this.add(cmdUndo);
   this.add(cmdDelete);
   this.add(cmdRefresh);
   this.add(new JLabel(icoSeparator));
   this.add(cmdFirst);
   this.add(cmdPrevious);
   this.add(cmdNext);
   this.add(cmdLast);
   this.add(new JLabel(icoSeparator));  
   this.add(cmdPrint);
   this.add(cmdHelp);
   this.add(new JLabel(icoSeparator));    
   this.add(cmdJournal);
}


/**
 * Drops the button's own event source and modifiers and forwards only its command string.
 * Listeners therefore see the toolbar, not the button, as the source.
 */
public void actionPerformed (ActionEvent e)
{
 fireActionPerformed(e.getActionCommand());
}

/**
 * Listeners added here receive every toolbar command, whichever button produced it.
 */
public void addActionListener(ActionListener l) {
   listeners.add(l);
}

/**
 * ArrayList.remove drops only the first matching entry, so a listener added twice still gets one
 * notification per click after a single removal.
 */
public void removeActionListener(ActionListener l) {
   listeners.remove(l);
}

/**
 * Creates a new ActionEvent for each listener, so a listener that changes its event cannot affect
 * the others. The loop reads the list size on every pass, so a listener added during dispatch is
 * also called in the same round. Example: clicking Next gives each listener an ACTION_PERFORMED
 * event whose source is this toolbar and whose command is "next". Being protected, subclasses can
 * also call it to fire a command without a click.
 */
protected void fireActionPerformed(String actionCommand)
{
 for (int i = 0; i < listeners.size(); i++) {
            ((ActionListener)listeners.get(i)).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand));
        }
}

/**
 * A disabled Swing button fires no action events, so turning a button off here also stops its
 * command from reaching the listeners, and it shows the disabled icon.
 */
public void setExitEnabled(boolean value)
{
 cmdExit.setEnabled(value);
}

public boolean isExitEnabled()
{
return cmdExit.isEnabled();
}

public void setNewEnabled(boolean value)
{
 cmdNew.setEnabled(value);
}

public boolean isNewEnabled()
{
return cmdNew.isEnabled();
}

public void setOKEnabled(boolean value)
{
 cmdOK.setEnabled(value);
}

public boolean isOKEnabled()
{
return cmdOK.isEnabled();
}

public void setUndoEnabled(boolean value)
{
 cmdUndo.setEnabled(value);
}

public boolean isUndoEnabled()
{
return cmdUndo.isEnabled();
}

public void setDeleteEnabled(boolean value)
{
 cmdDelete.setEnabled(value);
}

public boolean isDeleteEnabled()
{
return cmdDelete.isEnabled();
}

/**
 * The four navigation buttons (first, previous, next, last) are switched independently, so callers
 * set each one from the current record position themselves.
 */
public void setFirstEnabled(boolean value)
{
 cmdFirst.setEnabled(value);
}

public boolean isFirstEnabled()
{
return cmdFirst.isEnabled();
}

public void setPreviousEnabled(boolean value)
{
 cmdPrevious.setEnabled(value);
}

public boolean isPreviousEnabled()
{
return cmdPrevious.isEnabled();
}


/**
 * Last and Next have separate switches, so both can be disabled together when the view is on the
 * final record.
 */
public void setLastEnabled(boolean value)
{
 cmdLast.setEnabled(value);
}

public boolean isLastEnabled()
{

return cmdLast.isEnabled();
}

public void setNextEnabled(boolean value)
{
 cmdNext.setEnabled(value);
}

public boolean isNextEnabled()
{
return cmdNext.isEnabled();
}

/**
 * Refresh sits in the editing group but is switched apart from New, OK, Undo and Delete.
 */
public void setRefreshEnabled(boolean value)
{
 cmdRefresh.setEnabled(value);
}

public boolean isRefreshEnabled()
{
return cmdRefresh.isEnabled();
}

public void setHelpEnabled(boolean value)
{
 cmdHelp.setEnabled(value);
}

public boolean isHelpEnabled()
{
return cmdHelp.isEnabled();
}

public void setPrintEnabled(boolean value)
{
 cmdPrint.setEnabled(value);
}

public boolean isPrintEnabled()
{
return cmdPrint.isEnabled();
}


/**
 * Journal is the lone button after the last separator, and its state is independent of all the
 * others.
 */
public void setJournalEnabled(boolean value)
{
 cmdJournal.setEnabled(value);
}

public boolean isJournalEnabled()
{
return cmdJournal.isEnabled();
}


/**
 * Reports the panel itself as not focus-traversable, so keyboard focus traversal skips the
 * container. The buttons are separate components and are not affected by this override.
 */
public boolean isFocusTraversable() {
  return false;
 }
 
}
