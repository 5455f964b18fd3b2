package com.calderex.rcms.msf;

import javax.swing.JComponent;

/** 
 * This interface is used to allow the Action class to get its owner component.
 */
public interface ActionContext
{
    /**
     * Component that an action uses as the parent for any UI it shows.
     */
    public JComponent getOwnerComponent();

}
