/*
 * Binds a password field to one column of a BeanTable. It shows the current row's value and tells
 * its editor listeners about every text insert or removal. The table's status, navigation and
 * data-change events reload the text through readValue. Two flags stop a feedback loop:
 * readingValue mutes edit events while the table's value is being written into the field, and
 * sendingValueChanged stops reloads while listeners are being told about an edit. For a row-id
 * column the field can only be edited when the table is empty or while a row is being inserted.
 */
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

import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class BeanTablePasswordEditField extends JPasswordField implements StatusListener, NavigationListener, Editor, DocumentListener, DataChangeListener {

    private BeanTable beanTable;

    private String columnName;

    /**
     * True while readValue calls setText, so the document events that call raises are not reported
     * to editor listeners as user edits.
     */
    private boolean readingValue;

    private ArrayList editorListeners = new ArrayList();

    /**
     * Set when an INSERTED status arrives for a row-id column; the next status of any other kind
     * clears it and resets enablement from the table size.
     */
    private boolean insertingRowId;

    /**
     * True while listeners run, so table events they cause do not overwrite the text being typed.
     */
    private boolean sendingValueChanged;

    /**
     * Taken from Column.isRowId in initFromTable; false until a matching column is found.
     */
    private boolean rowId;

    public void addEditorListener(EditorListener listener) {
        editorListeners.add(listener);
    }

    public void removeEditorListener(EditorListener listener) {
        editorListeners.remove(listener);
    }

    /**
     * Attribute changes leave the text as it is, so nothing is reported.
     */
    public void changedUpdate(DocumentEvent evt) {
    }

    public void removeUpdate(DocumentEvent evt) {
        if (!readingValue) {
            fireValueChanged();
        }
    }

    public void insertUpdate(DocumentEvent evt) {
        if (!readingValue) {
            fireValueChanged();
        }
    }

    /**
     * Moves this listener from the old document to the new one, so edits keep being reported after
     * the document is replaced.
     */
    public void setDocument(Document doc) {
        if (getDocument() != null) {
            getDocument().removeDocumentListener(this);
        }
        super.setDocument(doc);
        if (doc != null) {
            doc.addDocumentListener(this);
        }
    }

    /**
     * Each listener gets a fresh EditorEvent; finally clears the flag even if a listener throws.
     */
    private void fireValueChanged() {
        sendingValueChanged = true;
        try {
            for (int i = 0; i < editorListeners.size(); i++) {
                ((EditorListener) editorListeners.get(i)).valueChanged(new EditorEvent(this));
            }
        } finally {
            sendingValueChanged = false;
        }
    }

    /**
     * Detaches every listener from the previous table before attaching to the new one, then loads
     * the new table's current value.
     */
    public void setBeanTable(BeanTable b) {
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
        initFromTable();
    }

    public BeanTable getBeanTable() {
        return beanTable;
    }

    public void setColumnName(String s) {
        columnName = s;
        initFromTable();
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * Does nothing until both the table and the column name are set and the column exists, so
     * setBeanTable and setColumnName may be called in either order.
     */
    private void initFromTable() {
        if (beanTable != null && columnName != null) {
            Column column = beanTable.getColumn(columnName);
            if (column != null) {
                rowId = column.isRowId();
                readValue();
            }
        }
    }

    /**
     * A closed or empty table clears the text. A BeanTableException leaves the text unchanged. The
     * cast means the column's values must be Strings.
     */
    private void readValue() {
        if (!sendingValueChanged) {
            readingValue = true;
            try {
                if (beanTable.isOpen() && beanTable.getSize() > 0) {
                    setText((String) beanTable.getValue(columnName));
                } else {
                    setText(null);
                }
            } catch (BeanTableException bte) {
                // ignore
            } finally {
                readingValue = false;
            }
        }
    }

    public Object getValue() {
        return getText();
    }

    public void dataChanged(DataChangeEvent evt) {
        readValue();
        // After a delete on a row-id column the field becomes editable only if no rows are left;
        // with 2 rows left it stays disabled.
        if (evt.getId() == DataChangeEvent.DELETED && rowId) {
            setEnabled(beanTable.getSize() == 0);
            setEditable(beanTable.getSize() == 0);
        }

    }

    public void statusChanged(StatusEvent evt) {
        switch (evt.getId()) {
            case StatusEvent.OPEN:
            case StatusEvent.CLOSED:
            case StatusEvent.INSERTED:
            case StatusEvent.EDIT_CANCELED:
            case StatusEvent.INSERT_CANCELED:
                readValue();
                break;
            // The column list may have changed, so the column is looked up again and rowId
            // refreshed.
            case StatusEvent.COLUMNS_CHANGED:
                initFromTable();
                break;
        }

        if (evt.getId() == StatusEvent.OPEN && rowId) {
            setEnabled(beanTable.getSize() == 0);
            setEditable(beanTable.getSize() == 0);
        }

        // Example: INSERTED enables the field; a following INSERT_CANCELED with 3 rows reloads the
        // value, clears the flag and disables the field again.
        if (evt.getId() == StatusEvent.INSERTED) {
            if (rowId) {
                insertingRowId = true;
                setEnabled(true);
                setEditable(true);
            }
        } else {
            if (insertingRowId) {
                insertingRowId = false;
                setEnabled(beanTable.getSize() == 0);
                setEditable(beanTable.getSize() == 0);
            }
        }
    }

    public void navigated(NavigationEvent evt) {
        readValue();
    }

}
