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

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;

/**
 * CheckBox used to display data of a beantable column, and update it.
 */
public class BeanTableCheckBox extends JCheckBox implements StatusListener, NavigationListener, Editor, ActionListener, DataChangeListener {
	
	/** bound table */
	private BeanTable beanTable;
	
	/** bound column name */
	private String columnName;
		
	/** list of editor listeners */
	private ArrayList editorListeners = new ArrayList();
	
	/** set when sending value changed */
	private boolean sendingValueChanged;

	/**
	 * Creates a default BeanTableCheckBox.
	 */
	public BeanTableCheckBox(){
		// setSelected() fires no action event, so only user clicks reach the editor listeners.
		addActionListener(this);
	}

	/**
	 * This method is invoked whenever the check box is changed by user action.
	 */
	public void actionPerformed(ActionEvent ae){
		fireValueChanged();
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
	
	/**
	 * Fires a value changed event on the listeners.
	 */
	private void fireValueChanged(){
		// While listeners store the new state, readValue() ignores table notifications. Otherwise
		// the box could be reset to the old value.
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
	 * Sets the bound bean table.
	 */
	public void setBeanTable(BeanTable t){
		// The box leaves the old table before joining the new one, so it is never bound to both.
		if (beanTable != null){
			beanTable.removeDataChangeListener(this);
			beanTable.removeNavigationListener(this);
			beanTable.removeStatusListener(this);
			beanTable.unregisterEditor(this);
		}
		if (t != null){
			t.addDataChangeListener(this);
			t.addNavigationListener(this);
			t.addStatusListener(this);
			t.registerEditor(this);
		}
		beanTable = t;
		initFromTable();
	}
	
	/**
	 * Returns the bound beantable.
	 */
	public BeanTable getBeanTable(){
		return beanTable;
	}
	
	/**
	 * Sets the bound column name.
	 */
	public void setColumnName(String s){
		columnName = s;
		initFromTable();
	}
	
	/**
	 * Returns the bound column name.
	 */
	public String getColumnName(){
		return columnName;
	}
	
	/**
	 * Initializes the component from the current state of the bound beantable and column name.
	 */
	private void initFromTable(){
		if (beanTable != null && columnName != null){
			// An unknown column leaves the box unchanged.
			if (beanTable.getColumn(columnName) != null){
				readValue();
			}
		}
	}
	
	/**
	 * Reads the value from the current row of the bound beantable.
	 */
	private void readValue(){
		if (sendingValueChanged){
			return;
		}
		try {
			// A closed or empty table, or a null value, shows unchecked. A BeanTableException
			// leaves the box unchanged.
			if (beanTable.isOpen() && beanTable.getSize() > 0){
				// The column must hold Boolean values, or the cast throws.
				Boolean b = (Boolean) beanTable.getValue(columnName);
				setSelected(b != null && b.booleanValue());
			} else {
				setSelected(false);
			}
		} catch (BeanTableException e){}
	}
	
	/**
	 * This method is invoked by the bean-table when its data changes.
	 */
	public void dataChanged(DataChangeEvent ev){
		readValue();
	}
	
	/**
	 * This method is invoked by the bean-table when its status changes.
	 */
	public void statusChanged(StatusEvent ev){
		switch (ev.getId()){
		case StatusEvent.OPEN : 
		case StatusEvent.CLOSED :
		case StatusEvent.INSERTED :
		case StatusEvent.EDIT_CANCELED : 
		case StatusEvent.INSERT_CANCELED : readValue(); break;		
		// The column may have gone or come back, so its existence is checked again.
		case StatusEvent.COLUMNS_CHANGED : initFromTable();
		}
	}
	
	/**
	 * This method is invoked by the bean-table when the current row is changed.
	 */
	public void navigated(NavigationEvent ev){
		readValue();
	}
	
	public Object getValue(){
		// The value comes from the box, not from the table.
		return new Boolean(isSelected());
	}
}
