/*
 * Builds an admin form that edits exchange skontro records through a DTOTable. The table is loaded
 * from a remote factory and bound to a table view, edit fields, checkboxes and combo boxes on the
 * first tab. Two maps from primary key to DTO fill the combo boxes and also feed the table's
 * calculated columns and the combo renderers, so refresh() rebuilds them before reopening the
 * table. actionPerformed keeps the flags and skontro references consistent by clicking or clearing
 * related controls. Toolbar, sub-panel and table status events switch the other tabs on or off and
 * set two flags that trigger a full refresh after a save or delete.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanTable;
import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.CalcColumnHandler;
import com.calderex.beantable.Column;
import com.calderex.beantable.DTOTable;
import com.calderex.beantable.ErrorEvent;
import com.calderex.beantable.ErrorListener;
import com.calderex.beantable.NavigationEvent;
import com.calderex.beantable.NavigationListener;
import com.calderex.beantable.SortDescriptor;
import com.calderex.beantable.StatusEvent;
import com.calderex.beantable.StatusListener;
import com.calderex.ejb.SessionObjectFactory;
import com.calderex.rcms.admin.reports.AdminReportEngine;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.admin.ui.CalderexBeanTableToolbar;
import com.calderex.rcms.domain.dto.ExchangeSkontroDTO;
import com.calderex.rcms.domain.dto.OrganisationUnitDTO;
import com.calderex.rcms.domain.dto.gen.ExchangeSkontroDTOGen;
import com.calderex.rcms.domain.ejb.beans.exception.BuyingSkontroException;
import com.calderex.rcms.domain.exception.ExchangeSkontroValidationException;
import com.calderex.rcms.domain.pk.ExchangeSkontroPK;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;
import com.calderex.rcms.domain.remote.ExchangeSkontroDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.OrganisationUnitDTOFactoryBusiness;
import com.calderex.rcms.ui.CalderexDataPanel;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTabbedPane;
import com.calderex.rcms.ui.CalderexTableCheckBox;
import com.calderex.rcms.ui.CalderexTableComboBox;
import com.calderex.rcms.ui.CalderexTableEditField;
import com.calderex.rcms.ui.CalderexTableView;
import com.calderex.ui.UiUtils;
import com.calderex.ui.beantable.BeanTableModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One object listens to its own controls, the toolbar and both sub-panels (actions), to the
 * table's status and navigation events, and to tab switches; every handler works on the shared
 * fields below.
 */
public class ExchangeSkontroPanel  extends AdminForm implements ActionListener, StatusListener, NavigationListener, ChangeListener {

//------------------------------------------------------------------------
// Fields
//------------------------------------------------------------------------
    // jbInit()-related variables
    GridBagLayout              gb1       = new GridBagLayout();
    /**
     * Every caption, label and error text comes from this bundle; a missing key throws from
     * getString, and inside jbInit that aborts the remaining layout (see the constructor).
     */
    private ResourceBundle     res       = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");

    // Data components
    DTOTable                   dtoTable  = new DTOTable();

    /**
     * Matched by position to the seven column names set in jbInit: id gets 10, description 0, the
     * four flag columns 6 each and the organisation unit name 0.
     */
    int                        columnWidths[] = {10,0,6,6,6,6,0};
    
    /**
     * Set whenever chkSharedBuying fires, including programmatic doClick calls; the next SAVED
     * status then runs refresh() so the skontro combo lists are rebuilt from the server.
     */
    private boolean            booRefreshAfterSaved = false;
    /**
     * Mirrors the sharedBuying flag of the row last made current (navigated, SAVED, REFRESH, UNDO,
     * DELETE); a DELETE command seen while it is true triggers refresh().
     */
    private boolean            booRefreshAfterDelete = false;

    CalderexDataPanel            dataPanel = new CalderexDataPanel();
    CalderexTabbedPane           tabPane   = new CalderexTabbedPane();
    CalderexTableView            tableView = new CalderexTableView();
    /**
     * The scroll pane is placed inside dataPanel, so the record table is visible only on the first
     * tab.
     */
    CalderexScrollPane           js        = new CalderexScrollPane(tableView);

    // Comboboxes
    HashMap                    organisationUnitPKMap = new HashMap();
    /**
     * Written into the organisationUnit column of each newly inserted row by statusChanged.
     */
    OrganisationUnitPK         organisationUnitPK    = null;
    /**
     * Filled by open() together with orgUnits; setComboBoxItemsOrgUnit fetches its own session
     * object instead of using this one.
     */
    OrganisationUnitDTOFactoryBusiness orgUnitFactory;
    OrganisationUnitDTO[]      orgUnits              = new OrganisationUnitDTO[0];
    
    /**
     * Keys are ExchangeSkontroPK, values the ExchangeSkontroDTO returned by
     * findSharedBuyingSkontros; calcValue and ExchangeSkontroPKComboBoxRenderer cast what get
     * returns and call getId on it, so they need every referenced key present.
     */
    HashMap                    exchangeSkontroMap = new HashMap();
    ExchangeSkontroDTOFactoryBusiness exchangeSkontroFactory ;
    ExchangeSkontroDTO[]       exchangeSkontro    = new ExchangeSkontroDTO[0];

    // Labels
    CalderexHeaderLabel          lblHeader      = new CalderexHeaderLabel();
    /**
     * Required-field label for txtAuxAccount, which edits the record's id column.
     */
    CalderexLabelRequired        lblAuxAccount        = new CalderexLabelRequired();
    CalderexLabel                lblDescription = new CalderexLabel();
    CalderexLabel                lblBuyingSkontro = new CalderexLabel();
    CalderexLabel                lblSharedBuyingSkontro = new CalderexLabel();
    
    CalderexTableEditField       txtAuxAccount        = new CalderexTableEditField();
    CalderexTableEditField       txtDescription = new CalderexTableEditField();

    /**
     * Holds OrganisationUnitPK objects, not DTOs; OrganisationUnitPKComboBoxRenderer turns each
     * key into the unit's name for display.
     */
    CalderexTableComboBox        cmbOrganisationUnitPK    = new CalderexTableComboBox();
    CalderexLabelRequired        lblOrganisationUnitPK    = new CalderexLabelRequired();

    /**
     * The four flags are bound to boolean columns of dtoTable; actionPerformed enforces the
     * combinations allowed between them and the two skontro combos.
     */
    CalderexTableCheckBox        chkBuying                = new CalderexTableCheckBox();
    CalderexTableCheckBox        chkOrderProcessing       = new CalderexTableCheckBox();
    CalderexTableCheckBox        chkSharedBuying          = new CalderexTableCheckBox();
    CalderexTableCheckBox        chkSharedBuyingProcessing = new CalderexTableCheckBox();

    /**
     * Both combos hold the same list of keys built by setComboBoxItemsAuxAccounts, but each is
     * bound to a different column.
     */
    CalderexTableComboBox        cmbBuyingSkontro  = new CalderexTableComboBox();
    CalderexTableComboBox        cmbSharedBuyingSkontro = new CalderexTableComboBox();

    CalderexInfoPanel            infoPanel        = new CalderexInfoPanel();
    /**
     * One handler is shared by the toolbar and both sub-panels, so messages from any tab appear in
     * the same info panel.
     */
    CalderexInfoPanelHandler     infoPanelHandler = new CalderexInfoPanelHandler(infoPanel);
    CalderexBeanTableToolbar     adminToolbar    = new CalderexBeanTableToolbar();

    /**
     * Shown on tabs 1 and 2; navigated hands them the current row's primary key only while their
     * tab is selected.
     */
    ExchangeAccountsPanel      pnlAccounts = new ExchangeAccountsPanel();    
    VatAccountsPanel           pnlVatAccounts = new VatAccountsPanel();

//------------------------------------------------------------------------
//  Constructor
//------------------------------------------------------------------------
    public ExchangeSkontroPanel() {
        // Any exception from jbInit is only printed, so a failing setup step leaves a partly built
        // panel without telling the user.
        try {
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

//------------------------------------------------------------------------
//  jbInit()
//------------------------------------------------------------------------
    private void jbInit() throws Exception {
        this.setLayout(gb1);
        // Table errors go to dtoTable_error, which maps known server exceptions to localized
        // messages.
        dtoTable.addErrorListener(new ErrorListener() {
            public void error(ErrorEvent ev) {
                dtoTable_error(ev);
            }
        });

        // Tells the DTOTable which remote factory home to look up and which DTO class its rows
        // hold.
        dtoTable.setFactoryHomeClassName("com.calderex.rcms.domain.ejb.remote.ExchangeSkontroDTOFactoryHome");
        dtoTable.setBeanClassName("com.calderex.rcms.domain.dto.ExchangeSkontroDTO");

        dtoTable.addNavigationListener(this);
        // Rows are ordered by the id column.
        SortDescriptor sd = new SortDescriptor( new String[] { "id" }, false);
        dtoTable.setSortDescriptor(sd);

        // Virtual columns
        dtoTable.setCalculatedColumns(new Column[] {
                              new Column(String.class, "organisationUnitName", -1, -1,
                                false, false),
                              new Column(String.class, "buyingSkontroID", -1, -1,
                                false, false),
                              new Column(String.class, "sharedBuyingSkontroID", -1, -1,
                                false, false)
        });
        // Handler for virtual columns
        dtoTable.setCalcColumnHandler(new CalcColumnHandler() {
        public void setValue(BeanTable table, String colName, Object val)
                     throws com.calderex.beantable.BeanTableException { }

        // Computes the three virtual columns from the stored key columns. Example: if the
        // buyingSkontro column of a row holds key p, the result is
        // exchangeSkontroMap.get(p).getId(); a null key yields null.
        public Object calcValue(BeanTable table, String colName, int recordIndex)
                               throws com.calderex.beantable.BeanTableException {
            Object auxAcctNo = null;
            if (colName.equals("organisationUnitName")) {
                Object organisationUnitPK = dtoTable.getValue("organisationUnit", recordIndex);
                if (organisationUnitPK != null)
                    return (((OrganisationUnitDTO) organisationUnitPKMap.get((OrganisationUnitPK) organisationUnitPK)).getName1());
            }
            else if (colName.equals("buyingSkontroID")) {
                Object buyingSkontroPK = dtoTable.getValue("buyingSkontro", recordIndex);
                auxAcctNo = null;
                if (buyingSkontroPK != null)
                    return(((ExchangeSkontroDTO) exchangeSkontroMap.get((ExchangeSkontroPK) buyingSkontroPK)).getId());
            }
            else if (colName.equals("sharedBuyingSkontroID")) {
                Object sharedBuyingSkontroPK = dtoTable.getValue("sharedBuyingSkontro", recordIndex);
                auxAcctNo = null;
                if (sharedBuyingSkontroPK != null)
                    return(((ExchangeSkontroDTO) exchangeSkontroMap.get((ExchangeSkontroPK) sharedBuyingSkontroPK)).getId());
            }
            // Reached for a null key or an unknown column name, so those cells stay empty.
            return null;
        }
        });
        // statusChanged reacts to insert, edit and save of rows.
        dtoTable.addStatusListener(this);

        tableView.setBeanTable(dtoTable);
        tableView.addPropertyChangeListener("transferFocus",this);
        // Column names, captions, format patterns and widths are matched by position, so all four
        // arrays must keep the same order and length.
        tableView.setColumnNames(new String[] {
                  "id", "description",
                  "buying", "sharedBuyingProcessing",
                  "sharedBuying", "orderProcessing",
                  "organisationUnitName"
        });
        tableView.setCaptions(new String[] {
                 res.getString("ExchangeSkontro.auxAccount.header"),
                 res.getString("ExchangeSkontro.description.header"),
                 res.getString("ExchangeSkontro.buying.header"),
                 res.getString("ExchangeSkontro.sharedBuyingProcessing.header"),
                 res.getString("ExchangeSkontro.sharedBuying.header"),
                 res.getString("ExchangeSkontro.orderProcessing.header"),
                 res.getString("ExchangeSkontro.organisationUnit.header")
        });
        // Only the id column gets a numeric pattern; the empty strings leave the other columns
        // unformatted.
        tableView.setFormatPatterns( new String[] {
                "########", "", "", "", "", "", ""});
        tableView.setColumnWidths(columnWidths);
        // Focus moves from the table to the description field; the toolbar hands focus to the aux
        // account field below.
        tableView.setNextFocusableComponent(txtDescription);

        lblHeader.setText(res.getString("ExchangeSkontro.lblHeader"));
        lblAuxAccount.setMnemonicText(res.getString("ExchangeSkontro.auxAccount"));
        // setLabelFor ties each label's mnemonic to its field so the key combination focuses that
        // field.
        lblAuxAccount.setLabelFor(txtAuxAccount);
        lblDescription.setMnemonicText(res.getString("ExchangeSkontro.description"));
        lblDescription.setLabelFor(txtDescription);
        lblOrganisationUnitPK.setMnemonicText(res.getString("ExchangeSkontro.organisationUnit"));
        lblOrganisationUnitPK.setLabelFor(cmbOrganisationUnitPK);
        lblBuyingSkontro.setMnemonicText(res.getString("ExchangeSkontro.buyingSkontro"));
        lblBuyingSkontro.setLabelFor(cmbBuyingSkontro);
        lblSharedBuyingSkontro.setMnemonicText(res.getString("ExchangeSkontro.sharedBuyingSkontro"));
        lblSharedBuyingSkontro.setLabelFor(cmbSharedBuyingSkontro);

        // The toolbar drives new, delete, save, undo and refresh on the same dtoTable, and reports
        // each command to actionPerformed so tab state and refresh flags can follow.
        adminToolbar.setBeanTable(dtoTable);
        adminToolbar.setForm(this);
        adminToolbar.setInfoPanelHandler(infoPanelHandler);
        adminToolbar.setNextFocusableComponent(txtAuxAccount);
        adminToolbar.setSupportDeleteRecord(true);
        adminToolbar.setSupportNewRecord(true);
        adminToolbar.addActionListener(this);
        adminToolbar.setBeantableExceptionCustomManaged(true);
        
        chkBuying.setMnemonicText(res.getString("ExchangeSkontro.buying"));
        // Each checkbox writes its column directly and also reports the click to actionPerformed,
        // where the dependent controls are adjusted.
        chkBuying.setBeanTable(dtoTable);
        chkBuying.setColumnName("buying");
        chkBuying.addActionListener(this);
        
        chkOrderProcessing.setMnemonicText(res.getString("ExchangeSkontro.orderProcessing"));
        chkOrderProcessing.setBeanTable(dtoTable);
        chkOrderProcessing.setColumnName("orderProcessing");
        chkOrderProcessing.addActionListener(this);
        
        chkSharedBuying.setMnemonicText(res.getString("ExchangeSkontro.sharedBuying"));
        chkSharedBuying.setBeanTable(dtoTable);
        chkSharedBuying.setColumnName("sharedBuying");
        chkSharedBuying.addActionListener(this);
        
        chkSharedBuyingProcessing.setMnemonicText(res.getString("ExchangeSkontro.sharedBuyingProcessing"));
        chkSharedBuyingProcessing.setBeanTable(dtoTable);
        chkSharedBuyingProcessing.setColumnName("sharedBuyingProcessing");
        chkSharedBuyingProcessing.addActionListener(this);
        
        cmbOrganisationUnitPK.setBeanTable(dtoTable);
        // The column name comes from the generated DTO field constant rather than a string
        // literal.
        cmbOrganisationUnitPK.setColumnName(ExchangeSkontroDTOGen.FIELD_organisationUnit.getName());
        // The renderer is given this panel so it can read organisationUnitPKMap when painting.
        cmbOrganisationUnitPK.setRenderer(new OrganisationUnitPKComboBoxRenderer(this));
        
        cmbBuyingSkontro.setBeanTable(dtoTable);
        cmbBuyingSkontro.setColumnName(ExchangeSkontroDTOGen.FIELD_buyingSkontro.getName());
        cmbBuyingSkontro.setRenderer(new ExchangeSkontroPKComboBoxRenderer(this));
        // A fixed preferred width of 132 matches the minimum width given to txtAuxAccount, so the
        // two skontro combos line up with it.
        cmbBuyingSkontro.setPreferredSize(new Dimension(132,21));
        cmbBuyingSkontro.addActionListener(this);
        
        cmbSharedBuyingSkontro.setBeanTable(dtoTable);
        cmbSharedBuyingSkontro.setColumnName(ExchangeSkontroDTOGen.FIELD_sharedBuyingSkontro.getName());
        cmbSharedBuyingSkontro.setRenderer(new ExchangeSkontroPKComboBoxRenderer(this));
        cmbSharedBuyingSkontro.setPreferredSize(new Dimension(132,21));
        cmbSharedBuyingSkontro.addActionListener(this);

        txtAuxAccount.setColumns(12);
        txtAuxAccount.setMinimumSize(new Dimension(132, 21));
        txtAuxAccount.setBeanTable(dtoTable);
        txtAuxAccount.setColumnName("id"); 
        // The id is shown without grouping separators, with a precision of 10.
        txtAuxAccount.setGroupingUsed(Boolean.FALSE);
        txtAuxAccount.setPrecision(10);
        
        txtDescription.setBeanTable(dtoTable);
        txtDescription.setColumnName("description");

        // Zero preferred sizes make GridBagLayout share space only by the weights below, not by
        // content size.
        infoPanel.setMinimumSize(new Dimension(0, 60));
        dataPanel.setMinimumSize(new Dimension(0, 0));
        dataPanel.setPreferredSize(new Dimension(0, 0));
        js.setPreferredSize(new Dimension(0, 0));

        // dataPanel
        dataPanel.add(lblAuxAccount, new GridBagConstraints(0, 1, 1, 1, 0, 0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(txtAuxAccount, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(lblDescription, new GridBagConstraints(0, 2, 1, 1, 0, 0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(txtDescription, new GridBagConstraints(1, 2, 3, 1, 1.0, 0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(lblOrganisationUnitPK, new GridBagConstraints(0, 3, 1, 1, 0, 0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(cmbOrganisationUnitPK, new GridBagConstraints(1, 3, 3, 1, 1.0, 0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(lblBuyingSkontro, new GridBagConstraints(0, 4, 1, 1, 0, 0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(cmbBuyingSkontro, new GridBagConstraints(1, 4, 1, 1, 0, 0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(chkBuying, new GridBagConstraints(2, 4, 1, 1, 1, 0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(chkSharedBuying, new GridBagConstraints(3, 4, 1, 1, 1, 0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(lblSharedBuyingSkontro, new GridBagConstraints(0, 5, 1, 1, 0, 0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(cmbSharedBuyingSkontro, new GridBagConstraints(1, 5, 1, 1, 0, 0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(chkSharedBuyingProcessing, new GridBagConstraints(2, 5, 1, 1, 1, 0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(chkOrderProcessing, new GridBagConstraints(3, 5, 1, 1, 1, 0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(js, new GridBagConstraints(0, 6, 6, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));

        // Outer layout: toolbar, header, tab pane and info panel stacked in rows 1 to 4; only the
        // tab pane grows vertically.
        this.add(adminToolbar, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        this.add(lblHeader, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        this.add(tabPane, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        this.add(infoPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));

        // On each tab switch stateChanged calls navigated, which loads the current row's key into
        // the newly selected tab.
        tabPane.addChangeListener(this);
        // navigated compares against the indexes 1 and 2 used here, so reordering the tabs must be
        // matched there.
        tabPane.add(dataPanel, res.getString("ExchangeSkontro.tabAuxiliaryAccounts"), 0);
        tabPane.add(pnlAccounts, res.getString("ExchangeSkontro.tabExchangeAccounts"), 1);
        tabPane.add(pnlVatAccounts, res.getString("ExchangeSkontro.tabVatAccounts"), 2);

        // Each sub-panel shows its own toolbar with exit disabled and reports
        // "changed"/"unchanged" to actionPerformed.
        pnlAccounts.setInfoPanelHandler(infoPanelHandler);
        pnlAccounts.showToolbar();
        pnlAccounts.getToolbar().setExitEnabled(false);
        pnlAccounts.addActionListener(this);

        pnlVatAccounts.setInfoPanelHandler(infoPanelHandler);
        pnlVatAccounts.showToolbar();
        pnlVatAccounts.getToolbar().setExitEnabled(false);
        pnlVatAccounts.addActionListener(this);
    }

///------------------------------------------------------------------------
///  actionPerformed()        
    public void actionPerformed(ActionEvent ev) {
    // Checking buying clears any buying skontro; unchecking buying also unchecks sharedBuying. If
    // setSelectedItem(null) fires an action, the combo branch sees index -1 and stops.
    if (ev.getSource().equals(chkBuying)) {
        if (chkBuying.isSelected()) {
            if (cmbBuyingSkontro.getSelectedIndex() > -1 ) {
                cmbBuyingSkontro.setSelectedItem(null);
            }
        }
        else { // clear sharedBuying
            if (chkSharedBuying.isSelected()) {
               // doClick re-enters actionPerformed for chkSharedBuying, which also sets
               // booRefreshAfterSaved.
               chkSharedBuying.doClick();
            }
        }
    } else if (ev.getSource().equals(cmbBuyingSkontro) ) {
        // Choosing a buying skontro excludes the row's own buying and sharedBuying flags; the
        // index guard ignores the action caused by clearing the combo.
        if (cmbBuyingSkontro.getSelectedIndex() > -1 ) {
            if (chkBuying.isSelected()) {
                chkBuying.doClick();
            }
            if (chkSharedBuying.isSelected()) {
                chkSharedBuying.doClick();
            }
        }
    } else if (ev.getSource().equals(chkSharedBuying)) {
        // Any change to sharedBuying, checked or not, marks the next save for a full refresh.
        booRefreshAfterSaved = true;
        // Shared buying needs buying and excludes both processing flags. Example: with buying off
        // and orderProcessing on, clicking sharedBuying clicks buying on (which clears the buying
        // skontro) and clicks orderProcessing off, whose own branch then does nothing because it
        // is unchecked.
        if (chkSharedBuying.isSelected()) {
            if (!chkBuying.isSelected()) {
                chkBuying.doClick();
            }
            if (chkOrderProcessing.isSelected()) {
                chkOrderProcessing.doClick();
            }
            if (chkSharedBuyingProcessing.isSelected()) {
                chkSharedBuyingProcessing.doClick();
            }
        }
    } else if (ev.getSource().equals(cmbSharedBuyingSkontro) ) {
        // A shared buying skontro needs the sharedBuyingProcessing flag and excludes sharedBuying;
        // clicking sharedBuyingProcessing on re-enters its branch, which finds sharedBuying
        // already handled or unchecks it.
        if (cmbSharedBuyingSkontro.getSelectedIndex() > -1 ) {
            if (!chkSharedBuyingProcessing.isSelected()) {
                chkSharedBuyingProcessing.doClick();
            }
            if (chkSharedBuying.isSelected()) {
                chkSharedBuying.doClick();
            }
        }
    } else if (ev.getSource().equals(chkOrderProcessing)) {
        // Order processing and shared buying cannot both be set, so sharedBuying is unchecked.
        if (chkOrderProcessing.isSelected() && chkSharedBuying.isSelected()) {
            chkSharedBuying.doClick();
        }
    } else if (ev.getSource().equals(chkSharedBuyingProcessing)) {
        // Unchecking sharedBuyingProcessing removes the shared buying skontro reference, since
        // that reference is only kept together with the flag.
        if (chkSharedBuyingProcessing.isSelected()) {
            if (chkSharedBuying.isSelected()) {
               chkSharedBuying.doClick();
            }
        } else {  // clear sharedBuyingSkontro if shared buying processing is cleared
           if (cmbSharedBuyingSkontro.getSelectedIndex() > -1) {
               cmbSharedBuyingSkontro.setSelectedItem(null);
           }
        }
    }
    else if (ev.getSource().equals(pnlAccounts)) {
        // While a sub-panel has unsaved edits the other tabs are disabled, so the user cannot
        // leave it or move the main record.
        if (ev.getActionCommand().equals("changed")) {
            enableTabs(false);
        } else if (ev.getActionCommand().equals("unchanged")) {
            enableTabs(true);
        }
    }
    else if (ev.getSource().equals(pnlVatAccounts)) {
         if (ev.getActionCommand().equals("changed")) {
             enableTabs(false);
         } else if (ev.getActionCommand().equals("unchanged")) {
             enableTabs(true);
         }
    }
    else if (ev.getSource().equals(adminToolbar)) {
        // booRefreshAfterDelete still reflects the row that was current before this command; if
        // that row had sharedBuying, refresh() rebuilds the skontro lists and table.
        if (ev.getActionCommand().equals(CalderexAdminToolbar.ACTION_DELETE)) {
            enableTabs(true);
            if (booRefreshAfterDelete) {
                refresh();
                booRefreshAfterDelete = false;
                booRefreshAfterSaved = false;
            }
            // The flag is then re-derived from whichever row is now current; the size check keeps
            // getRow from being called on an empty table.
            if (dtoTable.getSize() > 0 && ((ExchangeSkontroDTO)dtoTable.getRow()).getSharedBuying()) {
                booRefreshAfterDelete = true;
            }
        }
        else if (ev.getActionCommand().equals(CalderexAdminToolbar.ACTION_NEW)) {
             // A new unsaved row locks the other tabs, drops pending refresh flags and queues
             // focus to the aux account field.
             infoPanel.clear();
             enableTabs(false);
             booRefreshAfterSaved = false;
             booRefreshAfterDelete = false;
             UiUtils.requestFocusLater(txtAuxAccount);
        }
        else if (ev.getActionCommand().equals(CalderexAdminToolbar.ACTION_OK)) {
            enableTabs(true);
       }
       else if (ev.getActionCommand().equals(CalderexAdminToolbar.ACTION_REFRESH)) {
            // After a reload only the current row's sharedBuying flag decides whether a later
            // delete refreshes.
            infoPanel.clear();
            enableTabs(true);
            booRefreshAfterSaved = false;
            booRefreshAfterDelete = false;
            if (dtoTable.getSize() > 0 && ((ExchangeSkontroDTO)dtoTable.getRow()).getSharedBuying()) {
                booRefreshAfterDelete = true;
            }
       }
       else if (ev.getActionCommand().equals(CalderexAdminToolbar.ACTION_UNDO)) {
           // Undo discards edits, so tabs are released and the flags are recomputed from the
           // restored row.
           enableTabs(true);
           booRefreshAfterSaved = false;
           booRefreshAfterDelete = false;
           if (dtoTable.getSize() > 0 && ((ExchangeSkontroDTO)dtoTable.getRow()).getSharedBuying()) {
               booRefreshAfterDelete = true;
           }
       }
    }
    }

//------------------------------------------------------------------------
//  enableTabs()        
    private void enableTabs(boolean booEnabled) {
        // With no rows the sub-tabs have no record to show, so tab 0 is selected and the others
        // are disabled whatever booEnabled says. Example: enableTabs(true) on an empty table still
        // disables tabs 1 and 2.
        if (dtoTable.getSize() == 0) {
            // reset to 1st tab before disabling the others
             tabPane.setSelectedIndex(0);
             tabPane.setDeselectedTabsEnabled(false);
        }else 
            tabPane.setDeselectedTabsEnabled(booEnabled);
    }

//------------------------------------------------------------------------
//  navigated()        
    public void navigated(NavigationEvent ev) {
        // Only the visible sub-tab gets the current row's key; the hidden one is updated when
        // stateChanged re-runs this on a tab switch.
        infoPanel.clear();
        if (dtoTable.getSize() > 0 &&  tabPane.getSelectedIndex() == 1) {
            pnlAccounts.setExchangeSkontro((ExchangeSkontroPK)((ExchangeSkontroDTO)dtoTable.getRow()).createPrimaryKey());
        }
        if (dtoTable.getSize() > 0 &&  tabPane.getSelectedIndex() == 2) {
            pnlVatAccounts.setExchangeSkontro((ExchangeSkontroPK)((ExchangeSkontroDTO)dtoTable.getRow()).createPrimaryKey());
        }
        // On an empty table the flag keeps its previous value.
        if (dtoTable.getSize() > 0 ) {
            if (((ExchangeSkontroDTO)dtoTable.getRow()).getSharedBuying()) {
                booRefreshAfterDelete = true;
            } else {
                booRefreshAfterDelete = false;
            }
        }
    }

//------------------------------------------------------------------------
//  stateChanged()        
    public void stateChanged(ChangeEvent e) {
        // Load the current row into the newly selected tab
        navigated(new NavigationEvent(this));
    }

//------------------------------------------------------------------------
//  dtoTable_error()        
    void dtoTable_error(ErrorEvent ev) {
        // The error event carries a BeanTableException whose getException() returns the
        // server-side exception; validation errors are turned into a message by error type, and an
        // error type not listed here shows no message.
        if (ev.getException().getException() instanceof ExchangeSkontroValidationException) {
            if (((ExchangeSkontroValidationException)ev.getException().getException()).getErrorType() == ExchangeSkontroValidationException.ERROR_SHARED_BUYING_SKONTRO_MISSING)
               infoPanelHandler.setError(res.getString("Exception.ExchangeSkontro.sharedBuyingSkontroMissing"));
            else if (((ExchangeSkontroValidationException)ev.getException().getException()).getErrorType() == ExchangeSkontroValidationException.ERROR_BUYING_SKONTRO_ASSIGNED)
               infoPanelHandler.setError(res.getString("Exception.ExchangeSkontro.buyingSkontroValidateAssignedException"));
            else if (((ExchangeSkontroValidationException)ev.getException().getException()).getErrorType() == ExchangeSkontroValidationException.ERROR_BUYING_SKONTRO_REMOVED)
                infoPanelHandler.setError(res.getString("Exception.ExchangeSkontro.buyingSkontroValidateRemovedException"));
            else if (((ExchangeSkontroValidationException)ev.getException().getException()).getErrorType() == ExchangeSkontroValidationException.ERROR_SELECT_OWN_ACCOUNT)
                infoPanelHandler.setError(res.getString("Exception.ExchangeSkontro.selectOwnAccount"));
        }
        else if (ev.getException().getException() instanceof BuyingSkontroException) {
            // Any BuyingSkontroException gets one fixed message.
            infoPanelHandler.setError(res.getString("Exception.ExchangeSkontro.buyingSkontroRemoveException"));
        }
        else { // default
            // The whole wrapper is passed on here, unlike refresh(), which unwraps it.
            infoPanelHandler.setError(ev.getException());
        }
    }

//------------------------------------------------------------------------
//  close()
    public void close()  {
        // Only the table is closed; the combo lists and maps keep their contents.
        dtoTable.close();
    }

//------------------------------------------------------------------------
//  open()
    public void open() {
        // A failure loading organisation units is reported, but refresh() still runs so the table
        // opens.
        try {
            orgUnitFactory = (OrganisationUnitDTOFactoryBusiness)
          SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote.OrganisationUnitDTOFactoryHome");
            orgUnits = orgUnitFactory.findAll();
        }
        catch (Exception ex) {
            infoPanelHandler.setError(ex);
            ex.printStackTrace();
        }
        refresh();
    }

//------------------------------------------------------------------------
//  afterOpen()
    public void afterOpen() {
        tableView.requestFocus();
    }

//------------------------------------------------------------------------
//  refresh()
    public void refresh() {
        // Order matters: the table is closed, both maps and combo lists are rebuilt, and only then
        // is the table reopened, because calculated columns and renderers read the maps while rows
        // are shown.
        try {
           dtoTable.close();
           setComboBoxItemsOrgUnit();
           setComboBoxItemsAuxAccounts();
           // Adding the first item to an empty combo box selects it, so the selections left by
           // setComboBoxItemsAuxAccounts are removed here.
           cmbBuyingSkontro.setSelectedItem(null);
           cmbSharedBuyingSkontro.setSelectedItem(null);
           dtoTable.open();
           enableTabs(true);
       }
       catch (BeanTableException ex) {
           infoPanelHandler.setError(ex.getException());
       }
       catch (Exception ex) {
           infoPanelHandler.setError(ex);
       }
    }
    
//------------------------------------------------------------------------
//  setComboBoxItems()
    private void setComboBoxItemsOrgUnit() throws Exception {
        // Organisation Unit
        cmbOrganisationUnitPK.removeAllItems();
        // Clearing first drops keys of units that no longer exist.
        organisationUnitPKMap.clear();

        // A separate session object is created for this load and removed once the list is built.
        OrganisationUnitDTOFactoryBusiness remote = (OrganisationUnitDTOFactoryBusiness)
            SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote.OrganisationUnitDTOFactoryHome");
        OrganisationUnitDTO[] dtos = remote.findAll();

        // Sort the returned row by name
        Arrays.sort(dtos,new Comparator() {
            public int compare(Object o1,Object o2) {
                // Sorts by name1 with compareTo, so every unit needs a non-null name1.
                return(((OrganisationUnitDTO) o1).getName1().compareTo(((OrganisationUnitDTO) o2).getName1()));
            }
        });

        for (int i = 0; i < dtos.length; i++) {
           // Add to map, key = primary key, value = DTO; the combo box holds the primary keys
           OrganisationUnitPK pk = (OrganisationUnitPK) dtos[i].createPrimaryKey();
           organisationUnitPKMap.put(pk, dtos[i]);
           cmbOrganisationUnitPK.addItem(pk);
        }
        // Set selected item to null
        cmbOrganisationUnitPK.setSelectedItem(null);
        SessionObjectFactory.removeSessionObject(remote);
    }
     
    /**
     * Both skontro combos and exchangeSkontroMap are limited to the records returned by
     * findSharedBuyingSkontros; the selections are cleared by refresh() afterwards.
     */
    private void setComboBoxItemsAuxAccounts() throws Exception {
        // Buying And Shared Buying Settlement Account
        cmbBuyingSkontro.removeAllItems();
        cmbSharedBuyingSkontro.removeAllItems();
        exchangeSkontroMap.clear();

        ExchangeSkontroDTOFactoryBusiness remote = (ExchangeSkontroDTOFactoryBusiness)
            SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote.ExchangeSkontroDTOFactoryHome");
        ExchangeSkontroDTO[] dtos = remote.findSharedBuyingSkontros();

        // Sort the returned row by id
        Arrays.sort(dtos,new Comparator() {
            public int compare(Object o1,Object o2) {
                // getId returns a Long, so the order is numeric. Example: ids 300, 20, 1000 become
                // 20, 300, 1000.
                return(((ExchangeSkontroDTO) o1).getId().compareTo(((ExchangeSkontroDTO) o2).getId()));
            }
        });
        
        for (int i = 0; i < dtos.length; i++) {
           // Add to map, key = primary key, value = DTO; both combo boxes hold the primary keys
           ExchangeSkontroPK pk = (ExchangeSkontroPK) dtos[i].createPrimaryKey();
           exchangeSkontroMap.put(pk, dtos[i]);
           cmbBuyingSkontro.addItem(pk);
           cmbSharedBuyingSkontro.addItem(pk);
        }
        
        SessionObjectFactory.removeSessionObject(remote);
    }

//************************************************************************
//  statusChanged()
//************************************************************************
    public void statusChanged (StatusEvent ev) {
        // Every new row starts with the panel's organisationUnitPK in its organisationUnit column.
        if (ev.getId() == StatusEvent.INSERTED) {    
            try { 
                dtoTable.setValue("organisationUnit", organisationUnitPK);
            }
            catch (BeanTableException ex) {
                infoPanelHandler.setError(ex.getException());
            }
        }
        else if  (ev.getId() == StatusEvent.EDITED) {
            // An edited, unsaved row locks the other tabs until OK, UNDO or a refresh releases
            // them.
            enableTabs(false);
        }
        else if  (ev.getId() == StatusEvent.SAVED) {               
            // refresh() reports its own errors, so the flags are reset once it returns.
            if (booRefreshAfterSaved) {
                try {
                    refresh();
                    booRefreshAfterSaved = false;
                    booRefreshAfterDelete = false;
                }
                catch (Exception ex) { }
            }
            // After saving, the saved row's sharedBuying flag decides whether a later delete
            // refreshes.
            if (dtoTable.getSize() > 0 && ((ExchangeSkontroDTO)dtoTable.getRow()).getSharedBuying()) {
                booRefreshAfterDelete = true;
            }
        }
    }

//------------------------------------------------------------------------
//  print()
    public void print() {
        // Unlike the table view, the report also lists the two calculated skontro id columns.
        String[] COLUMN_NAMES = {
            "id","description",
            "buying","sharedBuyingProcessing",
            "sharedBuying","orderProcessing",
            "organisationUnitName","buyingSkontroID","sharedBuyingSkontroID"
        };
        // The report reads dtoTable through a BeanTableModel limited to the columns listed above
        // and opens it as a preview.
        AdminReportEngine arp = new AdminReportEngine("ExchangeSkontroReport.xml", new BeanTableModel(dtoTable, COLUMN_NAMES), infoPanel);
        arp.preview();
    }

//------------------------------------------------------------------------
// Inner class - cell renderer for OrganisationUnitPK key
static class OrganisationUnitPKComboBoxRenderer extends DefaultListCellRenderer {
    /**
     * A static nested class has no enclosing instance, so the panel is passed in; the map is read
     * at paint time and therefore reflects each refresh.
     */
    private final ExchangeSkontroPanel panel;

    OrganisationUnitPKComboBoxRenderer(ExchangeSkontroPanel panel) {
        this.panel = panel;
    }

    /**
     * value is an OrganisationUnitPK from the combo, or null when nothing is selected, which
     * renders as empty.
     */
    public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
        String temp = null;
        if (value != null) {
         // Show the organisation unit's name instead of its primary key
           temp = (((OrganisationUnitDTO)panel.organisationUnitPKMap.get((OrganisationUnitPK) value)).getName1());
        }
        // Passing the name instead of the key makes the default renderer display the name text.
        return super.getListCellRendererComponent(list,temp,index, isSelected, cellHasFocus);
    }
}
    
//------------------------------------------------------------------------
// Inner class - cell renderer for ExchangeSkontroPK key
static class ExchangeSkontroPKComboBoxRenderer extends DefaultListCellRenderer {
    /**
     * Receives the panel for the same reason as the organisation unit renderer, reading
     * exchangeSkontroMap at paint time.
     */
    private final ExchangeSkontroPanel panel;

    ExchangeSkontroPKComboBoxRenderer(ExchangeSkontroPanel panel) {
        this.panel = panel;
    }

    public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
        Long temp = null;
        if (value != null) {
         // The following statement gets DTO id from the DTO
           temp = (((ExchangeSkontroDTO)panel.exchangeSkontroMap.get((ExchangeSkontroPK) value)).getId());
        }
        // The default renderer shows the Long id as text; a null value leaves the cell empty.
        return super.getListCellRendererComponent(list,temp,index, isSelected, cellHasFocus);
    }
}

} // End class declaration
