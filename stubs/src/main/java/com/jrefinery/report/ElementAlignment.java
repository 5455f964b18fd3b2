/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report;

import javax.swing.SwingConstants;

/**
 * The horizontal and vertical alignments of an element. The old (int) alignment is the
 * one ItemFactory takes; its values are those of javax.swing.SwingConstants.
 */
public final class ElementAlignment {

	public static final ElementAlignment LEFT = new ElementAlignment("LEFT", SwingConstants.LEFT);
	public static final ElementAlignment CENTER = new ElementAlignment("CENTER", SwingConstants.CENTER);
	public static final ElementAlignment RIGHT = new ElementAlignment("RIGHT", SwingConstants.RIGHT);
	public static final ElementAlignment TOP = new ElementAlignment("TOP", SwingConstants.TOP);
	public static final ElementAlignment MIDDLE = new ElementAlignment("MIDDLE", SwingConstants.CENTER);
	public static final ElementAlignment BOTTOM = new ElementAlignment("BOTTOM", SwingConstants.BOTTOM);

	private final String name;
	private final int oldAlignment;

	private ElementAlignment(String name, int oldAlignment) {
		this.name = name;
		this.oldAlignment = oldAlignment;
	}

	public int getOldAlignment() {
		return oldAlignment;
	}

	public String toString() {
		return name;
	}
}
