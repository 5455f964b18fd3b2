package com.calderex.rcms.admin.forms;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TerminalPanelClosure22 extends MouseAdapter {
    private final TerminalPanel terminalPanel;

    TerminalPanelClosure22(TerminalPanel terminalPanel) {
        this.terminalPanel = terminalPanel;
    }

    public void mouseClicked(MouseEvent e) {
        if(e.getClickCount() > 1) {
            if(terminalPanel.tableViewTemplatesMSR.getSelectedRow() != -1) {
                terminalPanel.actionPerformed(new ActionEvent(terminalPanel.cmdMSREdit, 0, "cmdMSREdit"));
            }
        }

    }
}
