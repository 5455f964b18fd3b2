package com.calderex.rcms.admin.forms;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TerminalPanelClosure20 extends MouseAdapter {
    private final TerminalPanel terminalPanel;

    TerminalPanelClosure20(TerminalPanel terminalPanel) {
        this.terminalPanel = terminalPanel;
    }

    public void mouseClicked(MouseEvent e) {
        if(e.getClickCount() > 1) {
            if(terminalPanel.tableViewTemplatesCDM.getSelectedRow() != -1) {
                terminalPanel.actionPerformed(new ActionEvent(terminalPanel.cmdCDMEdit, 0, "cmdCDMEdit"));
            }
        }

    }
}
