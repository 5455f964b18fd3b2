/*
 * Starts the administration client. main relaxes permission checks, applies an optional locale,
 * sets up the look and feel and the report export options, and then constructs AdminClient. The
 * constructor queues all UI work on the Swing event thread: it shows the main frame, runs a login
 * dialog, stores the user and host name in the DTOTable defaults and in AdminCentral, and then
 * selects the first tree row.
 */
package com.calderex.rcms.admin.forms;

import com.jrefinery.report.util.ReportConfiguration;
import com.calderex.beantable.DTOTable;
import com.calderex.debug.Debug;
import com.calderex.rcms.admin.AdminCentral;
import com.calderex.rcms.cash.device.discovery.CashDeviceManager;
import com.calderex.rcms.ui.CalderexUI;
import com.calderex.rcms.user.LoginDialog;
import com.calderex.util.Misc;

import java.awt.Toolkit;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.Permission;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AdminClient
{
  /**
   * The bundle is loaded with the default locale when the client is constructed, which happens
   * after main has applied any "locale" property.
   */
  private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res",Locale.getDefault());

  public AdminClient()
	{
    // The AdminCentral instance is fetched before the queued task runs, and the task uses it to
    // get the device manager for the login dialog.
    final AdminCentral central = AdminCentral.getAdminCentral();

    // The UI is built inside invokeLater, so the constructor returns before the frame appears.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        try
        {
          final JFrame f = new JFrame("S1 Enterprise Teller Administration");
          double screenWidth =  Toolkit.getDefaultToolkit().getScreenSize().getWidth();
          double screenHeight =  Toolkit.getDefaultToolkit().getScreenSize().getHeight();
          final AdminMainPanel mainPanel = new AdminMainPanel();
          f.getContentPane().add(mainPanel);
          f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
          f.setSize(1024,  730);
          // The frame is centred on the screen: a 1280x1024 screen with the 1024x730 frame gives a
          // location of (128, 147).
          f.setLocation((int)((screenWidth - f.getWidth())/2), (int)(screenHeight - f.getHeight()) / 2);
          f.setVisible(true);

          LoginDialog login = new LoginDialog(f,(CashDeviceManager)central.getDeviceManager());
          login.setHeader(res.getString("AdminClient.lblHeader"));
          login.setVisible(true);
          // loginSuccessful is read as soon as setVisible returns. On failure, an ExitAction is
          // performed.
          if (login.loginSuccessful() == false)
          {
            ExitAction exit = new ExitAction();
            exit.performAction();
          }
          try
          {
            AdminCentral adCentral = AdminCentral.getAdminCentral();
            // DTOTable receives the full host name, while AdminCentral gets the name cut at the
            // first dot, so "alpha.beta" becomes "alpha".
            DTOTable.setDefaultUser(login.getUserName());
            DTOTable.setDefaultTerminal(InetAddress.getLocalHost().getHostName());
            String hostName = InetAddress.getLocalHost().getHostName();
            int index = hostName.indexOf(".");
            if (index != -1)
              hostName = hostName.substring(0,index);
            adCentral.setTerminal(hostName);
            adCentral.setUser(login.getUserName());
          } catch(UnknownHostException e)
          {
            // If the host lookup fails, the default user has already been set on DTOTable but
            // AdminCentral receives neither the terminal nor the user.
            Debug.exception(e);
          }
          // The first tree row is selected and focused so the user can start from the top of the
          // navigation tree.
          mainPanel.tree.setSelectionInterval(0,0);
          mainPanel.tree.requestFocus();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
	}

	public static void main(String[] args)
	{
		// Both checkPermission overloads are overridden with empty bodies, so no permission check
		// throws.
		System.setSecurityManager(new SecurityManager()
		{
			public void checkPermission(Permission p, Object o)
			{
			}
			public void checkPermission(Permission p)
			{
			}
		});
		// A "locale" system property, when present, is parsed with Misc.parceLocale and becomes
		// the default before any resource bundle in AdminClient is loaded.
		String locale = System.getProperty("locale");
		if (locale != null)
			Locale.setDefault(Misc.parceLocale(locale));

		try
		{
		  // If the look-and-feel or report setup fails, the error is printed and the client still
		  // starts.
		  CalderexUI.setCalderexUI();

      // In the global report configuration, CSV, Excel, plain-text and HTML export are turned off
      // and logging is limited to the "Error" level.
      ReportConfiguration config = ReportConfiguration.getGlobalConfig();
      config.setEnableExportCSV(false);
      config.setEnableExportExcel(false);
      config.setEnableExportPlain(false);
      config.setEnableExportHTML(false);
      config.setLogLevel("Error");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		new AdminClient();
	}
}
