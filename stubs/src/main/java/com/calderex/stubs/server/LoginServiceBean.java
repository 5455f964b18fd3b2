/* Stand-in for the LoginService session bean of the application server (rcms.ejb.remote.LoginServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.domain.dto.CmsConfigDTO;
import com.calderex.rcms.domain.dto.FunctionDTO;
import com.calderex.rcms.domain.dto.FunctionGroupDTO;
import com.calderex.rcms.domain.dto.OrganisationUnitDTO;
import com.calderex.rcms.domain.dto.RoleDTO;
import com.calderex.rcms.domain.dto.TerminalDTO;
import com.calderex.rcms.domain.dto.TransactionTypeDTO;
import com.calderex.rcms.domain.dto.TransactionTypeGroupLimitsDTO;
import com.calderex.rcms.domain.dto.TransactionTypeLimitsDTO;
import com.calderex.rcms.domain.dto.UserDTO;
import com.calderex.rcms.domain.dto.UserGroupDTO;
import com.calderex.rcms.domain.pk.TerminalPK;
import com.calderex.rcms.domain.pk.TransactionTypeGroupPK;
import com.calderex.rcms.domain.pk.UserGroupPK;
import com.calderex.rcms.domain.pk.UserPK;
import com.calderex.rcms.domain.remote.FunctionGroupDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.RoleDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.TransactionTypeGroupDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.UserDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.UserGroupDTOFactoryBusiness;
import com.calderex.rcms.remote.LoginServiceBusiness;
import com.calderex.rcms.user.LoginFailedException;
import com.calderex.rcms.user.PasswordChangeFailedException;
import com.calderex.rcms.user.UserProfile;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the LoginService session bean (rcms.ejb.remote.LoginServiceHome).
 * Passwords arrive and are stored as PasswordEncryptor hashes. A login is
 * refused for an unknown user or card, a locked user, a user outside the
 * validity dates, a wrong password (counted; at CmsConfig.maxUnsuccessfulLoginCount
 * the user is locked) and, for a user who may not log in anywhere, at a terminal
 * that is neither his nor of one of his organisation units. The profile is built
 * from the roles of the user and of his user groups.
 */
public class LoginServiceBean implements LoginServiceBusiness {

  private static final long DAY = 24L * 60 * 60 * 1000;

  private Store store() {
    return Store.get();
  }

  public String login(String loginId, String password, String terminal, byte[][] cardData)
  throws LoginFailedException, RemoteException {
    synchronized (store()) {
      UserDTO user = cardData != null ? userByCard(cardData) : (UserDTO) store().find(UserDTO.class, new UserPK(loginId));
      if (user == null) {
        throw new LoginFailedException(LoginFailedException.UNKNOWN_USER);
      }
      if (user.getLocked()) {
        throw new LoginFailedException(LoginFailedException.USER_LOCKED);
      }
      long today = JournalServiceBean.day(System.currentTimeMillis());
      if ((user.getValidDateFrom() != null && today < JournalServiceBean.day(user.getValidDateFrom().longValue()))
          || (user.getValidDateTo() != null && today > JournalServiceBean.day(user.getValidDateTo().longValue()))) {
        throw new LoginFailedException(LoginFailedException.USER_NOT_VALID);
      }
      if (cardData == null && (user.getPassword() == null || !user.getPassword().equals(password))) {
        user.setUnsuccessfulLoginCounter(user.getUnsuccessfulLoginCounter() + 1);
        user.setLastUnsuccessfulLoginTime(new Long(System.currentTimeMillis()));
        CmsConfigDTO config = config();
        if (config != null && config.getMaxUnsuccessfulLoginCount() > 0
            && user.getUnsuccessfulLoginCounter() >= config.getMaxUnsuccessfulLoginCount()) {
          user.setLocked(true);
        }
        store().put(user);
        throw new LoginFailedException(LoginFailedException.WRONG_PASSWORD);
      }
      if (terminal != null && !user.getLoginAnywhere() && !terminalAllowed(user, terminal)) {
        throw new LoginFailedException(LoginFailedException.TERMINAL_NOT_ALLOWED);
      }
      user.setUnsuccessfulLoginCounter(0);
      user.setLastSuccessfulLoginTime(new Long(System.currentTimeMillis()));
      store().put(user);
      return user.getLoginName();
    }
  }

  public UserProfile getUserProfile(String userName, String[] groups) throws RemoteException {
    try {
      UserDTO user = (UserDTO) store().find(UserDTO.class, new UserPK(userName));
      if (user == null) {
        return null;
      }
      Map roles = new LinkedHashMap();
      add(roles, factory(UserDTOFactoryBusiness.class).related("Roles", user.createPrimaryKey()));
      for (int i = 0; groups != null && i < groups.length; i++) {
        if (store().find(UserGroupDTO.class, new UserGroupPK(groups[i])) != null) {
          add(roles, factory(UserGroupDTOFactoryBusiness.class).related("Roles", new UserGroupPK(groups[i])));
        }
      }
      boolean loginAllowed = false;
      for (Iterator i = roles.values().iterator(); i.hasNext();) {
        loginAllowed |= ((RoleDTO) i.next()).getLoginAllowed();
      }
      UserProfile profile = new UserProfile(user.getLoginName(), loginAllowed, passwordChangeForced(user));
      DTOFactoryBean roleFactory = factory(RoleDTOFactoryBusiness.class);
      for (Iterator i = roles.values().iterator(); i.hasNext();) {
        Object role = ((RoleDTO) i.next()).createPrimaryKey();
        Object[] functions = roleFactory.related("Functions", role);
        for (int j = 0; j < functions.length; j++) {
          profile.addFunction(((FunctionDTO) functions[j]).getId());
        }
        Object[] functionGroups = roleFactory.related("FunctionGroups", role);
        for (int j = 0; j < functionGroups.length; j++) {
          functions = factory(FunctionGroupDTOFactoryBusiness.class)
              .related("Functions", ((FunctionGroupDTO) functionGroups[j]).createPrimaryKey());
          for (int k = 0; k < functions.length; k++) {
            profile.addFunction(((FunctionDTO) functions[k]).getId());
          }
        }
        functions = roleFactory.related("SecondUserFunctions", role);
        for (int j = 0; j < functions.length; j++) {
          profile.addSecondUserFunction(((FunctionDTO) functions[j]).getId());
        }
        functions = roleFactory.related("SupervisorFunctions", role);
        for (int j = 0; j < functions.length; j++) {
          profile.addSupervisorFunction(((FunctionDTO) functions[j]).getId());
        }
        Object[] limits = roleFactory.related("TransactionTypeLimits", role);
        for (int j = 0; j < limits.length; j++) {
          TransactionTypeLimitsDTO limit = (TransactionTypeLimitsDTO) limits[j];
          profile.addTransactionType(limit.getTypeId(), limit.getCreditLimit(), limit.getDebitLimit());
        }
        limits = roleFactory.related("TransactionTypeGroupLimits", role);
        for (int j = 0; j < limits.length; j++) {
          TransactionTypeGroupLimitsDTO limit = (TransactionTypeGroupLimitsDTO) limits[j];
          Object[] types = factory(TransactionTypeGroupDTOFactoryBusiness.class)
              .related("TransactionTypes", new TransactionTypeGroupPK(limit.getGroupName()));
          for (int k = 0; k < types.length; k++) {
            profile.addTransactionType(((TransactionTypeDTO) types[k]).getId(), limit.getCreditLimit(), limit.getDebitLimit());
          }
        }
      }
      return profile;
    } catch (RemoteException e) {
      throw e;
    } catch (Exception e) {
      throw new RemoteException("profile of " + userName, e);
    }
  }

  public void changePassword(String loginId, String currentPassword, String newPassword)
  throws PasswordChangeFailedException, RemoteException {
    synchronized (store()) {
      UserDTO user = (UserDTO) store().find(UserDTO.class, new UserPK(loginId));
      if (user == null) {
        throw new PasswordChangeFailedException(PasswordChangeFailedException.UNKNOWN_USER);
      }
      if (user.getPassword() == null || !user.getPassword().equals(currentPassword)) {
        throw new PasswordChangeFailedException(PasswordChangeFailedException.WRONG_PASSWORD);
      }
      user.setPassword(newPassword);
      user.setPasswordChangeDate(new Long(System.currentTimeMillis()));
      user.setForcePasswordChange(false);
      store().put(user);
    }
  }

  public void assignCard(String loginId, byte[][] cardData) throws RemoteException {
    setCard(loginId, cardData == null ? new byte[3][] : cardData);
  }

  public void deassignCard(String loginId) throws RemoteException {
    setCard(loginId, new byte[3][]);
  }

  private void setCard(String loginId, byte[][] tracks) throws RemoteException {
    synchronized (store()) {
      UserDTO user = (UserDTO) store().find(UserDTO.class, new UserPK(loginId));
      if (user == null) {
        throw new RemoteException("unknown user " + loginId);
      }
      user.setCardTrack1(tracks.length > 0 ? tracks[0] : null);
      user.setCardTrack2(tracks.length > 1 ? tracks[1] : null);
      user.setCardTrack3(tracks.length > 2 ? tracks[2] : null);
      store().put(user);
    }
  }

  /** the user whose card tracks are the ones read: each track read and stored agrees, and one at least */
  private UserDTO userByCard(byte[][] tracks) {
    List users = store().all(UserDTO.class);
    for (Iterator i = users.iterator(); i.hasNext();) {
      UserDTO user = (UserDTO) i.next();
      byte[][] stored = new byte[][] {user.getCardTrack1(), user.getCardTrack2(), user.getCardTrack3()};
      boolean agrees = false;
      for (int t = 0; t < 3 && t < tracks.length; t++) {
        if (tracks[t] != null && stored[t] != null) {
          agrees = Arrays.equals(tracks[t], stored[t]);
          if (!agrees) {
            break;
          }
        }
      }
      if (agrees) {
        return user;
      }
    }
    return null;
  }

  private boolean terminalAllowed(UserDTO user, String terminalName) throws RemoteException {
    try {
      Object[] terminals = factory(UserDTOFactoryBusiness.class).related("Terminals", user.createPrimaryKey());
      for (int i = 0; i < terminals.length; i++) {
        if (((TerminalDTO) terminals[i]).getName().equals(terminalName)) {
          return true;
        }
      }
      TerminalDTO terminal = (TerminalDTO) store().find(TerminalDTO.class, new TerminalPK(terminalName));
      if (terminal == null || terminal.getOrganisationUnit() == null) {
        return false;
      }
      if (terminal.getOrganisationUnit().equals(user.getHomeOrganisationUnit())) {
        return true;
      }
      Object[] units = factory(UserDTOFactoryBusiness.class).related("OrganisationUnits", user.createPrimaryKey());
      for (int i = 0; i < units.length; i++) {
        if (((OrganisationUnitDTO) units[i]).createPrimaryKey().equals(terminal.getOrganisationUnit())) {
          return true;
        }
      }
      return false;
    } catch (Exception e) {
      throw new RemoteException("terminals of " + user.getLoginName(), e);
    }
  }

  /** forced by the user's flag, or the password is older than CmsConfig.passwordValidity days */
  private boolean passwordChangeForced(UserDTO user) {
    if (user.getForcePasswordChange()) {
      return true;
    }
    CmsConfigDTO config = config();
    return !user.getPasswordNeverExpires() && config != null && config.getPasswordValidity() > 0
        && user.getPasswordChangeDate() != null
        && System.currentTimeMillis() > user.getPasswordChangeDate().longValue() + config.getPasswordValidity() * DAY;
  }

  private CmsConfigDTO config() {
    List configs = store().all(CmsConfigDTO.class);
    return configs.isEmpty() ? null : (CmsConfigDTO) configs.get(0);
  }

  private static DTOFactoryBean factory(Class businessInterface) {
    return new DTOFactoryBean(businessInterface);
  }

  private static void add(Map roles, Object[] dtos) {
    for (int i = 0; i < dtos.length; i++) {
      roles.put(((RoleDTO) dtos[i]).createPrimaryKey(), dtos[i]);
    }
  }
}
