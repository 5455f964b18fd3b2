/*
 * Carries the reference data needed to start an exchange query: code and name lists for foreign
 * currencies, bullion and traveler cheques, id and name pairs for organisation units, and a table
 * of skontro ids for each unit, plus the current unit, auxiliary account, national currency and
 * advanced account number. Values are filled through setters and read back through getters. The
 * only keyed state is the skontro table, which setExchangeSkontros fills per organisation unit id
 * and getExchangeSkontros reads by the same id.
 */
package com.calderex.rcms.cash.dto;

import java.io.Serializable;
import java.util.Hashtable;

public class ExchangeQueryInitialData implements Serializable {
    private ExchangeItemInfo[] foreignCurrencyInfos;
    private ExchangeItemInfo[] bullionInfos;
    private ExchangeItemInfo[] travelerChequeInfos;
    private OrganisationUnitInfo[] organisationUnitInfos;
    /**
     * Raw Hashtable mapping an organisation unit id (Long) to its Long[] of skontro ids; Hashtable
     * rejects null keys and values with a NullPointerException, so neither orgId nor skontros may
     * be null.
     */
    private Hashtable exchangeSkontros = new Hashtable();
    private Long currentOrganisationUnit;
    private Long currentExchangeAuxilliaryAccount;
    private String nationalCurrency;
    private Long advancedAccountNumber;

    public Long[] getExchangeSkontros(Long orgId) {
        // Lookup uses Long value equality, so another Long instance with the same value finds the
        // entry, and an id never stored yields null rather than an empty array. For example, after
        // setExchangeSkontros(5L, {10L, 11L}), id 5 returns that array and id 6 returns null.
        return (Long[]) exchangeSkontros.get(orgId);
    }

    public ExchangeItemInfo[] getForeignCurrencyInfos() {
        return foreignCurrencyInfos;
    }

    public ExchangeItemInfo[] getBullionInfos() {
        return bullionInfos;
    }

    public ExchangeItemInfo[] getTravelerChequeInfos() {
        return travelerChequeInfos;
    }

    public OrganisationUnitInfo[] getOrganisationUnitInfos() {
        return organisationUnitInfos;
    }

    public void setBullionCodes(ExchangeItemInfo[] codes) {
        // Stores into the field that getBullionInfos returns.
        this.bullionInfos = codes;
    }

    public void setExchangeSkontros(Long orgId, Long[] skontros) {
        // Replaces any array stored earlier for the same orgId; the array is kept by reference, so
        // later edits to it show through getExchangeSkontros.
        exchangeSkontros.put(orgId, skontros);
    }

    public void setForeignCurrencyInfos(ExchangeItemInfo[] infos) {
        this.foreignCurrencyInfos = infos;
    }

    public void setTravelerChequeInfos(ExchangeItemInfo[] infos) {
        this.travelerChequeInfos = infos;
    }

    public void setOrganisationUnitInfos(OrganisationUnitInfo[] infos) {
        this.organisationUnitInfos = infos;
    }

    public Long getCurrentOrganisationUnit() {
        return currentOrganisationUnit;
    }

    public void setCurrentOrganisationUnit(Long currentOrganisationUnit) {
        this.currentOrganisationUnit = currentOrganisationUnit;
    }

    public String getNationalCurrency() {
        return nationalCurrency;
    }

    public void setNationalCurrency(String nationalCurrency) {
        this.nationalCurrency = nationalCurrency;
    }

    public Long getCurrentExchangeAuxilliaryAccount() {
        return currentExchangeAuxilliaryAccount;
    }

    public void setCurrentExchangeAuxilliaryAccount(
            Long currentExchangeAuxilliaryAccount) {
        this.currentExchangeAuxilliaryAccount = currentExchangeAuxilliaryAccount;
    }

    public void setAdvancedAccountNumber(Long advancedAccountNumber) {
        this.advancedAccountNumber = advancedAccountNumber;
    }
    
    public Long getAdvancedAccountNumber(){
        return advancedAccountNumber;
    }
    
    public static class ExchangeItemInfo implements Serializable {
        private String code;
        private String name;
        
        public ExchangeItemInfo(String code, String name) {
            this.code = code;
            this.name = name;
        }
        
        public String getCode() {
            return code;
        }
        
        public String getName() {
            return name;
        }
        
    }
    public static class OrganisationUnitInfo 
    	implements Serializable {
    	private Long id;
    	private String name;
        
        public OrganisationUnitInfo(Long id, String name) {
            this.id = id;
            this.name = name;
        }
        
        public Long getId() {
            return id;
        }
        
        public String getName() {
            return name;
        }
        
    }
    
}
