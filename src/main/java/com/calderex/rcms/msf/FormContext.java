package com.calderex.rcms.msf;

/** 
 * Context to perform MSF actions.
 * 
 *
 */
public interface FormContext
{

    /** 
     * This method opens a new Form. 
     * 
     * @param form this {@link Form} is opened with all {@link Parameters}
     * @return <code>true</code> if form has been opened successfully. <br>
     * This is normally done by call {@link BaseFormPanel#open()} on a new created {@link BaseFormPanel}.
     * If this throws an exception <code>false</code> is returned.<br> 
     * This is only a temporary state.
     */
    public boolean open(Form form);
    
    /** 
     * This method closes the current form.
     * <p>Internally the form is closed by calling {@link BaseFormPanel#close()}<br>
     * 
     * @return <code>true</code> on success
     * 
     */
    public boolean close();
    
    /** 
     * This method is used to start an {@link BaseAction}.
     * <p>If this action contains UI parts, this should be done with {@link ActionContext#getOwnerComponent()}
     * 
     * @param action to be started.
     */
    public void performAction(Action action);
    
    /** 
     * Starts the given job in a separate Thread.
     * <p>This method blocks until the job is completed, but a wait dialog is shown.
     * 
     * @param job {@link Job} to be processed.
     */
    public void processJob(Job job);
    
    /** 
     * Returns the {@link Form#getFunctionId()} of the current form.
     * 
     * @return {@link Form#getFunctionId()}
     * 
     */
    public String getCurrentFunctionId();
}
