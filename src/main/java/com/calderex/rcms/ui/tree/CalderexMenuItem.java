/*
 * Value object for one tree menu entry: a description shown as the node text, an action command,
 * and optionally the class of a panel to open. The ACTION_ constants are command strings; nothing
 * here checks that actionCommand is one of them.
 */
package com.calderex.rcms.ui.tree;

public class CalderexMenuItem
{
    public final static String ACTION_OPEN_PANEL = "openPanel";
    public final static String ACTION_FINISH = "finish";
    public final static String ACTION_PERMISSION_DENIED = "permissionDenied";

    private String description;
    private Class panelClass;
    private String actionCommand;
    
    public CalderexMenuItem(String desc, String actionCommand) {
        this.description = desc;
        this.actionCommand = actionCommand;
    }
    
    /**
     * Resolves the panel class by fully qualified name at construction, so a wrong name fails here
     * with ClassNotFoundException; the two-argument constructor leaves panelClass null.
     */
    public CalderexMenuItem(String desc, String panelClass, String actionCommand) throws ClassNotFoundException {
        this.description = desc;
        this.actionCommand = actionCommand;
        this.panelClass = Class.forName(panelClass);
    }
    
    public String getActionCommand() {
        return actionCommand;
    }

    public String getDescription() {
        return description;
    }
    
    public Class getPanelClass() {
        return panelClass;
    }
    
    /**
     * A tree node's text comes from its user object's toString, so nodes show the description.
     */
    public String toString() {
        return getDescription();
    }
}
