/*
 * Checks the booking rules read by TransactionConfig. It covers finding a transaction by code, by
 * type and by account type, the properties of its fields, the messages its field validators refuse
 * values with, and a date field's parsing. Each validation goes through refusal, which turns a
 * thrown FieldValidationException into its message and a pass into null, so each test compares a
 * single string.
 */
package com.calderex.rcms.cash.transaction;

import com.calderex.rcms.cash.transaction.standard.StandardValidator;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

/**
 * The rules of the bookings of /CMS-INF/transaction-config.xml: a transaction
 * by code and by account type with the global fields merged in, the messages
 * of its validators, and the date parser.
 */
public class TransactionConfigTest extends TestCase {

  private TransactionConfig config;

  protected void setUp() throws Exception {
    config = TransactionConfig.getInstance();
  }

  public void testFindsTheTransactionsByCodeAndAccountTypeWithTheGlobalFields() {
    TransactionConfig.Transaction transfer = config.getTransactionByCode("30");
    assertEquals("transfer", transfer.getType());
    // The account-type lookup must yield the very same object as the type lookup, not an equal
    // copy.
    assertSame(config.getTransactionByAccountType(new Integer(4)), config.getTransactionByType("passbook"));
    assertTrue(transfer.getField("accountNr").isRequired());
    assertFalse(transfer.getField("fee").isEditable());
    assertEquals(BigDecimal.class, transfer.getField("fee").getType());
    assertFalse(config.getTransactionByCode("40").getField("auxiliaryRegisterId").isVisible());
  }

  public void testNamesTheFieldInTheMessageOfItsValidator() throws Exception {
    TransactionConfig.Field amount = config.getTransactionByType("deposit").getField("amount");
    assertEquals("Amount is required.", refusal(amount, values(null)));
    // Zero with two decimals still counts as zero.
    assertEquals("Amount must not be zero.", refusal(amount, values(new BigDecimal("0.00"))));
    TransactionConfig.Field auxiliary = config.getTransactionByCode("40").getField("amount");
    // The bound is inclusive: 5000.00 passes and one cent more is refused.
    assertEquals("Amount is out of range.", refusal(auxiliary, values(new BigDecimal("5000.01"))));
    assertNull(refusal(auxiliary, values(new BigDecimal("5000.00"))));
  }

  public void testPaysOutOfAPassbookAtMostItsBalance() throws Exception {
    TransactionConfig.Field amount = config.getTransactionByType("passbook").getField("amount");
    // A payout is negative. Minus 20.01 exceeds the balance of 20.00 and is refused, while minus
    // 20.00 passes. Without a balance in the map, even minus 99.00 passes.
    Map values = values(new BigDecimal("-20.01"));
    values.put("passbookBalance", new BigDecimal("20.00"));
    assertEquals("Amount is more than the passbook balance.", refusal(amount, values));
    values.put("amount", new BigDecimal("-20.00"));
    assertNull(refusal(amount, values));
    values.remove("passbookBalance");
    values.put("amount", new BigDecimal("-99.00"));
    assertNull(refusal(amount, values));
  }

  public void testTakesAnExecutionDateFromTodayOnForThirtyDays() throws Exception {
    TransactionConfig.Field date = config.getTransactionByType("transfer").getField("executionDate");
    Calendar day = Calendar.getInstance();
    assertNull(refusal(date, dated(day)));
    day.add(Calendar.DATE, 30);
    assertNull(refusal(date, dated(day)));
    day.add(Calendar.DATE, 1);
    assertEquals("Execution date (dd.mm.yyyy) is not within the allowed days.", refusal(date, dated(day)));
    // Stepping back 32 days from today plus 31 lands on yesterday, which must be refused too.
    day.add(Calendar.DATE, -32);
    assertNotNull(refusal(date, dated(day)));
  }

  public void testParsesAndFormatsTheDateByThePatternOfTheField() throws Exception {
    TransactionConfig.Field date = config.getTransactionByType("transfer").getField("executionDate");
    Date parsed = (Date) date.parse("31.12.2099");
    assertEquals("31.12.2099", date.format(parsed));
    // Text in another pattern and a day that does not exist both parse to null rather than
    // throwing.
    assertNull(date.parse("2099-12-31"));
    assertNull(date.parse("32.12.2099"));
    assertEquals("Execution date (dd.mm.yyyy) is not a valid date.", date.getParserMessage());
  }

  public void testTakesAReferenceOfLettersAndDigitsOnly() throws Exception {
    TransactionConfig.Field reference = config.getTransactionByType("transfer").getField("reference");
    Map values = new HashMap();
    values.put("reference", "Rent 12-2024");
    // Spaces and hyphens pass, but a hash sign does not.
    assertNull(refusal(reference, values));
    values.put("reference", "Rent #12");
    assertEquals("Reference has not the expected format.", refusal(reference, values));
  }

  public void testAllowsAZeroAmountToCloseAnAccountAndAChequeOnlyAsDebit() throws Exception {
    Map values = values(new BigDecimal("0.00"));
    // The last argument is passed as null. A zero amount passes only with closeAccount set. A
    // positive amount fails the cheque rule only once a cheque number is given.
    assertFalse(StandardValidator.validateZeroAmount("amount", values, null));
    values.put("closeAccount", Boolean.TRUE);
    assertTrue(StandardValidator.validateZeroAmount("amount", values, null));
    values = values(new BigDecimal("10.00"));
    assertTrue(StandardValidator.validateChequeAmount("amount", values, null));
    values.put("chequeEndNr", new Long(4711));
    assertFalse(StandardValidator.validateChequeAmount("amount", values, null));
    values.put("amount", new BigDecimal("-10.00"));
    assertTrue(StandardValidator.validateChequeAmount("amount", values, null));
  }

  private static Map values(BigDecimal amount) {
    Map values = new HashMap();
    // A null amount leaves the key out, which is how the required-field case is built.
    if (amount != null) {
      values.put("amount", amount);
    }
    return values;
  }

  private static Map dated(Calendar day) throws Exception {
    Map values = new HashMap();
    // Formatting and then parsing back drops the time of day, so the value is midnight of the
    // given day.
    values.put("executionDate", new SimpleDateFormat("dd.MM.yyyy").parse(new SimpleDateFormat("dd.MM.yyyy").format(day.getTime())));
    return values;
  }

  /** the message a field's validators refuse the values with, or null */
  private static String refusal(TransactionConfig.Field field, Map values) throws Exception {
    try {
      field.validate(values);
      return null;
    } catch (TransactionConfig.FieldValidationException e) {
      return e.getMessage();
    }
  }
}
