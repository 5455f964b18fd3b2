/*
 * Default tree renderer with its own icons: one image for leaf nodes and separate images for
 * collapsed and expanded branches.
 */
package com.calderex.rcms.ui.tree;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeCellRenderer;

public class CalderexTreeCellRenderer extends DefaultTreeCellRenderer
{
    /**
     * Static, so each image is loaded once, resolved relative to this class's package, and shared
     * by every renderer instance.
     */
    static final ImageIcon icoCircle = new ImageIcon(CalderexTreeCellRenderer.class.getResource("images/kreis.gif"));
    static final ImageIcon icoClosed = new ImageIcon(CalderexTreeCellRenderer.class.getResource("images/pfeilrechts.gif"));
    static final ImageIcon icoOpen = new ImageIcon(CalderexTreeCellRenderer.class.getResource("images/pfeilrunterg.gif"));
    public CalderexTreeCellRenderer() {
        init();
    }

    private void init() {
        setOpenIcon(icoOpen);
        setClosedIcon(icoClosed);
        setLeafIcon(icoCircle);
    }
}
