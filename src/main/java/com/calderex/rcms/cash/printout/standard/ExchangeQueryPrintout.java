/*
 * Lays out the printed result of an exchange stock query as PrintField objects. The constructor
 * stores the query data and criteria, and init emits a header, the selection criteria, the query
 * rows grouped under organisation-unit and skontro headings, and an optional totals table. All
 * fields are collected in a list and handed over through the inherited printFields array. One
 * running row counter places every section directly after the previous one, and a single
 * two-decimal formatter handles all amounts.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.cash.dto.ExchangeQueryData;
import com.calderex.rcms.cash.printout.ListPrintout;
import com.calderex.rcms.cash.printout.PrintField;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * Drucklayout für Kursabfragen.
 */
public class ExchangeQueryPrintout extends ListPrintout {
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.printout.standard.Res");
    private ExchangeQueryData dto;
    private String[] criteria;
    private boolean repeat;
    private NumberFormat nf;
    private ArrayList fields = new ArrayList();
    /**
     * Holds the skontro id of the group currently being printed. Starting at null makes the first
     * query row always open a group.
     */
    private Long lastSkontroID = null;

    /**
     * Standardkonstruktor.
     * @param dto Die anzuzeigenen Daten.
     * @param criteria Die Selektionskriterien.
     * @param repeat Soll bei mehrspaltigen Drucklayout die Zwischenseite(n)
     * wiederholt werden oder nur einmal gedruckt werden?
     * (wird beim StandardPrintout ignoriert)
     */
    public ExchangeQueryPrintout(ExchangeQueryData dto, String[] criteria, boolean repeat) {
        this.dto = dto;
        this.criteria = criteria;
        this.repeat = repeat;
        init();
    }

    /**
     * Vorbereiten der Druckfelder.
     */
    private void init() {
        // All amounts print with exactly two decimals and locale grouping; for example, 1234.5
        // becomes 1,234.50 in an English locale.
        nf = NumberFormat.getNumberInstance();
        nf.setGroupingUsed(true);
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        maxRowsPerPage = 60;
        printoutName = "exchangeStockQuery";
        // Without query rows nothing is emitted at all, not even the header, criteria or totals,
        // and printFields is an empty array.
        if (dto.getQueryRows().length > 0) {
            // col0 and col2 share the left margin. col1 holds the values beside the captions, col3
            // and col4 hold the two amounts, and col5 holds the description.
            int col0 = 2;
            int col1 = 20;
            int col2 = 2;
            int col3 = 30;
            int col4 = 50;
            int col5 = 52;
            int rowIndex = 0;
            fields.add(new PrintField("lblHeader", 2, rowIndex, 0,
                    60, res.getString("ExchangeStockQueryPrintout.lblHeader")));
            rowIndex++;
            fields.add(new PrintField("lblFilter", col0, rowIndex, 0,
                    60, res.getString("ExchangeStockQueryPrintout.lblFilter")));
            rowIndex++;
            // One row per criterion string, in the given order; an empty criteria array leaves
            // only the filter label.
            for (int i = 0; i < criteria.length; i++) {
                fields.add(new PrintField("criteria", col0, rowIndex, 0,
                        60, criteria[i]));
                rowIndex++;
            }

            for (int i = 0; i < dto.getQueryRows().length; i++) {
                // A new group starts whenever the id differs from the previous row's id, so only
                // consecutive rows sharing an id are grouped: ids A, A, B, A give three groups.
                // getSkontroId must not return null, because equals is called on it.
                if (!dto.getQueryRows()[i].getSkontroId().equals(lastSkontroID)) {
                    // A blank row comes before each group, including the first, so the first group
                    // sits one row below the criteria.
                    rowIndex++;
                    lastSkontroID = dto.getQueryRows()[i].getSkontroId();
                    fields.add(new PrintField("orgUnitCaption", col0, rowIndex, 0,
                            15, res.getString("ExchangeStockQueryPrintout.orgUnitCaption")));
                    fields.add(new PrintField("organisationUnitName", col1, rowIndex, 0,
                            30, dto.getQueryRows()[i].getOrganisationUnitName()));
                    rowIndex++;
                    fields.add(new PrintField("skontroIDCaption", col0, rowIndex, 0,
                            15, res.getString("ExchangeStockQueryPrintout.skontroIDCaption")));
                    fields.add(new PrintField("skontroID", col1, rowIndex, 0,
                            10, dto.getQueryRows()[i].getSkontroId()));
                    rowIndex++;
                    // Column captions are repeated for every group, so each block carries its own
                    // headings.
                    fields.add(new PrintField("codeCaption", col2, rowIndex, 0,
                            4, res.getString("ExchangeStockQueryPrintout.codeCaption")));
                    fields.add(new PrintField("amountCaption", col3, rowIndex, 1,
                            20, res.getString("ExchangeStockQueryPrintout.amountCaption")));
                    fields.add(new PrintField("equivalentAmountCaption", col4, rowIndex, 1,
                            20, res.getString("ExchangeStockQueryPrintout.equivalentAmountCaption")));
                    fields.add(new PrintField("descriptionCaption", col5, rowIndex, 0,
                            30, res.getString("ExchangeStockQueryPrintout.descriptionCaption")));
                    rowIndex++;
                }
                // Each query row takes one line under the current group's captions.
                fields.add(new PrintField("code", col2, rowIndex, 0,
                        3, dto.getQueryRows()[i].getItem().getCode()));
                fields.add(new PrintField("amount", col3, rowIndex, 1,
                        20, nf.format(dto.getQueryRows()[i].getItem().getAmount())));
                fields.add(new PrintField("equivalentAmount", col4, rowIndex, 1,
                        20, nf.format(dto.getQueryRows()[i].getItem().getEquivalentAmount())));
                fields.add(new PrintField("description", col5, rowIndex, 0,
                        30, dto.getQueryRows()[i].getItem().getDescription()));
                rowIndex++;
            }
            // Blank row between the last group and the totals section.
            rowIndex++;
            // The totals block is skipped when there are no totals. It can only appear when at
            // least one query row exists, because the enclosing check requires one.
            if (dto.getQueryTotals().length > 0) {
                fields.add(new PrintField("totalCaption", col0, rowIndex, 0,
                        20, res.getString("ExchangeStockQueryPrintout.totalCaption")));
                rowIndex++;
                fields.add(new PrintField("codeCaption", col2, rowIndex, 0,
                        4, res.getString("ExchangeStockQueryPrintout.codeCaption")));
                fields.add(new PrintField("amountCaption", col3, rowIndex, 1,
                        20, res.getString("ExchangeStockQueryPrintout.amountCaption")));
                fields.add(new PrintField("equivalentAmountCaption", col4, rowIndex, 1,
                        20, res.getString("ExchangeStockQueryPrintout.equivalentAmountCaption")));
                fields.add(new PrintField("descriptionCaption", col5, rowIndex, 0,
                        30, res.getString("ExchangeStockQueryPrintout.descriptionCaption")));
                rowIndex++;
                // Totals use the same column positions and the same formatter as the detail rows.
                for (int i = 0; i < dto.getQueryTotals().length; i++) {
                    fields.add(new PrintField("totalCode", col2, rowIndex, 0,
                            3, dto.getQueryTotals()[i].getCode()));
                    fields.add(new PrintField("totalAmount", col3, rowIndex, 1,
                            20, nf.format(dto.getQueryTotals()[i].getAmount())));
                    fields.add(new PrintField("totalEquivalentAmount", col4, rowIndex, 1,
                            20, nf.format(dto.getQueryTotals()[i].getEquivalentAmount())));
                    fields.add(new PrintField("totalDescription", col5, rowIndex, 0,
                            30, dto.getQueryTotals()[i].getDescription()));
                    rowIndex++;
                }
            }
        }
        // Only PrintField instances are added to the list, so the cast from toArray holds.
        printFields = (PrintField[]) fields.toArray(new PrintField[0]);
    }
}
