package com.calderex.ui;

import java.awt.Component;

import javax.swing.SwingUtilities;

public class UiUtils {
	
	/**
	 * Request for focus will occur later.
	 */
	public static void requestFocusLater(final Component c){
		// Deferred to the event queue, so focus is requested after pending events such as showing
		// the component.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				c.requestFocus();
			} 
		});
	}
}
