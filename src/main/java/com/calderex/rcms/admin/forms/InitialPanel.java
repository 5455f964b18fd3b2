package com.calderex.rcms.admin.forms;

import com.calderex.rcms.msf.BaseFormPanel;
import com.calderex.rcms.ui.EmptyPanel;

import java.awt.BorderLayout;

/**
 * The start screen of the administration program, shown while no other form
 * is open.
 */
public class InitialPanel extends BaseFormPanel {
    EmptyPanel emptyPanel = new EmptyPanel();

    public InitialPanel() {
        setLayout(new BorderLayout());
        add(emptyPanel, BorderLayout.CENTER);
    }
}
