package com.calderex.rcms.msf;

import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.ui.UiUtils;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * Class for all forms which can be used by {@link FormManager}.
 * 
  */
public class BaseFormPanel extends CalderexPanel
{
    
    /**
     * Both stay null until FormManager calls the setters.
     */
    protected Parameters parameters;
    protected FormContext formContext;
    /**
     * Saved by passivate and restored by activate; null when no child had focus.
     */
    protected Component focusOwner;
    
    /**
     * This method is called before the form is shown.<br>
     * If it is not possible to open the form, throw an OpenException.<br>
     * This method is called in the Form-Thread.
     * 
     * @throws OpenException
     */
    public void open() throws OpenException
    {

    }
    
    /**
     * This method is called after the form is shown.<br>
     * This method is called in the Form-Thread.
     */
    public void afterOpen()
    {}

    /**
     * This method is called before the form is closed.<br>
     * If it is not possible to close the form throw a CloseException.<br>
     * This method is called in the Form-Thread.
     */
    public void close() throws CloseException
    {

    }
    
    /**
     * This method is called when the form is activated. Normally if the form on top of the current form is closed.
     * The focus is requested automatically.
     */
    public void activate()
    {
        // Skips the focus request when passivate found no focus owner, or when passivate never
        // ran.
        if(focusOwner != null)
        {
            // focusOwner is not cleared here, so a repeated activate targets the same component
            // again.
            UiUtils.requestFocusLater(focusOwner);
        }
    }
    
    /** 
     * This method is called if the form is set passive. Normally if a new form is opened on top of the current form.
     */
    public void passivate()
    {
        // Null unless this panel or one of its descendants holds focus; each call overwrites the
        // previous value.
        focusOwner = SwingUtilities.findFocusOwner(this);        
    }
    
    /** 
     * This method is called after {@link #close()} was called successfully.
     * 
     * @return the result object of this form.
     */
    public Object getResult()
    {
        // Forms that do not override this give their caller null.
        return null;
    }
    
    /** 
     * If this method returns true the {@link #open()} method gets called from the Event-Queue.<br>
     * Otherwise a new Thread gets created and the FormManager waits until {@link #open()} returns.
     * <p>By default this method returns <code>true</code>.
     * 
     * @return true if this form should get opened from the EventQueue or false if {@link #open()} can take some time.
     */
    public boolean isOpenInEventDispatchThread()
    {
        // With true, a slow open() blocks the event queue; return false to run open() on a
        // separate thread.
        return true;
    }
    
    public Parameters getParameters()
    {
        return parameters;
    }
    
    /** 
     * This method sets the parameters for this form. It is called automatically by {@link FormManager}.
     * 
     * @param parameters
     */
    public void setParameters(Parameters parameters)
    {
        this.parameters = parameters;
    }
    
    /** 
     * @return the {@link FormContext} of this form
     */
    public FormContext getFormContext()
    {
        return formContext;
    }
    
    /** 
     * This method sets the {@link FormContext} for this form.
     * It is called automatically by {@link FormManager}.
     * 
     * @param formContext
     */
    public void setFormContext(FormContext formContext)
    {
        this.formContext = formContext;
    }
}
