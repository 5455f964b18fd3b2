/*
 * Builds a Swing form from a transaction configuration: each visible Boolean field becomes a
 * checkbox, and every other visible field becomes a label plus a formatted edit field, one row
 * each in a GridBagLayout. init must run first, because it stores the Transaction and fills the
 * editors map, keyed by field name, that every later lookup goes through. Values go in through
 * setValue, which formats types the edit field cannot hold natively. They come out through
 * getFieldValues, which parses the input, merges in hidden-field values, the fee number and the
 * type, runs field and transaction validation, and turns a negative amount into a positive one
 * plus a debit flag. getJournalMessage renders the visible entries as text lines.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.transaction.TransactionConfig.Field;
import com.calderex.rcms.cash.transaction.TransactionConfig.FieldValidationException;
import com.calderex.rcms.cash.transaction.TransactionConfig.Transaction;
import com.calderex.rcms.cash.transaction.TransactionConfigException;
import com.calderex.rcms.cash.transaction.ValidatorException;
import com.calderex.rcms.domain.dto.gen.CashTransactionDTOGen;
import com.calderex.rcms.ui.CalderexCheckBox;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.ui.EditField;
import com.calderex.ui.UiUtils;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class GenericCashTransactionEditor extends CalderexPanel {
    
    /**
     * Maps field name to its checkbox or edit field; only visible fields are entered, so lookups
     * for hidden or unknown names yield null and callers skip them.
     */
    protected HashMap editors = new HashMap();
    private static final int DEFAULT_DECIMAL_PRECISION = 18;
    private static final int DEFAULT_DECIMAL_SCALE = 2;
    private static final int DEFAULT_EDIT_FIELD_COLUMNS = 8;
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

    public static final String ACTION_OK = "OK";
    
    /**
     * Set by standartFeeSelected and cleared by standardFeeUnselected; while non-null,
     * getFieldValues adds it under the feeNr key.
     */
    protected Integer feeNr;
    /**
     * Null until init runs; setValue, editorShown, getFieldValues and getJournalMessage
     * dereference it.
     */
    protected Transaction transaction;
        
    public GenericCashTransactionEditor() {
        setLayout(new GridBagLayout());
    }

    /**
     * Only reaches editors that exist at call time, so call it after init; each editor's action
     * command is its field name, set in createForm, so one listener can tell fields apart.
     */
    public void addActionListener(ActionListener listener) {
        JComponent[] components = (JComponent[]) editors.values().toArray(new JComponent[editors.size()]);
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof AbstractButton) {
                ((AbstractButton) components[i]).addActionListener(listener);
            }
            else if (components[i] instanceof JTextField) {
                ((JTextField) components[i]).addActionListener(listener);
            }
        }
    }
    
    /**
     * The transaction must be stored before createForm, which reads its fields.
     */
    public void init(Transaction transaction) throws TransactionConfigException {
        this.transaction = transaction;
        createForm();
    }
    
    /**
     * These four types map to the edit field's native types 1, 2, 3 and 0; any other type goes
     * through Field.format and Field.parse as a string. The check compares Class objects by
     * identity.
     */
    private boolean isEditFieldType(Class type) {
        return type == integerClass || type == longClass 
                || type == bigDecimalClass || type == stringClass;
    }

    /**
     * Names without an editor, such as hidden fields, are ignored silently.
     */
    public void setEnabled(String fieldName, boolean enabled) {
        JComponent component = (JComponent) editors.get(fieldName);
        if (component != null) {
            component.setEnabled(enabled);
        }
    }
    
    /**
     * Each entry goes through setValue, so keys must be Strings and entries for unknown fields
     * have no effect.
     */
    public void setValues(Map values) {
        Map.Entry[] entrys = (Map.Entry[]) values.entrySet()
                .toArray(new Map.Entry[0]);
        for (int i = 0; i < entrys.length; i++) {
            setValue((String) entrys[i].getKey(), entrys[i].getValue());
        }
    }
    
    /**
     * Acts only when both an editor and a configured field exist. A checkbox accepts only Boolean
     * values, and anything else leaves it unchanged. For an edit field, null clears it, while
     * format or argument errors are swallowed and leave the previous value shown.
     */
    public void setValue(String fieldName, Object value) {
        JComponent component = (JComponent) editors.get(fieldName);
        Field field = transaction.getField(fieldName);
        if (component != null && field != null) {
            if (component instanceof CalderexCheckBox) {
                if (value instanceof Boolean) {
                    ((CalderexCheckBox) component).setSelected(((Boolean) value).booleanValue());
                }
            }
            else if (component instanceof CalderexEditField) {
                if (value != null) {
                    try {
                        // A type outside the four native ones sits in a type 0 (string) edit
                        // field, so the value is first turned into text by the field's formatter.
                        if (!isEditFieldType(field.getType())) {
                            try {
                            ((CalderexEditField) component).setValue(
                                field.format(value));
                            }
                            catch (TransactionConfigException ex) {}
                            }
                        else {
                            ((CalderexEditField) component).setValue(value);
                        }
                    } catch (IllegalArgumentException e) {}
                } else {
                    ((CalderexEditField) component).setValue(null);
                }
            }
        }
    }
    
    /**
     * Every exception becomes null, so a null result cannot tell an empty, hidden or unknown field
     * from invalid input; use getFieldValues when the error matters.
     */
    public Object getValue(String fieldName) {
        try {
            return getFieldValue(fieldName);
        } catch (Exception e) {
        }
        return null;
    }
    
    /**
     * Focus is requested later through UiUtils rather than immediately; unknown names are ignored.
     */
    public void focusField(String fieldName) {
        JComponent component = (JComponent) editors.get(fieldName);
        if (component != null) {
            UiUtils.requestFocusLater(component);
        }
    }
    
    /**
     * Row i + 1 follows the field's position in the full configuration list, hidden fields
     * included, so the on-screen order matches the configuration order.
     */
    protected void createForm() throws TransactionConfigException {
        Field[] fields = transaction.getFields();
        
        for (int i = 0; i < fields.length; i++) {
            final Field field = fields[i];
            
            if (field.isVisible()) {
                // Boolean fields carry their own text on the checkbox in column 0, with no
                // separate label.
                if (field.getType() == booleanClass) {
                    CalderexCheckBox checkBox = new CalderexCheckBox();
                    checkBox.setMnemonicText(field.getMnemonicDesc());
                    if (field.isRequired()) {
                        checkBox.setFont(checkBox.getFont()
                                .deriveFont(Font.BOLD));
                    }
                    editors.put(field.getName(), checkBox);
                    add(checkBox, new GridBagConstraints(0, i + 1, 1, 1, 0.0d,
                    		0.0d, GridBagConstraints.WEST,
                    		GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
                }
                else {
                    CalderexEditField editField = new CalderexEditField();
                    CalderexLabel label = new CalderexLabel();
                    label.setLabelFor(editField);
                    label.setMnemonicText(field.getMnemonicDesc());
                    // Only the amount field reports changes to amountChanged; the casts assume the
                    // amount field holds BigDecimal values.
                    if (field.getName().equals(CashTransactionDTOGen.FIELD_amount.getName())) {
                        editField.addPropertyChangeListener("value",
                                new PropertyChangeListener() {
                    		public void propertyChange(PropertyChangeEvent evt) {
                    		    amountChanged((BigDecimal) evt.getOldValue(),
                    		            (BigDecimal) evt.getNewValue());
                    		}
                    	});
                    }
                    // Required fields are marked by a bold label.
                    if (field.isRequired()) {
                        label.setFont(label.getFont().deriveFont(Font.BOLD));
                    }
                    // Numeric types are right-aligned and take the field's negative-default
                    // setting.
                    if (Number.class.isAssignableFrom(field.getType())) {
                        editField.setHorizontalAlignment(CalderexEditField.RIGHT);
                        editField.setNegativeDefault(field.isNegativeDefault());

                    }
                    // edit field types: 0 string, 1 integer, 2 long, 3 big decimal
                    if (field.getType() == integerClass) {
                        // Integer and Long are shown without grouping separators, while BigDecimal
                        // below uses them.
                        editField
                                .setType(1);
                        editField.setGroupingUsed(Boolean.FALSE);
                    }
                    else if (field.getType() == longClass) {
                        editField.setType(2);
                        editField.setGroupingUsed(Boolean.FALSE);
                    }
                    else if (field.getType() == bigDecimalClass) {
                        editField
                                .setType(3);
                        editField.setGroupingUsed(Boolean.TRUE);
                    }
                    else {
                        // Type 0 also serves every non-native type, which then holds the text
                        // produced by field.format.
                        editField.setType(0);
                    }
                    
                    // Precision and scale are applied only when configured; otherwise the edit
                    // field keeps its own settings.
                    if (field.getPrecision() != null) {
                        editField.setPrecision(field.getPrecision().intValue());
                    }
                    if (field.getScale() != null) {
                        editField.setScale(field.getScale().intValue());
                    }
                    // Width falls back from configured columns to precision to 8; for example, no
                    // columns and precision 10 gives 10 columns.
                    if (field.getColumns() != null) {
                        editField.setColumns(field.getColumns().intValue());
                    }
                    else if (field.getPrecision() != null) {
                        editField.setColumns(field.getPrecision().intValue());
                    }
                    else {
                        editField.setColumns(DEFAULT_EDIT_FIELD_COLUMNS);
                    }
                    // The label goes in column 0 and the edit field in column 1 of the same row.
                    editors.put(field.getName(), editField);
                    add(label, new GridBagConstraints(0, i + 1, 1, 1, 0.0d,
                    		0.0d, GridBagConstraints.WEST,
                    		GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
                    add(editField, new GridBagConstraints(1, i + 1, 1, 1, 0.0d,
                    		0.0d, GridBagConstraints.WEST,
                    		GridBagConstraints.NONE, new Insets(0, 0, 5, 5),0,  0));
                }
                // Read back from the map so the common setup below serves both branches; final so
                // the focus listener can capture it.
                final JComponent editor = (JComponent) editors.get(field
                        .getName());
                if (editor instanceof AbstractButton) {
                    ((AbstractButton) editor).setActionCommand(field
                            .getName());
                } else if (editor instanceof JTextField) {
                    ((JTextField) editor)
                            .setActionCommand(field.getName());
                }
                // Non-editable fields are disabled, which also makes editorShown pass over them.
                editor.setEnabled(field.isEditable());
                editor.addFocusListener(new FocusListener() {
                	public void focusGained(FocusEvent e) {
                		// A rectangle at the origin with the component's size covers the whole
                		// component, so a focused editor inside a scroll pane is scrolled fully
                		// into view.
                		editor.scrollRectToVisible(new Rectangle(editor.getSize()));
                	}
                	public void focusLost(FocusEvent e) {
                	}
                });
                // The configured initial value goes through setValue for the same formatting
                // rules; the amount listener is already attached at this point, so amountChanged
                // may see this value too.
                Object value = field.getValue();
                if (value != null) {
                    setValue(field.getName(), value);
                }
            }
        }
    }
    
    /**
     * Empty hook for subclasses, called with the amount field's old and new values on each "value"
     * property change.
     */
    protected void amountChanged(BigDecimal oldValue, BigDecimal newValue) {
    }
    
    /**
     * Returns null for hidden or unknown fields.
     */
    public JComponent getEditor(String fieldName) {
        return (JComponent) editors.get(fieldName);
    }
    
    /**
     * Focuses the first enabled editor in configuration order and then stops; if no editor is
     * enabled, nothing happens.
     */
    public void editorShown() {
        Field[] fields = transaction.getFields(); 

        for (int i = 0; i < fields.length; i++) {
            JComponent editor = (JComponent) editors.get(fields[i].getName());
            if (editor != null && editor.isEnabled()) {
                UiUtils.requestFocusLater(editor);
                break;
            }
        }
    }
    
    /**
     * Checkboxes yield a Boolean, and native edit fields return their own value. Other types parse
     * the displayed string through the field, and a null parse result is reported with the field's
     * parser message. A format error becomes a ValidationException with no message. Empty text or
     * an unknown name falls through to null.
     */
    private Object getFieldValue(String name) throws ValidationException, TransactionConfigException {
        JComponent component = (JComponent) editors.get(name);
        
        if (component != null) {
            Field field = transaction.getField(name);
                  			
            if (component instanceof CalderexCheckBox) {
                return new Boolean(((CalderexCheckBox) component).isSelected());
            }
            else if (component instanceof CalderexEditField) {
               try {
                    if (isEditFieldType(field.getType())) {
                        return ((CalderexEditField) component).getValue();
                    }
                    // The cast relies on non-native fields being type 0 edit fields that hold a
                    // String.
                    String value = (String) ((CalderexEditField) component).getValue();
                    if (value != null) {
                        Object parsedValue = field.parse(value);
                        if (parsedValue == null) {
                            throw new ValidationException(field.getParserMessage(),
                            		field.getName());
                        }
                        return parsedValue;
                    }
                }
                catch (EditField.InvalidFormatException ex) {
                	Debug.exception(ex);
                	throw new ValidationException(null, field.getName());
                }
            }
        }
        return null;
    }
    
    /**
     * Steps run in this order: collect values, add fee number and type, validate each field,
     * normalize the sign, then validate the transaction. Field validators see the signed amount,
     * while transaction validation sees the absolute amount plus debit. Null values are left out,
     * so validators see them as absent. With validate false, both checks are skipped but the sign
     * is still normalized.
     */
    public Map getFieldValues(boolean validate)
    throws ValidationException, TransactionConfigException {
        HashMap values = new HashMap();
        Field[] fields = transaction.getFields();
        
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            Object value = null;
            // Hidden fields have no editor and contribute their configured value instead.
            if (field.isVisible()) {
            	value = getFieldValue(field.getName());
            }
            else {
            	value = field.getValue();
            }
            if (value != null) {
            	values.put(field.getName(), value);
            }
        }
        
        if (feeNr != null) {
            values.put(CashTransactionDTOGen.FIELD_feeNr.getName(), feeNr);
        }
        
        values.put(CashTransactionDTOGen.FIELD_type.getName(), transaction.getType());
        
        if (validate) {
            // Stops at the first failing field; the field name is kept so callers can point to the
            // offending editor.
            for (int i = 0; i < fields.length; i++) {
                Field field = fields[i];
                try {
                    field.validate(values);
                }
                catch (FieldValidationException e) {
                    throw new ValidationException(
                            e.getMessage(), e.getFieldName());
                }
            }
        }

        // Example: an amount of -25.00 becomes 25.00 with debit set to true. A non-negative amount
        // leaves any debit value collected from the form untouched.
        BigDecimal amount = (BigDecimal) values.get(CashTransactionDTOGen.FIELD_amount.getName());
        if (amount != null && amount.signum() == -1) {
            values.put(CashTransactionDTOGen.FIELD_debit.getName(), new Boolean(true));
            values.put(CashTransactionDTOGen.FIELD_amount.getName(), amount.abs());
        }
        
        if (validate) {
            try {
                transaction.validate(values);
            }
            catch (ValidatorException e) {
                throw new ValidationException(e.getMessage(), e.getFieldName());
            }
        }

        return values;
    }
    
    /**
     * Shows the fee in the fee field and remembers its number for getFieldValues. If the fee field
     * is hidden, setValue does nothing, but the number is still stored.
     */
    public void standartFeeSelected(int fNr, BigDecimal fee) {
        setValue(CashTransactionDTOGen.FIELD_fee.getName(), fee);
        feeNr = new Integer(fNr);
    }
    
    /**
     * Clears both the displayed fee and the stored number, so getFieldValues stops sending feeNr.
     */
    public void standardFeeUnselected() {
        setValue(CashTransactionDTOGen.FIELD_fee.getName(), null);
        feeNr = null;
    }

    /**
     * Writes one line per visible field. A checkbox adds only its description, and only when
     * selected; an edit field adds "description: text" with the trimmed displayed text, and is
     * skipped when blank. For example, a selected "Urgent" checkbox and amount text " 1,250.00 "
     * give "Urgent\nAmount: 1,250.00".
     */
    public String getJournalMessage() {
        StringBuffer buf = new StringBuffer();
        Field[] fields = transaction.getFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            if (field.isVisible()) {
                JComponent component = (JComponent) editors.get(field.getName());
                if (component instanceof CalderexCheckBox) {
                    if (((CalderexCheckBox) component).isSelected()) {
                        buf.append(field.getDesc()).append("\n");
                    }
                }
                else {
                    // The cast assumes every non-checkbox editor is a CalderexEditField.
                    String value = ((CalderexEditField)
                            editors.get(field.getName())).getText().trim();
                    if (value.length() > 0) {
                        buf.append(field.getDesc()).append(": ").append(value)
                                .append("\n");
                    }
                }
            }
        }
        // Drops the trailing newline of the last line, leaving an empty string when nothing was
        // written.
        if (buf.length() > 0) {
            buf.setLength(buf.length() - 1);
        }
        return buf.toString();
    }
    
    /**
     * Carries the name of the failing field when known. The one-argument constructor leaves it
     * null, and format errors produce a null message.
     */
    public static class ValidationException extends Exception {
        private String fieldName;
        public ValidationException(String message) {
            super(message);
        }
        
        public ValidationException(String message, String fieldName) {
            super(message);
            this.fieldName = fieldName;
        }
        
        public String getFieldName() {
            return fieldName;
        }
    }
    
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so a failure would surface while the
     * class initializes the constants below.
     */
    static Class classForName(String classname) {
		try {
			return Class.forName(classname);
		} catch( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

    /**
     * Field types are compared against these with ==, so only these exact classes match; a
     * BigDecimal subclass, for example, would fall through to a type 0 edit field.
     */
    static Class integerClass = classForName("java.lang.Integer");
    static Class longClass = classForName("java.lang.Long");
    static Class bigDecimalClass = classForName("java.math.BigDecimal");
    static Class stringClass = classForName("java.lang.String");
    static Class booleanClass = classForName("java.lang.Boolean");
	
}
