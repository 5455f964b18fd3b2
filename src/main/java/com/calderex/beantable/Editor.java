package com.calderex.beantable;

/**
 * Interface to allow you to create your own editors for table cells.
 *
 * @see EditorEvent
 * @see EditorListener
 * @see BeanField
 */
public interface Editor {
    public void addEditorListener(EditorListener el);

    public void removeEditorListener(EditorListener el);

    /**
     * Declared to throw any Exception, so callers must handle failure when reading the value.
     */
    public Object getValue() throws Exception;

    public String getColumnName();
}
