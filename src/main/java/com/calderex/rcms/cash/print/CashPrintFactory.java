package com.calderex.rcms.cash.print;

import com.calderex.debug.Debug;

/**
 * The factory class for <code>CashPrint</code> class. Check of chosen property
 * setting the print mode is done. The <tt>print.mode</tt> property can be set to
 * the values of the <code>MODE_</code> constants, or simply not set or set to wrong value.
 * In all other cases than correct property setting <b>DrubeansPrint</b> will be returned.
 * To set correct print mode one can use static variables and define which class will
 * be used to define printing. 
 * 
 * @see DrubeansPrint
 * @see DrubeansPreview
 * @see LaserPrint
 * @see NoPrint
 * @see CashPrint
 *
 */
public class CashPrintFactory {
	
	/**
	 * The property name for the print mode.
	 */
	public static final String PROPERTY_PRINTMODE = "print.mode";
	/**
	 * String constant for <tt>print.mode</tt> property value 
	 * meaning that <code>DrubeansPrint</code> will be used.
	 */
	public static final String MODE_DRUBEANS_PRINT = "drubeansPrint";

	/**
	 * String constant for <tt>print.mode</tt> property value 
	 * meaning that <code>DrubeansPreview</code> will be used.
	 */
	public static final String MODE_DRUBEANS_PREVIEW = "drubeansPreview";
	
	/**
	 * String constant for <tt>print.mode</tt> property value 
	 * meaning that <code>LaserPrint</code> will be used.
	 */
	public static final String MODE_LASER_PRINT = "laserPrint";
	
	/**
	 * String constant for <tt>print.mode</tt> property value 
	 * meaning that <code>NoPrint</code> will be used.
	 */
	public static final String MODE_NO_PRINT = "noPrint";

	
	/**
	 * Singleton instance
	 */
	private static CashPrintFactory factory;
	
	/**
	 * Private to prevent instantiating.
	 */
	private CashPrintFactory() {
		
	}
	
	/**
	 * Creates new instance of <code>CashPrintFactory</code> if it does not exists.
	 * 
	 * @return single instance of <code>CashPrintFactory</code> class
	 */
	public static CashPrintFactory createCashPrintFactory(){
		// Created on the first call. Every later call returns that same instance.
		if (factory == null){
			factory = new CashPrintFactory();
		}
		return factory;
	}
	
	/**
	 * Returns implementation of <code>CashPrint</code> interface on the basis of
	 * <tt>print.mode</tt> property value. If it is set to one of 
	 * the <code>MODE_</code> values than the corresponding
	 * implementation is returned, in all other cases, for example wrong value (such as <i>"abc"</i>) or 
	 * not setting this property, <code>DrubeansPrint</code> class will be returned.
	 * If creating the implementation fails, <code>NoPrint</code> is returned.
	 * 
	 * @return the implementation of <code>CashPrint</code> interface
	 */
	public CashPrint getCashPrintImpl(){

		// Any exception while creating the chosen implementation is logged, and NoPrint is
		// returned instead. An exception thrown by the NoPrint constructor itself is not caught
		// here.
		try {
			// The property is read on every call, and every call builds a new instance. Nothing is
			// cached, so a property change affects later calls.
			String printMode = System.getProperty(PROPERTY_PRINTMODE);
			if (printMode == null){
				return createDrubeansPrint();
			} else {
				// Values are compared case-sensitively. For example, "LaserPrint" does not select
				// LaserPrint and falls through to DrubeansPrint.
				if (printMode.equals(MODE_DRUBEANS_PRINT)){
					return createDrubeansPrint();
				} else if (printMode.equals(MODE_DRUBEANS_PREVIEW)){
					return createDrubeansPreview();
				} else if (printMode.equals(MODE_LASER_PRINT)){
					return createLaserPrint();
				} else if (printMode.equals(MODE_NO_PRINT)){
					return createNoPrint();
				} else {
					// An unrecognised value selects DrubeansPrint, just like an unset property,
					// and nothing is logged.
					return createDrubeansPrint();
				}
			}
			
		} catch (Exception e) {
			Debug.exception(e);
			return createNoPrint();
		}
	}
	
	/**
	 * Creates <code>DrubeansPrint</code> instance.
	 * 
	 * @return the <code>DrubeansPrint</code> instance
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	private DrubeansPrint createDrubeansPrint() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		return new DrubeansPrint();
	}
	
	/**
	 * Creates <code>DrubeansPreview</code> instance.
	 * 
	 * @return the <code>DrubeansPreview</code> instance
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	private DrubeansPreview createDrubeansPreview() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		return new DrubeansPreview();
	}
	
	/**
	 * Creates <code>LaserPrint</code> instance.
	 * 
	 * @return the <code>LaserPrint</code> instance
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	private LaserPrint createLaserPrint() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		return new LaserPrint();
	}
		
	/**
	 * Creates <code>NoPrint</code> instance.
	 * 
	 * @return the <code>NoPrint</code> instance
	 */
	private NoPrint createNoPrint(){
		return new NoPrint();
	}
		
	
}
