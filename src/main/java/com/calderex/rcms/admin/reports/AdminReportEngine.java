package com.calderex.rcms.admin.reports;

import com.jrefinery.report.JFreeReport;
import com.jrefinery.report.io.ReportGenerator;
import com.calderex.rcms.admin.forms.CalderexInfoPanelHandler;
import com.calderex.rcms.ui.CalderexInfoPanelListener;

import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.table.TableModel;

/**
 * This class contains the basic functionality to create reports within the
 * administrator program.
 * It provides methods to create and preview a report using the underlying
 * report engine.
 * The engine depends on the TableModel representation of the data to be
 * printed and a so called XML schema.
 */
public class AdminReportEngine {
	
	/** Used to retrieve localisable texts. */
	private ResourceBundle res = ResourceBundle.getBundle ("com.calderex.rcms.admin.reports.Res");
	
	/** Used to point to report.*/
	private String reportName = null;
	
	/** Data to be included in the report.*/
	private TableModel data = null;
	
	/** Handler for keeping track of information and handling errors
	 * that come from the different components.*/
	private CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler();
	
	
	
/** Creates a new report engine without having a CalderexInfoPanel to show
   * information and handle errors.
	 * @param reportName Name of the xml schema report.
	 * @param data An existing TableModel with data to be printed. 
 */
	public AdminReportEngine(String reportName, TableModel data) {
		// Without a listener, errors and information still go to this engine's own handler, but
		// nothing is registered on it.
		this(reportName, data, null);
	}


	/** Creates a new report engine with a CalderexInfoPanelListener that can be used
   * to display any information.
	 * @param reportName Name of the xml schema report.
	 * @param data An existing TableModel with data to be printed.
	 * @param infoPanelListener CalderexInfoPanelListener object that handles errors and
	 * information; may be null.
   */
	public AdminReportEngine(String reportName, TableModel data, CalderexInfoPanelListener infoPanelListener) {
		this.reportName = reportName;
		this.data = data;
		if (infoPanelListener != null) {
			// The listener is registered on the handler created with this engine, so replacing the
			// handler later leaves this listener behind.
			infoPanelHandler.addCalderexInfoPanelListener(infoPanelListener);
		}
	}

	/**
	 *  Create and return a JFreeReport using the parameter values used for constructing this
	 *  AdminReportEngine object (including the XML schema name and the data).
	 *  If any problem occurres a null value is returned and a description of the problem
	 *  is set on the info panel handler.
	 * 
	 *  @return A JFreeReport object created from the XML report specification and the
	 *  actual report data. Null is returned if the process fails.
	 */
	public JFreeReport createJFreeReport() {
		return createJFreeReport(this.reportName, this.data);
	}

	/**
	 *  Create and return a JFreeReport with data and the definition or layout.
	 *  If any problem occurres a null value is returned and a description of the problem
	 *  is set on the info panel handler.
	 * 
	 *  @param reportName Name of the XML schema for the reportdata.
	 *  @param data An existing TableModel object containing the data to be added to the
	 *  report.
	 */
	public JFreeReport createJFreeReport(String reportName, TableModel data) {
		JFreeReport report = null;
		
		try {

			// load the report definition
			Class clazz = AdminReportEngine.class;
			// The definition is looked up relative to this class's package on the classpath. For
			// example, "journal.xml" resolves to
			// com/calderex/rcms/admin/reports/xmlreports/journal.xml.
			URL reportURL = clazz.getResource("xmlreports/" + reportName);
			if(reportURL == null) {
				infoPanelHandler.setError(res.getString("Report.exception.reportURL"));
				return null;
			} 
			ReportGenerator generator = ReportGenerator.getInstance();
			// The definition's URL is also passed as the content base, so references inside the
			// XML resolve next to the definition file.
			report = generator.parseReport(reportURL, reportURL);
			if (report == null) {
				infoPanelHandler.setError(res.getString("Report.exception.createReport"));
				return null;
			}
		} catch (Exception ex) {
			// Every failure path reports through the info panel handler and returns null instead
			// of throwing, so callers must check for null.
			infoPanelHandler.setError(ex);
			return null;
		}
		// Data is attached only after parsing succeeded; a null model is passed on as is.
		report.setData(data);
		return report;
	}

	/** Displays the print preview of the report created from the report name
	 * and data of this engine as a separate top level frame.
	 */
	public void preview() {
		// If creation fails, the error is already on the handler and the null report makes the
		// preview do nothing.
		preview(createJFreeReport());
	}

	/** Displays the print preview as a separate top level frame.
	 * @param report The JFreeReport object to use for the preview.
	 */
	public void preview(JFreeReport report) {

		// If report is null do nothing.
		if (report == null) {
			return;
		}
		// in get the report done and display it.
		try {
			CalderexPreviewFrame preview = new CalderexPreviewFrame(report);
			preview.pack();
			preview.setVisible(true);
			preview.requestFocus();
		} catch (Exception ex) {
			// The exception itself is dropped; only the generic localised message reaches the
			// handler.
			infoPanelHandler.setError(res.getString("Report.exception.previewReport"));
		}
	}

	/**
	 * Returns the only data used by this AdminReportEngine to form the report.
	 *
	 * @return The data mode for this AdminReportEngine object.
	 *
	 * @see #setData
	 */
	public TableModel getData() {
		return data;
	}

	/**
	 * Sets the data mode for the data in the report for the AdminReportEngine.
	 *
	 * @param data The new data model containing report data.
	 *
	 * @see #getData
	 */
	public void setData(TableModel data) {
		this.data = data;
	}

	/**
	 * Returns the XML schema name as it is derived from local resources. The
	 * AdminReportEngine class should locate and (partly) interpret the xml
	 * schema.
	 *
	 * @return The name of the XML schema as it is used internally (does not inlcude any
	 * location information.
	 *
	 * @see #setReportName
	 */
	public String getReportName() {
		return reportName;
	}

	/**
	 * Sets the XML schema name as it is derived from local resources. The
	 * AdminReportEngine class should locate and (partly) interpret the xml
	 * schema.
	 *
	 * @param reportName The name of the xml schema as it is used internally (does not inlcude any
	 * location information.
	 *
	 * @see #getReportName
	 */
	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	/**
	 * Intermediate object that handles exception and error information
	 * to track the status of this report engine.
	 *
	 * @return The CalderexInfoPanelHandler object that catches and displays
	 * 			  any informative or error messages.
	 *
	 * @see #setInfoPanelHandler
	 */
	public CalderexInfoPanelHandler getInfoPanelHandler() {
		return infoPanelHandler;
	}

	/**
	 * Sets the CalderexInfoPanelHandler.
	 *
	 * @param infoPanelHandler The new CalderexInfoPanelHandler to use in this engine.
	 *
	 * @see #getInfoPanelHandler
	 */
	public void setInfoPanelHandler(CalderexInfoPanelHandler infoPanelHandler) {
		// Listeners added through the constructor stay on the previous handler and will not see
		// messages from this one.
		this.infoPanelHandler = infoPanelHandler;
	}


static Class loadClass(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		// Turns the checked exception into an unchecked error so callers need no try block.
		throw new java.lang.NoClassDefFoundError(e.getMessage());
	}
}

}
