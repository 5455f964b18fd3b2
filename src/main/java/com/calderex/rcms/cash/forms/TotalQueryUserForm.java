/*
 * A Swing cash form that queries per-user totals for a chosen date and shows them as a report
 * preview. The user enters a user name and a date, picks detailed or summed display, and can group
 * by workstation. Pressing the query button writes a journal entry and then hands a QueryJob to
 * formContext; print() hands over the same job without the journal entry. The job fetches rows
 * from TotalQueryDelegate, keeps only the transaction types in reportConfig, sorts them through
 * TotalTableModel and builds a CashReportEngine, which processed() previews. open() must run
 * before any query, because it sets organisationUnit and reportConfig.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.delegate.JournalServiceDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.delegate.TotalQueryDelegate;
import com.calderex.rcms.cash.dto.TotalQueryData;
import com.calderex.rcms.cash.forms.config.TotalQueryConfig;
import com.calderex.rcms.cash.forms.config.TotalQueryConfigException;
import com.calderex.rcms.cash.reports.CashReportEngine;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexCheckBox;
import com.calderex.rcms.ui.CalderexDataPanel;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexRadioButton;
import com.calderex.ui.EditField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.table.AbstractTableModel;

public class TotalQueryUserForm extends CashForm implements ActionListener {

    /**
     * Supplies every label text, the date pattern and the error messages shown by this form.
     */
    private ResourceBundle res = ResourceBundle
            .getBundle("com.calderex.rcms.cash.forms.Res");

    /**
     * Delegate used to query the totals from the server.
     */
    private TotalQueryDelegate delegate = new TotalQueryDelegate();

    private CashCentral cashCentral;

    /**
     * Set in open() from the terminal's organisation unit id and passed to every totals query; it
     * is null until then.
     */
    private Long organisationUnit;

    /**
     * Maps a transaction type, which arrives as a row's group value, to a
     * TotalQueryConfig.ReportGroup; its keys decide which rows reach the report. It is null until
     * open() has run.
     */
    private HashMap reportConfig;

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    CalderexInfoPanel calderexInfoPanel = new CalderexInfoPanel();
    CalderexDataPanel panel = new CalderexDataPanel();
    CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
    CalderexLabel lblUser = new CalderexLabel();
    CalderexLabel lblDisplay = new CalderexLabel();
    ButtonGroup buttonGroup1 = new ButtonGroup();
    CalderexRadioButton optDetailed = new CalderexRadioButton();
    CalderexRadioButton optSum = new CalderexRadioButton();
    CalderexLabel lblGroup = new CalderexLabel();
    CalderexCheckBox chkWorkstation = new CalderexCheckBox();
    CalderexButton cmdQuery = new CalderexButton();
    CalderexLabel lblFiller = new CalderexLabel();
    CalderexEditField txtUser = new CalderexEditField();
    CalderexLabel lblDate = new CalderexLabel();
    CalderexEditField txtDate = new CalderexEditField();

    public TotalQueryUserForm() {
        try {
            jbInit();
            // Runs after jbInit, so the components are already built and placed when the base form
            // initialises; an exception from either call is only printed.
            super.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        lblHeader.setMnemonicText(res.getString("TotalQueryUserForm.lblHeader"));
        lblUser.setMnemonicText(res.getString("TotalQueryUserForm.lblUser"));
        lblUser.setLabelFor(txtUser);
        lblDisplay
                .setMnemonicText(res.getString("TotalQueryUserForm.lblDisplay"));
        optDetailed
                .setMnemonicText(res.getString("TotalQueryUserForm.optDetailed"));
        optSum
                .setMnemonicText(res.getString("TotalQueryUserForm.optSum"));
        lblGroup.setMnemonicText(res.getString("TotalQueryUserForm.lblGroup"));
        chkWorkstation
                .setMnemonicText(res.getString("TotalQueryUserForm.chkWorkstation"));
        cmdQuery.setMnemonicText(res.getString("TotalQueryUserForm.cmdQuery"));
        cmdQuery.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cmdQuery_actionPerformed(e);
            }
        });
        lblDate.setMnemonicText(res.getString("TotalQueryUserForm.lblDate"));
        lblDate.setLabelFor(txtDate);
        txtDate.setColumns(12);
        txtDate.setMinimumSize(new Dimension(132, 21));
        // field type 4: date input
        txtDate.setType(4);
        // The date pattern comes from the bundle, so the accepted input format follows the
        // resource locale.
        txtDate.setPattern(res.getString("defaultDatePattern"));
        txtUser.setColumns(12);
        txtUser.setMinimumSize(new Dimension(132, 21));
        // The info panel sits in outer row 5 and the data panel in row 1; only the data panel has
        // vertical weight, so it takes any extra height.
        this.add(calderexInfoPanel, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));
        this.add(panel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 0, 5, 0), 0, 0));
        panel.add(lblHeader, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                5, 5, 5), 0, 0));
        panel.add(lblUser, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                5, 5, 5), 0, 0));
        panel.add(lblDisplay, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                5, 5, 5), 0, 0));
        panel.add(optDetailed, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                5, 5, 5), 0, 0));
        panel.add(optSum, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                5, 5, 5), 0, 0));
        panel.add(lblGroup, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                5, 5, 5), 0, 0));
        panel.add(chkWorkstation, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                5, 5, 5), 0, 0));
        panel.add(cmdQuery, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10,
                5, 5, 5), 0, 0));
        // The filler in column 2, row 8 carries both weights of 1.0, so it soaks up spare space
        // and keeps the controls packed at the top left.
        panel.add(lblFiller, new GridBagConstraints(2, 8, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        panel.add(txtUser, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                5, 5, 5), 0, 0));
        panel.add(lblDate, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                5, 5, 5), 0, 0));
        panel.add(txtDate, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                5, 5, 5), 0, 0));
        // Detailed is the default, and both radio buttons share one group, so selecting one clears
        // the other.
        optDetailed.setSelected(true);
        buttonGroup1.add(optDetailed);
        buttonGroup1.add(optSum);
        cashCentral = CashCentral.getInstance();
        // The defaults are today's date and the user name that CashCentral reports for the current
        // session.
        txtDate.setValue(new Date());
        txtUser.setValue(cashCentral.getUserName());
    }

    public void open() throws OpenException {
        organisationUnit = cashCentral.getOfflineParams().getTerminal()
                .getOrganisationUnit().id;
        try {
            // A config failure becomes an OpenException, so the form does not open without a
            // report configuration.
            reportConfig = TotalQueryConfig.getInstance().getReportConfig();
        } catch (TotalQueryConfigException ex) {
            throw new OpenException(ex.toString());
        }
    }

    public void afterOpen() {
        cmdQuery.requestFocus();
    }

    public boolean isOpenInEventDispatchThread() {
        return true;
    }

    public void print() {
        printQuery();
    }

    void cmdQuery_actionPerformed(ActionEvent e) {
        // Records the query in the journal under the header text before running it; print() skips
        // this step.
        new JournalServiceDelegate().writeJournal(
                res.getString("TotalQueryUserForm.lblHeader"), true);
        printQuery();
    }

    /**
     * Performs a query and prints it out
     */
    private void printQuery() {
        formContext.processJob(new QueryJob());
    }

    private boolean printTransactionType(String transactionType) {
        // True only for transaction types that are keys in reportConfig; the mapped value may
        // still be null.
        return reportConfig.containsKey(transactionType);
    }

    private TotalQueryConfig.ReportGroup getReportGroup(String transactionType) {
        // Returns null both when the key is absent and when it maps to null.
        Object o = reportConfig.get(transactionType);
        if (o == null) {
            return null;
        }
        return (TotalQueryConfig.ReportGroup) o;
    }

    /**
     * Keeps only configured rows and clears their group value, so all kept rows of a user compare
     * only by order position. The rows are changed in place, which also alters the caller's array
     * elements.
     */
    private TotalQueryData[] getSumData(TotalQueryData[] data) {
        ArrayList alData = new ArrayList();
        for (int i = 0; i < data.length; i++) {
            if (printTransactionType(data[i].getGroupValue())) {
                data[i].setGroupValue(null);
                alData.add(data[i]);
            }
        }
        return (TotalQueryData[]) alData.toArray(new TotalQueryData[0]);
    }

    /**
     * Replaces each kept row's transaction type with its report group's name and copies the
     * group's position into orderPos. A key that maps to null keeps its row unchanged.
     */
    private TotalQueryData[] getDetailedData(TotalQueryData[] data) {
        ArrayList alData = new ArrayList();
        for (int i = 0; i < data.length; i++) {
            if (printTransactionType(data[i].getGroupValue())) {
                TotalQueryConfig.ReportGroup grp =
                        getReportGroup(data[i].getGroupValue());
                if (grp != null) {
                    data[i].setGroupValue(grp.getGroupName());
                    data[i].setOrderPos(grp.getPos());
                }
                alData.add(data[i]);
            }
        }
        return (TotalQueryData[]) alData.toArray(new TotalQueryData[0]);
    }

    /**
     * Reads chkWorkstation at sort time, so the workstation level is used only while the box is
     * ticked.
     */
    class TotalQueryComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            int result;
            TotalQueryData data1 = (TotalQueryData) o1;
            TotalQueryData data2 = (TotalQueryData) o2;

            // First order by UserName, then WorkstationName and last by OrderPos
            result = data1.getUserName().compareTo(data2.getUserName());
            if (result != 0) {
                return result;
            }
            if (chkWorkstation.isSelected()) {
                result = data1.getWorkstationName().compareTo(
                        data2.getWorkstationName());
                if (result != 0) {
                    return result;
                }
            }
            // Positions are compared explicitly rather than subtracted: positions 3 and 5 give -1,
            // and equal positions give 0.
            if (data1.getOrderPos() > data2.getOrderPos()) {
                return 1;
            } else if (data1.getOrderPos() == data2.getOrderPos()) {
                return 0;
            } else {
                return -1;
            }
        }

    }

    /**
     * Implements an internal table for the report
     */
    static class TotalTableModel extends AbstractTableModel {

        /**
         * The column names follow the order of the switch in getValueAt, so cols[i] names case i;
         * a new column needs both changed.
         */
        String[] cols;
        TotalQueryData[] data;
        private final TotalQueryUserForm form;

        TotalTableModel(TotalQueryUserForm form, TotalQueryData[] data) {
            this.form = form;
            cols = new String[]{"groupValue", "countDebit",
                    "sumDebit", "countCredit", "sumCredit", "countFee", "sumFee",
                    "userName", "workstationName"};
            this.data = data;
            // Sorts the given array in place, so the row order follows TotalQueryComparator. The
            // comparator is an inner class and needs the form instance to be built.
            Arrays.sort(data, form.new TotalQueryComparator());
        }

        public int getRowCount() {
            return data.length;
        }

        public String getColumnName(int columnIndex) {
            return cols[columnIndex];
        }

        public int getColumnCount() {
            return cols.length;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return data[rowIndex].getGroupValue();
                case 1:
                    // Counts are boxed as Integer for the table model, and sums are returned as
                    // stored.
                    return new Integer(data[rowIndex].getCountDebit());
                case 2:
                    return data[rowIndex].getSumDebit();
                case 3:
                    return new Integer(data[rowIndex].getCountCredit());
                case 4:
                    return data[rowIndex].getSumCredit();
                case 5:
                    return new Integer(data[rowIndex].getCountFee());
                case 6:
                    return data[rowIndex].getSumFee();
                case 7:
                    return data[rowIndex].getUserName();
                case 8:
                    return data[rowIndex].getWorkstationName();
                default:
                    // Any column index outside 0 to 8 yields null.
                    return null;
            }
        }
    }

    /**
     * Queries the total and prints it out
     */
    private class QueryJob extends Job {
        /**
         * Set by run() when a query fails and read by processed(); null means reportEngine was
         * built.
         */
        String errorMessage;

        CashReportEngine reportEngine;

        public QueryJob() {
            // Clears any earlier message as soon as a new query is created, before it runs.
            calderexInfoPanel.clear();
        }

        public void processed() {
            if (errorMessage != null) {
                // On failure reportEngine stays null, so the error is shown instead of calling
                // preview.
                calderexInfoPanel.setError(errorMessage);
            } else {
                try {
                    // A preview failure is only printed and does not reach the info panel.
                    reportEngine.preview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void run() {
            try {
                TotalTableModel tm;

                // Both branches send the same request: the user text, the organisation unit, the
                // workstation flag and the date as epoch milliseconds. Only the post-processing
                // differs, getDetailedData or getSumData.
                if (optDetailed.isSelected()) {
                    tm = new TotalTableModel(
                            TotalQueryUserForm.this,
                            getDetailedData(
                            delegate.getTotalsByUser(
                            txtUser.getText(),
                            organisationUnit,
                            chkWorkstation.isSelected(),
                            ((Date) txtDate.getValue()).getTime())));
                } else {
                    tm = new TotalTableModel(TotalQueryUserForm.this,
                            getSumData(
                            delegate.getTotalsByUser(
                            txtUser.getText(),
                            organisationUnit,
                            chkWorkstation.isSelected(),
                            ((Date) txtDate.getValue()).getTime())));
                }
                // The workstation flag chooses between two report templates, so its value must
                // match the grouping that the rows were fetched and sorted with.
                if (chkWorkstation.isSelected()) {
                    reportEngine = new CashReportEngine("TotalQueryUserWorkstationReport.xml", tm);
                } else {
                    reportEngine = new CashReportEngine("TotalQueryUserReport.xml", tm);
                }

            } catch (ServerFailureException ex) {
                // A server failure or invalid field input becomes a localized message and leaves
                // reportEngine null; any other exception is not caught here.
                errorMessage = res.getString("error.serverConnectException");
            } catch (EditField.InvalidFormatException ex) {
                errorMessage = res.getString("error.invalidFormat");
            }
        }
    }
}
