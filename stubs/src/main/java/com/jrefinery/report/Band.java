/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report;

import java.awt.Font;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

/**
 * A band of the report: its height, default font and paint, and its elements.
 */
public class Band {

	private float height;
	private Font font;
	private Paint paint;
	private ArrayList elements = new ArrayList();

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	/**
	 * Adds the element; an element the band holds already moves to the end.
	 */
	public void addElement(Element element) {
		elements.remove(element);
		elements.add(element);
	}

	/**
	 * @return the first element of that name, or null
	 */
	public Element getElement(String name) {
		for (int i = 0; i < elements.size(); i++) {
			Element e = (Element) elements.get(i);
			if (name.equals(e.getName())) {
				return e;
			}
		}
		return null;
	}

	public List getElements() {
		return elements;
	}
}
