/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report;

import com.jrefinery.report.function.ItemSumFunction;
import com.jrefinery.report.util.PageFormatFactory;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A report: its name, page format, bands, groups, functions and data. The report footer is
 * printed once after the last row.
 */
public class JFreeReport {

	private String name;
	private PageFormat defaultPageFormat;
	private ReportHeader reportHeader = new ReportHeader();
	private Band reportFooter = new Band();
	private PageHeader pageHeader = new PageHeader();
	private GroupList groups = new GroupList();
	private ItemBand itemBand = new ItemBand();
	private ArrayList functions = new ArrayList();
	private TableModel data = new DefaultTableModel();

	/**
	 * Creates an empty report on A4 paper with borders of 15 mm, upright.
	 */
	public JFreeReport() {
		PageFormatFactory pff = PageFormatFactory.getInstance();
		Paper paper = pff.createPaper(PageFormatFactory.A4);
		pff.setBordersMm(paper, 15, 15, 15, 15);
		defaultPageFormat = pff.createPageFormat(paper, PageFormat.PORTRAIT);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PageFormat getDefaultPageFormat() {
		return defaultPageFormat;
	}

	public void setDefaultPageFormat(PageFormat format) {
		defaultPageFormat = format;
	}

	public ReportHeader getReportHeader() {
		return reportHeader;
	}

	public void setReportHeader(ReportHeader header) {
		reportHeader = header;
	}

	public Band getReportFooter() {
		return reportFooter;
	}

	public void setReportFooter(Band footer) {
		reportFooter = footer;
	}

	public PageHeader getPageHeader() {
		return pageHeader;
	}

	public void setPageHeader(PageHeader header) {
		pageHeader = header;
	}

	public GroupList getGroups() {
		return groups;
	}

	public void setGroups(GroupList groups) {
		this.groups = groups;
	}

	public ItemBand getItemBand() {
		return itemBand;
	}

	public void setItemBand(ItemBand band) {
		itemBand = band;
	}

	public void addFunction(ItemSumFunction function) {
		functions.add(function);
	}

	public List getFunctions() {
		return functions;
	}

	public TableModel getData() {
		return data;
	}

	public void setData(TableModel data) {
		this.data = data;
	}
}
