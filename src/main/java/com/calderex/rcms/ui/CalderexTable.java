/*
 * A table with a white background and light grey grid lines that lets the user select only one row
 * at a time.
 */
package com.calderex.rcms.ui;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class CalderexTable extends JTable {
    private static final Color backgroundColor = Color.white;
    private static final Color gridColor = Color.lightGray;

    public CalderexTable() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setBackground(backgroundColor);
        setGridColor(gridColor);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Users cannot drag columns, so the view keeps the column order that the code set.
        getTableHeader().setReorderingAllowed(false);
    }
}
