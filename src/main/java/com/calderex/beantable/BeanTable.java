package com.calderex.beantable;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;

/**
 * A cursor over a list of beans. The beans come from a BeanProvider when the
 * table is opened; the columns are the properties of the bean class (read
 * through the getters and written through the setters) and the calculated
 * columns, whose values a CalcColumnHandler computes.
 * <p>
 * A row is changed by starting an edit (startEdit(), or an edit in one of the
 * registered Editors), or added by insert(). save() takes the values of the
 * editors that were changed and passes the bean to the BeanResolver, cancel()
 * drops the changes. Listeners are told about state changes (StatusEvent),
 * changed data (DataChangeEvent), a moved cursor (NavigationEvent) and errors
 * (ErrorEvent); an error is also thrown to the caller.
 */
public class BeanTable {

    private String beanClassName;
    private Class beanClass;

    /** property columns by name, and their getters and setters */
    private HashMap columns = new HashMap();
    private HashMap readMethods = new HashMap();
    private HashMap writeMethods = new HashMap();

    private Column[] calculatedColumns = new Column[0];
    private CalcColumnHandler calcColumnHandler;

    private BeanProvider provider;
    private BeanResolver resolver;
    private SortDescriptor sortDescriptor;

    private ArrayList rows = new ArrayList();
    private int currentRow;
    private int rowBeforeInsert;
    private boolean open;
    private boolean editing;
    private boolean inserting;
    private boolean editable = true;

    /** copy of the current bean that is changed while editing */
    private Object editBean;

    /** set while save() writes the values of the editors */
    private boolean applyingEditors;

    private ArrayList editors = new ArrayList();
    private ArrayList changedEditors = new ArrayList();
    private ArrayList appliedEditors = new ArrayList();

    private ArrayList statusListeners = new ArrayList();
    private ArrayList dataChangeListeners = new ArrayList();
    private ArrayList navigationListeners = new ArrayList();
    private ArrayList errorListeners = new ArrayList();

    private EditorListener editorListener = new EditorListener() {
        public void valueChanged(EditorEvent evt) {
            editorValueChanged((Editor) evt.getSource());
        }
    };

    /**
     * Sets the class of the beans; its properties become the columns.
     */
    public void setBeanClassName(String beanClassName) {
        try {
            beanClass = Class.forName(beanClassName);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("bean class not found: " + beanClassName);
        }
        this.beanClassName = beanClassName;
        createColumns();
        fireStatusChanged(new StatusEvent(this, StatusEvent.COLUMNS_CHANGED));
    }

    private void createColumns() {
        columns.clear();
        readMethods.clear();
        writeMethods.clear();
        PropertyDescriptor[] properties = getProperties(beanClass);
        for (int i = 0; i < properties.length; i++) {
            if (properties[i].getReadMethod() != null && properties[i].getPropertyType() != null) {
                String name = properties[i].getName();
                columns.put(name, createColumn(beanClass, name, properties[i].getPropertyType()));
                readMethods.put(name, properties[i].getReadMethod());
                if (properties[i].getWriteMethod() != null) {
                    writeMethods.put(name, properties[i].getWriteMethod());
                }
            }
        }
    }

    /**
     * Creates the column for a property of the bean class.
     */
    protected Column createColumn(Class beanClass, String name, Class type) {
        return new Column(type, name, -1, -1, false, false);
    }

    private static PropertyDescriptor[] getProperties(Class c) {
        try {
            BeanInfo info = Introspector.getBeanInfo(c);
            return info.getPropertyDescriptors();
        } catch (IntrospectionException e) {
            throw new IllegalArgumentException("cannot introspect " + c.getName());
        }
    }

    public void setCalculatedColumns(Column[] calculatedColumns) {
        this.calculatedColumns = calculatedColumns == null ? new Column[0] : calculatedColumns;
        fireStatusChanged(new StatusEvent(this, StatusEvent.COLUMNS_CHANGED));
    }

    public void setCalcColumnHandler(CalcColumnHandler calcColumnHandler) {
        this.calcColumnHandler = calcColumnHandler;
    }

    public void setProvider(BeanProvider provider) {
        this.provider = provider;
    }

    public void setResolver(BeanResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Returns the named column, or null if the table has no such column.
     */
    public Column getColumn(String name) {
        Column column = getCalculatedColumn(name);
        if (column == null) {
            column = (Column) columns.get(name);
        }
        return column;
    }

    private Column getCalculatedColumn(String name) {
        for (int i = 0; i < calculatedColumns.length; i++) {
            if (calculatedColumns[i].getName().equals(name)) {
                return calculatedColumns[i];
            }
        }
        return null;
    }

    /**
     * Gets the beans from the provider, sorts them and moves to the first one.
     */
    public void open() throws BeanTableException {
        if (open) {
            return;
        }
        Collection data = null;
        if (provider != null) {
            try {
                data = provider.provideData();
            } catch (BeanTableException e) {
                throw error(e);
            } catch (RuntimeException e) {
                throw error(new BeanTableException("error providing data", e));
            }
        }
        rows = data == null ? new ArrayList() : new ArrayList(data);
        sortRows();
        currentRow = 0;
        editing = false;
        inserting = false;
        editBean = null;
        changedEditors.clear();
        open = true;
        fireStatusChanged(new StatusEvent(this, StatusEvent.OPEN));
    }

    /**
     * Releases the beans; changes not saved are dropped.
     */
    public void close() {
        if (!open) {
            return;
        }
        open = false;
        editing = false;
        inserting = false;
        editBean = null;
        changedEditors.clear();
        rows = new ArrayList();
        currentRow = 0;
        fireStatusChanged(new StatusEvent(this, StatusEvent.CLOSED));
    }

    public boolean isOpen() {
        return open;
    }

    public int getSize() {
        return rows.size();
    }

    public int getCurrentRow() {
        return currentRow;
    }

    /**
     * Moves the cursor to the given row; an edit not saved is dropped.
     */
    public void setCurrentRow(int row) throws BeanTableException {
        if (editing || inserting) {
            cancel();
        }
        if (row < 0 || row >= rows.size()) {
            throw error(new BeanTableException("no row " + row));
        }
        currentRow = row;
        fireNavigationEvent();
    }

    /**
     * Returns the bean of the current row (while editing, the changed copy),
     * or null if the table is empty.
     */
    public Object getRow() {
        if (rows.size() == 0) {
            return null;
        }
        return getBean(currentRow);
    }

    private Object getBean(int row) {
        if (editing && row == currentRow) {
            return editBean;
        }
        return rows.get(row);
    }

    public Object getValue(String columnName) throws BeanTableException {
        return getValue(columnName, currentRow);
    }

    public Object getValue(String columnName, int row) throws BeanTableException {
        if (row < 0 || row >= rows.size()) {
            throw new BeanTableException("no row " + row);
        }
        if (getCalculatedColumn(columnName) != null) {
            if (calcColumnHandler == null) {
                return null;
            }
            return calcColumnHandler.calcValue(this, columnName, row);
        }
        Method getter = (Method) readMethods.get(columnName);
        if (getter == null) {
            throw new BeanTableException("no column " + columnName);
        }
        try {
            return getter.invoke(getBean(row), (Object[]) null);
        } catch (InvocationTargetException e) {
            throw new BeanTableException("error reading column " + columnName, e.getTargetException());
        } catch (Exception e) {
            throw new BeanTableException("error reading column " + columnName, e);
        }
    }

    /**
     * Sets a value in the current row; an edit is started if none is running.
     * The value of a calculated column goes to the CalcColumnHandler.
     */
    public void setValue(String columnName, Object value) throws BeanTableException {
        if (!editing && !inserting) {
            startEdit();
        }
        if (getCalculatedColumn(columnName) != null) {
            if (calcColumnHandler != null) {
                calcColumnHandler.setValue(this, columnName, value);
            }
            return;
        }
        Method setter = (Method) writeMethods.get(columnName);
        if (setter == null) {
            throw error(new BeanTableException("column cannot be set: " + columnName));
        }
        try {
            setter.invoke(getBean(currentRow), new Object[] {value});
        } catch (InvocationTargetException e) {
            throw error(new BeanTableException("error setting column " + columnName, e.getTargetException()));
        } catch (Exception e) {
            throw error(new BeanTableException("error setting column " + columnName, e));
        }
        if (!applyingEditors) {
            fireDataChanged(new DataChangeEvent(this, currentRow, columnName, -1));
        }
    }

    /**
     * Inserts a new bean after the given row and makes it the current one.
     * (Inserted after, a bound view keeps the selection of the given row
     * until it moves to the new row.)
     */
    public void insert(int row) throws BeanTableException {
        if (!open) {
            throw error(new BeanTableException("table not open"));
        }
        if (editing || inserting) {
            cancel();
        }
        Object bean;
        try {
            bean = beanClass.newInstance();
        } catch (Exception e) {
            throw error(new BeanTableException("cannot create a " + beanClassName, e));
        }
        row = Math.min(Math.max(row + 1, 0), rows.size());
        rows.add(row, bean);
        rowBeforeInsert = currentRow;
        currentRow = row;
        inserting = true;
        changedEditors.clear();
        fireStatusChanged(new StatusEvent(this, StatusEvent.INSERTED, row));
    }

    /**
     * Starts to edit the current row on a copy of its bean.
     */
    public void startEdit() throws BeanTableException {
        if (editing || inserting) {
            return;
        }
        if (!open || rows.size() == 0) {
            throw error(new BeanTableException("no row to edit"));
        }
        editBean = copyBean(rows.get(currentRow));
        editing = true;
        changedEditors.clear();
        fireStatusChanged(new StatusEvent(this, StatusEvent.EDITED, currentRow));
    }

    private Object copyBean(Object bean) throws BeanTableException {
        try {
            Object copy = bean.getClass().newInstance();
            PropertyDescriptor[] properties = getProperties(bean.getClass());
            for (int i = 0; i < properties.length; i++) {
                Method getter = properties[i].getReadMethod();
                Method setter = properties[i].getWriteMethod();
                if (getter != null && setter != null) {
                    setter.invoke(copy, new Object[] {getter.invoke(bean, (Object[]) null)});
                }
            }
            return copy;
        } catch (InvocationTargetException e) {
            throw error(new BeanTableException("cannot copy the row", e.getTargetException()));
        } catch (Exception e) {
            throw error(new BeanTableException("cannot copy the row", e));
        }
    }

    /**
     * Writes the values of the changed editors into the row and passes it to
     * the resolver: an inserted row to insertBean, an edited one to updateBean.
     */
    public void save() throws BeanTableException {
        if (!editing && !inserting) {
            return;
        }
        Object bean = getBean(currentRow);
        applyEditors();
        if (resolver != null) {
            try {
                if (inserting) {
                    resolver.insertBean(bean);
                } else {
                    resolver.updateBean(rows.get(currentRow), bean);
                }
            } catch (BeanTableException e) {
                throw error(e);
            } catch (RuntimeException e) {
                throw error(new BeanTableException("error saving the row", e));
            }
        }
        if (editing) {
            rows.set(currentRow, bean);
        }
        editing = false;
        inserting = false;
        editBean = null;
        changedEditors.clear();
        fireStatusChanged(new StatusEvent(this, StatusEvent.SAVED, currentRow));
        fireDataChanged(new DataChangeEvent(this, currentRow, null, -1));
    }

    /**
     * Writes the values of the changed editors in the order they were
     * registered. An editor changed meanwhile (by a CalcColumnHandler) is
     * written again.
     */
    private void applyEditors() throws BeanTableException {
        applyingEditors = true;
        appliedEditors.clear();
        try {
            boolean applied = true;
            while (applied) {
                applied = false;
                for (int i = 0; i < editors.size(); i++) {
                    Editor editor = (Editor) editors.get(i);
                    if (changedEditors.contains(editor) && !appliedEditors.contains(editor)
                            && getColumn(editor.getColumnName()) != null) {
                        appliedEditors.add(editor);
                        applied = true;
                        Object value;
                        try {
                            value = editor.getValue();
                        } catch (Exception e) {
                            throw error(new BeanTableException("invalid value for " + editor.getColumnName(), e));
                        }
                        setValue(editor.getColumnName(), value);
                    }
                }
            }
        } finally {
            applyingEditors = false;
        }
    }

    /**
     * Drops the changes of the current edit, or the inserted row.
     */
    public void cancel() throws BeanTableException {
        if (editing) {
            editing = false;
            editBean = null;
            changedEditors.clear();
            fireStatusChanged(new StatusEvent(this, StatusEvent.EDIT_CANCELED, currentRow));
        } else if (inserting) {
            int row = currentRow;
            inserting = false;
            changedEditors.clear();
            rows.remove(row);
            currentRow = Math.max(Math.min(rowBeforeInsert, rows.size() - 1), 0);
            fireStatusChanged(new StatusEvent(this, StatusEvent.INSERT_CANCELED, row));
            fireNavigationEvent();
        }
    }

    /**
     * Passes the current bean to the resolver's removeBean and removes its row.
     * An inserted row not yet saved is dropped.
     */
    public void delete() throws BeanTableException {
        if (inserting) {
            cancel();
            return;
        }
        if (editing) {
            cancel();
        }
        if (!open || rows.size() == 0) {
            throw error(new BeanTableException("no row to delete"));
        }
        int row = currentRow;
        if (resolver != null) {
            try {
                resolver.removeBean(rows.get(row));
            } catch (BeanTableException e) {
                throw error(e);
            } catch (RuntimeException e) {
                throw error(new BeanTableException("error deleting the row", e));
            }
        }
        rows.remove(row);
        if (currentRow >= rows.size() && currentRow > 0) {
            currentRow = rows.size() - 1;
        }
        fireDataChanged(new DataChangeEvent(this, row, null, DataChangeEvent.DELETED));
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean isInserting() {
        return inserting;
    }

    /**
     * Tells whether a change in a registered editor starts an edit.
     */
    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Sets the sort order; an open table is sorted at once, keeping its
     * current bean.
     */
    public void setSortDescriptor(SortDescriptor sortDescriptor) {
        this.sortDescriptor = sortDescriptor;
        if (open && !editing && !inserting && rows.size() > 0) {
            Object current = rows.get(currentRow);
            sortRows();
            currentRow = rows.indexOf(current);
            fireDataChanged(new DataChangeEvent(this, -1, null, -1));
            fireNavigationEvent();
        }
    }

    public SortDescriptor getSortDescriptor() {
        return sortDescriptor;
    }

    private void sortRows() {
        if (sortDescriptor == null || rows.size() < 2) {
            return;
        }
        final String[] sortColumns = sortDescriptor.getSortColumns();
        final boolean descending = sortDescriptor.isSortDescending();
        Object[][] keys = new Object[rows.size()][];
        for (int row = 0; row < keys.length; row++) {
            keys[row] = new Object[sortColumns.length + 1];
            keys[row][0] = rows.get(row);
            for (int i = 0; i < sortColumns.length; i++) {
                try {
                    keys[row][i + 1] = getValue(sortColumns[i], row);
                } catch (BeanTableException e) {
                }
            }
        }
        Arrays.sort(keys, new Comparator() {
            public int compare(Object o1, Object o2) {
                Object[] k1 = (Object[]) o1;
                Object[] k2 = (Object[]) o2;
                for (int i = 1; i < k1.length; i++) {
                    int result = compareValues(k1[i], k2[i]);
                    if (result != 0) {
                        return descending ? -result : result;
                    }
                }
                return 0;
            }
        });
        for (int row = 0; row < keys.length; row++) {
            rows.set(row, keys[row][0]);
        }
    }

    private static int compareValues(Object v1, Object v2) {
        if (v1 == null || v2 == null) {
            return v1 == null ? (v2 == null ? 0 : -1) : 1;
        }
        if (v1 instanceof Comparable && v1.getClass() == v2.getClass()) {
            return ((Comparable) v1).compareTo(v2);
        }
        return v1.toString().compareTo(v2.toString());
    }

    /**
     * Registers an editor: a change of its value starts an edit, and its value
     * is written into its column when the row is saved.
     */
    public void registerEditor(Editor editor) {
        if (!editors.contains(editor)) {
            editors.add(editor);
            editor.addEditorListener(editorListener);
        }
    }

    public void unregisterEditor(Editor editor) {
        editors.remove(editor);
        changedEditors.remove(editor);
        editor.removeEditorListener(editorListener);
    }

    private void editorValueChanged(Editor editor) {
        if (!open || rows.size() == 0 || getColumn(editor.getColumnName()) == null) {
            return;
        }
        if (!editing && !inserting) {
            if (!editable || hasValue(editor)) {
                return;
            }
            try {
                startEdit();
            } catch (BeanTableException e) {
                return;
            }
        }
        if (!changedEditors.contains(editor)) {
            changedEditors.add(editor);
        }
        if (applyingEditors) {
            appliedEditors.remove(editor);
        }
    }

    /** tells whether the editor shows the value its column holds */
    private boolean hasValue(Editor editor) {
        try {
            Object value = editor.getValue();
            Object columnValue = getValue(editor.getColumnName());
            return value == null ? columnValue == null : value.equals(columnValue);
        } catch (Exception e) {
            return false;
        }
    }

    public void addStatusListener(StatusListener l) {
        statusListeners.add(l);
    }

    public void removeStatusListener(StatusListener l) {
        statusListeners.remove(l);
    }

    public void addDataChangeListener(DataChangeListener l) {
        dataChangeListeners.add(l);
    }

    public void removeDataChangeListener(DataChangeListener l) {
        dataChangeListeners.remove(l);
    }

    public void addNavigationListener(NavigationListener l) {
        navigationListeners.add(l);
    }

    public void removeNavigationListener(NavigationListener l) {
        navigationListeners.remove(l);
    }

    public void addErrorListener(ErrorListener l) {
        errorListeners.add(l);
    }

    /**
     * Tells the navigation listeners that the current row has changed.
     */
    public void fireNavigationEvent() {
        Object[] listeners = navigationListeners.toArray();
        NavigationEvent evt = new NavigationEvent(this);
        for (int i = 0; i < listeners.length; i++) {
            ((NavigationListener) listeners[i]).navigated(evt);
        }
    }

    private void fireStatusChanged(StatusEvent evt) {
        Object[] listeners = statusListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            ((StatusListener) listeners[i]).statusChanged(evt);
        }
    }

    private void fireDataChanged(DataChangeEvent evt) {
        Object[] listeners = dataChangeListeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            ((DataChangeListener) listeners[i]).dataChanged(evt);
        }
    }

    /** tells the error listeners about the exception and returns it to be thrown */
    private BeanTableException error(BeanTableException e) {
        Object[] listeners = errorListeners.toArray();
        ErrorEvent evt = new ErrorEvent(this, e);
        for (int i = 0; i < listeners.length; i++) {
            ((ErrorListener) listeners[i]).error(evt);
        }
        return e;
    }
}
