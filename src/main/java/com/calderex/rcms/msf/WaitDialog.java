package com.calderex.rcms.msf;

import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * The dialog shown while a form is opened or a job runs in another thread.
 * It cannot be closed by the user; whoever started the work disposes it.
 * The message is at the top of a GridBagLayout, so further components (a
 * cancel button) can be added below it.
 */
public class WaitDialog extends JDialog {
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.msf.Res");
    CalderexPanel panel = new CalderexPanel();
    CalderexLabel lblMessage = new CalderexLabel();

    public WaitDialog(Frame owner, boolean modal) {
        super(owner, modal);
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setTitle(res.getString("WaitDialog.title"));
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        setContentPane(panel);
        panel.setLayout(new GridBagLayout());
        lblMessage.setText(res.getString("WaitDialog.message"));
        panel.add(lblMessage, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 40, 20, 40), 0, 0));
        pack();
    }
}
