/*
 * Manages a stack of open forms for a menu-driven UI. menuSelected may first empty the stack, then
 * checks the function permission with UserManager, prompting for a second-user or supervisor login
 * when needed, and then either opens a form or runs an action. Form panels are created by class
 * name through reflection and pushed on formHistory after the previous top is passivated;
 * formOwner displays them. Closing pops the stack and either reactivates the form beneath or
 * reopens the initial form. The menu is rebuilt once both menuUI and menuStructureProvider are
 * set, and the initial form opens once both it and formOwner are set.
 */
package com.calderex.rcms.msf;

import com.calderex.rcms.user.LoginDialog;
import com.calderex.rcms.user.PermissionDeniedException;
import com.calderex.rcms.user.SecondUserNecessaryException;
import com.calderex.rcms.user.SupervisorNecessaryException;
import com.calderex.rcms.user.UserManager;

import java.awt.Dialog;
import java.util.Hashtable;
import java.util.Stack;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The Form Manager is a class for managing the opening ond closing of forms.
 * <p>
 * It implements the interfaces {@link MenuStructureChangeListener},
 * {@link MenuSelectionListener}, {@link FormContext}, {@link ActionContext}
 * 
  */
public class FormManager implements MenuStructureChangeListener,
        MenuSelectionListener, FormContext, ActionContext
{
    /**
     * Rebuilt from the provider and asked to focus the menu when the last form closes;
     * close(boolean) calls focusMenu without a null check, so this must be set before the stack
     * empties.
     */
    protected MenuUIInterface menuUI;
    protected JComponent formOwnerComponent;
    protected MenuStructureProvider menuStructureProvider;
    /**
     * Must be set before any form is opened or closed; open and close call it unconditionally.
     */
    FormOwnerInterface formOwner;
    /**
     * Cache of single-instance panels keyed by class name; entries are never removed, so reopening
     * such a form reuses the same panel and whatever state it kept.
     */
    private Hashtable formInstances = new Hashtable();
    /**
     * Stack of FormHistoryObject; the top is the form being shown, and an empty stack means no
     * form is open.
     */
    private Stack formHistory = new Stack();
    /**
     * Form reopened when the stack empties through the public close(), and shown briefly behind
     * the second-user and supervisor login dialogs.
     */
    private Form initialForm;
    /**
     * Assigned by processJob before its JobThread starts, because that thread disposes whatever
     * dialog this field holds.
     */
    WaitDialog jobWaitDialog;
    /**
     * When false, emptying the stack logs out the second user unless the form just closed was the
     * initial form.
     */
    private boolean secondUserPermanent = false;
    /**
     * @see com.calderex.rcms.msf.FormContext#getCurrentFunctionId()
     */
    public String getCurrentFunctionId()
    {
        // An empty stack gives null; otherwise this returns the function id of the form on top.
        if(formHistory.empty())
        {
            return null;
        }
        else
        {
            return ((FormHistoryObject)formHistory.peek()).getForm().getFunctionId();
        }
    }

    /**
     * @see
     *      com.calderex.rcms.msf.MenuStructureChangeListener#menuStructureChanged(com.calderex.rcms.msf.MenuStructureChangeEvent)
     */
    public void menuStructureChanged(MenuStructureChangeEvent event)
    {
        // Does nothing until a menu UI is set; setMenuUI builds the menu at that point instead.
        if (menuUI != null)
        {
            menuUI.buildMenu(menuStructureProvider);
        }
    }

    /**
     * @see com.calderex.rcms.msf.MenuSelectionListener#menuSelected(com.calderex.rcms.msf.MenuSelectedEvent)
     */
    public void menuSelected(MenuSelectedEvent event)
    {
        MenuNode menuNode = event.getSelectedMenuNode();
        
        boolean proceed = true; // will be set to false when an exception occurs (i.e. permission denied)
        
        // For action nodes this instantiates the action class just to ask isClosingForms; form
        // nodes skip that through short-circuit evaluation.
        if (menuNode.isForm() || isActionClosingForms(menuNode.getClassName())) // empty the form
        // stack before
        // displaying supervisor/other login dialogs
        {
            // Closes the top form repeatedly without reopening the initial form, so a successful
            // loop leaves the stack empty. A CloseException stops the loop and cancels the
            // selection.
            while(!formHistory.empty() && proceed)
            {
                proceed = close(false); // do not reopen initial form
                                                           
            }
        }
        
        // A node without a function id needs no permission check.
        if (proceed && menuNode.getFunctionId() != null) // null means no login required
        {
            try
            {
                UserManager.get().checkFunctionPermission(
                        menuNode.getFunctionId());
            }
            catch (PermissionDeniedException e)
            {
                // When permission is denied, nothing opens and the stack stays as the closing loop
                // left it.
                proceed = false;                
            }
            catch(SecondUserNecessaryException e)
            {
                Dialog loginDialog = new LoginDialog(formOwnerComponent,
                        2, formOwner.getDeviceManager());
                // The initial form is shown behind the modal login dialog; after a successful
                // recheck it is closed again, so the selected form opens on an empty stack.
                if(initialForm != null)
                {
                    open(initialForm);
                }
                loginDialog.show(); // modal

                // check if the login was correct:
                try
                {
                    // This recheck decides the outcome. Any exception, including another
                    // SecondUserNecessaryException, logs out the second user and cancels, and the
                    // initial form opened above stays on the stack.
                    UserManager.get().checkFunctionPermission(
                            menuNode.getFunctionId());
                    if(initialForm != null)
                    {
                        close(false);
                    }
                }
                catch(Exception e2)
                {
                    UserManager.get().logoutSecondUser();
                    proceed = false;
                }
            }
            catch(SupervisorNecessaryException e)
            {
                // Same flow as the second-user case: show the initial form, log in through the
                // modal dialog, recheck, and log out the second user on failure.
                Dialog loginDialog = new LoginDialog(formOwnerComponent,
                        3, formOwner.getDeviceManager());
                if(initialForm != null)
                {
                    open(initialForm);
                }
                loginDialog.show(); // modal

                // check if the login was correct:
                try
                {
                    UserManager.get().checkFunctionPermission(
                            menuNode.getFunctionId());
                    if(initialForm != null)
                    {
                        close(false);
                    }
                }
                catch(Exception e2)
                {
                    UserManager.get().logoutSecondUser();
                    proceed = false;
                }
            }
            }

         if (proceed)
         {
             // Any node that is not a form is treated as an action.
             if (menuNode.isForm())
             {
                 Form form = new Form();
                 form.setClassName(menuNode.getClassName());
                 form.setSingleInstance(menuNode.isSingleInstance());
                 form.setParameters(menuNode.getParameters());
                 form.setFunctionId(menuNode.getFunctionId());
                 open(form);
             }
             else
             // menuNode.isAction()
             {
                 Action action = new Action();
                 action.setClassName(menuNode.getClassName());
                 action.setParameters(menuNode.getParameters());
                 performAction(action);
             }
         }
    }
    
    public boolean open(Form form)
    {
        BaseFormPanel formPanel;
        // A single-instance form reuses the cached panel; other forms get a new panel on every
        // open.
        if (form.isSingleInstance())
        {
            formPanel = (BaseFormPanel)formInstances.get(form.getClassName());
            if (formPanel == null)
            {
                formPanel = getFormPanelInstance(form.getClassName());
                formInstances.put(form.getClassName(), formPanel);
            }
        }
        else
        {
            // create a new instance every time
            formPanel = getFormPanelInstance(form.getClassName());
        }

        // Parameters and context are set on each open, which also overwrites those of a reused
        // single-instance panel.
        formPanel.setParameters(form.getParameters());
        formPanel.setFormContext(this);
        
        // Passivating the current top records its focus owner, so activate can restore focus when
        // this form returns to the top.
        if(!formHistory.isEmpty())
        {
            ((FormHistoryObject)formHistory.peek()).formPanel.passivate();
        }
        
		try
		{
		    // The push happens only after openForm succeeds, so on OpenException the stack is
		    // unchanged and the previous form is reactivated. A single-instance panel stays cached
		    // even when its open fails.
		    openForm(formPanel);
		    formHistory.push(new FormHistoryObject(form, formPanel));
		}
		catch(OpenException e)
		{
		    // Show current form again:
		    if(!formHistory.isEmpty())
		    {
		        ((FormHistoryObject)formHistory.peek()).formPanel.activate();
		    }
		    return false;
		}
        return true;
    }

    /**
     * @see com.calderex.rcms.msf.FormContext#close()
     */
	public boolean close()
	{
	    // The public close reopens the initial form when it closes the last form on the stack.
	    return close(true);
	}
	
    /**
     * @see com.calderex.rcms.msf.FormContext#processJob(com.calderex.rcms.msf.Job)
     */
	public void processJob(final Job job)
	{
	    // The dialog must be stored in the field before JobThread starts, since that thread's
	    // finally block disposes manager.jobWaitDialog.
	    jobWaitDialog = new WaitDialog(JOptionPane.getFrameForComponent(
	            getFormOwnerComponent()), true);
	    new JobThread(this, job);

	    jobWaitDialog.setLocationRelativeTo(getFormOwnerComponent());
	    // The modal show blocks until JobThread posts the dispose. This also happens when the job
	    // throws, because the dispose runs in a finally block, so processed below is still called
	    // in that case.
	    jobWaitDialog.show();
	    
	    job.processed();
	}
	
    /**
     * @see com.calderex.rcms.msf.FormContext#performAction(com.calderex.rcms.msf.Action)
     */
    public void performAction(Action action)
    {
        try
        {
            // Each call creates a new action instance, which needs a public no-arg constructor.
            // Failures from performAction or getResult other than ActionException also reach the
            // outer catch and are rethrown with this message.
            BaseAction baseAction = (BaseAction)Class.forName(
                    action.getClassName()).newInstance();
            baseAction.setParameters(action.getParameters());
            // The context is set directly so the action can open forms, run jobs or get the owner
            // component through this manager.
            baseAction.context = this;
            try
            {
                baseAction.performAction();
                // A result is recorded only when performAction returns normally; an
                // ActionException is shown in a dialog and leaves the result unset.
                action.setResult(baseAction.getResult());
            }
            catch(ActionException e)
            {
                handleActionException(e);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace(); // fatal error
            throw new RuntimeException("Class " + action.getClassName()
                    + " couldn't be instantiated!");
        }
        
    }

    


    public MenuStructureProvider getMenuStructureProvider()
    {
        return menuStructureProvider;
    }

    public MenuUIInterface getMenuUI()
    {
        return menuUI;
    }

    public JComponent getFormOwnerComponent()
    {
        return formOwnerComponent;
    }
    
    /**
     * @see com.calderex.rcms.msf.ActionContext#getOwnerComponent()
     */
    public JComponent getOwnerComponent()
    {
        return formOwnerComponent;
    }


    public void setMenuStructureProvider(
            MenuStructureProvider menuStructureProvider)
    {
        // The listener is detached from the old provider so its changes no longer rebuild this
        // menu, then the menu is rebuilt at once from the new provider if a UI is set.
        if (this.menuStructureProvider != null)
        {
            this.menuStructureProvider.removeMenuStructureChangeListener(this);
        }
        this.menuStructureProvider = menuStructureProvider;
        if (this.menuStructureProvider != null)
        {
            this.menuStructureProvider.addMenuStructureChangeListener(this);
            if (menuUI != null)
            {
                menuUI.buildMenu(menuStructureProvider);
            }
        }
    }

    public void setMenuUI(MenuUIInterface menuUI)
    {
        // Same swap for the menu UI: stop listening to the old one, then register with the new one
        // and build it if a provider is already set.
        if (this.menuUI != null)
        {
            this.menuUI.removeMenuSelectionListener(this);
        }
        this.menuUI = menuUI;
        if (menuUI != null)
        {
            menuUI.addMenuSelectionListener(this);
            if (menuStructureProvider != null)
            {
                menuUI.buildMenu(menuStructureProvider);
            }
        }
    }


    
    public void setFormOwnerComponent(final JComponent formOwnerComponent)
    {
        this.formOwnerComponent = formOwnerComponent;
    }
    
    /**
     * This method opens the given form by calling {@link BaseFormPanel#open()}.
     * 
     * @param formPanel
     */
    private void openForm(BaseFormPanel formPanel) throws OpenException
    {
        // On the calling thread the order is open, then display by formOwner, then afterOpen. An
        // OpenException is shown in a dialog and rethrown to open(Form).
        if (formPanel.isOpenInEventDispatchThread())
        {
            try
            {
                formPanel.open();
                formOwner.openForm(formPanel);
                formPanel.afterOpen();
            }
            catch (OpenException e)
            {
                handleOpenException(e);
                throw e;
            }
        }
        else
        {
            // FormOpener starts its thread in the constructor and runs open() off this thread,
            // while the modal waitDialog blocks here until that thread posts the dispose.
            WaitDialog waitDialog = new WaitDialog(JOptionPane
                    .getFrameForComponent(getFormOwnerComponent()), true);
            FormOpener formOpener = new FormOpener(this, formPanel, waitDialog);

            waitDialog.setLocationRelativeTo(getFormOwnerComponent());
            waitDialog.show();
            
            // The helper thread records the OpenException before posting the dispose, so it is
            // available once show returns.
            if(formOpener.getOpenException() != null)
            {
                handleOpenException(formOpener.getOpenException());
                throw formOpener.getOpenException();
            }
        }
    }
    
    public FormOwnerInterface getFormOwner()
    {
        return formOwner;
    }

    public void setFormOwner(FormOwnerInterface formOwner)
    {
        this.formOwner = formOwner;
        // Opens the initial form as soon as an owner exists; setInitalForm handles the case where
        // it is set the other way round.
        if(initialForm != null)
        {
            this.open(initialForm);
        }
    }
    
    private void handleActionException(ActionException e)
    {
        JOptionPane.showMessageDialog(getFormOwnerComponent(), e.getMessage(), "", JOptionPane.ERROR_MESSAGE );
    }

    private void handleOpenException(OpenException e)
    {
        JOptionPane.showMessageDialog(getFormOwnerComponent(), e.getMessage(), "", JOptionPane.ERROR_MESSAGE );
    }

    private void handleCloseException(CloseException e)
    {
        JOptionPane.showMessageDialog(getFormOwnerComponent(), e.getMessage(), "", JOptionPane.ERROR_MESSAGE );
    }
    
    private BaseFormPanel getFormPanelInstance(String formName)
    {
        try
        {
            // Panels must have a public no-arg constructor, and any failure to create one is
            // turned into a RuntimeException.
            return (BaseFormPanel)Class.forName(formName).newInstance();
        }
        catch(Throwable e)
        {
            e.printStackTrace(); // error is fatal, so print for the programmer 
            throw new RuntimeException("Class " + formName + " couldn't be instantiated!");
        }
    }

    /** 
     * 
     * @return the initial Form 
     */
    public Form getInitalForm()
    {
	    return initialForm;
	}

    /** 
     * This method sets the initial {@link Form}.<br>
     * The Form is opened after it was passed to the method {@link #setFormOwner(FormOwnerInterface)} 
     * 
	 * @param initialForm
	 */
	public void setInitalForm(Form initialForm)
	{
	    this.initialForm = initialForm;
	    if(formOwner != null)
	    {
	        open(initialForm);
	    }
	}

	/** 
	 * Closed the current form and returns true if everything went fine.<br>
	 * @param reopenInitial true when the initial form should be opened if the last form was closed
	 * @return sucess
	 */
	private boolean close(boolean reopenInitial)
    {
        // An empty stack returns false and does nothing else.
        if(!formHistory.empty())
        {
            FormHistoryObject currentHistory = (FormHistoryObject)formHistory.peek();
		    try
		    {
		        // The panel may refuse by throwing CloseException; the stack is then left
		        // unchanged, the message is shown and false is returned.
		        currentHistory.getFormPanel().close();
		        // The result is copied to the Form before the pop, so whoever holds the Form
		        // descriptor can read it after the close.
		        currentHistory.getForm().setResult(currentHistory.getFormPanel().getResult());
		        formHistory.pop();
		        // The form is removed before the next one is shown, following the
		        // FormOwnerInterface contract. For example, closing the only form through close()
		        // pops it, removes it and, with an initial form set, pushes that form again.
		        formOwner.removeForm();
		        if(formHistory.empty())
		        {
		            if(initialForm != null && reopenInitial)
		            {
		                open(initialForm);
		            }
                    // The check compares references, so only the initialForm instance itself
                    // avoids the second-user logout.
                    if(!secondUserPermanent
                            && currentHistory.getForm() != initialForm) 
                    {
                        UserManager.get().logoutSecondUser();
                    }
                    menuUI.focusMenu();
		        }
		        else
		        {
		            // The form beneath is shown again and activated, which restores the focus
		            // recorded by passivate.
		            FormHistoryObject oldFormHIstory = (FormHistoryObject)formHistory.peek();
		            formOwner.openForm(oldFormHIstory.getFormPanel());
		            oldFormHIstory.formPanel.activate();                           
                }
                return true;
			}
		    catch (CloseException e)
		    {
		        handleCloseException(e);
		    }
        }
		return false;
    }

    /**
     * The action instance is created only to ask isClosingForms and is then discarded;
     * performAction creates another instance later.
     */
    private boolean isActionClosingForms(String className)
    {
        try
        {
            BaseAction baseAction = (BaseAction)Class.forName(
                    className).newInstance();
            return baseAction.isClosingForms();
        }
        catch (Throwable e)
        {
            e.printStackTrace(); // fatal error
            throw new RuntimeException("Class " + className
                    + " couldn't be instantiated!");
        }
    }
    
    /**
     * Pairs the Form descriptor with the panel instance created for it, so close can both call the
     * panel and store its result on the Form.
     */
    class FormHistoryObject
    {
        Form form;
        BaseFormPanel formPanel;
        
        public FormHistoryObject(Form form, BaseFormPanel formPanel)
        {
            this.form = form;
            this.formPanel = formPanel;
        }
        
        public Form getForm()
        {
            return form;
        }

        public BaseFormPanel getFormPanel()
        {
            return formPanel;
        }
        
    }

    /** 
     *
     * True if the Supervisor is logged in permanently. (False if another Supervisor login shall have force)
     * 
	 * @return true if the second user stays logged in permanently.
	 */
	public boolean isSecondUserPermanent()
	{
	    return secondUserPermanent;
	}

	/** 
	 * Sets whether the Supervisor should be logged in permanently.
	 * @param secondUserPermanent true if the second user stays logged in permanently
	 */
	public void setSecondUserPermanent(boolean secondUserPermanent)
	{
	    this.secondUserPermanent = secondUserPermanent;
	}

    /**
     * Runs the job on its own thread, started in the constructor; the finally block posts disposal
     * of the wait dialog even when the job throws.
     */
    static class JobThread extends Thread
    {
        private Runnable job;
        final FormManager manager;

        private JobThread(final FormManager manager, final Runnable job)
        {
            this.manager = manager;
            this.job = job;
            start();
        }

        public void run()
        {
            try
            {
                job.run();
            }
            finally
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // Disposing the modal dialog on the event dispatch thread lets the show
                        // call in processJob return.
                        manager.jobWaitDialog.dispose();
                    }
                });
            }
        }
    }
    
    /**
     * Runs a panel's open() off the calling thread. On success, display and afterOpen are posted
     * to the event dispatch thread and the dialog is disposed after them. An OpenException is
     * stored for openForm. A RuntimeException closes the dialog and is rethrown on this thread.
     */
    static class FormOpener extends Thread
    {
        BaseFormPanel form;
        WaitDialog waitDialog;
        OpenException openException;
        final FormManager manager;

        public FormOpener(final FormManager manager, final BaseFormPanel form, final WaitDialog waitDialog)
        {
            this.manager = manager;
            this.form = form;
            this.waitDialog = waitDialog;
            start();
        }

        public OpenException getOpenException()
        {
            return openException;
        }

        public void run()
        {
                try
                {
                    form.open();
                    
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            manager.formOwner.openForm(form);
                            form.afterOpen();
                            
                            // The dialog is disposed last, so openForm returns only after the form
                            // is displayed and afterOpen has run.
                            waitDialog.dispose();
                        }
                    });
                }
                catch(OpenException e)
                {
                    // Stored before the dispose is posted, so openForm finds it after the dialog
                    // closes.
                    openException = e;
                    
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            waitDialog.dispose();
                        }
                    });                    
                }
                catch(RuntimeException e)
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            waitDialog.dispose();
                        }
                    });
                    // Rethrown on this helper thread, so openForm sees no OpenException for this
                    // case.
                    throw e;
                }
        }

    }
}
