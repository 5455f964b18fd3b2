package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.Start;
import com.calderex.rcms.cash.ui.CashDeviceBar;
import com.calderex.rcms.cash.ui.CashDeviceChooser;
import com.calderex.rcms.msf.BaseFormPanel;
import com.calderex.rcms.msf.MenuNode;
import com.calderex.rcms.msf.MenuTree;
import com.calderex.rcms.msf.WaitDialog;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexPasswordField;
import com.calderex.stubs.server.TunnelServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Starts the teller as the README does (Start.main against the server stand-in,
 * its class server on a free port, the devices looked up through the locator
 * the build or DeviceHostProcess sets) and drives its windows as a teller
 * would: menu leaves, fields, buttons and the login dialog.
 */
class TellerDriver {

  /**
   * Every wait gives up after 30 seconds (30000 ms). Its condition is polled every 100 ms.
   */
  static final long TIMEOUT = 30000;

  /**
   * A condition of waitUntil. An exception it throws ends the wait with that exception, not with a
   * timeout.
   */
  interface Condition {
    boolean holds() throws Exception;
  }

  /** starts the server stand-in and the teller at terminal TELLER1 with a new offline directory */
  static void start() throws Exception {
    TunnelServer.startForClients();
    // createTempFile only reserves a unique name. The file is deleted at once, so nothing exists
    // at that path when the teller starts, and each run begins without offline data.
    File offline = File.createTempFile("teller", "");
    offline.delete();
    System.setProperty("offline.dir", offline.getPath());
    System.setProperty("terminal.name", "TELLER1");
    System.setProperty("loginprovider", "com.calderex.rcms.cash.user.CashLoginProvider");
    System.setProperty("userprofileprovider", "com.calderex.rcms.cash.user.CashProfileProvider");
    // These 500 ms intervals keep reconnecting and status changes well inside TIMEOUT.
    System.setProperty("server.polling.interval", "500");
    System.setProperty("server.reconnect.timeout", "500");
    System.setProperty("java.rmi.server.hostname", "127.0.0.1");
    // Port 0 lets the system pick a free port. The socket is closed before Start.main so that the
    // port named in the codebase URL is free again for the class server.
    ServerSocket free = new ServerSocket(0);
    System.setProperty("java.rmi.server.codebase", "http://" + InetAddress.getLocalHost().getHostName() + ":"
        + free.getLocalPort() + "/");
    free.close();
    Start.main(new String[0]);
  }

  /**
   * The condition is checked first and then after every 100 ms sleep. Once TIMEOUT has passed, an
   * AssertionError names what was awaited.
   */
  static void waitUntil(String what, Condition condition) throws Exception {
    for (long end = System.currentTimeMillis() + TIMEOUT; !condition.holds(); Thread.sleep(100)) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what);
      }
    }
  }

  /** the components of a class in a container, depth first */
  static List all(Container container, Class type) {
    List found = new ArrayList();
    Component[] components = container.getComponents();
    for (int i = 0; i < components.length; i++) {
      if (type.isInstance(components[i])) {
        found.add(components[i]);
      }
      // A matching container is still searched, so nested matches are found too. A parent comes
      // before its children in the list.
      if (components[i] instanceof Container) {
        found.addAll(all((Container) components[i], type));
      }
    }
    return found;
  }

  /** the first showing component of a class in a container, or null */
  static Component find(Container container, Class type) {
    List found = all(container, type);
    for (int i = 0; i < found.size(); i++) {
      // Only showing components count, so those of hidden or closed forms are skipped.
      if (((Component) found.get(i)).isShowing()) {
        return (Component) found.get(i);
      }
    }
    return null;
  }

  /** waits for a showing window holding a component of the class (or being one) and returns that */
  static Component waitFor(final Class type) throws Exception {
    final Component[] found = new Component[1];
    waitUntil(type.getName(), new Condition() {
      public boolean holds() {
        Window[] windows = Window.getWindows();
        // The search stops at the first showing window that holds a match. The window itself
        // counts when it is of the type.
        for (int i = 0; i < windows.length && found[0] == null; i++) {
          if (windows[i].isShowing()) {
            found[0] = type.isInstance(windows[i]) ? windows[i] : find(windows[i], type);
          }
        }
        return found[0] != null;
      }
    });
    // Blocks until every event queued before this one has run.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // the event that showed it has ended: a form has run afterOpen
      }
    });
    return found[0];
  }

  /** the button (or label) of a container with the text */
  static Component withText(Container container, Class type, String text) {
    List found = all(container, type);
    for (int i = 0; i < found.size(); i++) {
      Object item = found.get(i);
      // Only JLabel and AbstractButton items are expected; any other type throws
      // ClassCastException. A null text never matches, and the match must be exact.
      if (text.equals(item instanceof JLabel ? ((JLabel) item).getText() : ((AbstractButton) item).getText())) {
        return (Component) item;
      }
    }
    // A missing text fails at once, without waiting.
    throw new AssertionError("no " + text);
  }

  static void click(Container container, String text) {
    final AbstractButton button = (AbstractButton) withText(container, AbstractButton.class, text);
    // invokeLater, not invokeAndWait: a click that opens a modal dialog would otherwise hold the
    // caller until that dialog closed.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        button.doClick();
      }
    });
  }

  /**
   * Runs on the event thread once no wait dialog shows: the user cannot act before (a job started meanwhile would
   * take the wait dialog of the job running). It is checked on the event thread, so never between two jobs of one action.
   */
  static void whenIdle(final Runnable runnable) throws Exception {
    // done is written only on the event thread. The invokeAndWait call makes the value visible to
    // the polling thread afterwards.
    final boolean[] done = new boolean[1];
    waitUntil("the jobs done", new Condition() {
      public boolean holds() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
              if (windows[i] instanceof WaitDialog && windows[i].isShowing()) {
                // Returning without running leaves done false, so the check repeats 100 ms later.
                return;
              }
            }
            runnable.run();
            done[0] = true;
          }
        });
        return done[0];
      }
    });
  }

  /** closes a form as its Close does, once no job runs */
  static void close(final BaseFormPanel form) throws Exception {
    whenIdle(new Runnable() {
      public void run() {
        form.getFormContext().close();
      }
    });
  }

  /** selects the leaf of the teller's menu with the name, once the menu shows it and no job runs, and presses Enter on it */
  static void menu(final String name) throws Exception {
    final MenuTree tree = (MenuTree) waitFor(MenuTree.class);
    final TreePath[] path = new TreePath[1];
    waitUntil("menu leaf " + name, new Condition() {
      public boolean holds() {
        // The enumeration is post-order, so if two nodes share the name, the first one in
        // post-order is taken.
        Enumeration nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
          if (node.getUserObject() instanceof MenuNode && name.equals(((MenuNode) node.getUserObject()).getName())) {
            path[0] = new TreePath(node.getPath());
            return true;
          }
        }
        return false;
      }
    });
    whenIdle(new Runnable() {
      public void run() {
        // The key press is posted as a separate event. This lets whenIdle's invokeAndWait return
        // even when the Enter opens a modal window.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            tree.setSelectionPath(path[0]);
            // Enter on the selected path opens the leaf, as a keyboard user would.
            tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER,
                KeyEvent.CHAR_UNDEFINED));
          }
        });
      }
    });
    // This is queued after the key event, so returning means the Enter has been handled.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // the selection has closed the form shown before: a form found from now on is one the menu opened
      }
    });
  }

  /** types the user and the password into the showing login dialog and presses OK */
  static Window login(final String user, final String password) throws Exception {
    final Window dialog = (Window) waitFor(com.calderex.rcms.user.LoginDialog.class);
    // The first showing edit field gets the user and the first showing password field gets the
    // password. Both are set on the event thread.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ((CalderexEditField) find(dialog, CalderexEditField.class)).setValue(user);
        ((CalderexPasswordField) find(dialog, CalderexPasswordField.class)).setText(password);
      }
    });
    click(dialog, "OK");
    return dialog;
  }

  /** the texts of the labels of a window */
  static String labels(Container container) {
    StringBuffer text = new StringBuffer();
    List labels = all(container, JLabel.class);
    for (int i = 0; i < labels.size(); i++) {
      text.append(((JLabel) labels.get(i)).getText()).append('\n');
    }
    return text.toString();
  }

  static void waitForUser(final String user) throws Exception {
    waitUntil("the login of " + user, new Condition() {
      public boolean holds() {
        // The user is compared first, so a null user name before any login simply reads as false.
        return user.equals(cash().getUserName());
      }
    });
  }

  /** opens the terminal with its form; returns once the form closed and the terminal is open */
  static void openTerminal() throws Exception {
    menu("Open terminal");
    final OpenTerminalForm form = (OpenTerminalForm) waitFor(OpenTerminalForm.class);
    click(form, "Open terminal");
    waitUntil("the open terminal", new Condition() {
      public boolean holds() {
        // Both conditions must hold, the form hidden and the state reached, so the next menu call
        // cannot meet the old form.
        return !form.isShowing() && CashCentral.OPEN_STATE_TERMINAL.equals(cash().getOpenState());
      }
    });
  }

  /** opens the cash with its form at the default till (1) with an initial amount */
  static void openCash(final String amount) throws Exception {
    menu("Open cash");
    final OpenCashForm form = (OpenCashForm) waitFor(OpenCashForm.class);
    // The amount is typed only once till 1 is selected. The value must be a Long; an Integer 1
    // would never equal it.
    waitUntil("the default till", new Condition() {
      public boolean holds() {
        return new Long(1).equals(form.cmbSkontro.getSelectedItem());
      }
    });
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // amount must be a plain decimal string such as "800.00". Its scale is kept.
        form.txtInitialAmount.setValue(new BigDecimal(amount));
      }
    });
    click(form, "Open cash");
    waitUntil("the open cash", new Condition() {
      public boolean holds() {
        return !form.isShowing() && CashCentral.OPEN_STATE_CASH.equals(cash().getOpenState());
      }
    });
  }

  static CashCentral cash() {
    return CashCentral.getInstance();
  }

  /** assigns the device of the type to the teller as a user does: a double click on its name in the status line */
  static void chooseDevice(String name, final int type) throws Exception {
    waitUntil(name + " found", new Condition() {
      public boolean holds() {
        // The status line is clicked only after the discoverer knows at least one device of the
        // type.
        return cash().getDeviceManager().getDiscoverer().getDevices(type).length > 0;
      }
    });
    final Component icon = withText((CashDeviceBar) waitFor(CashDeviceBar.class), JLabel.class, name);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // A click count of 2 on a press makes the double click, at x 1, y 1.
        icon.dispatchEvent(new MouseEvent(icon, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 2, false));
      }
    });
    Window chooser = (Window) waitFor(CashDeviceChooser.class);
    final JTree devices = (JTree) find(chooser, JTree.class);
    waitUntil(name + " listed", new Condition() {
      public boolean holds() {
        return devices.getRowCount() > 0;
      }
    });
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // The last row is selected. The wait above makes the row count at least 1, so the index is
        // never -1.
        devices.setSelectionRow(devices.getRowCount() - 1);
      }
    });
    click(chooser, "OK");
  }
}
