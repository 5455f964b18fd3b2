/*
 * Starts the administration desktop client: main installs a security manager, applies an optional
 * default locale and global report settings, then the constructor queues window creation on the
 * Swing event thread. That task shows the centred main panel and runs a login dialog against the
 * admin central's device manager. It then records the user and the local terminal name both as
 * table defaults and on the shared AdminCentral instance. Any exception inside the task is printed
 * rather than propagated.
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
    private ResourceBundle res;
    
    public AdminClient()
    {
        res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");
        
        // Held in a final local so the anonymous Runnable can pass its device manager to the login
        // dialog.
        final AdminCentral admin = AdminCentral.getAdminCentral(); 
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {

                    JFrame win = new JFrame("Acme Enterprise Administration");

                	double width = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
                	double height = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
                    
                    AdminMainPanel panel = new AdminMainPanel();
                    win.getContentPane().add(panel);
                	
                    win.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                    win.setSize(1024, 730);
                    // Centres the window; on a 1920x1080 screen x is (1920-1024)/2 = 448 and y is
                    // (1080-730)/2 = 175, with the y difference cast to int before halving.
                    win.setLocation((int)((width - win.getWidth()) / 2), (int)(height - win.getHeight()) / 2);
                    win.setVisible(true);
                    
                    LoginDialog loginDialog = new LoginDialog(win, (CashDeviceManager) admin.getDeviceManager());
                    loginDialog.setHeader(res.getString("AdminClient.lblHeader"));
                    loginDialog.setVisible(true);
                    if (!loginDialog.loginSuccessful())
                    {
                        new ExitAction().performAction();
                    }
                    
                    try
                    {
                        AdminCentral ac = AdminCentral.getAdminCentral();
                        DTOTable.setDefaultUser(loginDialog.getUserName());
                        // Table defaults get the full host name, while the terminal set on
                        // AdminCentral below is shortened.
                        DTOTable.setDefaultTerminal(InetAddress.getLocalHost().getHostName());
                        
                        // terminal name is the host name without its domain part
                        String terminalName = InetAddress.getLocalHost().getHostName();
                        // For example "till1.branch.local" has its first dot at index 5, giving
                        // "till1"; a name without a dot is kept whole.
                        int pos = terminalName.indexOf(".");
                        if (pos != -1)
                        {
                        	terminalName = terminalName.substring(0, pos);
                        }
                        
                        ac.setTerminal(terminalName);
                        ac.setUser(loginDialog.getUserName());
                    }
                    catch (UnknownHostException e)
                    {
                        Debug.exception(e);
                    }
                    
                    // Selects the first tree row and focuses the tree so the panel opens on an
                    // entry.
                    panel.tree.setSelectionInterval(0, 0);
                    panel.tree.requestFocus();
                }
                catch (Exception ex) {
                	ex.printStackTrace();
                }
            }
        });
    }
    
	public static void main(String[] args) 
	{
	    // Both checkPermission overloads have empty bodies, so they return without throwing for
	    // any permission.
	    System.setSecurityManager(new SecurityManager()
		{
		    public void checkPermission(Permission perm, Object context)
		    {
		    }
		    
		    public void checkPermission(Permission perm)
		    {
		    }
		});

	    // When set, the value is parsed and becomes the JVM default locale before the constructor
	    // loads its resource bundle.
	    String locale = System.getProperty("locale");
	    if (locale != null)
	    {
	        Locale.setDefault(Misc.parceLocale(locale));
	    }
	    
	    try
	    {
	        CalderexUI.setCalderexUI();
	        // CSV, Excel, plain text and HTML report export are switched off globally, and report
	        // logging is limited to "Error".
	        ReportConfiguration.getGlobalConfig().setEnableExportCSV(false);
	        ReportConfiguration.getGlobalConfig().setEnableExportExcel(false);
	        ReportConfiguration.getGlobalConfig().setEnableExportPlain(false);
	        ReportConfiguration.getGlobalConfig().setEnableExportHTML(false);
	        ReportConfiguration.getGlobalConfig().setLogLevel("Error");
	        
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	    new AdminClient();
	}
}
