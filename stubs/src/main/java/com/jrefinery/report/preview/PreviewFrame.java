/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report.preview;

import com.jrefinery.report.JFreeReport;
import com.jrefinery.report.ReportProcessingException;
import com.jrefinery.report.action.AboutAction;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * A window showing a report's pages, from which they print.
 */
public class PreviewFrame extends JFrame {

	private final PreviewProxyBase base;

	public PreviewFrame(JFreeReport report) throws ReportProcessingException {
		base = new PreviewProxyBase(this, report, getResources());
		setTitle(MessageFormat.format(getResources().getString("preview-frame.title"),
				new Object[] { report.getName() }));
		setContentPane(base);
		base.setAboutAction(createDefaultAboutAction());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public ResourceBundle getResources() {
		return ResourceBundle.getBundle("com.jrefinery.report.resources.JFreeReportResources");
	}

	public PreviewProxyBase getBase() {
		return base;
	}

	protected Action createDefaultAboutAction() {
		return new AboutAction(getResources()) {
			public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(PreviewFrame.this, getResources().getString("about.text"),
						getResources().getString("action.about.name"), JOptionPane.INFORMATION_MESSAGE);
			}
		};
	}
}
