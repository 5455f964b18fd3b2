package com.calderex.rcms.msf;

/**
 * Base class of the actions started from the menu. The {@link FormManager}
 * creates the action by its class name, passes the parameters and its
 * {@link ActionContext}, and calls {@link #performAction()}.
 */
public abstract class BaseAction {
    protected Parameters parameters;
    protected Object result;
    ActionContext context;

    /**
     * Performs the action.
     *
     * @throws ActionException if the action fails
     */
    public abstract void performAction() throws ActionException;

    /**
     * Tells whether the open forms are closed before the action is performed.
     *
     * @return false
     */
    public boolean isClosingForms() {
        return false;
    }

    public Object getResult() {
        return result;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public ActionContext getContext() {
        return context;
    }
}
