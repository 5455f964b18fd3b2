/*
 * FormManager keeps a stack of open form panels and drives it from menu selections. A selected
 * form or closing action first closes every open form, top first. A function permission check
 * follows, which may prompt a second-user or supervisor login. Then a new form is opened or an
 * action is run. Opening runs either directly on the calling thread or on a background thread
 * behind a modal wait dialog, and closing pops the stack and shows the previous panel again or the
 * initial form. formOwner must be set before any form is opened or closed, and menuUI must be set
 * before the stack can empty.
 */
package com.calderex.rcms.msf;

import com.permata.sns.commons.WaitDialog;
import com.permata.sns.forms.SNSBaseForm;
import com.calderex.rcms.user.LoginDialog;
import com.calderex.rcms.user.PermissionDeniedException;
import com.calderex.rcms.user.SecondUserNecessaryException;
import com.calderex.rcms.user.SupervisorNecessaryException;
import com.calderex.rcms.user.UserManager;

import java.util.Hashtable;
import java.util.Stack;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Management entity for forms and their order of appearance. Includes also generation
 * of menu out of the menu definition.
 * Governs the selection of the menu to open and close forms and launch actions.
 */
public class FormManager implements MenuStructureChangeListener, MenuSelectionListener, FormContext, ActionContext {
	/**
	 * Pairs the Form descriptor with the panel shown for it; close copies the panel's result back
	 * into the Form so whoever holds the descriptor can read it.
	 */
	class FormHistoryObject {
		Form form;
		BaseFormPanel formPanel;
		public Form getForm() {
			return form;
		}
		public BaseFormPanel getFormPanel() {
			return formPanel;
		}
		public FormHistoryObject(Form form, BaseFormPanel formPanel) {
			this.form = form;
			this.formPanel = formPanel;
		}
	}
	/**
	 * Returns the function id of the topmost form, or null when no form is open.
	 */
	public String getCurrentFunctionId() {
		if(formHistory.empty()) {
			return null;
		}
		FormHistoryObject formHistoryObject = (FormHistoryObject) formHistory.peek();
		return formHistoryObject.getForm().getFunctionId();
	}
	/**
	 * Opens a panel off the event thread; openException is read by openForm only after the modal
	 * wait dialog returns, which happens once one of the posted dispose calls runs.
	 */
	static class FormOpener extends Thread {
		BaseFormPanel form;
		WaitDialog waitDialog;
		OpenException openException;
		public OpenException getOpenException() {
			return openException;
		}
		public void run() {
			try {
				form.open();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						formManager.formOwner.openForm(form);
						form.afterOpen();
						waitDialog.dispose();
					}
				});
			} catch(OpenException ex) {
				openException = ex;		
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						waitDialog.dispose();
					}
				});
			} catch(RuntimeException ex) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						waitDialog.dispose();
					}
				});
				// Only the dialog is disposed here; openException stays null, so openForm returns
				// without throwing and open pushes the form onto the history.
				throw ex;
			}
		}
		final FormManager formManager;
		public FormOpener(FormManager formManager, BaseFormPanel formPanel, WaitDialog waitDialog) {
			this.formManager = formManager;
			this.form = formPanel;
			this.waitDialog = waitDialog;
			// The thread starts inside the constructor, so the work begins before the caller shows
			// the wait dialog; the dispose is posted with invokeLater and handled by the event
			// queue that the modal dialog pumps.
			this.start();
		}
	}
	protected MenuUIInterface menuUI;
	protected JComponent formOwnerComponent;
	protected MenuStructureProvider menuStructureProvider;
	FormOwnerInterface formOwner;
	/**
	 * Class name to panel, filled only for single-instance forms so the same panel object is
	 * reused on every later open.
	 */
	private Hashtable formInstances = new Hashtable();
	/**
	 * Bottom-to-top history of open forms; the top entry is the visible, active form.
	 */
	private Stack formHistory = new Stack();
	private Form initialForm;
	/**
	 * Runs a job in the background and, in finally, posts disposal of the shared jobWaitDialog
	 * whether the job returns or throws.
	 */
	static class JobThread extends Thread {
		final FormManager formManager;
		public void run() {
			try {
			job.run();
			} finally {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						formManager.jobWaitDialog.dispose();
					}
				});
			}
		}
		private Runnable job;
		JobThread(FormManager formManager, Runnable job) {
			this.formManager = formManager;
			this.job = job;
			this.start();
		}
	}
	
	WaitDialog jobWaitDialog;
	/**
	 * When false, emptying the stack logs out the second user unless the form just closed is the
	 * initial form itself.
	 */
	private boolean secondUserPermanent = false;

	public FormManager() {
		super();
	}

	/**
	 * @see com.calderex.rcms.msf.MenuStructureChangeListener#menuStructureChanged(MenuStructureChangeEvent)
	 */
	public void menuStructureChanged(MenuStructureChangeEvent event) {
		
		if(menuUI != null) {
			menuUI.buildMenu(menuStructureProvider);
		}
	}
	
	/**
	 * @see com.calderex.rcms.msf.MenuSelectionListener#menuSelected(MenuSelectedEvent)
	 */
	public void menuSelected(MenuSelectedEvent menuSelectEvent) {
		MenuNode menuNode = menuSelectEvent.getSelectedMenuNode();
		boolean open = true;
		
		// The form check comes first, so a form class is never instantiated as an action; a close
		// that is vetoed with CloseException leaves open false, and nothing new is opened.
		if(menuNode.isForm() || isActionClosingForms(menuNode.getClassName())) {
			while(!formHistory.empty() && open) {
				// Passing false keeps the initial form from reopening between these closes.
				open = close(false);
			}
		}
		
		if(open) {
			if(menuNode.getFunctionId() != null) {
				try {
					// Denied silently cancels; the other two exceptions show a login dialog, with
					// 2 for a second user and 3 for a supervisor, and then check again.
					UserManager.get().checkFunctionPermission(menuNode.getFunctionId());
				} catch(PermissionDeniedException ex) {
					open = false;
				} catch(SecondUserNecessaryException ex) {
					LoginDialog loginDialog = new LoginDialog(formOwnerComponent, 2, formOwner.getDeviceManager());
					// The initial form is shown behind the login dialog and closed again only if
					// the second check passes; otherwise it stays open.
					if(initialForm != null) {
						open(initialForm);
					}
					loginDialog.show();
					try {
						UserManager.get().checkFunctionPermission(menuNode.getFunctionId());
						if(initialForm != null) {
							close(false);
						}
					} catch(Exception ex2) {
						// Any failure on the second check logs out the second user and cancels the
						// selection.
						UserManager.get().logoutSecondUser();
						open = false;
					}
				} catch(SupervisorNecessaryException ex) {
					LoginDialog loginDialog = new LoginDialog(formOwnerComponent, 3, formOwner.getDeviceManager());
					if(initialForm != null) {
						open(initialForm);
					}
					loginDialog.show();
					try {
						UserManager.get().checkFunctionPermission(menuNode.getFunctionId());
						if(initialForm != null) {
							close(false);
						}
					} catch(Exception ex3) {
						UserManager.get().logoutSecondUser();
						open = false;
					}
				}
			}
			if(open) {
				if(menuNode.isForm()) {
					// The menu node becomes a Form descriptor; actions get no function id.
					Form form = new Form();
					form.setClassName(menuNode.getClassName());
					form.setSingleInstance(menuNode.isSingleInstance());
					form.setParameters(menuNode.getParameters());
					form.setFunctionId(menuNode.getFunctionId());			
					open(form);
				} else {
					Action action = new Action();
					action.setClassName(menuNode.getClassName());
					action.setParameters(menuNode.getParameters());
					performAction(action);
				}
			}
		}
	}

	/**
	 * @see com.calderex.rcms.msf.FormContext#open(Form)
	 */
	public boolean open(Form form) {
		BaseFormPanel baseFormPanel;
		// Single-instance panels are looked up by class name, so opening the same class twice
		// gives the same panel with the new parameters.
		if(form.isSingleInstance()) {
			baseFormPanel = (BaseFormPanel) formInstances.get(form.getClassName());
			if(baseFormPanel == null) {
				baseFormPanel = getFormPanelInstance(form.getClassName());
				formInstances.put(form.getClassName(), baseFormPanel);
			}	
		} else {
			baseFormPanel = getFormPanelInstance(form.getClassName());
		}
		// Parameters and context are set on each open, including for cached panels.
		baseFormPanel.setParameters(form.getParameters());
		baseFormPanel.setFormContext(this);
		// The current top is passivated before the new form opens and reactivated if opening
		// fails.
		if(!formHistory.isEmpty()) {
			FormHistoryObject formHistoryObject = (FormHistoryObject) formHistory.peek();
			formHistoryObject.formPanel.passivate();
		}
		boolean opend;
		try {
			openForm(baseFormPanel);
			// The push happens only after openForm succeeds, so getFormHistory inside openForm
			// still lists only the forms below the new one.
			formHistory.push(new FormHistoryObject(form, baseFormPanel));
			return true;
		} catch(OpenException ex) {
			if(!formHistory.isEmpty()) {
				FormHistoryObject formHistoryObject = (FormHistoryObject) formHistory.peek();
				formHistoryObject.formPanel.activate();
			}
			opend = false;
		}
		// Reached only through the OpenException branch, so always false here.
		return opend;
	}

	/**
	 * @see com.calderex.rcms.msf.FormContext#close()
	 */
	public boolean close() {
		// The public close reopens the initial form once the stack empties.
		return close(true);
	}

	/**
	 * The modal dialog blocks this caller until JobThread posts its dispose; job.processed() then
	 * runs on the calling thread after the background run has finished or thrown.
	 */
	public void processJob(final Job job) {
		jobWaitDialog = new WaitDialog(JOptionPane.getFrameForComponent(getFormOwnerComponent()), true);
		new JobThread(this, job);
		jobWaitDialog.setLocationRelativeTo(getFormOwnerComponent());
		
		jobWaitDialog.show();
		job.processed();
	}
	
	/**
	 * @see com.calderex.rcms.msf.ActionContext#performAction(Action)
	 */
	public void performAction(Action action) {
		try {
			// A new action instance is created per call through its no-arg constructor;
			// ActionException is shown as an error dialog, while any other Throwable, including
			// one thrown by performAction, is rethrown as a RuntimeException with the
			// instantiation message.
			BaseAction baseAction = (BaseAction) Class.forName(action.getClassName()).newInstance();
			baseAction.setParameters(action.getParameters());
			baseAction.context = this;
			try {
				baseAction.performAction();
				action.setResult(baseAction.getResult());
			} catch(ActionException ex) {
				handleActionException(ex);
			}
		} catch(Throwable t) {
			t.printStackTrace();
			throw new RuntimeException("Class " + action.getClassName() + " couldn't be instantiated!");
		}
	}

	/**
	 * @return Returns the menuStructureProvider.
	 */
	public MenuStructureProvider getMenuStructureProvider() {
		return menuStructureProvider;
	}

	/**
	 * @return Returns the menuUI.
	 */
	public MenuUIInterface getMenuUI() {
		return menuUI;
	}

	/**
	 * @return Returns the formOwnerComponent.
	 */
	public JComponent getFormOwnerComponent() {
		return formOwnerComponent;
	}
	/**
	 * @see com.calderex.rcms.msf.FormContext#getOwnerComponent()
	 */
	public JComponent getOwnerComponent() {
		return formOwnerComponent;
	}
	
	/**
	 * @param menuStructureProvider The menuStructureProvider to set.
	 */
	public void setMenuStructureProvider(MenuStructureProvider menuStructureProvider) {
		// The old provider's listener is removed first, so its later changes no longer rebuild the
		// menu.
		if(this.menuStructureProvider != null) {
			this.menuStructureProvider.removeMenuStructureChangeListener(this);
		}
		this.menuStructureProvider = menuStructureProvider;
		if(this.menuStructureProvider != null) {
			menuStructureProvider.addMenuStructureChangeListener(this);
			if(this.menuUI != null) {
				this.menuUI.buildMenu(menuStructureProvider);
			}
		}
	}

	/**
	 * @param menuUI The menuUI to set.
	 */
	public void setMenuUI(MenuUIInterface menuUI) {
		// Listener swap as for the provider; the menu is built at once when both parts are
		// present.
		if(this.menuUI != null) {
			this.menuUI.removeMenuSelectionListener(this);
		}
		this.menuUI = menuUI;
		if (this.menuUI != null) {
			this.menuUI.addMenuSelectionListener(this);
			if(this.menuStructureProvider != null) {
				this.menuUI.buildMenu(menuStructureProvider);
			}
		}
	}

	/**
	 * @param formOwnerComponent The formOwnerComponent to set.
	 */
	public void setFormOwnerComponent(JComponent formOwnerComponent) {
		this.formOwnerComponent = formOwnerComponent;
	}
	
	/**
	 * Builds a breadcrumb from the bottom of the stack upward; with panels titled Main and Orders
	 * it yields "Main / Orders / ", and an empty stack yields "".
	 */
	private String getFormHistory() {
		String ret = "";
		if (formHistory.isEmpty() )  {
			return "";
		}
		for (int i = 0; i < formHistory.size(); i++)  {
			FormHistoryObject formHistoryObject = (FormHistoryObject)formHistory.get(i);
			BaseFormPanel baseFormPanel = formHistoryObject.getFormPanel();
			String formName = null;
			if (baseFormPanel instanceof SNSBaseForm)  {
				formName = ((SNSBaseForm)baseFormPanel).getHeaderTitle().getText();
			}
			// A missing or blank header title falls back to the simple class name.
			if (formName == null || formName.trim().length() < 1)  {
				formName = trimClassName(baseFormPanel.getClass());
			}
			if (i == 0)  {
				ret = ret + formName;
			} else {
				ret += " / " + formName;
			}
		}
		ret = ret + " / ";	//Add a slash after the last form so the current form has one at its end too
		return ret;
	}
	
	/**
	 * For "a.b.OrderForm" lastIndexOf gives 3, leaving "OrderForm"; a name with no dot gives -1 +
	 * 1 = 0 and is kept whole.
	 */
	private String trimClassName(Class c)  {
		String ret = c.getName();
		ret = ret.substring(ret.lastIndexOf('.') + 1);
		return ret;
	}

	/**
	 * Takes care about the correct form processing depending on OpenInEventDispatchThread.
	 * @param baseFormPanel
	 * @throws OpenException
	 */

	private void openForm(BaseFormPanel baseFormPanel) throws OpenException {
		// The event-thread path opens and shows the panel directly and is the only path that sets
		// the breadcrumb; the other path hands open() to FormOpener.
		if(baseFormPanel.isOpenInEventDispatchThread()) {
			try {
				if (baseFormPanel instanceof SNSBaseForm)  {
					((SNSBaseForm)baseFormPanel).setWindowHistory(getFormHistory());
				}
				baseFormPanel.open();
				formOwner.openForm(baseFormPanel);
				baseFormPanel.afterOpen();
			} catch(OpenException ex) {
				handleOpenException(ex);
				throw ex;
			}
		} else {
			// show() on this modal dialog blocks until FormOpener posts its dispose.
			WaitDialog waitDialog = new WaitDialog(JOptionPane.getFrameForComponent(getFormOwnerComponent()), true);
			FormOpener formOpener = new FormOpener(this, baseFormPanel, waitDialog);
			
			waitDialog.setLocationRelativeTo(getFormOwnerComponent());
			
			waitDialog.show();
			// The exception is shown and rethrown so open can reactivate the previous panel.
			if(formOpener.getOpenException() != null) {
				handleOpenException(formOpener.getOpenException());
				throw formOpener.getOpenException();
			}
		}
	}

	/**
	 * @return Returns the formOwner.
	 */
	public FormOwnerInterface getFormOwner() {
		return formOwner;
	}
	/**
	 * @param formOwner The formOwner to set.
	 */
	public void setFormOwner(FormOwnerInterface formOwner) {
		// The initial form opens whichever of the owner or the initial form is set last; each
		// later setInitalForm call opens it again.
		this.formOwner = formOwner;
		if(initialForm != null) {
			open(initialForm);
		}
	}
	private void handleActionException(ActionException actionException) {
		JOptionPane.showMessageDialog(getFormOwnerComponent(), actionException.getMessage(), "", JOptionPane.ERROR_MESSAGE);
	}
	private void handleOpenException(OpenException openException) {
		JOptionPane.showMessageDialog(getFormOwnerComponent(), openException.getMessage(), "", JOptionPane.ERROR_MESSAGE);
	}
	private void handleCloseException(CloseException closeException) {
		JOptionPane.showMessageDialog(getFormOwnerComponent(), closeException.getMessage(), "", JOptionPane.ERROR_MESSAGE);
	}
	/**
	 * Panel classes need an accessible no-arg constructor; any failure becomes a RuntimeException.
	 */
	private BaseFormPanel getFormPanelInstance(String className) {
		try {
			return (BaseFormPanel) Class.forName(className).newInstance();
		} catch(Throwable t) {
			t.printStackTrace();
			throw new RuntimeException("Class " + className + " couldn't be instantiated!");
		}
	}
	/**
	 * @return Returns the initalForm.
	 */
	public Form getInitalForm() {
		return initialForm;
	}
	/**
	 * @param initialForm The initalForm to set.
	 */
	public void setInitalForm(Form initialForm) {
		this.initialForm = initialForm;
		if(formOwner != null) {
			open(initialForm);
		}
	}
	/**
	 * @param openInitial whether the initial form is opened once no form is left
	 */
	private boolean close(boolean openInitial) {
		// The panel may veto closing with CloseException, leaving the stack unchanged and
		// returning false; the result is copied before the pop.
		if(!formHistory.empty()) {
			FormHistoryObject formHistoryObject = (FormHistoryObject) formHistory.peek();
			try {
				formHistoryObject.getFormPanel().close();
				formHistoryObject.getForm().setResult(formHistoryObject.getFormPanel().getResult());
				formHistory.pop();
				// The closed panel is removed, and the one below is shown again and activated.
				formOwner.removeForm();
				if(!formHistory.empty()) {
					formHistoryObject = (FormHistoryObject) formHistory.peek();
					formOwner.openForm(formHistoryObject.getFormPanel());
					formHistoryObject.formPanel.activate();
				} else {
					// The check compares references, so only the same Form object as initialForm
					// skips the logout.
					if(initialForm != null && openInitial) {
						open(initialForm);
					}
					if(!this.secondUserPermanent && formHistoryObject.getForm() != this.initialForm) {
						UserManager.get().logoutSecondUser();
					}
					// menuUI is dereferenced here, so it must be set whenever the last form can be
					// closed.
					menuUI.focusMenu();
				}
				return true;
			} catch(CloseException ex) {
				handleCloseException(ex);
				return false;
			}
		}
		// An empty stack gives false, which also stops the closing loop in menuSelected.
		return false;
	}
	private boolean isActionClosingForms(String className) {
		try {
			// A throwaway instance is made only to ask isClosingForms; performAction later creates
			// its own instance.
			BaseAction baseAction = (BaseAction) Class.forName(className).newInstance();
			return baseAction.isClosingForms();
		} catch(Throwable t) {
			t.printStackTrace();
			throw new RuntimeException("Class " + className + " couldn't be instantiated!");
		}
	}
	public boolean isSecondUserPermanent() {
		return secondUserPermanent;
	}
	public void setSecondUserPermanent(boolean secondUserPermanent) {
		this.secondUserPermanent = secondUserPermanent;
	}
}
