package com.calderex.rcms.cash.ui;

import com.jeta.forms.components.line.LineComponent;
import com.jeta.forms.store.properties.LineProperty;

import java.awt.Graphics;
import java.awt.Insets;
import java.util.Iterator;

public class PermataVerticalLine extends LineComponent {

	public static final int CENTER = 0;

	public static final int LEFT = 1;

	public static final int RIGHT = 2;

	public PermataVerticalLine() {
	}

	public boolean isHorizontal() {
		return false;
	}

	public void paintComponent(Graphics g) {

		int bottom = 0;
		int top = 0;
		int x = 0;

		Insets i = getInsets();
		int y1 = top = i.top;
		int h = getHeight() - (i.top + i.bottom);
		if (h < 0)
			return; 
		bottom = y1 + h;

		int weight = getThickness();

		if (getPosition() == CENTER)
			x = (getWidth() - weight) / 2;
		else if (getPosition() == LEFT)
			x = 0;
		else
			x = getWidth() - weight;

		java.awt.Graphics2D g2d = (java.awt.Graphics2D) g;

		java.awt.Stroke origStroke = g2d.getStroke();

		java.awt.Color c = new java.awt.Color(71, 147, 43);

		Iterator iter = iterator();
		while (iter.hasNext()) {

			LineProperty lp = (LineProperty) iter.next();
			java.awt.Stroke stroke = lp.getStroke();

			g2d.setStroke(stroke);
			g2d.setColor(c);

			// The stroke is centred on the drawn line, so shift by half its thickness to keep it
			// inside its slot; thickness 3 at x 10 draws at 11.
			int nx = x + lp.getThickness() / 2;

			g2d.drawLine(nx, top, nx, bottom);

			// Each line property gets its own slot, side by side to the right.
			x = x + lp.getThickness();
		}

		g2d.setColor(c);
		// Restore the caller's stroke so later painting is unaffected.
		g2d.setStroke(origStroke);

	}
}
