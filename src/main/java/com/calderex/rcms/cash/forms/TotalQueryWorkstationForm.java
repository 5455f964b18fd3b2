/*
 * Lets the user query transaction totals for one workstation on a chosen date and preview them as
 * a report. The totals are shown either per configured transaction group or as plain totals, and
 * can be split by user. open() loads the organisation unit and the group configuration that every
 * query depends on, so it must run before any query. The query button and print() both hand a
 * QueryJob to the form context. Its run() fetches the totals, filters and relabels them against
 * the configuration, sorts them and picks a report template; processed() then shows either an
 * error or the preview.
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

/**
 * Form that doubles as its own ActionListener, though the query button is wired through an
 * anonymous listener in jbInit().
 */
public class TotalQueryWorkstationForm extends CashForm implements ActionListener {

    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
    private TotalQueryDelegate delegate = new TotalQueryDelegate();
    private CashCentral cashCentral;
    /**
     * Id of the terminal's organisation unit, set in open() and passed with every totals request.
     */
    private Long organisationUnit;
    /**
     * Maps raw group values from the server to TotalQueryConfig.ReportGroup entries; set in
     * open(), and null until then, so any filtering before open() fails.
     */
    private HashMap reportConfig;

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    CalderexInfoPanel calderexInfoPanel = new CalderexInfoPanel();
    CalderexDataPanel panel = new CalderexDataPanel();
    CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
    CalderexLabel lblWorkstation = new CalderexLabel();
    CalderexLabel lblDisplay = new CalderexLabel();
    ButtonGroup buttonGroup1 = new ButtonGroup();
    CalderexRadioButton optDetailed = new CalderexRadioButton();
    CalderexRadioButton optSum = new CalderexRadioButton();
    CalderexLabel lblGroup = new CalderexLabel();
    CalderexCheckBox chkUser = new CalderexCheckBox();
    CalderexButton cmdQuery = new CalderexButton();
    CalderexLabel lblFiller = new CalderexLabel();
    CalderexEditField txtWorkstation = new CalderexEditField();
    CalderexLabel lblDate = new CalderexLabel();
    CalderexEditField txtDate = new CalderexEditField();

    /**
     * Construct the form
     */
    public TotalQueryWorkstationForm() {
        // A failure during layout or base init is only printed, so the form is still constructed,
        // possibly half built.
        try {
            jbInit();
            super.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Component initialization
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        lblHeader.setMnemonicText(res.getString("TotalQueryWorkstationForm.lblHeader"));
        lblWorkstation.setMnemonicText(res.getString("TotalQueryWorkstationForm.lblWorkstation"));
        lblWorkstation.setLabelFor(txtWorkstation);
        lblDisplay.setMnemonicText(res.getString("TotalQueryWorkstationForm.lblDisplay"));
        optDetailed.setMnemonicText(res.getString("TotalQueryWorkstationForm.optDetailed"));
        optSum.setMnemonicText(res.getString("TotalQueryWorkstationForm.optSum"));
        lblGroup.setMnemonicText(res.getString("TotalQueryWorkstationForm.lblGroup"));
        chkUser.setMnemonicText(res.getString("TotalQueryWorkstationForm.chkUser"));
        cmdQuery.setMnemonicText(res.getString("TotalQueryWorkstationForm.cmdQuery"));
        cmdQuery.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cmdQuery_actionPerformed(e);
            }
        });
        lblDate.setMnemonicText(res.getString("TotalQueryWorkstationForm.lblDate"));
        lblDate.setLabelFor(txtDate);
        txtDate.setColumns(12);
        txtDate.setMinimumSize(new Dimension(132, 21));
        txtDate.setType(4);
        txtDate.setPattern(res.getString("defaultDatePattern"));
        txtWorkstation.setColumns(12);
        txtWorkstation.setMinimumSize(new Dimension(132, 21));
        this.add(calderexInfoPanel, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        this.add(panel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
        panel.add(lblHeader, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(lblWorkstation, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(lblDisplay, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(optDetailed, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(optSum, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(lblGroup, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(chkUser, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(cmdQuery, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 5, 5), 0, 0));
        panel.add(lblFiller, new GridBagConstraints(2, 8, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(txtWorkstation, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(lblDate, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(txtDate, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // Detailed display is the default; the button group makes the two options mutually
        // exclusive.
        optDetailed.setSelected(true);
        buttonGroup1.add(optDetailed);
        buttonGroup1.add(optSum);
        // The defaults below come from the central cash singleton: today's date and this
        // terminal's own name.
        cashCentral = CashCentral.getInstance();
        txtDate.setValue(new Date());
        txtWorkstation.setValue(cashCentral.getTerminalName());
    }


    public void open() throws OpenException {
        // Taken from the offline terminal parameters, so it reflects the terminal this client runs
        // on, not the workstation typed into the field.
        organisationUnit = cashCentral.getOfflineParams().getTerminal().getOrganisationUnit().id;
        try {
            // A config load failure is wrapped into OpenException using only the exception's
            // toString text, so the cause chain is not kept.
            reportConfig=TotalQueryConfig.getInstance().getReportConfig();
        } catch (TotalQueryConfigException e) {
            throw new OpenException(e.toString());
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
        JournalServiceDelegate d = new JournalServiceDelegate();
        // Only the button path writes a journal entry, using the header text; print() goes
        // straight to printQuery() without journaling.
        d.writeJournal(res.getString("TotalQueryWorkstationForm.lblHeader"), true);
        printQuery();
    }

    private void printQuery() {
        // The job does the fetch in run() and reports back in processed(), so the form itself
        // holds no query result.
        formContext.processJob(new QueryJob());
    }

    private boolean printTransactionType(String groupValue) {
        // A group is printed only if its raw value is a key in the config, so unconfigured groups
        // are dropped from both display modes.
        return reportConfig.containsKey(groupValue);
    }

    private TotalQueryConfig.ReportGroup getReportGroup(String groupValue){
        Object o=reportConfig.get(groupValue);
        // Returns null both for a missing key and for a key mapped to null.
        return (o==null)?null:(TotalQueryConfig.ReportGroup)o;
    }

    /**
     * Keeps the configured rows and clears their group value, so the report shows plain totals.
     * For example, rows "A", "B", "X" with config keys A and B give two rows, A and B, each with a
     * null group value. The passed objects are changed in place.
     */
    private TotalQueryData[] getSumData(TotalQueryData[] data){
        ArrayList a=new ArrayList();
        for(int i=0;i< data.length;i++){
            if(printTransactionType(data[i].getGroupValue())){
                data[i].setGroupValue(null);
                a.add(data[i]);
            }
        }
        return (TotalQueryData[])a.toArray(new TotalQueryData[0]);
    }

    /**
     * Keeps the configured rows, replacing each raw group value with the configured group name and
     * its order position. For example, a row "A" whose config entry has position 3 gets that group
     * name and orderPos 3. The null check covers a key mapped to null, which keeps the row
     * unchanged.
     */
    private TotalQueryData[] getDetailedData(TotalQueryData[] data){
        ArrayList a=new ArrayList();
        for(int i=0;i<data.length;i++){
            if(printTransactionType(data[i].getGroupValue())){
                TotalQueryConfig.ReportGroup g=getReportGroup(data[i].getGroupValue());
                if(g!=null){
                    data[i].setGroupValue(g.getGroupName());
                    data[i].setOrderPos(g.getPos());
                }
                a.add(data[i]);
            }
        }
        return (TotalQueryData[])a.toArray(new TotalQueryData[0]);
    }

    class ReportGroup {
        String groupName;
        int pos;

        ReportGroup(String groupName, int pos) {
            this.groupName = groupName;
            this.pos = pos;
        }
    }

    /**
     * Sorts by workstation name, then by user name when the per-user box is ticked, then by
     * orderPos ascending. The box is read at sort time, not when the query started.
     */
    class TotalQueryComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            TotalQueryData d1 = (TotalQueryData) o1;
            TotalQueryData d2 = (TotalQueryData) o2;

            int c = d1.getWorkstationName().compareTo(d2.getWorkstationName());

            if (c != 0) return c;

            if (chkUser.isSelected()) {
                c = d1.getUserName().compareTo(d2.getUserName());
                if (c != 0) return c;
            }


            // Explicit three-way comparison of positions; for example, 2 against 5 gives -1, and
            // equal positions give 0.
            if (d1.getOrderPos() > d2.getOrderPos())
                return 1;
            else if (d1.getOrderPos() == d2.getOrderPos())
                return 0;
            else return -1;
        }
    }

    /**
     * Table model fed to the report engine; column order here fixes the index used by getValueAt.
     */
    static class TotalTableModel extends AbstractTableModel {
        String[] cols;
        TotalQueryData[] data;
        private final TotalQueryWorkstationForm form;

        TotalTableModel(TotalQueryWorkstationForm form, TotalQueryData[] data) {
            this.form = form;
            cols = new String[]{"groupValue", "countDebit", "sumDebit", "countCredit", "sumCredit", "countFee", "sumFee", "userName", "workstationName"};
            this.data = data;
            // Sorts the caller's array in place, so the rows come out in comparator order; the
            // comparator needs an enclosing form instance, hence form.new.
            Arrays.sort(data, form.new TotalQueryComparator());
        }

        public int getRowCount() {
            return data.length;
        }

        public String getColumnName(int i) {
            return cols[i];
        }

        public int getColumnCount() {
            return cols.length;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            // Counts are boxed as Integer, sums are returned as the DTO gives them, and any index
            // outside 0 to 8 yields null.
            switch(columnIndex){
                case 0:
                    return data[rowIndex].getGroupValue();
                case 1:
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
            }
            return null;
        }
    }

    /**
     * Carries the query across the job's phases: run() sets either errorMessage or reportEngine,
     * and processed() reads whichever was set.
     */
    private class QueryJob extends Job {
        String errorMessage;
        CashReportEngine reportEngine;

        public QueryJob() {
            // Clears earlier messages as soon as the job is created, before it is processed.
            calderexInfoPanel.clear();
        }

        public void processed() {
            // An error message takes precedence; preview failures are only printed, with nothing
            // shown in the info panel.
            if (errorMessage != null) {
                calderexInfoPanel.setError(errorMessage);
            } else
                try {
                    reportEngine.preview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

        public void run() {
            try {

                TotalTableModel tm;
                // Both branches make the same server call with the workstation text, organisation
                // unit, per-user flag and the date in epoch milliseconds; only the filter applied
                // afterwards differs.
                if (optDetailed.isSelected())
                    tm = new TotalTableModel(TotalQueryWorkstationForm.this, getDetailedData(delegate.getTotalsByWorkstation(txtWorkstation.getText(), organisationUnit, chkUser.isSelected(), ((java.util.Date) txtDate.getValue()).getTime())));
                else
                    tm = new TotalTableModel(TotalQueryWorkstationForm.this, getSumData(delegate.getTotalsByWorkstation(txtWorkstation.getText(), organisationUnit, chkUser.isSelected(), ((java.util.Date) txtDate.getValue()).getTime())));
                // The per-user template is used whenever the box is ticked, matching the extra
                // user sort key.
                if (chkUser.isSelected())
                    reportEngine = new CashReportEngine("TotalQueryWorkstationUserReport.xml", tm);
                else
                    reportEngine = new CashReportEngine("TotalQueryWorkstationReport.xml", tm);
            } catch (ServerFailureException e) {
                // Returning leaves reportEngine null; processed() does not read it because
                // errorMessage is set.
                errorMessage = res.getString("error.serverConnectException");
                return;
            } catch (EditField.InvalidFormatException e) {
                // Reached when reading the edit fields fails their format check, for example an
                // unparsable date.
                errorMessage = res.getString("error.invalidFormat");
                return;
            }
        }
    }
}
