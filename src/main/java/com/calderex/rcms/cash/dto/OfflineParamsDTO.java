package com.calderex.rcms.cash.dto;

import com.calderex.rcms.domain.dto.AccountNrRangeDTO;
import com.calderex.rcms.domain.dto.AccountNrShortcutDTO;
import com.calderex.rcms.domain.dto.AccountTypeDTO;
import com.calderex.rcms.domain.dto.AuxiliaryRegisterConfigDTO;
import com.calderex.rcms.domain.dto.CashInOutTemplateDTO;
import com.calderex.rcms.domain.dto.CdmDTO;
import com.calderex.rcms.domain.dto.CdmRefillConfigItemDTO;
import com.calderex.rcms.domain.dto.CmsConfigDTO;
import com.calderex.rcms.domain.dto.ExchangeConfigDTO;
import com.calderex.rcms.domain.dto.ExchangeSkontroDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingCodeDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingExclusionDTO;
import com.calderex.rcms.domain.dto.ServiceTemplateDTO;
import com.calderex.rcms.domain.dto.SkontroDTO;
import com.calderex.rcms.domain.dto.TerminalDTO;

import java.io.Serializable;
import java.util.Date;

/**
 * Bean that holds the parameters needed for offline operation.
 *
 */
public class OfflineParamsDTO implements Serializable  {

    /**
     * Serialization walks every non-null field, so each object held here must be serializable at
     * runtime, or writing this object fails with NotSerializableException. A new field whose type
     * is not Serializable has to be transient. The Date is stored and returned as the same mutable
     * object, so changing it elsewhere changes this field.
     */
    private Date lastUpdateTime;
    /**
     * Every field below is null until its setter runs. Arrays are kept by reference and are not
     * copied, so changing one after the set call changes the parameters held here.
     */
    private TerminalDTO terminal; 
    /**
     * A null array means the setter was never called, while an empty array means it was called
     * with no entries. Readers of these arrays need to handle both cases.
     */
    private ServiceTemplateDTO[] serviceTemplates; 
    private SkontroDTO[] skontros; 
    private CdmDTO[] cdms; 
    private AccountTypeDTO[] accountTypes; 
    private AccountNrRangeDTO[] accountNrRanges; 
    private AccountNrShortcutDTO[] accountNrShortcuts; 
    private MoneyLaunderingCodeDTO[] moneyLaunderingCodes; 
    private CmsConfigDTO cmsConfig; 
    private AuxiliaryRegisterConfigDTO[] auxiliaryRegisterConfigs; 
    private MoneyLaunderingExclusionDTO[] moneyLaunderingExclusions; 
    /**
     * Set separately from cdms. Nothing in this class ties these items to an entry in the cdms
     * array.
     */
    private CdmRefillConfigItemDTO[] cdmRefillConfigItems; 
    private CashInOutTemplateDTO[] cashInOutTemplates;
    /**
     * Holds a single object rather than an array, and stays null until set.
     */
    private ExchangeConfigDTO exchangeConfig;
    /**
     * exchangeSkontro, buyingSkontro and sharedBuyingSkontro all share one type, so the compiler
     * cannot catch passing one in place of another. Keep each setter call matched to its own
     * field.
     */
    private ExchangeSkontroDTO exchangeSkontro;
    private ExchangeSkontroDTO buyingSkontro;
    private ExchangeSkontroDTO sharedBuyingSkontro;
    
    /**
     * The object is filled only through setters.
     */
    public OfflineParamsDTO() {

    }

    /**
     * @param exchangeConfig the exchangeConfig to set
     */
    public void setExchangeConfig(ExchangeConfigDTO exchangeConfig) {
        this.exchangeConfig = exchangeConfig;
    }

    /**
     * @return the exchangeConfig
     */
    public ExchangeConfigDTO getExchangeConfig() {
        return exchangeConfig;
    }

    /**
     * @param exchangeSkontro the exchangeSkontro to set
     */
    public void setExchangeSkontro(ExchangeSkontroDTO exchangeSkontro) {
        this.exchangeSkontro = exchangeSkontro;
    }

    /**
     * @return the exchangeSkontro
     */
    public ExchangeSkontroDTO getExchangeSkontro() {
        return exchangeSkontro;
    }

    /**
     * @param buyingSkontro the buyingSkontro to set
     */
    public void setBuyingSkontro(ExchangeSkontroDTO buyingSkontro) {
        this.buyingSkontro = buyingSkontro;
    }

    /**
     * @return the buyingSkontro
     */
    public ExchangeSkontroDTO getBuyingSkontro() {
        return buyingSkontro;
    }

    /**
     * @param sharedBuyingSkontro the sharedBuyingSkontro to set
     */
    public void setSharedBuyingSkontro(ExchangeSkontroDTO sharedBuyingSkontro) {
        this.sharedBuyingSkontro = sharedBuyingSkontro;
    }

    /**
     * @return the sharedBuyingSkontro
     */
    public ExchangeSkontroDTO getSharedBuyingSkontro() {
        return sharedBuyingSkontro;
    }

    /**
     * @param lastUpdateTime
     *            the lastUpdateTime to set
     */
    public void setLastUpdateTime(Date lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * @return the lastUpdateTime
     */
    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * @param terminal the terminal to set
     */
    public void setTerminal(TerminalDTO terminal) {
        this.terminal = terminal;
    }

    /**
     * @return the terminal
     */
    public TerminalDTO getTerminal() {
        return terminal;
    }

    /**
     * @param serviceTemplates the serviceTemplates to set
     */
    public void setServiceTemplates(ServiceTemplateDTO[] serviceTemplates) {
        this.serviceTemplates = serviceTemplates;
    }

    /**
     * @return the serviceTemplates
     */
    public ServiceTemplateDTO[] getServiceTemplates() {
        return serviceTemplates;
    }

    /**
     * @param skontros the skontros to set
     */
    public void setSkontros(SkontroDTO[] skontros) {
        this.skontros = skontros;
    }

    /**
     * @return the skontros
     */
    public SkontroDTO[] getSkontros() {
        return skontros;
    }

    /**
     * @param cdms the cdms to set
     */
    public void setCdms(CdmDTO[] cdms) {
        this.cdms = cdms;
    }

    /**
     * @return the cdms
     */
    public CdmDTO[] getCdms() {
        return cdms;
    }

    /**
     * @param cdmRefillConfigItems the cdmRefillConfigItems to set
     */
    public void setCdmRefillConfigItems(CdmRefillConfigItemDTO[] cdmRefillConfigItems) {
        this.cdmRefillConfigItems = cdmRefillConfigItems;
    }

    /**
     * @return the cdmRefillConfigItems
     */
    public CdmRefillConfigItemDTO[] getCdmRefillConfigItems() {
        return cdmRefillConfigItems;
    }

    /**
     * @param accountTypes the accountTypes to set
     */
    public void setAccountTypes(AccountTypeDTO[] accountTypes) {
        this.accountTypes = accountTypes;
    }

    /**
     * @return the accountTypes
     */
    public AccountTypeDTO[] getAccountTypes() {
        return accountTypes;
    }

    /**
     * @param accountNrRanges the accountNrRanges to set
     */
    public void setAccountNrRanges(AccountNrRangeDTO[] accountNrRanges) {
        this.accountNrRanges = accountNrRanges;
    }

    /**
     * @return the accountNrRanges
     */
    public AccountNrRangeDTO[] getAccountNrRanges() {
        return accountNrRanges;
    }

    /**
     * @param accountNrShortcuts the accountNrShortcuts to set
     */
    public void setAccountNrShortcuts(AccountNrShortcutDTO[] accountNrShortcuts) {
        this.accountNrShortcuts = accountNrShortcuts;
    }

    /**
     * @return the accountNrShortcuts
     */
    public AccountNrShortcutDTO[] getAccountNrShortcuts() {
        return accountNrShortcuts;
    }

    /**
     * @param moneyLaunderingCodes the moneyLaunderingCodes to set
     */
    public void setMoneyLaunderingCodes(MoneyLaunderingCodeDTO[] moneyLaunderingCodes) {
        this.moneyLaunderingCodes = moneyLaunderingCodes;
    }

    /**
     * @return the moneyLaunderingCodes
     */
    public MoneyLaunderingCodeDTO[] getMoneyLaunderingCodes() {
        return moneyLaunderingCodes;
    }

    /**
     * @param cmsConfig the cmsConfig to set
     */
    public void setCmsConfig(CmsConfigDTO cmsConfig) {
        this.cmsConfig = cmsConfig;
    }

    /**
     * @return the cmsConfig
     */
    public CmsConfigDTO getCmsConfig() {
        return cmsConfig;
    }

    /**
     * @param auxiliaryRegisterConfigs the auxiliaryRegisterConfigs to set
     */
    public void setAuxiliaryRegisterConfigs(AuxiliaryRegisterConfigDTO[] auxiliaryRegisterConfigs) {
        this.auxiliaryRegisterConfigs = auxiliaryRegisterConfigs;
    }

    /**
     * @return the auxiliaryRegisterConfigs
     */
    public AuxiliaryRegisterConfigDTO[] getAuxiliaryRegisterConfigs() {
        return auxiliaryRegisterConfigs;
    }

    /**
     * @param moneyLaunderingExclusions the moneyLaunderingExclusions to set
     */
    public void setMoneyLaunderingExclusions(MoneyLaunderingExclusionDTO[] moneyLaunderingExclusions) {
        this.moneyLaunderingExclusions = moneyLaunderingExclusions;
    }

    /**
     * @return the moneyLaunderingExclusions
     */
    public MoneyLaunderingExclusionDTO[] getMoneyLaunderingExclusions() {
        return moneyLaunderingExclusions;
    }

    /**
     * @param cashInOutTemplates the cashInOutTemplates to set
     */
    public void setCashInOutTemplates(CashInOutTemplateDTO[] cashInOutTemplates) {
        this.cashInOutTemplates = cashInOutTemplates;
    }

    /**
     * @return the cashInOutTemplates
     */
    public CashInOutTemplateDTO[] getCashInOutTemplates() {
        return cashInOutTemplates;
    }

}
