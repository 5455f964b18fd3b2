package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.DTOTable;
import com.calderex.beantable.ErrorEvent;
import com.calderex.beantable.ErrorListener;
import com.calderex.beantable.SortDescriptor;
import com.calderex.beantable.StatusEvent;
import com.calderex.beantable.StatusListener;
import com.calderex.rcms.admin.reports.AdminReportEngine;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.admin.ui.CalderexBeanTableToolbar;
import com.calderex.rcms.domain.ejb.beans.exception.VatAssignedException;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTableEditField;
import com.calderex.rcms.ui.CalderexTableView;
import com.calderex.ui.UiUtils;
import com.calderex.util.UUIDFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.UnknownHostException;
import java.util.ResourceBundle;

/**
 * <p>The panel displayed when the Vat menu item in the administrator program is selected.
 * The panel displays a the vat percentage and description - both of which
 * may be freely edited. It is possible to add vat rates. It is
 * however not possible to delete any vat rate that is currently in use.</p>
 * <p>The panel consists of:
 * a toolbar
 * <ul>
 *   <li>a table pane, showing all the vat rates that are known by the application.</li>
 *   <li>a set of text fields in which vat specific information can be entered (or modified)</li>
 *   <li>an information panel, showing various status messages when operations like
 * add, update, delete and print are performed.</li>
 * </ul>
 */
public class VatPanel extends AdminForm implements StatusListener, ActionListener {
    
    ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");
    
    DTOTable dtoTable = new DTOTable();
    
    int [] columnWidths = new int [] { 10, 0 , 13 , 13 };
    
    CalderexBeanTableToolbar adminToolbar = new CalderexBeanTableToolbar();
    
    GridBagLayout gb1 = new GridBagLayout();
    CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
    CalderexLabelRequired lblRate = new CalderexLabelRequired();
    CalderexTableEditField txtRate = new CalderexTableEditField();
    CalderexLabel lblDescription = new CalderexLabel();
    CalderexTableEditField txtDescription = new CalderexTableEditField();
    CalderexTableView tblVatRates = new CalderexTableView();
    CalderexInfoPanel infoPanel = new CalderexInfoPanel();
    CalderexScrollPane rs = new CalderexScrollPane(tblVatRates);
    
    CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler(infoPanel);
    
    /**
     * Creates new VatPanel.
     */
    public VatPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * This method is called from within the constructor
     * to initialize the form.
     */
    private void jbInit() throws Exception {
        
        
        // Initialise toolbar.
        adminToolbar.setBeanTable(dtoTable);
        adminToolbar.setForm(this);
        adminToolbar.setInfoPanelHandler(infoPanelHandler);
        adminToolbar.setBeantableExceptionCustomManaged(true);
        // The toolbar, the table and the description field all hand focus on to the rate field.
        // Tabbing out of the description field goes back to the rate field.
        adminToolbar.setNextFocusableComponent(txtRate);
        adminToolbar.addActionListener(this);
        
        // Initialise DTOTable..
        dtoTable.addErrorListener(new ErrorListener() {
            public void error(ErrorEvent event) {
                VatPanel.this.dtoTable_error(event);
            }
        });
        dtoTable.addStatusListener(this);
        dtoTable.setFactoryHomeClassName(
                "com.calderex.rcms.domain.ejb.remote.VatDTOFactoryHome");
        dtoTable.setBeanClassName("com.calderex.rcms.domain.dto.VatDTO");
        // Sort by rate.
        SortDescriptor sort = new SortDescriptor(
                new String [] { "rate" }, false);
        // Rows are loaded in rate order.
        dtoTable.setSortDescriptor(sort);
        
        tblVatRates.setBeanTable(dtoTable);
        tblVatRates.setColumnNames(new String [] { "rate", "description" });
        tblVatRates.setCaptions(new String [] {
            res.getString("Vat.rate.header"),
            res.getString("Vat.description.header") });
        // The rate is shown with two decimals, so 21 displays as 21.00. The description is shown
        // as it is.
        tblVatRates.setFormatPatterns(new String [] { "0.00", "" });
        tblVatRates.setColumnWidths(columnWidths);
        tblVatRates.addPropertyChangeListener("transferFocus", this);
        tblVatRates.setNextFocusableComponent(txtRate);
        
        this.setLayout(gb1);
        
        lblHeader.setText(res.getString("Vat.lblHeader"));
        lblRate.setMnemonicText(res.getString("Vat.rate"));
        lblRate.setLabelFor(txtRate);
        lblDescription.setMnemonicText(res.getString("Vat.description"));
        lblDescription.setLabelFor(txtDescription);
        
        txtDescription.setColumns(20);
        txtDescription.setMinimumSize(new Dimension(220, 21));
        txtDescription.setBeanTable(dtoTable);
        txtDescription.setColumnName("description");
        txtDescription.setNextFocusableComponent(txtRate);
        txtRate.setPrecision(5);
        txtRate.setColumns(10);
        txtRate.setMinimumSize(new Dimension(110, 21));
        txtRate.setBeanTable(dtoTable);
        txtRate.setColumnName("rate");
        // The info panel keeps at least 60 pixels of height, so status messages stay visible when
        // the window is small.
        infoPanel.setMinimumSize(new Dimension(0,60));
        // With a zero preferred size, the scroll pane's height comes only from its weighty of 1.0.
        // It fills the leftover space instead of pushing the rest of the form out of view.
        rs.setPreferredSize(new Dimension(0,0));
        
        this.add(adminToolbar, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 5), 0, 0));
        this.add(lblHeader, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5), 0, 0));
        this.add(lblRate, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 5, 5, 0), 0, 0));
        this.add(txtRate, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 5, 5, 0), 0, 0));
        this.add(lblDescription, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 5, 5, 0), 0, 0));
        this.add(txtDescription, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 5, 5, 0), 0, 0));
        // This is the only component with a vertical weight, so extra height goes to the table.
        this.add(rs, new GridBagConstraints(0, 4, 2, 1, 2.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(0, 5, 5, 5), 0, 0));
        this.add(infoPanel, new GridBagConstraints(0, 5, 2, 1, 2.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 5, 5, 5), 0, 0));
    }
    
    /**
     * Error has occured in the DTOTable object. If the vat rate is
     * in use, set the appropriate error message.
     *
     * @param event The ErrorEvent object thrown when the error occurred.
     */
    private void dtoTable_error(ErrorEvent event) {
        // The ErrorEvent carries a BeanTableException that wraps the real cause. A
        // VatAssignedException gets a localized message of its own. Any other error is passed on
        // unchanged.
        if (event.getException().getException() instanceof VatAssignedException) {
            infoPanelHandler.setError(res.getString("Exception.Vat.vatAssigned"));
        } else {
            // Set the error.
            infoPanelHandler.setError(event.getException());
        }
    }
    
    /** Called when this form is closed.
     * In case of this class the DTOTable object is closed; it is
     * re-opened when the open() function is invoked.
     *
     * @see AdminForm#close
     */
    public void close() {
        // The table stays closed until open() refreshes it again.
        dtoTable.close();
    }
    
    /**
     * This form is opened and displayed for the user.
     * The function of this class simply calls the refresh() method.
     */
    public void open() {
        refresh();
    }
    
    /**
     * After this form has been opened and displayed for the user the vat
     * rate table should have focus in order for users to be able to
     * use the keyboard. Thats is why the table's requestFocus() method is
     * called.
     */
    public void afterOpen() {
        // The table gets focus so the rates can be browsed with the keyboard straight away.
        tblVatRates.requestFocus();
    }
    
    /**
     * This method is implementation for the refresh function in the DTOTable
     * object.
     */
    public void refresh() {
        // Close any currently opened dtoTable.
        try {
            // Close and open again to reload the data.
            dtoTable.close();
            dtoTable.open();
        } catch (BeanTableException ex) {
            // Only the wrapped cause of a BeanTableException is reported. Other exceptions are
            // reported as they are.
            infoPanelHandler.setError(ex.getException());
        } catch (Exception fatal) {
            infoPanelHandler.setError(fatal);
        }
    }
    
    
    /**
     * Action event handler for AdminToolbar button presses: moves the focus
     * to the rate field when a new vat rate is started.
     */
    public void actionPerformed(ActionEvent event) {
        // Only events from the toolbar are handled, and of those only the new action. Everything
        // else is ignored.
        if (event.getSource().equals(adminToolbar)) {
            if (event.getActionCommand().equals(CalderexAdminToolbar.ACTION_NEW)) {
                // Focus is requested later rather than at once, so the move to the rate field
                // comes after the current button event has been handled.
                UiUtils.requestFocusLater(txtRate);
            }
        }
    }

    /**
     * Displays the printpreview screen for the vat rate (list) report.
     * Data is completely specified by the underlying vat rates table, so only a report
     * needs to be specified.
     */
    public void print() {
        (new AdminReportEngine("VatReport.xml", tblVatRates.getModel(),
                infoPanel)).preview();
    }
    
    /**
     * This is the statuschanged-implementation that is responsible for setting
     * default values when a new vat rate is added.
     */
    public void statusChanged(StatusEvent event) {
        
        if (event.getId() == StatusEvent.INSERTED) {
            try {
                // Every inserted row gets a fresh UUID as its id before the user fills in rate or
                // description. Failures from the UUID factory or the table are shown in the info
                // panel, and the row stays without an id.
                dtoTable.setValue("id", UUIDFactory.getFactory().getUUID());
            } catch (UnknownHostException e) {
                infoPanelHandler.setError(e);
            } catch (BeanTableException e) {
                infoPanelHandler.setError(e.getException());
            }
        }
    }
    
}
