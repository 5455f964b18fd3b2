/*
 * Focus listener that, when a change field gains focus, scrolls the form's basePanel so the field
 * and 5 pixels above it come into view.
 */
package com.calderex.rcms.cash.forms;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FieldFocusScroller extends FocusAdapter {
    private final ExchangeStockAdujstmentForm form;

    FieldFocusScroller(ExchangeStockAdujstmentForm m_form) {
        form = m_form;
    }

    public void focusGained(FocusEvent e) {
        Component c = e.getComponent();
        Point p = new Point(c.getX(), c.getY() - 5);
        Dimension d = new Dimension(c.getWidth(), c.getHeight() + 5);
        form.basePanel.scrollRectToVisible(new Rectangle(p, d));
    }
}
