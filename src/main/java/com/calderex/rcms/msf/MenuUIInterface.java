/*
 * Contract for a menu view that builds itself from a MenuStructureProvider, keeps selection
 * listeners and can take keyboard focus.
 */
package com.calderex.rcms.msf;

import java.util.ArrayList;

public interface MenuUIInterface {
    public void buildMenu(MenuStructureProvider structureProvider);
    public void addMenuSelectionListener(MenuSelectionListener listener);
    public void removeMenuSelectionListener(MenuSelectionListener listener);
    public ArrayList getMenuSelectionListeners();
    public void focusMenu();
}
