/*
 * Offers three buttons in a modal dialog: the document printer, the laser printer and cancel. Each
 * button stores its choice in result and disposes the dialog. The caller shows the dialog and
 * reads getResult once show() returns. The document printer button takes whatever CashPrint the
 * factory's implementation supplies, while the laser button constructs a LaserPrint directly.
 */
package com.calderex.rcms.cash.ui;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.print.CashPrint;
import com.calderex.rcms.cash.print.CashPrintFactory;
import com.calderex.rcms.cash.print.LaserPrint;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexDialog;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Lets the user choose where a list is printed: on the print system of the
 * <tt>print.mode</tt> property or on the laser printer. The forms open it
 * when <tt>print.mode</tt> names a print system other than the laser printer.
 */
public class PrintSystemChooser extends CalderexDialog {

    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.ui.Res");

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    JLabel messageLabel = new JLabel();

    CalderexButton documentPrinterButton = new CalderexButton();

    CalderexButton laserPrinterButton = new CalderexButton();

    CalderexButton cancelButton = new CalderexButton();

    /**
     * Null until a printer button succeeds; cancel and closing the window leave it null.
     */
    CashPrint result;

    public PrintSystemChooser(Component owner) {
        super(JOptionPane.getFrameForComponent(owner));
        // Modal, so the caller's show() waits for a button before getResult is read.
        super.setModal(true);
        try {
            jbInit();
        } catch (Exception e) {
            // Setup errors are logged, and the dialog is still packed and placed.
            Debug.exception(e);
        }
        pack();
        setLocationRelativeTo(owner);
    }

    private void jbInit() throws Exception {
        this.setTitle(res.getString("PrintSystemChooser.title"));
        this.getContentPane().setLayout(gridBagLayout1);
        messageLabel.setText(res.getString("PrintSystemChooser.message"));
        documentPrinterButton.setText(res.getString("PrintSystemChooser.documentPrinter"));
        documentPrinterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // A new factory is created on each click and asked for its implementation; which
                // print system that is depends on the factory.
                result = CashPrintFactory.createCashPrintFactory().getCashPrintImpl();
                dispose();
            }
        });
        laserPrinterButton.setText(res.getString("PrintSystemChooser.laserPrinter"));
        laserPrinterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                try {
                    // If LaserPrint's constructor throws, the exception is logged, result stays
                    // null and the dialog still closes, so getResult reports null just as after
                    // cancel.
                    result = new LaserPrint();
                } catch (Exception e) {
                    Debug.exception(e);
                }
                dispose();
            }
        });
        cancelButton.setText(res.getString("PrintSystemChooser.cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        // The message spans all three columns above the row of buttons.
        this.getContentPane().add(messageLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16, 16, 8, 16), 0, 0));
        this.getContentPane().add(documentPrinterButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 16, 16, 4), 0, 0));
        this.getContentPane().add(laserPrinterButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 4, 16, 4), 0, 0));
        this.getContentPane().add(cancelButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 4, 16, 16), 0, 0));
    }

    /** the chosen print system, or null if the user canceled */
    public CashPrint getResult() {
        // Read after show() returns; it is null until a printer button has set it.
        return result;
    }
}
