/*
 * Swing tree model rooted at a node holding a menu item with the given name; children are attached
 * through their parent nodes.
 */
package com.calderex.rcms.ui.tree;

import javax.swing.tree.DefaultTreeModel;

public class CalderexTreeModel extends DefaultTreeModel
{

    public CalderexTreeModel(String name) {
        super(new CalderexTreeNode(new CalderexMenuItem(name, null), true));
    }
    

    public void addCalderexTreeNode(CalderexTreeNode calderexTreeNode, CalderexTreeNode parent) {
        // Delegates to the parent node rather than the model.
        parent.add(calderexTreeNode);
    }
    
    
}
