package com.calderex.rcms.cash.forms;

import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleIdentification;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.jini.device.cdm.CashDispenserAttributes;
import com.calderex.jini.device.cdm.CashDispenserService;
import com.calderex.jini.device.cdm.admin.ModuleInfoConfigEntry;
import com.calderex.rcms.cash.device.delegate.CdmDelegate;
import com.calderex.rcms.device.delegate.DeviceDelegateException;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.SortedMap;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Provides the functionality for the filling of the CDM/Recycler
 */
public class CdmFillForm extends CashForm {

    ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    CalderexHeaderLabel titleLabel = new CalderexHeaderLabel();
    Border border1;
    CalderexPanel contentPanel = new CalderexPanel();
    BorderLayout borderLayout1 = new BorderLayout();

    CalderexInfoPanel calderexInfoPanel = new CalderexInfoPanel();

    /**
     * Starts as the default delegate; open() replaces it with a claimed one of its own when the
     * device is not a recycler.
     */
    private CdmDelegate delegate = new CdmDelegate();
    private CashDispenserService service;
    private String cdmName, cdmModel;
    private CashDispenserAttributes cdmAttributes;
    private ModuleInfoConfigEntry moduleInfoSettings;
    private boolean recycler;
    private boolean stockSettable;
    private boolean rejectedNotesClearable;


    /*
      *  ************************ *
      * Constructor/init related *
      *  ************************ */

    public CdmFillForm() {
        try {
            jbInit();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void init() {
        super.init();
    }

    private void jbInit() throws Exception {
        border1 = BorderFactory.createLineBorder(Color.gray, 2);

        titleLabel.setMnemonicText(res.getString("CdmFillForm.headerLabel"));
        setLayout(gridBagLayout1);

        contentPanel.setLayout(borderLayout1);

        add(titleLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 8, 0), 0, 0));
        add(contentPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(calderexInfoPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    }

    /**
     * open() talks to the device, so it is declared not to run on the event dispatch thread.
     */
    public boolean isOpenInEventDispatchThread() {
        return false;
    }

    public void open() throws OpenException {
        // A recycler keeps working with the shared delegate; a plain dispenser
        // gets its own delegate which is claimed here and released on close().
        try {
            // get the current check level
            int ol = delegate.getCheckLevel();
            // temporarily change the check level to find out the device type
            delegate.setCheckLevel(1);
            // check whether it is a recycler
            recycler = delegate.isRecycler();
            // restore the old check level
            delegate.setCheckLevel(ol);
            // Only after this point does every following device read use the delegate that close()
            // releases.
            if (!recycler) {
                delegate = new CdmDelegate(false);
                delegate.setCheckLevel(1);
                delegate.claim();
            }
            // cdm attributes
            service = delegate.getCdmService();
            cdmName = delegate.getCdmName();
            cdmModel = delegate.getCdmModel();
            cdmAttributes = delegate.getCdmAttributes();
            moduleInfoSettings = delegate.getModuleInfoSettings();
            // Both flags are false when there is no module mapping or no module info, and an
            // exception here aborts open().
            stockSettable = isStockSettable(cdmAttributes, moduleInfoSettings);
            rejectedNotesClearable = isRejectedNotesClearable(cdmAttributes, moduleInfoSettings);
        } catch (DeviceDelegateException ex) {
            // device error
            throw new OpenException(ex.getMessage());
        } catch (ModuleInfoSettingsException ex) {
            // module info settings failure
            throw new OpenException(res.getString("CdmFillForm.msg.moduleInfoSettingsFailure")); //$NON-NLS-1$
        }
        // a plain dispenser can only be filled if its stock is settable
        if (!recycler && !stockSettable) {
            // A recycler still opens when the stock is not settable; the fill panel gets the flag
            // and has to respect it.
            throw new OpenException(res.getString("CdmFillForm.msg.stockNotSettable")); //$NON-NLS-1$
        }
        // check whether the CashDispenser is assigned to any cassette slot
        if (cdmAttributes.getModuleMapping() == null) {
            // cash dispenser is never Ready
            throw new OpenException(res.getString("CdmFillForm.msg.neverHasBeenReady")); //$NON-NLS-1$
        }
    }

    /**
     * Releases the delegate now held in the field, as a job on the form context rather than in the
     * caller's thread.
     */
    public void close() {
        formContext.processJob(
                new Job() {
                    public void run() {
                        delegate.release();
                    }
                }
        );
    }

    /**
     * Relies on open() having succeeded: recycler and the device values below were set there.
     */
    public void afterOpen() {
        CdmFillPanel fillPanel;
        if (recycler) {
            fillPanel = new RecyclerFillPanel();
        } else {
            fillPanel = new DispenserFillPanel();
        }
        fillPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));  // top, left, bottom, right
        fillPanel.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                    }
                }
        );
        // The panel gets the same delegate that close() releases, so it must not outlive the form.
        fillPanel.init(formContext, calderexInfoPanel, delegate, service, cdmName, cdmModel,
                cdmAttributes, moduleInfoSettings, stockSettable, rejectedNotesClearable);
        contentPanel.add(fillPanel, BorderLayout.CENTER);
        // The panel is added after the form is laid out, so the container must be revalidated and
        // repainted to show it.
        validate();
        repaint();
    }

    /*  ************************ *
     * Static, supporting methods *
     *  ************************ */


    protected static boolean isStockSettable(CashDispenserAttributes cdmAttributes, ModuleInfoConfigEntry moduleInfoSettings)
            throws ModuleInfoSettingsException {
        // when a console works without module info settings then the stock is not settable
        return isModuleInfoSupportingProperty(
                cdmAttributes, moduleInfoSettings, "noteCount", false, true);
    }

    /**
     * Writes the given stock into the note counts of the module info.
     *
     * @param cdmAttributes
     * @param moduleInfoSettings
     * @param stock
     * @throws ModuleInfoSettingsException
     */
    protected static void setModuleInfoStock(
            CashDispenserAttributes cdmAttributes,
            ModuleInfoConfigEntry moduleInfoSettings,
            ModuleDenomination stock
    ) throws ModuleInfoSettingsException {
        // Only mapped modules are written; stock entries for unmapped modules are ignored. The
        // module mapping must be non-null and a Map, or this throws.
        for (Iterator moduleIds = ((Map) cdmAttributes.getModuleMapping()).keySet().iterator(); moduleIds.hasNext(); ) {
            ModuleIdentification moduleId = (ModuleIdentification) moduleIds.next();
            // a module without stock entry gets a note count of 0
            Integer orderCount = stock.get(moduleId);
            final Object moduleInfo;
            // A mapped module with module info always gets a note count, 0 when the stock has no
            // entry for it.
            if ((moduleInfo = moduleInfoSettings.moduleInfo.get(moduleId)) != null) {
                try {
                    // Modules are written in mapping order and nothing is rolled back, so after a
                    // failure the earlier modules keep their new counts.
                    setProperty(moduleInfo, "noteCount", orderCount != null ? orderCount : new Integer(0));
                } catch (Exception ex) {
                    throw new ModuleInfoSettingsException(ex);
                }
            } else {
                // a stock for a module without module info is a failure
                if (orderCount != null) {
                    // Thrown without a cause, so getTargetException() returns null here.
                    throw new ModuleInfoSettingsException();
                }
            }
        }
    }

    /**
     * Returns whether the rejected notes of this CDM/Recycler can be cleared.
     *
     * @param cdmAttributes the CDM attributes
     * @param moduleInfoSettings module info settings info object providing module info objects
     * @return whether the rejected notes are clearable. This value is false if there is no module
     * 		mapping or no module info, or if any mapped module has no module info supporting
     * 		the settable property "rejectCount".
     * @throws ModuleInfoSettingsException
     */
    protected static boolean isRejectedNotesClearable(CashDispenserAttributes cdmAttributes, ModuleInfoConfigEntry moduleInfoSettings)
            throws ModuleInfoSettingsException {
        // when a console works without module info settings then the rejectCount is not settable
        return isModuleInfoSupportingProperty(
                cdmAttributes, moduleInfoSettings, "rejectCount", false, true);
    }

    /**
     * Resets the rejected note counts of the module info to 0.
     *
     * @param cdmAttributes the CDM attributes
     * @param moduleInfoSettings module info settings that contain the module information.
     * @throws ModuleInfoSettingsException if setting the property on a module info failed.
     */
    protected static void clearModuleInfoRejectedNotes(
            CashDispenserAttributes cdmAttributes,
            ModuleInfoConfigEntry moduleInfoSettings)
            throws ModuleInfoSettingsException {
        // Unlike setModuleInfoStock, a mapped module without module info is skipped silently here
        // and never fails.
        for (Iterator moduleIds = ((Map) cdmAttributes.getModuleMapping()).keySet().iterator(); moduleIds.hasNext(); ) {
            ModuleIdentification moduleId = (ModuleIdentification) moduleIds.next();
            // modules without module info are skipped
            final Object moduleInfo;
            if ((moduleInfo = moduleInfoSettings.moduleInfo.get(moduleId)) != null) {
                try {
                    // As with the stock, modules cleared before a failure stay cleared.
                    setProperty(moduleInfo, "rejectCount", new Integer(0));
                } catch (Exception ex) {
                    throw new ModuleInfoSettingsException(ex);
                }
            }
        }
    }


    /*  ************************ *
     * Introspection & Reflection control *
     *  ************************ */


    /**
     * Answers whether there is a module mapping and module info and whether
     * the property denoted by propertyName is a supported property of the module
     * info of every mapped module, meaning that the property exists as bean property
     * and has optionally a read and write method conformant to the naming rules
     * of java bean properties.
     *
     * @param cdmAttributes
     * @param moduleInfoSettings
     * @param propertyName the name of the property to be searched
     * @param needsReadMethod true if a read method (getXX(), isXX()) must exist for the property found;
     * 				this argument is not taken into consideration if no property with name denoted by
     *				propertyName can be found
     * @param needsWriteMethod true if a write method (setXX()) must exist for the property found;
     * 				this argument is not taken into consideration if no property with name denoted by
     *				propertyName can be found
     * @return true if properties denoted by name are found for each of the underlying devices and
     * 				optionally a read, write method is requested which are required to exists if
     *				the arguments needsReadMethod, needsWriteMethod respectively are true.
     * @throws ModuleInfoSettingsException if the introspection of a module info failed
     */
    private static boolean isModuleInfoSupportingProperty(
            CashDispenserAttributes cdmAttributes,
            ModuleInfoConfigEntry moduleInfoSettings,
            String propertyName,
            boolean needsReadMethod,
            boolean needsWriteMethod)
            throws ModuleInfoSettingsException {
        // An introspection failure is wrapped; a missing mapping or missing module info gives
        // false instead.
        try {
            ModuleMapping moduleMapping;
            // check if the array is valid
            if (
                    ((moduleMapping = cdmAttributes.getModuleMapping()) != null)
                            && (moduleInfoSettings != null) && (moduleInfoSettings.moduleInfo != null)) {
                // An empty module mapping yields true, so a device with no mapped modules counts
                // as settable and clearable.
                return
                        isPropertySupportedByEveryModule(
                                moduleMapping,
                                moduleInfoSettings.moduleInfo,
                                propertyName,
                                needsReadMethod,
                                needsWriteMethod);
            }
            // no module mapping or no module info
            return false;
        } catch (IntrospectionException ex) {
            // The IntrospectionException is kept only as the target exception, not as getCause().
            throw new ModuleInfoSettingsException(ex);
        }
    }


    /**
     * Answers whether the property denoted by propertyName is a supported property
     * meaning that the property exists as bean property and has optionally a
     * read and write method. The property is checked for all modules mapped in
     * the moduleMapping. A mapped module without an element in moduleInfo
     * will cause this method to return false.
     *
     * @param moduleMapping a module mapping denoting the underlying devices
     * @param moduleInfo the module info objects by module
     * @param propertyName the name of the property to be searched
     * @param needsReadMethod true if a read method (getXX(), isXX()) must exist for the property found;
     * 			this argument is not taken into consideration if no property with name denoted by
     *	 		propertyName can be found
     * @param needsWriteMethod true if a write method (setXX()) must exists for the property found;
     * 			this argument is not taken into consideration if no property with name denoted by
     *			propertyName can be found
     * @return true if properties denoted by name are found for each of the underlying devices and
     * 			optionally a read, write method is requested which are required to exists if
     *			the arguments needsReadMethod, needsWriteMethod respectively are true.
     */
    private static boolean isPropertySupportedByEveryModule(
            ModuleMapping moduleMapping,
            SortedMap moduleInfo,
            String propertyName,
            boolean needsReadMethod,
            boolean needsWriteMethod)
            throws IntrospectionException {
        // Stops at the first mapped module that fails; with an empty mapping the loop never runs
        // and the result is true.
        for (Iterator moduleIds = ((Map) moduleMapping).keySet().iterator(); moduleIds.hasNext(); ) {
            Object moduleId = moduleIds.next();
            Object moduleSettings;
            // moduleInfo is a SortedMap, so the lookup compares keys; a module id that cannot be
            // compared with its keys may throw ClassCastException.
            if (
                    ((moduleSettings = moduleInfo.get(moduleId)) != null)
                            && isPropertySupported(moduleSettings, propertyName, needsReadMethod, needsWriteMethod)) {
                // supported: continue with the next module
            } else {
                // a module without module info
                // or the propertyName is not supported by module settings
                return false;
            }
        }
        return true;
    }

    /**
     * Answers whether the property denoted by propertyName is a supported property
     * meaning that the property exists as bean property and has optionally a
     * read and write method conformant to the naming rules of java bean properties.
     *
     * @param bean the object whose properties are to be introspected
     * @param propertyName the name of the property to be searched
     * @param needsReadMethod true if a read method (getXX(), isXX()) must exist for the property found
     * @param needsWriteMethod true if a write method (setXX()) must exist for the property found where either
     * 			a property editor has been found through a statically implemented bean info class or
     * 			a property editor class can be found by PropertyEditorManager
     * @return true if a property denoted by name is found which has optionally a read, write method
     * 			if the arguments needsReadMethod, needsWriteMethod respectively are true.
     * @throws IntrospectionException if the introspection of the bean class failed
     */
    private static boolean isPropertySupported(Object bean, String propertyName, boolean needsReadMethod, boolean needsWriteMethod)
            throws IntrospectionException {
        PropertyDescriptor pd;
        // A write method alone is not enough: setProperty converts the value through a property
        // editor, so without an editor the property counts as unsupported.
        if (
                ((pd = getPropertyDescriptor(bean, propertyName)) == null)
                        || (needsReadMethod && (pd.getReadMethod() == null))
                        || (needsWriteMethod && ((pd.getWriteMethod() == null) || (calculateEditor(pd) == null)))) {
            return false;
        }
        return true;
    }

    /**
     * Sets the property denoted by propertyName with the value newValue.
     *
     * @param bean the object whose properties are to be introspected
     * @param propertyName the name of the property to be introspected
     * @param newValue the new value for the property
     * @throws Exception if anything went wrong while trying to set the property
     */
    private static void setProperty(Object bean, String propertyName, Object newValue) throws Exception {
        // the value is converted from its text form by the property editor
        PropertyDescriptor pd;
        // Assumes isPropertySupported passed for this bean and name; a missing descriptor, editor
        // or write method throws NullPointerException, which callers wrap.
        PropertyEditor pe = calculateEditor(pd = getPropertyDescriptor(bean, propertyName));
        // The value goes through its text form, e.g. Integer 0 becomes "0" and then whatever value
        // the editor parses from it.
        pe.setAsText(newValue.toString());
        Object convertedValue = pe.getValue();
        // invoke the write method for the property with the converted value
        pd.getWriteMethod().invoke(bean, convertedValue);
    }


    /**
     * Gets the property descriptor of a bean object's property.
     *
     * @param bean the object whose property is to be obtained
     * @param propertyName the name of the property which descriptor shall be retrieved.
     * @return the property descriptor for the property denoted by propertyName or null if
     * 			no descriptor is found.
     * @throws IntrospectionException if the introspection of the bean class failed
     */
    private static PropertyDescriptor getPropertyDescriptor(Object bean, String propertyName) throws IntrospectionException {
        PropertyDescriptor pds[];
        // get property descriptors and look for the property with name propertyName
        if ((pds = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) != null) {
            for (int i = 0; i < pds.length; i++) {
                if (pds[i].getName().equals(propertyName)) {
                    // property descriptor found
                    return pds[i];
                }
            }
            // bean does not contain property named propertyName
            return null;
        }
        // the class of the supplied bean has no property descriptors
        return null;
    }


    /**
     * Calculates or instantiates the editor for a property.
     *
     * @param propDesc a property descriptor whose property editor shall be found
     * @return the property editor for that property if any otherwise null
     */
    private static PropertyEditor calculateEditor(PropertyDescriptor propDesc) {
        // An editor class set on the descriptor takes precedence; otherwise the editor is looked
        // up by property type.
        Class pec;
        // seek a property editor for this property
        // either in a statically implemented bean info class or
        // using available property editor classes through PropertyEditorManager
        if ((pec = propDesc.getPropertyEditorClass()) == null) {
            // no pre-installed property editor class found;
            // try to find an available property editor class though PropertyEditorManager
            return PropertyEditorManager.findEditor(propDesc.getPropertyType());
        } else {
            // pre-installed property editor class found
            try {
                // A class that cannot be instantiated gives null, which makes the property count
                // as not writable.
                return (PropertyEditor) pec.newInstance();
            } catch (Exception ex) {
                // instantiation failed
                return null;
            }
        }
    }


    /**
     * This exception signals that the module info settings could not be
     * checked or changed. Additionally, this exception may carry the
     * exception which caused it.
     */
    protected static class ModuleInfoSettingsException extends Exception {
        /**
         * The exception that caused this one.
         *
         * @serial
         */
        private Exception targetException;

        /**
         * Creates an empty module info setting exception
         *
         */
        public ModuleInfoSettingsException() {
        }

        /**
         * Creates a module info setting exception taking the
         * exception causing this as actual argument
         *
         * @param targetException the exception causing this one
         */
        public ModuleInfoSettingsException(Exception targetException) {
            // The cause is not passed to the superclass, so getCause() and getMessage() stay null;
            // only getTargetException() holds it.
            this.targetException = targetException;
        }

        /**
         * Gets the exception causing this one.
         *
         * @return the exception causing this one, or null
         */
        public Exception getTargetException() {
            return targetException;
        }
    }


}
