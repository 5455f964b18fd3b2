package com.calderex.rcms.cash.reports;

import com.jrefinery.report.JFreeReport;
import com.jrefinery.report.io.ReportGenerator;
import com.calderex.rcms.ui.CalderexPreviewFrame;

import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.table.TableModel;

public class CashReportEngine
{

    /**
     * The bundle is loaded for each instance when it is constructed. If the bundle is missing,
     * ResourceBundle throws MissingResourceException there.
     */
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.reports.Res");
    /**
    * Der Dateiname des Reports (ohne Pfad).
    */
    private String reportName = null;
    /**
    * Interface für den Zugriff auf die Daten im Report
    */
    private TableModel data = null;

    /**
     * Both fields can be replaced later through the setters. createJFreeReport() reads their
     * values at the time it is called.
     */
    public CashReportEngine(String name, TableModel data)
    {
        this.reportName = name;
        this.data = data;
    }
    
    /**
    * <B>Aufgabe:</B>
    * Erzeugt den Server-Report.
    * 
    * Es wird der Report erzeugt, falls kein Fehler erkannt wurde.
    * 
    * @return JFreeReport
    */
    public JFreeReport createJFreeReport() throws Exception
    {
        return createJFreeReport(reportName, data);
    }

    /**
    * <B>Aufgabe:</B>
    * Erzeugt den Server-Report.
    * 
    * @param name	Der Dateiname des Reports (ohne Pfad).
    * @param data Interface für den Zugriff auf die Daten im Report
    * @return JFreeReport
    */
    public JFreeReport createJFreeReport(String name, TableModel data)
        throws Exception
    {
        JFreeReport report = null;
        // The name is resolved relative to this class's package. For example, "a.xml" is looked up
        // as com/calderex/rcms/cash/reports/xmlreports/a.xml on the classpath.
        URL url = CashReportEngine.class.getResource("xmlreports/" + name);
        if (url == null)
            throw new Exception(res.getString("Report.exception.reportURL"));

        // The same URL serves as source and content base, so references inside the report resolve
        // next to the report file.
        report = ReportGenerator.getInstance().parseReport(url, url);
        if (report == null)
        {
            throw new Exception(res.getString("Report.exception.createReport"));
        } else
        {
            // The model is attached as given; a null model is not rejected here.
            report.setData(data);
        }
        return report;
    }


    /**
    * <B>Aufgabe:</B>
    * Diese Methode erzeugt den Server-Report und ruft die Methode zum Anzeigen auf.
    * 
    * Es wird der Report erzeugt, falls kein Fehler erkannt wurde.
    * 
    */
    public void preview() throws Exception
    {
        preview(createJFreeReport());
    }

    /**
    * <B>Aufgabe:</B>
    * Diese Methode ruft den Report Preview Dialog auf.
    * 
    * @param report	Der Report, der angezeigt werden soll.
    */
    public static void preview(JFreeReport report) throws Exception
    {
        // A null report is ignored without opening a frame.
        if (report == null)
        {
            return;
        }
        CalderexPreviewFrame rpf = new CalderexPreviewFrame(report);
        // pack() runs before setVisible so the frame is already sized to its content when it
        // appears.
        rpf.pack();
        rpf.setVisible(true);
        rpf.requestFocus();
    }

    /**
    * Interface für den Zugriff auf die Daten im Report
    * 
    * @return TableModel
    */
    public TableModel getData()
    {
        return data;
    }

    /**
    * Interface für den Zugriff auf die Daten im Report
    * 
    * @param data ist ein Feld für das Interface, welches die Daten des Reports wiedergibt
    */
    public void setData(TableModel data)
    {
        this.data = data;
    }

    /**
    * Der Dateiname des Reports (ohne Pfad).
    * 
    * @return 	Der Dateiname des Reports (ohne Pfad).
    */
    public String getReportName()
    {
        return reportName;
    }

    /**
    * Der Dateiname des Reports (ohne Pfad).
    * 
    * @param name	Der Dateiname des Reports (ohne Pfad).
    */
    public void setReportName(String name)
    {
        reportName = name;
    }
}
