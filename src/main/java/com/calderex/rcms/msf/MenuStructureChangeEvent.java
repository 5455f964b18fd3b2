/*
 * Event signalling that the menu must be rebuilt; carries only its source.
 */
package com.calderex.rcms.msf;

import java.util.EventObject;

public class MenuStructureChangeEvent extends EventObject {
	public MenuStructureChangeEvent(Object source) {
		super(source);
	}
}
