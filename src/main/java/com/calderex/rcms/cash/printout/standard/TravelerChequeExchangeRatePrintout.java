/*
 * Builds the positioned field list for a traveler cheque exchange rate printout from an array of
 * DTOs, in one of two layouts chosen by the details flag. The constructor stores its arguments and
 * calls init. init sets the inherited page size and printout name, appends PrintField entries to a
 * local list, then copies them into the inherited printFields array. Each PrintField gets a name,
 * a column, a row, a 0/1 flag, a width and a value, with labels read from the shared Res bundle
 * and rates and fees rendered as text with six fixed decimals. An empty DTO array yields no
 * fields, not even the header.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.cash.printout.ListPrintout;
import com.calderex.rcms.cash.printout.PrintField;
import com.calderex.rcms.domain.dto.TravelerChequeDTO;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

/**
  Traveler Cheque Exchange Rate printout
 */
public class TravelerChequeExchangeRatePrintout extends ListPrintout {
    /**
     * Every label and caption is looked up here by key; a key absent from the bundle makes
     * getString throw MissingResourceException while the printout is being built.
     */
    private ResourceBundle res = ResourceBundle.getBundle(
      "com.calderex.rcms.cash.printout.standard.Res");
    private TravelerChequeDTO[] dto;
    /**
     * details decides the layout in init: true gives a ten-row block per cheque, false a table
     * with one row per cheque.
     */
    private boolean details, repeat;
    /**
     * Shared by both layouts, so rates and fees look the same whichever layout is chosen.
     */
    private NumberFormat nf;

    /**
     * Collects fields in the order they are added; that order is kept when the list is turned into
     * printFields.
     */
    private ArrayList fields = new ArrayList();

    public TravelerChequeExchangeRatePrintout(
      TravelerChequeDTO[] dto, boolean details, boolean repeat) {
    	super();
        this.dto = dto;
        this.details = details;
        this.repeat = repeat;
        // Must run after the assignments above, since init reads dto and details.
        init();
    }

    private void init() {
        // Uses the default locale with exactly six decimals, so 1.25 becomes "1.250000" and, with
        // grouping in an English locale, 12345.5 becomes "12,345.500000".
        nf = NumberFormat.getNumberInstance();
        nf.setGroupingUsed(true);
        nf.setMaximumFractionDigits(6);
        nf.setMinimumFractionDigits(6);

        // Inherited settings: page length in rows and the name this printout is known by.
        maxRowsPerPage = 60;
        printoutName = "travelerChequeExchangeRate";

        if (details) {
            // With no DTOs nothing is added, so the printout gets an empty field array.
            if (dto.length > 0) {
                // Column positions: x holds labels, x1 values and the rate column, x2 and x4 a
                // second label/value pair, while x3, x5 and x6 are the fee, minimum-fee and limit
                // columns, used only on the rate rows.
                int x = 2;
                int x1 = 29;
                int x2 = 32;
                int x3 = 40;
                int x4 = 46;
                int x5 = 54;
                int x6 = 74;

                // The header sits on row 0; the first cheque block starts two rows below.
                fields.add(new PrintField("formCaption",  2, 0, 0, 35,
                  res.getString("TravelerChequeExchangeRatePrintout.lblHeader")));

                int y = 2;
                // Each cheque fills rows y to y+9 and then skips one blank row, so cheque i starts
                // at row 2+11i (second at 13, third at 24).
                for (int i = 0; i < dto.length; i++) {
                    fields.add(new PrintField("lblCode", x, y, 0, 20,
                      res.getString("TravelerChequeExchangeRatePrintout.lblCode")));
                    fields.add(new PrintField("code", x1, y, 1, 3, dto[i].getCode()));
                    fields.add(new PrintField("lblDescrition", x2, y, 0, 12,
                      res.getString("TravelerChequeExchangeRatePrintout.lblDescription")));
                    fields.add(new PrintField("description", x4, y, 0, 35,
                      dto[i].getDescription()));
                    y++;
                    fields.add(new PrintField("lblPriceQuotation", x, y, 0, 20,
                      res.getString("TravelerChequeExchangeRatePrintout.lblPriceQuotation")));
                    // The boolean flags are boxed as Boolean objects and handed to PrintField
                    // unformatted.
                    fields.add(new PrintField("priceQuotation", x1, y, 1, 5,
                      new Boolean(dto[i].getPriceQuotation())));
                    fields.add(new PrintField("currency", x2, y, 0, 12,
                      res.getString("TravelerChequeExchangeRatePrintout.lblCurrency")));
                    fields.add(new PrintField("currency", x4, y, 0, 30, dto[i].getCurrency()));
                    y++;
                    fields.add(new PrintField("lblBuyingDisabled", x, y, 0, 20,
                      res.getString("TravelerChequeExchangeRatePrintout.lblBuyingDisabled")));
                    fields.add(new PrintField("buyingDisabled", x1, y, 1, 5,
                      new Boolean(dto[i].getBuyingDisabled())));
                    fields.add(new PrintField("factor", x2, y, 0, 12,
                      res.getString("TravelerChequeExchangeRatePrintout.lblFactor")));
                    fields.add(new PrintField("factor", x4, y, 0, 30,
                      dto[i].getFactor()));
                    y++;
                    fields.add(new PrintField("lblSellingDisabled", x, y, 0, 20,
                      res.getString("TravelerChequeExchangeRatePrintout.lblSellingDisabled")));
                    fields.add(new PrintField("sellingDisabled", x1, y, 1, 5,
                      new Boolean(dto[i].getSellingDisabled())));
                    fields.add(new PrintField("lastChange", x2, y, 0, 12,
                      res.getString("TravelerChequeExchangeRatePrintout.lblLastChange")));
                    // The lastChange value is read as milliseconds since the epoch; a null
                    // lastChange throws NullPointerException here.
                    fields.add(new PrintField("lastChange", x4, y, 0, 30,
                      new Date(dto[i].getLastChange().longValue())));
                    y++;
                    fields.add(new PrintField("lblBuyingOnly", x, y, 0, 20,
                      res.getString("TravelerChequeExchangeRatePrintout.lblBuyingOnly")));
                    fields.add(new PrintField("buyingOnly", x1, y, 1, 5,
                      new Boolean(dto[i].getBuyingOnly())));
                    fields.add(new PrintField("lblAdvice", x2, y, 0, 12,
                      res.getString("TravelerChequeExchangeRatePrintout.lblAdvice")));
                    fields.add(new PrintField("advice", x4, y, 0, 30,
                      dto[i].getAdvice()));
                    y++;
                    fields.add(new PrintField("lblNationalCurrency", x, y, 0, 20,
                      res.getString("TravelerChequeExchangeRatePrintout.lblNationalCurrency")));
                    fields.add(new PrintField("nationalCurrency", x1, y, 1, 5,
                      new Boolean(dto[i].getNationalCurrency())));
                    y++;
                    // Caption row at offset 6 of the block heads the rate, fee, minimum-fee and
                    // limit columns of the three rows below it.
                    fields.add(new PrintField("rateCaption", x1, y, 1, 20,
                      res.getString("TravelerChequeExchangeRatePrintout.rateCaption")));
                    fields.add(new PrintField("feeCaption", x3, y, 1, 20,
                      res.getString("TravelerChequeExchangeRatePrintout.feeCaption")));
                    fields.add(new PrintField("minFeeCaption", x5, y, 1, 20,
                      res.getString("TravelerChequeExchangeRatePrintout.minFeeCaption")));
                    fields.add(new PrintField("limitCaption", x6, y, 1, 20,
                      res.getString("TravelerChequeExchangeRatePrintout.limitCaption")));
                    y++;
                    fields.add(new PrintField("lblBuying", x, y, 0, 20,
                      res.getString("TravelerChequeExchangeRatePrintout.lblBuying")));
                    // Rates and fees go through nf as strings, while minimum fees and limits are
                    // passed as the DTO returns them.
                    fields.add(new PrintField("buyingRate", x1, y, 1, 15,
                      nf.format(dto[i].getBuyingRate())));
                    fields.add(new PrintField("buyingFee", x3, y, 1, 15,
                      nf.format(dto[i].getBuyingFee())));
                    fields.add(new PrintField("buyingMinFee", x5, y, 1, 15,
                      dto[i].getBuyingMinFee()));
                    fields.add(new PrintField("buyingLimit", x6, y, 1, 15,
                      dto[i].getBuyingLimit()));
                    y++;
                    fields.add(new PrintField("lblSelling", x, y, 0, 20,
                      res.getString("TravelerChequeExchangeRatePrintout.lblSelling")));
                    fields.add(new PrintField("sellingRate", x1, y, 1, 15,
                      nf.format(dto[i].getSellingRate())));
                    fields.add(new PrintField("sellingFee", x3, y, 1, 15,
                      nf.format(dto[i].getSellingFee())));
                    fields.add(new PrintField("sellingMinFee", x5, y, 1, 15,
                      dto[i].getSellingMinFee()));
                    fields.add(new PrintField("sellingLimit", x6, y, 1, 15,
                      dto[i].getSellingLimit()));
                    y++;
                    // The special row has rate, fee and minimum fee but no limit column.
                    fields.add(new PrintField("lblSpecialRate", x, y, 0, 20,
                      res.getString("TravelerChequeExchangeRatePrintout.lblSpecialRate")));
                    fields.add(new PrintField("specialRate", x1, y, 1, 15,
                      nf.format(dto[i].getSpecialRate())));
                    fields.add(new PrintField("specialFee", x3, y, 1, 15,
                      nf.format(dto[i].getSpecialFee())));
                    fields.add(new PrintField("specialMinFee", x5, y, 1, 15,
                      dto[i].getSpecialMinFee()));
                    // The first increment moves past the special row and the second leaves the
                    // blank separator before the next cheque.
                    y++;
                    y++;
                }
            }
        } else {
            // Summary table: a header, a caption row, then one row per cheque.
            if (dto.length > 0) {
                int x1 = 7;
                int x3 = 42;
                int x4 = 61;
                int x5 = 78;

                fields.add(new PrintField("formCaption", 2, 0, 0, 35,
                  res.getString("TravelerChequeExchangeRatePrintout.lblHeader")));
                // Column captions sit on row 2, directly above the data rows that start at row 3.
                fields.add(new PrintField("isoCodeCaption", 2, 2, 0, 5,
                  res.getString("TravelerChequeExchangeRatePrintout.isoCode")));
                fields.add(new PrintField("descriptionCaption", x1, 2, 0, 27,
                  res.getString("TravelerChequeExchangeRatePrintout.description")));
                fields.add(new PrintField("factorCaption", x3, 2, 0, 8,
                  res.getString("TravelerChequeExchangeRatePrintout.factor")));
                fields.add(new PrintField("buyingRateCaption", x4, 2, 1, 15,
                  res.getString("TravelerChequeExchangeRatePrintout.buyingRate")));
                fields.add(new PrintField("sellingRateCaption", x5, 2, 1, 15,
                  res.getString("TravelerChequeExchangeRatePrintout.sellingRate")));

                int y = 3;
                // Cheque i lands on row 3+i, so five cheques fill rows 3 to 7.
                for (int i = 0; i < dto.length; i++) {
                    fields.add(new PrintField("isoCode", 2, y, 0, 5,
                      dto[i].getCode()));
                    fields.add(new PrintField("description", x1, y, 0, 35,
                      dto[i].getDescription()));
                    fields.add(new PrintField("factor", x3, y, 0, 8,
                      dto[i].getFactor()));
                    fields.add(new PrintField("buyingRate", x4, y, 1, 15,
                      nf.format(dto[i].getBuyingRate())));
                    fields.add(new PrintField("sellingRate", x5, y, 1, 15,
                      nf.format(dto[i].getSellingRate())));
                    y++;
                }
            }
        }

        // toArray with a zero-length typed array returns a PrintField[] sized to the list; it is
        // empty when dto is empty.
        printFields = (PrintField[])fields.toArray(new PrintField[0]);
    }
}
