/*
 * Draws a captured signature scaled to fit the panel, centred in the space left over. setSignature
 * finds the bounding box of the points and an aspect ratio adjusted by the caller's ww/wh, then
 * repaints. paintComponent reuses those cached values to scale each point and join consecutive
 * points of a stroke with lines.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.device.scd.data.SCDPoint;
import com.calderex.device.scd.data.SCDSignature;
import com.calderex.rcms.ui.CalderexPanel;

import java.awt.Graphics;

public class SignaturePanel extends CalderexPanel {
	protected SCDSignature signature;
	private int minX = 0;
	private int minY = 0;
	private int maxX = 0;
	private int maxY = 0;
	private int signatureWidth = 0;
	private int signatureHeight = 0;
	private double ratio = 0;

	public SignaturePanel() {
	}

	/**
	 * The ratio is the box's width-to-height ratio divided by ww/wh; e.g. a 400x100 box with ww=2,
	 * wh=1 gives 400/(100*2) = 2.0. A null signature keeps the old bounds but leaves the panel
	 * blank.
	 */
	public void setSignature(SCDSignature s, int ww, int wh) {
		this.signature = s;
		if (s != null) {
			SCDPoint[] points = (SCDPoint[]) signature.getSCDPoints();
			minX = Integer.MAX_VALUE;
			minY = Integer.MAX_VALUE;
			maxX = 0;
			maxY = 0;
			for (int i = 0; i < points.length; i++) {
				if (points[i].getX() > maxX)
					maxX = points[i].getX();
				if (points[i].getY() > maxY)
					maxY = points[i].getY();
				if (points[i].getX() < minX)
					minX = points[i].getX();
				if (points[i].getY() < minY)
					minY = points[i].getY();
			}
			this.signature = s;
			signatureWidth = maxX - minX;
			signatureHeight = maxY - minY;
			ratio = signatureWidth / (signatureHeight * ((double) ww / (double) wh));
		}
		repaint();
	}

	@Override
   public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Object image = null;
		if (signature != null && maxX > 0 && maxY > 0) {
			// testHeight is the height needed at full panel width; if it exceeds the panel, height
			// limits the scale, otherwise width does.
			int testHeight = (int) (getWidth() / (ratio));
			int testWidth = (int) (getHeight() * ratio);
			double sWidth;
			double sHeight;
			if (testHeight > getHeight()) {
				sWidth = testWidth / (double) signatureWidth;
				sHeight = getHeight() / (double) signatureHeight;
			} else {
				sWidth = getWidth() / (double) signatureWidth;
				sHeight = testHeight / (double) signatureHeight;
			}
			int offsetX = 0;
			int offsetY = 0;
			// Centre the scaled box in whatever space the limiting side leaves over.
			if (signatureWidth * sWidth < getWidth())
				offsetX = (int) ((getWidth() - signatureWidth * sWidth) / 2);
			if (signatureHeight * sHeight < getHeight())
				offsetY = (int) ((getHeight() - signatureHeight * sHeight) / 2);
			SCDPoint[] points = (SCDPoint[]) signature.getSCDPoints();
			if (points != null && points.length > 0) {
				for (int i = 0; i < points.length; i++) {
					// position 1 starts a new stroke, so no line is drawn to it
					if (points[i].getPosition() != 1) {
						try {
							// If the first point is not marked position 1, points[i - 1] is out of
							// range and only that segment is skipped.
							g.drawLine((int) ((points[i - 1].getX() - minX) * sWidth) + offsetX,
									(int) ((points[i - 1].getY() - minY) * sHeight) + offsetY,
									(int) ((points[i].getX() - minX) * sWidth) + offsetX,
									(int) ((points[i].getY() - minY) * sHeight) + offsetY);
						} catch (ArrayIndexOutOfBoundsException e) {
						}
					}
				}
			}
		}
	}

}
