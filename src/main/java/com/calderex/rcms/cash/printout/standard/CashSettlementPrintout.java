/*
 * Prints a settlement count sheet with one row per stock item: description, unit value, count and
 * unit times count. A grand total follows two rows below the last item. The caption is chosen from
 * the stock type of the first item only, and an empty array produces no fields. getRowSum supplies
 * both each row's sum and its share of the total.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.cash.printout.ListPrintout;
import com.calderex.rcms.cash.printout.PrintField;
import com.calderex.rcms.domain.dto.SettlementItemDTO;
import com.calderex.rcms.domain.dto.gen.SettlementItemDTOGen;
import com.calderex.util.FormatUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.ResourceBundle;

public class CashSettlementPrintout
    extends ListPrintout {

  private ResourceBundle res = ResourceBundle.getBundle(
      "com.calderex.rcms.cash.printout.standard.Res");

  private SettlementItemDTO[] dto;
  private boolean repeat;
  private ArrayList fields = new ArrayList();

  public CashSettlementPrintout(SettlementItemDTO[] dto, boolean repeat) {
    this.dto = dto;
    this.repeat = repeat;
    init();
  }

  private void init() {
    maxRowsPerPage = 60;
    printoutName = "settlementItem";

    if (dto.length > 0) {
      int column = 5;
      int column1 = 40;
      int column2 = 50;
      int column3 = 70;
      // Holds the running total of all row sums. It is built from the double 0.0, which gives zero
      // with scale 0.
      BigDecimal total = new BigDecimal(0.0);
      int row;

      // stockType must be non-null, since equals is called on it. A value that matches none of the
      // three constants leaves the sheet without a caption.
      Integer stockType = dto[0].getStockType();
      if (stockType.equals(SettlementItemDTOGen.STOCK_TYPE_BACK_SAFE))
        fields.add(new PrintField("formCaption", column, 0, 0, 35,
                                  res.getString(
                                      "CashSettlementPrintout.STOCK_TYPE_BACK_SAFE")));
      else if (stockType.equals(SettlementItemDTOGen.STOCK_TYPE_FRONT_SAFE))
        fields.add(new PrintField("formCaption", column, 0, 0, 35,
                                  res.getString(
                                      "CashSettlementPrintout.STOCK_TYPE_FRONT_SAFE")));
      else if (stockType.equals(SettlementItemDTOGen.STOCK_TYPE_IN_HAND))
        fields.add(new PrintField("formCaption", column, 0, 0, 35,
                                  res.getString(
                                      "CashSettlementPrintout.STOCK_TYPE_IN_HAND")));

      fields.add(new PrintField("descriptionCaption", column, 2, 0, 25,
                                res.getString("CashSettlementPrintout.description")));
      fields.add(new PrintField("unitCaption", column1, 2, 1, 15,
                                res.getString("CashSettlementPrintout.unit")));
      fields.add(new PrintField("countCaption", column2, 2, 1, 10,
                                res.getString("CashSettlementPrintout.count")));
      fields.add(new PrintField("sumCaption", column3, 2, 1, 15,
                                res.getString("CashSettlementPrintout.sum")));
      row = 3;
      for (int i = 0; i < dto.length; i++) {

        fields.add(new PrintField("description", column, row, 0, 25,
                                  dto[i].getStockDescription()));
        fields.add(new PrintField("unit", column1, row, 1, 15,
                                  FormatUtils.formatAmount(dto[i].getStockUnit())));
        fields.add(new PrintField("count", column2, row, 1, 10,
                                  dto[i].getStockCount()));
        BigDecimal sum = getRowSum(dto[i].getStockUnit(), dto[i].getStockCount());
        // A zero row sum prints as an empty cell, while the total below is printed even when it is
        // zero.
        fields.add(new PrintField("sum", column3, row, 1, 15,
                                  sum.signum() == 0 ? "" : FormatUtils.formatAmount(sum)));
        total = total.add(getRowSum(dto[i].getStockUnit(), dto[i].getStockCount()));
        row++;
      }
      // Leaves one blank row between the last item and the total.
      row++;
      fields.add(new PrintField("totalSumCaption", column, row, 0, 50,
                                res.getString("CashSettlementPrintout.totalSum")));
      fields.add(new PrintField("totalSum", column3, row, 1, 15,
                                FormatUtils.formatAmount(total)));

    }

    // transfer fields to printfields
    printFields = (PrintField[]) fields.toArray(new PrintField[0]);
  }

  /**
   * Returns zero when the unit or the count is null or zero, and otherwise count times unit. For
   * count 3 and unit 50.00 the result is 150.00, because a scale-0 value multiplied by a scale-2
   * value keeps scale 2.
   */
  private BigDecimal getRowSum(BigDecimal unit, Integer count) {
    if (unit == null || unit.doubleValue() == 0
        || count == null || count.intValue() == 0)
      return new BigDecimal(0.0);
    else
      return new BigDecimal((double) count.intValue()).multiply(unit);
  }

}
