package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.Start;
import com.calderex.rcms.msf.MenuNode;
import com.calderex.rcms.msf.MenuTree;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexPasswordField;
import com.calderex.stubs.server.TunnelServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Starts the teller as the README does (Start.main against the server stand-in,
 * discovery through a unicast locator where no device host runs) and drives its
 * windows as a teller would: menu leaves, fields, buttons and the login dialog.
 */
class TellerDriver {

  static final long TIMEOUT = 30000;

  interface Condition {
    boolean holds() throws Exception;
  }

  /** starts the server stand-in and the teller at terminal TELLER1 with a new offline directory */
  static void start() throws Exception {
    TunnelServer.startForClients();
    File offline = File.createTempFile("teller", "");
    offline.delete();
    System.setProperty("offline.dir", offline.getPath());
    System.setProperty("terminal.name", "TELLER1");
    System.setProperty("loginprovider", "com.calderex.rcms.cash.user.CashLoginProvider");
    System.setProperty("userprofileprovider", "com.calderex.rcms.cash.user.CashProfileProvider");
    System.setProperty("server.polling.interval", "500");
    System.setProperty("server.reconnect.timeout", "500");
    System.setProperty("java.rmi.server.hostname", "127.0.0.1");
    System.setProperty("com.calderex.rcms.cash.device.discovery.LookupLocators", "jini://127.0.0.1:4160");
    Start.main(new String[0]);
  }

  static void waitUntil(String what, Condition condition) throws Exception {
    for (long end = System.currentTimeMillis() + TIMEOUT; !condition.holds(); Thread.sleep(100)) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting for " + what);
      }
    }
  }

  /** the first component of a class in a container, depth first, or null */
  static Component find(Container container, Class type) {
    Component[] components = container.getComponents();
    for (int i = 0; i < components.length; i++) {
      if (type.isInstance(components[i]) && components[i].isShowing()) {
        return components[i];
      }
      if (components[i] instanceof Container) {
        Component found = find((Container) components[i], type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** the components of a class in a container, depth first */
  static List all(Container container, Class type) {
    List found = new ArrayList();
    Component[] components = container.getComponents();
    for (int i = 0; i < components.length; i++) {
      if (type.isInstance(components[i])) {
        found.add(components[i]);
      }
      if (components[i] instanceof Container) {
        found.addAll(all((Container) components[i], type));
      }
    }
    return found;
  }

  /** waits for a showing window holding a component of the class (or being one) and returns that */
  static Component waitFor(final Class type) throws Exception {
    final Component[] found = new Component[1];
    waitUntil(type.getName(), new Condition() {
      public boolean holds() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length && found[0] == null; i++) {
          if (windows[i].isShowing()) {
            found[0] = type.isInstance(windows[i]) ? windows[i] : find(windows[i], type);
          }
        }
        return found[0] != null;
      }
    });
    return found[0];
  }

  /** the button of a container with the text */
  static AbstractButton button(Container container, String text) {
    Component[] components = container.getComponents();
    for (int i = 0; i < components.length; i++) {
      if (components[i] instanceof AbstractButton && text.equals(((AbstractButton) components[i]).getText())) {
        return (AbstractButton) components[i];
      }
      if (components[i] instanceof Container) {
        AbstractButton found = button((Container) components[i], text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** the label of a container with the text */
  static JLabel label(Container container, String text) {
    List labels = all(container, JLabel.class);
    for (int i = 0; i < labels.size(); i++) {
      if (text.equals(((JLabel) labels.get(i)).getText())) {
        return (JLabel) labels.get(i);
      }
    }
    return null;
  }

  static void click(Container container, String text) {
    final AbstractButton button = button(container, text);
    if (button == null) {
      throw new AssertionError("no button " + text);
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        button.doClick();
      }
    });
  }

  /** selects the leaf of the teller's menu with the name, once the menu shows it, and presses Enter on it */
  static void menu(final String name) throws Exception {
    final MenuTree tree = (MenuTree) waitFor(MenuTree.class);
    final TreePath[] path = new TreePath[1];
    waitUntil("menu leaf " + name, new Condition() {
      public boolean holds() {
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
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        tree.setSelectionPath(path[0]);
        tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER,
            KeyEvent.CHAR_UNDEFINED));
      }
    });
  }

  /** types the user and the password into the showing login dialog and presses OK */
  static Window login(final String user, final String password) throws Exception {
    final Window dialog = (Window) waitFor(com.calderex.rcms.user.LoginDialog.class);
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
    Component[] components = container.getComponents();
    for (int i = 0; i < components.length; i++) {
      if (components[i] instanceof JLabel && ((JLabel) components[i]).getText() != null) {
        text.append(((JLabel) components[i]).getText()).append('\n');
      }
      if (components[i] instanceof Container) {
        text.append(labels((Container) components[i]));
      }
    }
    return text.toString();
  }

  static CashCentral cash() {
    return CashCentral.getInstance();
  }
}
