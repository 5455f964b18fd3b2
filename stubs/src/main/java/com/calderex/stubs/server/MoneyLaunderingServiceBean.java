/* Stand-in for the MoneyLaunderingService session bean of the application server (rcms.cash.ejb.remote.MoneyLaunderingServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.MoneyLaunderingRecordListItem;
import com.calderex.rcms.domain.dto.JournalEntryDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO;
import com.calderex.rcms.domain.dto.TerminalDTO;
import com.calderex.rcms.domain.pk.JournalEntryPK;
import com.calderex.rcms.domain.pk.MoneyLaunderingRecordPK;
import com.calderex.rcms.domain.pk.TerminalPK;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the MoneyLaunderingService session bean (rcms.cash.ejb.remote.MoneyLaunderingServiceHome):
 * a money-laundering record (of a booking, or entered in the administration)
 * is stored once under its id (a replayed offline insert is not stored twice)
 * and journalled, under a new journal number if the teller asks for one, else
 * under the terminal's current one (that of its booking). The list of a
 * terminal holds the records journalled at the terminals of its branch; a
 * change or a deletion is journalled under a new journal number.
 */
public class MoneyLaunderingServiceBean {

  public MoneyLaunderingRecordListItem[] getMoneyLaunderingRecordListItems(String terminalName) throws RemoteException {
    Store store = Store.get();
    List items = new ArrayList();
    for (Iterator i = store.all(MoneyLaunderingRecordDTO.class).iterator(); i.hasNext();) {
      MoneyLaunderingRecordDTO dto = (MoneyLaunderingRecordDTO) i.next();
      JournalEntryDTO entry = (JournalEntryDTO) store.find(JournalEntryDTO.class, new JournalEntryPK(dto.getId()));
      if (entry != null && branch(entry.getTerminalName()) != null
          && branch(entry.getTerminalName()).equals(branch(terminalName))) {
        items.add(item(dto));
      }
    }
    return (MoneyLaunderingRecordListItem[]) items.toArray(new MoneyLaunderingRecordListItem[0]);
  }

  public MoneyLaunderingRecordDTO findByPrimaryKey(MoneyLaunderingRecordPK pk) throws RemoteException {
    return (MoneyLaunderingRecordDTO) Store.get().find(MoneyLaunderingRecordDTO.class, pk);
  }

  public void update(MoneyLaunderingRecordDTO dto, CashClientInfo info) throws RemoteException {
    Store.get().put(dto);
    JournalServiceBean.write(change(dto), "Money laundering record changed: " + dto.getLastName()
        + ", " + dto.getFirstName(), true, info);
  }

  public void delete(MoneyLaunderingRecordPK pk, CashClientInfo info) throws RemoteException {
    MoneyLaunderingRecordDTO dto = findByPrimaryKey(pk);
    if (dto != null && Store.get().remove(MoneyLaunderingRecordDTO.class, pk)) {
      JournalServiceBean.write(change(dto), "Money laundering record deleted: "
          + dto.getLastName() + ", " + dto.getFirstName(), true, info);
    }
  }

  /** the reference of the journal entry of a change of a record */
  private static String change(MoneyLaunderingRecordDTO dto) {
    return dto.getId() + "." + Store.get().next("moneyLaunderingChange");
  }

  /** the organisation unit of a terminal, or null */
  private static Object branch(String terminalName) {
    TerminalDTO terminal = (TerminalDTO) Store.get().find(TerminalDTO.class, new TerminalPK(terminalName));
    return terminal == null ? null : terminal.getOrganisationUnit();
  }

  /** the row of a record: its amount is the sum of its amounts */
  private static MoneyLaunderingRecordListItem item(MoneyLaunderingRecordDTO dto) {
    MoneyLaunderingRecordListItem item = new MoneyLaunderingRecordListItem();
    item.setId(dto.getId());
    item.setAccountNr(dto.getAccountNr());
    item.setAcquisitionTime(dto.getAcquisitionTime());
    BigDecimal amount = new BigDecimal("0.00");
    BigDecimal[] amounts = {dto.getCreditAmount(), dto.getDebitAmount(), dto.getExchangeBuyingAmount(),
        dto.getExchangeSellingAmount()};
    for (int i = 0; i < amounts.length; i++) {
      if (amounts[i] != null) {
        amount = amount.add(amounts[i]);
      }
    }
    item.setAmount(amount);
    item.setFirstName(dto.getFirstName());
    item.setLastName(dto.getLastName());
    item.setMoneyLaunderingCode(dto.getMoneyLaunderingCode() == null ? null : dto.getMoneyLaunderingCode().id);
    item.setSettled(dto.getSettled());
    return item;
  }

  public void insert(MoneyLaunderingRecordDTO dto, boolean newJournalNr, CashClientInfo info) throws RemoteException {
    Store store = Store.get();
    synchronized (store) {
      if (store.find(MoneyLaunderingRecordDTO.class, dto.createPrimaryKey()) != null) {
        return;
      }
      store.put(dto);
      JournalEntryDTO entry = JournalServiceBean.write(dto.getId(), "Money laundering record, code "
          + dto.getMoneyLaunderingCode() + ": " + dto.getLastName() + ", " + dto.getFirstName(), newJournalNr, info);
      entry.setMoneyLaunderingCode(dto.getMoneyLaunderingCode() == null ? null : dto.getMoneyLaunderingCode().id);
      store.put(entry);
    }
  }
}
