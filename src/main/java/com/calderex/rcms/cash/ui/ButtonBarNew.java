/*
 * Builds a one-row toolbar of eight image buttons for the cash form and turns both their clicks
 * and their keyboard shortcuts into action events for outside listeners. Construction runs jbInit
 * once. It binds each button to a window-wide keystroke read from the Res bundle and gives it an
 * action command from the ACTION_ constants, a tooltip, and normal, rollover and disabled icons.
 * It then places the buttons and separator images in grid columns. A listener passed to
 * addActionListener is attached to every button and also kept in a list, so a mouse click reaches
 * it as the button's own event while the exit shortcut reaches it through fireActionEvent with the
 * bar as source. Callers then enable, disable, show or hide single buttons through the paired
 * setters.
 */
package com.calderex.rcms.cash.ui;

import com.calderex.rcms.ui.CalderexImageButton;
import com.calderex.rcms.ui.CalderexImageButtonNew;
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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

public class ButtonBarNew extends CalderexPanel {
  /**
   * Listeners tell the buttons apart by these strings, which jbInit sets as each button's action
   * command; for example the exit shortcut fires an event whose command is cashFormExit.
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
   * Icons load once, when the class initializes, and each relative path resolves against the
   * package of the class it is loaded through. Entries loaded through CalderexImageButton come
   * from com/calderex/rcms/ui/images, and those loaded through ButtonBarNew come from
   * com/calderex/rcms/cash/ui/images. A missing image makes getResource return null, which the
   * ImageIcon URL constructor cannot take, so class initialization fails.
   */
  private static ImageIcon icoSeparator = new ImageIcon(
      CalderexImageButton.class.getResource("images/separator.gif"));

  private static ImageIcon icoExit = new ImageIcon(
      CalderexImageButton.class.getResource("images/exit.gif"));
  private static ImageIcon icoPrint = new ImageIcon(
      CalderexImageButton.class.getResource("images/print.gif"));
  private static ImageIcon icoHelp = new ImageIcon(
      CalderexImageButton.class.getResource("images/help.gif"));
  private static ImageIcon icoUser = new ImageIcon(
      ButtonBarNew.class.getResource("images/user.gif"));
  private static ImageIcon icoKsUser = new ImageIcon(
      ButtonBarNew.class.getResource("images/ksuser.gif"));
  private static ImageIcon icoJournal = new ImageIcon(
      CalderexImageButton.class.getResource("images/ejournal.gif"));

  /**
   * A button shows its disabled icon whenever the matching setXButtonEnabled(false) has been
   * called.
   */
  private static ImageIcon icoExitDisabled = new ImageIcon(
      CalderexImageButton.class.getResource("images/exit_disabled.gif"));
  private static ImageIcon icoPrintDisabled = new ImageIcon(
      CalderexImageButton.class.getResource("images/print_disabled.gif"));
  private static ImageIcon icoHelpDisabled = new ImageIcon(
      CalderexImageButton.class.getResource("images/help_disabled.gif"));
  private static ImageIcon icoJournalDisabled = new ImageIcon(
      CalderexImageButton.class.getResource("images/ejournal_disabled.gif"));
  private static ImageIcon icoUserDisabled = new ImageIcon(
      ButtonBarNew.class.getResource("images/user_disabled.gif"));
  private static ImageIcon icoKsUserDisabled = new ImageIcon(
      ButtonBarNew.class.getResource("images/ksuser_disabled.gif"));

  /**
   * Setting these in jbInit also switches rollover on for each button, so the icon changes while
   * the mouse is over it.
   */
  private static ImageIcon icoExitRollover = new ImageIcon(
      CalderexImageButton.class.getResource("images/exit_rollover.gif"));
  private static ImageIcon icoPrintRollover = new ImageIcon(
      CalderexImageButton.class.getResource("images/print_rollover.gif"));
  private static ImageIcon icoHelpRollover = new ImageIcon(
      CalderexImageButton.class.getResource("images/help_rollover.gif"));
  private static ImageIcon icoJournalRollover = new ImageIcon(
      CalderexImageButton.class.getResource("images/ejournal_rollover.gif"));
  private static ImageIcon icoUserRollover = new ImageIcon(
      ButtonBarNew.class.getResource("images/user_rollover.gif"));
  private static ImageIcon icoKsUserRollover = new ImageIcon(
      ButtonBarNew.class.getResource("images/ksuser_rollover.gif"));

  private static ImageIcon icoCashIn = new ImageIcon(
      ButtonBarNew.class.getResource("images/cashin.gif"));
  private static ImageIcon icoCashInDisabled = new ImageIcon(
      ButtonBarNew.class.getResource("images/cashin_disabled.gif"));
  private static ImageIcon icoCashInRollover = new ImageIcon(
      ButtonBarNew.class.getResource("images/cashin_rollover.gif"));
  private static ImageIcon icoAddingMachine = new ImageIcon(
      ButtonBarNew.class.getResource("images/addingmachine.gif"));
  private static ImageIcon icoAddingMachineDisabled = new ImageIcon(
      ButtonBarNew.class.getResource("images/addingmachine_disabled.gif"));
  private static ImageIcon icoAddingMachineRollover = new ImageIcon(
      ButtonBarNew.class.getResource("images/addingmachine_rollover.gif"));

  Border border;
  GridBagLayout gridBagLayout = new GridBagLayout();
  /**
   * Every button is the nested Button type, so clicking one with the mouse leaves keyboard focus
   * where it was.
   */
  CalderexImageButton exitButton = new Button();
  /**
   * Empty filler placed in the last grid column to take up all extra width.
   */
  CalderexPanel calderexPanel = new CalderexPanel();
  CalderexImageButton eJournalButton = new Button();
  /**
   * Holds the listeners given to addActionListener, in registration order. Only fireActionEvent
   * reads it, because the buttons keep their own listener lists for mouse clicks.
   */
  private ArrayList actionListeners = new ArrayList();
  CalderexImageButton helpButton = new Button();
  CalderexImageButton cashInOutButton = new Button();
  CalderexImageButton addingMachineButton = new Button();
  CalderexImageButton printButton = new Button();
  CalderexImageButton userButton = new Button();
  CalderexImageButton ksUserButton = new Button();
  /**
   * Loaded while fields initialize, before the constructor body runs, so jbInit can read
   * keystrokes and tooltips from it. A missing bundle throws here, outside the constructor's try
   * block, so construction itself fails.
   */
  private ResourceBundle res = ResourceBundle.getBundle(
      "com.calderex.rcms.cash.ui.Res");
  public ButtonBarNew() {
    // Any exception from jbInit, such as a missing bundle key, is printed and swallowed. The bar
    // still exists, but setup stops at the failing step, leaving later buttons without commands,
    // icons or a place in the layout.
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Registers the listener in both places so it hears mouse clicks from each button and events
   * from fireActionEvent. Adding the same listener twice makes it receive every event twice, and
   * removeActionListener then has to be called twice as well.
   */
  public void addActionListener(ActionListener l) {
    actionListeners.add(l);
    exitButton.addActionListener(l);
    eJournalButton.addActionListener(l);
    printButton.addActionListener(l);
    helpButton.addActionListener(l);
    userButton.addActionListener(l);
    ksUserButton.addActionListener(l);
    cashInOutButton.addActionListener(l);
    addingMachineButton.addActionListener(l);
  }

  /**
   * Undoes one registration made by addActionListener; ArrayList.remove drops only the first equal
   * entry, and a listener that was never added is ignored.
   */
  public void removeActionListener(ActionListener l) {
    actionListeners.remove(l);
    exitButton.removeActionListener(l);
    eJournalButton.removeActionListener(l);
    printButton.removeActionListener(l);
    helpButton.removeActionListener(l);
    userButton.removeActionListener(l);
    ksUserButton.removeActionListener(l);
    cashInOutButton.removeActionListener(l);
    addingMachineButton.removeActionListener(l);
  }

  /**
   * Builds a fresh event for each listener with the bar itself as source. A listener reading
   * getSource therefore gets this panel here but the button for a mouse click, while both carry
   * the same command string. Listeners run in registration order on the calling thread.
   */
  final void fireActionEvent(String command) {
    for (int i = 0; i < actionListeners.size(); i++) {
      ActionListener l = (ActionListener) actionListeners.get(i);
      l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
          command));
    }
  }

  private void jbInit() throws Exception {
    border = BorderFactory.createLineBorder(new Color(71, 147, 43), 1);
    this.setBorder(border);
    this.setLayout(gridBagLayout);

    // WHEN_IN_FOCUSED_WINDOW makes the shortcut work while the window holding the bar is focused,
    // whichever component has focus. Swing runs a component's key binding only while that
    // component is enabled, so disabling a button also turns off its shortcut.
    exitButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
        KeyStroke.getKeyStroke(res.getString("ButtonBar.exitButton.keyStroke")),
        "exit");
    // The command is read when the key is pressed, not when the binding is made, so the shortcut
    // sees cashFormExit even though setActionCommand runs later in this method.
    exitButton.getActionMap().put("exit", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        fireActionEvent(exitButton.getActionCommand());
      }
    });
    helpButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
        KeyStroke.getKeyStroke(res.getString("ButtonBar.helpButton.keyStroke")),
        "help");
    // The remaining shortcuts are handled by action classes that are given this bar. Each
    // input-map name must match its action-map name, because a key mapped to a name with no action
    // does nothing.
    helpButton.getActionMap().put("help", new ButtonBarNewHelpAction(this));
    cashInOutButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
        KeyStroke.getKeyStroke(res.getString("ButtonBar.cashInOutButton.keyStroke")),
        "cashInOut");
    cashInOutButton.getActionMap().put("cashInOut", new ButtonBarNewCashInOutAction(this));
    addingMachineButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
        KeyStroke.getKeyStroke(res.getString("ButtonBar.addingMachineButton.keyStroke")),
        "addingMachine");
    addingMachineButton.getActionMap().put("addingMachine", new ButtonBarNewAddingMachineAction(this));
    printButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
        KeyStroke.getKeyStroke(res.getString("ButtonBar.printButton.keyStroke")),
        "print");
    printButton.getActionMap().put("print", new ButtonBarNewPrintAction(this));
    userButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
        KeyStroke.getKeyStroke(res.getString("ButtonBar.userButton.keyStroke")),
        "user");
    userButton.getActionMap().put("user", new ButtonBarNewUserAction(this));
    ksUserButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
        KeyStroke.getKeyStroke(res.getString("ButtonBar.ksUserButton.keyStroke")),
        "ksUser");
    ksUserButton.getActionMap().put("ksUser", new ButtonBarNewKsUserAction(this));
    eJournalButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
        KeyStroke.getKeyStroke(res.getString("ButtonBar.eJournalButton.keyStroke")),
        "eJournal");
    eJournalButton.getActionMap().put("eJournal", new ButtonBarNewEJournalAction(this));

    // Each command is one of the ACTION_ constants, which is how one listener shared by all
    // buttons tells them apart.
    exitButton.setActionCommand(ACTION_EXIT);
    exitButton.setToolTipText(res.getString("ButtonBar.exitButton.toolTip"));
    eJournalButton.setActionCommand(ACTION_E_JOURNAL);
    eJournalButton.setToolTipText(res.getString("ButtonBar.eJournalButton.toolTip"));
    printButton.setActionCommand(ACTION_PRINT);
    printButton.setToolTipText(res.getString("ButtonBar.printButton.toolTip"));
    helpButton.setActionCommand(ACTION_HELP);
    helpButton.setToolTipText(res.getString("ButtonBar.helpButton.toolTip"));
    userButton.setActionCommand(ACTION_USER_CONFIRM);
    userButton.setToolTipText(res.getString("ButtonBar.userButton.toolTip"));
    ksUserButton.setActionCommand(ACTION_SUPERVISOR);
    ksUserButton.setToolTipText(res.getString("ButtonBar.ksUserButton.toolTip"));
    cashInOutButton.setActionCommand(ACTION_CASH_IN_COUNTER);
    cashInOutButton.setToolTipText(res.getString("ButtonBar.cashInOutButton.toolTip"));
    addingMachineButton.setActionCommand(ACTION_ADDING_MACHINE);
    addingMachineButton.setToolTipText(res.getString("ButtonBar.addingMachineButton.toolTip"));

    exitButton.setIcon(icoExit);
    eJournalButton.setIcon(icoJournal);
    printButton.setIcon(icoPrint);
    helpButton.setIcon(icoHelp);
    userButton.setIcon(icoUser);
    ksUserButton.setIcon(icoKsUser);
    cashInOutButton.setIcon(icoCashIn);
    addingMachineButton.setIcon(icoAddingMachine);

    exitButton.setRolloverIcon(icoExitRollover);
    eJournalButton.setRolloverIcon(icoJournalRollover);
    printButton.setRolloverIcon(icoPrintRollover);
    helpButton.setRolloverIcon(icoHelpRollover);
    userButton.setRolloverIcon(icoUserRollover);
    ksUserButton.setRolloverIcon(icoKsUserRollover);
    cashInOutButton.setRolloverIcon(icoCashInRollover);
    addingMachineButton.setRolloverIcon(icoAddingMachineRollover);

    exitButton.setDisabledIcon(icoExitDisabled);
    eJournalButton.setDisabledIcon(icoJournalDisabled);
    printButton.setDisabledIcon(icoPrintDisabled);
    helpButton.setDisabledIcon(icoHelpDisabled);
    userButton.setDisabledIcon(icoUserDisabled);
    ksUserButton.setDisabledIcon(icoKsUserDisabled);
    cashInOutButton.setDisabledIcon(icoCashInDisabled);
    addingMachineButton.setDisabledIcon(icoAddingMachineDisabled);

    // Every component sits in row 0, one per column from 0 to 11: exit, separator, print, help,
    // cash in/out, adding machine, separator, e-journal, separator, user, ks user, then the
    // filler. Exit and the separators get 5 pixels on every side. The other buttons get 5 above
    // and below and none at the sides, so neighbours within a group touch.
    this.add(exitButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE,
                                                new Insets(5, 5, 5, 5), 0, 0));
    this.add(new JLabel(icoSeparator), new GridBagConstraints(1, 0, 1, 1, 0.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5), 0, 0));
    this.add(printButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 0, 5, 0), 0, 0));
    this.add(helpButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE,
                                                new Insets(5, 0, 5, 0), 0, 0));
    this.add(cashInOutButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(5, 0, 5, 0), 0, 0));
    this.add(addingMachineButton, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(5, 0, 5, 0), 0, 0));
    this.add(new JLabel(icoSeparator), new GridBagConstraints(6, 0, 1, 1, 0.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5), 0, 0));
    this.add(eJournalButton, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.CENTER,
                                                    GridBagConstraints.NONE,
                                                    new Insets(5, 0, 5, 0), 0,
                                                    0));
    this.add(new JLabel(icoSeparator), new GridBagConstraints(8, 0, 1, 1, 0.0,
        0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5), 0, 0));

    this.add(userButton, new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.NONE,
                                                new Insets(5, 0, 5, 0), 0, 0));
    this.add(ksUserButton, new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.NONE,
        new Insets(5, 0, 5, 0), 0, 0));
    // Only this column has weightx 1.0 and fills horizontally, so all extra width goes to it. For
    // example, on a bar 600 pixels wide whose other columns need 400, the filler takes the
    // remaining 200 and the buttons stay packed at the left edge.
    this.add(calderexPanel, new GridBagConstraints(11, 0, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Включить кнопку "Е.Жyрнал"
   * @param eJournalButtonEnabled boolean
   */
  public void setEJournalButtonEnabled(boolean eJournalButtonEnabled) {
    eJournalButton.setEnabled(eJournalButtonEnabled);
  }

  /**
   * Hiding the button takes it out of the layout, since GridBagLayout places only visible
   * components, but the separators around it stay.
   */
  public void setEJournalButtonVisible(boolean b) {
    eJournalButton.setVisible(b);
  }

  /**
   * Reads the button's own enabled state, so it reflects the latest call to
   * setEJournalButtonEnabled.
   */
  public boolean isEJournalButtonEnabled() {
    return eJournalButton.isEnabled();
  }

  /**
   * Enabling also brings back the cash in/out shortcut, and disabling swaps in the disabled icon.
   */
  public void setCashInOutButtonEnabled(boolean cashInOutButtonEnabled) {
    cashInOutButton.setEnabled(cashInOutButtonEnabled);
  }

  public void setCashInOutButtonVisible(boolean b) {
    cashInOutButton.setVisible(b);
  }

  public boolean isCashInOutButtonEnabled() {
    return cashInOutButton.isEnabled();
  }

  public void setAddingMachineButtonEnabled(boolean addingMachineButtonEnabled) {
    addingMachineButton.setEnabled(addingMachineButtonEnabled);
  }

  public void setAddingMachineButtonVisible(boolean b) {
    addingMachineButton.setVisible(b);
  }

  public boolean isAddingMachineButtonEnabled() {
   return addingMachineButton.isEnabled();
  }

  public void setPrintButtonEnabled(boolean printButtonEnabled) {
    printButton.setEnabled(printButtonEnabled);
  }

  public void setPrintButtonVisible(boolean b) {
    printButton.setVisible(b);
  }

  public boolean isPrintButtonEnabled() {
    return printButton.isEnabled();
  }

  public void setHelpButtonEnabled(boolean b) {
    helpButton.setEnabled(b);
  }

  public void setHelpButtonVisible(boolean b) {
    helpButton.setVisible(b);
  }

  public boolean isHelpButtonEnabled() {
    return helpButton.isEnabled();
  }

  /**
   * This button sends the ACTION_USER_CONFIRM command.
   */
  public void setUserButtonEnabled(boolean userButtonEnabled) {
    userButton.setEnabled(userButtonEnabled);
  }

  public void setUserButtonVisible(boolean b) {
    userButton.setVisible(b);
  }

  public boolean isUserButtonEnabled() {
    return userButton.isEnabled();
  }

  /**
   * This button sends the ACTION_SUPERVISOR command, not one named after ksUser.
   */
  public void setKsUserButtonEnabled(boolean ksUserButtonEnabled) {
    ksUserButton.setEnabled(ksUserButtonEnabled);
  }

  public void setKsUserButtonVisible(boolean b) {
    ksUserButton.setVisible(b);
  }

  public boolean isKsUserButtonEnabled() {
    return ksUserButton.isEnabled();
  }

  /**
   * Disabling exit blocks both the click and the exit shortcut, since the shortcut's binding lives
   * on this button.
   */
  public void setExitButtonEnabled(boolean exitButtonEnabled) {
    exitButton.setEnabled(exitButtonEnabled);
  }

  public void setExitButtonVisible(boolean b) {
    exitButton.setVisible(b);
  }

  public boolean isExitButtonEnabled() {
    return exitButton.isEnabled();
  }

  /**
   * Returning false from isRequestFocusEnabled keeps a mouse press from pulling keyboard focus off
   * the component the user is working in. Focus traversal by keyboard can still reach the button.
   */
  private static class Button extends CalderexImageButtonNew {
    public boolean isRequestFocusEnabled() {
      return false;
    }

    Button() {
    }
  }
}
