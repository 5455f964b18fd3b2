/*
 * Edits Skontro records through a DTOTable that is shared by a table view, edit fields, an
 * organisation-unit combo box and a toolbar for new, ok, undo, refresh and delete. The constructor
 * picks or builds the info-panel listener and lays out the UI in jbInit. open either refreshes
 * everything or only loads the combo items, while find reopens the table with a named finder.
 * setComboBoxItems fills organisationUnitPKMap, which both the calculated column and the combo
 * renderer read to turn a primary key into a name, so the map must be loaded before rows or items
 * are drawn. Table errors, status events and toolbar actions all end in the info panel handler or
 * in fireAction.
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
import com.calderex.ejb.SessionObjectFactory;
import com.calderex.rcms.admin.reports.AdminReportEngine;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.admin.ui.CalderexBeanTableToolbar;
import com.calderex.rcms.domain.dto.OrganisationUnitDTO;
import com.calderex.rcms.domain.ejb.beans.exception.SkontroRemoveException;
import com.calderex.rcms.domain.exception.SkontroValidationException;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;
import com.calderex.rcms.domain.remote.OrganisationUnitDTOFactoryBusiness;
import com.calderex.rcms.ui.CalderexDataPanel;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexInfoPanelListener;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTableComboBox;
import com.calderex.rcms.ui.CalderexTableEditField;
import com.calderex.rcms.ui.CalderexTableView;
import com.calderex.ui.UiUtils;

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

/**
 * This is the UI panel of the administration application for Skontro.
 *
 */
public class SkontroPanel extends AdminForm implements StatusListener, ActionListener {

    GridBagLayout gb1 = new GridBagLayout();
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");
    DTOTable dtoTable = new DTOTable();
    /**
     * One width per entry of the column names set in jbInit, in the same order: id, description,
     * currency, organisationUnitName, open.
     */
    int[] columnWidths = { 10, 0, 10, 0, 5};
    CalderexDataPanel dataPanel = new CalderexDataPanel();
    CalderexTableView tableView = new CalderexTableView();
    CalderexScrollPane js = new CalderexScrollPane(tableView);
    CalderexLabelRequired lblSkontroId = new CalderexLabelRequired();
    CalderexTableEditField txtSkontroId = new CalderexTableEditField();
    CalderexLabel lblDescription = new CalderexLabel();
    CalderexTableEditField txtDescription = new CalderexTableEditField();
    CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
    /**
     * Stays null when the caller supplies its own listener; in that case jbInit does not add an
     * info panel to the layout.
     */
    CalderexInfoPanel infoPanel = null;
    CalderexBeanTableToolbar adminToolbar = new CalderexBeanTableToolbar();
    CalderexLabelRequired lblCurrency = new CalderexLabelRequired();
    CalderexTableEditField txtCurrency = new CalderexTableEditField();
    CalderexTableComboBox cmbOrganisationUnitPK = new CalderexTableComboBox();
    CalderexLabelRequired lblOrganisationUnitPK = new CalderexLabelRequired();
    /**
     * Maps each OrganisationUnitPK to its OrganisationUnitDTO. setComboBoxItems clears and
     * rebuilds it, and the calculated column and the combo renderer look names up in it.
     */
    HashMap organisationUnitPKMap = new HashMap();
	/**
	 * Set only by find with findByOrganisationUnitId and cleared for any other finder.
	 * statusChanged writes it into the organisationUnit column of every newly inserted row, so new
	 * rows inherit the unit of a unit-scoped view, or null otherwise.
	 */
	OrganisationUnitPK organisationUnitPK = null;
    CalderexInfoPanelListener infoPanelListener = null;
    /**
     * Errors from every path in this panel go through this handler to the listeners registered on
     * it.
     */
    CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler();

    /**
     * Default constructor needed to build the application.
     */
    public SkontroPanel() {
        // Passing null makes the panel create and lay out its own CalderexInfoPanel.
        this(null);
    }

    /**
     * Creates a new SkontroPanel that uses the specified CalderexInfoPanelListener.
     * If you want this form to create it's own CalderexInfoPanel set
     * infoPanelListener to null.
     *
     * @param infoPanelListener the CalderexInfoPanelListener to use with this panel
     */
    public SkontroPanel(CalderexInfoPanelListener infoPanelListener) {
        try {
            // Without an external listener the panel's own CalderexInfoPanel serves as the
            // listener, and jbInit later places it in the bottom grid row.
            if(infoPanelListener == null) {
                infoPanel = new CalderexInfoPanel();
                this.infoPanelListener = infoPanel;
            }
            else {
                this.infoPanelListener = infoPanelListener;
            }

            // After this registration, every setError call on the handler reaches the chosen
            // listener, whether it is external or the panel's own.
            infoPanelHandler.addCalderexInfoPanelListener(this.infoPanelListener);

            jbInit();
        }
        catch(Exception e) {
            // Construction errors are only printed, so a failure inside jbInit can leave the panel
            // partly built.
            e.printStackTrace();
        }
    }

    /**
     * Implementation of ActionPerformed Method, called by the
     * CalderexAdminToolbar - Buttons.
     */
    public void actionPerformed(ActionEvent e) {
        // Only events whose source is the toolbar are handled. New moves focus to the id field.
        // The other recognised commands report "unchanged", while statusChanged reports "changed"
        // on insert or edit.
        if(e.getSource().equals(adminToolbar)) {
            String actionCommand = e.getActionCommand();

            if(actionCommand.equals(CalderexAdminToolbar.ACTION_NEW)) {
                UiUtils.requestFocusLater(txtSkontroId);
            }
            else if(actionCommand.equals(CalderexAdminToolbar.ACTION_OK)) {
                fireAction("unchanged");
            }
            else if(actionCommand.equals(CalderexAdminToolbar.ACTION_UNDO)) {
                fireAction("unchanged");
            }
            else if(actionCommand.equals(CalderexAdminToolbar.ACTION_REFRESH)) {
                fireAction("unchanged");
            }
            else if(actionCommand.equals(CalderexAdminToolbar.ACTION_DELETE)) {
                fireAction("unchanged");
            }
        }
    }



    private void jbInit() throws Exception {
        adminToolbar.addActionListener(this);
        adminToolbar.setBeantableExceptionCustomManaged(true);

        setLayout(gb1);
        dtoTable.addErrorListener(new ErrorListener() {
            public void error(ErrorEvent e) {
                dtoTable_error(e);
            }
        });

        // The table's factory home and row bean are given by class name strings.
        dtoTable.setFactoryHomeClassName("com.calderex.rcms.domain.ejb.remote.SkontroDTOFactoryHome");
        dtoTable.setBeanClassName("com.calderex.rcms.domain.dto.SkontroDTO");

        // Rows are ordered by the id property.
        SortDescriptor s = new SortDescriptor(new String[] { "id" }, false);
        dtoTable.setSortDescriptor(s);

        // Adds a String column, organisationUnitName, that is not part of the DTO. Its values come
        // from the handler below.
        dtoTable.setCalculatedColumns(new Column[] {
            new Column(classForName("java.lang.String"), "organisationUnitName", -1, -1, false, false)
        });
        dtoTable.setCalcColumnHandler(new CalcColumnHandler() {
            // Left empty, so any value written to the calculated column is dropped.
            public void setValue(BeanTable beanTable, String columnName, Object newValue) throws BeanTableException {
            }

            // Reads the row's organisationUnit key and returns the name1 of the DTO stored under
            // that key. For example, a row whose key maps to a unit named "North" shows "North",
            // and a row with a null key shows null. A non-null key must already be in
            // organisationUnitPKMap, which setComboBoxItems fills.
            public Object calcValue(BeanTable beanTable, String columnName, int rowNr) throws BeanTableException {
                if(columnName.equals("organisationUnitName")) {
                    Object value = dtoTable.getValue("organisationUnit", rowNr);
                    if(value != null) {
			            OrganisationUnitDTO organisationUnit = (OrganisationUnitDTO)organisationUnitPKMap.get((OrganisationUnitPK)value);
                        return organisationUnit.getName1();
                    }
                    else {
                        return null;
                    }
                }
                else {
                    // Any other column name yields null.
                    return null;
                }
            }
        });
        // Insert and edit events from the table reach statusChanged.
        dtoTable.addStatusListener(this);

        tableView.setBeanTable(dtoTable);
        tableView.addPropertyChangeListener("transferFocus", this);
        // This order must match the captions, format patterns and columnWidths arrays, and each of
        // them holds five entries.
        tableView.setColumnNames(new String[] { "id", "description", "currency", "organisationUnitName", "open" });
        tableView.setCaptions(new String[] {
                res.getString("Skontro.id.header"),
                res.getString("Skontro.description.header"),
                res.getString("Skontro.currency.header"),
                res.getString("Skontro.organisationUnit.id.header"),
                res.getString("Skontro.organisationUnit.open.header")});
        // Only id and currency get numeric patterns, with eleven and three digit places. The empty
        // strings leave the other columns unformatted.
        tableView.setFormatPatterns(new String[] { "###########", "", "###", "", "" });
        tableView.setNextFocusableComponent(txtDescription);
        tableView.setColumnWidths(columnWidths);

        lblSkontroId.setText(res.getString("Skontro.id"));
        lblSkontroId.setLabelFor(txtSkontroId);
        // The mnemonic is the first character of the resource string. An empty string here would
        // throw StringIndexOutOfBoundsException.
        lblSkontroId.setDisplayedMnemonic(res.getString("Skontro.id.mnemonic").charAt(0));
        lblDescription.setText(res.getString("Skontro.description"));
        lblDescription.setLabelFor(txtDescription);
        lblDescription.setDisplayedMnemonic(res.getString("Skontro.description.mnemonic").charAt(0));
        lblCurrency.setText(res.getString("Skontro.currency"));
        lblCurrency.setLabelFor(txtCurrency);
        lblCurrency.setDisplayedMnemonic(res.getString("Skontro.currency.mnemonic").charAt(0));

        lblHeader.setText(res.getString("Skontro.lblHeader"));
        // The id field is an ungrouped field with precision 0 and ten columns, and its minimum
        // size keeps it from collapsing in the grid.
        txtSkontroId.setGroupingUsed(Boolean.FALSE);
        txtSkontroId.setPrecision(0);
        txtSkontroId.setType(2);
        txtSkontroId.setColumns(10);
        txtSkontroId.setMinimumSize(new Dimension(110, 21));
        txtSkontroId.setBeanTable(dtoTable);
        // Binding to the shared dtoTable makes edits here write to the "id" value of the table's
        // current row. The other text fields and the combo below follow the same pattern.
        txtSkontroId.setColumnName("id");

        // The toolbar works on the same table and reports errors through the same handler as the
        // rest of the panel.
        adminToolbar.setBeanTable(dtoTable);
        adminToolbar.setForm(this);
        adminToolbar.setInfoPanelHandler(infoPanelHandler);
        adminToolbar.setNextFocusableComponent(txtSkontroId);
        txtDescription.setBeanTable(dtoTable);
        txtDescription.setColumnName("description");
        txtCurrency.setBeanTable(dtoTable);
        txtCurrency.setColumnName("currency");
        txtCurrency.setColumns(3);
        txtCurrency.setMinimumSize(new Dimension(33, 21));
        lblOrganisationUnitPK.setText(res.getString("Skontro.organisationUnit.id"));
        lblOrganisationUnitPK.setLabelFor(cmbOrganisationUnitPK);
        lblOrganisationUnitPK.setDisplayedMnemonic(res.getString("Skontro.organisationUnit.id.mnemonic").charAt(0));
        cmbOrganisationUnitPK.setBeanTable(dtoTable);
        // The combo edits the row's organisationUnit value. Its items are OrganisationUnitPK
        // objects, and the renderer shows them as names.
        cmbOrganisationUnitPK.setColumnName("organisationUnit");
        cmbOrganisationUnitPK.setRenderer(new OrganisationUnitPKComboBoxRenderer(this));
        cmbOrganisationUnitPK.setNextFocusableComponent(txtDescription);

        // A zero preferred size stops the table content from driving the layout, so the weights of
        // 1.0 let the scroll pane take the leftover space.
        js.setPreferredSize(new Dimension(0, 0));
        // Grid of the data panel: row 0 holds the header, row 1 the id and description, row 2 the
        // currency and organisation unit, and row 5 the table across all five columns.
        dataPanel.add(js,
                      new GridBagConstraints(0, 5, 5, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                             GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
        dataPanel.add(lblSkontroId,
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                         GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        dataPanel.add(txtSkontroId,
                    new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                         GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(lblDescription,
                    new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                         GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(txtDescription,
                    new GridBagConstraints(3, 1, 2, 1, 2.0, 0.0, GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(lblHeader,
                    new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                         GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
        dataPanel.add(lblCurrency,
                    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                         GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        dataPanel.add(txtCurrency,
                    new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                         GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(cmbOrganisationUnitPK,
                    new GridBagConstraints(3, 2, 2, 1, 2.0, 0.0, GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(lblOrganisationUnitPK,
                    new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                         GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));

        // Outer grid: the toolbar is in row 1, the data panel in row 2 with all vertical weight,
        // and the info panel, when present, in row 3.
        add(adminToolbar,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                         GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        add(dataPanel,
                    new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                         GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

        if(infoPanel != null) {
            infoPanel.setMinimumSize(new Dimension(0, 60));
            add(infoPanel,
                        new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                             GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        }
    }

    private void dtoTable_error(ErrorEvent e) {
        // The cause is unwrapped from the event's BeanTableException. Known validation and remove
        // error types get localized messages, and anything else is passed on as the whole wrapped
        // exception.
        if(e.getException().getException() instanceof SkontroValidationException) {
            SkontroValidationException validationException = (SkontroValidationException) e.getException().getException();
            if(validationException.getErrorType() == SkontroValidationException.ERROR_CDM_SKONTRO_EXISTS) {
                infoPanelHandler.setError(res.getString("Exception.Skontro.cdmSkontroExists"));
            }
            else if(validationException.getErrorType() == SkontroValidationException.ERROR_SKONTRO_OU) {
                infoPanelHandler.setError(res.getString("Exception.Skontro.ouSkontroAssignment"));
            }
            else {
                // Unknown validation error types fall back to the generic exception text.
                infoPanelHandler.setError(e.getException());
            }
        }
        else if(e.getException().getException() instanceof SkontroRemoveException) {
            SkontroRemoveException removeException = (SkontroRemoveException) e.getException().getException();
            if(removeException.getErrorType() == SkontroRemoveException.ERROR_OPEN) {
                infoPanelHandler.setError(res.getString("Exception.Skontro.skontroOpen"));
            }
            else if(removeException.getErrorType() == SkontroRemoveException.ERROR_ASSIGNED) {
                infoPanelHandler.setError(res.getString("Exception.Skontro.skontroAssigned"));
            }
            else {
                infoPanelHandler.setError(e.getException());
            }
        }
        else {
            infoPanelHandler.setError(e.getException());
        }
    }

    /**
     * Rebuilds the combo items and organisationUnitPKMap together from the factory's findAll
     * result, sorted by name1 with String.compareTo. For example, units named "B" and "A" appear
     * as A, B. Every unit needs a non-null name1 for this sort.
     */
    private void setComboBoxItems() throws Exception {
        cmbOrganisationUnitPK.removeAllItems();
        organisationUnitPKMap.clear();
        OrganisationUnitDTOFactoryBusiness organisationUnitDTOFactoryBusiness =
            (OrganisationUnitDTOFactoryBusiness)SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote.OrganisationUnitDTOFactoryHome");

        OrganisationUnitDTO[] organisationUnitDTOs = organisationUnitDTOFactoryBusiness.findAll();
        Arrays.sort(organisationUnitDTOs, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((OrganisationUnitDTO)o1).getName1().compareTo(((OrganisationUnitDTO)o2).getName1());
            }
        });
        for(int i = 0; i < organisationUnitDTOs.length; i++) {
            // The key goes into the map before addItem, so the renderer can already resolve it
            // when the combo shows the new item.
            OrganisationUnitPK organisationUnitPK = (OrganisationUnitPK)organisationUnitDTOs[i].createPrimaryKey();
            organisationUnitPKMap.put(organisationUnitPK, organisationUnitDTOs[i]);
            cmbOrganisationUnitPK.addItem(organisationUnitPK);
        }
        // After a reload no organisation unit is preselected.
        cmbOrganisationUnitPK.setSelectedItem(null);
        SessionObjectFactory.removeSessionObject(organisationUnitDTOFactoryBusiness);
    }

    public void close() {
        dtoTable.close();
    }

     public void afterOpen() {
         tableView.requestFocus();
     }

    public void open() {
        // A "findAll" finder parameter triggers a full refresh, and any other parameters only load
        // the combo and map. Both paths fill organisationUnitPKMap.
        if((getParameters() != null) && (getParameters().getValue("finderName").equals("findAll"))) {
            refresh();
        }
        else {
            try {
                setComboBoxItems();
            }
            catch(Exception ex) {
                infoPanelHandler.setError(ex);
            }
        }
    }

    /**
     * Reopens the table with the given finder. For findByOrganisationUnitId, finderParams[0] must
     * be a Long unit id. The combo is then fixed to that unit and the journal and exit buttons are
     * turned off.
     */
    protected void find(String finderName, Class[] finderParamTypes, Object[] finderParams) {
        try {
            dtoTable.close();
            dtoTable.setFinderName(finderName);
            dtoTable.setFinderParamTypes(finderParamTypes);
            dtoTable.setFinderParams(finderParams);
            
            if (finderName.equals("findByOrganisationUnitId")) {
                // The Organisation Unit is given by the finder, so the user
                // can not select a different one in the choice box
                cmbOrganisationUnitPK.setEnabled(false);
                // Selection and map lookups depend on this new key being equal to one of the keys
                // built in setComboBoxItems.
                organisationUnitPK = new OrganisationUnitPK((Long)finderParams[0]);
                cmbOrganisationUnitPK.setSelectedItem(organisationUnitPK);
                // Disable the Journal for Skontros of a single Organisation Unit
                adminToolbar.setJournalEnabled(false);
                // Disable the Exit Button for Skontros of a single Organisation Unit
                adminToolbar.setExitEnabled(false);
            } 
            else {
                // Reenable choise Box again
                cmbOrganisationUnitPK.setEnabled(true);
                organisationUnitPK = null;
            }
            // The table is opened only after the finder and the combo state are set.
            dtoTable.open();
            
        } 
        catch(BeanTableException ex) {
            // Only the exception wrapped inside the BeanTableException is reported.
            infoPanelHandler.setError(ex.getException());
        } 
        catch(Exception ex) {
            infoPanelHandler.setError(ex);
        }
    }

    /**
     * Closes the table, reloads the map and combo, then reopens the table, so the calculated
     * column can resolve names for the reloaded rows.
     */
    public void refresh() {
        try {
            dtoTable.close();
            setComboBoxItems();
            dtoTable.open();
        }
        catch(BeanTableException ex) {
            infoPanelHandler.setError(ex.getException());
        }
        catch(Exception ex) {
            infoPanelHandler.setError(ex);
        }
    }

    public void print() {
        // Previews a report built from the current table model.
        AdminReportEngine reportEngine = new AdminReportEngine("SkontroReport.xml", tableView.getModel(), infoPanel);
        reportEngine.preview();
    }

    /**
     * An insert gives the new row the current organisationUnitPK and reports "changed". An edit
     * only reports "changed", and other status ids are ignored.
     */
    public void statusChanged(StatusEvent e) {
        if(e.getId() == StatusEvent.INSERTED) {
            try {
                dtoTable.setValue("organisationUnit", organisationUnitPK);
                fireAction("changed");
            }
            catch (BeanTableException ex) {
                infoPanelHandler.setError(ex.getException());
            }
        }
        else if(e.getId() == StatusEvent.EDITED) {
            fireAction("changed");
        }
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so it can be used in
     * field and array initializers.
     */
    static Class classForName(String className) {
        Class result = null;
        try {
            result = Class.forName(className);
        }
        catch(ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
        return result;
    }


    /**
     * Shows each OrganisationUnitPK item by the name1 of its DTO in the panel's map, and shows
     * null items with null text.
     */
    static class OrganisationUnitPKComboBoxRenderer extends DefaultListCellRenderer {
        private final SkontroPanel skontroPanel;

        public OrganisationUnitPKComboBoxRenderer(SkontroPanel skontroPanel) {
            this.skontroPanel = skontroPanel;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            String renderValue = null;
            if(value != null) {
                // value is the primary key of the OrganisationUnit
                OrganisationUnitDTO organisationUnit = (OrganisationUnitDTO)skontroPanel.organisationUnitPKMap.get((OrganisationUnitPK)value);
                renderValue = organisationUnit.getName1();
            }
            // The default renderer gets the name instead of the key, so the list shows names while
            // the combo's items stay keys.
            return super.getListCellRendererComponent(list, renderValue, index, isSelected, cellHasFocus);
        }
    }
}
