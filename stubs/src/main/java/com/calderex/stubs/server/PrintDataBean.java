/* Stand-in for the PrintData session bean of the application server (rcms.admin.ejb.remote.PrintDataHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.rcms.admin.dto.ForeignCurrencyReportData;
import com.calderex.rcms.admin.dto.FunctionGroupReportData;
import com.calderex.rcms.admin.dto.RoleReportData;
import com.calderex.rcms.admin.dto.TransactionTypeGroupReportData;
import com.calderex.rcms.admin.dto.UserGroupReportData;
import com.calderex.rcms.admin.dto.UserReportData;
import com.calderex.rcms.admin.remote.PrintDataBusiness;
import com.calderex.rcms.domain.dto.ExchangeListItemDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;
import com.calderex.rcms.domain.dto.FunctionGroupDTO;
import com.calderex.rcms.domain.dto.RoleDTO;
import com.calderex.rcms.domain.dto.TerminalDTO;
import com.calderex.rcms.domain.dto.TransactionTypeDTO;
import com.calderex.rcms.domain.dto.TransactionTypeGroupDTO;
import com.calderex.rcms.domain.dto.TransactionTypeGroupLimitsDTO;
import com.calderex.rcms.domain.dto.TransactionTypeLimitsDTO;
import com.calderex.rcms.domain.dto.UserDTO;
import com.calderex.rcms.domain.dto.UserGroupDTO;
import com.calderex.rcms.domain.pk.TransactionTypeGroupPK;
import com.calderex.rcms.domain.pk.TransactionTypePK;
import com.calderex.rcms.domain.remote.ForeignCurrencyDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.FunctionGroupDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.RoleDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.TransactionTypeGroupDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.UserDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.UserGroupDTOFactoryBusiness;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the PrintData session bean (rcms.admin.ejb.remote.PrintDataHome):
 * the data of the admin reports that show an entity with its relations. An
 * entity related is shown as the lists of the admin screens show it
 * ("id - description").
 */
public class PrintDataBean implements PrintDataBusiness {

  public TransactionTypeGroupReportData[] getTransactionTypeGroupReportData() throws RemoteException {
    List result = new ArrayList();
    for (Iterator i = all(TransactionTypeGroupDTO.class).iterator(); i.hasNext();) {
      TransactionTypeGroupDTO group = (TransactionTypeGroupDTO) i.next();
      TransactionTypeGroupReportData data = new TransactionTypeGroupReportData();
      data.setName(group.getName());
      data.setDescription(group.getDescription());
      data.setTransactionTypes(labels(related(TransactionTypeGroupDTOFactoryBusiness.class, "TransactionTypes", group)));
      result.add(data);
    }
    return (TransactionTypeGroupReportData[]) result.toArray(new TransactionTypeGroupReportData[0]);
  }

  public FunctionGroupReportData[] getFunctionGroupReportData() throws RemoteException {
    List result = new ArrayList();
    for (Iterator i = all(FunctionGroupDTO.class).iterator(); i.hasNext();) {
      FunctionGroupDTO group = (FunctionGroupDTO) i.next();
      FunctionGroupReportData data = new FunctionGroupReportData();
      data.setName(group.getName());
      data.setDescription(group.getDescription());
      data.setFunctions(labels(related(FunctionGroupDTOFactoryBusiness.class, "Functions", group)));
      result.add(data);
    }
    return (FunctionGroupReportData[]) result.toArray(new FunctionGroupReportData[0]);
  }

  public UserGroupReportData[] getUserGroupReportData() throws RemoteException {
    List result = new ArrayList();
    for (Iterator i = all(UserGroupDTO.class).iterator(); i.hasNext();) {
      UserGroupDTO group = (UserGroupDTO) i.next();
      UserGroupReportData data = new UserGroupReportData();
      data.setName(group.getName());
      data.setDescription(group.getDescription());
      data.setRoles(labels(related(UserGroupDTOFactoryBusiness.class, "Roles", group)));
      result.add(data);
    }
    return (UserGroupReportData[]) result.toArray(new UserGroupReportData[0]);
  }

  public UserReportData[] getUserReportData() throws RemoteException {
    List result = new ArrayList();
    for (Iterator i = all(UserDTO.class).iterator(); i.hasNext();) {
      UserDTO user = (UserDTO) i.next();
      UserReportData data = new UserReportData();
      data.setLoginName(user.getLoginName());
      data.setFirstName(user.getFirstName());
      data.setLastName(user.getLastName());
      data.setRoles(labels(related(UserDTOFactoryBusiness.class, "Roles", user)));
      Object[] terminals = related(UserDTOFactoryBusiness.class, "Terminals", user);
      String[] names = new String[terminals.length];
      for (int j = 0; j < terminals.length; j++) {
        names[j] = ((TerminalDTO) terminals[j]).getName();
      }
      data.setTerminalNames(names);
      data.setOrganisationUnits(labels(related(UserDTOFactoryBusiness.class, "OrganisationUnits", user)));
      result.add(data);
    }
    return (UserReportData[]) result.toArray(new UserReportData[0]);
  }

  public RoleReportData[] getRoleReportData() throws RemoteException {
    List result = new ArrayList();
    for (Iterator i = all(RoleDTO.class).iterator(); i.hasNext();) {
      RoleDTO role = (RoleDTO) i.next();
      RoleReportData data = new RoleReportData();
      data.setName(role.getName());
      data.setDescription(role.getDescription());
      data.setFunctions(labels(related(RoleDTOFactoryBusiness.class, "Functions", role)));
      data.setFunctionGroups(labels(related(RoleDTOFactoryBusiness.class, "FunctionGroups", role)));
      data.setSecondaryUserFunctions(labels(related(RoleDTOFactoryBusiness.class, "SecondUserFunctions", role)));
      data.setSupervisorFunctions(labels(related(RoleDTOFactoryBusiness.class, "SupervisorFunctions", role)));
      Object[] limits = related(RoleDTOFactoryBusiness.class, "TransactionTypeLimits", role);
      RoleReportData.TransactionTypeLimits[] typeLimits = new RoleReportData.TransactionTypeLimits[limits.length];
      for (int j = 0; j < limits.length; j++) {
        TransactionTypeLimitsDTO limit = (TransactionTypeLimitsDTO) limits[j];
        typeLimits[j] = new RoleReportData.TransactionTypeLimits(
            label(Store.get().find(TransactionTypeDTO.class, new TransactionTypePK(limit.getTypeId())), limit.getTypeId()),
            limit.getCreditLimit(), limit.getDebitLimit());
      }
      data.setTransactionTypeLimits(typeLimits);
      limits = related(RoleDTOFactoryBusiness.class, "TransactionTypeGroupLimits", role);
      RoleReportData.TransactionTypeGroupLimits[] groupLimits = new RoleReportData.TransactionTypeGroupLimits[limits.length];
      for (int j = 0; j < limits.length; j++) {
        TransactionTypeGroupLimitsDTO limit = (TransactionTypeGroupLimitsDTO) limits[j];
        groupLimits[j] = new RoleReportData.TransactionTypeGroupLimits(
            label(Store.get().find(TransactionTypeGroupDTO.class, new TransactionTypeGroupPK(limit.getGroupName())), limit.getGroupName()),
            limit.getCreditLimit(), limit.getDebitLimit());
      }
      data.setTransactionTypeGroupLimits(groupLimits);
      result.add(data);
    }
    return (RoleReportData[]) result.toArray(new RoleReportData[0]);
  }

  public ForeignCurrencyReportData[] getForeignCurrencyReportData() throws RemoteException {
    List result = new ArrayList();
    for (Iterator i = all(ForeignCurrencyDTO.class).iterator(); i.hasNext();) {
      ForeignCurrencyDTO currency = (ForeignCurrencyDTO) i.next();
      ForeignCurrencyReportData data = new ForeignCurrencyReportData();
      data.setCode(currency.getCode());
      data.setDescription(currency.getDescription());
      data.setPrintExchangeList(currency.getPrintExchangeList());
      data.setPriceQuotation(currency.getPriceQuotation());
      data.setLastChange(currency.getLastChange());
      data.setFactor(currency.getFactor());
      data.setMinValue(currency.getMinValue());
      data.setBuyingDisabled(currency.getBuyingDisabled());
      data.setSellingDisabled(currency.getSellingDisabled());
      data.setBuyingRate(currency.getBuyingRate());
      data.setSellingRate(currency.getSellingRate());
      data.setSpecialRate(currency.getSpecialRate());
      data.setBuyingFee(currency.getBuyingFee());
      data.setSellingFee(currency.getSellingFee());
      data.setSpecialFee(currency.getSpecialFee());
      data.setBuyingMinFee(currency.getBuyingMinFee());
      data.setSellingMinFee(currency.getSellingMinFee());
      data.setSpecialMinFee(currency.getSpecialMinFee());
      data.setBuyingLimit(currency.getBuyingLimit());
      data.setSellingLimit(currency.getSellingLimit());
      Object[] items = related(ForeignCurrencyDTOFactoryBusiness.class, "ExchangeListItems", currency);
      List national = new ArrayList();
      List foreign = new ArrayList();
      for (int j = 0; j < items.length; j++) {
        ExchangeListItemDTO item = (ExchangeListItemDTO) items[j];
        (item.getForeign() ? foreign : national).add(item.getDenomination());
      }
      data.setNationalDenomination((BigDecimal[]) national.toArray(new BigDecimal[0]));
      data.setForeignDenomination((BigDecimal[]) foreign.toArray(new BigDecimal[0]));
      result.add(data);
    }
    return (ForeignCurrencyReportData[]) result.toArray(new ForeignCurrencyReportData[0]);
  }

  private static List all(Class dtoClass) {
    return Store.get().all(dtoClass);
  }

  private static Object[] related(Class factory, String relation, AbstractDTO owner) throws RemoteException {
    try {
      return new DTOFactoryBean(factory).related(relation, owner.createPrimaryKey());
    } catch (Exception e) {
      throw new RemoteException(relation + " of " + owner.createPrimaryKey(), e);
    }
  }

  private static String[] labels(Object[] dtos) {
    String[] labels = new String[dtos.length];
    for (int i = 0; i < dtos.length; i++) {
      labels[i] = label((AbstractDTO) dtos[i], null);
    }
    return labels;
  }

  /** "key - description" (or name1) of an entity, or the key given when there is none */
  private static String label(AbstractDTO dto, String key) {
    if (dto == null) {
      return key;
    }
    String label = String.valueOf(dto.createPrimaryKey());
    Object text = Store.propertyType(dto.getClass(), "description") != null
        ? Store.getProperty(dto, "description") : Store.getProperty(dto, "name1");
    return text == null ? label : label + " - " + text;
  }
}
