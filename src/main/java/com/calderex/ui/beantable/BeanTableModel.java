package com.calderex.ui.beantable;

import com.calderex.beantable.BeanTable;
import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.DataChangeEvent;
import com.calderex.beantable.DataChangeListener;
import com.calderex.beantable.StatusEvent;
import com.calderex.beantable.StatusListener;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Read-Only TableModel which displays data of a BeanTable.
 */
public class BeanTableModel implements TableModel, StatusListener, DataChangeListener {
	
	/** list of model listeners */
	private ArrayList modelListeners = new ArrayList();
	
	/** bound bean table */
	private BeanTable beanTable;
	
	/** list of column names */
	private String[] columnNames;

	/**
	 * Creates a BeanTableModel associated with the given bean table, and which displays data for the 
	 * columns in the given list.
	 */
	public BeanTableModel(BeanTable t, String[] names){
		// The array is stored, not copied. Its order gives the model's column indexes, so later
		// changes to it change the columns.
		beanTable = t;
		columnNames = names;
	}

	/**
	 * This method is used to resgister a listener on the model that is notified each time a change to the data 
	 * model occurs. 
	 */
	public void addTableModelListener(TableModelListener l){
		modelListeners.add(l);
	}

	/**
	 * Remove TableModelListener from the model listeners.
	 */
	public void removeTableModelListener(TableModelListener l){
		modelListeners.remove(l);
	}

	/**
	 * Iterates by index, so a listener added during dispatch also receives this event.
	 */
	private void fireModelEvent(TableModelEvent ev){
		for (int i = 0; i < modelListeners.size(); i++){
			((TableModelListener) modelListeners.get(i)).tableChanged(ev);
		}
	}

	/**
	 * Does nothing. isCellEditable always returns false, so edits never reach the table through
	 * this model.
	 */
	public void setValueAt(Object value, int row, int col){
	}

	/**
	 * Returns the value for the cell at columnIndex and rowIndex.
	 * This is done getting from the BeanTable the value of the column named by columnIndex at rowIndex.
	 */
	public Object getValueAt(int rowIndex, int columnIndex){
		try {
			// A BeanTableException gives null, which the view shows as an empty cell. An index
			// outside names throws ArrayIndexOutOfBoundsException.
			return beanTable.getValue(columnNames[columnIndex], rowIndex);
		} catch (BeanTableException e){}
		return null;
	}

	public boolean isCellEditable(int row, int col){
		return false;
	}

	/**
	 * Return the class type of the column expressed by columnIndex. 
	 */
	public Class getColumnClass(int columnIndex){
		return beanTable.getColumn(columnNames[columnIndex]).getType();
	}

	/** 
	 * Returns the name of the column expressed by columnIndex, for example "FirstName"
	 */
	public String getColumnName(int columnIndex){
		return columnNames[columnIndex];
	}

	public int getColumnCount(){
		return columnNames.length;
	}

	/**
	 * Returns the number of rows in the Bean-Table.
	 */
	public int getRowCount(){
		return beanTable.getSize();
	}

	/**
	 * This method is invoked by the bean-table when its data change.
	 */
	public void dataChanged(DataChangeEvent ev){
		// A delete is reported for its single row. Any other change with row -1 refreshes the
		// whole table; otherwise only that row is updated.
		if (ev.getId() == DataChangeEvent.DELETED){
			fireModelEvent(new TableModelEvent(this, ev.getRow(), ev.getRow(), TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
		} else {
			if (ev.getRow() == -1){
				fireModelEvent(new TableModelEvent(this));
			} else {
				fireModelEvent(new TableModelEvent(this, ev.getRow()));
			}
		}
	}

	/**
	 * This method is invoked by the bean-table when its status changes.
	 */
	public void statusChanged(StatusEvent ev){
		// Open and close replace all rows, so the whole table is refreshed. A canceled insert
		// removes the pending row, so it is reported as a delete of that row.
		switch (ev.getId()){
		case StatusEvent.OPEN :
		case StatusEvent.CLOSED : fireModelEvent(new TableModelEvent(this)); break;
		case StatusEvent.INSERTED : fireModelEvent(new TableModelEvent(this, ev.getRow(), ev.getRow(), TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT)); break;
		case StatusEvent.EDIT_CANCELED :
		case StatusEvent.SAVED : fireModelEvent(new TableModelEvent(this, ev.getRow())); break;
		case StatusEvent.INSERT_CANCELED : fireModelEvent(new TableModelEvent(this, ev.getRow(), ev.getRow(), TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE)); break;
		}
	}

}
