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
 * A JComboBox that displays a column value from a bean table.
 * 
 * <p>The state of the <code>BeanTableComboBox</code> is determined by the
 * state of the underlying column. If the current item in the 
 * <code>BeanTableComboBox</code> is changed by the user, 
 * the registered editor listeners are notified.
 * 
 *
 */
public class BeanTableComboBox extends JComboBox 
implements StatusListener, NavigationListener, Editor, ActionListener, DataChangeListener {

  /** preferred size of the combo box */
  private Dimension preferredSize = null;
   
  /** underlying bean table */
  private BeanTable beanTable;
  
  /** underlying table's column name */
  private String columnName;
  
  /** used to flag reading of value */
  public boolean readingValue;
  
  /** Receivers of value changes */
  private ArrayList editorListeners = new ArrayList();

  /** used to flag value changing in bean table */
  public boolean sendingValueChanged;

  /** Creates a new BeanTable ComboBox. */
  public BeanTableComboBox() {
    // Registers itself so that a selection the user makes reaches the editor listeners through
    // actionPerformed.
    addActionListener(this);
  }
  
  /**
   * Add a listener for value changes.
   * 
   * @param l Listener to add.
   */
  public void addEditorListener(EditorListener l) {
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
   * Interface declaration for ActionListener.
   * 
   * @param event Action event.
   */
  public void actionPerformed(ActionEvent event) {
    // skip action event when reading value
    if (readingValue == false) {
      // setSelectedItem in readValue also fires an action event. The readingValue flag keeps a
      // value loaded from the table from being reported back as a user edit.
      fireValueChanged();
    }
  }

  /** gets current preferred size */
  public Dimension getPreferredSize(){
    Dimension s = super.getPreferredSize();
    Dimension r = new Dimension();

    // A stored dimension of -1 keeps the super class's value for that dimension only. For example,
    // (120, -1) gives width 120 and the default height. A null size keeps both defaults.
    if (preferredSize != null && preferredSize.height !=-1) {

      // user defined preferred height
      r.height = preferredSize.height;
    } else {

      // use height proposed by super class
      r.height = s.height;
    }

    if (preferredSize != null && preferredSize.width !=-1) {

      // user defined preferred width
      r.width = preferredSize.width;
    } else {

      // use width proposed by super class
      r.width = s.width;
    }

    return r;
  }

  /** sets current preferred size */
  public void setPreferredSize(Dimension p) {
    Dimension oldValue = preferredSize;
    preferredSize = p;
    firePropertyChange("preferredSize", oldValue, p);
  }

  /** send event for a value change */
  private void fireValueChanged() {
    // The flag stays set while listeners run, so a table callback they trigger does not call
    // readValue and overwrite the item being edited. The finally block clears it even if a
    // listener throws.
    sendingValueChanged = true;
    try {
      for (int i=0; i<editorListeners.size(); i++) {
        ((EditorListener) editorListeners.get(i)).valueChanged(new EditorEvent(this));
      }
    } finally {
      sendingValueChanged = false;
    }
  }

  /** Set Beantable to use. */
  public void setBeanTable(BeanTable b) {
    // Detaches from the old table before attaching to the new one, so events from a replaced table
    // no longer update this box. Passing null only detaches.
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
    // Runs after the field is assigned because initFromTable reads beanTable.
    initFromTable();
  }

  /** gets assigned BeanTable */
  public BeanTable getBeanTable() {
    return beanTable;
  }

  /** Set the columns name. */
  public void setColumnName(String s) {
    columnName = s;
    initFromTable();
  }

  /** Get the column name of displayed value. */
  public String getColumnName() {
    return columnName;
  }
  
  /**
   * Return the current item in the BeanTable ComboBox.
   * 
   * @return Current item.
   */
  public Object getValue() {
    return getSelectedItem();
  }
  
  /** Retrieve settings from bean table */
  private void initFromTable() {
    // Nothing is read until the table and the column name are both set and the column exists, so
    // the two setters may be called in either order.
    if (beanTable != null && columnName != null && beanTable.getColumn(columnName) != null) {
      readValue();
    }
  }
  
  /** Read value from assigned BeanTable. */
  private void readValue() {
    if (sendingValueChanged == false) {
      readingValue = true;
      try {
        // A closed or empty table clears the selection instead of asking for a row that does not
        // exist.
        if (beanTable.isOpen() && beanTable.getSize() > 0) {
            setSelectedItem(beanTable.getValue(columnName));
        } else {
            setSelectedItem(null);
        }
      } catch (BeanTableException e) {
        
      } finally {
        readingValue = false;
      }
    }
  }

  /**
   * Callback routine for data changed in the bean table.
   * 
   * @param e Data change event received.
   */
  public void dataChanged(DataChangeEvent e) {
    readValue();
  }

  /**
   * Callback routine for status changed in the bean table.
   * 
   * @param e Status change event received.
   */
  public void statusChanged(StatusEvent e) {
    // Status ids not listed here are ignored.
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
  }

  /** 
   * Callback routine for navigation in the bean table.
   * 
   * @param e Navigation event.
   */
  public void navigated(NavigationEvent e) {
    readValue();
  }
}
