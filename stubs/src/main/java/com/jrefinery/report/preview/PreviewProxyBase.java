/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report.preview;

import com.jrefinery.report.JFreeReport;
import com.jrefinery.report.ReportProcessingException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * The contents of a preview window: a tool bar (print, about, close) over the report's pages.
 */
public class PreviewProxyBase extends JPanel {

	private final ResourceBundle resources;
	private final ReportPane reportPane;
	private final JButton aboutButton;

	public PreviewProxyBase(final Window window, JFreeReport report, ResourceBundle resources)
			throws ReportProcessingException {
		super(new BorderLayout());
		this.resources = resources;
		reportPane = new ReportPane(report);
		// The tool bar holds only print, about and close; the library's preview also offers page
		// navigation and zoom, which this stub leaves out, so every page shows at full size in one
		// scroll pane.
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(new AbstractAction(resources.getString("action.print.name")) {
			public void actionPerformed(ActionEvent e) {
				print();
			}
		});
		aboutButton = new JButton();
		toolBar.add(aboutButton);
		toolBar.add(new AbstractAction(resources.getString("action.close.name")) {
			public void actionPerformed(ActionEvent e) {
				window.dispose();
			}
		});
		add(toolBar, BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(reportPane);
		scroll.getVerticalScrollBar().setUnitIncrement(20);
		scroll.setPreferredSize(new Dimension((int) reportPane.getPageFormat().getWidth() + 40, 600));
		add(scroll, BorderLayout.CENTER);
	}

	public void setAboutAction(Action action) {
		aboutButton.setAction(action);
	}

	public ReportPane getReportPane() {
		return reportPane;
	}

	/**
	 * Prints the pages on the printer the user chooses.
	 */
	public void print() {
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(reportPane, reportPane.getPageFormat());
		try {
			if (job.printDialog()) {
				job.print();
			}
		} catch (PrinterException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), resources.getString("error.print"),
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
