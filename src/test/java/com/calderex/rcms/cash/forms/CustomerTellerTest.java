package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.forms.permata.RemoteSupervisorDialog;
import com.calderex.rcms.cash.ui.PermataSNSMainForm2;
import com.calderex.rcms.domain.permata.dto.SingleLogonDTO;
import com.calderex.stubs.server.RemoteAuthSupervisorServiceBean;
import com.calderex.stubs.server.Store;
import com.permata.xmpp.InstantMessagesForm;
import com.permata.xmpp.XMPPClientManager;

import java.awt.Container;
import java.net.ServerSocket;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTable;

import org.jivesoftware.smack.packet.Message;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The customer variant of the teller, started with a messaging server that is not there: the
 * supervisor logs on at one terminal and is registered as a supervisor; a teller's request for
 * him pops up; the messages are kept and listed.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CustomerTellerTest extends TellerDriver {

  @BeforeClass
  public static void startTeller() throws Exception {
    ServerSocket free = new ServerSocket(0);
    System.setProperty("xmpp.serveraddress", "127.0.0.1:" + free.getLocalPort());
    free.close();
    start();
  }

  @Test
  public void a_logsTheSupervisorOnAtOneTerminal() throws Exception {
    login("admin", "admin");
    final PermataSNSMainForm2 form = (PermataSNSMainForm2) waitFor(PermataSNSMainForm2.class);
    waitUntil("the supervisor's button", new Condition() {
      public boolean holds() {
        return withText(form, AbstractButton.class, "Spv ").isVisible();
      }
    });
    Assert.assertEquals("TELLER1", ((SingleLogonDTO) Store.get().find(SingleLogonDTO.class, "admin")).getTerminalName());
    Assert.assertNotNull(Store.get().find(RemoteAuthSupervisorServiceBean.Supervisor.class, "admin"));
    waitUntil("the messaging server's absence", new Condition() {
      public boolean holds() {
        return ((AbstractButton) withText(form, AbstractButton.class, "Message ")).getToolTipText() != null;
      }
    });
  }

  @Test
  public void b_showsARequestForTheSupervisorAndKeepsTheMessages() throws Exception {
    Message request = new Message("admin@bank");
    request.setProperty("_MSGTYPE", "SPV_REQ");
    request.setProperty("SPV_REQ_ID", "1");
    request.setProperty("_USERNAME", "teller");
    request.setBody("Cancel booking 7");
    XMPPClientManager.getInstance().processPacket(request);
    final RemoteSupervisorDialog dialog = (RemoteSupervisorDialog) waitFor(RemoteSupervisorDialog.class);
    Assert.assertEquals("teller: Cancel booking 7", ((JList) find(dialog, JList.class)).getModel().getElementAt(0));
    click(dialog, "Close");
    click((PermataSNSMainForm2) waitFor(PermataSNSMainForm2.class), "Message ");
    JTable messages = (JTable) find((Container) waitFor(InstantMessagesForm.class), JTable.class);
    Assert.assertEquals("Cancel booking 7", messages.getValueAt(0, 5));
  }
}
