/*
 * Drives a record navigation and editing toolbar from a BeanTable. It registers as both status and
 * navigation listener, so every table event recomputes which buttons are enabled. Button actions
 * become table calls (move row, insert, edit, delete, save, cancel, reopen), and each action is
 * then passed on to the parent toolbar. Each action's CustomManaged flag can switch off that table
 * call, leaving only the parent's action notification. BeanTableExceptions raised by any action
 * are caught and sent to the info panel handler unless that routing is turned off.
 */
package com.calderex.ui.beantable;

import com.calderex.beantable.BeanTable;
import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.NavigationEvent;
import com.calderex.beantable.NavigationListener;
import com.calderex.beantable.StatusEvent;
import com.calderex.beantable.StatusListener;
import com.calderex.rcms.admin.forms.AdminForm;
import com.calderex.rcms.admin.forms.CalderexInfoPanelHandler;
import com.calderex.rcms.ui.CalderexOptionPane;

import java.awt.Cursor;

import javax.swing.JOptionPane;

public class SnsBeanTableToolbar extends SnsToolbar
		implements StatusListener, NavigationListener {
	/**
	 * Support flags act as an upper bound: updateButtonState ANDs each one into the matching
	 * buttons' enabled state, so false keeps those buttons disabled whatever state the table is
	 * in.
	 */
	private boolean supportEditRecord = true;
	private boolean supportDeleteRecord = true;
	private boolean supportNewRecord = true;
	private boolean supportNavigation = true;
	
	/**
	 * When one of these is true, fireActionPerformed skips the toolbar's own table call for that
	 * action but still forwards the action to the parent toolbar.
	 */
	private boolean actionNewCustomManaged = false;
	private boolean actionEditCustomManaged = false;
	private boolean actionOKCustomManaged = false;
	private boolean actionUndoCustomManaged = false;
	private boolean actionDeleteCustomManaged = false;
	private boolean actionFirstCustomManaged = false;
	private boolean actionPreviousCustomManaged = false;
	private boolean actionNextCustomManaged = false;
	private boolean actionLastCustomManaged = false;
	private boolean actionRefreshCustomManaged = false;
	private boolean beanTableExceptionCustomManaged = false;
	/**
	 * When false, updateButtonState leaves the OK (or Undo) button's enabled state untouched, so
	 * code outside can control it.
	 */
	private boolean updateOKState = true;
	private boolean updateUndoState = true;

	protected BeanTable beanTable;
	protected AdminForm form;
	
	protected CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler();
	
	/**
	 * Disabling editing also turns off OK and Undo, which are only enabled during an edit or
	 * insert. Passing true only lifts the limit; buttons come back on at the next
	 * updateButtonState.
	 */
	public void setSupportEditRecord(boolean b) {
		if (b == false) {
			setOKEnabled(false);
			setEditEnabled(false);
			setUndoEnabled(false);
		}
		this.supportEditRecord = b;
	}
	
	public boolean isSupportEditRecord() {
		return supportEditRecord;
	}
	
	public void setSupportDeleteRecord(boolean b) {
		if (b == false) {
			setDeleteEnabled(false);
		}
		this.supportDeleteRecord = b;
	}

	public boolean isSupportDeleteRecord() {
		return supportDeleteRecord;
	}
	
	public void setSupportNewRecord(boolean b) {
		if (b == false) {
			setNewEnabled(false);
		}
		this.supportNewRecord = b;
	}

	public boolean isSupportNewRecord() {
		return supportNewRecord;
	}

	/**
	 * Navigation buttons are switched off at once; passing true again does not enable them until
	 * the next table event or updateButtonState call.
	 */
	public void setSupportNavigation(boolean b) {
		if (b == false) {
			setFirstEnabled(false);
			setLastEnabled(false);
			setPreviousEnabled(false);
			setNextEnabled(false);
		}
		this.supportNavigation = b;
	}

	public boolean isSupportNavigation() {
		return supportNavigation;
	}

	public void setActionDeleteCustomManaged(boolean actionDeleteCustomManaged) {
		this.actionDeleteCustomManaged = actionDeleteCustomManaged;
	}

	public void setActionFirstCustomManaged(boolean actionFirstCustomManaged) {
		this.actionFirstCustomManaged = actionFirstCustomManaged;
	}

	public void setActionLastCustomManaged(boolean actionLastCustomManaged) {
		this.actionLastCustomManaged = actionLastCustomManaged;
	}

	public void setActionNewCustomManaged(boolean actionNewCustomManaged) {
		this.actionNewCustomManaged = actionNewCustomManaged;
	}

	public void setActionNextCustomManaged(boolean actionNextCustomManaged) {
		this.actionNextCustomManaged = actionNextCustomManaged;
	}

	public void setActionOKCustomManaged(boolean actionOKCustomManaged) {
		this.actionOKCustomManaged = actionOKCustomManaged;
	}

	public void setActionPreviousCustomManaged(boolean actionPreviousCustomManaged) {
		this.actionPreviousCustomManaged = actionPreviousCustomManaged;
	}

	public void setActionRefreshCustomManaged(boolean actionRefreshCustomManaged) {
		this.actionRefreshCustomManaged = actionRefreshCustomManaged;
	}

	public void setActionUndoCustomManaged(boolean actionUndoCustomManaged) {
		this.actionUndoCustomManaged = actionUndoCustomManaged;
	}

	public void setBeantableExceptionCustomManaged(boolean beanTableExceptionCustomManaged) {
		this.beanTableExceptionCustomManaged = beanTableExceptionCustomManaged;
	}

	public void setUpdateOKState(boolean b) {
		updateOKState = b;
	}

	public void setUpdateUndoState(boolean b) {
		updateUndoState = b;
	}

	public boolean isActionDeleteCustomManaged() {
		return actionDeleteCustomManaged;
	}

	public boolean isActionFirstCustomManaged() {
		return actionFirstCustomManaged;
	}

	public boolean isActionLastCustomManaged() {
		return actionLastCustomManaged;
	}

	public boolean isActionNewCustomManaged() {
		return actionNewCustomManaged;
	}

	public boolean isActionNextCustomManaged() {
		return actionNextCustomManaged;
	}

	public boolean isActionOKCustomManaged() {
		return actionOKCustomManaged;
	}

	public boolean isActionEditCustomManaged() {
		return actionEditCustomManaged;
	}

	public boolean isActionPreviousCustomManaged() {
		return actionPreviousCustomManaged;
	}

	public boolean isActionRefreshCustomManaged() {
		return actionRefreshCustomManaged;
	}

	public boolean isActionUndoCustomManaged() {
		return actionUndoCustomManaged;
	}

	public boolean isBeanTableExceptionCustomManaged() {
		return beanTableExceptionCustomManaged;
	}

	public boolean isUpdateOKState() {
		return updateOKState;
	}

	public boolean isUpdateUndoState() {
		return updateUndoState;
	}

	/**
	 * Detaches from the previous table first, so its events stop changing these buttons, then
	 * attaches to the new one and syncs the buttons immediately. The argument must be non-null
	 * because listeners are added to it directly.
	 */
	public void setBeanTable(BeanTable beanTable) {
		if (this.beanTable != null) {
			this.beanTable.removeNavigationListener(this);
			this.beanTable.removeStatusListener(this);
		}
		this.beanTable = beanTable;
		this.beanTable.addNavigationListener(this);
		this.beanTable.addStatusListener(this);
		updateButtonState();
	}

	public BeanTable getBeanTable() {
		return beanTable;
	}

	/**
	 * Every status change and every navigation recomputes all button states.
	 */
	public void statusChanged(final StatusEvent statusEvent) {
		updateButtonState();
	}

	public void navigated(final NavigationEvent navigationEvent) {
		updateButtonState();
	}

	/**
	 * Navigation, New, Edit and Delete need an open table that is neither editing nor inserting;
	 * OK and Undo are the reverse, enabled only during an edit or insert. Example: with 5 rows at
	 * row 0, First and Previous are off while Next and Last are on (0 < 4); at row 4, Next and
	 * Last are off.
	 */
	public void updateButtonState() {
		// Without a table there is nothing to base the state on, so the buttons keep their current
		// state.
		if (beanTable == null) return;
		setFirstEnabled(beanTable.isOpen() && !beanTable.isEditing() && supportNavigation && !beanTable.isInserting() && beanTable.getCurrentRow() != 0);
		setPreviousEnabled(beanTable.isOpen() && !beanTable.isEditing() && supportNavigation && !beanTable.isInserting() && beanTable.getCurrentRow() != 0);
		setNextEnabled(beanTable.isOpen() && !beanTable.isEditing() && supportNavigation && !beanTable.isInserting() && beanTable.getCurrentRow() < beanTable.getSize() - 1);
		setLastEnabled(beanTable.isOpen() && !beanTable.isEditing() && supportNavigation && !beanTable.isInserting() && beanTable.getCurrentRow() < beanTable.getSize() - 1);
		setNewEnabled(beanTable.isOpen() && !beanTable.isEditing() && supportNewRecord && !beanTable.isInserting());
		setEditEnabled(beanTable.isOpen() && !beanTable.isEditing() && supportEditRecord && !beanTable.isInserting());
		// Delete also needs at least one row.
		setDeleteEnabled(beanTable.isOpen() && !beanTable.isEditing() && supportDeleteRecord && !beanTable.isInserting() && beanTable.getSize() != 0);
		if (updateOKState)
			setOKEnabled((beanTable.isEditing() || beanTable.isInserting()) && supportEditRecord);
		if (updateUndoState)
			setUndoEnabled((beanTable.isEditing() || beanTable.isInserting()) && supportEditRecord);
	}

	/**
	 * Handles each action by doing the matching BeanTable operation unless its CustomManaged flag
	 * is set. It then calls the parent's fireActionPerformed, so other listeners see the action
	 * after the table has changed. An action that matches no branch does nothing.
	 */
	protected void fireActionPerformed(String action) {
		try {
			// While the table is editable, Refresh shows a warning dialog and returns without
			// reopening the table or notifying the parent.
			if (beanTable.isEditable() && action.equals(ACTION_REFRESH)) {
				CalderexOptionPane.showConfirmDialog(JOptionPane.getFrameForComponent(this),
					"Record sedang diubah !!",
					"SNS - Peringatan",
					JOptionPane.DEFAULT_OPTION);
				return;			
			}
			else if (action.equals(ACTION_FIRST)) {
				if (beanTable != null && !isActionFirstCustomManaged())
					beanTable.setCurrentRow(0);
				super.fireActionPerformed(ACTION_FIRST);
			} 
			else if (action.equals(ACTION_PREVIOUS)) {
				if (beanTable != null && !isActionPreviousCustomManaged())
					beanTable.setCurrentRow(beanTable.getCurrentRow()-1);
				super.fireActionPerformed(ACTION_PREVIOUS);
			} 
			else if (action.equals(ACTION_NEXT)) {
				if (beanTable != null && !isActionNextCustomManaged())
					beanTable.setCurrentRow(beanTable.getCurrentRow()+1);
				super.fireActionPerformed(ACTION_NEXT);
			} 
			else if (action.equals(ACTION_LAST)) {
				if (beanTable != null && !isActionLastCustomManaged())
					beanTable.setCurrentRow(beanTable.getSize()-1);
				super.fireActionPerformed(ACTION_LAST);
			} 
			else if (action.equals(ACTION_NEW)) {
				// The table is made editable before the custom-managed check, so this also happens
				// for a custom-managed New. The new row is inserted at the current row position.
				beanTable.setEditable(true);
				if (beanTable != null && !isActionNewCustomManaged())
					beanTable.insert(beanTable.getCurrentRow());
				super.fireActionPerformed(ACTION_NEW);
				// Sends a transferFocus property change whose new value is the focus traversal
				// policy; skipped when the action is custom managed.
				if (getFocusTraversalPolicy() != null && !isActionNewCustomManaged())
					firePropertyChange("transferFocus", null, getFocusTraversalPolicy());
			} 
			else if (action.equals(ACTION_EDIT)) {
				if (beanTable != null && !isActionEditCustomManaged()) {
					beanTable.setEditable(true);
					beanTable.startEdit();
				}
				super.fireActionPerformed(ACTION_EDIT);
				if (getFocusTraversalPolicy() != null && !isActionEditCustomManaged())
					firePropertyChange("transferFocus", null, getFocusTraversalPolicy());
			} 
			else if (action.equals(ACTION_DELETE)) {
				// Deletion happens only after a Yes answer. The parent is notified of Delete even
				// when the user answers No or the action is custom managed.
				if (beanTable != null && !isActionDeleteCustomManaged()) {
					int result = CalderexOptionPane.showConfirmDialog(JOptionPane.getFrameForComponent(this),
							"Anda yakin akan menghapus record tersebut?",
							"SNS - Konfirmasi",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);
					if (result == JOptionPane.YES_OPTION) {
						beanTable.delete();
						// Buttons are recomputed right after the delete; for example, Delete turns
						// off once the last row is gone.
						updateButtonState();
						infoPanelHandler.setInformation("Record deleted");
					}
				}
				super.fireActionPerformed(ACTION_DELETE);
			} 
			else if (action.equals(ACTION_REFRESH)) {
				if (!isActionRefreshCustomManaged()) {
					if (form != null)
						form.refresh();
					if (beanTable != null) {
						beanTable.close();
						beanTable.open();
					}
				}
				super.fireActionPerformed(ACTION_REFRESH);
			} 
			else if (action.equals(ACTION_OK)) {
				// The wait cursor covers the save. If save throws, the steps below are skipped and
				// the catch block restores the default cursor.
				this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				if (beanTable != null && !isActionOKCustomManaged())
					beanTable.save();
				// These steps also run when OK is custom managed: buttons are recomputed, editable
				// mode ends and "Record saved" is reported.
				updateButtonState();
				beanTable.setEditable(false);
				infoPanelHandler.setInformation("Record saved");
				this.setCursor(Cursor.getDefaultCursor());
				super.fireActionPerformed(ACTION_OK);
			} 
			else if (action.equals(ACTION_UNDO)) {
				// Cancel discards the current edit or insert, and the table leaves editable mode.
				if (beanTable != null && !isActionUndoCustomManaged()) {
					beanTable.cancel();
					beanTable.setEditable(false);
					infoPanelHandler.setInformation("Changes have been removed");
				}
				super.fireActionPerformed(ACTION_UNDO);
			}
		}
		catch (BeanTableException e) {
			// Restores the cursor in case the failure came from OK after the wait cursor was set.
			this.setCursor(Cursor.getDefaultCursor());
			if (beanTableExceptionCustomManaged == false)
				infoPanelHandler.setError(e);
		}
	}

	public CalderexInfoPanelHandler getInfoPanelHandler() {
		return infoPanelHandler;
	}

	public void setInfoPanelHandler(CalderexInfoPanelHandler infoPanelHandler) {
		this.infoPanelHandler = infoPanelHandler;
	}

	public AdminForm getForm() {
		return form;
	}

	public void setForm(AdminForm form) {
		this.form = form;
	}
	
	
}
