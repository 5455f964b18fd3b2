package com.calderex.beantable;

/**
 * creates a sort description
 *
 * @see DefaultBeanTableModel
 */
public class SortDescriptor {
    private String[] sortColumns;
    private boolean sortDescending;

    /**
     * @param sortColumns an array of column names that reflect a sort on one or
     *                    more fields
     * @param sortDescending true to sort descending
     */
    public SortDescriptor(String[] sortColumns, boolean sortDescending) {
        // Rejecting null or empty input means getSortColumns always returns at least one name.
        if ((sortColumns == null) || (sortColumns.length == 0)) {
            throw new IllegalArgumentException("invalid sort columns");
        }

        // The caller's array is kept by reference, so later changes to it show through
        // getSortColumns.
        this.sortColumns = sortColumns;
        this.sortDescending = sortDescending;
    }

    /**
     * @return String[]
     */
    public String[] getSortColumns() {
        return sortColumns;
    }

    /**
     * @return boolean
     */
    public boolean isSortDescending() {
        return sortDescending;
    }
}
