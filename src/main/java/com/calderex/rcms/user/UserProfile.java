package com.calderex.rcms.user;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The profile of a user as the server builds it from the user's roles:
 * the permitted functions, the functions that need a second user or a
 * supervisor, and the permitted transaction types with their credit and
 * debit limits (a limit of <code>null</code> is unlimited).
 */
public class UserProfile implements Serializable {

  /** creates the profile of a user */
  public UserProfile(String userName, boolean loginAllowed, boolean passwordChangeForced) {
    this.userName = userName;
    this.loginAllowed = loginAllowed;
    this.passwordChangeForced = passwordChangeForced;
  }

  /** permits a function */
  public void addFunction(String function) {
    functions.add(function);
  }

  /** marks a function as needing a second user */
  public void addSecondUserFunction(String function) {
    secondUserFunctions.add(function);
  }

  /** marks a function as needing a supervisor */
  public void addSupervisorFunction(String function) {
    supervisorFunctions.add(function);
  }

  /** permits a transaction type up to the given limits; where a role
  grants the type twice, the higher limit holds */
  public void addTransactionType(String transactionType, BigDecimal creditLimit, BigDecimal debitLimit) {
    creditLimits.put(transactionType, higher(creditLimits, transactionType, creditLimit));
    debitLimits.put(transactionType, higher(debitLimits, transactionType, debitLimit));
  }

  public String getUserName() {
    return userName;
  }

  public boolean isLoginAllowed() {
    return loginAllowed;
  }

  public boolean isPasswordChangeForced() {
    return passwordChangeForced;
  }

  /** checks if the user may perform a function, alone or with a second user or supervisor */
  public void checkFunctionPermission(String function)
  throws PermissionDeniedException, SecondUserNecessaryException, SupervisorNecessaryException {
    if (!functions.contains(function)) {
      throw new PermissionDeniedException();
    }
    if (supervisorFunctions.contains(function)) {
      throw new SupervisorNecessaryException();
    }
    if (secondUserFunctions.contains(function)) {
      throw new SecondUserNecessaryException();
    }
  }

  /** checks if the user may book a transaction type */
  public void checkTransactionTypePermission(String transactionType) throws PermissionDeniedException {
    if (!creditLimits.containsKey(transactionType)) {
      throw new PermissionDeniedException();
    }
  }

  /** checks if the user may hold this credit balance in a transaction type */
  public void checkCreditLimitPermission(String transactionType, BigDecimal absoluteBalance) throws PermissionDeniedException {
    checkLimit(creditLimits, transactionType, absoluteBalance);
  }

  /** checks if the user may hold this debit balance in a transaction type */
  public void checkDebitLimitPermission(String transactionType, BigDecimal absoluteBalance) throws PermissionDeniedException {
    checkLimit(debitLimits, transactionType, absoluteBalance);
  }

  private static void checkLimit(Map limits, String transactionType, BigDecimal absoluteBalance) throws PermissionDeniedException {
    if (!limits.containsKey(transactionType)) {
      throw new PermissionDeniedException();
    }
    BigDecimal limit = (BigDecimal) limits.get(transactionType);
    if (limit != null && absoluteBalance != null && absoluteBalance.abs().compareTo(limit) > 0) {
      throw new PermissionDeniedException();
    }
  }

  private static BigDecimal higher(Map limits, String transactionType, BigDecimal limit) {
    if (!limits.containsKey(transactionType)) {
      return limit;
    }
    BigDecimal old = (BigDecimal) limits.get(transactionType);
    if (old == null || limit == null) {
      return null;
    }
    return old.max(limit);
  }

  private String userName;
  private boolean loginAllowed;
  private boolean passwordChangeForced;
  private Set functions = new HashSet();
  private Set secondUserFunctions = new HashSet();
  private Set supervisorFunctions = new HashSet();
  private Map creditLimits = new HashMap();
  private Map debitLimits = new HashMap();
}
