/*
 * Builds the fixed-position field list for a bullion rate listing from an array of rate records.
 * All of it happens during construction through init, which fills the fields list and then copies
 * it into the inherited printFields array. The details flag picks one of two layouts. The first is
 * a nine-row block per record with labels, flags, VAT, last change and a buying/selling grid of
 * rate, fee, minimum fee and limit. The second is a compact table with one row per record holding
 * code, description and the two rates. An empty array yields no fields at all, not even the
 * caption.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.cash.dto.BullionRateData;
import com.calderex.rcms.cash.printout.ListPrintout;
import com.calderex.rcms.cash.printout.PrintField;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

public class BullionExchangeRatePrintout
    extends ListPrintout {

  /**
   * Every label text comes from this bundle, and a key missing from it makes getString throw
   * MissingResourceException while the printout is being built.
   */
  private ResourceBundle res = ResourceBundle.getBundle(
      "com.calderex.rcms.cash.printout.standard.Res");

  /**
   * Records are printed in array order. The array must not be null, since init reads its length in
   * both layouts.
   */
  private BullionRateData[] dto;
  /**
   * True selects the detailed per-record block, and false selects the one-row table.
   */
  private boolean details;
  private boolean repeat;
  /**
   * Shared by the rate and fee values of both layouts, and fixed in init to exactly six decimals
   * in the default locale.
   */
  private NumberFormat nf;
  private ArrayList fields = new ArrayList();

  public BullionExchangeRatePrintout(BullionRateData[] dto, boolean details,
                                     boolean repeat) {
    this.dto = dto;
    this.details = details;
    this.repeat = repeat;
    // The layout is built eagerly, so the field list is complete as soon as the constructor
    // returns.
    init();
  }

  private void init() {

    nf = NumberFormat.getNumberInstance();
    nf.setGroupingUsed(true);
    // Setting both the maximum and the minimum to six pads short values, so 1.5 prints as 1.500000
    // and 1234.5 as 1,234.500000 under a locale with comma grouping.
    nf.setMaximumFractionDigits(6);
    nf.setMinimumFractionDigits(6);

    // maxRowsPerPage and printoutName are inherited from ListPrintout and are set before any field
    // is added.
    maxRowsPerPage = 60;
    printoutName = "bullionExchangeRate";

    int row;
    if (details) {
      // Detail columns: labels sit at 2, the first value column and the rate grid at 29, 40, 56
      // and 76, and the second label column at 32 with its values at 48.
      int column2 = 2;
      int column29 = 29;
      int column32 = 32;
      int column40 = 40;
      int column48 = 48;
      int column56 = 56;
      int column76 = 76;

      if (dto.length > 0) {
        // The caption sits on row 0 and the first record block starts at row 2, so row 1 stays
        // empty.
        row = 2;
        fields.add(new PrintField("formCaption",
                                  2,
                                  0,
                                  0,
                                  35,
                                  res.getString(
                                      "BullionExchangeRatePrintout.lblHeader")));
        // Each pass moves row on by nine: eight printed rows plus one blank spacer. With two
        // records the first block fills rows 2 to 9, row 10 stays blank and the second block
        // starts at row 11.
        for (int i = 0; i < dto.length; i++) {

          fields.add(new PrintField("lblCode", column2, row, 0, 20,
                                    res.getString(
                                        "BullionExchangeRatePrintout.lblCode")));
          fields.add(new PrintField("code", column29, row, 1, 3, dto[i].getCode()));
          fields.add(new PrintField("lblDescrition", column32, row, 0, 12,
                                    res.getString(
                                        "BullionExchangeRatePrintout.lblDescription")));
          fields.add(new PrintField("description", column48, row, 0, 30,
                                    dto[i].getDescription()));
          row++;
          fields.add(new PrintField("lblBar", column2, row, 0, 20,
                                    res.getString(
                                        "BullionExchangeRatePrintout.lblBar")));
          // The flag is boxed into a Boolean, so PrintField receives the flag value itself rather
          // than a text.
          fields.add(new PrintField("bar", column29, row, 1, 5,
                                    new Boolean(dto[i].isBar())));
          fields.add(new PrintField("lblReferenceRate", column32, row, 0, 15,
                                    res.getString(
                                        "BullionExchangeRatePrintout.lblReferenceRate")));
          // A record without a reference rate prints a single dash instead of an empty cell.
          if (dto[i].getReferenceRateCode() != null)
            fields.add(new PrintField("referenceRate", column48, row, 0, 30,
                                      (dto[i].getReferenceRateCode())));
          else
            fields.add(new PrintField("referenceRate", column48, row, 0, 30,
                                      new String("-")));
          row++;

          fields.add(new PrintField("lblBuyingDisabled", column2, row, 0, 20,
                                    res.getString(
                                        "BullionExchangeRatePrintout.lblBuyingDisabled")));
          fields.add(new PrintField("buyingDisabled", column29, row, 1, 5,
                                    new Boolean(dto[i].isBuyingDisabled())));
          fields.add(new PrintField("lblVatRate", column32, row, 0, 12,
                                    res.getString(
                                        "BullionExchangeRatePrintout.lblVatRate")));
          // VAT prints as rate, " - " and description, so a rate of 8.1 described as Standard
          // prints "8.1 - Standard". A null rate prints "-", and the description is then not used.
          fields.add(new PrintField("vatRate", column48, row, 0, 30,
                                    dto[i].getVatRate() != null ? "" +
                                    dto[i].getVatRate() +
                                    " - " + dto[i].getVatDescription() : "-"));
          row++;

          fields.add(new PrintField("lblSellingDisabled", column2, row, 0, 20,
                                    res.getString(
                                        "BullionExchangeRatePrintout.lblSellingDisabled")));
          fields.add(new PrintField("sellingDisabled", column29, row, 1, 5,
                                    new Boolean(dto[i].isSellingDisabled())));
          fields.add(new PrintField("lblMinUnit", column32, row, 0, 12,
                                    res.getString(
                                        "BullionExchangeRatePrintout.lblMinUnit")));
          fields.add(new PrintField("minUnit", column48, row, 0, 30,
                                    dto[i].getMinUnit()));
          row++;

          fields.add(new PrintField("lastChange", column32, row, 0, 12,
                                    res.getString(
                                        "BullionExchangeRatePrintout.lblLastChange")));
          // getLastChange must be non-null here, because it is unboxed with longValue before being
          // wrapped in a Date.
          fields.add(new PrintField("lastChange", column48, row, 0, 30,
                                    new Date(dto[i].getLastChange().longValue())));
          row++;

          // rates
          fields.add(new PrintField("rateCaption", column29, row, 1, 20,
                                    res.getString(
                                        "BullionExchangeRatePrintout.rateCaption")));
          // These captions share the row of the rate caption, and their columns 40, 56 and 76
          // match the value fields on the two rows below.
          fields.add(new PrintField("feeCaption", column40, row, 1, 20,
                                    res.getString(
                                        "BullionExchangeRatePrintout.feeCaption")));
          fields.add(new PrintField("minFeeCaption", column56, row, 1, 20,
                                    res.getString(
                                        "BullionExchangeRatePrintout.minFeeCaption")));
          fields.add(new PrintField("limitCaption", column76, row, 1, 20,
                                    res.getString(
                                        "BullionExchangeRatePrintout.limitCaption")));
          row++;
          fields.add(new PrintField("lblBuying", column2, row, 0, 20,
                                    res.getString(
                                        "BullionExchangeRatePrintout.lblBuying")));
          fields.add(new PrintField("buyingRate", column29, row, 1, 15,
                                    nf.format(dto[i].getBuyingRate())));
          fields.add(new PrintField("buyingFee", column40, row, 1, 15,
                                    nf.format(dto[i].getBuyingFee())));
          // The minimum fee and the limit go to PrintField exactly as the record returns them,
          // without the six-decimal formatting applied to rate and fee.
          fields.add(new PrintField("buyingMinFee", column56, row, 1, 15,
                                    dto[i].getBuyingMinFee()));
          fields.add(new PrintField("buyingLimit", column76, row, 1, 15,
                                    dto[i].getBuyingLimit()));
          row++;
          fields.add(new PrintField("lblSelling", column2, row, 0, 20,
                                    res.getString(
                                        "BullionExchangeRatePrintout.lblSelling")));
          fields.add(new PrintField("sellingRate", column29, row, 1, 15,
                                    nf.format(dto[i].getSellingRate())));
          fields.add(new PrintField("sellingFee", column40, row, 1, 15,
                                    nf.format(dto[i].getSellingFee())));
          fields.add(new PrintField("sellingMinFee", column56, row, 1, 15,
                                    dto[i].getSellingMinFee()));
          fields.add(new PrintField("sellingLimit", column76, row, 1, 15,
                                    dto[i].getSellingLimit()));
          row++;

          // This second increment leaves the blank spacer row between record blocks.
          row++;
        }
      }
    }
    else {
      // Compact columns: code at 2, description at 7, buying rate at 57 and selling rate at 74.
      int column2 = 2;
      int column7 = 7;
      int column57 = 57;
      int column74 = 74;

      if (dto.length > 0) {
        fields.add(new PrintField("formCaption",
            column2, 0, 0, 35,
            res.getString("BullionExchangeRatePrintout.lblHeader")));
        // Column headers sit on row 2 and data starts at row 3, one row per record, so the third
        // record lands on row 5.
        fields.add(new PrintField("isoCodeCaption", column2, 2, 0, 5,
            res.getString("BullionExchangeRatePrintout.isoCode")));
        fields.add(new PrintField("descriptionCaption", column7, 2, 0, 27,
            res.getString("BullionExchangeRatePrintout.description")));
        fields.add(new PrintField("buyingRateCaption", column57, 2, 1, 15,
            res.getString("BullionExchangeRatePrintout.buyingRate")));
        fields.add(new PrintField("sellingRateCaption", column74, 2, 1, 15,
            res.getString("BullionExchangeRatePrintout.sellingRate")));
        row = 3;
        for (int i = 0; i < dto.length; i++) {

          fields.add(new PrintField("isoCode", column2, row, 0, 5,
                                    dto[i].getCode()));
          fields.add(new PrintField("description", column7, row, 0, 25,
                                    dto[i].getDescription()));
          fields.add(new PrintField("buyingRate", column57, row, 1, 15,
                                    nf.format(dto[i].getBuyingRate())));
          fields.add(new PrintField("sellingRate", column74, row, 1, 15,
                                    nf.format(dto[i].getSellingRate())));
          // This layout has no spacer, so consecutive records sit on consecutive rows.
          row++;
        }
      }
    }
    // transfer fields to printfields
    printFields = (PrintField[]) fields.toArray(new PrintField[0]);
  }

}
