package com.calderex.ui.beantable;

import com.calderex.beantable.BeanTable;
import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.Column;
import com.calderex.beantable.DataChangeEvent;
import com.calderex.beantable.DataChangeListener;
import com.calderex.beantable.Editor;
import com.calderex.beantable.EditorEvent;
import com.calderex.beantable.EditorListener;
import com.calderex.beantable.NavigationEvent;
import com.calderex.beantable.NavigationListener;
import com.calderex.beantable.StatusEvent;
import com.calderex.beantable.StatusListener;
import com.calderex.ui.EditField;

import java.util.ArrayList;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Edit field component which value is bound to a column of a bean table.
 */
public class BeanTableEditField extends EditField
		implements StatusListener, NavigationListener, Editor, DocumentListener, DataChangeListener {

	// bound bean table
	private BeanTable beanTable;

	// name of the column to which this component is bound
	private String columnName;

	// set when reading the value from the bean table
	private boolean readingValue;

	/** list of editor listeners */
	private ArrayList editorListeners = new ArrayList();
	
	/** internal flag used to keep track of temporary enabled field */
	private boolean insertingRowId;
	
	// set while notifying the editor listeners
	private boolean sendingValueChanged;
	
	/** internal flag set if binded column is a row id */
	private boolean rowId;

	/**
	 * Adds an editor listener.
	 */
	public void addEditorListener(EditorListener l){
		editorListeners.add(l);
	}
	
	/**
	 * Removes an editor listener.
	 */
	public void removeEditorListener(EditorListener l){
		editorListeners.remove(l);
	}
	
	public void changedUpdate(DocumentEvent e){
	}

	public void removeUpdate(DocumentEvent e){
		// Text written by readValue fires document events too. readingValue keeps those from being
		// reported as user edits. changedUpdate stays empty because attribute changes do not alter
		// the text.
		if (!readingValue){
			fireValueChanged();
		}
	}

	public void insertUpdate(DocumentEvent e){
		if (!readingValue){
			fireValueChanged();
		}

	}
	
	/**
	 * Moves this listener from the old document to the new one, so edits are still reported after
	 * the document is replaced.
	 */
	public void setDocument(Document d){
		if (getDocument() != null){
			getDocument().removeDocumentListener(this);
		}
		super.setDocument(d);
		if (d != null){
			d.addDocumentListener(this);
		}
	}

	/**
	 * Fires a value changed event on the listeners, with sendingValueChanged set while doing so.
	 */
	private void fireValueChanged(){
		// While listeners run, readValue does nothing, so a table callback they cause cannot
		// overwrite the text being typed.
		sendingValueChanged = true;
		try {
			for (int i = 0; i < editorListeners.size(); i++){
				((EditorListener) editorListeners.get(i)).valueChanged(new EditorEvent(this));
			}
		} finally {
			sendingValueChanged = false;
		}
	}
	
	/**
	 * This method set the Bean-Table
	 */
	public void setBeanTable(BeanTable beanTable){
		// Detaches from the old table first, so a replaced table no longer drives this field.
		if (this.beanTable != null){
			this.beanTable.removeDataChangeListener(this);
			this.beanTable.removeNavigationListener(this);
			this.beanTable.removeStatusListener(this);
			this.beanTable.unregisterEditor(this);

		}
		if (beanTable != null){
			beanTable.addDataChangeListener(this);
			beanTable.addNavigationListener(this);
			beanTable.addStatusListener(this);
			beanTable.registerEditor(this);
		}
		this.beanTable = beanTable;
		initFromTable();
	}
	
	public BeanTable getBeanTable(){
		return beanTable;
	}
	
	public void setColumnName(String name){
		columnName = name;
		initFromTable();
	}
	
	public String getColumnName(){
		return columnName;
	}
	
	/**
	 * Reads the type of the bound column and initializes the component according to its type,
	 * then sets the component value to the value of the cell expressed by columnName and current row.
	 */
	private void initFromTable(){
		if (beanTable != null && columnName != null){
			Column col = beanTable.getColumn(columnName);
			if (col != null){
				rowId = col.isRowId();
				// Each Class is looked up once and cached in a static field. The test is by
				// identity, so a subclass of Date or of any other listed class matches no branch.
				if (col.getType() == (stringClass == null
						? (stringClass = loadClass("java.lang.String"))
						: stringClass
				)){
					// A column type that matches no branch leaves the field's previous type and
					// alignment unchanged.
					setType(0);
					setHorizontalAlignment(JTextField.LEFT);
				} else if (col.getType() == (integerClass == null
						? (integerClass = loadClass("java.lang.Integer"))
						: integerClass
				) || col.getType() == int.class){
					setType(1);
					setHorizontalAlignment(JTextField.RIGHT);
				} else if (col.getType() == (longClass == null
						? (longClass = loadClass("java.lang.Long"))
						: longClass
				) || col.getType() == long.class){
					setType(2);
					setHorizontalAlignment(JTextField.RIGHT);
				} else if (col.getType() == (bigDecimalClass == null
						? (bigDecimalClass = loadClass("java.math.BigDecimal"))
						: bigDecimalClass
				)){
					setType(3);
					setHorizontalAlignment(JTextField.RIGHT);
				} else if (col.getType() == (dateClass == null
						? (dateClass = loadClass("java.util.Date"))
						: dateClass
				)){
					setType(8);
					setHorizontalAlignment(JTextField.RIGHT);
				}
				// A value of -1 is skipped, leaving the field's current precision or scale.
				if (col.getPrecision() != -1){
					setPrecision(col.getPrecision());
				}
				if (col.getScale() != -1){
					setScale(col.getScale());
				}
				// The value is read last, after type, precision and scale have been applied.
				readValue();
			}
		}
	}
	
	/** Sets the component value to the value of the cell expressed by columnName and current row. */
	private void readValue(){
		if (sendingValueChanged){
			return;
		}
		readingValue = true;
		try {
			if (beanTable.isOpen() && beanTable.getSize() > 0){
				setValue(beanTable.getValue(columnName));
			} else {
				setValue(null);
			}
		} catch (BeanTableException e){
		} finally {
			readingValue = false;
		}
	}
	
	/**
	 * This method is invoked by the bean-table when its data changes.
	 */
	public void dataChanged(DataChangeEvent ev){
		readValue();
		// After a delete, a row id field is enabled and editable only if the table has become
		// empty.
		if (ev.getId() == DataChangeEvent.DELETED && rowId){
			setEnabled(beanTable.getSize() == 0);
			setEditable(beanTable.getSize() == 0);
		}

	}
	
	/**
	 * This method is invoked when status of the table changes.
	 */
	public void statusChanged(StatusEvent ev){
		switch (ev.getId()){
		case StatusEvent.OPEN : 
		case StatusEvent.CLOSED : 
		case StatusEvent.INSERTED :
		case StatusEvent.EDIT_CANCELED : 
		case StatusEvent.INSERT_CANCELED : readValue(); break;		
		case StatusEvent.COLUMNS_CHANGED : initFromTable();
		}
		// On open, a row id field can be edited only when the table has no rows.
		if (ev.getId() == StatusEvent.OPEN && rowId){
			setEnabled(beanTable.getSize() == 0);
			setEditable(beanTable.getSize() == 0);
		}
		// a row id field is temporarily editable while a row is being inserted
		if (ev.getId() == StatusEvent.INSERTED){
			if (rowId){
				insertingRowId = true;
				setEnabled(true);
				setEditable(true);
			}
		} else {
			if (insertingRowId){
				insertingRowId = false;
				setEnabled(beanTable.getSize() == 0);
				setEditable(beanTable.getSize() == 0);
			}				
		}
	}

	/**
	 * This method is invoked when the current row changes.  
	 */
	public void navigated(NavigationEvent ev){
		readValue();
	}
	
	/* Compiler-inserted methods to access Class objects of some classes */
    static Class loadClass(String className)
    {
        try
        {
        	return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
			throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Filled on first use by initFromTable and shared by all instances.
     */
    static Class stringClass;
    static Class integerClass;
    static Class longClass;
    static Class bigDecimalClass;
	static Class dateClass;
}
