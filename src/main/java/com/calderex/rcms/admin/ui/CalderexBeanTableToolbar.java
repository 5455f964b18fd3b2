package com.calderex.rcms.admin.ui;

import com.calderex.beantable.BeanTable;
import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.NavigationEvent;
import com.calderex.beantable.NavigationListener;
import com.calderex.beantable.StatusEvent;
import com.calderex.beantable.StatusListener;
import com.calderex.rcms.admin.forms.AdminForm;
import com.calderex.rcms.admin.forms.CalderexInfoPanelHandler;
import com.calderex.rcms.msf.Form;
import com.calderex.rcms.ui.CalderexOptionPane;

import java.awt.Cursor;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Toolbar that drives a BeanTable. It enables buttons from the table's status and navigation
 * events and runs the default table action for each button. It then forwards the command to
 * CalderexAdminToolbar listeners. Each action...CustomManaged flag suppresses only the default
 * action; the command is still forwarded.
 */
public class CalderexBeanTableToolbar
	extends CalderexAdminToolbar
	implements StatusListener, NavigationListener {

	private ResourceBundle res =
		ResourceBundle.getBundle("com.calderex.rcms.admin.ui.Res");

	/**
	 * These flags only disable buttons when cleared; setting one back to true takes effect at the
	 * next updateButtonState.
	 */
	private boolean supportEditRecord = true;
	private boolean supportDeleteRecord = true;
	private boolean supportNewRecord = true;
	private boolean supportNavigation = true;

	private boolean actionExitCustomManaged = false;
	private boolean actionNewCustomManaged = false;
	private boolean actionOKCustomManaged = false;
	private boolean actionUndoCustomManaged = false;
	private boolean actionDeleteCustomManaged = false;
	private boolean actionFirstCustomManaged = false;
	private boolean actionPreviousCustomManaged = false;
	private boolean actionNextCustomManaged = false;
	private boolean actionLastCustomManaged = false;
	private boolean actionRefreshCustomManaged = false;
	private boolean actionPrintCustomManaged = false;
	private boolean actionHelpCustomManaged = false;
	private boolean actionJournalCustomManaged = false;
	private boolean beanTableExceptionCustomManaged = false;

	/**
	 * When false, updateButtonState leaves the OK or Undo button alone, so its state belongs to
	 * whoever sets it.
	 */
	private boolean updateOKState = true;
	private boolean updateUndoState = true;

	protected BeanTable beanTable;
	protected AdminForm form;

	protected CalderexInfoPanelHandler infoPanelHandler =
		new CalderexInfoPanelHandler();

	/**
	 * Creates new CalderexBeanTableToolbar.
	 */
	public CalderexBeanTableToolbar() {
		super();
	}

	////////////////////////////////////////////////////////////////////
	//
	// Public Methods
	//
	////////////////////////////////////////////////////////////////////
	/**
	 * Sets the ability to edit a record
	 * (ok, undo)
	 * 
	 * @param supportEditRecord
	 */
	public void setSupportEditRecord(boolean supportEditRecord) {
		// Turning support off disables the buttons at once. Turning it on enables nothing until
		// updateButtonState runs.
		if (!supportEditRecord) {
			setOKEnabled(false);
			setUndoEnabled(false);
		}
		this.supportEditRecord = supportEditRecord;
	}

	/**
	 * Returns true if the table allows record editing.
	 * 
	 * @return
	 */
	public boolean isSupportEditRecord() {
		return supportEditRecord;
	}

	/**
	 * Sets whether deleting can be performed on the table.
	 * 
	 * @param supportDeleteRecord
	 */
	public void setSupportDeleteRecord(boolean supportDeleteRecord) {
		if (!supportDeleteRecord) {
			setDeleteEnabled(false);
		}
		this.supportDeleteRecord = supportDeleteRecord;
	}

	/**
	 * Returns true if the table supports deleting records.
	 * 
	 * @return
	 */
	public boolean isSupportDeleteRecord() {
		return supportDeleteRecord;
	}

	/**
	 * Sets whether new records can be added.
	 * 
	 * @param supportNewRecord
	 */
	public void setSupportNewRecord(boolean supportNewRecord) {
		if (!supportNewRecord) {
			setNewEnabled(false);
		}
		this.supportNewRecord = supportNewRecord;
	}

	/**
	 * Returns true if new records can be added. False otherwise.
	 * 
	 * @return
	 */
	public boolean isSupportNewRecord() {
		return supportNewRecord;
	}

	/**
	 * Sets whether cursor movement is permitted.
	 * 
	 * 
	 * @param supportNavigation
	 */
	public void setSupportNavigation(boolean supportNavigation) {
		if (!supportNavigation) {
			setFirstEnabled(false);
			setLastEnabled(false);
			setPreviousEnabled(false);
			setNextEnabled(false);
		}
		this.supportNavigation = supportNavigation;
	}

	/**
	 * Returns true if cursor navigation is permitted.
	 * @return
	 */
	public boolean isSupportNavigation() {
		return supportNavigation;
	}

	/**
	 * Sets whether the event handler manages the delete action.
	 * 
	 * @param actionDeleteCustomManaged
	 */
	public void setActionDeleteCustomManaged(
		boolean actionDeleteCustomManaged) {
		this.actionDeleteCustomManaged = actionDeleteCustomManaged;
	}

	/**
	 * Sets whether the event handler manages the exit action.
	 * 
	 * @param actionExitCustomManaged
	 */
	public void setActionExitCustomManaged(boolean actionExitCustomManaged) {
		this.actionExitCustomManaged = actionExitCustomManaged;
	}

	/**
	 * Sets whether the event handler manages the first action.
	 * 
	 * @param actionFirstCustomManaged
	 */
	public void setActionFirstCustomManaged(boolean actionFirstCustomManaged) {
		this.actionFirstCustomManaged = actionFirstCustomManaged;
	}

	/**
	 * Sets whether the event handler manages the help action.
	 * 
	 * @param actionHelpCustomManaged
	 */
	public void setActionHelpCustomManaged(boolean actionHelpCustomManaged) {
		this.actionHelpCustomManaged = actionHelpCustomManaged;
	}

	/**
	 * Sets whether the event handler manages the journal action.
	 * 
	 * @param actionJournalCustomManaged
	 */
	public void setActionJournalCustomManaged(
		boolean actionJournalCustomManaged) {
		this.actionJournalCustomManaged = actionJournalCustomManaged;
	}

	/**
	 * Sets whether the event handler manages the last action.
	 * 
	 * @param actionLastCustomManaged
	 */
	public void setActionLastCustomManaged(boolean actionLastCustomManaged) {
		this.actionLastCustomManaged = actionLastCustomManaged;
	}

	/**
	 * Sets whether the event handler manages the new action.
	 * 
	 * @param actionNewCustomManaged
	 */
	public void setActionNewCustomManaged(boolean actionNewCustomManaged) {
		this.actionNewCustomManaged = actionNewCustomManaged;
	}

	/**
	 * Sets whether the event handler manages the next action.
	 * 
	 * @param actionNextCustomManaged
	 */
	public void setActionNextCustomManaged(boolean actionNextCustomManaged) {
		this.actionNextCustomManaged = actionNextCustomManaged;
	}

	/**
	 * Sets whether the event handler manages the "ok" action.
	 * 
	 * @param actionOKCustomManaged
	 */
	public void setActionOKCustomManaged(boolean actionOKCustomManaged) {
		this.actionOKCustomManaged = actionOKCustomManaged;
	}

	/**
	 * Sets whether the event handler manages the previous action.
	 * 
	 * @param actionPreviousCustomManaged
	 */
	public void setActionPreviousCustomManaged(
		boolean actionPreviousCustomManaged) {
		this.actionPreviousCustomManaged = actionPreviousCustomManaged;
	}

	/**
	 * Sets whether the event handler manages the print action.
	 * 
	 * @param actionPrintCustomManaged
	 */
	public void setActionPrintCustomManaged(boolean actionPrintCustomManaged) {
		this.actionPrintCustomManaged = actionPrintCustomManaged;
	}

	/**
	 * Sets whether the event handler manages the refresh action.
	 * 
	 * @param actionRefreshCustomManaged
	 */
	public void setActionRefreshCustomManaged(
		boolean actionRefreshCustomManaged) {
		this.actionRefreshCustomManaged = actionRefreshCustomManaged;
	}

	/**
	 * Sets whether the event handler manages the undo action.
	 * 
	 * @param actionUndoCustomManaged
	 */
	public void setActionUndoCustomManaged(boolean actionUndoCustomManaged) {
		this.actionUndoCustomManaged = actionUndoCustomManaged;
	}

	/**
	 * Sets whether the event handler manages exceptions.
	 * 
	 * @param beanTableExceptionCustomManaged
	 */
	public void setBeantableExceptionCustomManaged(
		boolean beanTableExceptionCustomManaged) {
		this.beanTableExceptionCustomManaged =
			beanTableExceptionCustomManaged;
	}

	/**
	 * Sets whether the ok button is updated.
	 * 
	 * 
	 * @param updateOKState
	 */
	public void setUpdateOKState(boolean updateOKState) {
		this.updateOKState = updateOKState;
	}

	/**
	 * Sets whether the undo button is updated.
	 * 
	 * @param updateUndoState
	 */
	public void setUpdateUndoState(boolean updateUndoState) {
		this.updateUndoState = updateUndoState;
	}

	/**
	 * Returns true if the event handler manages delete.
	 * 
	 * @return
	 */
	public boolean isActionDeleteCustomManaged() {
		return actionDeleteCustomManaged;
	}

	/**
	 * Returns true if the event handler manages exit.
	 * 
	 * @return
	 */
	public boolean isActionExitCustomManaged() {
		return actionExitCustomManaged;
	}

	/**
	 * Returns true if the event handler manages first.
	 * 
	 * @return
	 */
	public boolean isActionFirstCustomManaged() {
		return actionFirstCustomManaged;
	}

	/**
	 * Returns true if the event handler manages help.
	 * 
	 * @return
	 */
	public boolean isActionHelpCustomManaged() {
		return actionHelpCustomManaged;
	}

	/**
	 * Returns true if the event handler manages journal.
	 * 
	 * @return
	 */
	public boolean isActionJournalCustomManaged() {
		return actionJournalCustomManaged;
	}

	/**
	 * Returns true if the event handler manages last.
	 * 
	 * @return
	 */
	public boolean isActionLastCustomManaged() {
		return actionLastCustomManaged;
	}

	/**
	 * Returns true if the event handler manages new.
	 * 
	 * @return
	 */
	public boolean isActionNewCustomManaged() {
		return actionNewCustomManaged;
	}

	/**
	 * Returns true if the event handler manages next.
	 * 
	 * @return
	 */
	public boolean isActionNextCustomManaged() {
		return actionNextCustomManaged;
	}

	/**
	 * Returns true if the event handler manages "ok".
	 * 
	 * @return
	 */
	public boolean isActionOKCustomManaged() {
		return actionOKCustomManaged;
	}

	/**
	 * Returns true if the event handler manages previous.
	 * 
	 * @return
	 */
	public boolean isActionPreviousCustomManaged() {
		return actionPreviousCustomManaged;
	}

	/**
	 * Returns true if the event handler manages print.
	 * 
	 * @return
	 */
	public boolean isActionPrintCustomManaged() {
		return actionPrintCustomManaged;
	}

	/**
	 * Returns true if the event handler manages refresh.
	 * 
	 * @return
	 */
	public boolean isActionRefreshCustomManaged() {
		return actionRefreshCustomManaged;
	}

	/**
	 * Returns true if the event handler manages undo.
	 * 
	 * @return
	 */
	public boolean isActionUndoCustomManaged() {
		return actionUndoCustomManaged;
	}

	/**
	 * Returns true if the event handler manages exceptions
	 * related to the BeanTable.
	 * 
	 * @return
	 */
	public boolean isBeanTableExceptionCustomManaged() {
		return beanTableExceptionCustomManaged;
	}

	/**
	 * Returns true if the ok button is updated.
	 * 
	 * @return
	 */
	public boolean isUpdateOKState() {
		return updateOKState;
	}

	/**
	 * Returns true if the undo button is updated.
	 * 
	 * @return
	 */
	public boolean isUpdateUndoState() {
		return updateUndoState;
	}

	/**
	 * Sets the BeanTable used by the Toolbar.
	 * 
	 * @param beanTable
	 */
	public void setBeanTable(BeanTable beanTable) {
		// Detach from the previous table first so its events no longer drive these buttons.
		if (this.beanTable != null) {
			this.beanTable.removeNavigationListener(this);
			this.beanTable.removeStatusListener(this);
		}
		this.beanTable = beanTable;
		// The new table must not be null, since it is used immediately.
		this.beanTable.addNavigationListener(this);
		this.beanTable.addStatusListener(this);
		// Syncs the buttons with the new table's current state without waiting for its first
		// event.
		updateButtonState();
	}

	/**
	 * Returns the associated BeanTable.
	 * @return
	 */
	public BeanTable getBeanTable() {
		return beanTable;
	}

	/**
	 * Handles a status change in the beantable.
	 */
	public void statusChanged(StatusEvent event) {
		updateButtonState();
	}

	/**
	 * Handles navigation changes in the beantable.
	 */
	public void navigated(NavigationEvent event) {
		updateButtonState();
	}

	/**
	 * Updates the state of the buttons to reflect the
	 * state of the beantable.
	 */
	public void updateButtonState() {
		// With no table, the buttons keep whatever state they have.
		if (beanTable == null)
			return;
		// Navigation, New and Delete are all blocked while a row is being edited or inserted, so
		// the cursor cannot move away from a pending change.
		setFirstEnabled(
			(beanTable.isOpen()
				&& (!beanTable.isEditing())
				&& supportNavigation
				&& (!beanTable.isInserting())
				&& (beanTable.getCurrentRow() != 0)));
		setPreviousEnabled(
			(beanTable.isOpen()
				&& (!beanTable.isEditing())
				&& supportNavigation
				&& (!beanTable.isInserting())
				&& (beanTable.getCurrentRow() != 0)));
		// Next and Last need a row after the current one. With 5 rows they are enabled on rows 0
		// to 3; with an empty table getSize() - 1 is -1 and both stay disabled.
		setNextEnabled(
			(beanTable.isOpen()
				&& (!beanTable.isEditing())
				&& supportNavigation
				&& (!beanTable.isInserting())
				&& (beanTable.getCurrentRow() < beanTable.getSize() - 1)));
		setLastEnabled(
			(beanTable.isOpen()
				&& (!beanTable.isEditing())
				&& supportNavigation
				&& (!beanTable.isInserting())
				&& (beanTable.getCurrentRow() < beanTable.getSize() - 1)));
		setNewEnabled(
			(beanTable.isOpen()
				&& (!beanTable.isEditing())
				&& supportNewRecord
				&& (!beanTable.isInserting())));
		// Delete also needs at least one row.
		setDeleteEnabled(
			(beanTable.isOpen()
				&& (!beanTable.isEditing())
				&& supportDeleteRecord
				&& (!beanTable.isInserting())
				&& (beanTable.getSize() != 0)));
		// OK and Undo are the mirror image: enabled only while an edit or insert is pending.
		if (updateOKState)
			setOKEnabled(
				((beanTable.isEditing() || beanTable.isInserting())
					&& supportEditRecord));
		if (updateUndoState)
			setUndoEnabled(
				((beanTable.isEditing() || beanTable.isInserting())
					&& supportEditRecord));
	}

	/**
	 * Fires an Action when a toolbar button is pressed.
	 */
	protected void fireActionPerformed(String command) {
		try {
			// If a table call throws BeanTableException, the catch below ends the branch and the
			// command is not forwarded to listeners.
			if (command.equals(CalderexAdminToolbar.ACTION_EXIT)) {
				if (!isActionExitCustomManaged()) {
					if (beanTable != null
						&& (beanTable.isEditing()
							|| beanTable.isInserting())) {
						// Pending changes make exit ask first. Any answer but Yes abandons the
						// exit, and listeners are not told.
						int dialogResult =
							CalderexOptionPane.showConfirmDialog(
								JOptionPane.getFrameForComponent(this),
								res.getString(
									"message_exitQuestion"),
								"S1 Enterprise Teller Administration",
								JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE);
						if (dialogResult != JOptionPane.YES_OPTION)
							return;
					}
					// Requires form to be set, because the default exit closes the form's context.
					form.getFormContext().close();
				}
				super.fireActionPerformed(
					CalderexAdminToolbar.ACTION_EXIT);
			} else if (
				command.equals(CalderexAdminToolbar.ACTION_FIRST)) {
				if (beanTable != null
					&& (!isActionFirstCustomManaged()))
					beanTable.setCurrentRow(0);
				super.fireActionPerformed(
					CalderexAdminToolbar.ACTION_FIRST);
			} else if (
				command.equals(CalderexAdminToolbar.ACTION_PREVIOUS)) {
				if (beanTable != null
					&& (!isActionPreviousCustomManaged()))
					beanTable.setCurrentRow(
						beanTable.getCurrentRow() - 1);
				super.fireActionPerformed(
					CalderexAdminToolbar.ACTION_PREVIOUS);
			} else if (
				command.equals(CalderexAdminToolbar.ACTION_NEXT)) {
				if (beanTable != null
					&& (!isActionNextCustomManaged()))
					beanTable.setCurrentRow(
						beanTable.getCurrentRow() + 1);
				super.fireActionPerformed(
					CalderexAdminToolbar.ACTION_NEXT);
			} else if (
				command.equals(CalderexAdminToolbar.ACTION_LAST)) {
				if (beanTable != null
					&& (!isActionLastCustomManaged()))
					beanTable.setCurrentRow(beanTable.getSize() - 1);
				super.fireActionPerformed(
					CalderexAdminToolbar.ACTION_LAST);
			} else if (command.equals(CalderexAdminToolbar.ACTION_NEW)) {
				if (beanTable != null
					&& (!isActionNewCustomManaged()))
					beanTable.insert(beanTable.getCurrentRow());
				super.fireActionPerformed(CalderexAdminToolbar.ACTION_NEW);
				// After a default insert, the next focusable component is announced through a
				// "transferFocus" property change so a listener can move focus there.
				if (getNextFocusableComponent() != null
					&& (!isActionNewCustomManaged()))
					firePropertyChange(
						"transferFocus",
						null,
						getNextFocusableComponent());
			} else if (
				command.equals(CalderexAdminToolbar.ACTION_DELETE)) {
				if (beanTable != null
					&& (!isActionDeleteCustomManaged())) {
					if (CalderexOptionPane
						.showConfirmDialog(
							JOptionPane.getFrameForComponent(this),
							res.getString("message_deleteConfirm"),
							"S1 Enterprise Teller Administration",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE)
						== JOptionPane.YES_OPTION) {
						beanTable.delete();
						updateButtonState();
						infoPanelHandler.setInformation(
							res.getString("message_deleteResult"));
					}
				}
				// Listeners get the delete command whether or not the user confirmed it.
				super.fireActionPerformed(
					CalderexAdminToolbar.ACTION_DELETE);
			} else if (
				command.equals(CalderexAdminToolbar.ACTION_REFRESH)) {
				if (!isActionRefreshCustomManaged()) {
					if (form != null)
						form.refresh();
					// Cancelling after the refresh discards any pending edit or insert.
					if (beanTable != null)
						beanTable.cancel();
				}
				super.fireActionPerformed(
					CalderexAdminToolbar.ACTION_REFRESH);
			} else if (command.equals(CalderexAdminToolbar.ACTION_OK)) {
				// Wait cursor during the save. A failed save skips the reset below, so the
				// exception handler restores the cursor too.
				this.setCursor(
					Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				if (beanTable != null && !isActionOKCustomManaged())
					beanTable.save();
				// The button update and the result message happen even when OK is custom managed.
				updateButtonState();
				infoPanelHandler.setInformation(
					res.getString("message_okResult"));
				this.setCursor(Cursor.getDefaultCursor());
				super.fireActionPerformed(CalderexAdminToolbar.ACTION_OK);
			} else if (command.equals(CalderexAdminToolbar.ACTION_UNDO)) {
				if (beanTable != null && (!isActionUndoCustomManaged())) {
					beanTable.cancel();
					infoPanelHandler.setInformation(
						res.getString("message_undoResult"));
				}
				super.fireActionPerformed(CalderexAdminToolbar.ACTION_UNDO);
			} else if (
				command.equals(CalderexAdminToolbar.ACTION_JOURNAL)) {
				if (form != null && (!isActionJournalCustomManaged())) {
					Form journalForm = new Form();
					journalForm.setClassName(
						"com.calderex.rcms.admin.forms.JournalEntryPanel");
					// Not single instance, so each press opens another journal panel.
					journalForm.setSingleInstance(false);
					form.getFormContext().open(journalForm);
				}
				super.fireActionPerformed(
					CalderexAdminToolbar.ACTION_JOURNAL);
			} else if (
				command.equals(CalderexAdminToolbar.ACTION_PRINT)) {
				if (form != null && (!isActionPrintCustomManaged()))
					form.print();
				super.fireActionPerformed(
					CalderexAdminToolbar.ACTION_PRINT);
			} else if (
				command.equals(CalderexAdminToolbar.ACTION_HELP)) {
				// Help has no default action; it is only forwarded.
				super.fireActionPerformed(
					CalderexAdminToolbar.ACTION_HELP);
			}
		} catch (BeanTableException e) {
			// Restores the cursor that the OK branch may have left as a wait cursor.
			this.setCursor(Cursor.getDefaultCursor());
			// With custom management the exception is swallowed here, and the owner must report
			// it.
			if (!beanTableExceptionCustomManaged)
				infoPanelHandler.setError(e);
		}
	}

	/**
	 * Returns the info panel handler used to display 
	 * messages to the user.
	 * 
	 * @return
	 */
	public CalderexInfoPanelHandler getInfoPanelHandler() {
		return infoPanelHandler;
	}

	/**
	 * Sets the info panel handler used to display
	 * messages to the user.
	 * 
	 * @param infoPanelHandler
	 */
	public void setInfoPanelHandler(CalderexInfoPanelHandler infoPanelHandler) {
		this.infoPanelHandler = infoPanelHandler;
	}

	/**
	 * Returns the form associated with the toolbar.
	 * 
	 * @return
	 */
	public AdminForm getForm() {
		return form;
	}

	/**
	 * Sets the form associated with the toolbar.
	 * 
	 * @param form
	 */
	public void setForm(AdminForm form) {
		this.form = form;
	}

}
