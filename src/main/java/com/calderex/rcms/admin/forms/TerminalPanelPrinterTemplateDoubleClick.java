/*
 * On a double-click, replays the terminal panel's cmdPrinterEdit action for the selected printer
 * template row.
 */
package com.calderex.rcms.admin.forms;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TerminalPanelPrinterTemplateDoubleClick extends MouseAdapter {
    private final TerminalPanel terminalPanel;

    TerminalPanelPrinterTemplateDoubleClick(TerminalPanel terminalPanel) {
        this.terminalPanel = terminalPanel;
    }

    public void mouseClicked(MouseEvent e) {
        // A click count above one covers double and later clicks, and having no selected row (-1)
        // does nothing.
        if(e.getClickCount() > 1) {
            if(terminalPanel.tableViewTemplatesPrinter.getSelectedRow() != -1) {
                terminalPanel.actionPerformed(new ActionEvent(terminalPanel.cmdPrinterEdit, 0, "cmdPrinterEdit"));
            }
        }

    }
}
