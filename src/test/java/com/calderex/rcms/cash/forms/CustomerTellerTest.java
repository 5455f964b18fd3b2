/*
 * Runs the teller client against a real prosody XMPP server, which the setup starts as a child
 * process on a free port with its own temporary directory. The setup waits until the port accepts
 * connections and sets xmpp.serveraddress to that port. It then logs an XMPP account "teller" on
 * as resource TELLER2 and collects every Message sent to it, and only then starts the client. The
 * tests run in name order and build on each other: a logs the supervisor on, b and c talk to him
 * through the shared connection and collector, and d kills the server and restarts it from the
 * same ProcessBuilder.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.forms.permata.RemoteSupervisorDialog;
import com.calderex.rcms.cash.ui.PermataSNSMainForm2;
import com.calderex.rcms.domain.permata.dto.SingleLogonDTO;
import com.calderex.stubs.server.RemoteAuthSupervisorServiceBean;
import com.calderex.stubs.server.Store;
import com.permata.xmpp.InstantMessagesForm;

import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The customer variant of the teller against prosody with the README's settings (a free port, a
 * directory of its own): the supervisor logs on at one terminal, is registered as a supervisor and
 * gets his messaging account; he exchanges a short message with a teller's client, and a teller's
 * request for him pops up and is answered; a dropped connection shows, and once smack has reconnected it a
 * message to a broadcast group reaches him again.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CustomerTellerTest extends TellerDriver {

  /**
   * The other side of every conversation, kept open for all tests.
   */
  static XMPPConnection teller;
  /**
   * Queues each Message that reaches the teller account from its creation on; b and c each take
   * the next one, so any extra message would shift what a later test reads.
   */
  static PacketCollector received;
  /**
   * Kept so that d can start the server again with the same port, directory and environment.
   */
  static ProcessBuilder prosody;
  /**
   * Replaced in d; the shutdown hook reads this field when it runs, so it destroys whichever
   * server is current at exit.
   */
  static Process process;

  @BeforeClass
  public static void startTeller() throws Exception {
    // Port 0 lets the system pick any free port; the socket is closed at once so prosody can bind
    // the same port.
    ServerSocket free = new ServerSocket(0);
    int port = free.getLocalPort();
    free.close();
    // createTempFile only yields a unique name; deleting the file and creating a directory under
    // that name gives prosody a fresh directory on each run.
    File dir = File.createTempFile("prosody", "");
    dir.delete();
    dir.mkdirs();
    // Standard error is merged into standard output, and both go to out.txt in that directory.
    prosody = new ProcessBuilder(new String[] {"prosody", "-F", "--config",
        new File("stubs/prosody.cfg.lua").getAbsolutePath()}).redirectErrorStream(true)
        .redirectOutput(new File(dir, "out.txt"));
    prosody.environment().put("PROSODY_PORT", String.valueOf(port));
    prosody.environment().put("PROSODY_DIR", dir.getPath());
    process = prosody.start();
    // Destroys the server when the JVM exits, including after failed tests.
    Runtime.getRuntime().addShutdownHook(new Thread() {
      public void run() {
        process.destroy();
      }
    });
    // Tries to connect every 200 ms. A failed try asserts that the server still runs and the
    // TIMEOUT deadline has not passed, so a crashed server fails at once instead of after the
    // whole wait.
    for (long end = System.currentTimeMillis() + TIMEOUT;; Thread.sleep(200)) {
      try {
        new Socket("127.0.0.1", port).close();
        break;
      } catch (IOException e) {
        Assert.assertTrue("prosody started", process.isAlive() && System.currentTimeMillis() < end);
      }
    }
    // Set before start(), which comes last, so the property is already in place when the client
    // starts.
    System.setProperty("xmpp.serveraddress", "localhost:" + port);
    teller = new XMPPConnection(new ConnectionConfiguration("localhost", port));
    teller.connect();
    // The server's directory is new, so the account name is free.
    teller.getAccountManager().createAccount("teller", "secret");
    teller.login("teller", "secret", "TELLER2");
    received = teller.createPacketCollector(new PacketTypeFilter(Message.class));
    start();
  }

  @Test
  public void a_logsTheSupervisorOnAtOneTerminal() throws Exception {
    // The supervisor is visible as the "Spv " button. The store must record terminal TELLER1 for
    // his single logon and hold a supervisor entry under "admin".
    login("admin", "admin");
    final PermataSNSMainForm2 form = (PermataSNSMainForm2) waitFor(PermataSNSMainForm2.class);
    waitUntil("the supervisor's button", new Condition() {
      public boolean holds() {
        return withText(form, AbstractButton.class, "Spv ").isVisible();
      }
    });
    Assert.assertEquals("TELLER1", ((SingleLogonDTO) Store.get().find(SingleLogonDTO.class, "admin")).getTerminalName());
    Assert.assertNotNull(Store.get().find(RemoteAuthSupervisorServiceBean.Supervisor.class, "admin"));
    // his account is created at this first login, which logs him in
    waitForMessaging("Logged-in");
  }

  /**
   * The state is read from the tooltip of the "Message " button; the tests wait for "Logged-in"
   * and "Disconnected".
   */
  static void waitForMessaging(final String status) throws Exception {
    final PermataSNSMainForm2 form = (PermataSNSMainForm2) waitFor(PermataSNSMainForm2.class);
    waitUntil("the messaging " + status, new Condition() {
      public boolean holds() {
        return status.equals(((AbstractButton) withText(form, AbstractButton.class, "Message ")).getToolTipText());
      }
    });
  }

  /** sends a short message with the form of the Message button */
  static InstantMessagesForm send(final String to, final String text) throws Exception {
    InstantMessagesForm form = (InstantMessagesForm) waitFor(InstantMessagesForm.class);
    // The last two text fields, in the order all() returns them, are taken as recipient and text.
    // They are set on the event thread and the form is sent afterwards.
    final java.util.List fields = all(form, JTextField.class);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ((JTextField) fields.get(fields.size() - 2)).setText(to);
        ((JTextField) fields.get(fields.size() - 1)).setText(text);
      }
    });
    click(form, "Send");
    return form;
  }

  @Test
  public void b_exchangesAShortMessage() throws Exception {
    // The popup shows the _USERNAME property as the sender. The reply sent from the form must
    // reach the teller's collector, and then the table lists both messages: row 0 is the reply and
    // row 1 the incoming one, with columns 2 and 5 holding sender and text.
    Message message = new Message("admin@localhost", Message.Type.chat);
    message.setProperty("_USERNAME", "teller");
    message.setBody("Cash count at 3");
    teller.sendPacket(message);
    JOptionPane popup = (JOptionPane) waitFor(JOptionPane.class);
    Assert.assertEquals("From: teller\n\nCash count at 3", popup.getMessage().toString());
    click(popup, "OK");
    click((PermataSNSMainForm2) waitFor(PermataSNSMainForm2.class), "Message ");
    InstantMessagesForm form = send("teller@localhost", "Counted");
    Assert.assertEquals("Counted", ((Message) received.nextResult(TIMEOUT)).getBody());
    final JTable messages = (JTable) find(form, JTable.class);
    waitUntil("the message sent listed", new Condition() {
      public boolean holds() {
        return messages.getRowCount() == 2;
      }
    });
    Assert.assertEquals("admin Counted teller Cash count at 3", messages.getValueAt(0, 2) + " "
        + messages.getValueAt(0, 5) + " " + messages.getValueAt(1, 2) + " " + messages.getValueAt(1, 5));
  }

  @Test
  public void c_answersARequestForTheSupervisor() throws Exception {
    // A supervisor request: the properties _MSGTYPE SPV_REQ and SPV_REQ_ID 1 make the dialog list
    // it as "sender: body". Approving the first entry must send back SPV_RESP with the same id and
    // SPV_RESULT APPROVED.
    Message request = new Message("admin@localhost", Message.Type.chat);
    request.setProperty("_MSGTYPE", "SPV_REQ");
    request.setProperty("SPV_REQ_ID", "1");
    request.setProperty("_USERNAME", "teller");
    request.setBody("Cancel booking 7");
    teller.sendPacket(request);
    final RemoteSupervisorDialog dialog = (RemoteSupervisorDialog) waitFor(RemoteSupervisorDialog.class);
    final JList requests = (JList) find(dialog, JList.class);
    Assert.assertEquals("teller: Cancel booking 7", requests.getModel().getElementAt(0));
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        requests.setSelectedIndex(0);
      }
    });
    click(dialog, "Approve");
    Message answer = (Message) received.nextResult(TIMEOUT);
    Assert.assertEquals("SPV_RESP 1 APPROVED", answer.getProperty("_MSGTYPE") + " " + answer.getProperty("SPV_REQ_ID")
        + " " + answer.getProperty("SPV_RESULT"));
  }

  @Test
  public void d_rejoinsTheGroupsOnReconnection() throws Exception {
    // The client must first report the drop. waitFor lets the old process end before the same
    // builder starts a new one on the same port and directory.
    process.destroy();
    waitForMessaging("Disconnected");
    process.waitFor();
    System.gc(); // smack keeps a connection's room listener only weakly: the rooms must keep it
    process = prosody.start();
    waitForMessaging("Logged-in"); // smack reconnects 10 s after the drop
    // A message from admin to the group room must come back to him as a popup after the reconnect.
    send("SEMUA_CABANG@conference.localhost", "All branches");
    JOptionPane popup = (JOptionPane) waitFor(JOptionPane.class);
    Assert.assertEquals("From: admin\n\nAll branches", popup.getMessage().toString());
    click(popup, "OK");
  }
}
