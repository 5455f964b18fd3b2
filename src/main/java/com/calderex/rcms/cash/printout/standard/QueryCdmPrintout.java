/*
 * Builds a query printout of one CDM's cash content: a header, one row per module with note value,
 * currency, count and amount, then a rejected-notes line, a grand total and, if a register DTO is
 * given, four counter rows. All of it happens once, in init, called from the constructor. init
 * walks the module iterator, looks each key up in stock and mapping, and adds up the module
 * amounts. getLogicalStockSum totals the logical stock separately, and init compares that total
 * with the module sum.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.device.cdm.Denomination;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleIdentification;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.device.cdm.Note;
import com.calderex.rcms.cash.printout.PrintField;
import com.calderex.rcms.cash.printout.Printout;
import com.calderex.rcms.domain.dto.CdmSkontroRegisterDTO;
import com.calderex.util.FormatUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

public class QueryCdmPrintout extends Printout {
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.printout.standard.Res");
    
    private String cdmName;
    /**
     * init drains this iterator during construction, so it is exhausted afterwards and cannot feed
     * a second printout.
     */
    private Iterator moduleIdentification;
    private ModuleDenomination stock;
    private Denomination logicalStock;
    private ModuleMapping mapping;
    private CdmSkontroRegisterDTO dto;
    private boolean repeat;
    private ArrayList fields = new ArrayList();

    public QueryCdmPrintout(String cdmName, Iterator moduleIdentification, ModuleDenomination stock,
                            Denomination logicalStock, ModuleMapping mapping,
                            CdmSkontroRegisterDTO dto, boolean repeat) {
        this.cdmName = cdmName;
        this.moduleIdentification = moduleIdentification;
        this.stock = stock;
        this.logicalStock = logicalStock;
        this.mapping = mapping;
        this.dto = dto;
        this.repeat = repeat;
        init();
    }
    
    private void init() {
        printoutName = "queryCDM";
        
        BigDecimal cdmSum = new BigDecimal(0);
        
        // The caption row, the module rows and the counter section share these column starts, so
        // each value lines up under its heading. The fourth PrintField argument is 0 for the text
        // columns and 1 for the unit, count and amount columns.
        int colModul = 5;
        int colUnit = 35;
        int colCurr = 40;
        int colCount = 50;
        int colSum = 70;
        
        // With two modules the rows are laid out as follows: header 0, name 1, blank 2, captions
        // 3, modules 4 and 5, rejected notes 6, total 7, blank 8, counter captions 9 and, when dto
        // is present, counter rows 10 to 13.
        int row = 0;
        
        // Kopfzeile
        fields.add(new PrintField("formCaption", 5, row, 0, colUnit, res.getString("QueryCDMPrintout.header")));
        fields.add(new PrintField("cdmName", 5, ++row, 0, -1, res.getString("QueryCDMPrintout.STOCKS") + " (" + cdmName + ")"));

        // Spaltenüberschriften
        row++;
        fields.add(new PrintField("modulCaption", colModul, ++row, 0, 15, res.getString("QueryCDMPrintout.MODUL")));
        fields.add(new PrintField("unitCaption", colUnit, row, 1, 15, res.getString("QueryCDMPrintout.UNIT")));
        fields.add(new PrintField("currencyCaption", colCurr, row, 0, 4, res.getString("QueryCDMPrintout.CURR")));
        fields.add(new PrintField("countCaption", colCount, row, 1, 5, res.getString("QueryCDMPrintout.NUM")));
        fields.add(new PrintField("sumCaption", colSum, row, 1, 15, res.getString("QueryCDMPrintout.AMOUNT")));

        // CDM Inhalt
        ModuleIdentification key;
        // Each key must have an Integer count in stock and a Note in mapping; a missing entry
        // leaves c or n null and the amount computation throws a NullPointerException.
        while (moduleIdentification.hasNext()) {
            row++;
            key = (ModuleIdentification) moduleIdentification.next();
            Integer c = (Integer) stock.get(key);
            Note n = (Note) mapping.get(key);
            // A module's amount is note value times count, e.g. value 50 with 12 notes gives 600;
            // going through double is exact for any int count.
            BigDecimal b = n.getValue().multiply(new BigDecimal(c.doubleValue()));
            cdmSum = cdmSum.add(b);
            
            fields.add(new PrintField("modul", colModul, row, 0, 30, key.getDescription()));
            fields.add(new PrintField("unit", colUnit, row, 1, 15, n.getValue()));
            fields.add(new PrintField("currency", colCurr, row, 0, 4, n.getCurrency()));
            fields.add(new PrintField("count", colCount, row, 1, 5, c));
            fields.add(new PrintField("sum", colSum, row, 1, 15, FormatUtils.formatAmount(b)));
        }

        // Abgewiesene Noten
        row++;
        fields.add(new PrintField("rejectedNotesCaption", colModul, row, 0, 30, res.getString("QueryCDMPrintout.rejectedNotes")));
        // This prints the logical stock total minus the sum of the module rows, e.g. 1000 logical
        // against 900 in modules prints 100; with no modules the whole logical total lands here.
        fields.add(new PrintField("rejectedNotes", colSum, row, 1, 15, FormatUtils.formatAmount(getLogicalStockSum().subtract(cdmSum))));

        // Gesamtbetrag inkl. abgewiesene Noten
        row++;
        fields.add(new PrintField("sumCaption", colModul, row, 0, 30, res.getString("QueryCDMPrintout.totalSum")));
        // The names sum and sumCaption repeat those used in the caption and module rows, so a name
        // alone does not pick out one field.
        fields.add(new PrintField("sum", colSum, row, 1, 15, FormatUtils.formatAmount(getLogicalStockSum())));

        // Zählwerk
        row++;
        row++;
        fields.add(new PrintField("counterCaption", colModul, row, 0, 30, res.getString("QueryCDMPrintout.COUNTER")));
        fields.add(new PrintField("counterCountCaption", colCount, row, 1, 5, res.getString("QueryCDMPrintout.NUM")));
        fields.add(new PrintField("counterAmountCaption", colSum, row, 1, 15, res.getString("QueryCDMPrintout.AMOUNT")));

        // Without a DTO only the counter captions print and the printout ends with that row.
        if (dto != null) {
            // CdmIn
            row++;
            fields.add(new PrintField("cdmInCaption", colModul, row, 0, 30, res.getString("QueryCDMPrintout.CDMIN")));
            fields.add(new PrintField("cdmInCount", colCount, row, 1, 5, new Integer(dto.getInCount())));
            fields.add(new PrintField("cdmInSum", colSum, row, 1, 15, FormatUtils.formatAmount(dto.getInSum())));

            row++;
            fields.add(new PrintField("cdmFillCaption", colModul, row, 0, 30, res.getString("QueryCDMPrintout.CDMFILL")));
            fields.add(new PrintField("cdmFillCount", colCount, row, 1, 5, new Integer(dto.getFillCount())));
            fields.add(new PrintField("cdmFillSum", colSum, row, 1, 15, FormatUtils.formatAmount(dto.getFillSum())));

            // CdmOut
            row++;
            fields.add(new PrintField("cdmOutCaption", colModul, row, 0, 30, res.getString("QueryCDMPrintout.CDMOUT")));
            fields.add(new PrintField("cdmOutCount", colCount, row, 1, 5, new Integer(dto.getOutCount())));
            fields.add(new PrintField("cdmOutSum", colSum, row, 1, 15, FormatUtils.formatAmount(dto.getOutSum())));

            row++;
            fields.add(new PrintField("cdmEmptyCaption", colModul, row, 0, 30, res.getString("QueryCDMPrintout.CDMEMPTY")));
            fields.add(new PrintField("cdmEmptyCount", colCount, row, 1, 5, new Integer(dto.getEmptyCount())));
            fields.add(new PrintField("cdmEmptySum", colSum, row, 1, 15, FormatUtils.formatAmount(dto.getEmptySum())));
        }

        // toArray copies the list, so the inherited printFields holds the fields as they are at
        // this point.
        printFields = (PrintField[]) fields.toArray(new PrintField[0]);
    }
    
    /**
     * Adds value times count over every Note key, starting from zero, so an empty logical stock
     * gives 0; e.g. 10 x 5 and 20 x 3 give 110. The cast needs logicalStock to be a java.util.Map.
     */
    private BigDecimal getLogicalStockSum() {
        BigDecimal logicalStockSum = new BigDecimal(0);
        
        Set noteSet = ((Map) logicalStock).keySet();
		Iterator iter = noteSet.iterator();

        Note n;
		while (iter.hasNext()) {
		    n = (Note) iter.next();	
            logicalStockSum = logicalStockSum.add(n.getValue().multiply(new BigDecimal(logicalStock.get(n).doubleValue())));
        }
        return logicalStockSum;
    }
}
