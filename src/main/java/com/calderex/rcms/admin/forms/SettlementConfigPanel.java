/*
 * Admin form for settlement configuration rows: a DTOTable loaded through a remote factory feeds a
 * table view, a toolbar and three bound edit controls, and every table error goes through
 * CalderexInfoPanelHandler to the info panel. jbInit wires everything once, from the constructor;
 * open reloads the rows, afterOpen focuses the table and close releases it. The stock type is
 * stored as an Integer code and shown as a localized name, both in a calculated table column and
 * in the combo box, through getStockTypeName. When the table reports an inserted row,
 * statusChanged gives it a fresh UUID id.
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
import com.calderex.rcms.domain.dto.SettlementConfigDTO;
import com.calderex.rcms.domain.dto.gen.SettlementConfigDTOGen;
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

public class SettlementConfigPanel extends AdminForm implements StatusListener, ActionListener {

    GridBagLayout gb1 = new GridBagLayout();
    
    /** Resource bundle used to get user interface texts. */
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");

    DTOTable dtoTable = new DTOTable();
    /**
     * Widths are given in the column order set on tableView: stockTypeName, stockDescription,
     * stockUnit.
     */
    int[] columnWidths = {
        0,
        0,
        10
    };
    CalderexDataPanel dataPanel = new CalderexDataPanel();
    CalderexTableView tableView = new CalderexTableView();
    CalderexScrollPane js = new CalderexScrollPane(tableView);
    CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
    CalderexInfoPanel infoPanel = new CalderexInfoPanel();
    /**
     * The info panel is the handler's listener, so anything set on the handler appears in that
     * panel.
     */
    CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler(infoPanel);
    CalderexBeanTableToolbar adminToolbar = new CalderexBeanTableToolbar();    
    CalderexLabel lblDescription = new CalderexLabel();
    CalderexTableEditField txtDescription = new CalderexTableEditField();
    CalderexLabelRequired lblStockTypeName = new CalderexLabelRequired();
    CalderexLabelRequired lblStockUnit = new CalderexLabelRequired();
    CalderexTableEditField txtStockUnit = new CalderexTableEditField();
    CalderexTableComboBox cmbStockType = new CalderexTableComboBox();

    public SettlementConfigPanel() {
        try {
            // A failure here is only printed, leaving the form partly built.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource().equals(adminToolbar)) {
            // Only the toolbar's new-row action is handled: after the row is added, focus goes to
            // the stock type combo, the first field of the form.
            if (evt.getActionCommand().equals(CalderexAdminToolbar.ACTION_NEW)) {
                UiUtils.requestFocusLater(cmbStockType);
            }
        }
    }
    
    private void jbInit() throws Exception {
        adminToolbar.addActionListener(this);

        this.setLayout(gb1);
        dtoTable.addErrorListener(new ErrorListener() {
            public void error(ErrorEvent e) {
                dtoTable_error(e);
            }
        });
        dtoTable.setFactoryHomeClassName("com.calderex.rcms.domain.ejb.remote.SettlementConfigDTOFactoryHome");
        dtoTable.setBeanClassName("com.calderex.rcms.domain.dto.SettlementConfigDTO");
        // Rows are ordered by stock type first, then description, then unit.
        SortDescriptor sort = new SortDescriptor(new String[] {"stockType", "stockDescription", "stockUnit"}, false);
        dtoTable.setSortDescriptor(sort);
        dtoTable.addStatusListener(this);
        // stockTypeName is not a DTO property; the handler below computes it for each row from
        // that row's stockType code.
        dtoTable.setCalculatedColumns(new Column[] {new Column(String.class, "stockTypeName", -1, -1, false, false)});
        dtoTable.setCalcColumnHandler(new CalcColumnHandler() {

            // Left empty, so edits to the calculated column are dropped.
            public void setValue(BeanTable t, String column, Object value) throws com.calderex.beantable.BeanTableException {
            }

            public Object calcValue(BeanTable t, String column, int row) throws com.calderex.beantable.BeanTableException {
                if (column.equals("stockTypeName")) {
                    return getStockTypeName(dtoTable.getValue("stockType", row));
                }
                // Any other column has no calculated value.
                return null;
            }
        });
        tableView.setBeanTable(dtoTable);
        tableView.addPropertyChangeListener("transferFocus", this);
        tableView.setColumnNames(new String[] {"stockTypeName", "stockDescription", "stockUnit"});
        tableView.setCaptions(new String[] {res.getString("SettlementConfig.stockType.header"), res.getString("SettlementConfig.stockDescription.header"), res.getString("SettlementConfig.stockUnit.header")});
        // Only the unit column gets a pattern; read as a java.text.DecimalFormat pattern it shows
        // 1234567.5 as 1,234,567.50.
        tableView.setFormatPatterns(new String[] {"", "", "#,###,###,##0.00"});
        tableView.setNextFocusableComponent(cmbStockType);
        tableView.setColumnWidths(columnWidths);
        lblHeader.setText(res.getString("SettlementConfig.lblHeader"));
        adminToolbar.setBeanTable(dtoTable);
        adminToolbar.setForm(this);
        adminToolbar.setInfoPanelHandler(infoPanelHandler);
        lblDescription.setText(res.getString("SettlementConfig.stockDescription"));
        lblDescription.setLabelFor(txtDescription);
        // Only the first character of each mnemonic text is used, so each of these bundle entries
        // must be non-empty.
        lblDescription.setDisplayedMnemonic(res.getString("SettlementConfig.stockDescription.mnemonic").charAt(0));
        txtDescription.setBeanTable(dtoTable);
        txtDescription.setColumnName("stockDescription");
        txtDescription.setPrecision(50);
        lblStockTypeName.setText(res.getString("SettlementConfig.stockType"));
        lblStockTypeName.setLabelFor(cmbStockType);
        lblStockTypeName.setDisplayedMnemonic(res.getString("SettlementConfig.stockType.mnemonic").charAt(0));
        lblStockUnit.setText(res.getString("SettlementConfig.stockUnit"));
        lblStockUnit.setLabelFor(txtStockUnit);
        lblStockUnit.setDisplayedMnemonic(res.getString("SettlementConfig.stockUnit.mnemonic").charAt(0));
        // The unit field uses grouping separators and precision 2, in line with the table column's
        // two-decimal pattern.
        txtStockUnit.setGroupingUsed(Boolean.TRUE);
        txtStockUnit.setPrecision(2);
        txtStockUnit.setBeanTable(dtoTable);
        txtStockUnit.setColumnName("stockUnit");
        cmbStockType.setBeanTable(dtoTable);
        cmbStockType.setColumnName("stockType");    
        // The renderer swaps each Integer item for its localized name, matching the calculated
        // table column.
        cmbStockType.setRenderer(new StockTypeComboBoxRenderer(this));
        
        infoPanel.setMinimumSize(new Dimension(0, 60));
        // A zero preferred size, together with the weight of 1.0 below, lets the scroll pane take
        // whatever space is left instead of claiming its own size.
        js.setPreferredSize(new Dimension(0,0));

        // Add order does not matter; gridy sets the rows: header 0, stock type 1, description 2,
        // unit 3, table 4.
        dataPanel.add(js, new GridBagConstraints(0, 4, 5, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
        dataPanel.add(lblHeader, new GridBagConstraints(0, 0, 5, 1, 5.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
        dataPanel.add(lblDescription, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));        
        dataPanel.add(txtDescription, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));        
        dataPanel.add(lblStockTypeName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        dataPanel.add(lblStockUnit, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));        
        dataPanel.add(txtStockUnit, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 100, 0));              
        dataPanel.add(cmbStockType, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));       
        // Runs after the combo is bound to the stockType column.
        setComboBoxItems();
        // On the form itself: toolbar in row 1, data panel in row 2 taking all extra height, info
        // panel in row 3.
        add(adminToolbar, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        add(dataPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        add(infoPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    }

    private void dtoTable_error(ErrorEvent e) {
        infoPanelHandler.setError(e.getException());
    }

    /**
     * Fills the combo with the allowed stockType values read from the DTO's field metadata, found
     * by name on a new SettlementConfigDTO. If no field of that name exists, the combo stays
     * empty; the final null selection leaves nothing preselected.
     */
    private void setComboBoxItems() {
        cmbStockType.removeAllItems();
        SettlementConfigDTOGen position = new SettlementConfigDTO();
        Integer[] values = null;        
        for (int i=0; i<position.getFields().length; i++) {
            if (position.getFields()[i].getName().equals("stockType")) {                    
                values = (Integer[])position.getFields()[i].getValues();
                break;
            }
        }
        if (values != null) {
            for (int i=0; i<values.length; i++) {
                cmbStockType.addItem(values[i]);
            }
        }
        cmbStockType.setSelectedItem(null);
    }

    public void close() {
        dtoTable.close();
    }

    public void open() {
        // Opening always reloads, so each open shows current data.
        refresh();
    }

    public void afterOpen() {
        tableView.requestFocus();
    }

    public void refresh() {
        try {
            // Closing first lets a form that is already open be reloaded; a failure is unwrapped
            // and reported in the info panel.
            dtoTable.close();
            dtoTable.open();
        } catch (BeanTableException e) {
            infoPanelHandler.setError(e.getException());
        }
    }

    public void print() {
        // The report is built from the table view's current model and previewed with the info
        // panel at hand.
        AdminReportEngine reportEngine = new AdminReportEngine("SettlementConfigReport.xml", tableView.getModel(), infoPanel);
        reportEngine.preview();
    }
    
    /**
     * Maps the two known stock type codes to bundle texts; null, non-Integer values and any other
     * code give null. Both the calculated column and the combo renderer use this, so table and
     * combo show the same names.
     */
    private String getStockTypeName(Object value) {
        if (value == null) {
            return null;
        }        
        if (value instanceof Integer) {
            Integer typeAsInt = (Integer)value;
            if (typeAsInt.equals(SettlementConfigDTOGen.STOCK_TYPE_IN_HAND)) {
                return res.getString("SettlementConfig.STOCK_TYPE_IN_HAND");
            } else if (typeAsInt.equals(SettlementConfigDTOGen.STOCK_TYPE_FRONT_SAFE)) {
                return res.getString("SettlementConfig.STOCK_TYPE_FRONT_SAFE");
            }
        }
        return null;
    }    

    /**
     * Is called whenever the status (new, edit, ...) of dtoTable is changed. In this case it is
     * used to set the id value on a new entry.
     *
     * @param   e             the status event.
     *
     */
    public void statusChanged(StatusEvent e) {
        // Status 4: a new entry was created
        if (e.getId() == StatusEvent.INSERTED) {
            // The wait cursor covers UUID generation, and finally restores the default cursor even
            // when setting the id fails.
            try {
                adminToolbar.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Generate id
                dtoTable.setValue("id", UUIDFactory.getFactory().getUUID());
            } catch (BeanTableException ex) {
                infoPanelHandler.setError(ex.getException());
            } catch (UnknownHostException ex2) {
                // The UUID factory's UnknownHostException is not wrapped, so it goes to the
                // handler as it is.
                infoPanelHandler.setError(ex2);
            } finally {
                adminToolbar.setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    /**
     * Static nested renderer that keeps a reference to its panel, so it can reach the panel's
     * private name lookup.
     */
    static class StockTypeComboBoxRenderer extends DefaultListCellRenderer {

        private final SettlementConfigPanel panel;

        public StockTypeComboBoxRenderer(SettlementConfigPanel panel) {
            this.panel = panel;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // A null name is passed on as the value, which DefaultListCellRenderer shows as empty
            // text.
            return super.getListCellRendererComponent(list, panel.getStockTypeName(value), index, isSelected, cellHasFocus);
        }
    }
}
