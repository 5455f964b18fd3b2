/*
 * Turns errors and status texts into user-facing messages and passes them to every registered
 * CalderexInfoPanelListener. setError(Throwable) first unwraps a BeanTableException, then picks a
 * localized text from the Res bundle by exception type, prints the stack trace and hands the text
 * to each listener's setError. The string setters store the text, reset the held error and call
 * the matching listener method, while clear resets both fields and clears each listener. Listeners
 * are notified in the order they were added.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanTableException;
import com.calderex.domain.ValidationException;
import com.calderex.ejb.CalderexCreateException;
import com.calderex.ejb.CalderexRemoveException;
import com.calderex.ejb.SessionObjectCreateException;
import com.calderex.ejb.SessionObjectRemoveException;
import com.calderex.rcms.ui.CalderexInfoPanelListener;
import com.calderex.rcms.ui.Utils;
import com.calderex.ui.EditField;
import com.calderex.ui.UiUtils;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.ejb.CreateException;
import javax.ejb.DuplicateKeyException;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;

public class CalderexInfoPanelHandler {
    /** Resource bundle used to get user interface texts. */
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");

	/**
	 * Raw list of CalderexInfoPanelListener; add keeps duplicates, so a listener added twice is
	 * notified twice, and remove drops only its first occurrence.
	 */
	private ArrayList listeners = new ArrayList();
	/**
	 * Last Throwable given to setError(Throwable), after unwrapping; the string setters and clear
	 * reset it to null.
	 */
	private Throwable error;
	private String message;

	public CalderexInfoPanelHandler() {
	}

	/**
	 * Registers the listener at once, as SettlementConfigPanel does with its info panel.
	 */
	public CalderexInfoPanelHandler(CalderexInfoPanelListener listener) {
		addCalderexInfoPanelListener(listener);
	}

	public void setError(Throwable t) {
		// The carried exception replaces the wrapper so the type tests below see the real cause;
		// if it is null, every test fails and the unexpected-error text is chosen.
		if (t instanceof BeanTableException) {
			t = ((BeanTableException)t).getException();
		}

		error = t;
		String message = null;
		if (t instanceof ValidationException) {
			ValidationException ve = (ValidationException)t;
			if (ve.getFieldName() != null) {
                // The label comes from the bundle key schemaName.fieldName, e.g. schema
                // SettlementConfig and field stockUnit give key SettlementConfig.stockUnit; a
                // missing key makes getString throw, and a trailing colon is cut so "Unit:"
                // becomes "Unit".
                String fieldLabel = Utils.excludeMnemonic(res.getString(ve.getSchemaName() + "." + ve.getFieldName())).getText();
                if (fieldLabel.endsWith(":"))
                    fieldLabel = fieldLabel.substring(0, fieldLabel.length() - 1);
                // 1: missing value, 0: invalid value
                if (ve.getErrorCode() == ValidationException.ERR_CODE_MISSING_VALUE)
                    message = res.getString("Exception.ValidationException.ERR_CODE_MISSING_VALUE") + ": " + fieldLabel;
                else if (ve.getErrorCode() == ValidationException.ERR_CODE_UNSPECIFIED) 
                    if (ve.getMessage() == null)
                        message = res.getString("Exception.ValidationException.invalidField") + ": " + fieldLabel;
                    else
                        message = "(" + fieldLabel + ") " + ve.getMessage();
                else
                    message = res.getString("Exception.unexpected");
			} else {
				// Without a field name the exception's own message is shown unchanged, which may
				// be null.
				message = ve.getMessage();
			}
		} else if (t instanceof ObjectNotFoundException) {
			message = res.getString("Exception.ObjectNotFoundException");
		} else if (t instanceof DuplicateKeyException) {
			message = res.getString("Exception.DuplicateKeyException");
        } else if (t instanceof CalderexRemoveException) {
            message = res.getString("Exception.CalderexRemoveException");
		} else if (t instanceof CalderexCreateException) {
			message = ((CalderexCreateException)t).getMessage();  // Take message from Exception
		} else if (t instanceof SessionObjectCreateException) {
			message = res.getString("Exception.SessionObjectCreateException");
		} else if (t instanceof EditField.InvalidFormatException) {
			// The pattern is appended right after the ValidPattern text with no separator added,
			// and focus moves back to the offending field once pending events are handled.
			EditField ef = ((EditField.InvalidFormatException)t).getEditField();
            message = res.getString("Exception.InvalidFormatException");
			if (ef.getPattern() != null)
                message += res.getString("Exception.ValidPattern") + ef.getPattern();
			UiUtils.requestFocusLater(ef);
		} else if (t instanceof SessionObjectRemoveException) {
			// Leaves without printing the trace or notifying listeners, although error already
			// holds the exception.
			return;
		} else if (t instanceof RemoteException
			  || t instanceof FinderException
			  || t instanceof CreateException
			  || t instanceof RemoveException
			  || t instanceof RemoteException
		) {
            // Tests run in order, so an exception that matches an earlier branch gets that
            // branch's text; the remaining EJB and RMI failures share the communication text.
            message = res.getString("Exception.communication");
		} else {
            message = res.getString("Exception.unexpected");
		}
		// t is null only when null was passed or the wrapper carried no exception.
		if (t != null)
			t.printStackTrace();
		for (int i = 0; i < listeners.size(); i++)
			((CalderexInfoPanelListener)listeners.get(i)).setError(message);
	}

	/**
	 * Shows a ready-made text as an error with no bundle lookup, and keeps it for getMessage.
	 */
	public void setError(String message) {
		error = null;
		this.message = message;
		for (int i = 0; i < listeners.size(); i++)
			((CalderexInfoPanelListener)listeners.get(i)).setError(message);
	}

	public void setInformation(String message) {
		error = null;
		this.message = message;
		for (int i = 0; i < listeners.size(); i++)
			((CalderexInfoPanelListener)listeners.get(i)).setInformation(message);
	}

	public void setWarning(String message) {
		error = null;
		this.message = message;
		for (int i = 0; i < listeners.size(); i++)
			((CalderexInfoPanelListener)listeners.get(i)).setWarning(message);
	}

	/**
	 * Returns the text last stored by setError(String), setInformation or setWarning, or null
	 * after clear or before any of them.
	 */
	public String getMessage() {
		return message;
	}

	public void addCalderexInfoPanelListener(CalderexInfoPanelListener ripl) {
		listeners.add(ripl);
	}

	public void removeCalderexInfoPanelListener(CalderexInfoPanelListener ripl) {
		listeners.remove(ripl);
	}

	public void clear() {
		error = null;
		message = null;
		for (int i = 0; i < listeners.size(); i++)
			((CalderexInfoPanelListener)listeners.get(i)).clear();
	}
}
