/*
 * A combo box tied to an InternalExchangePanel whose preferred width is pinned to 250 pixels while
 * keeping the height the superclass computes.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.ui.CalderexComboBox;

import java.awt.Dimension;

class ArticleComboBox extends CalderexComboBox {
    private final InternalExchangePanel panel;

    ArticleComboBox(InternalExchangePanel panel) {
        this.panel = panel;
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        d.width = 250;
        return d;
    }
}
