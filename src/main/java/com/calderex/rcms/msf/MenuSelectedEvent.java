/*
 * Event whose source is the activated MenuNode, which getSelectedMenuNode casts back.
 */
package com.calderex.rcms.msf;

import java.util.EventObject;

public class MenuSelectedEvent extends EventObject {

	public MenuSelectedEvent(MenuNode selectedMenuNode) {
		super(selectedMenuNode);
	}

	public MenuNode getSelectedMenuNode() {
		return (MenuNode)getSource();
	}
}
