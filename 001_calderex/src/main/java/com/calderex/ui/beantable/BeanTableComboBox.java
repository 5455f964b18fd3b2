package com.calderex.ui.beantable;

import com.calderex.beantable.BeanTable;
import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.DataChangeEvent;
import com.calderex.beantable.DataChangeListener;
import com.calderex.beantable.Editor;
import com.calderex.beantable.EditorEvent;
import com.calderex.beantable.EditorListener;
import com.calderex.beantable.NavigationEvent;
import com.calderex.beantable.NavigationListener;
import com.calderex.beantable.StatusEvent;
import com.calderex.beantable.StatusListener;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;

/**
 * Combo box component which value is bound to a column of a table.
 */
public class BeanTableComboBox extends JComboBox
		implements StatusListener, NavigationListener, Editor, ActionListener, DataChangeListener {
	
	/**
	 * Null means the superclass size is used; a width or height of -1 falls back to the superclass
	 * for that dimension only.
	 */
	private Dimension preferredSize = null;
	
	// bound bean table
	private BeanTable beanTable;

	// name of the column to which this component is bound
	private String columnName;

	// set when reading data from the bean-table
	private boolean readingValue;

	/** list of editor listeners */
	private ArrayList editorListeners = new ArrayList();
	
	// set while notifying the editor listeners
	private boolean sendingValueChanged;

	/**
	 * Constructor for a default BeanTableComboBox.
	 */
	public BeanTableComboBox(){
		// The box listens to its own selection so that user choices reach the editor listeners.
		addActionListener(this);
	}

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
	
	public void actionPerformed(ActionEvent e){
		// Selections made by readValue come from the table, so they are not reported back as
		// edits.
		if (!readingValue){
			fireValueChanged();
		}
	}
	
	public Dimension getPreferredSize(){
		Dimension superDim = super.getPreferredSize();
		Dimension dim = new Dimension(); 
		if (preferredSize == null || preferredSize.height == -1){
			dim.height = superDim.height;
		} else {
			dim.height = preferredSize.height;
		}
		if (preferredSize == null || preferredSize.width == -1){
			dim.width = superDim.width;
		} else {
			dim.width = preferredSize.width;
		}
		return dim;
	}
	
	public void setPreferredSize(Dimension dim){
		Dimension old = preferredSize;
		preferredSize = dim;
		firePropertyChange("preferredSize", old, dim);
	}
	
	/**
	 * Fires a value changed event on the listeners, with sendingValueChanged set while doing so.
	 */
	private void fireValueChanged(){
		// While this is set, readValue returns at once, so a listener that writes the value to the
		// table does not reset the selection mid-notification.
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
		// Detach from the previous table first, so it no longer drives this box.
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
		// Does nothing until a column name is set that exists in the table.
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
	 * Method to get the content of BeanTableComboBox
	 */
	public Object getValue(){
		return getSelectedItem();
	}
	
	/**
	 * Set the component value to the value of the cell expressed by the columnName and current row.
	 */
	private void initFromTable(){
		if (beanTable != null && columnName != null){
			if (beanTable.getColumn(columnName) != null){
				readValue();
			}
		}
	}
	
	/** Sets the component value to the value of the cell expressed by the columnName and current row. */
	private void readValue(){
		if (sendingValueChanged){
			return;
		}
		readingValue = true;
		try {
			// A closed or empty table shows no selection.
			if (beanTable.isOpen() && beanTable.getSize() > 0){
				setSelectedItem(beanTable.getValue(columnName));
			} else {
				setSelectedItem(null);
			}
		} catch (BeanTableException e){
		} finally {
			// On a BeanTableException the selection is left as it was; the flag is cleared either
			// way.
			readingValue = false;
		}
	}
	
	/**
	 * This method is invoked by the bean-table when its data changes.
	 */
	public void dataChanged(DataChangeEvent ev){
		readValue();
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
		// The column set changed, so the column's existence is checked again before reading.
		case StatusEvent.COLUMNS_CHANGED : initFromTable();
		}
	}

	/**
	 * This method is invoked when the current row changes.  
	 */
	public void navigated(NavigationEvent ev){
		readValue();
	}
}
