package com.calderex.rcms.cash.forms;

import java.awt.Container;
import java.math.BigDecimal;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A deposit booked with the cash dispenser when the dispenser is a cash
 * recycler (CDM1 of the device host, taking in 2 x 10 and 1 x 20 EUR at each
 * deposit): the notes go into the recycler and its register.
 */
public class CdmRecyclerTest extends TellerDriver {

  @BeforeClass
  public static void startTellerWithItsRecycler() throws Exception {
    // Only this class runs CDM1 as a recycler.
    CdmTest.startWithDispenser(new String[] {"devicehost.cdm.recycler=true"});
  }

  @Test
  public void takesTheNotesOfADepositIntoTheRecycler() throws Exception {
    CashTransactionForm booking = CashTransactionTest.booking("Deposit");
    CdmTest.option(booking, "Cash dispenser");
    CashTransactionTest.book(booking, new Long(1000001), "40.00");
    final CdmDepositForm form = (CdmDepositForm) waitFor(CdmDepositForm.class);
    click((Container) CdmTest.waitForPart(form, CashTransactionDepositPanel.class), "Deposit");
    waitUntil("the deposit", new Condition() {
      public boolean holds() throws Exception {
        return !form.isShowing() && CdmTest.register().getInCount() == 1;
      }
    });
    // The 40.00 comes in as 2 x 10 + 1 x 20: cassette 1 goes from 200 to 202, cassette 2 from 200
    // to 201.
    Assert.assertEquals(new Integer(202), CdmTest.stock(1));
    Assert.assertEquals(new Integer(201), CdmTest.stock(2));
    Assert.assertEquals(0, new BigDecimal("40").compareTo(CdmTest.register().getInSum()));
    // 1000.00 + 40.00 = 1040.00.
    CashTransactionTest.waitForPosition("1040.00");
  }
}
