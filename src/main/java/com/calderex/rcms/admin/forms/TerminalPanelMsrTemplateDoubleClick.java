/*
 * On a double-click, replays the terminal panel's cmdMSREdit action for the selected MSR template
 * row.
 */
package com.calderex.rcms.admin.forms;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TerminalPanelMsrTemplateDoubleClick extends MouseAdapter {
    private final TerminalPanel terminalPanel;

    TerminalPanelMsrTemplateDoubleClick(TerminalPanel terminalPanel) {
        this.terminalPanel = terminalPanel;
    }

    public void mouseClicked(MouseEvent e) {
        // A click count above one covers double and later clicks, and having no selected row (-1)
        // does nothing.
        if(e.getClickCount() > 1) {
            if(terminalPanel.tableViewTemplatesMSR.getSelectedRow() != -1) {
                terminalPanel.actionPerformed(new ActionEvent(terminalPanel.cmdMSREdit, 0, "cmdMSREdit"));
            }
        }

    }
}
