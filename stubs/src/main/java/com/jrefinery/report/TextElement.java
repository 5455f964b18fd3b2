/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report;

import java.awt.Font;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.text.Format;
import java.util.Date;

/**
 * An element showing its value as text: alignment, font, the text shown for a null value and
 * the format of a number or date.
 */
public class TextElement extends Element {

	private int alignment;
	private int verticalAlignment;
	private Font font;
	private String nullString;
	private Format format;

	public TextElement(String name, Rectangle2D bounds, Paint paint, int alignment, int verticalAlignment,
			Font font, String nullString) {
		super(name, bounds, paint);
		this.alignment = alignment;
		this.verticalAlignment = verticalAlignment;
		this.font = font;
		this.nullString = nullString;
	}

	public int getAlignment() {
		return alignment;
	}

	public int getVerticalAlignment() {
		return verticalAlignment;
	}

	public Font getFont() {
		return font;
	}

	public void setFormat(Format format) {
		this.format = format;
	}

	/**
	 * @return the text shown for the value
	 */
	public String getText(Object value) {
		if (value == null) {
			return (nullString == null) ? "" : nullString;
		}
		if (format != null && (value instanceof Number || value instanceof Date)) {
			return format.format(value);
		}
		return String.valueOf(value);
	}
}
