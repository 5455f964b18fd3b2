/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report;

import com.jrefinery.report.filter.DataRowDataSource;
import com.jrefinery.report.filter.StaticDataSource;

import java.awt.Font;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

/**
 * Creates the bands and elements of a report built in code. Alignments are the old (int)
 * alignments of ElementAlignment.
 */
public class ItemFactory {

	private static Band init(Band band, float height, Font font, Paint paint) {
		band.setHeight(height);
		band.setFont(font);
		band.setPaint(paint);
		return band;
	}

	public static ReportHeader createReportHeader(float height, Font font, Paint paint, boolean ownPage) {
		ReportHeader header = (ReportHeader) init(new ReportHeader(), height, font, paint);
		header.setOwnPage(ownPage);
		return header;
	}

	public static PageHeader createPageHeader(float height, Font font, Paint paint, boolean onFirstPage,
			boolean onLastPage) {
		PageHeader header = (PageHeader) init(new PageHeader(), height, font, paint);
		header.setDisplayOnFirstPage(onFirstPage);
		header.setDisplayOnLastPage(onLastPage);
		return header;
	}

	public static GroupHeader createGroupHeader(float height, Font font, Paint paint, boolean pageBreak) {
		GroupHeader header = (GroupHeader) init(new GroupHeader(), height, font, paint);
		header.setPageBreakBefore(pageBreak);
		return header;
	}

	public static ItemBand createItemBand(float height, Font font, Paint paint) {
		return (ItemBand) init(new ItemBand(), height, font, paint);
	}

	/**
	 * @return an element showing the fixed text
	 */
	public static TextElement createLabelElement(String name, Rectangle2D bounds, Paint paint, int alignment,
			int verticalAlignment, Font font, String text) {
		TextElement e = new TextElement(name, bounds, paint, alignment, verticalAlignment, font, null);
		e.setDataSource(new StaticDataSource(text));
		return e;
	}

	/**
	 * @return an element showing the value of the field, nullString where it is null
	 */
	public static TextElement createStringElement(String name, Rectangle2D bounds, Paint paint, int alignment,
			int verticalAlignment, Font font, String nullString, String field) {
		TextElement e = new TextElement(name, bounds, paint, alignment, verticalAlignment, font, nullString);
		e.setDataSource(new DataRowDataSource(field));
		return e;
	}
}
