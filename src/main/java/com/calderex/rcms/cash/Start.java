/*
 * Starts the teller desktop client. It shows a splash screen, applies an optional locale,
 * configures the look-and-feel and report export options, initialises CashCentral, journals a
 * startup message and builds the main window. Showing the window and starting the first login are
 * deferred to the Swing event thread. A FatalInitException hides the splash, shows its message in
 * a dialog and exits.
 */
package com.calderex.rcms.cash;

import com.jrefinery.report.util.ReportConfiguration;
import com.calderex.debug.Debug;
import com.calderex.rcms.cash.action.ExitAction;
import com.calderex.rcms.cash.delegate.JournalServiceDelegate;
import com.calderex.rcms.cash.ui.MainForm;
import com.calderex.rcms.cash.ui.PermataSNSMainForm2;
import com.calderex.rcms.msf.ActionException;
import com.calderex.rcms.ui.CalderexUI;
import com.calderex.rcms.ui.SplashScreen;
import com.calderex.util.Misc;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.security.Permission;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Start
{

	public static void main(String[] args) throws Exception
	{
		final SplashScreen splashScreen = new SplashScreen();
		splashScreen.showCentered();

		System.setSecurityManager(new SecurityManager(){
			 public void checkPermission(Permission perm, Object context) {}
			 public void checkPermission(Permission perm) {}
		 });

		// The JVM default locale is replaced only when the "locale" system property is set.
		String localeStr = System.getProperty("locale");
		if (localeStr != null)
		{
			Locale loc = Misc.parceLocale(localeStr);
			Locale.setDefault(loc);
		}

		try
		{
			// Set up the UI
			CalderexUI.setCalderexUI();

			// Set up the report export options
			ReportConfiguration.getGlobalConfig().setEnableExportCSV(false);
			ReportConfiguration.getGlobalConfig().setEnableExportExcel(false);
			ReportConfiguration.getGlobalConfig().setEnableExportPlain(false);
			ReportConfiguration.getGlobalConfig().setEnableExportHTML(false);
			ReportConfiguration.getGlobalConfig().setLogLevel("Error");
		}
		catch (Exception ex)
		{
			// Failures in UI or report setup are only logged, and startup continues.
			Debug.exception(ex);
		}

		try
		{
			CashCentral.getInstance().init();

			// Write the startup msg
			ResourceBundle bundle = ResourceBundle.getBundle("com.calderex.rcms.cash.Res");
			new JournalServiceDelegate().writeJournal(bundle.getString("journalMsg.startup"), true);

			JFrame frame = new JFrame();
			// When the xmpp.serveraddress property is set, the alternate form is built and given
			// the frame; otherwise a plain MainForm is used.
			final MainForm mainForm = System.getProperty("xmpp.serveraddress") != null ? new PermataSNSMainForm2(frame) : new MainForm();
			mainForm.init();
			frame.getContentPane().add(mainForm);

			double w = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
			double h = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
			frame.setSize(1024, 730);
			// Centres the window horizontally with its top at y = 0; on a 1280-wide screen x =
			// (1280 - 1024) / 2 = 128.
			frame.setLocation((int)((w - frame.getWidth()) / 2), 0);
			frame.setTitle("S1 Enterprise Teller");
			frame.getContentPane().setBackground(Color.white);
			frame.setBackground(Color.white);
			// Closing the window runs ExitAction, which journals and exits the JVM; an
			// ActionException from it is ignored.
			frame.addWindowListener(new WindowAdapter(){
				 public void windowClosing(WindowEvent e)
				 {
					 try
					 {
						 new ExitAction().performAction();
					 }
					 catch (ActionException e1)
					 {
					 }
				 }
			 });
			final JFrame frame1 = frame;
			// Runs on the event dispatch thread after main has finished building the frame, so the
			// splash is hidden, the frame shown and login begun there.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					splashScreen.hide();

					frame1.show();

					mainForm.initialLogin();
				}
			});
		}
		catch (FatalInitException e)
		{
			splashScreen.hide();
			Debug.exception(e);

			JOptionPane.showMessageDialog(null, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
	}
}
