/*
 * Shows chosen columns of a BeanTable in a JTable through a BeanTableModel and keeps the selected
 * row and the table's current row in step in both directions. Navigation and data or status events
 * move the selection to the current row. A user selection moves the current row, cancelling any
 * pending edit or insert first. Columns are built from columnNames and captions, sized in
 * character units and drawn by a per-cell renderer that picks a check box for Booleans and
 * formatted text for everything else. A header click sorts by that column and toggles the
 * direction on repeated clicks. The changingSelection flag stops programmatic selection from being
 * sent back to the table.
 */
package com.calderex.ui.beantable;

import com.calderex.beantable.BeanTable;
import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.DataChangeEvent;
import com.calderex.beantable.DataChangeListener;
import com.calderex.beantable.NavigationEvent;
import com.calderex.beantable.NavigationListener;
import com.calderex.beantable.SortDescriptor;
import com.calderex.beantable.StatusEvent;
import com.calderex.beantable.StatusListener;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class BeanTableView extends JTable implements StatusListener, NavigationListener, ListSelectionListener, DataChangeListener {

    private BeanTable beanTable;

    private String[] columnNames;

    private String[] captions;

    private BeanTableModel model;

    /**
     * True while updateSelection sets the selection, so valueChanged does not push that change
     * back into the table as a user move.
     */
    private boolean changingSelection;

    /**
     * Indexed by model column; a null or blank entry means the default number or date format.
     */
    private String[] formatPatterns;

    /**
     * Widths in character counts, turned into pixels as a multiple of the width of 'm'; entries of
     * zero or less keep the column's default width.
     */
    private int[] columnWidths;

    private boolean sortOnHeaderClick = true;

    public BeanTableView() {
        super();
        // Columns come from createColumns with captions and renderers, so building them
        // automatically from the model would replace them.
        setAutoCreateColumnsFromModel(false);
        setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        setRowSelectionAllowed(true);
        getTableHeader().setReorderingAllowed(false);
        getTableHeader().setResizingAllowed(false);
        getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                headerClick(evt);
            }
        });
    }

    /**
     * Ignored while the table is editing or inserting. Example: sorted ascending on just "name",
     * clicking "name" sorts descending; clicking "age" sorts ascending on "age" alone, replacing
     * any multi-column sort.
     */
    final void headerClick(MouseEvent evt) {
        if (sortOnHeaderClick && beanTable != null && beanTable.isOpen() && !beanTable.isEditing() && !beanTable.isInserting()) {
            int columnIndex = getTableHeader().columnAtPoint(evt.getPoint());
            if (columnIndex != -1) {
                // The view index is converted to the model index before the name is looked up, so
                // the right column is found even if the two differ.
                String columnName = model.getColumnName(convertColumnIndexToModel(columnIndex));
                String[] sortColumns = null;
                if (beanTable.getSortDescriptor() != null) {
                    sortColumns = beanTable.getSortDescriptor().getSortColumns();
                }
                if (sortColumns != null && sortColumns.length == 1 && sortColumns[0].equals(columnName)) {
                    beanTable.setSortDescriptor(new SortDescriptor(sortColumns, !beanTable.getSortDescriptor().isSortDescending()));
                } else {
                    beanTable.setSortDescriptor(new SortDescriptor(new String[]{columnName}, false));
                }
            }
        }
    }

    public void setColumnWidths(int[] columnWidths) {
        this.columnWidths = columnWidths;
        updateColumnSizes();
    }

    public int[] getColumnWidths() {
        return columnWidths;
    }

    public void setSortOnHeaderClick(boolean sortOnHeaderClick) {
        this.sortOnHeaderClick = sortOnHeaderClick;
    }

    public boolean isSortOnHeaderClick() {
        return sortOnHeaderClick;
    }

    public void setFormatPatterns(String[] formatPatterns) {
        this.formatPatterns = formatPatterns;
    }

    public String[] getFormatPatterns() {
        return formatPatterns;
    }

    /**
     * Returns null when the array is missing, shorter than column + 1, or the entry is null or
     * blank.
     */
    private String getFormatPattern(int column) {
        if (formatPatterns == null || column >= formatPatterns.length || formatPatterns[column] == null || formatPatterns[column].trim().length() == 0) {
            return null;
        } else {
            return formatPatterns[column];
        }
    }

    /**
     * Both the view's and the old model's listeners come off the old table before the columns and
     * model are rebuilt for the new one.
     */
    public void setBeanTable(BeanTable b) {
        if (beanTable != null) {
            beanTable.removeStatusListener(model);
            beanTable.removeDataChangeListener(model);
            beanTable.removeNavigationListener(this);
            beanTable.removeStatusListener(this);
            beanTable.removeDataChangeListener(this);
        }
        beanTable = b;
        createColumns();
        createModel();
        if (beanTable != null) {
            beanTable.addDataChangeListener(this);
            beanTable.addNavigationListener(this);
            beanTable.addStatusListener(this);
        }
    }

    public BeanTable getBeanTable() {
        return beanTable;
    }

    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
        createColumns();
        createModel();
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public void setCaptions(String[] captions) {
        this.captions = captions;
        createColumns();
    }

    public String[] getCaptions() {
        return captions;
    }

    /**
     * Needs both the table and the column names. The previous model's listeners are removed, so
     * only the new model keeps following the table.
     */
    private void createModel() {
        if (beanTable != null && columnNames != null) {
            if (model != null) {
                beanTable.removeStatusListener(model);
                beanTable.removeDataChangeListener(model);
            }
            model = new BeanTableModel(beanTable, columnNames);
            beanTable.addStatusListener(model);
            beanTable.addDataChangeListener(model);
            setModel(model);
        }
    }

    /**
     * Example: a width of 10 with an 'm' 8 pixels wide gives 80 pixels; setting min, max and
     * preferred to the same value fixes the column at that size.
     */
    private void updateColumnSizes() {
        TableColumnModel colModel = getColumnModel();
        if (columnWidths != null && colModel != null) {
            FontMetrics fontMetrics = getFontMetrics(getFont());
            for (int i = 0; i < colModel.getColumnCount(); i++) {
                TableColumn tableColumn = colModel.getColumn(i);
                if (i < columnWidths.length && columnWidths[i] > 0) {
                    int width = columnWidths[i] * fontMetrics.charWidth('m');
                    tableColumn.setPreferredWidth(width);
                    tableColumn.setMaxWidth(width);
                    tableColumn.setMinWidth(width);
                }
            }
        }
    }

    /**
     * Builds only as many columns as the shorter of columnNames and captions, each mapped to model
     * index i and given its own CellRenderer.
     */
    private void createColumns() {
        if (beanTable != null && columnNames != null && captions != null) {
            DefaultTableColumnModel model = new DefaultTableColumnModel();
            for (int i = 0; i < columnNames.length && i < captions.length; i++) {
                TableColumn column = new TableColumn(i);
                column.setCellRenderer(new CellRenderer());
                column.setHeaderValue(captions[i]);
                model.addColumn(column);
            }
            setColumnModel(model);
            updateColumnSizes();
        }
    }

    /**
     * Syncs the selection once the table is on screen, because the current row may have been set
     * before then.
     */
    public void addNotify() {
        super.addNotify();
        updateSelection();
    }

    private void updateSelection() {
        if (beanTable != null) {
            changingSelection = true;
            int currentRow = beanTable.getCurrentRow();
            // Skipped when the current row lies beyond the rows the view shows.
            if (currentRow < getRowCount()) {
                setRowSelectionInterval(currentRow, currentRow);
                scrollRectToVisible(getCellRect(currentRow, 0, true));
            }
            changingSelection = false;
        }
    }

    /**
     * Deferred with invokeLater so it runs after the current event has been fully handled, not
     * while other listeners of the same event are still running.
     */
    public void dataChanged(DataChangeEvent evt) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                updateSelection();
            }
        });
    }

    public void statusChanged(StatusEvent evt) {
        switch (evt.getId()) {
            case StatusEvent.OPEN:
            case StatusEvent.INSERTED:
            case StatusEvent.INSERT_CANCELED:
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        updateSelection();
                    }
                });
                break;
        }
    }

    public void navigated(NavigationEvent evt) {
        updateSelection();
    }

    /**
     * A selection the user made that differs from the current row cancels any edit or insert,
     * ignoring failures, and then moves the current row. A selection outside 0 to size - 1, such
     * as -1 when the selection is cleared, is ignored.
     */
    public void valueChanged(ListSelectionEvent lse) {
        super.valueChanged(lse);
        if (!changingSelection && beanTable != null) {
            if (getSelectedRow() != beanTable.getCurrentRow()) {
                if (beanTable.isEditing() || beanTable.isInserting()) {
                    try {
                        beanTable.cancel();
                    } catch (BeanTableException e) {
                    }
                }
                try {
                    int selected = getSelectedRow();
                    if (beanTable.isOpen() && selected < beanTable.getSize() && selected >= 0) {
                        beanTable.setCurrentRow(selected);
                    }
                } catch (BeanTableException e) {
                }
            }
        }
    }

    /**
     * Check box renderer for Boolean cells; a null value shows unchecked.
     */
    private static class BooleanRenderer extends JCheckBox implements TableCellRenderer {

        private final BeanTableView view;

        private BooleanRenderer(BeanTableView view) {
            super();
            this.view = view;
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            if (isSelected) {
                setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }
            setSelected((value != null && ((Boolean) value).booleanValue()));
            return this;
        }
    }

    private static class TextRenderer extends DefaultTableCellRenderer {

        private final BeanTableView view;

        private TextRenderer(BeanTableView view) {
            this.view = view;
        }

        /**
         * Numbers use the locale's number format, or a DecimalFormat with the column's pattern.
         * Dates use the default date-only format, or a date-time format with the pattern applied.
         * Null becomes an empty string, and other values use toString. Example: pattern "0.00"
         * turns 3.14159 into "3.14" in a locale with a point separator.
         */
        public String formatValue(Object value, int column) {
            if (value instanceof Number) {
                Format format = NumberFormat.getNumberInstance();
                String pattern = view.getFormatPattern(view.convertColumnIndexToModel(column));
                if (pattern != null) {
                    ((DecimalFormat) format).applyPattern(pattern);
                }
                return format.format(value);
            } else if (value instanceof Date) {
                Format format = null;
                String pattern = view.getFormatPattern(view.convertColumnIndexToModel(column));
                if (pattern != null) {
                    format = DateFormat.getDateTimeInstance();
                    ((SimpleDateFormat) format).applyPattern(pattern);
                } else {
                    format = DateFormat.getDateInstance();
                }
                return format.format(value);
            } else if (value == null) {
                return "";
            } else {
                return value.toString();
            }
        }

        /**
         * Numbers and dates are right-aligned and other text left-aligned; the alignment is reset
         * for every cell because one label is reused.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, formatValue(value, column), isSelected, hasFocus, row, column);
            if ((value instanceof Number) || (value instanceof Date)) {
                setHorizontalAlignment(SwingConstants.RIGHT);
            } else {
                setHorizontalAlignment(SwingConstants.LEFT);
            }
            return label;
        }
    }

    /**
     * Picks a renderer for each cell from its value's type, so one column can hold mixed values.
     * Both renderers are created on first use and reused for every cell the column draws.
     */
    private class CellRenderer implements TableCellRenderer {

        private TextRenderer textRenderer;

        private BooleanRenderer booleanRenderer;

        private TextRenderer getTextRenderer() {
            if (textRenderer == null) {
                textRenderer = new TextRenderer(BeanTableView.this);
            }
            return textRenderer;
        }

        private BooleanRenderer getBooleanRenderer() {
            if (booleanRenderer == null) {
                booleanRenderer = new BooleanRenderer(BeanTableView.this);
            }
            return booleanRenderer;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            if (value instanceof Boolean) {
                return getBooleanRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            } else {
                return getTextRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        }
    }
}
