/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report.util;

/**
 * The global settings of the report library: which exports the preview offers and the log
 * level. The stand-in's preview offers printing only, so it offers none of the exports.
 */
public class ReportConfiguration {

	private static ReportConfiguration globalConfig;

	/**
	 * Never read here; in JFreeReport the preview and log follow them.
	 */
	private boolean enableExportCSV = true;
	private boolean enableExportExcel = true;
	private boolean enableExportPlain = true;
	private boolean enableExportHTML = true;
	private String logLevel = "Info";

	public static synchronized ReportConfiguration getGlobalConfig() {
		if (globalConfig == null) {
			globalConfig = new ReportConfiguration();
		}
		return globalConfig;
	}

	public void setEnableExportCSV(boolean b) {
		enableExportCSV = b;
	}

	public void setEnableExportExcel(boolean b) {
		enableExportExcel = b;
	}

	public void setEnableExportPlain(boolean b) {
		enableExportPlain = b;
	}

	public void setEnableExportHTML(boolean b) {
		enableExportHTML = b;
	}

	public void setLogLevel(String level) {
		logLevel = level;
	}
}
