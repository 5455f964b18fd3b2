/*
 * Swing admin form for viewing and editing account number ranges held in a DTOTable, which loads
 * its rows through a remote DTO factory. The table view, the numeric edit fields and the account
 * type combo box all bind to the same table by column name, so editing a field changes the current
 * row. Account types are fetched into accountTypePKMap, keyed by primary key, and both the
 * calculated accountTypeName column and the combo renderer read descriptions from that map.
 * refresh closes the table, reloads the account types and then reopens the table, so the map is
 * filled before rows are displayed. Table errors and toolbar actions come back to this panel,
 * which shows localized messages in the info panel.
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
import com.calderex.ejb.SessionObjectFactory;
import com.calderex.rcms.admin.reports.AdminReportEngine;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.admin.ui.CalderexBeanTableToolbar;
import com.calderex.rcms.domain.dto.AccountTypeDTO;
import com.calderex.rcms.domain.exception.AccountNrRangeValidationException;
import com.calderex.rcms.domain.pk.AccountTypePK;
import com.calderex.rcms.domain.remote.AccountTypeDTOFactoryBusiness;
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
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class AccountNrRangePanel extends AdminForm implements ActionListener {
    GridBagLayout gb1 = new GridBagLayout();
    ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");

    DTOTable dtoTable = new DTOTable();
    /**
     * Seven widths, one per entry in the column name array set on tableView, in the same order;
     * the third entry belongs to the calculated accountTypeName column.
     */
    int[] columnWidths = new int[] {10, 10, 0, 4, 4, 7, 7};

    CalderexDataPanel dataPanel = new CalderexDataPanel();
    CalderexTableView tableView = new CalderexTableView();
    CalderexScrollPane js = new CalderexScrollPane(tableView);
    CalderexLabelRequired lblAccountNrMin = new CalderexLabelRequired();
    CalderexTableEditField txtAccountNrMin = new CalderexTableEditField();
    CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
    CalderexLabelRequired lblAccountNrMax = new CalderexLabelRequired();
    CalderexTableEditField txtAccountNrMax = new CalderexTableEditField();
    CalderexLabel lblSubRangePosition = new CalderexLabel();
    CalderexTableEditField txtSubRangePosition = new CalderexTableEditField();
    CalderexLabel lblSubRangeLength = new CalderexLabel();
    CalderexTableEditField txtSubRangeLength = new CalderexTableEditField();
    CalderexLabel lblSubRangeMin = new CalderexLabel();
    CalderexTableEditField txtSubRangeMin = new CalderexTableEditField();
    CalderexTableComboBox cmbAccountTypePK = new CalderexTableComboBox();
    CalderexLabelRequired lblAccountTypePK = new CalderexLabelRequired();
    /**
     * Maps AccountTypePK to AccountTypeDTO. setComboBoxItems fills it, and calcValue and the combo
     * renderer read it, so every non-null accountType key shown in the table or combo must have an
     * entry here.
     */
    HashMap accountTypePKMap = new HashMap();
    CalderexLabel lblSubRangeMax = new CalderexLabel();
    CalderexTableEditField txtSubRangeMax = new CalderexTableEditField();

    CalderexInfoPanel infoPanel = new CalderexInfoPanel();

    CalderexBeanTableToolbar adminToolbar = new CalderexBeanTableToolbar();

    /**
     * Wraps infoPanel and is also handed to the toolbar, so errors from the toolbar and from this
     * form appear in the same panel.
     */
    CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler(infoPanel);

    /**
     * Builds the UI only; no data is loaded until open or refresh runs. If an exception occurs, it
     * is printed and the panel stays partly built.
     */
    public AccountNrRangePanel() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the table binding, the columns, the labels and fields, and the GridBag layout, in
     * that order; it does not touch the server.
     */
    private void jbInit() throws Exception {
        this.setLayout(gb1);

        //dtoTable
        dtoTable.addErrorListener(new ErrorListener() {
            public void error(ErrorEvent e) {
                // Every error the table reports is sent to dtoTable_error, which turns known
                // validation errors into specific messages.
                dtoTable_error(e);
            }
        });
        // With a zero preferred size, the panel's size comes from the GridBag weights it is added
        // with, not from its contents.
        dataPanel.setPreferredSize(new Dimension(0, 0));
        // The table finds its remote factory home and its row bean class by name, so both classes
        // must be on the client classpath.
        dtoTable.setFactoryHomeClassName("com.calderex.rcms.domain.ejb.remote.AccountNrRangeDTOFactoryHome");
        dtoTable.setBeanClassName("com.calderex.rcms.domain.dto.AccountNrRangeDTO");
        // Rows are ordered on the accountNrMin column.
        SortDescriptor sortDescriptor = new SortDescriptor(
                new String[] {"accountNrMin"}, 
                false
        );
        dtoTable.setSortDescriptor(sortDescriptor);

        // Adds accountTypeName, a String column that is not a bean property; its values come only
        // from the handler set below.
        dtoTable.setCalculatedColumns(
            new Column[] {
                new Column(
                    AccountNrRangePanel.loadClass("java.lang.String"), 
                    "accountTypeName", 
                    -1,
                    -1, 
                    false, 
                    false
                )
            }
        );
        dtoTable.setCalcColumnHandler(new CalcColumnHandler() {
            // Writes to the calculated column are ignored, so editing accountTypeName never
            // changes the row.
            public void setValue(BeanTable beanTable, String colname, Object newValue) throws BeanTableException {
                return;
            }
            // For accountTypeName, reads the row's accountType key and returns the description of
            // the matching DTO in accountTypePKMap; a null key or any other column gives null. For
            // example, a row whose key maps to a DTO with description "Savings" shows "Savings".
            public Object calcValue(BeanTable beanTable, String colname, int rowIndex) throws BeanTableException {
                if(colname.equals("accountTypeName")) {
                    Object value = dtoTable.getValue("accountType", rowIndex);
                    if(value != null) {
                        return ((AccountTypeDTO)accountTypePKMap.get((AccountTypePK)value)).getDescription();
                    }
                }
                return null;
            } 
        });
        
        //tableView
        tableView.setBeanTable(dtoTable);
        tableView.addPropertyChangeListener("transferFocus", this);
        // The order here has to match the captions, the format patterns and columnWidths, because
        // the arrays are paired by index.
        tableView.setColumnNames   (
            new String[] {
                "accountNrMin",
                "accountNrMax",
                "accountTypeName",
                "subRangePosition",
                "subRangeLength",
                "subRangeMin",
                "subRangeMax"
            }
        );
        tableView.setCaptions      (
            new String[] {
                res.getString("AccountNrRange.accountNrMin.header"),
                res.getString("AccountNrRange.accountNrMax.header"),
                res.getString("AccountNrRange.accountType.header"),
                res.getString("AccountNrRange.subRangePosition.header"),
                res.getString("AccountNrRange.subRangeLength.header"),
                res.getString("AccountNrRange.subRangeMin.header"),
                res.getString("AccountNrRange.subRangeMax.header")
            }
        );
        // The account number and sub-range bounds use a ten-digit pattern, position and length use
        // two digits, and the text column has no pattern.
        tableView.setFormatPatterns(
            new String[] {
                "##########", 
                "##########", 
                "", 
                "##", 
                "##", 
                "##########", 
                "##########"
            }
        );
        // After the table, focus moves to the account type combo, which is the first edit control
        // in the layout.
        tableView.setNextFocusableComponent(cmbAccountTypePK);
        tableView.setColumnWidths(columnWidths);
        
        //lblAccountNrMin
        lblAccountNrMin.setText(res.getString("AccountNrRange.accountNrMin"));
        // The mnemonic is the first character of the resource string, so an empty resource value
        // throws StringIndexOutOfBoundsException during jbInit.
        lblAccountNrMin.setDisplayedMnemonic(res.getString("AccountNrRange.accountNrMin.mnemonic").charAt(0));
        lblAccountNrMin.setLabelFor(txtAccountNrMin);
        
        //lblAccountNrMax
        lblAccountNrMax.setText(res.getString("AccountNrRange.accountNrMax"));
        lblAccountNrMax.setLabelFor(txtAccountNrMax);
        lblAccountNrMax.setDisplayedMnemonic(res.getString("AccountNrRange.accountNrMax.mnemonic").charAt(0));
        
        //lblHeader
        lblHeader.setText(res.getString("AccountNrRange.lblHeader"));
        
        //txtAccountNrMin
        txtAccountNrMin.setGroupingUsed(Boolean.FALSE);
        // The field edits the accountNrMin column of the table's current row. Grouping is off, so
        // numbers are shown without thousands separators.
        txtAccountNrMin.setBeanTable(dtoTable);
        txtAccountNrMin.setColumnName("accountNrMin");

        //txtAccountNrMax
        txtAccountNrMax.setGroupingUsed(Boolean.FALSE);
        txtAccountNrMax.setBeanTable(dtoTable);
        txtAccountNrMax.setColumnName("accountNrMax");
        
        //lblSubRangePosition
        lblSubRangePosition.setText(res.getString("AccountNrRange.subRangePosition"));
        lblSubRangePosition.setDisplayedMnemonic(res.getString("AccountNrRange.subRangePosition.mnemonic").charAt(0));
        lblSubRangePosition.setLabelFor(txtSubRangePosition);
        
        //txtSubRangePosition
        txtSubRangePosition.setGroupingUsed(Boolean.FALSE);
        txtSubRangePosition.setBeanTable(dtoTable);
        txtSubRangePosition.setColumnName("subRangePosition");
        
        //lblSubRangeLength
        lblSubRangeLength.setText(res.getString("AccountNrRange.subRangeLength"));
        lblSubRangeLength.setLabelFor(txtSubRangeLength);
        lblSubRangeLength.setDisplayedMnemonic(res.getString("AccountNrRange.subRangeLength.mnemonic").charAt(0));

        //txtSubRangeLength
        txtSubRangeLength.setGroupingUsed(Boolean.FALSE);
        txtSubRangeLength.setBeanTable(dtoTable);
        txtSubRangeLength.setColumnName("subRangeLength");
        
        //lblSubRangeMin
        lblSubRangeMin.setText(res.getString("AccountNrRange.subRangeMin"));
        lblSubRangeMin.setDisplayedMnemonic(res.getString("AccountNrRange.subRangeMin.mnemonic").charAt(0));
        lblSubRangeMin.setLabelFor(txtSubRangeMin);
        
        //txtSubRangeMin
        txtSubRangeMin.setGroupingUsed(Boolean.FALSE);
        txtSubRangeMin.setBeanTable(dtoTable);
        txtSubRangeMin.setColumnName("subRangeMin");
        
        //lblSubRangeMax
        lblSubRangeMax.setText(res.getString("AccountNrRange.subRangeMax"));
        lblSubRangeMax.setDisplayedMnemonic(res.getString("AccountNrRange.subRangeMax.mnemonic").charAt(0));
        lblSubRangeMax.setLabelFor(txtSubRangeMax);
        
        //txtSubRangeMax
        txtSubRangeMax.setGroupingUsed(Boolean.FALSE);
        txtSubRangeMax.setBeanTable(dtoTable);
        txtSubRangeMax.setColumnName("subRangeMax");
        
        //lblAccountTypePK
        lblAccountTypePK.setText(res.getString("AccountNrRange.accountType"));
        lblAccountTypePK.setDisplayedMnemonic(res.getString("AccountNrRange.accountType.mnemonic").charAt(0));
        lblAccountTypePK.setLabelFor(cmbAccountTypePK);
        
        //cmbAccountTypePK
        cmbAccountTypePK.setBeanTable(dtoTable);
        // The combo reads and writes the row's accountType column, whose values are AccountTypePK
        // objects. The renderer turns each key into readable text.
        cmbAccountTypePK.setColumnName("accountType");
        cmbAccountTypePK.setRenderer(new AccountTypePKComboBoxRenderer(this));
        
        //infoPanel
        infoPanel.setMinimumSize(new Dimension(0, 60));

        //adminToolbar
        adminToolbar.setBeanTable(dtoTable);
        adminToolbar.setForm(this);
        adminToolbar.addActionListener(this);
        adminToolbar.setInfoPanelHandler(infoPanelHandler);
        adminToolbar.setBeantableExceptionCustomManaged(true);
        // This matches the focus target of the table view, so tabbing from either one goes to the
        // account type combo.
        adminToolbar.setNextFocusableComponent(cmbAccountTypePK);

        js.setPreferredSize(new Dimension(0, 0));
        // The data panel rows are: 1 header, 2–3 account type, 4 field labels, 5 fields, and 6 the
        // table spanning all seven columns. Only the table has vertical weight, so it takes any
        // extra height.
        dataPanel.add(js, new GridBagConstraints(0, 6, 7, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
        dataPanel.add(lblAccountNrMin, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        dataPanel.add(txtAccountNrMin, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 100, 0));
        dataPanel.add(lblHeader, new GridBagConstraints(0, 1, 4, 1, 3.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        dataPanel.add(lblAccountNrMax, new GridBagConstraints(2, 4, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(txtAccountNrMax, new GridBagConstraints(2, 5, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 100, 0));
        dataPanel.add(lblSubRangePosition, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(txtSubRangePosition, new GridBagConstraints(3, 5, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 50, 0));
        dataPanel.add(txtSubRangeLength, new GridBagConstraints(4, 5, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 50, 0));
        dataPanel.add(lblSubRangeMin, new GridBagConstraints(5, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(txtSubRangeMin, new GridBagConstraints(5, 5, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 100, 0));
        // The combo spans the first three grid columns and fills them horizontally, above the min
        // and max account number fields.
        dataPanel.add(cmbAccountTypePK, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
        dataPanel.add(lblAccountTypePK, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        dataPanel.add(lblSubRangeLength, new GridBagConstraints(4, 4, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(lblSubRangeMax, new GridBagConstraints(6, 4, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        dataPanel.add(txtSubRangeMax, new GridBagConstraints(6, 5, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 100, 0));

        // In the outer layout, the toolbar is in row 0, the data panel in row 1 (it takes all
        // vertical weight) and the info panel in row 2.
        this.add(adminToolbar, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        this.add(dataPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        this.add(infoPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    }

    /**
     * Looks at the cause wrapped inside the event's exception. An
     * AccountNrRangeValidationException with one of the four known error types shows its own
     * localized message. Any other validation type, or any other cause, passes the wrapped
     * exception to the generic handler.
     */
    private void dtoTable_error(ErrorEvent e) {
        if(e.getException().getException() instanceof AccountNrRangeValidationException) {
            AccountNrRangeValidationException ce = 
                (AccountNrRangeValidationException)e.getException().getException();
            if(ce.getErrorType() == AccountNrRangeValidationException.ERROR_INVALID_ACCOUNT_RANGE) {
                infoPanel.setError(res.getString("Exception.AccountNrRange.invalidAccountRange"));
            }
            else if(ce.getErrorType() == AccountNrRangeValidationException.ERROR_INVALID_SUB_RANGE) {
                infoPanel.setError(res.getString("Exception.AccountNrRange.invalidSubRange"));
            }
            else if(ce.getErrorType() == AccountNrRangeValidationException.ERROR_INVALID_DATA) {
                infoPanel.setError(res.getString("Exception.AccountNrRange.invalidData"));
            }
            else if(ce.getErrorType() == AccountNrRangeValidationException.ERROR_MISSING_ACCOUNT_NR) {
                infoPanel.setError(res.getString("Exception.AccountNrRange.missingAccountNr"));
            }
            else
                infoPanelHandler.setError(e.getException());
        }
        else
            infoPanelHandler.setError(e.getException());
    }

    /**
     * Clears the combo and the map, fetches all account types from a remote factory session
     * object, sorts them by description, and fills the map and the combo with their keys.
     * Exceptions propagate to refresh, which reports them.
     */
    private void setComboBoxItems() throws Exception {
        cmbAccountTypePK.removeAllItems();
        accountTypePKMap.clear();

        AccountTypeDTOFactoryBusiness accountTypeFactory = 
            (AccountTypeDTOFactoryBusiness)SessionObjectFactory.createSessionObject(
                "com.calderex.rcms.domain.ejb.remote.AccountTypeDTOFactoryHome"
            );
        //get accountTypes
        AccountTypeDTO[] accountTypes = accountTypeFactory.findAll();

        //sort
        Arrays.sort(
            accountTypes, new Comparator() {
                // An item with a null description sorts before one with a description. Other items
                // compare with String.compareTo, so the order is case-sensitive: "B" comes before
                // "a".
                public int compare(Object o1, Object o2) {
                    if(((AccountTypeDTO)o1).getDescription() == null)
                        return -1;
                    if(((AccountTypeDTO)o2).getDescription() == null)
                        return 1;

                    return ((AccountTypeDTO)o1).getDescription().compareTo(
                        ((AccountTypeDTO)o2).getDescription()
                    );
                }
                public boolean equals(Object comp) {
                    if(comp !=  null  && comp instanceof Comparator)
                        return true;
                    else
                        return false;
                }
            }
        );
        
        //insert into combo
        for(int i = 0; i < accountTypes.length; i++) {
            // The map is keyed by the same primary key type that the table's accountType column
            // holds, so the renderer and calcValue can find each DTO from a cell value.
            AccountTypePK pK = (AccountTypePK)accountTypes[i].createPrimaryKey();
            accountTypePKMap.put(pK, accountTypes[i]);
            cmbAccountTypePK.addItem(pK);
        }
        // Leaves nothing selected after a reload, so the combo shows the current row's value and
        // not the first account type.
        cmbAccountTypePK.setSelectedItem(null);

        // The factory session object is released once the account types are loaded.
        SessionObjectFactory.removeSessionObject(accountTypeFactory);
    }
    
    /**
     * Close the table.
     */
    public void close() {        
        dtoTable.close();
    }

    /**
     * Open the form by loading the data; focus is set in afterOpen.
     */
    public void open() {
        refresh();
    }
    
    /**
     * Runs after open; it puts keyboard focus in the table so the rows can be browsed at once.
     */
    public void afterOpen() {
        tableView.requestFocus();
    }

    /**
     * Refresh (i.e. reload) the data.
     */
    public void refresh() {
        // The order matters: closing first drops the old rows, and the map is refilled before
        // reopening, so calculated descriptions and combo labels find their DTOs. A
        // BeanTableException is unwrapped before it is reported; other exceptions are reported as
        // they are.
        try {
            dtoTable.close();
            setComboBoxItems();
            dtoTable.open();
        } catch (BeanTableException be) {
            infoPanelHandler.setError(be.getException());
        } catch (Exception e) {
            infoPanelHandler.setError(e);
        }
    }

    /**
     * Previews the named report template using the table view's model, so the report contains the
     * rows as currently loaded; infoPanel is also passed to the engine.
     */
    public void print() {
        AdminReportEngine reportEngine = new AdminReportEngine(
            "AccountNrRangeReport.xml",
            tableView.getModel(),
            infoPanel
        );
        reportEngine.preview();
    }
    
    /**
     * Only the toolbar's new action is handled. It fills the id column with a freshly generated
     * UUID, reports any failure to generate or store it, and then moves focus to the account type
     * combo.
     */
    public void actionPerformed(ActionEvent e) {
        if(e.getActionCommand().equals(CalderexAdminToolbar.ACTION_NEW)) {
            try {
                dtoTable.setValue("id", UUIDFactory.getFactory().getUUID());
            }
            catch(UnknownHostException ue) {
                infoPanelHandler.setError(ue);
            }
            catch(BeanTableException be) {
                infoPanelHandler.setError(be.getException());
            }

            // Focus is requested later on the event queue, and this happens even when setting the
            // id failed.
            UiUtils.requestFocusLater(cmbAccountTypePK);
        }
    }

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError, so callers such as the column
     * definition in jbInit need no checked-exception handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * Static nested renderer that keeps a reference to its form so it can read the form's
     * accountTypePKMap.
     */
    static class AccountTypePKComboBoxRenderer extends DefaultListCellRenderer {
        private final AccountNrRangePanel owner;
        
        /**
         *  Create a new AccountTypePKComboBoxRenderer
         *
         *@param  owner  The form on which the renderer is running.
         */
        public AccountTypePKComboBoxRenderer(AccountNrRangePanel owner) {
            this.owner = owner;
        }
        
        /**
         *  Return the rendered label.  The label shown is the description from
         *  the corresponding account type (found with accountTypePKMap), or its
         *  id if it has no description.
         *
         *@param  list         The JList to display within
         *@param  obj          Object to display
         *@param  index        The number of the object
         *@param  isSelected   Is this object selected
         *@param  cellHasFocus Does this object have focus?
         *@return              This renderer
         */
        public Component getListCellRendererComponent(JList list, Object obj, 
            int index, boolean isSelected, boolean cellHasFocus) {
            String lbl;
            
            // A null item, for example when nothing is selected, is rendered with a null label. A
            // non-null key must have an entry in the owner's map.
            if(obj != null) { 
                AccountTypeDTO dto = 
                    (AccountTypeDTO)(owner.accountTypePKMap
                        .get((AccountTypePK)obj));
                lbl = dto.getDescription();
                // When the account type has no description, its id is shown instead.
                if(lbl == null)
                    lbl = String.valueOf(dto.getId());
            }
            else
                lbl = null;
                
            // The default renderer is given the label string instead of the key object, so the
            // list shows the text.
            return super.getListCellRendererComponent(
                list, 
                lbl, 
                index, 
                isSelected, 
                cellHasFocus
            );
        }
    }
}
