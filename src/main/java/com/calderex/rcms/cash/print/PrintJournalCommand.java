/*
 * Print command for a set of journal entries together with the search criteria and a Swing
 * TableModel, presumably so the printer can reuse the on-screen column layout. It is not
 * repeatable and is described by a fixed localized text.
 */
package com.calderex.rcms.cash.print;

import com.calderex.rcms.domain.dto.JournalEntryDTO;

import java.util.ResourceBundle;

import javax.swing.table.TableModel;

public class PrintJournalCommand implements PrintCommand {
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.print.Res");
    private JournalEntryDTO[] dto;
    private String[] criteria;
    /**
     * The live model is kept by reference, so the printer sees its state when it reads it, not its
     * state when this command was built.
     */
    private TableModel tableModel; 
    
    public PrintJournalCommand(JournalEntryDTO[] dto, String[] criteria, TableModel tableModel) {
        this.dto = dto;
        this.criteria = criteria;
        this.tableModel = tableModel;
    }

    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#getDescription()
     */
    public String getDescription() {
        return res.getString("PrintJournalCommand.description");
    }

    /* (non-Javadoc)
     * @see com.calderex.rcms.cash.print.PrintCommand#isRepeatable()
     */
    public boolean isRepeatable() {
        return false;
    }
    
    public JournalEntryDTO[] getDto() {
        return dto;
    }
    
    public String[] getCriteria() {
        return criteria;
    }

    public TableModel getTableModel() {
        return tableModel;
    }
}
