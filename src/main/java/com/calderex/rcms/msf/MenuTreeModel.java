/*
 * Turns the node list of a MenuStructureProvider into a Swing tree. buildModel replaces the root
 * with a fresh empty node and wraps each MenuNode in a tree node. It then reloads so attached
 * views redraw.
 */
package com.calderex.rcms.msf;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class MenuTreeModel extends DefaultTreeModel {

    public MenuTreeModel() {
        super(new DefaultMutableTreeNode());
    }

    public void buildModel(MenuStructureProvider structure) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        setRoot(root);
        addNodeList(root, structure.getNodeList());
        reload();
    }

    /**
     * Depth-first: each MenuNode is added in list order and its children recurse under it; a null
     * child list ends that branch.
     */
    private void addNodeList(DefaultMutableTreeNode root, ArrayList nodeList) {
        for (int i = 0; i < nodeList.size(); i++) {
            MenuNode menuNode = (MenuNode)nodeList.get(i);
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(menuNode);
            root.add(node);
            if(menuNode.getChildren()!=null) {
                addNodeList(node, menuNode.getChildren());
            }
        }
    }
}
