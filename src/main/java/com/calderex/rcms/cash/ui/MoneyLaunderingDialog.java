/*
 * Shows a modal list of money-laundering codes and returns the id of the code the teller confirms.
 * showDialog builds the dialog, and its constructor lays it out, packs it and centres it on the
 * parent. show() then blocks until OK or cancel disposes the dialog, and showDialog reads the
 * result field. The OK button starts disabled, and a selection listener enables it only while a
 * code is selected, so OK always has a code to take the id from. The mandatory flag only chooses
 * which message the label shows.
 */
package com.calderex.rcms.cash.ui;

import com.calderex.rcms.domain.dto.MoneyLaunderingCodeDTO;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexDialog;
import com.calderex.rcms.ui.CalderexList;
import com.calderex.rcms.ui.CalderexScrollPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Asks the teller for the money-laundering code of a transaction above the
 * money-laundering limits. Where the code is mandatory, the transaction
 * is only booked with a code.
 */
public class MoneyLaunderingDialog extends CalderexDialog {

    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.ui.Res");

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    JLabel messageLabel = new JLabel();

    CalderexList lstCodes = new CalderexList();

    CalderexScrollPane scrollPane = new CalderexScrollPane();

    CalderexButton okButton = new CalderexButton();

    CalderexButton cancelButton = new CalderexButton();

    /**
     * Stays null unless OK is pressed; cancel and closing the window both leave it null, and
     * showDialog passes that on.
     */
    Integer result;

    /**
     * Shows the dialog and returns the id of the chosen code, or null if
     * the teller chose none.
     */
    public static Integer showDialog(Component parent, MoneyLaunderingCodeDTO[] codes, boolean mandatory) {
        MoneyLaunderingDialog dialog = new MoneyLaunderingDialog(parent, codes, mandatory);
        dialog.show();
        // Read after show() returns, which for this modal dialog is after it was disposed.
        return dialog.result;
    }

    MoneyLaunderingDialog(Component parent, MoneyLaunderingCodeDTO[] codes, boolean mandatory) {
        super(JOptionPane.getFrameForComponent(parent));
        // Modal, so that show() in showDialog blocks until a button disposes the dialog.
        super.setModal(true);
        jbInit(codes, mandatory);
        pack();
        setLocationRelativeTo(parent);
    }

    private void jbInit(MoneyLaunderingCodeDTO[] codes, boolean mandatory) {
        this.setTitle(res.getString("MoneyLaunderingDialog.title"));
        this.getContentPane().setLayout(gridBagLayout1);
        messageLabel.setText(res.getString(mandatory ? "MoneyLaunderingDialog.mandatory" : "MoneyLaunderingDialog.optional"));
        // A null array is shown as an empty list, which leaves OK disabled and null as the only
        // possible result.
        lstCodes.setListData(codes == null ? new MoneyLaunderingCodeDTO[0] : codes);
        lstCodes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstCodes.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
                MoneyLaunderingCodeDTO code = (MoneyLaunderingCodeDTO) value;
                // Each row shows the code's id and description separated by a space: id 12 with
                // description Cash deposit renders as 12 Cash deposit.
                return super.getListCellRendererComponent(list, code.getId() + " " + code.getDescription(), index, selected, focus);
            }
        });
        lstCodes.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Checked again on every selection change, so clearing the selection disables OK
                // again.
                okButton.setEnabled(lstCodes.getSelectedValue() != null);
            }
        });
        scrollPane.getViewport().add(lstCodes);
        scrollPane.setPreferredSize(new Dimension(360, 160));
        okButton.setText(res.getString("MoneyLaunderingDialog.ok"));
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The cast and getId are reached only with a selection, since OK is disabled
                // without one.
                result = ((MoneyLaunderingCodeDTO) lstCodes.getSelectedValue()).getId();
                dispose();
            }
        });
        cancelButton.setText(res.getString("MoneyLaunderingDialog.cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        this.getContentPane().add(messageLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(16, 16, 8, 16), 0, 0));
        this.getContentPane().add(scrollPane, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 16, 8, 16), 0, 0));
        this.getContentPane().add(okButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 16, 16, 4), 0, 0));
        this.getContentPane().add(cancelButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 4, 16, 16), 0, 0));
    }
}
