package com.calderex.rcms.msf;

import com.calderex.rcms.cash.device.discovery.CashDeviceManager;

/** 
 * This interface is used to provide a {@link FormManager} Forms.
 */
public interface FormOwnerInterface
{

    /**
     * This method tells the {@link FormOwnerInterface} to open the given form.
     * 
     * @param form to open
     */
    public void openForm(BaseFormPanel form);

    /** 
     * This method removes the currently open form.
     * <p>This is called bye the {@link FormManager}. After that the {@link FormManager} calls openForm() 
     * for a new form or the passive form back.
     * 
     */
    public void removeForm();

	/** 
	 * Returns the {@link CashDeviceManager}
	 * @return CashDeviceManager
	 */
	public CashDeviceManager getDeviceManager();
    
}
