/*
 * Exposes an array of exchange lists as a Swing table model for report generation, with one table
 * row per ExchangeListData and eight fixed columns whose names serve as field keys. The first four
 * columns return the entry's values directly. The last four each join the denominations or
 * equivalents of one item list into a single newline-separated string. Number formatting borrows
 * the factory's shared nf formatter and reconfigures its fraction digits on every call.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.cash.dto.ExchangeListData;

import javax.swing.table.AbstractTableModel;

/**
 * Listenmodel für die Kurslistendaten. Der Inhalt wird aus dem DTO erzeugt.
 */
class ExchangeListReportModel extends AbstractTableModel {
    /**
     * Column names by index; getColumnName and getValueAt both depend on this order.
     */
    String[] cols;
    private final ExchangeListData[] data;
    private final DefaultXMLReportFactory factory;

    ExchangeListReportModel(DefaultXMLReportFactory f, ExchangeListData[] dto) {
        factory=f;
        data=dto;
        cols=new String[]{
                "currencyCode",
                "description",
                "sellingRate",
                "nationalCurrencyCode",
                "foreignDenomination",
                "nationalEquivalent",
                "nationalDenomination",
                "foreignEquivalent",
        };
    }

    /**
     * @return Die Anzahl der Kurslisten.
     */
    public int getRowCount() {
        // One row per exchange list, not per denomination item.
        return data.length;
    }

    /**
     * @return Die Anzahl der zurückzulieferdem Spalten.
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
     * Scratch buffer that every getItemString call reassigns, so it holds only the most recent
     * result.
     */
    StringBuffer sb;

    /**
     * @param rowIndex Index der Kursliste.
     * @param columnIndex Index der einzelnen Spalte.
     * @return Den Inhalt der aktuellen Zelle.
     * Bei den Stückeleinträgen wird ein String zurückgeliefert, in dem die Zahlen,
     * untereinander angeordnet sind.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Cases follow the order of cols; any index outside 0 to 7 falls through to null.
        switch (columnIndex) {
            case 0:
                return data[rowIndex].getCurrencyCode();
            case 1:
                return data[rowIndex].getDescription();
            case 2:
                // The rate is returned unformatted, unlike the item columns.
                return data[rowIndex].getSellingRate();
            case 3:
                return data[rowIndex].getNationalCurrencyCode();
            // Sets factory.nf to zero decimals before formatting. The setting stays on the shared
            // formatter after return, so the next user of factory.nf sees whatever this case left
            // behind.
            case 4: {
                String[] list1 = new String[data[rowIndex].getForeignExchangeListItems().length];
                factory.nf.setMaximumFractionDigits(0);
                factory.nf.setMinimumFractionDigits(0);
                for (int i = 0; i < data[rowIndex].getForeignExchangeListItems().length; i++)
                    list1[i] = factory.nf.format(data[rowIndex].getForeignExchangeListItems()[i].getDenomination());
                return getItemString(list1);
            }
            // Equivalents get exactly two decimals; for example, 12.3 formats as 12.30 in an
            // English locale.
            case 5: {
                String[] list2 = new String[data[rowIndex].getForeignExchangeListItems().length];
                factory.nf.setMaximumFractionDigits(2);
                factory.nf.setMinimumFractionDigits(2);
                for (int i = 0; i < data[rowIndex].getForeignExchangeListItems().length; i++)
                    list2[i] = factory.nf.format(data[rowIndex].getForeignExchangeListItems()[i].getEquivalent());
                return getItemString(list2);
            }
            // Cases 6 and 7 mirror cases 4 and 5 but read the national item list.
            case 6: {
                String[] list3 = new String[data[rowIndex].getNationalExchangeListItems().length];
                factory.nf.setMaximumFractionDigits(0);
                factory.nf.setMinimumFractionDigits(0);
                for (int i = 0; i < data[rowIndex].getNationalExchangeListItems().length; i++)
                    list3[i] = factory.nf.format(data[rowIndex].getNationalExchangeListItems()[i].getDenomination());
                return getItemString(list3);
            }
            case 7: {
                String[] list4 = new String[data[rowIndex].getNationalExchangeListItems().length];
                factory.nf.setMaximumFractionDigits(2);
                factory.nf.setMinimumFractionDigits(2);
                for (int i = 0; i < data[rowIndex].getNationalExchangeListItems().length; i++)
                    list4[i] = factory.nf.format(data[rowIndex].getNationalExchangeListItems()[i].getEquivalent());
                return getItemString(list4);
            }
        }
        return null;
    }

    /**
     * Appends a newline after every entry, so the items stack vertically in one cell. For example,
     * {"10","50"} becomes 10\n50\n, and an empty list gives an empty string.
     */
    private String getItemString(String[] list) {
        sb = new StringBuffer();
        for (int i = 0; i < list.length; i++) sb.append(list[i]).append('\n');
        return sb.toString();
    }
}
