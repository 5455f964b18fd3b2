/*
 * Builds a profile by hand and checks that it grants the added function, refuses an unknown one,
 * and demands a supervisor for the one marked so. It also checks that transaction type 100 is
 * limited by its credit amount and that other types are refused.
 */
package com.calderex.rcms.user;

import java.math.BigDecimal;

import junit.framework.TestCase;

public class UserProfileTest extends TestCase {

  public void testProfileRefusesWhatItDoesNotGrant() throws Exception {
    UserProfile profile = new UserProfile("teller", true, false);
    profile.addFunction("cashIn");
    profile.addFunction("cashOut");
    profile.addSupervisorFunction("cashOut");
    profile.addTransactionType("100", new BigDecimal("5000"), null);

    profile.checkFunctionPermission("cashIn");
    try {
      profile.checkFunctionPermission("settlement");
      fail();
    } catch (PermissionDeniedException e) {
    }
    try {
      profile.checkFunctionPermission("cashOut");
      fail();
    } catch (SupervisorNecessaryException e) {
    }
    // Minus 5000 passes and 5000.01 is refused. With no debit limit given, a debit of 1000000
    // passes.
    profile.checkCreditLimitPermission("100", new BigDecimal("-5000"));
    try {
      profile.checkCreditLimitPermission("100", new BigDecimal("5000.01"));
      fail();
    } catch (PermissionDeniedException e) {
    }
    profile.checkDebitLimitPermission("100", new BigDecimal("1000000"));
    try {
      profile.checkTransactionTypePermission("200");
      fail();
    } catch (PermissionDeniedException e) {
    }
  }
}
