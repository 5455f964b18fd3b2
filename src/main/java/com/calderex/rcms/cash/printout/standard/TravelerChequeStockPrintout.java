/*
 * Builds the positioned field list for a traveler cheque stock printout, grouping stock items
 * under headings for exchange skontro, terminal and cheque code. The constructor stores the items
 * and calls init, which walks them once in array order. init keeps the skontro, terminal and code
 * of the last heading in instance fields and prints a new heading whenever the current item's
 * value differs from the previous one, so items meant to share a heading must be adjacent in the
 * array. Each item then gets a five-row detail block, with rows tracked by a running y counter,
 * and the result is copied into the inherited printFields array.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.cash.dto.TravelerChequeStockItemData;
import com.calderex.rcms.cash.printout.ListPrintout;
import com.calderex.rcms.cash.printout.PrintField;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

/**
  Traveler Cheque Stock printout
 */
public class TravelerChequeStockPrintout extends ListPrintout {
    /**
     * Labels and stock type texts come from this bundle by key; a key it lacks makes getString
     * throw MissingResourceException during init.
     */
    private ResourceBundle res = ResourceBundle.getBundle(
      "com.calderex.rcms.cash.printout.standard.Res");
    /**
     * Items are read strictly in array order; the grouping below only compares each item with the
     * one before it.
     */
    private TravelerChequeStockItemData data[];
    private boolean repeat;
    private NumberFormat nf;

    private ArrayList fields = new ArrayList();

    /**
     * Grouping state, meaningful only while init runs: terminal holds the current item's terminal
     * with null replaced by the text "null", and terminalLast, code and exchangeSkontro hold the
     * values of the last printed heading.
     */
    private String terminal;
    private String terminalLast;
    private String code;
    private Long exchangeSkontro = null;

    public TravelerChequeStockPrintout(
      TravelerChequeStockItemData[] data, boolean repeat) {
    	super();
        this.data = data;
        this.repeat = repeat;
        init();
    }

    private void init() {
        // Default locale with exactly two decimals, so a denomination of 100 prints as "100.00"
        // and 1234.5 as "1,234.50" in an English locale.
        nf = NumberFormat.getNumberInstance();
        nf.setGroupingUsed(true);
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);

        maxRowsPerPage = 60;
        printoutName = "TravelerChequeStock";

        // Column positions: x and x2 hold labels, x1 and x3 the values beside them.
        int x = 1;
        int x1 = 21;
        int x2 = 34;
        int x3 = 48;

        // The header goes on row 1 and is added even when there are no items.
        int y = 1;
        fields.add(new PrintField("lblHeader", x, y, 0, 72,
          res.getString("TravelerChequeStockPrintout.lblHeader")));

        y++;
        y++;
        if (data.length > 0) {
            //This is new exchange skontro or code
            exchangeSkontro = data[0].getExchangeSkontro();
            code = data[0].getTravelerChequeCode();

            // A null terminal is turned into the text "null" so it can be printed and compared
            // with equals without a NullPointerException.
            if(data[0].getTerminal() == null) {
                terminal = "null";
                terminalLast = "null";
            } else {
                terminal = data[0].getTerminal();
                terminalLast = data[0].getTerminal();
            }

            // First heading: skontro and terminal on row 3, code on row 5, description on row 6,
            // so the first item block starts at row 8.
            fields.add(new PrintField("lblSkontro", x, y, 0, 20,
              res.getString("TravelerChequeStockPrintout.lblSkontro")));
            fields.add(new PrintField("skontro", x1, y, 0, 12,
              data[0].getExchangeSkontro()));

            fields.add(new PrintField("lblTerminal", x2, y, 0, 12,
              res.getString("TravelerChequeStockPrintout.lblTerminal")));
            fields.add(new PrintField("terminal", x3, y, 0, 15,
              terminal));

            y++;
            y++;
            fields.add(new PrintField("lblCode", x, y, 0, 20,
              res.getString("TravelerChequeStockPrintout.lblCode")));
            fields.add(new PrintField("code", x1, y, 0, 12,
              data[0].getTravelerChequeCode()));

            y++;
            fields.add(new PrintField("lblDescription", x, y, 0, 13,
              res.getString("TravelerChequeStockPrintout.lblDescription")));
            fields.add(new PrintField("description", x1, y, 0, 60,
              data[0].getTravelerChequeDescription()));

            y++;
            y++;

            for (int i = 0; i < data.length; i++){

                if(data[i].getTerminal() == null) {
                    terminal = "null";
                } else {
                    terminal = data[i].getTerminal();
                }

                // The state was seeded from data[0], so item 0 never starts a heading here; later
                // items start one when either the skontro or the terminal differs. A null skontro
                // on an item throws NullPointerException in equals.
                if(!data[i].getExchangeSkontro().equals(exchangeSkontro) || !terminal.equals(terminalLast)) {
                    exchangeSkontro = data[i].getExchangeSkontro();
                    terminalLast = terminal;
                    // Resetting code here stops the code check below from printing the same code
                    // heading a second time.
                    code = data[i].getTravelerChequeCode();

                    // These two rows plus the blank row left by the previous item put three blank
                    // rows before a new skontro heading.
                    y++;
                    y++;
                    fields.add(new PrintField("lblSkontro", x, y, 0, 20,
                      res.getString("TravelerChequeStockPrintout.lblSkontro")));
                    fields.add(new PrintField("skontro", x1, y, 0, 12,
                      data[i].getExchangeSkontro()));
                    fields.add(new PrintField("lblTerminal", x2, y, 0, 13,
                      res.getString("TravelerChequeStockPrintout.lblTerminal")));
                    fields.add(new PrintField("terminal", x3, y, 0, 15,
                      terminal));

                    y++;
                    y++;
                    fields.add(new PrintField("lblCode", x, y, 0, 20,
                      res.getString("TravelerChequeStockPrintout.lblCode")));
                    fields.add(new PrintField("code", x1, y, 0, 12,
                      data[i].getTravelerChequeCode()));
                    y++;
                    fields.add(new PrintField("lblDescription", x, y, 0, 13,
                      res.getString("TravelerChequeStockPrintout.lblDescription")));
                    fields.add(new PrintField("description", x1, y, 0, 60,
                      data[i].getTravelerChequeDescription()));
                    y++;
                    y++;
                }

                // A change of code alone prints only the code and description lines, starting at
                // the current row just after the previous item's blank row.
                if(!data[i].getTravelerChequeCode().equals(code)) {
                    code = data[i].getTravelerChequeCode();
                    fields.add(new PrintField("lblCode", x, y, 0, 20,
                      res.getString("TravelerChequeStockPrintout.lblCode")));
                    fields.add(new PrintField("code", x1, y, 0, 12,
                      data[i].getTravelerChequeCode()));
                    y++;
                    fields.add(new PrintField("lblDescription", x, y, 0, 13,
                      res.getString("TravelerChequeStockPrintout.lblDescription")));
                    fields.add(new PrintField("description", x1, y, 0, 60,
                      data[i].getTravelerChequeDescription()));
                    y++;
                    y++;
                }

                // Each item fills five rows: denomination and issue, stock type, number range,
                // total and selling counts, then stock count and amount.
                fields.add(new PrintField("lblDenomination", x, y, 0, 20,
                  res.getString("TravelerChequeStockPrintout.lblDenomination")));
                fields.add(new PrintField("denomination", x1, y, 0, 12,
                  nf.format(data[i].getDenomination())));

                fields.add(new PrintField("lblIssue", x2, y, 0, 13,
                  res.getString("TravelerChequeStockPrintout.lblIssue")));
                fields.add(new PrintField("issue", x3, y, 0, 15,
                  data[i].getIssue()));

                y++;
                fields.add(new PrintField("lblStockType", x, y, 0, 20,
                  res.getString("TravelerChequeStockPrintout.lblStockType")));
                // Stock types 1 to 3 map to bundle texts; any other value leaves the row with its
                // label and no value.
                switch (data[i].getStockType()) {
                    case 1:
                        fields.add(new PrintField("stockType", x1, y, 0, 12,
                          res.getString("TravelerChequeStockPrintout.stockType1")));
                        break;
                    case 2:
                        fields.add(new PrintField("stockType", x1, y, 0, 12,
                          res.getString("TravelerChequeStockPrintout.stockType2")));
                        break;
                    case 3:
                        fields.add(new PrintField("stockType", x1, y, 0, 12,
                          res.getString("TravelerChequeStockPrintout.stockType3")));
                        break;
                }

                y++;
                fields.add(new PrintField("lblNumberFrom", x, y, 0, 20,
                  res.getString("TravelerChequeStockPrintout.lblNumberFrom")));
                fields.add(new PrintField("numberFrom", x1, y, 0, 15,
                  new Integer(data[i].getNumberFrom())));

                fields.add(new PrintField("numberTo", x2, y, 0, 13,
                  res.getString("TravelerChequeStockPrintout.lblNumberTo")));
                fields.add(new PrintField("numberTo", x3, y, 0, 15,
                  new Integer(data[i].getNumberTo())));

                y++;
                fields.add(new PrintField("lblTotalCount", x, y, 0, 20,
                  res.getString("TravelerChequeStockPrintout.lblTotalCount")));
                fields.add(new PrintField("totalCount", x1, y, 0, 15,
                  new Integer(data[i].getTotalCount())));

                fields.add(new PrintField("sellingCount", x2, y, 0, 13,
                  res.getString("TravelerChequeStockPrintout.lblSellingCount")));
                fields.add(new PrintField("sellingCount", x3, y, 0, 15,
                  new Integer(data[i].getSellingCount())));

                y++;
                fields.add(new PrintField("lblStockCount", x, y, 0, 20,
                  res.getString("TravelerChequeStockPrintout.lblStockCount")));
                fields.add(new PrintField("stockCount", x1, y, 0, 15,
                  new Integer(data[i].getStockCount())));

                fields.add(new PrintField("stockAmount", x2, y, 0, 13,
                  res.getString("TravelerChequeStockPrintout.lblStockAmount")));
                fields.add(new PrintField("stockAmount", x3, y, 0, 15,
                  nf.format(data[i].getStockAmount())));

                // Five rows plus one blank make six rows per item, so an item starting at row 8 is
                // followed by the next one at row 14.
                y++;
                y++;
            }
        }

        // Converts the collected fields to a PrintField[] of exact size; with no items it holds
        // only the header field.
        printFields = (PrintField[])fields.toArray(new PrintField[0]);
    }
}
