/*
 * Presents an exchange stock query as a Swing table model for report generation, with one table
 * row per query row and eleven named columns. Columns 1 to 6 read the row's own organisation unit,
 * skontro id and item. Column 0 and columns 7 to 10 return the same value on every row: the
 * criteria and the totals, each as a newline-separated string.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.cash.dto.ExchangeQueryData;

import javax.swing.table.AbstractTableModel;

/**
 * Listenmodel für die Kursdaten. Der Inhalt wird aus dem DTO erzeugt.
 */
class ExchangeQueryReportModel extends AbstractTableModel {
    /**
     * Column names by index; the cases in getValueAt must stay in the same order.
     */
    String[] cols;
    private final ExchangeQueryData data;
    private final String[] queryCriteria;
    private final DefaultXMLReportFactory factory;

    ExchangeQueryReportModel(DefaultXMLReportFactory f, ExchangeQueryData dto, String[] queryCriteria) {
        factory=f;
        data = dto;
        this.queryCriteria = queryCriteria;
        cols = new String[]{
                "criteria",
                "organisationUnitName",
                "skontroID",
                "code",
                "amount",
                "equivalentAmount",
                "description",
                "totalCode",
                "totalAmount",
                "totalEquivalentAmount",
                "totalDescription",
        };
    }

    /**
     * @return Anzahl der Zeilen.
     */
    public int getRowCount() {
        // Totals and criteria add no rows of their own; their values are repeated in every row
        // instead.
        return data.getQueryRows().length;
    }

    /**
     * @return Anzahl der Spalten.
     */
    public int getColumnCount() {
        return cols.length;
    }

    /**
     * @param i Index der Spalte (0..getColumnCount()-1).
     * @return Ein String als Platzhalter für die aktuelle Spalte.
     */
    public String getColumnName(int i) {
        return cols[i];
    }
    /**
     * Scratch buffer overwritten by each helper call.
     */
    StringBuffer sb;

    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            // Every row returns the same joined criteria; for example, {"A","B"} gives A\nB\n.
            case 0: return getItemString(queryCriteria);
            case 1: return data.getQueryRows()[rowIndex].getOrganisationUnitName();
            case 2: return data.getQueryRows()[rowIndex].getSkontroId();
            case 3: return data.getQueryRows()[rowIndex].getItem().getCode();
            // Amounts are returned as raw values here, while the totals columns return formatted
            // text.
            case 4: return data.getQueryRows()[rowIndex].getItem().getAmount();
            case 5: return data.getQueryRows()[rowIndex].getItem().getEquivalentAmount();
            case 6: return data.getQueryRows()[rowIndex].getItem().getDescription();
            case 7: return getTotalStringCode(data);
            case 8: return getTotalStringAmount(data);
            case 9: return getTotalStringEquivalentAmount(data);
            case 10: return getTotalStringDescription(data);

        }
        return null;
    }

    private String getItemString(String[] list) {
        sb = new StringBuffer();
        for (int i = 0; i < list.length; i++) sb.append(list[i]).append('\n');
        return sb.toString();
    }
    /**
     * Each totals helper walks getQueryTotals in order and ends every entry with a newline, so the
     * four totals columns match entry by entry. With no totals, each helper returns an empty
     * string.
     */
    private String getTotalStringCode(ExchangeQueryData dto) {
        sb = new StringBuffer();
        for (int i = 0; i < dto.getQueryTotals().length; i++) sb.append(dto.getQueryTotals()[i].getCode()).append('\n');
        return sb.toString();
    }
    /**
     * Uses factory.nf without setting its fraction digits, so the decimals follow whatever the
     * formatter was last set to. For example, after an ExchangeListReportModel denomination
     * column, amounts print with zero decimals.
     */
    private String getTotalStringAmount(ExchangeQueryData dto) {
        sb = new StringBuffer();
        for (int i = 0; i < dto.getQueryTotals().length; i++)
            sb.append(factory.nf.format(dto.getQueryTotals()[i].getAmount())).append('\n');
        return sb.toString();
    }
    private String getTotalStringEquivalentAmount(ExchangeQueryData dto) {
        sb = new StringBuffer();
        for (int i = 0; i < dto.getQueryTotals().length; i++)
            sb.append(factory.nf.format(dto.getQueryTotals()[i].getEquivalentAmount())).append('\n');
        return sb.toString();
    }
    private String getTotalStringDescription(ExchangeQueryData dto) {
        sb = new StringBuffer();
        for (int i = 0; i < dto.getQueryTotals().length; i++)
            sb.append(dto.getQueryTotals()[i].getDescription()).append('\n');
        return sb.toString();
    }
}
