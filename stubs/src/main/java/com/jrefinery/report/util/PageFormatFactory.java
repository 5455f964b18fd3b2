/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report.util;

import java.awt.print.PageFormat;
import java.awt.print.Paper;

/**
 * Creates papers and page formats; sizes are in points (1/72 inch).
 */
public class PageFormatFactory {

	/** A4, 210 x 297 mm. */
	public static final int[] A4 = { 595, 842 };

	private static PageFormatFactory instance;

	public static synchronized PageFormatFactory getInstance() {
		if (instance == null) {
			instance = new PageFormatFactory();
		}
		return instance;
	}

	/**
	 * @return a paper of that size, printable all over
	 */
	public Paper createPaper(int[] size) {
		Paper paper = new Paper();
		paper.setSize(size[0], size[1]);
		paper.setImageableArea(0, 0, size[0], size[1]);
		return paper;
	}

	/**
	 * Sets the printable area of the paper to leave the borders, given in millimetres.
	 */
	public void setBordersMm(Paper paper, double top, double left, double bottom, double right) {
		double mm = 72 / 25.4;
		paper.setImageableArea(left * mm, top * mm, paper.getWidth() - (left + right) * mm,
				paper.getHeight() - (top + bottom) * mm);
	}

	public PageFormat createPageFormat(Paper paper, int orientation) {
		PageFormat format = new PageFormat();
		format.setPaper(paper);
		format.setOrientation(orientation);
		return format;
	}
}
