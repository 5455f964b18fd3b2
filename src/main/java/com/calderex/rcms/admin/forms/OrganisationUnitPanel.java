/*
 * Admin form for organisation unit records: an overview table lists the rows, an edit tab changes
 * the current row, and five more tabs show records that belong to the current unit. The shared
 * DTOTable is the centre of it all, since the toolbar, the overview table and every edit field are
 * bound to it. Row moves and tab switches both run navigated(), which loads only the selected
 * dependent tab for the current row's id or primary key. Toolbar commands, "changed"/"unchanged"
 * commands from the sub panels and EDITED status events go through enableTabs, which locks the
 * other tabs during edits and forces the overview tab when the table is empty. open() must come
 * after construction; it reloads the table and then opens three of the sub panels.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.DTOTable;
import com.calderex.beantable.ErrorEvent;
import com.calderex.beantable.ErrorListener;
import com.calderex.beantable.NavigationEvent;
import com.calderex.beantable.NavigationListener;
import com.calderex.beantable.SortDescriptor;
import com.calderex.beantable.StatusEvent;
import com.calderex.beantable.StatusListener;
import com.calderex.rcms.admin.reports.AdminReportEngine;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.admin.ui.CalderexBeanTableToolbar;
import com.calderex.rcms.domain.dto.OrganisationUnitDTO;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;
import com.calderex.rcms.ui.CalderexDataPanel;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTabbedPane;
import com.calderex.rcms.ui.CalderexTableEditField;
import com.calderex.rcms.ui.CalderexTableView;
import com.calderex.ui.UiUtils;
import com.calderex.ui.beantable.BeanTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class implements a form for displaying "OrganisationUnit" company data.
 *
 * @see AdminForm
 */
public class OrganisationUnitPanel extends AdminForm implements NavigationListener, ChangeListener, StatusListener, ActionListener
{
    /**
     * Each index must match the order in which jbInit adds the tabs. navigated, propertyChange,
     * actionPerformed and enableTabs compare or select tabs by these numbers, so a new or
     * reordered tab must change both places together.
     */
    private static final int TAB_OVERVIEW_INDEX = 0;
    private static final int TAB_EDIT_INDEX = 1;
    private static final int TAB_SKONTRO_INDEX = 2;
    private static final int TAB_TERMINAL_INDEX = 3;
    private static final int TAB_CDM_INDEX = 4;
    private static final int TAB_EXCHANGE_ACCOUNTS_INDEX = 5;
    private static final int TAB_VAT_ACCOUNTS_INDEX = 6;

    /**
     * Layout of the form itself: the toolbar sits in row 1, pnl1 in row 2 and the info panel in
     * row 3. Only pnl1 has a vertical weight, so it takes all extra height.
     */
    GridBagLayout gb1 = new GridBagLayout();
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");
    /**
     * Handed to the overview table in jbInit through setColumnWidths.
     */
    int[] columnWidths =
    {
        12, 0, 10, 10
    };
    CalderexBeanTableToolbar adminToolbar = new CalderexBeanTableToolbar();
    CalderexInfoPanel infoPanel = new CalderexInfoPanel();
    /**
     * One handler serves the whole form. The toolbar and both account panels are given it, and
     * dtoTable_error and refresh report through it, so all their errors appear in the same info
     * panel.
     */
    CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler(infoPanel);
    /**
     * Single source of organisation unit rows. Because every bound component reads the table's
     * current row, moving that row updates the overview selection, the edit fields and, through
     * navigated, the selected sub tab.
     */
    DTOTable dtoTable = new DTOTable();
    CalderexTableView tableView = new CalderexTableView();
    CalderexPanel pnl1 = new CalderexPanel();
    CalderexTabbedPane tabPane = new CalderexTabbedPane();
    CalderexScrollPane js = new CalderexScrollPane(tableView);
    CalderexPanel pnlTable = new CalderexPanel();
    CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
    CalderexScrollPane jsEdit = new CalderexScrollPane();
    JLabel lblFiller = new JLabel();
    CalderexTableEditField txtStreet = new CalderexTableEditField();
    CalderexLabel lblZIP = new CalderexLabel();
    CalderexLabel lblTelex = new CalderexLabel();
    CalderexLabel lblSwiftCode = new CalderexLabel();
    CalderexLabel lblFax = new CalderexLabel();
    CalderexLabel lblMail = new CalderexLabel();
    CalderexLabel lblBankCode = new CalderexLabel();
    CalderexLabel lblPhone = new CalderexLabel();
    CalderexTableEditField txtEmail = new CalderexTableEditField();
    CalderexLabel lblCity = new CalderexLabel();
    CalderexTableEditField txtID = new CalderexTableEditField();
    CalderexTableEditField txtZIP = new CalderexTableEditField();
    CalderexTableEditField txtFax = new CalderexTableEditField();
    CalderexTableEditField txtName2 = new CalderexTableEditField();
    CalderexTableEditField txtName1 = new CalderexTableEditField();
    CalderexLabelRequired lblID = new CalderexLabelRequired();
    CalderexTableEditField txtCity = new CalderexTableEditField();
    CalderexDataPanel pnlEdit = new CalderexDataPanel();
    CalderexTableEditField txtSwiftCode = new CalderexTableEditField();
    CalderexLabel lblName2 = new CalderexLabel();
    CalderexLabelRequired lblName1 = new CalderexLabelRequired();
    CalderexTableEditField txtPhone = new CalderexTableEditField();
    CalderexTableEditField txtBankCode = new CalderexTableEditField();
    CalderexLabel lblStreet = new CalderexLabel();
    CalderexTableEditField txtTelex = new CalderexTableEditField();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * The three sub panels get the form's own info panel, so their messages share the form's
     * status area.
     */
    TerminalPanel tabTerminal = new TerminalPanel(infoPanel);
    SkontroPanel tabSkontro = new SkontroPanel(infoPanel);
    CdmPanel tabCdm = new CdmPanel(infoPanel);
    ExchangeAccountsPanel pnlAccounts = new ExchangeAccountsPanel();
    VatAccountsPanel pnlVatAccounts = new VatAccountsPanel();
    /**
     * Sits beside lblHeader. navigated fills it with " - " followed by the name1 of the current
     * row.
     */
    CalderexHeaderLabel lblOrganisationUnit = new CalderexHeaderLabel();

    /**
     * Constructs the Panel with its GUI fields.
     */
    public OrganisationUnitPanel()
    {
        // Any exception from jbInit is printed and not rethrown, so the constructor returns even
        // when setup stops partway.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The order of setup matters. The table is configured and given its listeners first, then
     * components are bound to it, then the layouts are filled. Tabs are added in index order, and
     * the sub panels are wired last.
     */
    private void jbInit() throws Exception
    {
        this.setLayout(gb1);

        dtoTable.addErrorListener(new com.calderex.beantable.ErrorListener()
        {
            public void error(com.calderex.beantable.ErrorEvent e)
            {
                dtoTable_error(e);
            }
        });
        // Both class names are plain strings, so renaming the factory home interface or the DTO
        // class is not caught by the compiler.
        dtoTable.setFactoryHomeClassName("com.calderex.rcms.domain.ejb.remote.OrganisationUnitDTOFactoryHome");
        dtoTable.setBeanClassName("com.calderex.rcms.domain.dto.OrganisationUnitDTO");
        // Status events go to statusChanged, which locks the other tabs as soon as a row is
        // edited.
        dtoTable.addStatusListener(this);

        adminToolbar.setBeanTable(dtoTable);
        adminToolbar.setForm(this);
        adminToolbar.setInfoPanelHandler(infoPanelHandler);
        adminToolbar.setNextFocusableComponent(txtID);
        // Toolbar commands reach actionPerformed with adminToolbar as their source, and that is
        // how they are told apart from sub panel commands.
        adminToolbar.addActionListener(this);

        // Rows are ordered by the id property.
        SortDescriptor sd = new SortDescriptor(new String[]
        {
            "id"
        }, false);
        dtoTable.setSortDescriptor(sd);
        // Each row move calls navigated, which refreshes the header label and the selected
        // dependent tab.
        dtoTable.addNavigationListener(this);

        // setup for overview
        tableView.addPropertyChangeListener("transferFocus", this);
        // Column names are OrganisationUnitDTO property names. The captions below must be listed
        // in the same order, or headers will sit over the wrong data.
        tableView.setColumnNames(new String[]
            {
                "id", "name1", "bankCode"
        });
        tableView.setCaptions(new String[]
            {
                res.getString("OrganisationUnit.id.header"), res.getString("OrganisationUnit.name1.header"), res.getString("OrganisationUnit.bankCode.header")
        });
        tableView.setFormatPatterns(new String [] {"########", "", "########", "###"});
        tableView.setNextFocusableComponent(txtName1);
        tableView.setColumnWidths(columnWidths);
        tableView.setBeanTable(dtoTable);

        tabPane.setBorder(BorderFactory.createEtchedBorder());
        // Each tab switch calls stateChanged, which runs navigated, so a tab that was hidden
        // during earlier row moves is loaded when it is shown.
        tabPane.addChangeListener(this);

        lblHeader.setText(res.getString("OrganisationUnit.lblHeader"));

        // Each edit field needs both the table and a column name. The column name is the DTO
        // property the field reads and writes for the current row.
        txtStreet.setBeanTable(dtoTable);
        txtStreet.setColumnName("street");
        lblZIP.setText(res.getString("OrganisationUnit.zip"));
        // The mnemonic is the first character of the resource string. A missing key throws
        // MissingResourceException and an empty value throws StringIndexOutOfBoundsException;
        // either one stops jbInit and is only printed by the constructor.
        lblZIP.setDisplayedMnemonic(res.getString("OrganisationUnit.zip.mnemonic").charAt(0));
        lblZIP.setLabelFor(txtZIP);

        lblTelex.setText(res.getString("OrganisationUnit.telex"));
        lblTelex.setLabelFor(txtTelex);
        lblTelex.setDisplayedMnemonic(res.getString("OrganisationUnit.telex.mnemonic").charAt(0));
        lblSwiftCode.setText(res.getString("OrganisationUnit.swiftCode"));
        lblSwiftCode.setLabelFor(txtSwiftCode);
        lblSwiftCode.setDisplayedMnemonic(res.getString("OrganisationUnit.swiftCode.mnemonic").charAt(0));
        lblFax.setText(res.getString("OrganisationUnit.fax"));
        lblFax.setLabelFor(txtFax);
        lblFax.setDisplayedMnemonic(res.getString("OrganisationUnit.fax.mnemonic").charAt(0));
        lblMail.setText(res.getString("OrganisationUnit.email"));
        lblMail.setDisplayedMnemonic(res.getString("OrganisationUnit.email.mnemonic").charAt(0));
        lblMail.setLabelFor(txtEmail);
        lblBankCode.setText(res.getString("OrganisationUnit.bankCode"));
        lblBankCode.setDisplayedMnemonic(res.getString("OrganisationUnit.bankCode.mnemonic").charAt(0));
        lblBankCode.setLabelFor(txtBankCode);
        lblPhone.setText(res.getString("OrganisationUnit.phone"));
        lblPhone.setDisplayedMnemonic(res.getString("OrganisationUnit.phone.mnemonic").charAt(0));
        lblPhone.setLabelFor(txtPhone);
        txtEmail.setBeanTable(dtoTable);
        txtEmail.setColumnName("email");
        lblCity.setText(res.getString("OrganisationUnit.city"));
        lblCity.setDisplayedMnemonic(res.getString("OrganisationUnit.city.mnemonic").charAt(0));
        lblCity.setLabelFor(txtCity);
        txtID.setGroupingUsed(Boolean.FALSE);
        txtID.setType(1);
        txtID.setBeanTable(dtoTable);
        txtID.setColumnName("id");
        txtZIP.setBeanTable(dtoTable);
        txtZIP.setColumnName("zip");
        txtFax.setBeanTable(dtoTable);
        txtFax.setColumnName("fax");
        txtName2.setPrecision(50);
        txtName2.setBeanTable(dtoTable);
        txtName2.setColumnName("name2");
        txtName1.setPrecision(50);
        txtName1.setBeanTable(dtoTable);
        txtName1.setColumnName("name1");
        lblID.setLabelFor(txtID);
        lblID.setDisplayedMnemonic(res.getString("OrganisationUnit.id.mnemonic").charAt(0));
        lblID.setText(res.getString("OrganisationUnit.id"));
        txtCity.setBeanTable(dtoTable);
        txtCity.setColumnName("city");
        txtSwiftCode.setBeanTable(dtoTable);
        txtSwiftCode.setColumnName("swiftCode");
        lblName2.setText(res.getString("OrganisationUnit.name2"));
        lblName2.setDisplayedMnemonic(res.getString("OrganisationUnit.name2.mnemonic").charAt(0));
        lblName2.setLabelFor(txtName2);
        lblName1.setText(res.getString("OrganisationUnit.name1"));
        lblName1.setDisplayedMnemonic(res.getString("OrganisationUnit.name1.mnemonic").charAt(0));
        lblName1.setLabelFor(txtName1);
        txtPhone.setBeanTable(dtoTable);
        txtPhone.setColumnName("phone");
        txtBankCode.setGroupingUsed(Boolean.FALSE);
        txtBankCode.setPrecision(8);
        txtBankCode.setType(1);
        txtBankCode.setBeanTable(dtoTable);
        txtBankCode.setColumnName("bankCode");
        lblStreet.setText(res.getString("OrganisationUnit.street"));
        lblStreet.setDisplayedMnemonic(res.getString("OrganisationUnit.street.mnemonic").charAt(0));
        lblStreet.setLabelFor(txtStreet);
        txtTelex.setBeanTable(dtoTable);
        txtTelex.setColumnName("telex");

        pnl1.setLayout(gridBagLayout1);

        // A zero preferred size keeps the content of the scroll panes and sub panels from driving
        // the GridBag layout, so their space comes from the weights of pnl1 and tabPane instead.
        this.setEnabled(true);
        // Keeps at least 60 pixels of height for messages when the window is small.
        infoPanel.setMinimumSize(new Dimension(0, 60));
        js.setPreferredSize(new Dimension(0, 0));
        jsEdit.setPreferredSize(new Dimension(0, 0));
        tabSkontro.setPreferredSize(new Dimension(0, 0));
        tabTerminal.setPreferredSize(new Dimension(0, 0));
        tabCdm.setPreferredSize(new Dimension(0, 0));

        pnlTable.add(js, BorderLayout.CENTER);

        // The edit grid sits inside a viewport, so it scrolls when the edit tab is smaller than
        // the grid.
        jsEdit.getViewport().add(pnlEdit, null);

        // Edit grid layout: labels are in column 0 and fields start at column 1. The name fields
        // span four columns, row 4 holds street, and row 5 holds ZIP and city side by side. Phone,
        // fax, swift code, telex and email follow in rows 7 to 11; rows 6 and 12 are empty.
        pnlEdit.add(lblID, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        pnlEdit.add(lblName1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        pnlEdit.add(lblName2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        pnlEdit.add(lblBankCode, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        pnlEdit.add(txtID, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        pnlEdit.add(txtName1, new GridBagConstraints(1, 1, 4, 1, 5.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        pnlEdit.add(txtName2, new GridBagConstraints(1, 2, 4, 1, 5.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        pnlEdit.add(txtBankCode, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        pnlEdit.add(lblZIP, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        pnlEdit.add(txtZIP, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        pnlEdit.add(lblCity, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        pnlEdit.add(txtCity, new GridBagConstraints(3, 5, 1, 1, 3.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        pnlEdit.add(lblStreet, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        pnlEdit.add(txtStreet, new GridBagConstraints(1, 4, 3, 1, 5.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        pnlEdit.add(lblPhone, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        pnlEdit.add(txtPhone, new GridBagConstraints(1, 7, 2, 1, 2.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        pnlEdit.add(lblFax, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        pnlEdit.add(txtFax, new GridBagConstraints(1, 8, 2, 1, 2.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        pnlEdit.add(lblSwiftCode, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        pnlEdit.add(lblTelex, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        pnlEdit.add(txtSwiftCode, new GridBagConstraints(1, 9, 2, 1, 2.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        pnlEdit.add(txtTelex, new GridBagConstraints(1, 10, 2, 1, 2.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        pnlEdit.add(lblMail, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        pnlEdit.add(txtEmail, new GridBagConstraints(1, 11, 3, 1, 3.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        // The filler in row 13 is the only cell with a vertical weight, so it takes all spare
        // height and keeps the field rows packed at the top.
        pnlEdit.add(lblFiller, new GridBagConstraints(0, 13, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

        pnl1.add(lblHeader, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));

        // Tabs are inserted at their index constants, in ascending order, so each constant matches
        // the position of its tab.
        tabPane.add(pnlTable, res.getString("OrganisationUnit.tabTable"), TAB_OVERVIEW_INDEX);
        tabPane.add(jsEdit, res.getString("OrganisationUnit.tabEdit"), TAB_EDIT_INDEX);
        tabPane.add(tabSkontro, res.getString("OrganisationUnit.tabSkontro"), TAB_SKONTRO_INDEX);
        tabPane.add(tabTerminal, res.getString("OrganisationUnit.tabTerminal"), TAB_TERMINAL_INDEX);
        tabPane.add(tabCdm, res.getString("OrganisationUnit.tabCdm"), TAB_CDM_INDEX);
        tabPane.add(pnlAccounts, res.getString("OrganisationUnit.tabExchangeAccounts"), TAB_EXCHANGE_ACCOUNTS_INDEX);
        tabPane.add(pnlVatAccounts, res.getString("OrganisationUnit.tabVatAccounts"), TAB_VAT_ACCOUNTS_INDEX);

        // The unit name label follows the header in row 0. The tab pane spans both columns of row
        // 1 and grows in both directions.
        pnl1.add(lblOrganisationUnit,            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
        pnl1.add(tabPane,       new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));

        this.add(adminToolbar, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        this.add(pnl1, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
        this.add(infoPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));

        // Both account panels show their own toolbars with exit disabled, so they can only be
        // closed through the form. They report through the shared handler.
        pnlAccounts.setInfoPanelHandler(infoPanelHandler);
        pnlAccounts.showToolbar();
        pnlAccounts.getToolbar().setExitEnabled(false);

        pnlVatAccounts.setInfoPanelHandler(infoPanelHandler);
        pnlVatAccounts.showToolbar();
        pnlVatAccounts.getToolbar().setExitEnabled(false);

        // Commands from these five panels reach actionPerformed. Their "changed" and "unchanged"
        // commands lock and unlock the other tabs while the panel holds unsaved changes.
        tabTerminal.addActionListener(this);
        tabSkontro.addActionListener(this);
        tabCdm.addActionListener(this);
        pnlAccounts.addActionListener(this);
        pnlVatAccounts.addActionListener(this);
    }

    /**
     * Shows the exception carried by the table's error event in the info panel.
     */
    private void dtoTable_error(ErrorEvent e)
    {
        infoPanelHandler.setError(e.getException());
    }

    /**
     * Closes the BeanTable associated with the form.
     */
    public void close()
    {
        dtoTable.close();
    }

    /**
     * Reloads the BeanTable associated with the form and opens the sub tabs.
     */
    public void open()
    {
        // refresh reloads the rows and runs navigated. Only the skontro, terminal and CDM panels
        // are opened here; the two account panels are loaded through setOrganisationUnit in
        // navigated.
        refresh();
        tabSkontro.open();
        tabTerminal.open();
        tabCdm.open();
    }

    /**
     * Sets the focus on the overview table.
     */
    public void afterOpen()
    {
        tableView.requestFocus();
    }

    /**
     * Returns false so the form is not opened in the event dispatch thread.
     */
    public boolean isOpenInEventDispatchThread()
    {
        return false;
    }

    public void refresh()
    {
        try
        {
            // Closing before opening makes this a full reload, even when the table is already
            // open.
            dtoTable.close();
            dtoTable.open();
            // The synthetic event runs navigated at once, so the header label and the selected tab
            // follow the reloaded current row.
            navigated(new NavigationEvent(this));
        }
        catch (BeanTableException e)
        {
            // The wrapped exception, not the BeanTableException itself, is shown.
            infoPanelHandler.setError(e.getException());
        }
    }

    public void print()
    {
        // The report reads dtoTable through a BeanTableModel limited to these twelve properties.
        // Each name must be a DTO property.
        String [] columns =
            {
            "id", "name1", "name2", "bankCode", "zip", "city", "street", "phone", "fax", "swiftCode", "telex", "email"
        };
        // The report definition is loaded by name and shown as a preview, with messages going to
        // the info panel.
        new AdminReportEngine("OrganisationUnitReport.xml", new BeanTableModel(dtoTable, columns), infoPanel).preview();
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        // The superclass handles the event first, and the edit-tab switch is added after it.
        super.propertyChange(e);
        if (e.getPropertyName().equals("transferFocus"))
        {
            tabPane.setSelectedIndex(TAB_EDIT_INDEX);
        }
    }

    /**
     * Toolbar commands are told apart by source. OK and DELETE refresh the three opened sub
     * panels, since the saved or removed unit may change what they show. NEW moves to the edit tab
     * and locks the rest. REFRESH and UNDO unlock. Other toolbar commands are ignored. Commands
     * from any other source are matched only on "changed" and "unchanged".
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource().equals(adminToolbar))
        {
            if (e.getActionCommand().equals(CalderexAdminToolbar.ACTION_OK) ||
                    e.getActionCommand().equals(CalderexAdminToolbar.ACTION_DELETE))
            {
                tabTerminal.refresh();
                tabSkontro.refresh();
                tabCdm.refresh();
                // A true argument still leaves the tabs locked if the table has become empty, for
                // example after deleting the last row.
                enableTabs(true);
            }
            else if (e.getActionCommand().equals(CalderexAdminToolbar.ACTION_NEW))
            {
                tabPane.setSelectedIndex(TAB_EDIT_INDEX);
                // The other tabs stay disabled until OK, UNDO, REFRESH or DELETE, so dependent
                // panels never load for a row that has not been saved.
                enableTabs(false);
                // Focus is requested through UiUtils rather than directly, after the tab switch
                // above.
                UiUtils.requestFocusLater(txtID);
            }
            else if (e.getActionCommand().equals(CalderexAdminToolbar.ACTION_REFRESH))
            {
                enableTabs(true);
            }
            else if (e.getActionCommand().equals(CalderexAdminToolbar.ACTION_UNDO))
            {
                enableTabs(true);
            }
        }
        else if (e.getActionCommand().equals("changed"))
        {
            enableTabs(false);
        }
        else if (e.getActionCommand().equals("unchanged"))
        {
            enableTabs(true);
        }
    }

    /**
     * Only EDITED is acted on. Unlocking happens only through toolbar commands or an "unchanged"
     * command.
     */
    public void statusChanged(StatusEvent e)
    {
        if (e.getId() == StatusEvent.EDITED)
        {
            enableTabs(false);
        }
    }

    /**
     * Locks or unlocks every tab except the selected one. An empty table wins over the argument:
     * with size 0 the overview tab is selected and the others are disabled even for enable=true.
     * With three rows and enable=false, only the current tab stays usable.
     */
    private void enableTabs(boolean enable)
    {
        if (dtoTable.getSize() == 0)
        {
            tabPane.setSelectedIndex(TAB_OVERVIEW_INDEX);
            tabPane.setDeselectedTabsEnabled(false);
        }
        else
        {
            tabPane.setDeselectedTabsEnabled(enable);
        }
    }

    /**
     * Overriden to display the OrganisationUnit name on the panel label and to load the selected tab
     */
    public void navigated(NavigationEvent e)
    {
        try
        {
            // The label is written only when rows exist, because getValue reads the current row.
            if (dtoTable.getSize() > 0)
            {
                lblOrganisationUnit.setText(" - " + dtoTable.getValue("name1", dtoTable.getCurrentRow()));
            }
            // Dependent tabs are not reloaded while a row is being edited or inserted, so they
            // keep showing the unit they were loaded for.
            if (!dtoTable.isEditing() && !dtoTable.isInserting())
            {
                // Only the selected tab is loaded on each call, and hidden tabs catch up through
                // stateChanged. The Class array gives the finder's parameter types and must match
                // the Long argument array, so the id property must hold a Long or the cast fails.
                if (dtoTable.getSize() > 0 && tabPane.getSelectedIndex() == TAB_SKONTRO_INDEX)
                {
                    tabSkontro.find("findByOrganisationUnitId",
                        new Class[]
                        {
                            Long.class
                    },
                    new Long[]
                    {(Long) dtoTable.getValue("id", dtoTable.getCurrentRow())});
                }
                if (dtoTable.getSize() > 0 && tabPane.getSelectedIndex() == TAB_TERMINAL_INDEX)
                {
                    // On the terminal tab, refreshSkontros runs before the finder on each visit.
                    tabTerminal.refreshSkontros();
                    tabTerminal.find("findByOrganisationUnitId",
                        new Class[]
                        {
                            Long.class
                    },
                    new Long[]
                    {(Long) dtoTable.getValue("id", dtoTable.getCurrentRow())});
                }
                if (dtoTable.getSize() > 0 && tabPane.getSelectedIndex() == TAB_CDM_INDEX)
                {
                    tabCdm.find("findByOrganisationUnitId",
                        new Class[]
                        {
                            Long.class
                    },
                    new Long[]
                    {(Long) dtoTable.getValue("id", dtoTable.getCurrentRow())});
                }
                if (dtoTable.getSize() > 0 && tabPane.getSelectedIndex() == TAB_EXCHANGE_ACCOUNTS_INDEX)
                {
                    // The account tabs take the primary key created from the current DTO rather
                    // than the raw id value.
                    pnlAccounts.setOrganisationUnit((OrganisationUnitPK) ((OrganisationUnitDTO) dtoTable.getRow()).createPrimaryKey());
                }
                if (dtoTable.getSize() > 0 && tabPane.getSelectedIndex() == TAB_VAT_ACCOUNTS_INDEX)
                {
                    pnlVatAccounts.setOrganisationUnit((OrganisationUnitPK) ((OrganisationUnitDTO) dtoTable.getRow()).createPrimaryKey());
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Overriden to clear info panel and refresh the current tab when the tab changes
     *
     * @see javax.swing.event.ChangeListener
     */
    public void stateChanged(ChangeEvent e)
    {
        // Messages from the previous tab are cleared before the new tab is loaded.
        infoPanel.clear();
        navigated(new NavigationEvent(this)); // so latest tab is updated too
    }
}
