/*
 * Print command that carries one device's identification, stock and mapping data, plus a register
 * DTO, to the printing code. It is not repeatable and is described by a fixed localized text. All
 * values are stored by reference and returned through getters, none of which compute anything.
 */
package com.calderex.rcms.cash.print;

import com.calderex.device.cdm.Denomination;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.rcms.domain.dto.CdmSkontroRegisterDTO;

import java.util.Iterator;
import java.util.ResourceBundle;

public class PrintQueryCDMCommand implements PrintCommand {
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.print.Res");
    private String cdmName;
    /**
     * An Iterator can be walked only once, so the first consumer of getModuleIdentification
     * exhausts it and any later consumer sees no elements. Printing this command twice needs a
     * fresh command built with a fresh iterator.
     */
    private Iterator moduleIdentification;
    private ModuleDenomination stock;
    private Denomination logicalStock;
    private ModuleMapping mapping;
    private CdmSkontroRegisterDTO dto;
    
    /**
     * Arguments are stored in the order given; none are checked for null.
     */
    public PrintQueryCDMCommand(String cdmName, Iterator moduleIdentification, ModuleDenomination stock, Denomination logicalStock, ModuleMapping mapping, CdmSkontroRegisterDTO dto) {
        this.cdmName = cdmName;
        this.moduleIdentification = moduleIdentification;
        this.stock = stock;
        this.logicalStock = logicalStock;
        this.mapping = mapping;
        this.dto = dto;
    }

    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#getDescription()
     */
    public String getDescription() {
        return res.getString("PrintQueryCDMCommand.description");
    }

    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#isRepeatable()
     */
    public boolean isRepeatable() {
        // Returns false, so this command is not offered for reprinting; this fits with its
        // single-pass iterator.
        return false;
    }
    
    public CdmSkontroRegisterDTO getDto() {
        return dto;
    }
    
    public ModuleMapping getMapping() {
        return this.mapping;
    }

    public Iterator getModuleIdentification() {
        return moduleIdentification;
    }
    
    public ModuleDenomination getStock() {
        return stock;
    }
    
    public Denomination getLogicalStock() {
        return logicalStock;
    }
    
    public String getCdmName() {
        return cdmName;
    }
}
