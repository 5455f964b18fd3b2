/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report;

import com.jrefinery.report.filter.DataSource;

import java.awt.Paint;
import java.awt.geom.Rectangle2D;

/**
 * An element of a band: a name, its bounds within the band (a negative width or height is a
 * percentage of the band's), and the data source it shows.
 */
public class Element {

	private String name;
	private Rectangle2D bounds;
	private Paint paint;
	private DataSource dataSource;

	public Element(String name, Rectangle2D bounds, Paint paint) {
		this.name = name;
		this.bounds = bounds;
		this.paint = paint;
	}

	public String getName() {
		return name;
	}

	public Rectangle2D getBounds() {
		return bounds;
	}

	public Paint getPaint() {
		return paint;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public Object getValue() {
		return (dataSource == null) ? null : dataSource.getValue();
	}
}
