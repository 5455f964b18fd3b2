/*
 * Builds the fixed field layout for a printed exchange-rate list. The constructor stores the data
 * and runs init, which walks every ExchangeListData entry once and turns it into PrintField
 * objects placed by column and row, then hands them over through the inherited printFields array.
 * Each entry becomes one block: a caption row, a code-and-description row, a rate row, a currency
 * header row, one row per denomination pair, and a blank separator row. One NumberFormat is reused
 * for every number and is reconfigured before each use.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.cash.dto.ExchangeListData;
import com.calderex.rcms.cash.printout.ListPrintout;
import com.calderex.rcms.cash.printout.PrintField;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * Drucklayout für Kurslisten.
 */
public class ExchangeListPrintout extends ListPrintout {
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.printout.standard.Res");
    private ExchangeListData[] dto;
    private boolean repeat;
    private NumberFormat nf;
    /**
     * Collects PrintField objects in creation order until init copies them into printFields.
     */
    private ArrayList fields = new ArrayList();

    /**
     * Standardkonstruktor.
     * @param dto Die anzuzeigenen Daten.
     * @param repeat Soll bei mehrspaltigen Drucklayout die Zwischenseite(n)
     * wiederholt werden oder nur einmal gedruckt werden?
     * (wird beim StandardPrintout ignoriert)
     */
    public ExchangeListPrintout(ExchangeListData[] dto, boolean repeat) {
        this.dto = dto;
        this.repeat = repeat;
        init();
    }

    /**
     * Vorbereiten der Druckfelder.
     */
    private void init() {
        // Grouping follows the default locale. Fraction digits are set right before each format
        // call because rates, denominations and equivalents each need a different precision.
        nf = NumberFormat.getNumberInstance();
        nf.setGroupingUsed(true);
        maxRowsPerPage = 60;
        printoutName = "currencyExchangeList";
        // With an empty array no fields are added, and printFields ends up as an empty array.
        if (dto.length > 0) {
            // Column positions for the four-column table: foreign denomination, national
            // equivalent, national denomination, foreign equivalent.
            int col0 = 16;
            int col1 = 31;
            int col2 = 50;
            int col3 = 70;
            // The row counter runs across all entries, so each block continues directly below the
            // previous one instead of starting again at zero.
            int rowIndex = 0;
            for (int dt = 0; dt < dto.length; dt++) {
                fields.add(new PrintField("caption", 2, rowIndex, 0,
                        60, res.getString("ExchangeListPrintout.lblHeader")));
                rowIndex++;
                fields.add(new PrintField("isoCode", 2, rowIndex, 0,
                        60, (new StringBuffer())
                        .append(dto[dt].getCurrencyCode()).append(" - ").append(dto[dt].getDescription()).toString()));
                rowIndex++;
                // Rates print with exactly six decimals; for example, 1.5 becomes 1.500000 in an
                // English locale.
                nf.setMaximumFractionDigits(6);
                nf.setMinimumFractionDigits(6);
                fields.add(new PrintField("lblRate", 2, rowIndex, 0,
                        60, (new StringBuffer())
                        .append(res.getString("ExchangeListPrintout.lblRate")).append(" ").append(nf.format(dto[dt].getSellingRate())).toString()));
                rowIndex++;
                fields.add(new PrintField("foreignCurrency1", col0, rowIndex, 1,
                        3, dto[dt].getCurrencyCode()));
                fields.add(new PrintField("nationalCurrency1", col1, rowIndex, 1,
                        3, dto[dt].getNationalCurrencyCode()));
                fields.add(new PrintField("nationalCurrency2", col2, rowIndex, 1,
                        3, dto[dt].getNationalCurrencyCode()));
                fields.add(new PrintField("foreignCurrency2", col3, rowIndex, 1,
                        3, dto[dt].getCurrencyCode()));
                rowIndex++;
                // Runs to the length of the longer item list. With 3 foreign and 5 national items,
                // rows 3 and 4 fill only the national columns, and the whole block spans 4 + 5 + 1
                // = 10 rows.
                for (int j=0; j < dto[dt].getForeignExchangeListItems().length
                        || j < dto[dt].getNationalExchangeListItems().length; j++) {
                    if (j < dto[dt].getForeignExchangeListItems().length) {
                        // Denominations print without decimals and equivalents with two, so 1000
                        // and 1234.5 become 1,000 and 1,234.50 in an English locale. The formatter
                        // must be reset each time because the previous call left different
                        // settings on it.
                        nf.setMaximumFractionDigits(0);
                        nf.setMinimumFractionDigits(0);
                        // The field name carries the item index j, so every cell in the block gets
                        // its own name.
                        fields.add(new PrintField((new StringBuffer()).append("denominationForeignCurrency").append(j).toString(),
                                col0, rowIndex, 1,
                                15, nf.format(dto[dt].getForeignExchangeListItems()[j].getDenomination())));
                        nf.setMaximumFractionDigits(2);
                        nf.setMinimumFractionDigits(2);
                        fields.add(new PrintField((new StringBuffer()).append("equivalentNationalCurrency-").append(j).toString(),
                                col1, rowIndex, 1,
                                15, nf.format(dto[dt].getForeignExchangeListItems()[j].getEquivalent())));
                    }
                    if (j < dto[dt].getNationalExchangeListItems().length) {
                        nf.setMaximumFractionDigits(0);
                        nf.setMinimumFractionDigits(0);
                        fields.add(new PrintField((new StringBuffer()).append("denominationNationalCurrency").append(j).toString(),
                                col2, rowIndex, 1,
                                15, nf.format(dto[dt].getNationalExchangeListItems()[j].getDenomination())));
                        nf.setMaximumFractionDigits(2);
                        nf.setMinimumFractionDigits(2);
                        fields.add(new PrintField((new StringBuffer()).append("equivalentForeignCurrency-").append(j).toString(),
                                col3, rowIndex, 1,
                                20, nf.format(dto[dt].getNationalExchangeListItems()[j].getEquivalent())));
                    }
                    rowIndex++;
                }
                // space...
                rowIndex++;
            }
        }
        // The cast from toArray holds because only PrintField instances are ever added to the raw
        // list.
        printFields = (PrintField[]) fields.toArray(new PrintField[0]);
    }
}
