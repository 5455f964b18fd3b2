/*
 * Builds an admin panel that lists and edits cash-in/out template records held in a DTOTable,
 * which is loaded through a remote factory home. Rows are shown in a table view and edited through
 * fields bound to the currency, description, template type and unit columns. The template type is
 * stored as an integer code and turned into a localized name by getTemplateTypeName, both for a
 * calculated table column and for the combo box renderer. When a row is inserted, the panel gives
 * it a fresh UUID, and table errors are shown in the info panel. The constructor wires everything
 * once; open reloads the data and close releases it.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanTable;
import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.CalcColumnHandler;
import com.calderex.beantable.Column;
import com.calderex.beantable.DTOTable;
import com.calderex.beantable.ErrorEvent;
import com.calderex.beantable.ErrorListener;
import com.calderex.beantable.SortDescriptor;
import com.calderex.beantable.StatusEvent;
import com.calderex.beantable.StatusListener;
import com.calderex.rcms.admin.reports.AdminReportEngine;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.admin.ui.CalderexBeanTableToolbar;
import com.calderex.rcms.domain.dto.CashInOutTemplateDTO;
import com.calderex.rcms.domain.dto.gen.CashInOutTemplateDTOGen;
import com.calderex.rcms.ui.CalderexDataPanel;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTableComboBox;
import com.calderex.rcms.ui.CalderexTableEditField;
import com.calderex.rcms.ui.CalderexTableView;
import com.calderex.ui.UiUtils;
import com.calderex.util.UUIDFactory;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.UnknownHostException;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class CashInOutTemplatePanel extends AdminForm implements StatusListener, ActionListener {

	GridBagLayout gb1 = new GridBagLayout();
	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");
	DTOTable dtoTable = new DTOTable();

	/**
	 * One width per entry of the column names set in jbInit, in the same order: currency,
	 * description, templateTypeName, unit.
	 */
	int[] columnWidths = new int[]{10, 0, 0, 10};
	CalderexDataPanel dataPanel = new CalderexDataPanel();
	CalderexTableView tableView = new CalderexTableView();
	CalderexScrollPane js = new CalderexScrollPane(tableView);
	CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
	CalderexInfoPanel infoPanel = new CalderexInfoPanel();
	/**
	 * Toolbar, table errors, refresh and insert failures all report through this one handler, so
	 * messages show up in the same info panel.
	 */
	CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler(infoPanel);
	CalderexBeanTableToolbar adminToolbar = new CalderexBeanTableToolbar();
	CalderexLabel lblDescription = new CalderexLabel();
	CalderexTableEditField txtDescription = new CalderexTableEditField();
	CalderexLabelRequired lblTemplateTypeName = new CalderexLabelRequired();
	CalderexTableComboBox cmbTemplateType = new CalderexTableComboBox();
	CalderexLabelRequired lblUnit = new CalderexLabelRequired();
	CalderexTableEditField txtUnit = new CalderexTableEditField();
	CalderexLabelRequired lblCurrency = new CalderexLabelRequired();
	CalderexTableEditField txtCurrency = new CalderexTableEditField();


	/**
	 * Any exception from jbInit is printed and not rethrown, so construction always returns, even
	 * if wiring stopped partway.
	 */
	public CashInOutTemplatePanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the toolbar's New action is handled here; it moves focus to the currency field so the
	 * user can start typing the new row's first field at once.
	 */
	public void actionPerformed(ActionEvent ev){
		if (ev.getSource().equals(adminToolbar)) {
			if (ev.getActionCommand().equals(CalderexAdminToolbar.ACTION_NEW)) {
				UiUtils.requestFocusLater(txtCurrency);
			}
		}
	}

	private void jbInit() throws Exception {
		adminToolbar.addActionListener(this);
		this.setLayout(gb1);
		// Errors raised inside the table, such as load or save failures, are sent to the info
		// panel rather than thrown to the caller.
		dtoTable.addErrorListener(new ErrorListener() {
			public void error(ErrorEvent e) {
				dtoTable_error(e);
			}
		});
		dtoTable.setFactoryHomeClassName("com.calderex.rcms.domain.ejb.remote.CashInOutTemplateDTOFactoryHome");
		dtoTable.setBeanClassName("com.calderex.rcms.domain.dto.CashInOutTemplateDTO");

		// Rows are ordered by currency, then template type, then unit, so templates of the same
		// currency sit together.
		SortDescriptor srd = new SortDescriptor(
			new String[] {"currency", "templateType", "unit"},
			false
		);
		dtoTable.setSortDescriptor(srd);

		dtoTable.addStatusListener(this);
		// templateTypeName is not a bean property; it exists only in the table and is filled per
		// row by the handler below, which lets the grid show a readable name instead of the
		// integer code.
		dtoTable.setCalculatedColumns(new Column[] {
			new Column(String.class, "templateTypeName", -1, -1, false, false)
		});
		dtoTable.setCalcColumnHandler( new CalcColumnHandler() {
			// Writes to the calculated column are ignored, because the name is always derived from
			// templateType.
			public void setValue(BeanTable dt, String colName, Object data) throws BeanTableException {}
			public Object calcValue(BeanTable dt, String colName, int rowIndex) throws BeanTableException {
				if (colName.equals("templateTypeName")) {
					// Reads templateType from the same row index; a null, non-integer or unknown
					// code yields null, so the cell is empty.
					return getTemplateTypeName(dtoTable.getValue("templateType", rowIndex));
				} else {
					return null;
				}
			}
		});

		tableView.setBeanTable(dtoTable);
		tableView.addPropertyChangeListener("transferFocus",this);
		tableView.setColumnNames(new String[] {"currency",
												"description",
												"templateTypeName",
												"unit"});

		tableView.setCaptions(new String[] {res.getString("CashInOutTemplate.currency.header"),
											res.getString("CashInOutTemplate.description.header"),
											res.getString("CashInOutTemplate.templateType.header"),
											res.getString("CashInOutTemplate.unit.header")});

		// Only unit gets a number pattern; for example, 1234.5 is shown as 1,234.50. This matches
		// the grouping and two-digit precision set on txtUnit below.
		tableView.setFormatPatterns(new String[] {"","","","#,##0.00"});

		//Last visible component in tab order.
		tableView.setNextFocusableComponent(cmbTemplateType);

		tableView.setColumnWidths(columnWidths);
		lblHeader.setText(res.getString("CashInOutTemplate.lblHeader"));

		// Tabbing out of the toolbar lands on currency, the same field the New action focuses.
		adminToolbar.setNextFocusableComponent(txtCurrency);
		adminToolbar.setBeanTable(dtoTable);
		adminToolbar.setForm(this);
		adminToolbar.setInfoPanelHandler(infoPanelHandler);

		lblDescription.setText(res.getString("CashInOutTemplate.description"));
		lblDescription.setLabelFor(txtDescription);
		lblDescription.setDisplayedMnemonic(res.getString("CashInOutTemplate.description.mnemonic").charAt(0));

		txtDescription.setColumns(20);
		txtDescription.setMinimumSize(new Dimension(220, 21));
		txtDescription.setBeanTable(dtoTable);
		txtDescription.setColumnName("description");

		lblTemplateTypeName.setText(res.getString("CashInOutTemplate.templateType"));
		lblTemplateTypeName.setLabelFor(cmbTemplateType);
		lblTemplateTypeName.setDisplayedMnemonic(res.getString("CashInOutTemplate.templateType.mnemonic").charAt(0));

		lblUnit.setText(res.getString("CashInOutTemplate.unit"));
		lblUnit.setLabelFor(txtUnit);
		lblUnit.setDisplayedMnemonic(res.getString("CashInOutTemplate.unit.mnemonic").charAt(0));

		// Grouping and precision 2 keep the edit field consistent with the unit column's table
		// format.
		txtUnit.setGroupingUsed(Boolean.TRUE);
		txtUnit.setPrecision(2);
		txtUnit.setBeanTable(dtoTable);
		txtUnit.setColumnName("unit");

		cmbTemplateType.setBeanTable(dtoTable);
		cmbTemplateType.setColumnName("templateType");
		cmbTemplateType.setMinimumSize(new Dimension(155, 21));
		cmbTemplateType.setPreferredSize(new Dimension(155, 21));
		// The combo holds integer codes; the renderer shows each one by its localized name, so the
		// stored value stays the code.
		cmbTemplateType.setRenderer(new TemplateTypeComboBoxRenderer(this));

		infoPanel.setMinimumSize(new Dimension(0, 60));

		lblCurrency.setText(res.getString("CashInOutTemplate.currency"));
		lblCurrency.setLabelFor(txtCurrency);
		lblCurrency.setDisplayedMnemonic(res.getString("CashInOutTemplate.currency.mnemonic").charAt(0));

		txtCurrency.setColumns(5);
		txtCurrency.setMinimumSize(new Dimension(55, 21));
		txtCurrency.setBeanTable(dtoTable);
		txtCurrency.setColumnName("currency");

		//First visible component in tab order.
		js.setNextFocusableComponent(txtCurrency);
		// A zero preferred size lets the grid bag weights decide the scroll pane's size, so the
		// table fills the space left below the edit fields.
		js.setPreferredSize(new Dimension(0, 0));
		// Data panel rows from top to bottom: header in row 0, currency in row 2, template type in
		// row 3, description in row 5, unit in row 6, and the table in row 7 spanning five
		// columns.
		dataPanel.add(js, new GridBagConstraints(0, 7, 5, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
		dataPanel.add(lblHeader, new GridBagConstraints(0, 0, 5, 1, 5.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		dataPanel.add(lblDescription, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
		dataPanel.add(txtDescription, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		dataPanel.add(lblTemplateTypeName, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
		dataPanel.add(lblUnit, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
		dataPanel.add(txtUnit, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 100, 0));
		dataPanel.add(cmbTemplateType, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		dataPanel.add(lblCurrency, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		dataPanel.add(txtCurrency, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

		// Fills the combo before the panel is shown, so the template type choices exist before any
		// row is loaded.
		setComboBoxItems();
		add(adminToolbar, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(dataPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		add(infoPanel, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));



	}

	private void dtoTable_error(ErrorEvent e) {
		infoPanelHandler.setError(e.getException());
	}

	/**
	 * Reads the permitted templateType values from the DTO's field metadata rather than
	 * hard-coding them. If no field of that name is found, values stays null and the combo is left
	 * empty.
	 */
	private void setComboBoxItems() {
		cmbTemplateType.removeAllItems();
		CashInOutTemplateDTOGen dto = new CashInOutTemplateDTO();
		Integer values[] = null;
		for (int i = 0; i < dto.getFields().length; i++) {
			if (dto.getFields()[i].getName().equals("templateType")) {
				values = (Integer[])dto.getFields()[i].getValues();
				break;
			}
		}
		if (values != null) {
		for (int i=0; i<values.length; i++) {
				cmbTemplateType.addItem(values[i]);
			}
		}
		// Clears the selection so no template type appears chosen until a row's value is bound.
		cmbTemplateType.setSelectedItem(null);
	}

	public void close() {
		dtoTable.close();
	}

	/**
	 * Opening is a full reload; refresh closes the table first, so it is safe to call whether or
	 * not the table is already open.
	 */
	public void open() {
		refresh();
	}

	public void afterOpen() {
		tableView.requestFocus();
	}

	public void refresh() {
		try {
			// Closing before opening discards the current rows and fetches them again in sort
			// order.
			dtoTable.close();
			dtoTable.open();
		} catch (BeanTableException e) {
			infoPanelHandler.setError(e.getException());
		}

	}

	public void print() {
		// The report reads the rows from the table view's model, so it shows the same rows as the
		// grid.
		AdminReportEngine eng = new AdminReportEngine("CashInOutTemplateReport.xml", tableView.getModel(), infoPanel);
		eng.preview();
	}

	/**
	 * Maps the four known template type codes to resource strings. It returns null for a null
	 * value, for any non-Integer value, and for any code not among the four, which callers show as
	 * an empty cell or combo entry.
	 */
	private String getTemplateTypeName(Object templateType) {
		if (templateType == null) return null;
		if (templateType instanceof Integer) {
			Integer tt = (Integer)templateType;
			// equals compares by value, so the check also works for Integer objects that are not
			// the same instance as the constant.
			if (tt.equals(CashInOutTemplateDTOGen.TEMPLATE_TYPE_COIN)) {
				return res.getString("CashInOutTemplate.TEMPLATE_TYPE_COIN");
			} else if (tt.equals(CashInOutTemplateDTOGen.TEMPLATE_TYPE_COIN_BUNDLE)) {
				return res.getString("CashInOutTemplate.TEMPLATE_TYPE_COIN_BUNDLE");
			} else if (tt.equals(CashInOutTemplateDTOGen.TEMPLATE_TYPE_NOTE)) {
				return res.getString("CashInOutTemplate.TEMPLATE_TYPE_NOTE");
			} else if (tt.equals(CashInOutTemplateDTOGen.TEMPLATE_TYPE_NOTE_BUNDLE)) {
				return res.getString("CashInOutTemplate.TEMPLATE_TYPE_NOTE_BUNDLE");
			}
		}
		return null;
	}

	public void statusChanged(StatusEvent e) {
		// assign a fresh id to the new row
		if (e.getId() == StatusEvent.INSERTED) {
			try {
				// The wait cursor covers the UUID lookup, which can throw UnknownHostException,
				// and the finally block restores the default cursor whether the lookup succeeds or
				// fails.
				adminToolbar.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// Without a row index, setValue writes to the current row, which is taken to be
				// the one just inserted.
				dtoTable.setValue("id", UUIDFactory.getFactory().getUUID());
			} catch (BeanTableException fe) {
				infoPanelHandler.setError(fe.getException());
			}catch (UnknownHostException uh) {
				infoPanelHandler.setError(uh);
			} finally {
				adminToolbar.setCursor(Cursor.getDefaultCursor());
			}
		}
	}


	/**
	 * Holds the panel so the combo uses the same code-to-name mapping as the calculated column.
	 */
	static class TemplateTypeComboBoxRenderer extends DefaultListCellRenderer {

		private final CashInOutTemplatePanel panel;

		public TemplateTypeComboBoxRenderer(CashInOutTemplatePanel panel) {
			this.panel = panel;
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// Only the displayed value is replaced by the name; a null name shows as a blank
			// entry, since the default renderer draws null as empty text.
			return super.getListCellRendererComponent(list, panel.getTemplateTypeName(value), index, isSelected, cellHasFocus);
		}

	}

}
