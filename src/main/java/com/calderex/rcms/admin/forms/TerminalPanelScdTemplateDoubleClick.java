/*
 * On a double-click, replays the terminal panel's cmdSCDEdit action for the selected SCD template
 * row.
 */
package com.calderex.rcms.admin.forms;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TerminalPanelScdTemplateDoubleClick extends MouseAdapter {
    private final TerminalPanel terminalPanel;

    TerminalPanelScdTemplateDoubleClick(TerminalPanel terminalPanel) {
        this.terminalPanel = terminalPanel;
    }

    public void mouseClicked(MouseEvent e) {
        // A click count above one covers double and later clicks, and having no selected row (-1)
        // does nothing.
        if(e.getClickCount() > 1) {
            if(terminalPanel.tableViewTemplatesSCD.getSelectedRow() != -1) {
                terminalPanel.actionPerformed(new ActionEvent(terminalPanel.cmdSCDEdit, 0, "cmdSCDEdit"));
            }
        }

    }
}
