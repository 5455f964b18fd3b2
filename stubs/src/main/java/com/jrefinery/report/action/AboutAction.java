/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report.action;

import java.util.ResourceBundle;

import javax.swing.AbstractAction;

/**
 * The preview's About action; subclasses show the dialog.
 */
public abstract class AboutAction extends AbstractAction {

	public AboutAction(ResourceBundle resources) {
		super(resources.getString("action.about.name"));
		putValue(SHORT_DESCRIPTION, resources.getString("action.about.description"));
	}
}
