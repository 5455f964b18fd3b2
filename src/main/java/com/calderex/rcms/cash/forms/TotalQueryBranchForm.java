/*
 * Queries transaction totals for the terminal's organisation unit from the server and previews
 * them as a report. The date and three groups of radio buttons (detail or sum; no grouping, user
 * or workstation; branch, own branch or other branch) choose which delegate call, data filter,
 * sort order and report template are used. A query writes a journal entry and passes a QueryJob to
 * formContext. The job's run() stores either a report engine or an error message, and processed()
 * reads whichever was set. open() must run before any query, because it sets organisationUnit and
 * reportConfig, which the job and both filters read.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.delegate.JournalServiceDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.delegate.TotalQueryDelegate;
import com.calderex.rcms.cash.dto.BranchTotalQueryData;
import com.calderex.rcms.cash.forms.config.TotalQueryConfig;
import com.calderex.rcms.cash.forms.config.TotalQueryConfigException;
import com.calderex.rcms.cash.reports.CashReportEngine;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexDataPanel;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexRadioButton;
import com.calderex.rcms.ui.Utils;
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

public class TotalQueryBranchForm extends CashForm implements ActionListener {
	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
	private TotalQueryDelegate delegate = new TotalQueryDelegate();
	private CashCentral cashCentral;
	/**
	 * Set in open() from the offline terminal parameters, so it is null until the form has been
	 * opened.
	 */
	private Long organisationUnit;
	/**
	 * Maps a transaction type, as held in a row's group value, to a TotalQueryConfig.ReportGroup.
	 * Whether a key is present decides whether a row is kept in either filter.
	 */
	private HashMap reportConfig;
	
	class ReportGroup {
		String groupName;
		int pos;
		ReportGroup(String groupName, int pos) {
			this.groupName = groupName;
			this.pos = pos;
		}
	}
	
	/**
	 * Sort data
	 */
	class TotalQueryComparator implements Comparator {
		/**
		 * Reads the form's radio buttons at the moment each pair is compared, so the order follows
		 * the selection that was active when the table model was built.
		 */
		public int compare(Object o1, Object o2) {
			int ret;
			BranchTotalQueryData data1;
			BranchTotalQueryData data2;
			
			data1 = (BranchTotalQueryData)o1;
			data2 = (BranchTotalQueryData)o2;
			
			// The branch level picks the primary key: the row's own unit for the branch option,
			// otherwise the customer's unit.
			if (optBranch.isSelected())
				ret = data1.getOrganisationUnit().compareTo( data2.getOrganisationUnit());
			else
				ret = data1.getCustomerOrganisationUnit().compareTo( data2.getCustomerOrganisationUnit());
			
			if (ret != 0)
				return ret;
			
			// The secondary key applies only when grouping by workstation or by user; with no
			// grouping, rows of the same unit fall straight through to orderPos.
			if (optWorkstation.isSelected()) {
				ret = data1.getWorkstationName().compareTo(data2.getWorkstationName());
				if (ret != 0)
					return ret;
			} else
				if (optUser.isSelected()) {
					ret = data1.getUserName().compareTo(data2.getUserName());
					if (ret != 0)
						return ret;
				}
					
			// Ascending orderPos is the final key. For example, rows in the same unit and group
			// with positions 3 and 1 return 1 here, so position 1 comes first. Equal positions
			// return 0, and because Arrays.sort on objects is stable, those rows keep the server's
			// order.
			if (data1.getOrderPos() > data2.getOrderPos())
				return 1;
			else
				if (data1.getOrderPos() == data2.getOrderPos())
					return 0;
				else
					return -1;
		}
	}

	/**
	 * Provides data for the report.
	 */
	static class BranchTotalTableModel extends AbstractTableModel {
		/**
		 * Column names in the same order as the indexes in getValueAt's switch.
		 */
		String[] cols;
		BranchTotalQueryData[] data;
		/**
		 * Label text of the selected branch-level option with its mnemonic marker removed. Column
		 * 11 returns this same value for every row.
		 */
		String branchLevel;

		BranchTotalTableModel(TotalQueryBranchForm form, BranchTotalQueryData[] data) {
			cols = new String[] { "groupValue", "countDebit", "sumDebit", "countCredit", "sumCredit", 
					"countFee", "sumFee", "userName", "workstationName",
					"organisationUnit", "customerOrganisationUnit", "branchLevel" };
			this.data = data;
			if (form.optBranch.isSelected())
				branchLevel = Utils.excludeMnemonic(form.res.getString("TotalQueryBranchForm.optBranch")).getText();
			else
				if (form.optOwnBranch.isSelected())
					branchLevel = Utils.excludeMnemonic(form.res.getString("TotalQueryBranchForm.optOwnBranch")).getText();
				else
					branchLevel = Utils.excludeMnemonic(form.res.getString("TotalQueryBranchForm.optOtherBranch")).getText();
			// Sorts the caller's array in place, so the model and the filtered array share one
			// ordering. The comparator is created through the form instance because it reads the
			// form's radio buttons.
			Arrays.sort(data, form.new TotalQueryComparator());
		}
		
		public int getRowCount() {
			return data.length;
		}
		
		public String getColumnName(int column) {
			return cols[column];
		}

		public int getColumnCount() {
			return cols.length;
		}
		
		/**
		 * Counts are boxed as Integer and sums are returned exactly as the data objects give them.
		 * Any index outside 0 to 11 yields null.
		 */
		public Object getValueAt(int row, int column) {
			switch (column) {
			case 0:
				return data[row].getGroupValue();
			case 1:
				return new Integer(data[row].getCountDebit());
			case 2:
				return data[row].getSumDebit();
			case 3:
				return new Integer(data[row].getCountCredit());
			case 4:
				return data[row].getSumCredit();
			case 5:
				return new Integer(data[row].getCountFee());
			case 6:
				return data[row].getSumFee();
			case 7:
				return data[row].getUserName();
			case 8:
				return data[row].getWorkstationName();
			case 9:
				return data[row].getOrganisationUnit();
			case 10:
				return data[row].getCustomerOrganisationUnit();
			case 11:
				return branchLevel;
			default: 
				return null;
			}
		}
	}
	
	private class QueryJob extends Job {
		String errorMessage;
		CashReportEngine reportEngine;
		
		/**
		 * Clears earlier messages as soon as the job is created, which happens before it is handed
		 * to formContext.
		 */
		public QueryJob() {
			CalderexInfoPanel info = calderexInfoPanel;
			info.clear();
		}
		
		/**
		 * A stored error message takes precedence. If there is none, run() completed without a
		 * caught exception and reportEngine is set. Preview failures are only printed, not shown
		 * in the info panel.
		 */
		public void processed() {
			if (errorMessage != null)
				calderexInfoPanel.setError(errorMessage);
			else {
				try {
					reportEngine.preview();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Picks one of three delegate calls by branch level, passing the organisation unit, the
		 * user and workstation flags, and the date as epoch milliseconds. The result then goes
		 * through the detailed or sum filter before the model sorts it.
		 */
		public void run() {		
			BranchTotalTableModel model = null;
			
			try {
				// Reading txtDate's value inside the try lets a malformed date surface as
				// InvalidFormatException, which is turned into an error message below.
				if (optBranch.isSelected()) {
					if (optDetailed.isSelected())
						model = new BranchTotalTableModel(TotalQueryBranchForm.this, getDetailedData(delegate.getTotalsByBranch( 
								organisationUnit,
								optUser.isSelected(), optWorkstation.isSelected(), 
								((java.util.Date)txtDate.getValue()).getTime())));
					else
						model = new BranchTotalTableModel(TotalQueryBranchForm.this, getSumData(delegate.getTotalsByBranch( 
								organisationUnit,
								optUser.isSelected(), optWorkstation.isSelected(), 
								((java.util.Date)txtDate.getValue()).getTime())));
				} else
					if (optOwnBranch.isSelected()) {
						if (optDetailed.isSelected())
							model = new BranchTotalTableModel(TotalQueryBranchForm.this, getDetailedData(delegate.getTotalsByOwnBranch( 
									organisationUnit,
									optUser.isSelected(), optWorkstation.isSelected(), 
									((java.util.Date)txtDate.getValue()).getTime())));
						else
							model = new BranchTotalTableModel(TotalQueryBranchForm.this, getSumData(delegate.getTotalsByOwnBranch( 
									organisationUnit,
									optUser.isSelected(), optWorkstation.isSelected(), 
									((java.util.Date)txtDate.getValue()).getTime())));
					} else {
						if (optDetailed.isSelected())
							model = new BranchTotalTableModel(TotalQueryBranchForm.this, getDetailedData(delegate.getTotalsByOtherBranch( 
									organisationUnit,
									optUser.isSelected(), optWorkstation.isSelected(), 
									((java.util.Date)txtDate.getValue()).getTime())));
						else
							model = new BranchTotalTableModel(TotalQueryBranchForm.this, getSumData(delegate.getTotalsByOtherBranch( 
									organisationUnit,
									optUser.isSelected(), optWorkstation.isSelected(), 
									((java.util.Date)txtDate.getValue()).getTime())));
					}
				
				// The template follows the grouping choice: no grouping, workstation, and
				// otherwise user.
				if (optNoGroup.isSelected())
					reportEngine = new CashReportEngine("TotalQueryBranchReport.xml", model);				
				else
					if (optWorkstation.isSelected())
						reportEngine = new CashReportEngine("TotalQueryBranchWorkstationReport.xml", model);
					else
						reportEngine = new CashReportEngine("TotalQueryBranchUserReport.xml", model);
				
			} catch (ServerFailureException e) {
				errorMessage = res.getString("error.serverConnectException");
			} catch (EditField.InvalidFormatException e) {
				errorMessage = res.getString("error.invalidFormat");
			}
		}
	}

	/**
	 * Each group makes its radio buttons mutually exclusive. The three groups match the three
	 * choices the query reads.
	 */
	ButtonGroup buttonGroupDetailLevel = new ButtonGroup();
	ButtonGroup buttonGroupLevel = new ButtonGroup();
	ButtonGroup buttonBranchLevel = new ButtonGroup();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	CalderexInfoPanel calderexInfoPanel = new CalderexInfoPanel();
	CalderexDataPanel panel = new CalderexDataPanel();
	CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
	CalderexLabel lblDisplay = new CalderexLabel();
	CalderexRadioButton optDetailed = new CalderexRadioButton();
	CalderexRadioButton optSum = new CalderexRadioButton();
	CalderexLabel lblGroup = new CalderexLabel();
	CalderexButton cmdQuery = new CalderexButton();
	CalderexLabel lblFiller = new CalderexLabel();
	CalderexLabel lblDate = new CalderexLabel();
	CalderexEditField txtDate = new CalderexEditField();
	CalderexRadioButton optNoGroup = new CalderexRadioButton();
	CalderexRadioButton optUser = new CalderexRadioButton();
	CalderexRadioButton optWorkstation = new CalderexRadioButton();
	CalderexLabel lblBranchLevel = new CalderexLabel();
	CalderexRadioButton optBranch = new CalderexRadioButton();
	CalderexRadioButton optOwnBranch = new CalderexRadioButton();
	CalderexRadioButton optOtherBranch = new CalderexRadioButton();
	
	/**
	 * The UI is built before super.init() runs. Any failure in either step is only printed,
	 * leaving the form partly built.
	 */
	public TotalQueryBranchForm() {
		try {
			jbInit();
			super.init();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		lblHeader.setMnemonicText(res.getString("TotalQueryBranchForm.lblHeader"));
		lblDisplay.setMnemonicText(res.getString("TotalQueryBranchForm.lblDisplay"));
		optDetailed.setMnemonicText(res.getString("TotalQueryBranchForm.optDetailed"));
		optSum.setMnemonicText(res.getString("TotalQueryBranchForm.optSum"));
		lblGroup.setMnemonicText(res.getString("TotalQueryBranchForm.lblGroup"));
		cmdQuery.setMnemonicText(res.getString("TotalQueryBranchForm.cmdQuery"));
		cmdQuery.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cmdQuery_actionPerformed(e);
			}
		});
		lblDate.setMnemonicText(res.getString("TotalQueryBranchForm.lblDate"));
		lblDate.setLabelFor(txtDate);
		txtDate.setColumns(12);
		txtDate.setMinimumSize(new Dimension(132, 21));
		// 4: date field
		txtDate.setType(4);
		txtDate.setPattern(res.getString("defaultDatePattern"));
		optNoGroup.setMnemonicText(res.getString("TotalQueryBranchForm.optNoGroup"));
		optUser.setMnemonicText(res.getString("TotalQueryBranchForm.optUser"));
		optWorkstation.setMnemonicText(res.getString("TotalQueryBranchForm.optWorkstation"));
		lblBranchLevel.setMnemonicText(res.getString("TotalQueryBranchForm.lblBranchLevel"));
		optBranch.setMnemonicText(res.getString("TotalQueryBranchForm.optBranch"));
		optOwnBranch.setMnemonicText(res.getString("TotalQueryBranchForm.optOwnBranch"));
		optOtherBranch.setMnemonicText(res.getString("TotalQueryBranchForm.optOtherBranch"));
		// The info panel sits below the data panel in the outer grid. Only the data panel takes
		// vertical weight, so it absorbs extra height.
		this.add(calderexInfoPanel, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		this.add(panel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
		panel.add(lblHeader, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel.add(lblDisplay, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel.add(optDetailed, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel.add(optSum, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel.add(lblGroup, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel.add(cmdQuery, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 5, 5), 0, 0));
		// An empty label with full weight in the last column and row takes up spare space, keeping
		// the controls packed at the top left.
		panel.add(lblFiller, new GridBagConstraints(3, 14, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(lblDate, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel.add(txtDate, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel.add(optNoGroup, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel.add(optUser, new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		panel.add(optWorkstation, new GridBagConstraints(1, 7, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel.add(lblBranchLevel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel.add(optBranch, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panel.add(optOwnBranch, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		panel.add(optOtherBranch, new GridBagConstraints(1, 10, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		
		// These defaults give the first query a valid combination: detailed rows, no grouping,
		// branch level.
		optDetailed.setSelected(true);
		optNoGroup.setSelected(true);
		optBranch.setSelected(true);
		buttonGroupDetailLevel.add(optDetailed);
		buttonGroupDetailLevel.add(optSum);
		buttonGroupLevel.add(optNoGroup);
		buttonGroupLevel.add(optUser);
		buttonGroupLevel.add(optWorkstation);
		buttonBranchLevel.add(optBranch);
		buttonBranchLevel.add(optOwnBranch);
		buttonBranchLevel.add(optOtherBranch);
		
		// Stored here because open() reads the terminal's organisation unit through it.
		cashCentral = CashCentral.getInstance();
		// The query date defaults to the current date.
		txtDate.setValue(new java.util.Date());
	}
	
	/**
	 * Configuration failures are rethrown as OpenException carrying the original exception's
	 * toString text.
	 */
	public void open() throws OpenException {
		organisationUnit = cashCentral.getOfflineParams().getTerminal().getOrganisationUnit().id;
		try {
			reportConfig = TotalQueryConfig.getInstance().getReportConfig(); 
		} catch (TotalQueryConfigException e) {
			throw new OpenException(e.toString());
		}
	}

	public void afterOpen() {
		cmdQuery.requestFocus();
	}
	
	/**
	 * Reports that open() is to run on the Swing event dispatch thread.
	 */
	public boolean isOpenInEventDispatchThread() {
		return true;
	}
	
	public void print() {
		printQuery();
	}
	
	void cmdQuery_actionPerformed(ActionEvent e) {
		printQuery();
	}
	
	/**
	 * A journal entry is written on every query, from both the button and print(), before the job
	 * is queued.
	 */
	private void printQuery() {
		(new JournalServiceDelegate()).writeJournal(res.getString("TotalQueryBranchForm.lblHeader"), true);
		formContext.processJob(new QueryJob());
	}
	
	/**
	 * True when the type has an entry, even if that entry's value is null.
	 */
	private boolean printTransactionType(String type) {
		return reportConfig.containsKey(type); 
	}

	private TotalQueryConfig.ReportGroup getReportGroup(String type) {
		Object val;
		
		val = reportConfig.get(type);
		return val == null ? null : (TotalQueryConfig.ReportGroup)val;
	}

	/**
	 * Keeps only rows whose type is configured and clears their group value, so sum rows carry no
	 * type label. For example, with types A configured and B not, only the A row survives, with
	 * group value null and orderPos unchanged. The input objects are changed in place.
	 */
	private BranchTotalQueryData[] getSumData(BranchTotalQueryData[] data) {
		ArrayList newData = new ArrayList();
		
		for (int i = 0; i < data.length; i++)
			if (printTransactionType(data[i].getGroupValue())) {
				data[i].setGroupValue(null);
				newData.add(data[i]);
			}

		return (BranchTotalQueryData[])newData.toArray(new BranchTotalQueryData[0]);
	}

	/**
	 * Keeps configured rows, replacing the type with its group name and orderPos with the group's
	 * position. For example, a row of type X mapped to a group with position 2 sorts after
	 * position-1 rows of the same unit and group. A key whose value is null keeps its raw type and
	 * existing orderPos.
	 */
	private BranchTotalQueryData[] getDetailedData(BranchTotalQueryData[] data) {
		ArrayList newData = new ArrayList();
		
		for (int i = 0; i < data.length; i++)
			if (printTransactionType(data[i].getGroupValue())) {
				TotalQueryConfig.ReportGroup group = getReportGroup(data[i].getGroupValue());
				if (group != null) {
					data[i].setGroupValue(group.getGroupName());
					data[i].setOrderPos(group.getPos());
				}
				newData.add(data[i]);
			}
			
		return (BranchTotalQueryData[])newData.toArray(new BranchTotalQueryData[0]);
	}
}
