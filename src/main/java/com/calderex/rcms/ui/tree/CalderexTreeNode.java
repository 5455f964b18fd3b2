/*
 * Tree node holding a menu item; the one-argument constructor disallows children, so adding to
 * such a node throws IllegalStateException.
 */
package com.calderex.rcms.ui.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public class CalderexTreeNode extends DefaultMutableTreeNode
{
    public CalderexTreeNode(CalderexMenuItem menuItem) {
        super(menuItem, false);
    }
    public CalderexTreeNode(CalderexMenuItem menuItem, boolean hasChildren) {
        super(menuItem, hasChildren);
    }
}
