package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.print.CashPrint;
import com.calderex.rcms.cash.print.CashPrintFactory;
import com.calderex.rcms.cash.print.PrintCommand;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Class for printout repeat form.
 */
public class PrintRepeatForm extends CashForm {
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
    CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    CalderexTable tblPrintouts = new CalderexTable();
    CalderexScrollPane rs = new CalderexScrollPane(tblPrintouts);
    CalderexButton cmdPrint = new CalderexButton();
    private CashPrintFactory cashPrintFactory;
    private CashPrint cashPrint;
    private PrintTableModel printTableModel;
    CalderexInfoPanel calderexInfoPanel1 = new CalderexInfoPanel();

    /**
     * ctor.
     */
    public PrintRepeatForm() {
        // Components are built first so init() can attach the selection listener; an exception
        // from either is printed and the form stays as far as it was built.
        try {
            jbInit();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the model for tblPrintouts from the repeatable print commands.
     *
     * @throws OpenException when opening fails.
     */
    public void open() throws OpenException {
        // cashPrint is set in jbInit(). The model is only built here, and afterOpen() attaches it
        // to the table.
        printTableModel = new PrintTableModel(this,
            cashPrint.getRepeatablePrintCommands());
    }

    /**
     * Returns always false.
     *
     * @return false.
     */
    public boolean isOpenInEventDispatchThread() {
        return false;
    }

    /**
     * Binds a Model with a table.
     */
    public void afterOpen() {
        // The table gets its model only at this step. Until then it has none of the repeatable
        // commands.
        tblPrintouts.setModel(printTableModel);
    }

    /**
     * Builds the form's components and layout.
     *
     * @throws Exception when something is wrong.
     */
    public void jbInit() throws Exception {
        try {
            // The implementation is obtained once. Both open() and the print button use it.
            cashPrintFactory = CashPrintFactory.createCashPrintFactory();
            cashPrint = cashPrintFactory.getCashPrintImpl();
            lblHeader.setMnemonicText(res.getString(
                    "PrintRepeatForm.lblHeader"));
            this.setLayout(gridBagLayout2);
            // Stays disabled until selectionChanged() sees a selected row.
            cmdPrint.setEnabled(false);
            // The mnemonic is the first character of the resource text, so an empty value throws
            // here.
            cmdPrint.setMnemonic(res.getString(
                    "PrintRepeatForm.cmdPrint.mnemonic").charAt(0));
            cmdPrint.setMnemonicText(res.getString(
                    "PrintRepeatForm.cmdPrint.text"));
            cmdPrint.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The button is enabled only while getSelectedRow() is above -1, so the row
                    // passed here is a real selection.
                    cashPrint.repeatPrint(printTableModel.getPrintCommand(
                            tblPrintouts.getSelectedRow()),
                        PrintRepeatForm.this);
                }
            });
            // A minimum height of 60 keeps the info panel from collapsing when the form shrinks.
            calderexInfoPanel1.setMinimumSize(new Dimension(0, 60));
            // One column, rows 1 to 4. Only the scroll pane takes extra space in both directions,
            // and the info panel stretches horizontally only.
            this.add(lblHeader,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 0, 5, 5), 0, 0));
            this.add(rs,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                    new Insets(5, 0, 5, 0), 0, 0));
            this.add(cmdPrint,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 0, 5, 5), 0, 0));
            this.add(calderexInfoPanel1,
                new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 0, 5, 0), 0, 0));
        } catch (Exception ex) {
            // Rethrown unchanged, so the constructor's catch handles it.
            throw ex;
        }
    }

    /**
     * Adds listener for selection's changes on table.
     * {@link #selectionChanged()}
     */
    protected void init() {
        // Base initialisation runs before the listener is added.
        super.init();
        tblPrintouts.getSelectionModel()
                    .addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    selectionChanged();
                }
            });
    }

    /**
     * Enables {@link #cmdPrint} when a row is selected.
     */
    private void selectionChanged() {
        int row = tblPrintouts.getSelectedRow();
        // getSelectedRow() returns -1 when nothing is selected.
        cmdPrint.setEnabled(row > -1);
    }


    /**
     * Table model for tblPrintouts.
     */
    static class PrintTableModel extends AbstractTableModel {
        /**
         * A single column: one row per command, in the order the array holds them.
         */
        private String[] cols;
        private PrintCommand[] commands;
        private final PrintRepeatForm form;

        /**
         * Creates model for list of printcommands, sets table header, that
         * specified in the Res bundle for key 'PrintRepeatForm.table.header'
         *
         * @param form reference to enclosing form.
         * @param commands list of commands for table.
         */
        public PrintTableModel(PrintRepeatForm form, PrintCommand[] commands) {
            super();
            this.form = form;
            cols = new String[] {
                    form.res.getString("PrintRepeatForm.table.header")
                };
            // The array is kept as given, not copied. A null array makes getRowCount() throw.
            this.commands = commands;
        }

        /**
         * returns row count.
         *
         * @return row count.
         */
        public int getRowCount() {
            return commands.length;
        }

        /**
         * returns column count.
         *
         * @return column count.
         */
        public int getColumnCount() {
            return cols.length;
        }

        /**
         * Gets value from row at column.
         *
         * @param rowIndex row coordinate.
         * @param columnIndex column coordinate.
         * @return value.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            // columnIndex is ignored because there is only one column.
            return commands[rowIndex].getDescription();
        }

        /**
         * returns print command from row.
         *
         * @param rowIndex row coordinate.
         * @return print command
         */
        public PrintCommand getPrintCommand(int rowIndex) {
            return commands[rowIndex];
        }

        /**
         * returns column name.
         *
         * @param columnIndex column coordinate.
         * @return column name
         */
        public String getColumnName(int columnIndex) {
            return cols[columnIndex];
        }
    }
}
