/*
 * Maintains terminal records and each terminal's service templates in an administration form with
 * two CardLayout cards. The first card pairs a toolbar with two tabs: a detail grid over dtoTable,
 * whose organisation unit, default skontro and exchange skontro combos are refilled from PK-to-DTO
 * maps on each navigation, and a template tab that splits the loaded ServiceTemplateDTOs of the
 * current terminal into four bean tables by service type. The Edit and New buttons hand one
 * template to the second card, where its serialized Jini Entry array is unpacked into a list and
 * each entry's public fields are edited through components built by reflection. OK on that card
 * writes the edits back, serializes the array into the template and inserts or updates it through
 * the remote factory. open() must run before refresh() or any template action, because it creates
 * the factories those steps call.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanProvider;
import com.calderex.beantable.BeanResolver;
import com.calderex.beantable.BeanTable;
import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.CalcColumnHandler;
import com.calderex.beantable.Column;
import com.calderex.beantable.DTOTable;
import com.calderex.beantable.DataChangeEvent;
import com.calderex.beantable.DataChangeListener;
import com.calderex.beantable.ErrorEvent;
import com.calderex.beantable.ErrorListener;
import com.calderex.beantable.NavigationEvent;
import com.calderex.beantable.NavigationListener;
import com.calderex.beantable.SortDescriptor;
import com.calderex.beantable.StatusEvent;
import com.calderex.beantable.StatusListener;
import com.calderex.domain.ClientInfo;
import com.calderex.ejb.SessionObjectFactory;
import com.calderex.ejb.SessionObjectFactoryException;
import com.calderex.jini.device.cdm.lookup.Ready;
import com.calderex.jini.device.lookup.DeviceStatus;
import com.calderex.jini.device.lookup.HostInfo;
import com.calderex.jini.device.lookup.On;
import com.calderex.jini.device.lookup.PortInfo;
import com.calderex.rcms.admin.AdminCentral;
import com.calderex.rcms.admin.reports.AdminReportEngine;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.admin.ui.CalderexBeanTableToolbar;
import com.calderex.rcms.domain.dto.ExchangeSkontroDTO;
import com.calderex.rcms.domain.dto.OrganisationUnitDTO;
import com.calderex.rcms.domain.dto.ServiceTemplateDTO;
import com.calderex.rcms.domain.dto.SkontroDTO;
import com.calderex.rcms.domain.dto.TerminalDTO;
import com.calderex.rcms.domain.dto.gen.ServiceTemplateDTOGen;
import com.calderex.rcms.domain.ejb.beans.exception.OpenTerminalException;
import com.calderex.rcms.domain.pk.ExchangeSkontroPK;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;
import com.calderex.rcms.domain.pk.ServiceTemplatePK;
import com.calderex.rcms.domain.pk.SkontroPK;
import com.calderex.rcms.domain.pk.TerminalPK;
import com.calderex.rcms.domain.remote.ExchangeSkontroDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.OrganisationUnitDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.ServiceTemplateDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.SkontroDTOFactoryBusiness;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexComboBox;
import com.calderex.rcms.ui.CalderexDataPanel;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexImageButton;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexInfoPanelListener;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexOptionPane;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexSplitPane;
import com.calderex.rcms.ui.CalderexTabbedPane;
import com.calderex.rcms.ui.CalderexTableCheckBox;
import com.calderex.rcms.ui.CalderexTableComboBox;
import com.calderex.rcms.ui.CalderexTableEditField;
import com.calderex.rcms.ui.CalderexTableView;
import com.calderex.ui.UiUtils;
import com.calderex.ui.beantable.BeanTableCheckBox;
import com.calderex.ui.beantable.BeanTableComboBox;
import com.calderex.ui.beantable.BeanTableEditField;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.rmi.MarshalledObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.ejb.FinderException;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.jini.core.entry.Entry;
import net.jini.lookup.entry.Address;
import net.jini.lookup.entry.Comment;
import net.jini.lookup.entry.Location;
import net.jini.lookup.entry.Name;
import net.jini.lookup.entry.ServiceInfo;
import net.jini.lookup.entry.StatusType;

/**
 * The panel is its own ActionListener for the main toolbar, the builder toolbar and the twelve
 * template buttons; actionPerformed tells them apart by event source.
 */
public class TerminalPanel extends AdminForm implements ActionListener {
    /**
     * Icons are loaded once per class from the images folder beside this class file. The New, Edit
     * and Delete sets, each with disabled and rollover variants, are shared by all four template
     * button groups.
     */
    private static ImageIcon icoNew = new ImageIcon(TerminalPanel.class.getResource("images/new.gif")); //$NON-NLS-1$
    private static ImageIcon icoEdit = new ImageIcon(TerminalPanel.class.getResource("images/edit.gif")); //$NON-NLS-1$
    private static ImageIcon icoDelete = new ImageIcon(TerminalPanel.class.getResource("images/delete.gif")); //$NON-NLS-1$
    private static ImageIcon icoNewDisabled = new ImageIcon(TerminalPanel.class.getResource("images/new_disabled.gif")); //$NON-NLS-1$
    private static ImageIcon icoEditDisabled = new ImageIcon(TerminalPanel.class.getResource("images/edit_disabled.gif")); //$NON-NLS-1$
    private static ImageIcon icoDeleteDisabled = new ImageIcon(TerminalPanel.class.getResource("images/delete_disabled.gif")); //$NON-NLS-1$
    private static ImageIcon icoNewRollover = new ImageIcon(TerminalPanel.class.getResource("images/new_rollover.gif")); //$NON-NLS-1$
    private static ImageIcon icoEditRollover = new ImageIcon(TerminalPanel.class.getResource("images/edit_rollover.gif")); //$NON-NLS-1$
    private static ImageIcon icoDeleteRollover = new ImageIcon(TerminalPanel.class.getResource("images/delete_rollover.gif")); //$NON-NLS-1$
    /**
     * One icon per service type, shown on the template tab labels and on the builder header set by
     * editServiceTemplate.
     */
    private static ImageIcon icoCDM = new ImageIcon(TerminalPanel.class.getResource("images/cashDispenser.gif")); //$NON-NLS-1$
    private static ImageIcon icoPrinter = new ImageIcon(TerminalPanel.class.getResource("images/printer.gif")); //$NON-NLS-1$
    private static ImageIcon icoMSR = new ImageIcon(TerminalPanel.class.getResource("images/cardReader.gif")); //$NON-NLS-1$
    private static ImageIcon icoSCD = new ImageIcon(TerminalPanel.class.getResource("images/signaturecapture.gif")); //$NON-NLS-1$

    /**
     * Sentinel for the "all ports" entry of cmbCDMPorts. editServiceTemplate shows a null cdmPort
     * as this value, and update() turns a selection of -1 back into null. A template saved with
     * port null therefore reopens with this entry selected and is saved as null again.
     */
    private static final Integer CDM_PORT_ALL = new Integer(-1);
    
    /**
     * Class names of the Entry types the builder can add. updateSelectableAttributes offers only
     * the names not already present in beanTableData, compared by exact class name, and
     * insertAttribute creates them with Class.forName(...).newInstance(), so each class needs a
     * public no-argument constructor. The same strings are resource keys for their display text.
     */
    private String[] allAttributes = new String[] 
    	{"net.jini.lookup.entry.Address",
        "net.jini.lookup.entry.Comment",
        "net.jini.lookup.entry.Location",
        "net.jini.lookup.entry.Name",
        "net.jini.lookup.entry.ServiceInfo",
        "com.calderex.jini.device.lookup.DeviceStatus",
        "com.calderex.jini.device.lookup.HostInfo",
        "com.calderex.jini.device.lookup.On",
        "com.calderex.jini.device.lookup.PortInfo",
        "com.calderex.jini.device.cdm.lookup.Ready"};
    
    GridBagLayout gb1 = new GridBagLayout();
    /**
     * Resource bundle for every caption and message; the nested renderers read it through their
     * terminalPanel reference.
     */
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res"); //$NON-NLS-1$
    /**
     * Terminal table backed by a remote DTO factory. Its finder is set in find(), and its current
     * row drives the skontro combos, the calculated columns and the template tab.
     */
    DTOTable dtoTable = new DTOTable();
    int[] columnWidths = {10,0,10,0,10,10};
    AdminForm terminalConfigPanel = new AdminForm();
    /**
     * Switches between the cards added in jbInit under the keys "terminalConfigPanel" and
     * "builderPanel"; the show() calls must use the same keys.
     */
    CardLayout cardLayout = new CardLayout();
    CalderexDataPanel dataPanel = new CalderexDataPanel();
    CalderexTableView tableView = new CalderexTableView();
    CalderexScrollPane js = new CalderexScrollPane(tableView);
    CalderexLabelRequired lblTerminalName = new CalderexLabelRequired();
    CalderexTableEditField txtTerminalName = new CalderexTableEditField();
    CalderexLabel lblDescription = new CalderexLabel();
    CalderexTableEditField txtDescription = new CalderexTableEditField();
    CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
    /**
     * Created only when the constructor gets no external listener, and then placed under the
     * terminal card.
     */
    CalderexInfoPanel infoPanel = null;
    CalderexBeanTableToolbar adminToolbar = new CalderexBeanTableToolbar();
    CalderexLabel lblTerminalNr = new CalderexLabel();
    CalderexTableEditField txtTerminalNr = new CalderexTableEditField();
    CalderexTableComboBox cmbOrganisationUnitPK = new CalderexTableComboBox();
    CalderexLabelRequired lblOrganisationUnitPK = new CalderexLabelRequired();
    CalderexLabelRequired lblDefaultSkontroPK = new CalderexLabelRequired();
    CalderexTableComboBox cmbDefaultSkontroPK = new CalderexTableComboBox();
    CalderexLabel lblExchangeSkontroPK = new CalderexLabel();
    CalderexTableComboBox cmbExchangeSkontroPK = new CalderexTableComboBox();
    /**
     * Maps from primary key to DTO, filled by the combo setup methods. The calculated columns and
     * the combo renderers look up their display text here, so a map must be filled before its keys
     * are rendered.
     */
    HashMap organisationUnitPKMap = new HashMap();
    HashMap defaultSkontroPKMap = new HashMap();
    HashMap exchangeSkontroPKMap = new HashMap();
    /**
     * The skontro lookup arrays stay null until refreshSkontros and refreshExchangeSkontros run;
     * the organisation unit item listener skips refiltering while they are null.
     */
    SkontroDTOFactoryBusiness skontroConfigFactory;
    SkontroDTO[] skontroConfigDTO;
    ExchangeSkontroDTOFactoryBusiness exchangeSkontroConfigFactory;
    ExchangeSkontroDTO[] exchangeSkontroConfigDTO;
    OrganisationUnitDTOFactoryBusiness organisationUnitFactory;
    /**
     * Set by find() when the terminals are filtered by organisation unit, otherwise null. It seeds
     * the organisation unit of new rows and filters the skontro combos while the table is empty.
     */
    OrganisationUnitPK organisationUnitPK = null;
    CalderexInfoPanelListener infoPanelListener = null;
    /**
     * Status and error messages of the panel go through this handler, which forwards them to the
     * listeners added in the constructor.
     */
    CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler();
    boolean dataChanged = false;
    CalderexTabbedPane tabPane = new CalderexTabbedPane();
    FlowLayout fl = new FlowLayout();

    CalderexPanel templatesPanel = new CalderexPanel();
    DTOTable dtoTableTemplates = new DTOTable();
    int[] columnWidthsTemplates = {0};
    CalderexDataPanel dataPanelTemplates = new CalderexDataPanel();
    CalderexTableView tableViewTemplates = new CalderexTableView();
    CalderexScrollPane jsTemplates = new CalderexScrollPane(tableViewTemplates);
    CalderexHeaderLabel lblHeaderTemplates = new CalderexHeaderLabel();
    CalderexSplitPane splitPaneTemplates = new CalderexSplitPane();
    CalderexLabel lblCDM = new CalderexLabel();
    CalderexPanel pnlCDMButtons = new CalderexPanel();
    CalderexImageButton cmdCDMNew = new CalderexImageButton();
    CalderexImageButton cmdCDMEdit = new CalderexImageButton();
    CalderexImageButton cmdCDMDelete = new CalderexImageButton();
    CalderexLabel lblPrinter = new CalderexLabel();
    CalderexPanel pnlPrinterButtons = new CalderexPanel();
    CalderexImageButton cmdPrinterNew = new CalderexImageButton();
    CalderexImageButton cmdPrinterEdit = new CalderexImageButton();
    CalderexImageButton cmdPrinterDelete = new CalderexImageButton();
    CalderexLabel lblMSR = new CalderexLabel();
    CalderexPanel pnlMSRButtons = new CalderexPanel();
    CalderexImageButton cmdMSRNew = new CalderexImageButton();
    CalderexImageButton cmdMSREdit = new CalderexImageButton();
    CalderexImageButton cmdMSRDelete = new CalderexImageButton();
    CalderexLabel lblSCD = new CalderexLabel();
    CalderexPanel pnlSCDButtons = new CalderexPanel();
    CalderexImageButton cmdSCDNew = new CalderexImageButton();
    CalderexImageButton cmdSCDEdit = new CalderexImageButton();
    CalderexImageButton cmdSCDDelete = new CalderexImageButton();
    CalderexTableView tableViewTemplatesCDM = new CalderexTableView();
    CalderexTableView tableViewTemplatesPrinter = new CalderexTableView();
    CalderexTableView tableViewTemplatesMSR = new CalderexTableView();
    CalderexTableView tableViewTemplatesSCD = new CalderexTableView();
    CalderexScrollPane jsTemplatesCDM = new CalderexScrollPane(tableViewTemplatesCDM);
    CalderexScrollPane jsTemplatesPrinter = new CalderexScrollPane(tableViewTemplatesPrinter);
    CalderexScrollPane jsTemplatesMSR = new CalderexScrollPane(tableViewTemplatesMSR);
    CalderexScrollPane jsTemplatesSCD = new CalderexScrollPane(tableViewTemplatesSCD);
    /**
     * Terminal row captured on navigation while the template tab is shown. assignServiceTemplates
     * filters by its name, and new templates copy its name and primary key.
     */
    TerminalDTO terminalConfigDTO;
    /**
     * Every template returned by the factory, sorted by sequenceNr; the four per-type lists are
     * rebuilt from it whenever the terminal changes.
     */
    ArrayList serviceTemplates = new ArrayList();
    /**
     * Backing lists returned by the bean table providers. The resolvers change them, and the
     * tables read them again on open(), so a list change is followed by close() and open() of its
     * table.
     */
    ArrayList cdmData = new ArrayList();
    ArrayList printerData = new ArrayList();
    ArrayList msrData = new ArrayList();
    ArrayList scdData = new ArrayList();
    BeanTable beanTableCDM = new BeanTable();
    BeanTable beanTablePrinter = new BeanTable();
    BeanTable beanTableMSR = new BeanTable();
    BeanTable beanTableSCD = new BeanTable();
    /**
     * One resolver per device table. Each keeps its list and its table in step and deletes on the
     * server on remove.
     */
    BeanResolver cdmBeanResolver;
    BeanResolver printerBeanResolver;
    BeanResolver msrBeanResolver;
    BeanResolver scdBeanResolver;
    /**
     * Template factory session object, created in open() and released in close().
     */
    ServiceTemplateDTOFactoryBusiness factory;
    /**
     * User and terminal of the running admin client, built once in jbInit and passed with every
     * template delete, insert and update.
     */
    ClientInfo clientInfo = null;
    /**
     * Second card, holding the template builder.
     */
    AdminForm builderPanel = new AdminForm();
    CalderexBeanTableToolbar adminToolbarBuilder = new CalderexBeanTableToolbar();
    CalderexDataPanel dataPanelBuilder = new CalderexDataPanel();
    CalderexHeaderLabel lblHeaderBuilder = new CalderexHeaderLabel();
    CalderexHeaderLabel lblTerminalBuilder = new CalderexHeaderLabel();
    CalderexLabel lblAttributeSelection = new CalderexLabel();
    CalderexComboBox cmbAttributeSelection = new CalderexComboBox();
    CalderexLabel lblAttribute = new CalderexLabel();
    CalderexTableView tableViewBuilder = new CalderexTableView();
    CalderexScrollPane jsBuilder = new CalderexScrollPane(tableViewBuilder);
    BeanTable beanTableBuilder = new BeanTable();
    /**
     * Entry objects of the template being edited. editServiceTemplate fills it by deserializing
     * the template's bytes, and update() serializes it back.
     */
    ArrayList beanTableData = new ArrayList();
    CalderexDataPanel dataPanelBuilderAttributes = new CalderexDataPanel();
    CalderexScrollPane jsAttributesEdit = new CalderexScrollPane(dataPanelBuilderAttributes);
    CalderexDataPanel dataPanelBuilderCDMPorts = new CalderexDataPanel();
    /**
     * Service type of the template in the builder. It decides in update() whether the port combo's
     * value is stored or cleared.
     */
    Integer serviceType = ServiceTemplateDTOGen.SERVICE_TYPE_CDM;
    /**
     * Template currently in the builder. For an edit it is the same object held in the per-type
     * list, so update() changes that row in place.
     */
    ServiceTemplateDTO dtoBuilder;
    CalderexLabel lblAttributeEdit = new CalderexLabel();
    CalderexLabel lblCDMPorts = new CalderexLabel();
    CalderexTableComboBox cmbCDMPorts = new CalderexTableComboBox();
    /**
     * beanTableComponents, entry and fields are index-aligned: component i edits fields[i] of
     * entry. EntryDialog.init builds all three and updateAttribute reads them.
     */
    JComponent[] beanTableComponents;
    Entry entry;
    Field[] fields;
    CalderexInfoPanel infoPanelBuilder = null;
    /**
     * True from a New button until update() finishes; it makes update() call factory.insert
     * instead of factory.update.
     */
    boolean insertServiceTemplateDTO = false;
    CalderexButton cmdAddAttribute = new CalderexButton();
    CalderexButton cmdRemoveAttribute = new CalderexButton();
    /**
     * Last value passed to setTemplateChanged. The comparison there keeps repeated edits from
     * firing the same action again.
     */
    boolean templateChanged = false;
    /**
     * Template handed to the last editServiceTemplate call. Undo reopens it, and because the
     * template's attribute bytes and port are only written in update(), this discards the unsaved
     * edits.
     */
    ServiceTemplateDTO oldServiceTemplateDTO;
    /**
     * Current port listener. It is detached while editServiceTemplate sets the selection, so a
     * programmatic selection does not mark the template as changed.
     */
    ItemListener itemListener;

    /**
     * Without an external listener the panel creates and shows its own info panels.
     */
    public TerminalPanel() {
        this(null);
    }

    /**
     * With rl null, infoPanel serves the terminal card and infoPanelBuilder the builder card, and
     * both receive every message through the handler; otherwise messages go only to rl. An
     * exception from jbInit is only printed, leaving the panel partly built.
     */
    public TerminalPanel(CalderexInfoPanelListener rl) {
        try {
            if (rl == null) {
                infoPanel = new CalderexInfoPanel();
                infoPanelBuilder = new CalderexInfoPanel();
                infoPanelListener = infoPanel;
                infoPanelHandler.addCalderexInfoPanelListener(infoPanelBuilder);
            }
            else {
                infoPanelListener = rl;
            }
            infoPanelHandler.addCalderexInfoPanelListener(infoPanelListener);
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds both cards, binds components to their tables and wires the listeners. No data is
     * loaded here; open(), refresh() and find() do that.
     */
    private void jbInit() throws Exception {
        terminalConfigPanel.setLayout(gb1);
        // Errors of the terminal table and of the template table are both reported through
        // dtoTable_error.
        dtoTable.addErrorListener(new ErrorListener() {
            public void error(ErrorEvent e) {
                dtoTable_error(e);
            }
        });
        // Display-only columns derived from the PK columns organisationUnit, defaultSkontro and
        // exchangeSkontro.
        dtoTable.setCalculatedColumns(new Column[] {
            new Column(String.class, "organisationUnitName", -1, -1, false, false),
            new Column(Long.class, "defaultSkontroId", 0, 10, false, false),  //$NON-NLS-1$
            new Column(Long.class, "exchangeSkontroId", 0, 10, false, false)});  //$NON-NLS-1$
        // setValue ignores writes, so the calculated columns cannot be edited.
        dtoTable.setCalcColumnHandler(new CalcColumnHandler() {
            public void setValue(BeanTable bt, String propertyName, Object value) throws BeanTableException {
            }
            // Each derived value is a map lookup on the row's PK. For example, a row whose
            // organisationUnit PK maps to a unit with getName1() "Main" yields "Main"; a null PK
            // yields an empty cell through the final null.
            public Object calcValue(BeanTable bt, String propertyName, int row) throws BeanTableException {
                if (propertyName.equals("organisationUnitName")) {
                    Object value = dtoTable.getValue("organisationUnit", row);
                    if (value != null) {
                        return ((OrganisationUnitDTO)organisationUnitPKMap.get((OrganisationUnitPK)value)).getName1();
                    }
                }
                else if (propertyName.equals("defaultSkontroId")) {
                    Object value = dtoTable.getValue("defaultSkontro", row);
                    if (value != null) {
                        return ((SkontroDTO)defaultSkontroPKMap.get((SkontroPK)value)).getId();
                    }
                }
                else if (propertyName.equals("exchangeSkontroId")) {
                    Object value = dtoTable.getValue("exchangeSkontro", row);
                    if (value != null) {
                        return ((ExchangeSkontroDTO)exchangeSkontroPKMap.get((ExchangeSkontroPK)value)).getId();
                    }
                }
                return null;
            }
        });
        // Brings the visible tab in line with the new current row. Tab 0 refilters the skontro
        // combos for the row's organisation unit; tab 1 captures the row and redistributes its
        // templates.
        dtoTable.addNavigationListener(new NavigationListener() {
            public void navigated(NavigationEvent e) {
                infoPanelHandler.clear();
                try {
                    if (tabPane.getSelectedIndex() == 0) {
                        setSkontroPKComboBoxItems();
                        setExchangeSkontroPKComboBoxItems();
                    }
                    else if (tabPane.getSelectedIndex() == 1) {
                        // With no terminal rows there is nothing to attach templates to, so all
                        // twelve template buttons are disabled.
                        if (dtoTable.getSize() > 0) {
                            terminalConfigDTO = (TerminalDTO)dtoTable.getRow();
                            assignServiceTemplates(terminalConfigDTO);
                        }
                        else {
                            cmdCDMNew.setEnabled(false);
                            cmdCDMEdit.setEnabled(false);
                            cmdCDMDelete.setEnabled(false);
                            cmdPrinterNew.setEnabled(false);
                            cmdPrinterEdit.setEnabled(false);
                            cmdPrinterDelete.setEnabled(false);
                            cmdMSRNew.setEnabled(false);
                            cmdMSREdit.setEnabled(false);
                            cmdMSRDelete.setEnabled(false);
                            cmdSCDNew.setEnabled(false);
                            cmdSCDEdit.setEnabled(false);
                            cmdSCDDelete.setEnabled(false);
                        }                    
                    }
                }
                catch(BeanTableException ex) {
                    infoPanelHandler.setError(ex.getException());
                }
                catch(Exception ex) {
                    infoPanelHandler.setError(ex);
                }
            }
        });
        // A delete moves the current row, so navigation is fired to refresh the combos or the
        // templates for the row that follows.
        dtoTable.addDataChangeListener(new DataChangeListener() {
            public void dataChanged(DataChangeEvent e) {
                if(e.getId() == DataChangeEvent.DELETED) {
                    dtoTable.fireNavigationEvent();
                }
            }
        });
        // The factory home and the DTO class are named by string and resolved when the table
        // opens.
        dtoTable.setFactoryHomeClassName("com.calderex.rcms.domain.ejb.remote.TerminalDTOFactoryHome");  //$NON-NLS-1$
        dtoTable.setBeanClassName("com.calderex.rcms.domain.dto.TerminalDTO"); //$NON-NLS-1$
        SortDescriptor sd = new SortDescriptor(new String[] {"name"}, false);  //$NON-NLS-1$
        dtoTable.setSortDescriptor(sd);
        // While a row is being inserted or edited the template tab is disabled, so templates
        // cannot be attached to an unsaved terminal. Any other status enables it again.
        dtoTable.addStatusListener(new StatusListener() {
            public void statusChanged(StatusEvent e) {
                try {
                    // A new row gets the filter's organisation unit, and the detail tab is forced
                    // to the front so the row can be filled in.
                    if (e.getId() == StatusEvent.INSERTED) {
                        dtoTable.setValue("organisationUnit", organisationUnitPK); //$NON-NLS-1$
                        tabPane.setSelectedIndex(0);
                        tabPane.setEnabledAt(1,false);
                        fireAction("changed"); //$NON-NLS-1$
                    }
                    else if (e.getId() == StatusEvent.EDITED) {                        
                        tabPane.setEnabledAt(1,false);
                        fireAction("changed"); //$NON-NLS-1$
                    }
                    else {
                        tabPane.setEnabledAt(1,true);
                    }
                }
                catch(BeanTableException ex) {
                    infoPanelHandler.setError(ex.getException());
                }
            }
        });
        // The grid shows these six columns in this order; the last three are the calculated
        // columns defined above.
        tableView.setBeanTable(dtoTable);
        tableView.addPropertyChangeListener("transferFocus", this); //$NON-NLS-1$
        tableView.setColumnNames(new String[] {"name", "description", "terminalNr", "organisationUnitName", "defaultSkontroId", "exchangeSkontroId"});  //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$  //$NON-NLS-5$  //$NON-NLS-6$ 
        tableView.setCaptions(new String[] {res.getString("Terminal.name.header"),res.getString("Terminal.description.header"), res.getString("Terminal.terminalNr.header"), res.getString("Terminal.organisationUnit.id.header"), res.getString("Terminal.defaultSkontro.id.header"), res.getString("Terminal.exchangeSkontro.id.header")});  //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$  //$NON-NLS-5$  //$NON-NLS-6$ 
        tableView.setFormatPatterns(new String[]{"", "", "##########", "", "###########", "###########"});  //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$  //$NON-NLS-5$  //$NON-NLS-6$ 
        tableView.setNextFocusableComponent(txtDescription);
        tableView.setColumnWidths(columnWidths);
        lblTerminalName.setText(res.getString("Terminal.name"));  //$NON-NLS-1$
        lblTerminalName.setLabelFor(txtTerminalName);
        lblTerminalName.setDisplayedMnemonic(res.getString("Terminal.name.mnemonic").charAt(0));  //$NON-NLS-1$
        lblDescription.setText(res.getString("Terminal.description"));  //$NON-NLS-1$
        lblDescription.setLabelFor(txtDescription);
        lblDescription.setDisplayedMnemonic(res.getString("Terminal.description.mnemonic").charAt(0));  //$NON-NLS-1$
        lblTerminalNr.setText(res.getString("Terminal.terminalNr"));  //$NON-NLS-1$
        lblTerminalNr.setLabelFor(txtTerminalNr);
        lblTerminalNr.setDisplayedMnemonic(res.getString("Terminal.terminalNr.mnemonic").charAt(0));  //$NON-NLS-1$
        lblHeader.setText(res.getString("Terminal.lblHeader"));  //$NON-NLS-1$
        txtTerminalName.setGroupingUsed(Boolean.FALSE);
        txtTerminalName.setPrecision(0);
        txtTerminalName.setType(2);
        txtTerminalName.setColumns(20);
        txtTerminalName.setMinimumSize(new Dimension(160, 19));
        txtTerminalName.setBeanTable(dtoTable);
        txtTerminalName.setColumnName("name");  //$NON-NLS-1$
        // The toolbar drives dtoTable and reports through the shared handler; its action events
        // also reach actionPerformed.
        adminToolbar.setBeanTable(dtoTable);
        adminToolbar.setForm(this);
        adminToolbar.setInfoPanelHandler(infoPanelHandler);
        adminToolbar.setBeantableExceptionCustomManaged(true);
        adminToolbar.setNextFocusableComponent(txtTerminalName);
        adminToolbar.addActionListener(this);
        txtDescription.setColumns(20);
        txtDescription.setMinimumSize(new Dimension(160, 19));
        txtDescription.setBeanTable(dtoTable);
        txtDescription.setColumnName("description");  //$NON-NLS-1$
        txtTerminalNr.setBeanTable(dtoTable);
        txtTerminalNr.setColumnName("terminalNr");  //$NON-NLS-1$
        txtTerminalNr.setGroupingUsed(Boolean.FALSE);
        txtTerminalNr.setColumns(5);
        txtTerminalNr.setMinimumSize(new Dimension(40, 19));
        lblOrganisationUnitPK.setText(res.getString("Terminal.organisationUnit.id"));  //$NON-NLS-1$
        lblOrganisationUnitPK.setLabelFor(cmbOrganisationUnitPK);
        lblOrganisationUnitPK.setDisplayedMnemonic(res.getString("Terminal.organisationUnit.id.mnemonic").charAt(0));  //$NON-NLS-1$
        // Each combo is bound to one PK column of dtoTable and draws its items through a renderer
        // that reads the matching map.
        cmbOrganisationUnitPK.setBeanTable(dtoTable);
        cmbOrganisationUnitPK.setColumnName("organisationUnit");
        cmbOrganisationUnitPK.setMinimumSize(new Dimension(160, 21));
        cmbOrganisationUnitPK.setRenderer(new OrganisationUnitPKComboBoxRenderer(this));
        cmbOrganisationUnitPK.setPreferredSize(new Dimension(160, 21));
        // Swing sends one event for the deselected item and one for the selected item, so the
        // skontro lists are rebuilt twice and the second pass uses the new organisation unit. A
        // null item falls back to the row's or the filter's unit.
        cmbOrganisationUnitPK.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                try {
                    OrganisationUnitPK pk = (OrganisationUnitPK)e.getItem();
                    if (skontroConfigDTO != null) {
                        if (pk == null) {
                            setSkontroPKComboBoxItems();
                        }
                        else {
                            setSkontroPKComboBoxItems(pk);
                        }
                    }
                    if (exchangeSkontroConfigDTO != null) {
                        if (pk == null) {
                            setExchangeSkontroPKComboBoxItems();
                        }
                        else {
                            setExchangeSkontroPKComboBoxItems(pk);
                        }
                    }
                }
                catch(Exception ex) {
                    infoPanelHandler.setError(ex);
                }
            }
        });
        lblDefaultSkontroPK.setText(res.getString("Terminal.defaultSkontro.id")); //$NON-NLS-1$
        lblDefaultSkontroPK.setLabelFor(cmbDefaultSkontroPK);
        lblDefaultSkontroPK.setDisplayedMnemonic(res.getString("Terminal.defaultSkontro.id.mnemonic").charAt(0));  //$NON-NLS-1$
        cmbDefaultSkontroPK.setBeanTable(dtoTable);
        cmbDefaultSkontroPK.setColumnName("defaultSkontro");  //$NON-NLS-1$
        cmbDefaultSkontroPK.setMinimumSize(new Dimension(160, 21));
        cmbDefaultSkontroPK.setRenderer(new DefaultSkontroPKComboBoxRenderer(this));
        cmbDefaultSkontroPK.setPreferredSize(new Dimension(160, 21));
        lblExchangeSkontroPK.setText(res.getString("Terminal.exchangeSkontro.id"));  //$NON-NLS-1$
        lblExchangeSkontroPK.setLabelFor(cmbExchangeSkontroPK);
        lblExchangeSkontroPK.setDisplayedMnemonic(res.getString("Terminal.exchangeSkontro.id.mnemonic").charAt(0));  //$NON-NLS-1$
        cmbExchangeSkontroPK.setMinimumSize(new Dimension(160, 21));
        cmbExchangeSkontroPK.setNextFocusableComponent(txtDescription);
        cmbExchangeSkontroPK.setBeanTable(dtoTable);
        cmbExchangeSkontroPK.setColumnName("exchangeSkontro");  //$NON-NLS-1$
        cmbExchangeSkontroPK.setRenderer(new ExchangeSkontroPKComboBoxRenderer(this));
        cmbExchangeSkontroPK.setPreferredSize(new Dimension(160, 21));
        cmdAddAttribute.setText(res.getString("ServiceTemplateBuilder.cmdAddAttribute.caption")); //$NON-NLS-1$
        cmdRemoveAttribute.setText(res.getString("ServiceTemplateBuilder.cmdRemoveAttribute.caption")); //$NON-NLS-1$
        cmdAddAttribute.setMnemonic(res.getString("ServiceTemplateBuilder.cmdAddAttribute.mnemonic").charAt(0)); //$NON-NLS-1$
        cmdRemoveAttribute.setMnemonic(res.getString("ServiceTemplateBuilder.cmdRemoveAttribute.mnemonic").charAt(0)); //$NON-NLS-1$
        // Both attribute buttons start disabled: the selection listener enables Add and builder
        // navigation enables Remove.
        cmdRemoveAttribute.setEnabled(false);
        cmdAddAttribute.setEnabled(false);
        // Adds a new instance of the class name chosen in cmbAttributeSelection to the template
        // being edited.
        cmdAddAttribute.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    String className = (String)cmbAttributeSelection.getSelectedItem();
                    insertAttribute(className);
                }
                catch(Exception ex) {
                    infoPanelHandler.setError(ex);
                }
            }
        });
        // Removes the current attribute after confirmation; JOptionPane.YES_OPTION and OK_OPTION
        // are both 0, so a Yes answer passes the test below.
        cmdRemoveAttribute.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int result = CalderexOptionPane.showConfirmDialog(null,
                                                                res.getString("message_deleteConfirmAttribute"), //$NON-NLS-1$
                                                                "S1 Enterprise Teller Administration",
                                                                JOptionPane.YES_NO_OPTION,
                                                                JOptionPane.QUESTION_MESSAGE);
                if (result == JOptionPane.OK_OPTION) {
                    try {
                        deleteAttribute();
                    }
                    catch(BeanTableException ex) {
                        infoPanelHandler.setError(ex.getException());
                    }
                    catch(Exception ex) {
                        infoPanelHandler.setError(ex);
                    }
                }
            }
        });
        // Zero preferred sizes stop the scroll pane and the builder card from asking for room for
        // all their content; their size then comes from the layout weights.
        js.setPreferredSize(new Dimension(0,0));
        builderPanel.setPreferredSize(new Dimension(0,0));
        // Detail grid: header in row 0, label and field pairs in rows 1 to 3 over four columns,
        // and the terminal table in row 4 spanning all columns with both weights set so it takes
        // the spare space.
        dataPanel.add(js,
                      new GridBagConstraints(0, 4, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                             GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
        dataPanel.add(lblTerminalName,
                      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                             GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        dataPanel.add(txtTerminalName,
                      new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                             GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(lblDescription,
                      new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                             GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(txtDescription,
                      new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                             GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(lblHeader,
                      new GridBagConstraints(0, 0, 2, 1, 2.0, 0.0, GridBagConstraints.WEST,
                                             GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
        dataPanel.add(lblTerminalNr,
                      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                             GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        dataPanel.add(txtTerminalNr,
                      new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                             GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(cmbOrganisationUnitPK,
                      new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                             GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(lblOrganisationUnitPK,
                      new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                             GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(lblDefaultSkontroPK,
                      new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                             GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        dataPanel.add(cmbDefaultSkontroPK,
                      new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                             GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(lblExchangeSkontroPK,
                      new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                             GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(cmbExchangeSkontroPK,
                      new GridBagConstraints(3, 3, 1, 1,  0.0, 0.0, GridBagConstraints.WEST,
                                             GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        // Terminal card: toolbar in row 1, tabs in row 2 taking the spare height, and the own info
        // panel in row 3 when one was created.
        terminalConfigPanel.add(adminToolbar,
                                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                       GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        terminalConfigPanel.add(tabPane,
                                new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                                       GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        if (infoPanel != null) {
            terminalConfigPanel.add(infoPanel,
                                    new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                                           GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
            infoPanel.setMinimumSize(new Dimension(0, 60));
        }
        tabPane.add(dataPanel, res.getString("Terminal.tabTerminal"));  //$NON-NLS-1$
        // Entering the template tab reloads every template from the server. Navigation is then
        // fired for either tab, so the listener above updates whichever tab became visible.
        tabPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if(tabPane.getSelectedIndex() == 1) {
                    try {
                        refreshServiceTemplates();
                    }
                    catch(Exception ex) {
                        infoPanelHandler.setError(ex);
                    }
                }
                dtoTable.fireNavigationEvent();
            }
        });
        dtoTableTemplates.addErrorListener(new ErrorListener() {
            public void error(ErrorEvent e) {
                dtoTable_error(e);
            }
        });
        // Four bean tables over ServiceTemplateDTO, one per service type, each served from its own
        // list.
        beanTableCDM.setBeanClassName("com.calderex.rcms.domain.dto.ServiceTemplateDTO"); //$NON-NLS-1$
        beanTablePrinter.setBeanClassName("com.calderex.rcms.domain.dto.ServiceTemplateDTO"); //$NON-NLS-1$
        beanTableMSR.setBeanClassName("com.calderex.rcms.domain.dto.ServiceTemplateDTO"); //$NON-NLS-1$
        beanTableSCD.setBeanClassName("com.calderex.rcms.domain.dto.ServiceTemplateDTO"); //$NON-NLS-1$
        beanTableCDM.setProvider(new BeanProvider() {
            public Collection provideData() throws BeanTableException {
                return cdmData;
            }
        });
        beanTablePrinter.setProvider(new BeanProvider() {
            public Collection provideData() throws BeanTableException {
                return printerData;
            }
        });
        beanTableMSR.setProvider(new BeanProvider() {
            public Collection provideData() throws BeanTableException {
                return msrData;
            }
        });
        beanTableSCD.setProvider(new BeanProvider() {
            public Collection provideData() throws BeanTableException {
                return scdData;
            }
        });
        // removeBean deletes the template from the list and on the server. Failures are reported
        // to the handler rather than thrown, so the table carries on with its delete.
        cdmBeanResolver = new BeanResolver() {
            public void removeBean(Object bean) throws BeanTableException {
                try {
                    cdmData.remove(bean);
                    factory.delete((ServiceTemplatePK)((ServiceTemplateDTO)bean).createPrimaryKey(), clientInfo);
                    infoPanelHandler.setInformation(res.getString("message_deleteResult")); //$NON-NLS-1$
                }
                catch(Exception e) {
                    infoPanelHandler.setError(e);
                }
            }
            // Replaces the bean at the table's current row, keeping list index and table row in
            // step.
            public void updateBean(Object oldBean, Object newBean) throws BeanTableException {
                try {
                    cdmData.set(beanTableCDM.getCurrentRow(), newBean);
                }
                catch(Exception e) {
                    infoPanelHandler.setError(e);
                }
            }
            // Appends to the list and tells the table about the new last index;
            // assignServiceTemplates and update() add rows this way.
            public void insertBean(Object bean) throws BeanTableException {
                try {
                    cdmData.add(bean);
                    beanTableCDM.insert(cdmData.size()-1);
                }
                catch(Exception e) {
                    infoPanelHandler.setError(e);
                }
            }
        };
        beanTableCDM.setResolver(cdmBeanResolver);
        // Same pattern as the CDM resolver, over printerData and beanTablePrinter.
        printerBeanResolver = new BeanResolver() {
            public void removeBean(Object bean) throws BeanTableException {
                try {
                    printerData.remove(bean);
                    factory.delete((ServiceTemplatePK)((ServiceTemplateDTO)bean).createPrimaryKey(), clientInfo);
                    infoPanelHandler.setInformation(res.getString("message_deleteResult")); //$NON-NLS-1$
                }
                catch(Exception e) {
                    infoPanelHandler.setError(e);
                }
            }
            public void updateBean(Object oldBean, Object newBean) throws BeanTableException {
                try {
                    printerData.set(beanTablePrinter.getCurrentRow(), newBean);
                }
                catch(Exception e) {
                    infoPanelHandler.setError(e);
                }
            }
            public void insertBean(Object bean) throws BeanTableException {
                try {
                    printerData.add(bean);
                    beanTablePrinter.insert(printerData.size()-1);
                }
                catch(Exception e) {
                    infoPanelHandler.setError(e);
                }
            }
        };
        beanTablePrinter.setResolver(printerBeanResolver);
        // Same pattern as the CDM resolver, over msrData and beanTableMSR.
        msrBeanResolver = new BeanResolver() {
            public void removeBean(Object bean) throws BeanTableException {
                try {
                    msrData.remove(bean);
                    factory.delete((ServiceTemplatePK)((ServiceTemplateDTO)bean).createPrimaryKey(), clientInfo);
                    infoPanelHandler.setInformation(res.getString("message_deleteResult")); //$NON-NLS-1$
                }
                catch(Exception e) {
                    infoPanelHandler.setError(e);
                }
            }
            public void updateBean(Object oldBean, Object newBean) throws BeanTableException {
                try {
                    msrData.set(beanTableMSR.getCurrentRow(), newBean);
                }
                catch(Exception e) {
                    infoPanelHandler.setError(e);
                }
            }
            public void insertBean(Object bean) throws BeanTableException {
                try {
                    msrData.add(bean);
                    beanTableMSR.insert(msrData.size()-1);
                }
                catch(Exception e) {
                    infoPanelHandler.setError(e);
                }
            }
        };
        beanTableMSR.setResolver(msrBeanResolver);
        // Same pattern as the CDM resolver, over scdData and beanTableSCD.
        scdBeanResolver = new BeanResolver() {
            public void removeBean(Object bean) throws BeanTableException {
                try {
                    scdData.remove(bean);
                    factory.delete((ServiceTemplatePK)((ServiceTemplateDTO)bean).createPrimaryKey(), clientInfo);
                    infoPanelHandler.setInformation(res.getString("message_deleteResult")); //$NON-NLS-1$
                }
                catch(Exception e) {
                    infoPanelHandler.setError(e);
                }
            }
            public void updateBean(Object oldBean, Object newBean) throws BeanTableException {
                try {
                    scdData.set(beanTableSCD.getCurrentRow(), newBean);
                }
                catch(Exception e) {
                    infoPanelHandler.setError(e);
                }
            }
            public void insertBean(Object bean) throws BeanTableException {
                try {
                    scdData.add(bean);
                    beanTableSCD.insert(scdData.size()-1);
                }
                catch(Exception e) {
                    infoPanelHandler.setError(e);
                }
            }
        };
        beanTableSCD.setResolver(scdBeanResolver);
        // Shared by the four template tables; it labels a row by position, not by sequenceNr. Row
        // 0 shows the configuration text followed by "#1", row 2 the same text followed by "#3".
        CalcColumnHandler sequenceCalcHandler = (CalcColumnHandler)new CalcColumnHandler() {
            public void setValue(BeanTable bt, String propertyName, Object value) throws BeanTableException {
            }
            public Object calcValue(BeanTable bt, String propertyName, int row) throws BeanTableException {
                return new StringBuffer(res.getString("ServiceTemplate.configuration"))  //$NON-NLS-1$
                       .append("#").append(row + 1).toString();  //$NON-NLS-1$
            }
        };
        beanTableCDM.setCalculatedColumns(new Column[] {
            new Column(String.class, "col1", -1, -1, false, false)}); //$NON-NLS-1$
        beanTableCDM.setCalcColumnHandler(sequenceCalcHandler);
        beanTablePrinter.setCalculatedColumns(new Column[] {
            new Column(String.class, "col1", -1, -1, false, false)}); //$NON-NLS-1$
        beanTablePrinter.setCalcColumnHandler(sequenceCalcHandler);
        beanTableMSR.setCalculatedColumns(new Column[] {
            new Column(String.class, "col1", -1, -1, false, false)}); //$NON-NLS-1$
        beanTableMSR.setCalcColumnHandler(sequenceCalcHandler);
        beanTableSCD.setCalculatedColumns(new Column[] {
            new Column(String.class, "col1", -1, -1, false, false)}); //$NON-NLS-1$
        beanTableSCD.setCalcColumnHandler(sequenceCalcHandler);
        // Each template table shows only the calculated col1.
        tableViewTemplatesCDM.setBeanTable(beanTableCDM);
        tableViewTemplatesPrinter.setBeanTable(beanTablePrinter);
        tableViewTemplatesMSR.setBeanTable(beanTableMSR);
        tableViewTemplatesSCD.setBeanTable(beanTableSCD);
        tableViewTemplatesCDM.setColumnNames(new String[] {"col1"});  //$NON-NLS-1$
        tableViewTemplatesCDM.setColumnWidths(columnWidthsTemplates);
        tableViewTemplatesCDM.setCaptions(new String[] {res.getString("ServiceTemplate.table.header")});  //$NON-NLS-1$
        tableViewTemplatesPrinter.setColumnNames(new String[] {"col1"});  //$NON-NLS-1$
        tableViewTemplatesPrinter.setColumnWidths(columnWidthsTemplates);
        tableViewTemplatesPrinter.setCaptions(new String[] {res.getString("ServiceTemplate.table.header")});  //$NON-NLS-1$
        tableViewTemplatesMSR.setColumnNames(new String[] {"col1"});  //$NON-NLS-1$
        tableViewTemplatesMSR.setColumnWidths(columnWidthsTemplates);
        tableViewTemplatesMSR.setCaptions(new String[] {res.getString("ServiceTemplate.table.header")});  //$NON-NLS-1$
        tableViewTemplatesSCD.setColumnNames(new String[] {"col1"});  //$NON-NLS-1$
        tableViewTemplatesSCD.setColumnWidths(columnWidthsTemplates);
        tableViewTemplatesSCD.setCaptions(new String[] {res.getString("ServiceTemplate.table.header")});  //$NON-NLS-1$
        tableViewTemplatesCDM.addMouseListener(new TerminalPanelCdmTemplateDoubleClick(this));
        tableViewTemplatesPrinter.addMouseListener(new TerminalPanelPrinterTemplateDoubleClick(this));
        tableViewTemplatesMSR.addMouseListener(new TerminalPanelMsrTemplateDoubleClick(this));
        tableViewTemplatesSCD.addMouseListener(new TerminalPanelScdTemplateDoubleClick(this));
        // The tables are opened empty so that updateButtonState can test isOpen before any
        // terminal is chosen.
        beanTableCDM.open();
        beanTablePrinter.open();
        beanTableMSR.open();
        beanTableSCD.open();
        // Terminal list on the left at 150 pixels, device template groups on the right.
        splitPaneTemplates.setDividerLocation(150);
        splitPaneTemplates.setBorder(null);
        splitPaneTemplates.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        splitPaneTemplates.setPreferredSize(new Dimension(0, 0));
        lblHeaderTemplates.setText(res.getString("ServiceTemplate.lblHeader")); //$NON-NLS-1$
        lblCDM.setText(res.getString("ServiceTemplate.SERVICE_TYPE_CDM")); //$NON-NLS-1$
        lblCDM.setIcon(icoCDM);
        cmdCDMNew.setIcon(icoNew);
        cmdCDMNew.setDisabledIcon(icoNewDisabled);
        cmdCDMNew.setRolloverIcon(icoNewRollover);
        cmdCDMNew.addActionListener(this);
        cmdCDMNew.setToolTipText(res.getString("cmdNewCDM_toolTipText")); //$NON-NLS-1$
        // The four New buttons start disabled until assignServiceTemplates enables them for a
        // chosen terminal; Edit and Delete keep the default enabled state until then.
        cmdCDMNew.setEnabled(false);
        cmdCDMEdit.setIcon(icoEdit);
        cmdCDMEdit.setDisabledIcon(icoEditDisabled);
        cmdCDMEdit.setRolloverIcon(icoEditRollover);
        cmdCDMEdit.addActionListener(this);
        cmdCDMEdit.setToolTipText(res.getString("cmdEditCDM_toolTipText")); //$NON-NLS-1$
        cmdCDMDelete.setIcon(icoDelete);
        cmdCDMDelete.setDisabledIcon(icoDeleteDisabled);
        cmdCDMDelete.setRolloverIcon(icoDeleteRollover);
        cmdCDMDelete.addActionListener(this);
        cmdCDMDelete.setToolTipText(res.getString("cmdDeleteCDM_toolTipText")); //$NON-NLS-1$
        lblPrinter.setText(res.getString("ServiceTemplate.SERVICE_TYPE_PRINTER")); //$NON-NLS-1$
        lblPrinter.setIcon(icoPrinter);
        cmdPrinterNew.setIcon(icoNew);
        cmdPrinterNew.setDisabledIcon(icoNewDisabled);
        cmdPrinterNew.setRolloverIcon(icoNewRollover);
        cmdPrinterNew.addActionListener(this);
        cmdPrinterNew.setToolTipText(res.getString("cmdNewPrinter_toolTipText")); //$NON-NLS-1$
        cmdPrinterNew.setEnabled(false);
        cmdPrinterEdit.setIcon(icoEdit);
        cmdPrinterEdit.setDisabledIcon(icoEditDisabled);
        cmdPrinterEdit.setRolloverIcon(icoEditRollover);
        cmdPrinterEdit.addActionListener(this);
        cmdPrinterEdit.setToolTipText(res.getString("cmdEditPrinter_toolTipText")); //$NON-NLS-1$
        cmdPrinterDelete.setIcon(icoDelete);
        cmdPrinterDelete.setDisabledIcon(icoDeleteDisabled);
        cmdPrinterDelete.setRolloverIcon(icoDeleteRollover);
        cmdPrinterDelete.addActionListener(this);
        cmdPrinterDelete.setToolTipText(res.getString("cmdDeletePrinter_toolTipText")); //$NON-NLS-1$
        lblMSR.setText(res.getString("ServiceTemplate.SERVICE_TYPE_MSR")); //$NON-NLS-1$
        lblMSR.setIcon(icoMSR);
        cmdMSRNew.setIcon(icoNew);
        cmdMSRNew.setDisabledIcon(icoNewDisabled);
        cmdMSRNew.setRolloverIcon(icoNewRollover);
        cmdMSRNew.addActionListener(this);
        cmdMSRNew.setToolTipText(res.getString("cmdNewMSR_toolTipText")); //$NON-NLS-1$
        cmdMSRNew.setEnabled(false);
        cmdMSREdit.setIcon(icoEdit);
        cmdMSREdit.setDisabledIcon(icoEditDisabled);
        cmdMSREdit.setRolloverIcon(icoEditRollover);
        cmdMSREdit.addActionListener(this);
        cmdMSREdit.setToolTipText(res.getString("cmdEditMSR_toolTipText")); //$NON-NLS-1$
        cmdMSRDelete.setIcon(icoDelete);
        cmdMSRDelete.setDisabledIcon(icoDeleteDisabled);
        cmdMSRDelete.setRolloverIcon(icoDeleteRollover);
        cmdMSRDelete.addActionListener(this);
        cmdMSRDelete.setToolTipText(res.getString("cmdDeleteMSR_toolTipText")); //$NON-NLS-1$
        lblSCD.setText(res.getString("ServiceTemplate.SERVICE_TYPE_SCD")); //$NON-NLS-1$
        lblSCD.setIcon(icoSCD);
        cmdSCDNew.setIcon(icoNew);
        cmdSCDNew.setDisabledIcon(icoNewDisabled);
        cmdSCDNew.setRolloverIcon(icoNewRollover);
        cmdSCDNew.addActionListener(this);
        cmdSCDNew.setToolTipText(res.getString("cmdNewSCD_toolTipText")); //$NON-NLS-1$
        cmdSCDNew.setEnabled(false);
        cmdSCDEdit.setIcon(icoEdit);
        cmdSCDEdit.setDisabledIcon(icoEditDisabled);
        cmdSCDEdit.setRolloverIcon(icoEditRollover);
        cmdSCDEdit.addActionListener(this);
        cmdSCDEdit.setToolTipText(res.getString("cmdEditSCD_toolTipText")); //$NON-NLS-1$
        cmdSCDDelete.setIcon(icoDelete);
        cmdSCDDelete.setDisabledIcon(icoDeleteDisabled);
        cmdSCDDelete.setRolloverIcon(icoDeleteRollover);
        cmdSCDDelete.addActionListener(this);
        cmdSCDDelete.setToolTipText(res.getString("cmdDeleteSCD_toolTipText")); //$NON-NLS-1$
        // All four button strips share the single FlowLayout instance fl.
        pnlCDMButtons.setLayout(fl);
        pnlCDMButtons.add(cmdCDMNew);
        pnlCDMButtons.add(cmdCDMEdit);
        pnlCDMButtons.add(cmdCDMDelete);
        pnlPrinterButtons.setLayout(fl);
        pnlPrinterButtons.add(cmdPrinterNew);
        pnlPrinterButtons.add(cmdPrinterEdit);
        pnlPrinterButtons.add(cmdPrinterDelete);
        pnlMSRButtons.setLayout(fl);
        pnlMSRButtons.add(cmdMSRNew);
        pnlMSRButtons.add(cmdMSREdit);
        pnlMSRButtons.add(cmdMSRDelete);
        pnlSCDButtons.setLayout(fl);
        pnlSCDButtons.add(cmdSCDNew);
        pnlSCDButtons.add(cmdSCDEdit);
        pnlSCDButtons.add(cmdSCDDelete);
        templatesPanel.add(splitPaneTemplates, BorderLayout.CENTER);
        splitPaneTemplates.setLeftComponent(jsTemplates);
        // Each device group has a label in column 0 and its button strip in columns 2 and 3 on one
        // row, with a three-row table below; the groups start at rows 1, 5, 10 and 15.
        dataPanelTemplates.add(lblHeaderTemplates,
                               new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                      GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        dataPanelTemplates.add(lblCDM,
                               new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST,
                                                      GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        dataPanelTemplates.add(jsTemplatesCDM,
                               new GridBagConstraints(0, 2, 4, 3, 4.0, 3.0, GridBagConstraints.CENTER,
                                                      GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        dataPanelTemplates.add(pnlCDMButtons,
                               new GridBagConstraints(2, 1, 2, 1, 2.0, 1.0, GridBagConstraints.SOUTHEAST,
                                                      GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        dataPanelTemplates.add(lblPrinter,
                               new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST,
                                                      GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        dataPanelTemplates.add(pnlPrinterButtons,
                               new GridBagConstraints(2, 5, 2, 1, 2.0, 1.0, GridBagConstraints.SOUTHEAST,
                                                      GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        dataPanelTemplates.add(jsTemplatesPrinter,
                               new GridBagConstraints(0, 6, 4, 3,  4.0, 3.0, GridBagConstraints.CENTER,
                                                      GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        dataPanelTemplates.add(pnlMSRButtons,
                               new GridBagConstraints(2, 10, 2, 1, 2.0, 1.0, GridBagConstraints.SOUTHEAST,
                                                      GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        dataPanelTemplates.add(jsTemplatesMSR,
                               new GridBagConstraints(0, 11, 4, 3, 4.0, 3.0, GridBagConstraints.CENTER,
                                                      GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        dataPanelTemplates.add(lblMSR,
                               new GridBagConstraints(0, 10, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST,
                                                      GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        dataPanelTemplates.add(pnlSCDButtons,
                               new GridBagConstraints(2, 15, 2, 1, 2.0, 1.0, GridBagConstraints.SOUTHEAST,
                                                      GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        dataPanelTemplates.add(jsTemplatesSCD,
                               new GridBagConstraints(0, 16, 4, 3, 4.0, 3.0, GridBagConstraints.CENTER,
                                                      GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        dataPanelTemplates.add(lblSCD,
                               new GridBagConstraints(0, 15, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST,
                                                      GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        splitPaneTemplates.setRightComponent(dataPanelTemplates);
        // The left-hand list of the template tab is bound to dtoTable, so it shows the same
        // terminals as the detail tab and moves the same current row.
        tableViewTemplates.setBeanTable(dtoTable);
        // Client info is built from the admin client's user and terminal when the panel is
        // constructed.
        AdminCentral adminCentral = AdminCentral.getAdminCentral();
        this.clientInfo = new ClientInfo(adminCentral.getUser(), adminCentral.getTerminal());
        SortDescriptor sdTemplates = new SortDescriptor(new String[] {"name"}, false);  //$NON-NLS-1$
        dtoTableTemplates.setSortDescriptor(sdTemplates);
        tableViewTemplates.addPropertyChangeListener("transferFocus", this); //$NON-NLS-1$
        tableViewTemplates.setColumnNames(new String[] {"name"});  //$NON-NLS-1$
        tableViewTemplates.setCaptions(new String[] {res.getString("Terminal.name.header")});  //$NON-NLS-1$
        tableViewTemplates.setFormatPatterns(new String[]{""});  //$NON-NLS-1$
        tableViewTemplates.setColumnWidths(columnWidthsTemplates);
        tabPane.add(templatesPanel, res.getString("Terminal.tabServiceTemplate"));  //$NON-NLS-1$
        // The panel itself holds the two cards; the first one added is shown first.
        this.setLayout(cardLayout);
        this.add(terminalConfigPanel, "terminalConfigPanel");  //$NON-NLS-1$
        this.add(builderPanel, "builderPanel");  //$NON-NLS-1$
        dataPanelBuilderAttributes.setBorder(BorderFactory.createEtchedBorder());
        // The builder table lists Entry objects from beanTableData through a single calculated
        // column.
        beanTableBuilder.setBeanClassName("net.jini.core.entry.Entry"); //$NON-NLS-1$
        CalcColumnHandler ccHandlerEntry = new CalcColumnHandler() {
            public void setValue(BeanTable bt, String columnName, Object value) throws BeanTableException {
            }
            // Reads beanTableData by row index, so table rows must mirror the list order. Known
            // entry types show their resource text; any other entry shows its toString().
            public Object calcValue(BeanTable bt, String columnName, int row) throws BeanTableException {
                Entry entry = (Entry)beanTableData.get(row);
                if (entry instanceof Address) {
                    return res.getString("net.jini.lookup.entry.Address"); //$NON-NLS-1$
                }
                else if (entry instanceof Comment) {
                    return res.getString("net.jini.lookup.entry.Comment"); //$NON-NLS-1$
                }
                else if (entry instanceof Location) {
                    return res.getString("net.jini.lookup.entry.Location"); //$NON-NLS-1$
                }
                else if (entry instanceof Name) {
                    return res.getString("net.jini.lookup.entry.Name"); //$NON-NLS-1$
                }
                else if (entry instanceof ServiceInfo) {
                    return res.getString("net.jini.lookup.entry.ServiceInfo"); //$NON-NLS-1$
                }
                else if (entry instanceof com.calderex.jini.device.lookup.DeviceStatus) {
                    return res.getString("com.calderex.jini.device.lookup.DeviceStatus"); //$NON-NLS-1$
                }
                else if (entry instanceof com.calderex.jini.device.lookup.HostInfo) {
                    return res.getString("com.calderex.jini.device.lookup.HostInfo"); //$NON-NLS-1$
                }
                else if (entry instanceof com.calderex.jini.device.lookup.On) {
                    return res.getString("com.calderex.jini.device.lookup.On"); //$NON-NLS-1$
                }
                else if (entry instanceof com.calderex.jini.device.lookup.PortInfo) {
                    return res.getString("com.calderex.jini.device.lookup.PortInfo"); //$NON-NLS-1$
                }
                else if (entry instanceof com.calderex.jini.device.cdm.lookup.Ready) {
                    return res.getString("com.calderex.jini.device.cdm.lookup.Ready"); //$NON-NLS-1$
                }
                else {
                    return entry.toString();
                }
            }
        };
        beanTableBuilder.setCalculatedColumns(new Column[] {
            new Column(String.class, "col1", -1, -1, false, false)}); //$NON-NLS-1$
        beanTableBuilder.setCalcColumnHandler(ccHandlerEntry);
        // The provider hands the table the live list, so insertAttribute and deleteAttribute
        // reopen the table after changing it.
        beanTableBuilder.setProvider(new BeanProvider() {
            public Collection provideData() throws BeanTableException {
                return beanTableData;
            }
        });
        // On each move, the edits of the entry that was shown are first written back through
        // updateAttribute, because beanTableComponents and fields still refer to it. Only then is
        // the edit area cleared and rebuilt for the new row; reversing the order would lose the
        // edits.
        beanTableBuilder.addNavigationListener(new NavigationListener() {
            public void navigated(NavigationEvent e) {
                try {
                    updateAttribute();
                    dataPanelBuilderAttributes.removeAll();
                    if(beanTableBuilder.getSize() > 0) {
                        cmdRemoveAttribute.setEnabled(true);
                        // The EntryDialog constructor does all the work, filling
                        // dataPanelBuilderAttributes and the shared fields, so the object itself
                        // is not kept.
                        new EntryDialog((Entry)beanTableData.get(beanTableBuilder.getCurrentRow()));
                    }
                    else {
                        cmdRemoveAttribute.setEnabled(false);
                    }
                    dataPanelBuilderAttributes.revalidate();
                    dataPanelBuilderAttributes.repaint();
                }
                catch(Exception ex) {
                    infoPanelHandler.setError(ex);
                }
            }
        });
        // After a delete, navigation is fired so the edit area follows the new current row.
        beanTableBuilder.addDataChangeListener(new DataChangeListener() {
            public void dataChanged(DataChangeEvent e) {
                if(e.getId() == DataChangeEvent.DELETED) {
                    beanTableBuilder.fireNavigationEvent();
                }
            }
        });
        tableViewBuilder.setBeanTable(beanTableBuilder);
        tableViewBuilder.setColumnNames(new String[] {"col1"});  //$NON-NLS-1$
        tableViewBuilder.setColumnWidths(new int[] {0});
        tableViewBuilder.setCaptions(new String[] {res.getString("ServiceTemplateBuilder.table.header")});  //$NON-NLS-1$
        // Only Exit starts enabled on the builder toolbar. setTemplateChanged toggles OK and Undo
        // later, and actionPerformed handles Exit by showing the terminal card.
        adminToolbarBuilder.setInfoPanelHandler(infoPanelHandler);
        adminToolbarBuilder.setForm(this);
        adminToolbarBuilder.setDeleteEnabled(false);
        adminToolbarBuilder.setNewEnabled(false);
        adminToolbarBuilder.setFirstEnabled(false);
        adminToolbarBuilder.setPreviousEnabled(false);
        adminToolbarBuilder.setNextEnabled(false);
        adminToolbarBuilder.setLastEnabled(false);
        adminToolbarBuilder.setRefreshEnabled(false);
        adminToolbarBuilder.setPrintEnabled(false);
        adminToolbarBuilder.setJournalEnabled(false);
        adminToolbarBuilder.setUndoEnabled(false);
        adminToolbarBuilder.setOKEnabled(false);
        adminToolbarBuilder.setExitEnabled(true);
        adminToolbarBuilder.setActionExitCustomManaged(true);
        adminToolbarBuilder.addActionListener(this);
        lblAttributeSelection.setText(res.getString("ServiceTemplateBuilder.lblAttributeSelection")); //$NON-NLS-1$
        lblAttribute.setText(res.getString("ServiceTemplateBuilder.lblAttributesAssigned")); //$NON-NLS-1$
        lblAttributeEdit.setText(res.getString("ServiceTemplateBuilder.lblAttributeEdit")); //$NON-NLS-1$
        builderPanel.add(adminToolbarBuilder, BorderLayout.NORTH);
        builderPanel.add(dataPanelBuilder, BorderLayout.CENTER);
        dataPanelBuilder.add(lblHeaderBuilder,
                             new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                             GridBagConstraints.WEST, GridBagConstraints.NONE,
                             new Insets(5, 5, 5, 5), 0, 0));
        dataPanelBuilder.add(lblTerminalBuilder,
                             new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                             GridBagConstraints.WEST, GridBagConstraints.NONE,
                             new Insets(5, 5, 5, 5), 0, 0));
        dataPanelBuilder.add(lblAttributeSelection,
                             new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                             GridBagConstraints.WEST, GridBagConstraints.NONE,
                             new Insets(5, 5, 5, 5), 0, 0));
        dataPanelBuilder.add(cmbAttributeSelection,
                             new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
                             GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                             new Insets(5, 5, 5, 5), 0, 0));
        dataPanelBuilder.add(lblAttribute,
                             new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0,
                             GridBagConstraints.WEST, GridBagConstraints.NONE,
                             new Insets(5, 5, 5, 5), 0, 0));
        dataPanelBuilder.add(jsBuilder,
                             new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0,
                             GridBagConstraints.WEST, GridBagConstraints.BOTH,
                             new Insets(5, 5, 5, 5), 0, 0));
        dataPanelBuilder.add(lblAttributeEdit,
                             new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                             GridBagConstraints.WEST, GridBagConstraints.NONE,
                             new Insets(5, 5, 5, 5), 0, 0));
        dataPanelBuilder.add(jsAttributesEdit,
                             new GridBagConstraints(2, 2, 3, 5, 3.0, 1.0,
                             GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                             new Insets(5, 5, 5, 5), 0, 0));
        cmbAttributeSelection.setRenderer(new AttributeSelectionRenderer(this));
        // Add is enabled only while an attribute class is selected; removeAllItems in
        // updateSelectableAttributes also passes through here.
        cmbAttributeSelection.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (cmbAttributeSelection.getSelectedIndex() != -1) {
                    cmdAddAttribute.setEnabled(true);
                }
                else {
                    cmdAddAttribute.setEnabled(false);
                }
            }
        });
        cmbCDMPorts.setRenderer(new CDMPortsRenderer(this));
        // The builder's own info panel sits at the bottom of its card, when one was created.
        if (infoPanelBuilder != null) {
            builderPanel.add(infoPanelBuilder, BorderLayout.SOUTH);
        }
        if (dtoBuilder != null) {
            serviceType = dtoBuilder.getServiceType();
        }
        // Header text before the first template is opened; editServiceTemplate replaces it for
        // each template's type.
        lblHeaderBuilder.setText(res.getString("ServiceTemplate.SERVICE_TYPE_CDM")); //$NON-NLS-1$
        // The port row spans the full width under the attribute list; editServiceTemplate shows it
        // only for CDM templates.
        dataPanelBuilder.add(dataPanelBuilderCDMPorts,
                             new GridBagConstraints(0, 7, 6, 1, 1.0, 0.0,
                             GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                             new Insets(5, 5, 5, 5), 0, 0));
        dataPanelBuilderCDMPorts.add(lblCDMPorts,
                                     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST, GridBagConstraints.NONE,
                                     new Insets(5, 5, 5, 5), 0, 0));
        dataPanelBuilderCDMPorts.add(cmbCDMPorts,
                                     new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                     GridBagConstraints.WEST, GridBagConstraints.NONE,
                                     new Insets(5, 5, 5, 5), 0, 0));
        dataPanelBuilder.add(cmdAddAttribute,
                             new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                             GridBagConstraints.WEST, GridBagConstraints.NONE,
                             new Insets(5, 5, 5, 5), 0, 0));
        dataPanelBuilder.add(cmdRemoveAttribute,
                             new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                             GridBagConstraints.WEST, GridBagConstraints.NONE,
                             new Insets(5, 5, 5, 5), 0, 0));
        lblCDMPorts.setText(res.getString("ServiceTemplateBuilder.lblCDMPort")); //$NON-NLS-1$
        // The port choices are fixed, so the combo is filled once here.
        addCDMPorts();
    }

    /**
     * The wrapped exception is unpacked; an OpenTerminalException gets a fixed resource message
     * instead of its own text.
     */
    private void dtoTable_error(ErrorEvent e) {
        if (e.getException().getException() instanceof OpenTerminalException) {
            infoPanelHandler.setError(res.getString("Exception.Terminal.removeOpenTerminal")); //$NON-NLS-1$
        }
        else {
            infoPanelHandler.setError(e.getException());
        }
    }

    /**
     * Rebuilds the organisation unit choices from the server. The combo is unbound from dtoTable
     * while it is cleared and refilled, then its selection is cleared and it is bound again.
     */
    private void setOrganisationUnitPKComboBoxItems() throws Exception {
        cmbOrganisationUnitPK.setBeanTable(null);
        cmbOrganisationUnitPK.removeAllItems();
        organisationUnitPKMap.clear();
        OrganisationUnitDTO[] dto = organisationUnitFactory.findAll();
        // Sorted by getName1() with String.compareTo, which is case-sensitive: "Zurich" sorts
        // before "alpha".
        Arrays.sort(dto, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((OrganisationUnitDTO)o1).getName1().compareTo(((OrganisationUnitDTO)o2).getName1());
            }
        });
        OrganisationUnitPK pk;
        for (int i = 0; i < dto.length; i++) {
            // Each unit's primary key is both the combo item and the map key the renderer and
            // calculated column use.
            pk = (OrganisationUnitPK) dto[i].createPrimaryKey();
            organisationUnitPKMap.put(pk, dto[i]);
            cmbOrganisationUnitPK.addItem(pk);
        }
        cmbOrganisationUnitPK.setSelectedItem(null);
        cmbOrganisationUnitPK.setBeanTable(dtoTable);
    }

    /**
     * Uses the current row's organisation unit, or the filter's unit when the table has no rows.
     */
    private void setSkontroPKComboBoxItems() throws Exception {
        if (dtoTable.getSize() > 0) {
            setSkontroPKComboBoxItems((OrganisationUnitPK)dtoTable.getValue("organisationUnit", dtoTable.getCurrentRow())); //$NON-NLS-1$
        }
        else {
            setSkontroPKComboBoxItems(organisationUnitPK);
        }
    }

    /**
     * The map receives every skontro so any stored PK can be rendered. The combo lists only
     * skontros of the given unit that are no terminal's default, plus the current row's own
     * default. Example: unit X has skontros A, B and C; the current row's default is A and another
     * row's is B, so the combo shows A and C.
     */
    private void setSkontroPKComboBoxItems(OrganisationUnitPK organisationUnitPK) throws Exception {
        cmbDefaultSkontroPK.setBeanTable(null);
        cmbDefaultSkontroPK.removeAllItems();
        defaultSkontroPKMap.clear();
        SkontroPK defaultSkontroPK = null;
        OrganisationUnitPK pk;
        boolean selectedItemNull = true;
        // The current row's default is the one skontro kept even though a row uses it.
        if (dtoTable.getSize() != 0) {
            defaultSkontroPK = (SkontroPK)dtoTable.getValue("defaultSkontro", dtoTable.getCurrentRow()); //$NON-NLS-1$
        }
        else {
            defaultSkontroPK = null;
        }
        SkontroPK pk2;
        for (int i = 0; i < skontroConfigDTO.length; i++) {
            pk2 = (SkontroPK)skontroConfigDTO[i].createPrimaryKey();
            pk = skontroConfigDTO[i].getOrganisationUnit();
            defaultSkontroPKMap.put(pk2, skontroConfigDTO[i]);
            // Skontros without an organisation unit never appear in the combo.
            if (pk != null && pk.equals(organisationUnitPK)) {
                if (defaultSkontroPK == null) {
                    if (isSkontroAvailable(pk2)) {
                        cmbDefaultSkontroPK.addItem(pk2);
                    }
                }
                else {
                    if (isSkontroAvailable(pk2)) {
                        cmbDefaultSkontroPK.addItem(pk2);
                    }
                    else if (pk2.equals(defaultSkontroPK)) {
                        cmbDefaultSkontroPK.addItem(pk2);
                        selectedItemNull = false;
                    }
                }
            }
        }
        // The selection is cleared before the combo is bound to dtoTable again.
        cmbDefaultSkontroPK.setSelectedItem(null);
        cmbDefaultSkontroPK.setBeanTable(dtoTable);
        if (selectedItemNull) {
            cmbDefaultSkontroPK.setSelectedItem(null);
        }
    }

    private void setExchangeSkontroPKComboBoxItems() throws Exception {
        if (dtoTable.getSize() > 0) {
            setExchangeSkontroPKComboBoxItems((OrganisationUnitPK)dtoTable.getValue("organisationUnit", dtoTable.getCurrentRow())); //$NON-NLS-1$
        }
        else {
            setExchangeSkontroPKComboBoxItems(organisationUnitPK);
        }
    }

    /**
     * Unlike the default skontro list, exchange skontros are not checked for use by other
     * terminals: each one of the given unit is listed, and the map again holds all of them.
     */
    private void setExchangeSkontroPKComboBoxItems(OrganisationUnitPK organisationUnitPK) throws Exception {
        cmbExchangeSkontroPK.setBeanTable(null);
        cmbExchangeSkontroPK.removeAllItems();
        exchangeSkontroPKMap.clear();
        ExchangeSkontroPK exchangeSkontroPK = null;
        OrganisationUnitPK pk;
        if (dtoTable.getSize() != 0) {
            exchangeSkontroPK = (ExchangeSkontroPK)dtoTable.getValue("exchangeSkontro", dtoTable.getCurrentRow()); //$NON-NLS-1$
        }
        else {
            exchangeSkontroPK = null;
        }
        boolean selectedItemNull = (exchangeSkontroPK != null);
        ExchangeSkontroPK pk2;
        for (int i = 0; i < exchangeSkontroConfigDTO.length; i++) {
            pk2 = (ExchangeSkontroPK)exchangeSkontroConfigDTO[i].createPrimaryKey();
            pk = exchangeSkontroConfigDTO[i].getOrganisationUnit();
            exchangeSkontroPKMap.put(pk2, exchangeSkontroConfigDTO[i]);
            if (pk != null && pk.equals(organisationUnitPK)) {
                cmbExchangeSkontroPK.addItem(pk2);
                if (pk2.equals(exchangeSkontroPK)) {
                    selectedItemNull = false;
                }
            }
        }
        cmbExchangeSkontroPK.setSelectedItem(null);
        cmbExchangeSkontroPK.setBeanTable(dtoTable);
        if (selectedItemNull) {
            cmbExchangeSkontroPK.setSelectedItem(null);
        }
    }

    /**
     * True when no terminal row loaded in dtoTable has this skontro as its default; only rows from
     * the current finder are scanned. A table error is reported and counts as unavailable.
     */
    private boolean isSkontroAvailable(SkontroPK pk) {
        try {
            for (int i = 0; i < dtoTable.getSize(); i++) {
                if (pk.equals(dtoTable.getValue("defaultSkontro", i))) { //$NON-NLS-1$
                    return false;
                }
            }
        }
        catch(BeanTableException e) {
            infoPanelHandler.setError(e.getException());
            return false;
        }
        return true;
    }

    /**
     * Closes the terminal table and releases the template factory session object; errors go to the
     * handler.
     */
    public void close() {
        dtoTable.close();
        try {
            SessionObjectFactory.removeSessionObject(factory);
        }
        catch(Exception e) {
            infoPanelHandler.setError(e);
        }
    }

    public void afterOpen() {
        tableView.requestFocus();
    }

    /**
     * Creates the template and organisation unit factories first, since every later load uses
     * them. With a findAll finder parameter everything is loaded and the table opened; otherwise
     * only the lookups are loaded and dtoTable is left for find() to open.
     */
    public void open() {
        try {
            factory = (ServiceTemplateDTOFactoryBusiness)SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote.ServiceTemplateDTOFactoryHome"); //$NON-NLS-1$
            organisationUnitFactory = (OrganisationUnitDTOFactoryBusiness)SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote.OrganisationUnitDTOFactoryHome"); //$NON-NLS-1$
            if (getParameters() != null && getParameters().getValue("finderName").equals("findAll")) { //$NON-NLS-1$  //$NON-NLS-2$
                refresh();
            }
            else {
                try {
                    setOrganisationUnitPKComboBoxItems();
                    refreshSkontros();
                    refreshExchangeSkontros();
                }
                catch(Exception e) {
                    infoPanelHandler.setError(e);
                }
            }
        }
        catch(Exception e) {
            infoPanelHandler.setError(e);
        }
    }

    /**
     * Order matters: the organisation unit map and the skontro arrays must be filled, and the
     * templates reloaded, before the final navigation event, whose listener reads all of them.
     */
    public void refresh() {
        try {
            dtoTable.close();
            dtoTable.open();
            setOrganisationUnitPKComboBoxItems();
            refreshSkontros();
            refreshExchangeSkontros();
            refreshServiceTemplates();
            dtoTable.fireNavigationEvent();
        }
        catch(BeanTableException ex) {
            infoPanelHandler.setError(ex.getException());
        }
        catch(SessionObjectFactoryException ex) {
            infoPanelHandler.setError(ex);
        }
        catch(FinderException ex) {
            infoPanelHandler.setError(ex);
        }
        catch(Exception ex) {
            infoPanelHandler.setError(ex);
        }
    }

    /**
     * A new session object is created on every call. The skontros are sorted by their Long id
     * ascending, which is the order the default skontro combo lists them.
     */
    public void refreshSkontros() throws Exception {
        skontroConfigFactory = (SkontroDTOFactoryBusiness)SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote.SkontroDTOFactoryHome"); //$NON-NLS-1$
        skontroConfigDTO = skontroConfigFactory.findAll();
        //sort SkontroDTO's by id
        Arrays.sort(skontroConfigDTO, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((SkontroDTO)o1).getId().compareTo(((SkontroDTO)o2).getId());
            }
        });
    }

    public void refreshExchangeSkontros() throws Exception {
        exchangeSkontroConfigFactory = (ExchangeSkontroDTOFactoryBusiness)SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote.ExchangeSkontroDTOFactoryHome"); //$NON-NLS-1$
        exchangeSkontroConfigDTO = exchangeSkontroConfigFactory.findAll();
        //sort ExchangeSkontroDTO's by id
        Arrays.sort(exchangeSkontroConfigDTO, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((ExchangeSkontroDTO)o1).getId().compareTo(((ExchangeSkontroDTO)o2).getId());
            }
        });
    }

    /**
     * Loads the templates of all terminals, sorted by sequenceNr ascending. Each per-type list
     * keeps that order, so its last element has the highest number, which the New buttons rely on.
     */
    private void refreshServiceTemplates() throws Exception {
        serviceTemplates.clear();
        //Create collection
        ServiceTemplateDTO[] dtAll = factory.findAll();
        //Sort collection
        Arrays.sort(dtAll, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((ServiceTemplateDTO)o1).getSequenceNr().compareTo(((ServiceTemplateDTO)o2).getSequenceNr());
            }
        });
        for(int i = 0;i < dtAll.length;i++) {
            serviceTemplates.add(dtAll[i]);
        }
    }

    /**
     * Reconfigures and reopens the terminal table for a named finder with its parameter types and
     * values.
     */
    protected void find(final String findMethodName, Class[] findParamTypes, Object[] findParams) {
        try {
            dtoTable.close();
            dtoTable.setFinderName(findMethodName);
            dtoTable.setFinderParamTypes(findParamTypes);
            dtoTable.setFinderParams(findParams);
            // Filtering by organisation unit fixes the unit combo to findParams[0], expected to be
            // a Long id, and disables Journal and Exit on the main toolbar. Any other finder
            // unlocks the combo and clears the filter unit.
            if (findMethodName.equals("findByOrganisationUnitId")) { //$NON-NLS-1$
                cmbOrganisationUnitPK.setEnabled(false);
                organisationUnitPK = new OrganisationUnitPK((Long)findParams[0]);
                cmbOrganisationUnitPK.setSelectedItem(organisationUnitPK);
                adminToolbar.setJournalEnabled(false);
                adminToolbar.setExitEnabled(false);
            }
            else {
                cmbOrganisationUnitPK.setEnabled(true);
                organisationUnitPK = null;
            }
            // Opening loads the rows; the navigation event then fills the combos or the template
            // tab for the first current row.
            dtoTable.open();
            dtoTable.fireNavigationEvent();
        }
        catch(BeanTableException e) {
            infoPanelHandler.setError(e.getException());
            return;
        }
        catch(Exception e) {
            infoPanelHandler.setError(e);
        }
    }

    /**
     * Previews the report from the table view's model, so it shows the rows and columns as
     * displayed.
     */
    public void print() {
        new AdminReportEngine("TerminalReport.xml", tableView.getModel(), infoPanelListener).preview();  //$NON-NLS-1$
    }

    /**
     * Convenience overload for the terminal captured in terminalConfigDTO.
     */
    private void assignServiceTemplates() throws BeanTableException {
        assignServiceTemplates(terminalConfigDTO);
    }

    /**
     * Rebuilds the four device lists from serviceTemplates for the terminal whose name equals
     * terminalConfigDTO's name. Pending edits are cancelled, each matching template is appended
     * through its type's resolver, then every table is reopened and its buttons updated. Templates
     * of any other type are skipped.
     */
    private void assignServiceTemplates(TerminalDTO dto) throws BeanTableException {
        cdmData.clear();
        printerData.clear();
        msrData.clear();
        scdData.clear();
        beanTableCDM.cancel();
        beanTablePrinter.cancel();
        beanTableMSR.cancel();
        beanTableSCD.cancel();
        ServiceTemplateDTO serviceTemplateDTO;
        Integer serviceType;
        for (int i = 0; i < serviceTemplates.size(); i++) {
            serviceTemplateDTO = (ServiceTemplateDTO)serviceTemplates.get(i);
            if(serviceTemplateDTO.getTerminalName().equals(terminalConfigDTO.getName())) {
                serviceType = serviceTemplateDTO.getServiceType();
                if (serviceType.equals(ServiceTemplateDTO.SERVICE_TYPE_CDM)) {
                    cdmBeanResolver.insertBean(serviceTemplateDTO);
                }
                else if (serviceType.equals(ServiceTemplateDTO.SERVICE_TYPE_PRINTER)) {
                    printerBeanResolver.insertBean(serviceTemplateDTO);
                }
                else if (serviceType.equals(ServiceTemplateDTO.SERVICE_TYPE_MSR)) {
                    msrBeanResolver.insertBean(serviceTemplateDTO);
                }
                else if (serviceType.equals(ServiceTemplateDTO.SERVICE_TYPE_SCD)) {
                    scdBeanResolver.insertBean(serviceTemplateDTO);
                }
            }
        }
        // Reopening makes each table read its freshly filled list from the provider.
        beanTableCDM.close();
        beanTableCDM.open();
        beanTablePrinter.close();
        beanTablePrinter.open();
        beanTableMSR.close();
        beanTableMSR.open();
        beanTableSCD.close();
        beanTableSCD.open();
        updateButtonState(beanTableCDM, cmdCDMNew, cmdCDMEdit, cmdCDMDelete);
        updateButtonState(beanTablePrinter, cmdPrinterNew, cmdPrinterEdit, cmdPrinterDelete);
        updateButtonState(beanTableMSR, cmdMSRNew, cmdMSREdit, cmdMSRDelete);
        updateButtonState(beanTableSCD, cmdSCDNew, cmdSCDEdit, cmdSCDDelete);
    }

    /**
     * Dispatches by event source: main toolbar, builder toolbar, then the Delete, Edit and New
     * buttons of the four device groups. Exceptions from any branch are reported, never thrown.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            if (e.getSource().equals(adminToolbar)) {
                // When the terminals are filtered by organisation unit, the skontro combos are
                // prepared for that unit before the new row is typed. Focus moves to the name
                // field later, after the toolbar has handled the event.
                if (e.getActionCommand().equals(CalderexAdminToolbar.ACTION_NEW)) {
                    if (organisationUnitPK != null) {
                        try {
                            setSkontroPKComboBoxItems(organisationUnitPK);
                            setExchangeSkontroPKComboBoxItems(organisationUnitPK);
                        }
                        catch(Exception ex) {
                            infoPanelHandler.setError(ex);
                        }
                    }
                    UiUtils.requestFocusLater(txtTerminalName);
                }
                else if (e.getActionCommand().equals(CalderexAdminToolbar.ACTION_OK)) {
                    // OK, Undo, Refresh and Delete end any pending change on the terminal card, so
                    // the container is told the form is unchanged.
                    fireAction("unchanged"); //$NON-NLS-1$
                }
                else if (e.getActionCommand().equals(CalderexAdminToolbar.ACTION_UNDO)) {
                    fireAction("unchanged"); //$NON-NLS-1$
                }
                else if (e.getActionCommand().equals(CalderexAdminToolbar.ACTION_REFRESH)) {
                    fireAction("unchanged"); //$NON-NLS-1$
                }
                else if (e.getActionCommand().equals(CalderexAdminToolbar.ACTION_DELETE)) {
                    fireAction("unchanged"); //$NON-NLS-1$
                }
            }
            else if (e.getSource().equals(adminToolbarBuilder)) {
                // Exit returns to the terminal card without saving the template.
                if (e.getActionCommand().equals(CalderexAdminToolbar.ACTION_EXIT)) {
                    cardLayout.show(this, "terminalConfigPanel"); //$NON-NLS-1$
                }
                else if (e.getActionCommand().equals(CalderexAdminToolbar.ACTION_OK)) {
                    // The shown entry's edits are written into it first, then update() serializes
                    // all entries and saves the template.
                    try {
                        updateAttribute();
                        this.update();
                        setTemplateChanged(false);
                    }
                    catch(Exception ex) {
                        infoPanelHandler.setError(ex);
                    }
                }
                else if (e.getActionCommand().equals(CalderexAdminToolbar.ACTION_UNDO)) {
                    try {
                        // Reopening the stored template reloads its saved attribute bytes and
                        // port, dropping the unsaved edits.
                        editServiceTemplate(oldServiceTemplateDTO);
                        setTemplateChanged(false);
                    }
                    catch(Exception ex) {
                        infoPanelHandler.setError(ex);
                    }
                }
            }
            else if (e.getSource().equals(cmdCDMDelete)) {
                // Deletes the current CDM template after confirmation. The template leaves
                // serviceTemplates first; delete() then reaches removeBean, which drops it from
                // cdmData and from the server.
                int result = CalderexOptionPane.showConfirmDialog(null,
                                                                res.getString("message_deleteConfirm"), //$NON-NLS-1$
                                                                "S1 Enterprise Teller Administration", //$NON-NLS-1$
                                                                JOptionPane.YES_NO_OPTION,
                                                                JOptionPane.QUESTION_MESSAGE);
                if (result == JOptionPane.OK_OPTION) {
                    // ArrayList.remove(Object) removes the first element equal to the current
                    // row's template.
                    serviceTemplates.remove(beanTableCDM.getRow());
                    this.beanTableCDM.delete();
                    updateButtonState(beanTableCDM, cmdCDMNew, cmdCDMEdit, cmdCDMDelete);
                }
            }
            else if (e.getSource().equals(cmdPrinterDelete)) {
                int result = CalderexOptionPane.showConfirmDialog(null,
                                                                res.getString("message_deleteConfirm"), //$NON-NLS-1$
                                                                "S1 Enterprise Teller Administration", //$NON-NLS-1$
                                                                JOptionPane.YES_NO_OPTION,
                                                                JOptionPane.QUESTION_MESSAGE);
                if (result == JOptionPane.OK_OPTION) {
                    serviceTemplates.remove(beanTablePrinter.getRow());
                    this.beanTablePrinter.delete();
                    updateButtonState(beanTablePrinter, cmdPrinterNew, cmdPrinterEdit, cmdPrinterDelete);
                }
            }
            else if (e.getSource().equals(cmdMSRDelete)) {
                int result = CalderexOptionPane.showConfirmDialog(null,
                                                                res.getString("message_deleteConfirm"), //$NON-NLS-1$
                                                                "S1 Enterprise Teller Administration", //$NON-NLS-1$
                                                                JOptionPane.YES_NO_OPTION,
                                                                JOptionPane.QUESTION_MESSAGE);
                if (result == JOptionPane.OK_OPTION) {
                    serviceTemplates.remove(beanTableMSR.getRow());
                    this.beanTableMSR.delete();
                    updateButtonState(beanTableMSR, cmdMSRNew, cmdMSREdit, cmdMSRDelete);
                }
            }
            else if (e.getSource().equals(cmdSCDDelete)) {
                int result = CalderexOptionPane.showConfirmDialog(null,
                                                                res.getString("message_deleteConfirm"), //$NON-NLS-1$
                                                                "S1 Enterprise Teller Administration", //$NON-NLS-1$
                                                                JOptionPane.YES_NO_OPTION,
                                                                JOptionPane.QUESTION_MESSAGE);
                if (result == JOptionPane.OK_OPTION) {
                    serviceTemplates.remove(beanTableSCD.getRow());
                    this.beanTableSCD.delete();
                    updateButtonState(beanTableSCD, cmdSCDNew, cmdSCDEdit, cmdSCDDelete);
                }
            }
            else if (e.getSource().equals(cmdCDMEdit)) {
                // Edits the current CDM template in the builder. startEdit keeps the table in
                // editing state until update() cancels it, and the insert flag is cleared so OK
                // updates rather than inserts.
                ServiceTemplateDTO dto = (ServiceTemplateDTO)cdmData.get(beanTableCDM.getCurrentRow());
                beanTableCDM.startEdit();
                insertServiceTemplateDTO = false;
                setTemplateChanged(false);
                editServiceTemplate(dto);
            }
            else if (e.getSource().equals(cmdPrinterEdit)) {
                ServiceTemplateDTO dto = (ServiceTemplateDTO)printerData.get(beanTablePrinter.getCurrentRow());
                beanTablePrinter.startEdit();
                insertServiceTemplateDTO = false;
                setTemplateChanged(false);
                editServiceTemplate(dto);
            }
            else if (e.getSource().equals(cmdMSREdit)) {
                ServiceTemplateDTO dto = (ServiceTemplateDTO)msrData.get(beanTableMSR.getCurrentRow());
                beanTableMSR.startEdit();
                insertServiceTemplateDTO = false;
                setTemplateChanged(false);
                editServiceTemplate(dto);
            }
            else if (e.getSource().equals(cmdSCDEdit)) {
                ServiceTemplateDTO dto = (ServiceTemplateDTO)scdData.get(beanTableSCD.getCurrentRow());
                beanTableSCD.startEdit();
                insertServiceTemplateDTO = false;
                setTemplateChanged(false);
                editServiceTemplate(dto);
            }
            else if (e.getSource().equals(cmdCDMNew)) {
                // Creates a CDM template for the captured terminal and opens it in the builder; it
                // reaches the server only when OK runs update().
                ServiceTemplateDTO dto = new ServiceTemplateDTO();
                int sequenceNr = 0;
                if(beanTableCDM.getSize() > 0) {
                    // The new number is one more than the last row's. Example: CDM rows numbered
                    // 1, 2 and 4 give the new template 5; with no rows it gets 1.
                    sequenceNr = ((ServiceTemplateDTO)cdmData.get(beanTableCDM.getSize()-1)).getSequenceNr().intValue();
                }
                dto.setSequenceNr(new Integer(sequenceNr+1));
                dto.setServiceType(ServiceTemplateDTO.SERVICE_TYPE_CDM);
                dto.setTerminalName(terminalConfigDTO.getName());
                dto.setTerminal((TerminalPK)terminalConfigDTO.createPrimaryKey());
                // CDM templates start on the "all ports" sentinel, so the port combo opens on that
                // entry.
                dto.setCdmPort(CDM_PORT_ALL);
                insertServiceTemplateDTO = true;
                setTemplateChanged(true);
                editServiceTemplate(dto);
            }
            else if (e.getSource().equals(cmdPrinterNew)) {
                // Same steps as the CDM case for a printer template.
                ServiceTemplateDTO dto = new ServiceTemplateDTO();
                int sequenceNr = 0;
                if(beanTablePrinter.getSize() > 0) {
                    sequenceNr = ((ServiceTemplateDTO)printerData.get(beanTablePrinter.getSize()-1)).getSequenceNr().intValue();
                }
                dto.setSequenceNr(new Integer(sequenceNr+1));
                dto.setServiceType(ServiceTemplateDTO.SERVICE_TYPE_PRINTER);
                dto.setTerminalName(terminalConfigDTO.getName());
                dto.setTerminal((TerminalPK)terminalConfigDTO.createPrimaryKey());
                // Non-CDM templates start with the center port, but update() stores null for every
                // type except CDM.
                dto.setCdmPort(ServiceTemplateDTO.CDM_PORT_CENTER);
                insertServiceTemplateDTO = true;
                setTemplateChanged(true);
                editServiceTemplate(dto);
            }
            else if (e.getSource().equals(cmdMSRNew)) {
                ServiceTemplateDTO dto = new ServiceTemplateDTO();
                int sequenceNr = 0;
                if(beanTableMSR.getSize() > 0) {
                    sequenceNr = ((ServiceTemplateDTO)msrData.get(beanTableMSR.getSize()-1)).getSequenceNr().intValue();
                }
                dto.setSequenceNr(new Integer(sequenceNr+1));
                dto.setServiceType(ServiceTemplateDTO.SERVICE_TYPE_MSR);
                dto.setTerminalName(terminalConfigDTO.getName());
                dto.setTerminal((TerminalPK)terminalConfigDTO.createPrimaryKey());
                dto.setCdmPort(ServiceTemplateDTO.CDM_PORT_CENTER);
                insertServiceTemplateDTO = true;
                setTemplateChanged(true);
                editServiceTemplate(dto);
            }
            else if (e.getSource().equals(cmdSCDNew)) {
                ServiceTemplateDTO dto = new ServiceTemplateDTO();
                int sequenceNr = 0;
                if(beanTableSCD.getSize() > 0) {
                    sequenceNr = ((ServiceTemplateDTO)scdData.get(beanTableSCD.getSize()-1)).getSequenceNr().intValue();
                }
                dto.setSequenceNr(new Integer(sequenceNr+1));
                dto.setServiceType(ServiceTemplateDTO.SERVICE_TYPE_SCD);
                dto.setTerminalName(terminalConfigDTO.getName());
                dto.setTerminal((TerminalPK)terminalConfigDTO.createPrimaryKey());
                dto.setCdmPort(ServiceTemplateDTO.CDM_PORT_CENTER);
                insertServiceTemplateDTO = true;
                setTemplateChanged(true);
                editServiceTemplate(dto);
            }
        }
        catch(BeanTableException ex) {
            infoPanelHandler.setError(ex.getException());
        }
        catch(Exception ex) {
            infoPanelHandler.setError(ex);
        }
    }
    
    /**
     * Switches to the builder card and loads the given template into it. The service type sets the
     * header and shows the port row only for CDM. The port is selected with the change listener
     * detached, and the template's bytes are deserialized into beanTableData. The builder table is
     * then reopened and navigation fired so the first entry's editor is built.
     */
    private void editServiceTemplate(ServiceTemplateDTO serviceTemplateDTO) throws Exception {
        this.oldServiceTemplateDTO = serviceTemplateDTO;
        infoPanelListener.clear();
        dtoBuilder = serviceTemplateDTO;
        cardLayout.show(this, "builderPanel"); //$NON-NLS-1$
        serviceType = dtoBuilder.getServiceType();
        if (serviceType.equals(ServiceTemplateDTO.SERVICE_TYPE_CDM)) {
            lblHeaderBuilder.setText(res.getString("ServiceTemplate.SERVICE_TYPE_CDM")); //$NON-NLS-1$
            lblHeaderBuilder.setIcon(icoCDM);
            lblCDMPorts.setVisible(true);
            cmbCDMPorts.setVisible(true);
        }
        else if (serviceType.equals(ServiceTemplateDTO.SERVICE_TYPE_PRINTER)) {
            lblHeaderBuilder.setText(res.getString("ServiceTemplate.SERVICE_TYPE_PRINTER")); //$NON-NLS-1$
            lblHeaderBuilder.setIcon(icoPrinter);
            lblCDMPorts.setVisible(false);
            cmbCDMPorts.setVisible(false);
        }
        else if (serviceType.equals(ServiceTemplateDTO.SERVICE_TYPE_MSR)) {
            lblHeaderBuilder.setText(res.getString("ServiceTemplate.SERVICE_TYPE_MSR")); //$NON-NLS-1$
            lblHeaderBuilder.setIcon(icoMSR);
            lblCDMPorts.setVisible(false);
            cmbCDMPorts.setVisible(false);
        }
        else if (serviceType.equals(ServiceTemplateDTO.SERVICE_TYPE_SCD)) {
            lblHeaderBuilder.setText(res.getString("ServiceTemplate.SERVICE_TYPE_SCD")); //$NON-NLS-1$
            lblHeaderBuilder.setIcon(icoSCD);
            lblCDMPorts.setVisible(false);
            cmbCDMPorts.setVisible(false);
        }
        // The old listener is removed so that setting the selection below does not mark the
        // template as changed; a fresh listener is attached afterwards.
        cmbCDMPorts.removeItemListener(itemListener);
        if (dtoBuilder.getCdmPort() == null) {
            cmbCDMPorts.setSelectedItem(CDM_PORT_ALL);
        }
        else {
            cmbCDMPorts.setSelectedItem(dtoBuilder.getCdmPort());
        }
        itemListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                setTemplateChanged(true);
            }
        };
        cmbCDMPorts.addItemListener(itemListener);
        lblTerminalBuilder.setText(new StringBuffer(res.getString("Terminal.name")).append(" ").append(terminalConfigDTO.getName()).toString()); //$NON-NLS-1$
        // The builder list starts empty; a template without attribute bytes opens with no entries.
        beanTableData.clear();
        if (dtoBuilder != null && dtoBuilder.getAttributeSetTemplates() != null) {
            ByteArrayInputStream bis = new ByteArrayInputStream(dtoBuilder.getAttributeSetTemplates());
            ObjectInputStream ois = new ObjectInputStream(bis);
            // The bytes are expected to be a Java-serialized Entry array, as written by update();
            // a null array adds nothing.
            Entry[] entrys = (Entry[])ois.readObject();
            if (entrys != null) {
                for (int i = 0; i < entrys.length; i++) {
                    beanTableData.add(entrys[i]);
                }
            }
        }
        beanTableBuilder.close();
        beanTableBuilder.open();
        beanTableBuilder.fireNavigationEvent();
        // Entry types already on the template are dropped from the add choices.
        updateSelectableAttributes();
    }

    /**
     * New needs an open table that is neither editing nor inserting; Edit and Delete additionally
     * need at least one row.
     */
    private void updateButtonState(BeanTable bt, JButton btnNew, JButton btnEdit, JButton btnDelete) {
        btnNew.setEnabled(bt.isOpen() && !bt.isEditing() && !bt.isInserting());
        btnDelete.setEnabled(bt.isOpen() && !bt.isEditing() && !bt.isInserting() && bt.getSize() != 0);
        btnEdit.setEnabled(bt.isOpen() && !bt.isEditing() && !bt.isInserting() && bt.getSize() != 0);
    }

    /**
     * Combo order is all ports, left, right, center; editServiceTemplate selects by value, so the
     * order only affects display.
     */
    private void addCDMPorts() {
        cmbCDMPorts.addItem(CDM_PORT_ALL);
        cmbCDMPorts.addItem(ServiceTemplateDTO.CDM_PORT_LEFT);
        cmbCDMPorts.addItem(ServiceTemplateDTO.CDM_PORT_RIGHT);
        cmbCDMPorts.addItem(ServiceTemplateDTO.CDM_PORT_CENTER);
    }

    /**
     * Acts only on a real change: the first edit enables OK and Undo and fires "changed" once, and
     * further edits do nothing until the flag is reset.
     */
    private void setTemplateChanged(boolean b) {
        if (templateChanged != b) {
            templateChanged = b;
            adminToolbarBuilder.setOKEnabled(b);
            adminToolbarBuilder.setUndoEnabled(b);
            if (b) {
                fireAction("changed"); //$NON-NLS-1$
            }
            else {
                fireAction("unchanged"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Copies each editor's value into the matching public field of entry by reflection: edit
     * fields give their value, check boxes a Boolean, combos the selected StatusType. Nothing
     * happens before the first entry has been shown.
     */
    private void updateAttribute() throws Exception {
        if (beanTableComponents != null) {
            for (int i = 0; i < beanTableComponents.length; i++) {
                if (beanTableComponents[i] instanceof BeanTableEditField) {
                    fields[i].set(entry, ((BeanTableEditField)beanTableComponents[i]).getValue());
                }
                else if (beanTableComponents[i] instanceof BeanTableCheckBox) {
                    fields[i].set(entry, new Boolean(((BeanTableCheckBox)beanTableComponents[i]).isSelected()));
                }
                else if (beanTableComponents[i] instanceof BeanTableComboBox) {
                    fields[i].set(entry, ((BeanTableComboBox)beanTableComponents[i]).getSelectedItem());
                }
            }
        }
    }

    /**
     * Appends a fresh instance of the named Entry class and makes it the current row. For a
     * one-row table, navigation is fired explicitly so its editor is built.
     */
    private void insertAttribute(String className) throws Exception {
        beanTableData.add(Class.forName(className).newInstance());
        this.beanTableBuilder.close();
        this.beanTableBuilder.open();
        int size = this.beanTableBuilder.getSize();
        this.beanTableBuilder.setCurrentRow(size - 1);
        if (size == 1) {
            this.beanTableBuilder.fireNavigationEvent();
        }
        updateSelectableAttributes();
        setTemplateChanged(true);
    }

    /**
     * Removes the current entry, reopens the table and fires navigation so the edit area moves to
     * the remaining current row.
     */
    private void deleteAttribute() throws Exception {
        beanTableData.remove(this.beanTableBuilder.getCurrentRow());
        this.beanTableBuilder.close();
        this.beanTableBuilder.open();
        this.beanTableBuilder.fireNavigationEvent();
        updateSelectableAttributes();
        setTemplateChanged(true);
    }

    /**
     * Writes the port and the attribute array into dtoBuilder, saves it on the server, and then
     * brings the matching device table and buttons in line.
     */
    private void update() throws Exception {
        if (serviceType.equals(ServiceTemplateDTO.SERVICE_TYPE_CDM)) {
            Integer i = (Integer)cmbCDMPorts.getSelectedItem();
            // The sentinel -1 stores null. Example: "all ports" saves cdmPort null, while the left
            // port saves that port's value.
            if (i.intValue() == -1) {
                dtoBuilder.setCdmPort(null);
            }
            else {
                dtoBuilder.setCdmPort(i);
            }
        }
        else {
            dtoBuilder.setCdmPort(null);
        }
        // The list is copied into a typed array, so the stored bytes deserialize back as Entry[]
        // in editServiceTemplate.
        Entry[] entrys = new Entry[beanTableData.size()];
        for (int i = 0; i < entrys.length; i++) {
            entrys[i] = (Entry)beanTableData.get(i);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(entrys);
        dtoBuilder.setAttributeSetTemplates(bos.toByteArray());
        // The builder table's pending edit is cancelled before the template is saved.
        beanTableBuilder.cancel();
        // A new template is inserted on the server and added to serviceTemplates, so a later
        // terminal change still finds it; an edited one is updated in place.
        if (insertServiceTemplateDTO) {
            factory.insert(dtoBuilder, clientInfo);
            serviceTemplates.add(dtoBuilder);
        }
        else {
            factory.update(dtoBuilder, clientInfo);
        }
        // Only a newly inserted template is appended to its type's list; an edited one is already
        // there. Each table then leaves editing and its buttons are recomputed.
        if (dtoBuilder.getServiceType().equals(ServiceTemplateDTO.SERVICE_TYPE_CDM)) {
            if (insertServiceTemplateDTO) {
                cdmBeanResolver.insertBean(dtoBuilder);
                beanTableCDM.close();
                beanTableCDM.open();
            }
            beanTableCDM.cancel();
            updateButtonState(beanTableCDM, cmdCDMNew, cmdCDMEdit, cmdCDMDelete);
        }
        if (dtoBuilder.getServiceType().equals(ServiceTemplateDTO.SERVICE_TYPE_PRINTER)) {
            if (insertServiceTemplateDTO) {
                printerBeanResolver.insertBean(dtoBuilder);
                beanTablePrinter.close();
                beanTablePrinter.open();
            }
            beanTablePrinter.cancel();
            updateButtonState(beanTablePrinter, cmdPrinterNew, cmdPrinterEdit, cmdPrinterDelete);
        }
        else if (dtoBuilder.getServiceType().equals(ServiceTemplateDTO.SERVICE_TYPE_MSR)) {
            if (insertServiceTemplateDTO) {
                msrBeanResolver.insertBean(dtoBuilder);
                beanTableMSR.close();
                beanTableMSR.open();
            }
            beanTableMSR.cancel();
            updateButtonState(beanTableMSR, cmdMSRNew, cmdMSREdit, cmdMSRDelete);
        }
        else if (dtoBuilder.getServiceType().equals(ServiceTemplateDTO.SERVICE_TYPE_SCD)) {
            if (insertServiceTemplateDTO) {
                scdBeanResolver.insertBean(dtoBuilder);
                beanTableSCD.close();
                beanTableSCD.open();
            }
            beanTableSCD.cancel();
            updateButtonState(beanTableSCD, cmdSCDNew, cmdSCDEdit, cmdSCDDelete);
        }
        // The insert flag is reset so a later OK on the same template sends an update.
        insertServiceTemplateDTO = false;
        infoPanelHandler.setInformation(res.getString("message_okResult")); //$NON-NLS-1$
    }

    /**
     * Refills the add choices with the classes in allAttributes that no entry in beanTableData has
     * yet. Example: with a Name and a Location entry present, the other eight names are offered.
     */
    private void updateSelectableAttributes() {
        boolean add;
        int i, j;
        cmbAttributeSelection.removeAllItems();
        String s = null;
        for (i = 0; i < allAttributes.length; i++) {
            add = true;
            for (j = 0; j < beanTableData.size(); j++) {
                if (((Entry)beanTableData.get(j)).getClass().getName().equals(allAttributes[i])) {
                    add = false;
                    break;
                }
            }
            if (add) {
                cmbAttributeSelection.addItem(allAttributes[i]);
            }
        }
    }

    /**
     * Shows the resource text for a known attribute class name; any other or null value renders
     * blank.
     */
    static class AttributeSelectionRenderer extends DefaultListCellRenderer {
	    private final TerminalPanel terminalPanel;
	    
	    AttributeSelectionRenderer(TerminalPanel terminalPanel) {
            this.terminalPanel = terminalPanel;
        }
        
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            String s = null;
            if (value != null) {
                if (value.equals("net.jini.lookup.entry.Address")) { //$NON-NLS-1$
                    s = terminalPanel.res.getString("net.jini.lookup.entry.Address"); //$NON-NLS-1$
                }
                else if (value.equals("net.jini.lookup.entry.Comment")) { //$NON-NLS-1$
                    s = terminalPanel.res.getString("net.jini.lookup.entry.Comment"); //$NON-NLS-1$
                }
                else if (value.equals("net.jini.lookup.entry.Location")) { //$NON-NLS-1$
                    s = terminalPanel.res.getString("net.jini.lookup.entry.Location"); //$NON-NLS-1$
                }
                else if (value.equals("net.jini.lookup.entry.Name")) { //$NON-NLS-1$
                    s = terminalPanel.res.getString("net.jini.lookup.entry.Name"); //$NON-NLS-1$
                }
                else if (value.equals("net.jini.lookup.entry.ServiceInfo")) { //$NON-NLS-1$
                    s = terminalPanel.res.getString("net.jini.lookup.entry.ServiceInfo"); //$NON-NLS-1$
                }
                else if (value.equals("com.calderex.jini.device.lookup.DeviceStatus")) { //$NON-NLS-1$
                    s = terminalPanel.res.getString("com.calderex.jini.device.lookup.DeviceStatus"); //$NON-NLS-1$
                }
                else if (value.equals("com.calderex.jini.device.lookup.HostInfo")) { //$NON-NLS-1$
                    s = terminalPanel.res.getString("com.calderex.jini.device.lookup.HostInfo"); //$NON-NLS-1$
                }
                else if (value.equals("com.calderex.jini.device.lookup.On")) { //$NON-NLS-1$
                    s = terminalPanel.res.getString("com.calderex.jini.device.lookup.On"); //$NON-NLS-1$
                }
                else if (value.equals("com.calderex.jini.device.lookup.PortInfo")) { //$NON-NLS-1$
                    s = terminalPanel.res.getString("com.calderex.jini.device.lookup.PortInfo"); //$NON-NLS-1$
                }
                else if (value.equals("com.calderex.jini.device.cdm.lookup.Ready")) { //$NON-NLS-1$
                    s = terminalPanel.res.getString("com.calderex.jini.device.cdm.lookup.Ready"); //$NON-NLS-1$
                }
            }
            return super.getListCellRendererComponent(list, s, index, isSelected, cellHasFocus);
        }
    }

    /**
     * Shows the organisation unit's getName1() for a PK by looking it up in organisationUnitPKMap.
     */
    static class OrganisationUnitPKComboBoxRenderer extends DefaultListCellRenderer {
	    private final TerminalPanel terminalPanel;
        
	    public OrganisationUnitPKComboBoxRenderer(TerminalPanel terminalPanel) {
            this.terminalPanel = terminalPanel;
        }
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            String s = null;
            if (value != null) {
                s = ((OrganisationUnitDTO)terminalPanel.organisationUnitPKMap.get((OrganisationUnitPK)value)).getName1();
            }
            return super.getListCellRendererComponent(list, s, index, isSelected, cellHasFocus);
        }
    }

    /**
     * Builds the attribute editor for one entry inside dataPanelBuilderAttributes, not a window;
     * the constructor sets the panel's entry and calls init, and errors go to the handler.
     */
    class EntryDialog  {
        private Class entryClass;

        public EntryDialog(Entry entry) {
            try {
                TerminalPanel.this.entry = entry;
                entryClass = TerminalPanel.this.entry.getClass();
                init();
            }
            catch(Exception e) {
                infoPanelHandler.setError(e);
            }
        }

        /**
         * Lays out one row per public field of the entry's class, inherited public fields
         * included: the label in column 0 and the editor in column 1. Each editor's slot in
         * beanTableComponents matches the field's index in fields.
         */
        public void init() throws Exception {
            String s;
            fields = entryClass.getFields();
            beanTableComponents = new JComponent[fields.length];
            for (int i = 0; i < fields.length; i++) {
                s = fields[i].getName();
                JLabel label = new CalderexLabel();
                // Labels come from the resource key "<class name>.<field name>"; a missing key
                // makes getString throw, and the field name is shown instead.
                try {
                    label.setText(res.getString(new StringBuffer(entryClass.getName()).append(".").append(s).toString())); //$NON-NLS-1$
                }
                catch(Exception ex) {
                    System.err.println(new StringBuffer("Ressource key missed: ").append(entryClass.getName()).append(".").append(s).toString()); //$NON-NLS-1$
                    label.setText(s);
                }
                dataPanelBuilderAttributes.add(label, new GridBagConstraints(0, i, 1, 1,  0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
                if (entry != null) {
                    Class type = fields[i].getType();
                    // String and Integer fields get an edit field. The text is filled before the
                    // document listener is attached, so loading the value does not mark the
                    // template as changed.
                    if (type.equals(String.class) || type.equals(Integer.class)) {
                        beanTableComponents[i] = new CalderexTableEditField();
                        if (fields[i].get(entry) != null) {
                            ((CalderexTableEditField)beanTableComponents[i]).setText(fields[i].get(entry).toString());
                        }
                        if (type.equals(Integer.class)) {
                            ((CalderexTableEditField)beanTableComponents[i]).setType(1);
                        }
                        ((CalderexTableEditField)beanTableComponents[i]).getDocument().addDocumentListener(new DocumentListener() {
                            public void changedUpdate(DocumentEvent e) {
                                setTemplateChanged(true);
                            }
                            public void insertUpdate(DocumentEvent e) {
                                setTemplateChanged(true);
                            }
                            public void removeUpdate(DocumentEvent e) {
                                setTemplateChanged(true);
                            }
                        });
                    }
                    // Boolean fields get a check box, set from a non-null value before its
                    // listener is attached.
                    if (type.equals(Boolean.class)) {
                        beanTableComponents[i] = new CalderexTableCheckBox();
                        if (fields[i].get(entry) != null) {
                            ((CalderexTableCheckBox)beanTableComponents[i]).setSelected( ( (Boolean) (fields[i].get(entry))).
                                booleanValue());
                        }
                        ((CalderexTableCheckBox)beanTableComponents[i]).addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                setTemplateChanged(true);
                            }
                        });
                    }
                    // StatusType fields get a combo with the four constants; the listener is
                    // attached after the preselection so loading it does not mark a change.
                    if (type.equals(StatusType.class)) {
                        beanTableComponents[i] = new CalderexTableComboBox();
                        ((CalderexTableComboBox)beanTableComponents[i]).addItem(StatusType.ERROR);
                        ((CalderexTableComboBox)beanTableComponents[i]).addItem(StatusType.WARNING);
                        ((CalderexTableComboBox)beanTableComponents[i]).addItem(StatusType.NORMAL);
                        ((CalderexTableComboBox)beanTableComponents[i]).addItem(StatusType.NOTICE);
                        if (fields[i].get(entry) != null) {
                            try {
                                // The stored value is compared with each constant by its
                                // serialized form, and the matching constant is then selected, so
                                // the combo item equals its own entry. If serializing fails, no
                                // item is preselected.
                                MarshalledObject mo = new MarshalledObject(fields[i].get(entry));
                                if (mo.equals(new MarshalledObject(StatusType.ERROR))) {
                                    ((CalderexTableComboBox)beanTableComponents[i]).setSelectedItem(StatusType.ERROR);
                                }
                                else if (mo.equals(new MarshalledObject(StatusType.NORMAL))) {
                                    ((CalderexTableComboBox)beanTableComponents[i]).setSelectedItem(StatusType.NORMAL);
                                }
                                else if (mo.equals(new MarshalledObject(StatusType.NOTICE))) {
                                    ((CalderexTableComboBox)beanTableComponents[i]).setSelectedItem(StatusType.NOTICE);
                                }
                                else if (mo.equals(new MarshalledObject(StatusType.WARNING))) {
                                    ((CalderexTableComboBox)beanTableComponents[i]).setSelectedItem(StatusType.WARNING);
                                }
                            }
                            catch(IOException ex) {
                                //this exception ha to be ignored here
                            }
                        }
                        ((CalderexTableComboBox)beanTableComponents[i]).setRenderer(new StatusTypeRenderer(TerminalPanel.this));
                        ((CalderexTableComboBox)beanTableComponents[i]).addItemListener(new ItemListener() {
                            public void itemStateChanged(ItemEvent e) {
                                setTemplateChanged(true);
                            }
                        });
                    }
                }
                // The editor fills the remaining width, with 100 pixels of extra internal width.
                dataPanelBuilderAttributes.add(beanTableComponents[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 100, 0));
            }
            // An empty label under the last row takes the spare height, keeping the rows at the
            // top.
            dataPanelBuilderAttributes.add(new CalderexLabel(), new GridBagConstraints(0, fields.length, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0));
        }
    }

    /**
     * Shows the resource text for each StatusType constant; null uses the default rendering and
     * any other value renders blank.
     */
    static class StatusTypeRenderer extends DefaultListCellRenderer {
        private final TerminalPanel terminalPanel;
 	    
        StatusTypeRenderer(TerminalPanel terminalPanel) {
            this.terminalPanel = terminalPanel;
        }
        
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            String s = null;
            if (value == null) {
                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
            if (value.equals(StatusType.ERROR)) {
                s = terminalPanel.res.getString("net.jini.lookup.entry.StatusType.ERROR"); //$NON-NLS-1$
            }
            else if (value.equals(StatusType.NORMAL)) {
                s = terminalPanel.res.getString("net.jini.lookup.entry.StatusType.NORMAL"); //$NON-NLS-1$
            }
            else if (value.equals(StatusType.NOTICE)) {
                s = terminalPanel.res.getString("net.jini.lookup.entry.StatusType.NOTICE"); //$NON-NLS-1$
            }
            else if (value.equals(StatusType.WARNING)) {
                s = terminalPanel.res.getString("net.jini.lookup.entry.StatusType.WARNING"); //$NON-NLS-1$
            }
            return super.getListCellRendererComponent(list, s, index, isSelected, cellHasFocus);
        }
    }

    /**
     * Left, right and center show their own text; any other value, including the -1 sentinel,
     * shows the "all ports" text.
     */
    static class CDMPortsRenderer extends DefaultListCellRenderer {
        private final TerminalPanel terminalPanel;
        
        CDMPortsRenderer(TerminalPanel terminalPanel) {
            this.terminalPanel = terminalPanel;
        }
        
	    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
	        String textDisplay = null;
	        if (value == null) {
	            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	        }
            if (value.equals(ServiceTemplateDTOGen.CDM_PORT_LEFT)) {
                textDisplay = terminalPanel.res.getString("ServiceTemplate.CDM_PORT_LEFT"); //$NON-NLS-1$
            }
            else if (value.equals(ServiceTemplateDTOGen.CDM_PORT_RIGHT)) {
                textDisplay = terminalPanel.res.getString("ServiceTemplate.CDM_PORT_RIGHT"); //$NON-NLS-1$
            }
            else if (value.equals(ServiceTemplateDTOGen.CDM_PORT_CENTER)) {
                textDisplay = terminalPanel.res.getString("ServiceTemplate.CDM_PORT_CENTER"); //$NON-NLS-1$
            }
            else {
                textDisplay = terminalPanel.res.getString("ServiceTemplate.CDM_PORT_ALL"); //$NON-NLS-1$
            }
            return super.getListCellRendererComponent(list, textDisplay, index, isSelected, cellHasFocus);
	    }
    }

    /**
     * Shows a default skontro's Long id, found through defaultSkontroPKMap.
     */
    static class DefaultSkontroPKComboBoxRenderer extends DefaultListCellRenderer {
        private final TerminalPanel terminalPanel;

        public DefaultSkontroPKComboBoxRenderer(TerminalPanel terminalPanel) {
            this.terminalPanel = terminalPanel;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Long textDisplay = null;
            if (value != null) {
                textDisplay = ((SkontroDTO)terminalPanel.defaultSkontroPKMap.get(value)).getId();
            }
            return super.getListCellRendererComponent(list, textDisplay, index, isSelected, cellHasFocus);
        }
    }

    /**
     * Shows an exchange skontro's Long id, found through exchangeSkontroPKMap.
     */
    static class ExchangeSkontroPKComboBoxRenderer extends DefaultListCellRenderer {
        private final TerminalPanel terminalPanel;
        
        public ExchangeSkontroPKComboBoxRenderer(TerminalPanel terminalPanel) {
            this.terminalPanel = terminalPanel;
        }
        
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Long textDisplay = null;
            if (value != null) {
                textDisplay = ((ExchangeSkontroDTO)terminalPanel.exchangeSkontroPKMap.get(value)).getId();
            }
            return super.getListCellRendererComponent(list, textDisplay, index, isSelected, cellHasFocus);
        }
    }
}
