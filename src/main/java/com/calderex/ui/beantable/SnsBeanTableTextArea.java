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

import java.util.ArrayList;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * A GUI component where you can edit a value from a BeanTable, that is more than
 * one line. The 'read only' state of a text field is determined by the <code>BeanTable</code> 
 * that it is connected to, including the table ID columns.
 *
 */
public class SnsBeanTableTextArea extends SnsTextAreaField
implements StatusListener, NavigationListener, Editor, DocumentListener, DataChangeListener {
  
  /** underlying bean table */
  private BeanTable beanTable;
  
  /** underlying table's column name */
  private String columnName;
  
  /** used to flag reading of value */
  private boolean readingValue;
  
  // Receivers of value changes
  private ArrayList editorListeners = new ArrayList();

  /** used to change ID column if required */
  private boolean insertingRowId;
 
  /** used to flag value changing in bean table */
  private boolean sendingValueChanged;
   
  /** used to lock ID column after first row inserted */
  private boolean rowId;

  /**
   * Add a listener for value changes.
   * 
   * @param l Listener to add.
   */
  public void addEditorListener(EditorListener l) {
    // The same listener can be added more than once and is then notified once per addition.
    editorListeners.add(l);
  }
  
  /**
   * Remove a listener for value changes.
   * 
   * @param l Listener to remove.
   */
  public void removeEditorListener(EditorListener l) {
    editorListeners.remove(l);
  }
  
  /**
   * Interface declarations for DocumentListener.
   * 
   * @param e not interesting event
   */
  public void changedUpdate(DocumentEvent e) {
    // ignored
  }
  
  /**
   * Interface declarations for DocumentListener.
   * 
   * @param e document event
   */
  public void removeUpdate(DocumentEvent e) {
    // ignore event when reading value
    if (readingValue == false) {
      // Not sent while readValue fills the text, so loading a value from the table is not reported
      // back as an edit.
      fireValueChanged();
    }
  }
  
  /**
   * Interface declarations for DocumentListener.
   * 
   * @param e document event
   */
  public void insertUpdate(DocumentEvent e) {
    // ignore event when reading value
    if (readingValue == false) {
      fireValueChanged();
    }
  }
  
  /** 
   * In addition to the default functionality of the parent class, eventlisteners for the document
   * are removed and added. 
   */
  public void setDocument(Document d) {
    // Moves this listener from the old document to the new one, so edits are reported only for the
    // document currently shown.
    if (getDocument() != null) {
      getDocument().removeDocumentListener(this);
    }

    super.setDocument(d);
    
    if (d != null) {
      d.addDocumentListener(this);
    }
  }

  /** send event for a value change */
  private void fireValueChanged() {
    // While listeners run, readValue is skipped. A listener writing the value into the table would
    // otherwise trigger a re-read that overwrites the text being typed. The finally block clears
    // the flag even if a listener throws.
    sendingValueChanged = true;
    try {
      for (int i=0; i<editorListeners.size(); i++) {
        ((EditorListener) editorListeners.get(i)).valueChanged(new EditorEvent(this));
      }
    } finally {
      sendingValueChanged = false;
    }
  }

  /**
   * Set BeanTable to use.
   * 
   * @param b BeanTable to use.
   */
  public void setBeanTable(BeanTable b) {
    // Detaches from the previous table first. Passing the same table again therefore leaves
    // exactly one registration.
    if (beanTable != null) {
      beanTable.removeDataChangeListener(this);
      beanTable.removeNavigationListener(this);
      beanTable.removeStatusListener(this);
      beanTable.unregisterEditor(this);
    }
    if (b != null) {
      b.addDataChangeListener(this);
      b.addNavigationListener(this);
      b.addStatusListener(this);
      b.registerEditor(this);
    }
    beanTable = b;
    // Re-reads column settings and value for the new table; a null table leaves the field as it
    // is.
    initFromTable();
  }
  
  /**
   * Get the used BeanTable.
   * 
   * @return BeanTable in use.
   */
  public BeanTable getBeanTable() {
    return beanTable;
  }
  
  /**
   * Set the column's name to display values from.
   * 
   * @param s  Column's name.
   */
  public void setColumnName(String s) {
    columnName = s;
    initFromTable();          
  }
  
  /**
   * Get the name of the displayed column.
   * 
   * @return Column's name.
   */
  public String getColumnName() {
    return columnName;
  }
  
  /** Retrieve settings from bean table */
  private void initFromTable() {
    Column column;

    // check for valid settings
    if (beanTable != null && columnName != null) {
      column = beanTable.getColumn(columnName);
      if (column != null) {
        rowId = column.isRowId();
        // map the column's type to the field type
        if (column.getType() == String.class) {
          // Column types not listed here leave the field type unchanged.
          setType(0);
        } else if (column.getType() == Integer.class || column.getType() == int.class) {
          setType(1);
        } else if (column.getType() == Long.class || column.getType() == long.class) {
          setType(2);
        } else if (column.getType() == java.math.BigDecimal.class) {
          setType(3);
        } else if (column.getType() == java.util.Date.class) {
          setType(8);
        }
        // -1 means the column gives no precision or scale, and the field keeps its own.
        if (column.getPrecision() != -1) {
          setPrecision(column.getPrecision());
        }
        if (column.getScale() != -1) {
          setScale(column.getScale());
        }
          
        readValue();
      }
    }
  }
  
  /** Read value from assigned BeanTable. */
  private void readValue() {
    if (sendingValueChanged == false) {
      readingValue = true;
      try {
        if (beanTable.isOpen() && beanTable.getSize() > 0) { 
          try {
            // A null column value raises NullPointerException on toString and is shown as an empty
            // field.
            setText(beanTable.getValue(columnName).toString());
          } catch (NullPointerException npe) {
            setText(null);
          }
        } else {
          setText(null);
        }
      } catch (BeanTableException e) {
        
      } finally {
        readingValue = false;
      }
    }
  }

  /**
   * Callback routine for data changed in the bean table.
   * For a primary key, prevent editing after the first row is inserted.
   * 
   * @param e Data change event received.
   */
  public void dataChanged(DataChangeEvent e) {
    readValue();
    // For a row ID column, only an empty table leaves the field enabled and editable after a
    // delete.
    if(e.getId() == DataChangeEvent.DELETED && rowId == true) {
      setEnabled(beanTable.getSize() == 0);
      setEditable(beanTable.getSize() == 0);
    }
  }

  /**
   * Callback routine for status changed in the bean table.
   * 
   * @param e Status change event received.
   */
  public void statusChanged(StatusEvent e) {
    switch (e.getId()) {
      case StatusEvent.OPEN:
      case StatusEvent.CLOSED:
      case StatusEvent.INSERTED:
      case StatusEvent.EDIT_CANCELED:
      case StatusEvent.INSERT_CANCELED:
        readValue();
        break;
      case StatusEvent.COLUMNS_CHANGED:     // refresh column settings
        initFromTable();
        break;
    }
    // When the table opens, a row ID column is editable only if it has no rows yet.
    if(e.getId() == StatusEvent.OPEN && rowId) {
      setEnabled(beanTable.getSize() == 0);
      setEditable(beanTable.getSize() == 0);
    }
    /*
    if inserting a row, enable current Rowid fields.
    */
    if(e.getId() == StatusEvent.INSERTED) {
      // A newly inserted row needs its ID entered, so the ID field is unlocked for it.
      if(rowId) {
        insertingRowId = true;
        setEnabled( true);
        setEditable( true);
      }
    } else {
      // Any later status event ends that insert and relocks the ID field unless the table is
      // empty.
      if(insertingRowId) {
        // component was enabled for a new table record, reset it now
        insertingRowId = false;
        setEnabled(beanTable.getSize() == 0);
        setEditable(beanTable.getSize() == 0);
      }
    }
  } 

  /** Callback routine for navigation in the bean table.
   * 
   * @param e Navigation event.
   */
  public void navigated(NavigationEvent e) {
    readValue();
  }
}
