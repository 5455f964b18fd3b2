/*
 * Gathers the fields of one cash transaction into a name-keyed map for passbook printing. The
 * constructor copies the DTO's values, the host print data, a creation timestamp and the msr flag
 * into the map. Additional name/value pairs from the DTO are added last. Callers then read or
 * override entries by name, list the keys, and mark a reprint with setRepeat. The msr flag is
 * stored both as a field and as a Boolean map entry, and setFieldValue changes only the map entry,
 * so isMsr keeps the value given at construction.
 */
package com.calderex.rcms.cash.print;

import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.domain.dto.gen.CashTransactionDTOGen;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class PassbookPrintData {
    /**
     * Raw map from String key to value; values may be null, and a later put under the same key
     * replaces the earlier value.
     */
    private HashMap printData = new HashMap();
    private boolean msr;
    
    /**
     * Set only through setRepeat, so getFieldValue(FIELD_REPEAT) returns null until that has been
     * called.
     */
    public static final String FIELD_REPEAT = "repeat";
    public static final String FIELD_HOST_PRINT_DATA = "hostPrintData";
    public static final String FIELD_PRINT_TIME = "printTime";
    public static final String FIELD_MSR = "msr";
    public static final String FIELD_BALANCE = "balance";
    public static final String FIELD_BOOKING_DATE = "bookingDate";
    public static final String FIELD_TEXT = "text"; 
    
    public PassbookPrintData(CashTransactionDTO dto, Object hostPrintData, boolean msr) {
        this.createPrintData(dto, hostPrintData, msr);
    }
    
    public Object getFieldValue(String name) {
        return this.printData.get(name);
    }
    
    public void setFieldValue(String name, Object value) {
        this.printData.put(name, value);
    }
    
    /**
     * Copies the current keys in HashMap iteration order, which is unspecified; the array is sized
     * before iterating, so the map must not change during the call.
     */
    public String[] getFieldNames() {
        Iterator iterator = this.printData.keySet().iterator();
        String[] names = new String[this.printData.keySet().size()];
        for (int i=0; iterator.hasNext(); i++)
            names[i] = iterator.next().toString();
        return names;
    }
    
    public void setRepeat(boolean repeat) {
        this.printData.put(FIELD_REPEAT, new Boolean(repeat));
    }
    
    private void createPrintData(CashTransactionDTO dto, Object hostPrintData, boolean msr) {
        this.msr = msr;
        this.printData.put(FIELD_HOST_PRINT_DATA, hostPrintData);
        this.printData.put(FIELD_PRINT_TIME, new Date());
        this.printData.put(FIELD_MSR, new Boolean(msr));
        // DTO values are keyed by the generated field descriptors' names, so readers must look
        // them up with those same names.
        this.printData.put(CashTransactionDTOGen.FIELD_id.getName(), dto.getId());
        this.printData.put(CashTransactionDTOGen.FIELD_terminalName.getName(), dto.getTerminalName());
        this.printData.put(CashTransactionDTOGen.FIELD_skontroId.getName(), dto.getSkontroId());
        this.printData.put(CashTransactionDTOGen.FIELD_journalNr.getName(), dto.getJournalNr());
        this.printData.put(CashTransactionDTOGen.FIELD_acquisitionTime.getName(), dto.getAcquisitionTime());
        this.printData.put(CashTransactionDTOGen.FIELD_cancellationId.getName(), dto.getCancellationId());
        // Primitive boolean getters are boxed so every value is an Object; readers cast back to
        // Boolean.
        this.printData.put(CashTransactionDTOGen.FIELD_cancellation.getName(), new Boolean(dto.getCancellation()));
        this.printData.put(CashTransactionDTOGen.FIELD_cancelled.getName(), new Boolean(dto.getCancelled()));
        this.printData.put(CashTransactionDTOGen.FIELD_status.getName(), dto.getStatus());
        this.printData.put(CashTransactionDTOGen.FIELD_type.getName(), dto.getType());
        this.printData.put(CashTransactionDTOGen.FIELD_accountNr.getName(), dto.getAccountNr());
        this.printData.put(CashTransactionDTOGen.FIELD_amount.getName(), dto.getAmount());
        this.printData.put(CashTransactionDTOGen.FIELD_debit.getName(), new Boolean(dto.getDebit()));
        this.printData.put(CashTransactionDTOGen.FIELD_fee.getName(), dto.getFee());
        this.printData.put(CashTransactionDTOGen.FIELD_feeNr.getName(), dto.getFeeNr());
        this.printData.put(CashTransactionDTOGen.FIELD_cashless.getName(), new Boolean(dto.getCashless()));
        this.printData.put(CashTransactionDTOGen.FIELD_closeAccount.getName(), new Boolean(dto.getCloseAccount()));
        this.printData.put(CashTransactionDTOGen.FIELD_auxiliaryRegisterId.getName(), dto.getAuxiliaryRegisterId());
        this.printData.put(CashTransactionDTOGen.FIELD_passbookBalance.getName(), dto.getPassbookBalance());
        this.printData.put(CashTransactionDTOGen.FIELD_passbookLine.getName(), dto.getPassbookLine());
        this.printData.put(CashTransactionDTOGen.FIELD_passbookType.getName(), dto.getPassbookType());
        this.printData.put(CashTransactionDTOGen.FIELD_itemCount.getName(), dto.getItemCount());
        this.printData.put(CashTransactionDTOGen.FIELD_userName.getName(), dto.getUserName());
        this.printData.put(CashTransactionDTOGen.FIELD_organisationUnit.getName(), dto.getOrganisationUnit());
        this.printData.put(CashTransactionDTOGen.FIELD_customerOrganisationUnit.getName(), dto.getCustomerOrganisationUnit());
        // A null names array skips this step. Otherwise names and values are paired by index, so
        // the values array must be at least as long as the names array or construction fails with
        // ArrayIndexOutOfBoundsException. Because these puts run last, an additional name equal to
        // an existing key overrides it: names {"text"} with values {"X"} sets FIELD_TEXT to "X".
        if (dto.getAdditionalFieldNames() != null) 
            for (int i=0; i<dto.getAdditionalFieldNames().length; i++)    
                this.printData.put(dto.getAdditionalFieldNames()[i], dto.getAdditionalFieldValues()[i]);
    }

    public boolean isMsr() {
        return this.msr;
    }
}
