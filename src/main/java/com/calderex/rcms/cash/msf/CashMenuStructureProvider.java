/*
 * Supplies the cash application's menu by picking a named node list from the menu configuration
 * according to the cash central's open state, app-server availability and forced-closing flag. A
 * listener registered in the constructor reacts to openState or appServerOnline changes by
 * rebuilding the main list and firing a menu-structure change event. getNodeList chooses between
 * the forced-close list and createMainNodeList, then passes the result through filterNodeList.
 */
package com.calderex.rcms.cash.msf;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.CashConfig;
import com.calderex.rcms.msf.MenuStructureChangeEvent;
import com.calderex.rcms.msf.MenuStructureProvider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

public class CashMenuStructureProvider extends MenuStructureProvider {
	private static final String PATH = "/CMS-INF/cash-menu-config.xml";
	/**
	 * Keys of node lists in the menu configuration; each emergency variant is selected when the
	 * app server is offline.
	 */
	private static final String MENU_TERMINAL_CLOSED = "terminal closed";
	private static final String MENU_EMERGENCY_TERMINAL_CLOSED = "emergency terminal closed";
	private static final String MENU_CASH_CLOSED = "cash closed";
	private static final String MENU_EMERGENCY_CASH_CLOSED = "emergency cash closed";
	private static final String MENU_CASH_OPENED = "cash opened";
    private static final String MENU_FORCED_CLOSE = "forced close";
    private static final String MENU_EMERGENCY_CASH_OPENED = "emergency cash opened"; 
	private CashCentral cashCentral;
	private CashConfig cashConfig;	
	
	public CashMenuStructureProvider() {
		cashCentral = CashCentral.getInstance();
		cashConfig = CashConfig.getInstance();
		
		cashCentral.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if(evt.getPropertyName().equals("openState") || evt.getPropertyName().equals("appServerOnline")) {
					// The rebuild and event are posted with invokeLater so they run on the Swing
					// event thread rather than on the thread that fired the property change.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							createMainNodeList();
							fireMenuStructureChangeEvent(new MenuStructureChangeEvent(this));								
						}
					});
				}
			}
		});
		
	}
	/* (non-Javadoc)
	 * @see com.calderex.rcms.msf.MenuStructureProvider#getConfigFileName()
	 */
	public String getConfigFileName() {
		return PATH;
	}

	/* (non-Javadoc)
	 * @see com.calderex.rcms.msf.MenuStructureProvider#getNodeList()
	 */
	public ArrayList getNodeList() {
		ArrayList nodeList = new ArrayList();
		Integer openState = cashCentral.getOpenState();
		
		// The forced-close menu replaces the normal one only while the cash is open and a forced
		// closing is in progress.
		if (CashCentral.OPEN_STATE_CASH.equals(openState)) {
			if (!cashCentral.isForcedClosing()) {
				nodeList = createMainNodeList();
			
			} else {
				nodeList = getMenuConfig().getNodeList(MENU_FORCED_CLOSE);
			}
			
		} else {
			nodeList = createMainNodeList();
		}
		
		return filterNodeList(nodeList);
	}
	
	/**
	 * Selects the main menu list for the current open state and app server availability.
	 */
	private ArrayList createMainNodeList() {
		// Stays empty if no branch below matches, for example an open state of terminal when
		// terminal opening is not separate.
		ArrayList mainNodeList = new ArrayList();		
		Integer openState = cashCentral.getOpenState();
		
		// With a separate terminal step, a null open state means nothing is opened yet, so the
		// terminal-closed menu applies.
		if (cashConfig.isOpenTerminalSeparate() && openState == null) {
			if (CashCentral.getInstance().isAppServerOnline()) {
				mainNodeList = getMenuConfig().getNodeList(MENU_TERMINAL_CLOSED);
			} else {
				mainNodeList = getMenuConfig().getNodeList(MENU_EMERGENCY_TERMINAL_CLOSED);
			}
		} 				
	
		// The cash-closed menu covers two cases: terminal opened in separate mode, or nothing
		// opened in combined mode. The three conditions exclude each other, so at most one list is
		// assigned.
		if ((cashConfig.isOpenTerminalSeparate() && CashCentral.OPEN_STATE_TERMINAL.equals(openState)) ||
			(!cashConfig.isOpenTerminalSeparate() && openState == null))  {

			if (CashCentral.getInstance().isAppServerOnline()) {
				mainNodeList = getMenuConfig().getNodeList(MENU_CASH_CLOSED);
			} else {
				mainNodeList = getMenuConfig().getNodeList(MENU_EMERGENCY_CASH_CLOSED);
			}
		}
		
		if (CashCentral.OPEN_STATE_CASH.equals(openState)) {
			if (CashCentral.getInstance().isAppServerOnline()) {
				mainNodeList = getMenuConfig().getNodeList(MENU_CASH_OPENED);
			} else {
				mainNodeList = getMenuConfig().getNodeList(MENU_EMERGENCY_CASH_OPENED);		
			}
		}
		
		return mainNodeList;
	}	
}
