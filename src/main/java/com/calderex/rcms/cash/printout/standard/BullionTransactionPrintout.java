/*
 * Lays out one bullion transaction receipt from a single transaction record and two optional host
 * messages. The whole field list is built during construction through init and then copied into
 * the inherited printFields array. Rows run from a dated header through a title for buying, order
 * or selling, an optional cancellation line, customer and account, quantity, rate and amount,
 * optional fee and VAT, and the total beside six notice lines, down to the host messages. The row
 * counter moves past every optional line even when that line is skipped, so each item keeps a
 * fixed row. One number formatter is switched between two and six decimals, so the order of those
 * calls decides how each value prints.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.cash.printout.ListPrintout;
import com.calderex.rcms.cash.printout.PrintField;
import com.calderex.rcms.domain.dto.BullionTransactionDTO;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

public class BullionTransactionPrintout
    extends ListPrintout {

  private ResourceBundle res = ResourceBundle.getBundle(
      "com.calderex.rcms.cash.printout.standard.Res");

  private BullionTransactionDTO dto;
  /**
   * A host message may be any object and only its toString text is printed. A null message leaves
   * its row empty.
   */
  private Object exchangeTransactionHostMessage;
  private Object transactionHostMessage;
  /**
   * Consulted only when the transaction is not a buying one, to print the order title instead of
   * the selling title.
   */
  private boolean order;
  private boolean repeat;
  private NumberFormat nf;
  private ArrayList fields = new ArrayList();

  private Long lastSkontroID = null;

  public BullionTransactionPrintout(BullionTransactionDTO dto,
                                    Object exchangeTransactionHostMessage,
                                    Object transactionHostMessage,
                                    boolean order, boolean repeat) {
    this.dto = dto;
    this.exchangeTransactionHostMessage = exchangeTransactionHostMessage;
    this.transactionHostMessage = transactionHostMessage;
    this.order = order;
    this.repeat = repeat;
    init();
  }

  private void init() {

    nf = NumberFormat.getNumberInstance();
    nf.setGroupingUsed(true);
    nf.setMaximumFractionDigits(2);
    nf.setMinimumFractionDigits(2);
    // A date instance in the default locale, so the acquisition and value dates print without time
    // of day.
    DateFormat df = DateFormat.getDateInstance();

    maxRowsPerPage = 60;
    printoutName = "BullionTransaction";

    int row;

    {
      // Column 1 holds titles, name and notices, 37 holds labels, 50 holds the header values and
      // 72 holds amounts.
      int column1 = 1;
      int column2 = 37;
      int column3 = 50;

      int column5 = 72;
      row = 2;
      fields.add(new PrintField("lblDate", column2, row, 0, 30,
                                res.getString("BullionTransactionPrintout.lblDate")));

      // getAcquisitionTime must be non-null, because it is unboxed with longValue.
      fields.add(new PrintField("date", column3, row, 0, 30,
                                df.format(new Date(dto.getAcquisitionTime().
          longValue()))));
      row++;

      if (dto.getValuta() != null) {
        fields.add(new PrintField("lblDateOfValue", column2, row, 0, 30,
                                  res.getString(
                                      "BullionTransactionPrintout.lblDateOfValue")));
        fields.add(new PrintField("dateOfValue", column3, row, 0, 30,
                                  df.format(new Date(dto.getValuta().longValue()))));
      }
      // The row advances even without a value date, so the terminal line stays on row 4.
      row++;

      fields.add(new PrintField("lblTerminal", column2, row, 0, 30,
                                res.getString(
                                    "BullionTransactionPrintout.lblTerminal")));
      if (dto.getJournalNr() != null) {
        // With a journal number the terminal prints as name, slash and number, for example "T01 /
        // 4711". Without one, only the name is printed.
        fields.add(new PrintField("terminal", column3, row, 0, 30,
                                  dto.getTerminalName() + " / " + dto.getJournalNr()));
      }
      else {
        fields.add(new PrintField("terminal", column3, row, 0, 30,
                                  dto.getTerminalName()));
      }
      row++;

      // Buying takes precedence, so a buying transaction gets the buying title even when order is
      // true.
      if (dto.getBuying()) {
        fields.add(new PrintField("lblBuyingBullion", column1, row, 0, 60,
                                  res.getString(
                                      "BullionTransactionPrintout.lblBuyingBullion")));
      }
      else if (order) {
        fields.add(new PrintField("lblOrderBullion", column1, row, 0, 60,
                                  res.getString(
                                      "BullionTransactionPrintout.lblOrderBullion")));
      }
      else {
        fields.add(new PrintField("lblSellingBullion", column1, row, 0, 60,
                                  res.getString(
                                      "BullionTransactionPrintout.lblSellingBullion")));
      }
      row++;

      if (dto.getCancelled()) {
        fields.add(new PrintField("lblCancellation", column1, row, 0, 60,
                                  res.getString(
                                      "BullionTransactionPrintout.lblCancellation")));
      }
      // This increment runs in every case, so a receipt that is not cancelled keeps row 6 blank
      // and the name still lands on row 7.
      row++;

      fields.add(new PrintField("name", column1, row, 0, 60, dto.getName()));
      // A missing account number prints the cash label in the label column, with no value beside
      // it.
      if (dto.getAccountNr() != null) {
        fields.add(new PrintField("lblAccountNr", column2, row, 0, 30,
                                  res.getString(
                                      "BullionTransactionPrintout.lblAccountNr")));
        fields.add(new PrintField("accountNr", column3, row, 0, 30,
                                  dto.getAccountNr()));
      }
      else {
        fields.add(new PrintField("lblCash", column2, row, 0, 30,
                                  res.getString(
                                      "BullionTransactionPrintout.lblCash")));
      }
      row++;

      row++;

      // Code and description are joined by a space. The two increments after the quantity leave
      // row 10 blank.
      fields.add(new PrintField("currency", column1, row, 0, 60,
                                dto.getCode() + " " + dto.getDescription()));
      fields.add(new PrintField("lblBullionQuantity", column2, row, 0, 30,
                                res.getString(
                                    "BullionTransactionPrintout.lblBullionQuantity")));
      // Resets the formatter to two decimals before the quantity, so the quantity format does not
      // depend on any earlier setting.
      nf.setMaximumFractionDigits(2);
      nf.setMinimumFractionDigits(2);
      fields.add(new PrintField("bullionQuantity", column5, row, 1, 30,
                                nf.format(dto.getQuantity())));
      row++;
      row++;

      if (dto.getSpecialRate()) {
        fields.add(new PrintField("lblSpecialRate", column2, row, 0, 30,
                                  res.getString(
                                      "BullionTransactionPrintout.lblSpecialRate")));
      }
      else {
        fields.add(new PrintField("lblRate", column2, row, 0, 30,
                                  res.getString(
                                      "BullionTransactionPrintout.lblRate")));
      }
      fields.add(new PrintField("lblAmount", column5, row, 1, 30,
                                res.getString(
                                    "BullionTransactionPrintout.lblAmount")));

      row++;
      // Only the rate uses six decimals, so 52.1 prints as 52.100000. The next two calls must
      // restore two decimals before the amount, fee, VAT and total are formatted, or all of those
      // would print six.
      nf.setMaximumFractionDigits(6);
      nf.setMinimumFractionDigits(6);
      fields.add(new PrintField("rate", column2, row, 0, 30,
                                nf.format(dto.getRate())));

      nf.setMaximumFractionDigits(2);
      nf.setMinimumFractionDigits(2);
      fields.add(new PrintField("amount", column5, row, 1, 30,
                                nf.format(dto.getAmount())));
      row++;

      // The fee row is reserved even when the fee is null, so VAT stays on row 14.
      if (dto.getFee() != null) {
        if (dto.getSpecialFee()) {
          fields.add(new PrintField("lblSpecialFee", column2, row, 0, 30,
                                    res.getString(
                                        "BullionTransactionPrintout.lblSpecialFee")));
        }
        else {
          fields.add(new PrintField("lblFee", column2, row, 0, 30,
                                    res.getString(
                                        "BullionTransactionPrintout.lblFee")));
        }
        fields.add(new PrintField("fee", column5, row, 1, 30,
                                  nf.format(dto.getFee())));
      }
      row++;

      if (dto.getVat() != null) {
        if (dto.getInputVat()) {
          fields.add(new PrintField("lblInputVat", column2, row, 0, 30,
                                    res.getString(
                                        "BullionTransactionPrintout.lblInputVat")));
        }
        else {
          fields.add(new PrintField("lblVat", column2, row, 0, 30,
                                    res.getString(
                                        "BullionTransactionPrintout.lblVat")));
        }
        // Input VAT and ordinary VAT both go into a field named inputVat, and only the label
        // differs.
        fields.add(new PrintField("inputVat", column5, row, 1, 30,
                                  nf.format(dto.getVat())));
      }
      row++;

      // The notice texts come from keys under the ForeignCurrencyTransactionPrintout prefix in the
      // same bundle. The first notice line shares row 15 with the total.
      fields.add(new PrintField("lblNoticeLine1", column1, row, 0, 35,
                                res.getString(
                                    "ForeignCurrencyTransactionPrintout.lblNoticeLine1")));
      fields.add(new PrintField("lblTxAmount", column2, row, 0, 30,
                                res.getString(
                                    "BullionTransactionPrintout.lblTxAmount")));
      fields.add(new PrintField("txAmount", column5, row, 1, 30,
                                nf.format(dto.getTxAmount())));

      row++;
      fields.add(new PrintField("lblNoticeLine2", column1, row, 0, 35,
                                res.getString(
                                    "ForeignCurrencyTransactionPrintout.lblNoticeLine2")));
      row++;
      fields.add(new PrintField("lblNoticeLine3", column1, row, 0, 35,
                                res.getString(
                                    "ForeignCurrencyTransactionPrintout.lblNoticeLine3")));
      row++;
      fields.add(new PrintField("lblNoticeLine4", column1, row, 0, 35,
                                res.getString(
                                    "ForeignCurrencyTransactionPrintout.lblNoticeLine4")));
      row++;
      fields.add(new PrintField("lblNoticeLine5", column1, row, 0, 35,
                                res.getString(
                                    "ForeignCurrencyTransactionPrintout.lblNoticeLine5")));
      row++;
      fields.add(new PrintField("lblNoticeLine6", column1, row, 0, 35,
                                res.getString(
                                    "ForeignCurrencyTransactionPrintout.lblNoticeLine6")));

      // The two increments leave row 21 blank. The exchange message goes on row 22 and the
      // transaction message on row 23, each up to 70 wide.
      row++;
      row++;
      if (exchangeTransactionHostMessage != null) {
        fields.add(new PrintField("exchangeTransactionHostMessage", column1,
                                  row, 0, 70, exchangeTransactionHostMessage.toString()));
      }
      row++;
      if (transactionHostMessage != null) {
        fields.add(new PrintField("transactionHostMessage", column1, row, 0, 70,
                                  transactionHostMessage.toString()));
      }
      row++;

    }

    // transfer fields to printfields
    printFields = (PrintField[]) fields.toArray(new PrintField[0]);
  }

}
