/*
 * Loads journal entries from a JournalEntryProvider on a background LoadingThread in blocks,
 * splits each entry into one row per text line, and shows the rows in a monospaced tree with one
 * node per journal number. A selection tab collects terminal, date range, filter type, an amount
 * or account value and optional user and time restrictions. Pressing select reloads through
 * start() when nothing is loaded yet or the terminal or dates changed; otherwise it refilters the
 * rows already held in dto through findByType. The loading thread reports its state through the
 * "loading" property change and error listeners, and hands each block to addNodes, which builds
 * the nodes on the event dispatch thread. JournalRenderer and PrintTableModel both format rows
 * with getFormattedJournalEntry, so the tree and the print table share one column layout.
 */
package com.calderex.rcms.forms;

import com.calderex.rcms.domain.dto.JournalEntryDTO;
import com.calderex.rcms.domain.dto.gen.JournalEntryDTOGen;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexCheckBox;
import com.calderex.rcms.ui.CalderexComboBox;
import com.calderex.rcms.ui.CalderexDataPanel;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexFormPanel;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexImageButton;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTabbedPane;
import com.calderex.rcms.ui.CalderexTable;
import com.calderex.rcms.ui.tree.CalderexTreeCellRenderer;
import com.calderex.ui.EditField;
import com.calderex.ui.UiUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The journal tree shows a list of journal entries in a tree view. Each
 * journal has a root node and childs with the lines of the journal. The
 * entries are loaded in blocks. The loading behavior is handled
 * in a flexible way with a JournalEntryProvider, so it is possible to load the
 * journal data from every data source supported by an JournalEntryProvider.
 *
 */
public class JournalEntryPanel extends CalderexFormPanel implements ActionListener {

    /**
     * Instance initializers run in declaration order, so this field must stay above the FILTER_
     * fields; their getString calls would otherwise run against a null bundle and throw.
     */
    ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.forms.Res");

    /** Name of the loading state property. */
    public final static String PROPERTY_LOADING_NAME = "loading";

    /** Value for the start of the loading state. */
    public final static int PROPERTY_LOADING_START = 0;

    /** Value for the loading progress state. This is set before each request of journal data. */
    public final static int PROPERTY_LOADING_PROGRESS = 1;

    /** Value for the cancel of the loading. This is set if the loading is stopped. */
    public final static int PROPERTY_LOADING_CANCEL = 2;

    /** Value for the complete state. This is set after a block of journal data has been loaded. */
    public final static int PROPERTY_LOADING_COMPLETE = 3;

    /** Value for the error state. This is set if a exception is thrown during the loading. */
    public final static int PROPERTY_LOADING_ERROR = 4;

    // icons for the expand and collapse buttons
    private static final ImageIcon icoCollapse = new ImageIcon(JournalEntryPanel.class.getResource("images/right.gif"));
    private static final ImageIcon icoExpand = new ImageIcon(JournalEntryPanel.class.getResource("images/down.gif"));
    private static final ImageIcon icoCollapseRollover = new ImageIcon(JournalEntryPanel.class.getResource("images/right_rollover.gif"));
    private static final ImageIcon icoExpandRollover = new ImageIcon(JournalEntryPanel.class.getResource("images/down_rollover.gif"));

    // filter constants
    private final String FILTER_ALL = res.getString("JournalEntryPanel.FILTER_ALL");
    /**
     * These localized labels also serve as filter keys: findByType, filterChanged and
     * getFilterCriteria compare the combo selection against them with equals. Every resource value
     * here must therefore be distinct, or a branch would pick the wrong filter.
     */
    private final String FILTER_CASH_TRANSACTION_ALL = res.getString("JournalEntryPanel.FILTER_CASH_TRANSACTION_ALL");
    private final String FILTER_CASH_TRANSACTION_DEBIT = res.getString("JournalEntryPanel.FILTER_CASH_TRANSACTION_DEBIT");
    private final String FILTER_CASH_TRANSACTION_CREDIT = res.getString("JournalEntryPanel.FILTER_CASH_TRANSACTION_CREDIT");
    private final String FILTER_CASH_TRANSACTION_CANCEL = res.getString("JournalEntryPanel.FILTER_CASH_TRANSACTION_CANCEL");
    private final String FILTER_MONEY_LAUNDERING = res.getString("JournalEntryPanel.FILTER_MONEY_LAUNDERING");
    private final String FILTER_SODEM = res.getString("JournalEntryPanel.FILTER_SODEM");
    private final String FILTER_SUPERVISOR_USER_NAME = res.getString("JournalEntryPanel.FILTER_SUPERVISOR_USER_NAME");
    private final String FILTER_USER_CONFIRM = res.getString("JournalEntryPanel.FILTER_USER_CONFIRM");
    private final String FILTER_ACCOUNT_NUMBER = res.getString("JournalEntryPanel.FILTER_ACCOUNT_NUMBER");
    private final String FILTER_ONLINE = res.getString("JournalEntryPanel.FILTER_ONLINE");
    private final String FILTER_OFFLINE = res.getString("JournalEntryPanel.FILTER_OFFLINE");
    private final String FILTER_RECORDER = res.getString("JournalEntryPanel.FILTER_RECORDER");
    private final String FILTER_CASHLESS = res.getString("JournalEntryPanel.FILTER_CASHLESS");
    private final String FILTER_CASH_TRANSACTION_AMOUNT_ALL = res.getString("JournalEntryPanel.FILTER_CASH_TRANSACTION_AMOUNT_ALL");
    private final String FILTER_CASH_TRANSACTION_AMOUNT_EQUALS = res.getString("JournalEntryPanel.FILTER_CASH_TRANSACTION_AMOUNT_EQUALS");
    private final String FILTER_CASH_TRANSACTION_AMOUNT_NULL = res.getString("JournalEntryPanel.FILTER_CASH_TRANSACTION_AMOUNT_NULL");
    private final String FILTER_CASH_TRANSACTION_AMOUNT_LESS_EQUALS = res.getString("JournalEntryPanel.FILTER_CASH_TRANSACTION_AMOUNT_LESS_EQUALS");
    private final String FILTER_CASH_TRANSACTION_AMOUNT_GREATER_EQUALS = res.getString("JournalEntryPanel.FILTER_CASH_TRANSACTION_AMOUNT_GREATER_EQUALS");
    /**
     * The order of the combo items. FILTER_ALL comes first, so it is the initial selection, and
     * filterChanged at the end of jbInit hides the value and amount fields for it.
     */
    private String[] filter = {
        FILTER_ALL, FILTER_CASH_TRANSACTION_ALL, FILTER_CASH_TRANSACTION_DEBIT, FILTER_CASH_TRANSACTION_CREDIT, 
		FILTER_CASH_TRANSACTION_CANCEL, FILTER_MONEY_LAUNDERING, FILTER_SODEM, FILTER_SUPERVISOR_USER_NAME,
		FILTER_USER_CONFIRM, FILTER_ACCOUNT_NUMBER, FILTER_ONLINE, FILTER_OFFLINE, FILTER_RECORDER, FILTER_CASHLESS};
    /**
     * Amount comparison choices, visible only for the four cash transaction filters. The first
     * entry, which accepts every amount, is the default.
     */
    private String[] cashTransactionFilter = {
        FILTER_CASH_TRANSACTION_AMOUNT_ALL, FILTER_CASH_TRANSACTION_AMOUNT_EQUALS,
		FILTER_CASH_TRANSACTION_AMOUNT_LESS_EQUALS, FILTER_CASH_TRANSACTION_AMOUNT_GREATER_EQUALS,
		FILTER_CASH_TRANSACTION_AMOUNT_NULL};

    /**
     * Width in characters of one formatted acquisition date plus the two spaces that follow it.
     * Continuation lines pad with this many spaces, so their text starts in the same column as
     * lines that show a date.
     */
    private int journalDateLength = 0;

    // components
    CalderexTabbedPane tabPane = new CalderexTabbedPane();
    /**
     * Criteria panel. It is shown on the second tab (index 1) through the scroll pane rs.
     */
    CalderexDataPanel pnlSelection = new CalderexDataPanel();
    /**
     * Result panel holding the find field, the expand and collapse buttons, the show-state box and
     * the tree. It is tab index 0, which start and the select action switch to.
     */
    CalderexDataPanel pnlResult = new CalderexDataPanel();

    CalderexScrollPane rs = new CalderexScrollPane(pnlSelection);
    /**
     * The root is invisible and has one child per journal. A journal node holds that journal's
     * first row, and its children hold the rows that follow.
     */
    JTree tree = new JTree();
    /**
     * The renderer keeps this panel so it can call getFormattedJournalEntry and read showState.
     */
    JournalRenderer renderer = new JournalRenderer(this);
    DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
    CalderexScrollPane js = new CalderexScrollPane(tree);

    CalderexLabel lblFind = new CalderexLabel();
    CalderexEditField txtFind = new CalderexEditField();

    CalderexImageButton cmdExpandAll = new CalderexImageButton();
    CalderexImageButton cmdCollapseAll = new CalderexImageButton();

    CalderexDataPanel pnlSelectionCriteria = new CalderexDataPanel();

    CalderexLabel lblTerminal = new CalderexLabel();
    CalderexEditField txtTerminal = new CalderexEditField();
    CalderexLabel lblJournalDateFrom = new CalderexLabel();
    CalderexEditField txtJournalDateFrom = new CalderexEditField();
    CalderexButton cmdSelect = new CalderexButton();
    CalderexLabel lblFilter = new CalderexLabel();
    CalderexComboBox cmbFilter = new CalderexComboBox(filter);
    CalderexHeaderLabel lblRestrictions = new CalderexHeaderLabel();

    CalderexCheckBox chkUserName = new CalderexCheckBox();
    CalderexEditField txtUserName = new CalderexEditField();
    CalderexCheckBox chkTime = new CalderexCheckBox();
    CalderexLabel lblTimeFrom = new CalderexLabel();
    CalderexEditField txtTimeFrom = new CalderexEditField();
    CalderexLabel lblTimeTo = new CalderexLabel();
    CalderexLabel lblUserName = new CalderexLabel();
    CalderexLabel lblValue = new CalderexLabel();
    CalderexEditField txtValue = new CalderexEditField();
    CalderexLabel lblCashTransactionAmount = new CalderexLabel();
    CalderexComboBox cmbCashTransactionAmount = new CalderexComboBox(cashTransactionFilter);
    CalderexHeaderLabel lblSelection = new CalderexHeaderLabel();
    CalderexHeaderLabel lblJournal = new CalderexHeaderLabel();
    CalderexEditField txtTimeTo = new CalderexEditField();
    CalderexLabel lblFiller = new CalderexLabel();

    /**
     * Block size passed to the provider. A returned block at least this long tells LoadingThread
     * that more data may follow.
     */
    private int maxRecords;
    /**
     * Source of journal data. start throws IllegalArgumentException while it is null.
     */
    private JournalEntryProvider provider;
    /**
     * Terminal and date range the current data was loaded with. The select action compares them
     * with the fields to choose between reloading and filtering in memory.
     */
    private String terminal;

    private Date journalDateFrom;
    private Date journalDateTo;

    /**
     * These flags only record whether the terminal and date fields are editable; their setters
     * enable or disable those fields.
     */
    private boolean terminalSelection;
    private boolean journalDateSelection;

    // calendar object for handling time values
    private GregorianCalendar cal = new GregorianCalendar();
    /**
     * Scratch calendars reused on every isRestrictionMatching call. Because they are shared
     * instance state, that method must not run on two threads at once.
     */
    private GregorianCalendar calFrom = new GregorianCalendar();
    private GregorianCalendar calTo = new GregorianCalendar();

    // formatter for the journal date
    private SimpleDateFormat journalDateFormat;

    // data transfer object for the tree nodes
    private JournalEntryTreeDTO[] dto = null;

    // nodes
    private DefaultMutableTreeNode rootNode = null;
    /**
     * Journal node that currently receives child rows, shared by addNodes and findByType. addNodes
     * reloads it from the last root child at the start of each block.
     */
    private DefaultMutableTreeNode journalNode = null;

    // tree model
    private DefaultTreeModel model = null;

    // current loader thread
    private LoadingThread dataThread = null;

    CalderexLabel lblUserRestriction = new CalderexLabel();

    CalderexLabel lblTimeRestriction = new CalderexLabel();

    /**
     * Raw lists of JournalTreeNavigationListener and JournalProvidingErrorListener. The fire
     * methods cast every element, so only those types may be added.
     */
    private ArrayList navigationListeners = new ArrayList();
    private ArrayList errorListeners = new ArrayList();

    // current loading state
    int loadingState = -1;

    // flag whether the recorder and offline state of the entries should be shown
    private boolean showState = true;

    // checkbox for selecting the show state property
    CalderexCheckBox chkShowState = new CalderexCheckBox();

    Border emptyBorder;

    CalderexLabel lblJournalDateTo = new CalderexLabel();
    CalderexEditField txtJournalDateTo = new CalderexEditField();

    /**
     * All building happens in jbInit. An exception there is only printed, which leaves a partly
     * built panel.
     */
    public JournalEntryPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here. Widgets and layout are set up first, then setJournalDate seeds the date
     * and time fields, then the tree model is created. Last, the controls are disabled and the
     * filter fields are shown or hidden for the initial combo item.
     */
    private void jbInit() throws Exception {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, 23);
        journalDateFormat = new SimpleDateFormat(res.getString("JournalEntryPanel.datePattern"));
        // Formats one sample date to measure its width. The +2 covers the two spaces that
        // getFormattedJournalEntry appends after every date.
        journalDateLength = journalDateFormat.format(calendar.getTime()).length() + 2;

        // create an empty border
        emptyBorder = BorderFactory.createEmptyBorder();

        // sets the tree and the tree model
        tree.setRootVisible(false);

        // set to monospaced font to enable custom formatting of the journal entries
        tree.setFont(new Font("Monospaced", Font.PLAIN, 12));

        // assign renderer and selection model
        tree.setCellRenderer(renderer);
        // Root handles give the journal nodes expand and collapse handles even though the root
        // itself is hidden.
        tree.setShowsRootHandles(true);
        // Single selection keeps getSelectedRow meaningful, since that method reads only the lead
        // row.
        selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setSelectionModel(selectionModel);
        // Every selection change, including those made by the move methods, notifies the
        // navigation listeners.
        selectionModel.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                fireNavigationEvent();
            }
        });
        // Expanding or collapsing shifts row numbers, so listeners are told and the selected row
        // is scrolled back into view on a later event.
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            public void treeCollapsed(TreeExpansionEvent event) {
                fireNavigationEvent();

                // scroll to the current selected row
                if (getSelectedRow() != -1) {
                    scrollSelectedRowToVisible(getSelectedRow());
                }
            }

            public void treeExpanded(TreeExpansionEvent event) {
                fireNavigationEvent();

                // scroll to the current selected row
                if (getSelectedRow() != -1) {
                    scrollSelectedRowToVisible(getSelectedRow());
                }
            }
        });

        // initialize the find field
        lblFind.setText(res.getString("JournalEntryPanel.lblFind"));
        lblFind.setLabelFor(txtFind);
        lblFind.setDisplayedMnemonic(res.getString("JournalEntryPanel.lblFind.mnemonic").charAt(0));
        txtFind.setGroupingUsed(Boolean.FALSE);
        txtFind.setType(1);
        txtFind.setColumns(10);
        // The find key listener receives this panel, so it can reach the tree and its helpers such
        // as getJournalPath.
        txtFind.addKeyListener(new JournalEntryFindKeyListener(this));

        // button to expand all the nodes
        cmdExpandAll.setToolTipText(res.getString("JournalEntryPanel.cmdExpandAll.ToolTipText"));
        cmdExpandAll.setIcon(icoExpand);
        cmdExpandAll.setRolloverIcon(icoExpandRollover);
        // Both buttons share this panel's actionPerformed, which tells them apart by event source.
        cmdExpandAll.addActionListener(this);

        // button to collapse all the nodes
        cmdCollapseAll.setToolTipText(res.getString("JournalEntryPanel.cmdCollapseAll.ToolTipText"));
        cmdCollapseAll.setIcon(icoCollapse);
        cmdCollapseAll.setRolloverIcon(icoCollapseRollover);
        cmdCollapseAll.addActionListener(this);

        // initialize the other filter components
        lblTerminal.setText(res.getString("JournalEntryPanel.lblTerminal"));
        lblTerminal.setLabelFor(txtTerminal);
        lblTerminal.setDisplayedMnemonic(res.getString("JournalEntryPanel.lblTerminal.mnemonic").charAt(0));

        lblJournalDateFrom.setText(res.getString("JournalEntryPanel.lblJournalDateFrom"));
        lblJournalDateFrom.setLabelFor(txtJournalDateFrom);
        lblJournalDateFrom.setDisplayedMnemonic(res.getString("JournalEntryPanel.lblJournalDateFrom.mnemonic").charAt(0));

        txtJournalDateFrom.setColumns(10);
        txtJournalDateFrom.setMinimumSize(new Dimension(110, 21));
        txtJournalDateFrom.setType(4);
        txtJournalDateFrom.setPattern(res.getString("defaultDatePattern"));
        txtJournalDateFrom.setValue(new Date());
        // journalDateFrom is read back from the field instead of being kept as new Date(). It then
        // holds the field's own value, which the select action later compares with equals.
        journalDateFrom = (Date)txtJournalDateFrom.getValue();

        // select button, start the journal provider during the button action
        cmdSelect.setText(res.getString("JournalEntryPanel.cmdSelect.caption"));
        cmdSelect.setMnemonic(res.getString("JournalEntryPanel.cmdSelect.mnemonic").charAt(0));
        cmdSelect.addActionListener(this);

        lblFilter.setText(res.getString("JournalEntryPanel.lblFilter"));
        lblFilter.setLabelFor(cmbFilter);
        lblFilter.setDisplayedMnemonic(res.getString("JournalEntryPanel.lblFilter.mnemonic").charAt(0));
        // Swing calls this for the deselected item and then for the newly selected one. The
        // visibility left in place therefore follows the new selection.
        cmbFilter.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                filterChanged((String)e.getItem());
            }
        });

        pnlSelectionCriteria.setBorder(null);
        lblRestrictions.setText(res.getString("JournalEntryPanel.lblRestrictions"));

        // initialize user and time restrictions
        chkUserName.addActionListener(new ActionListener() {
            // The user and time restriction fields are enabled only while their box is ticked.
            // They start disabled, and isRestrictionMatching ignores them unless the box is
            // selected.
            public void actionPerformed(ActionEvent e) {
                txtUserName.setEnabled(chkUserName.isSelected());
            }
        });
        chkTime.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                txtTimeFrom.setEnabled(chkTime.isSelected());
                txtTimeTo.setEnabled(chkTime.isSelected());
            }
        });

        // labels for the time fields
        lblTimeFrom.setText(res.getString("JournalEntryPanel.lblTimeFrom"));
        lblTimeFrom.setLabelFor(txtTimeFrom);
        lblTimeFrom.setDisplayedMnemonic(res.getString("JournalEntryPanel.lblTimeFrom.mnemonic").charAt(0));

        lblTimeTo.setText(res.getString("JournalEntryPanel.lblTimeTo"));
        lblTimeTo.setLabelFor(txtTimeTo);
        lblTimeTo.setDisplayedMnemonic(res.getString("JournalEntryPanel.lblTimeTo.mnemonic").charAt(0));

        txtTimeFrom.setType(5);
        txtTimeFrom.setEnabled(false);
        txtTimeFrom.setColumns(10);
        txtTimeFrom.setMinimumSize(new Dimension(110, 21));
        txtTimeFrom.setPattern(res.getString("defaultTimePattern"));

        txtTimeTo.setType(5);
        txtTimeTo.setEnabled(false);
        txtTimeTo.setColumns(10);
        txtTimeTo.setMinimumSize(new Dimension(110, 21));
        txtTimeTo.setPattern(res.getString("defaultTimePattern"));

        lblUserName.setText(res.getString("JournalEntryPanel.lblUserName"));
        lblUserName.setLabelFor(txtUserName);
        lblUserName.setDisplayedMnemonic(res.getString("JournalEntryPanel.lblUserName.mnemonic").charAt(0));
        lblValue.setText(res.getString("JournalEntryPanel.lblValue"));
        lblValue.setLabelFor(txtValue);
        lblValue.setDisplayedMnemonic(res.getString("JournalEntryPanel.lblValue.mnemonic").charAt(0));
        txtValue.setType(3);
        txtValue.setColumns(10);
        txtValue.setMinimumSize(new Dimension(110, 21));
        txtValue.setHorizontalAlignment(SwingConstants.RIGHT);
        lblCashTransactionAmount.setText(res.getString("JournalEntryPanel.lblCashTransactionAmount"));
        lblCashTransactionAmount.setLabelFor(cmbCashTransactionAmount);
        lblCashTransactionAmount.setDisplayedMnemonic(res.getString("JournalEntryPanel.lblCashTransactionAmount.mnemonic").charAt(0));
        lblSelection.setText(res.getString("JournalEntryPanel.lblSelection"));
        lblJournal.setText(res.getString("JournalEntryPanel.lblJournal"));
        lblUserRestriction.setText(res.getString("JournalEntryPanel.lblUserRestriction"));
        lblUserRestriction.setLabelFor(chkUserName);
        lblUserRestriction.setDisplayedMnemonic(res.getString("JournalEntryPanel.lblUserRestriction.mnemonic").charAt(0));
        lblTimeRestriction.setText(res.getString("JournalEntryPanel.lblTimeRestriction"));
        lblTimeRestriction.setLabelFor(chkTime);
        lblTimeRestriction.setDisplayedMnemonic(res.getString("JournalEntryPanel.lblTimeRestriction.mnemonic").charAt(0));
        txtUserName.setEnabled(false);
        txtUserName.setColumns(10);
        txtUserName.setMinimumSize(new Dimension(110, 21));

        // show state of the entries
        chkShowState.setSelected(true);
        chkShowState.setHorizontalTextPosition(SwingConstants.LEADING);
        chkShowState.setText(res.getString("JournalEntryPanel.lblShowState"));
        chkShowState.setMnemonic(res.getString("JournalEntryPanel.lblShowState.mnemonic").charAt(0));
        // Toggling changes only how rows are formatted, not which rows exist, so no reload or
        // refilter is needed. The redraw is queued on the event thread.
        chkShowState.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showState = chkShowState.isSelected();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // repaint to the whole tree with the new state property set
                        tree.repaint();
                        // updateUI reinstalls the tree's look-and-feel delegate, which drops its
                        // cached row sizes. The rows are then laid out again for the longer or
                        // shorter text.
                        tree.updateUI();
                    }
                });
            }
        });

        // A zero preferred size lets the grid bag weights, not the tree's full content size,
        // decide how big the scroll pane is.
        js.setPreferredSize(new Dimension(0, 0));
        rs.setBorder(null);

        lblJournalDateTo.setText(res.getString("JournalEntryPanel.lblJournalDateTo"));
        lblJournalDateTo.setLabelFor(txtJournalDateTo);
        lblJournalDateTo.setDisplayedMnemonic(res.getString("JournalEntryPanel.lblJournalDateTo.mnemonic").charAt(0));
        txtJournalDateTo.setColumns(10);
        txtJournalDateTo.setMinimumSize(new Dimension(110, 21));
        txtJournalDateTo.setType(4);
        txtJournalDateTo.setPattern(res.getString("defaultDatePattern"));
        txtJournalDateTo.setValue(new Date());
        journalDateTo = (Date)txtJournalDateTo.getValue();
        txtTerminal.setColumns(10);
        txtTerminal.setMinimumSize(new Dimension(110, 21));

        // add the subpanels to the main form
        add(tabPane, BorderLayout.CENTER);
        // Tab index 0 is the result panel and index 1 the selection panel. start, the select
        // action and updateState rely on these indexes.
        tabPane.add(pnlResult, res.getString("JournalEntryPanel.tabResult"));
        tabPane.add(rs, res.getString("JournalEntryPanel.tabSelection"));
        pnlSelection.add(pnlSelectionCriteria, new GridBagConstraints(0, 0, 1, 1, 1.0, 3.0 ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 10), 0, 0));
        pnlResult.add(lblFind, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlResult.add(txtFind, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlResult.add(cmdExpandAll, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlResult.add(cmdCollapseAll, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlResult.add(lblJournal, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // The tree spans five columns with both weights at 1.0, so it takes all spare space below
        // the find row.
        pnlResult.add(js, new GridBagConstraints(0, 2, 5, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0));

        // add the filter components to the panel
        pnlSelectionCriteria.add(lblTerminal, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // Grid rows of the criteria panel: 0 header, 1 terminal, 2 date range, 3 filter, 4 amount
        // comparison, 5 value, 6 restrictions header, 7 and 8 user name, 9 and 11 time range, 12
        // select button.
        pnlSelectionCriteria.add(txtTerminal, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlSelectionCriteria.add(lblJournalDateFrom, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlSelectionCriteria.add(txtJournalDateFrom, new GridBagConstraints(2, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlSelectionCriteria.add(cmdSelect, new GridBagConstraints(2, 12, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlSelectionCriteria.add(lblFilter, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        pnlSelectionCriteria.add(cmbFilter, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlSelectionCriteria.add(lblValue, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlSelectionCriteria.add(txtValue, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlSelectionCriteria.add(lblCashTransactionAmount, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlSelectionCriteria.add(cmbCashTransactionAmount, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlSelectionCriteria.add(lblSelection, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlSelectionCriteria.add(lblRestrictions, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlSelectionCriteria.add(chkUserName, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlSelectionCriteria.add(lblUserName, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlSelectionCriteria.add(chkTime, new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlSelectionCriteria.add(lblTimeFrom, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlSelectionCriteria.add(txtTimeFrom, new GridBagConstraints(2, 11, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlSelectionCriteria.add(txtUserName, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlSelectionCriteria.add(lblTimeTo, new GridBagConstraints(3, 11, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlSelectionCriteria.add(txtTimeTo, new GridBagConstraints(4, 11, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // The filler is the only cell with non-zero weights here. It absorbs the spare space and
        // keeps the other cells packed toward the top left.
        pnlSelectionCriteria.add(lblFiller, new GridBagConstraints(5, 12, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlSelectionCriteria.add(lblUserRestriction, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlSelectionCriteria.add(lblTimeRestriction, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlSelectionCriteria.add(lblJournalDateTo, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlSelectionCriteria.add(txtJournalDateTo, new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        pnlResult.add(chkShowState, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // set the journal date, required for the time selections
        setJournalDate(journalDateFrom, journalDateTo);

        // create the tree model
        rootNode = new DefaultMutableTreeNode("root");
        model = new DefaultTreeModel(rootNode);
        tree.setModel(model);
        // Expand, collapse and the selection tab stay disabled until a loading thread calls
        // updateState(true) after its first block.
        updateState(false);
        // Sets the value and amount field visibility for the initial selection, because the item
        // listener fires only on later changes.
        filterChanged((String)cmbFilter.getSelectedItem());
    }

    /**
     * Starts the loading of the journal entries. This method returns
     * immediately but the loading is done asynchronously.
     */
    public synchronized void start() throws IllegalArgumentException {
        // START is fired before the provider check, so listeners see START even when this call
        // then throws.
        int oldState = loadingState;
        loadingState = PROPERTY_LOADING_START;
        firePropertyChange(PROPERTY_LOADING_NAME, oldState, loadingState);
        // Shows the result tab so the user can watch the rows arrive.
        tabPane.setSelectedIndex(0);

        // check provider
        if (provider == null) {
            throw new IllegalArgumentException("No provider specified");
        }

        // stop a previous loading thread and create and start the new one
        if (dataThread != null) {
            // The previous thread is only flagged, not joined. It drops any block still in flight
            // when it sees the flag inside its synchronized section, and the new thread clears the
            // tree itself.
            dataThread.setStopped();
        }
        dataThread = new LoadingThread(this);
        // Runs one step below normal priority, so the event dispatch thread that builds the nodes
        // is preferred.
        dataThread.setPriority(Thread.NORM_PRIORITY - 1);
        dataThread.start();
        // Disables expand, collapse and the selection tab until the new thread delivers its first
        // block.
        updateState(false);
        UiUtils.requestFocusLater(txtFind);
    }

    /**
     * Stops the loading of the journal entries and clears the tree.
     */
    public synchronized void stop() {
        // Flags the thread and reports CANCEL. It then forgets the thread, so a later start
        // creates a new one, and empties the tree at once instead of waiting for the thread.
        dataThread.setStopped();
        int oldState = loadingState;
        loadingState = PROPERTY_LOADING_CANCEL;
        firePropertyChange(PROPERTY_LOADING_NAME, oldState, loadingState);

        dataThread = null;

        clear();
    }

    /**
     * Appends one block on the event dispatch thread, grouping rows by journal number. A row whose
     * number differs from the previous one becomes a new root child; any other row becomes a child
     * of the current journal node. Example: last node is journal 6 and the block holds rows of
     * journals 7, 7, 8. Result: node 7 with one child, then node 8.
     */
    private void addNodes(final JournalEntryTreeDTO[] dto) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {

                // -- create the child nodes
                if (dto == null) {
                    return;
                }

                // helpers
                int lastJournalNr = -1;

                // get current state
                if (model.getChildCount(model.getRoot()) > 0) {

                    // get the last child node
                    journalNode = (DefaultMutableTreeNode)model.getChild(model.getRoot(),
                            model.getChildCount(model.getRoot()) - 1);
                    // Starting from the last existing journal's number lets a journal whose rows
                    // span two blocks keep growing under the node made by the earlier block,
                    // instead of getting a second node.
                    lastJournalNr = ((JournalEntryTreeDTO)journalNode.getUserObject()).
                            getDto().getJournalNr();
                }

                for (int i = 0; i < dto.length; i++) {
                    if (lastJournalNr != dto[i].getDto().getJournalNr()) {

                        // create the node of a new journal
                        journalNode = new DefaultMutableTreeNode(dto[i]);

                        // insert the nodes
                        model.insertNodeInto(journalNode, rootNode, rootNode.getChildCount());
                        lastJournalNr = dto[i].getDto().getJournalNr();
                        // Expanding the hidden root makes newly inserted journal nodes appear as
                        // rows.
                        tree.expandPath(new TreePath(model.getRoot()));
                    } else {
                        // LoadingThread knows journal numbers only within its own block. The first
                        // row of a block can therefore be marked first even when it continues the
                        // previous block's journal; this clears the mark so no journal number is
                        // printed for it.
                        dto[i].setFirstRow(false);
                        journalNode.add(new DefaultMutableTreeNode(dto[i]));
                    }
                }
            }
        });
    }

    private void clear() {

        // clear root node
        rootNode.removeAllChildren();
        // removeAllChildren on the node bypasses the model's events, so nodeStructureChanged is
        // needed for the tree to drop its rows.
        model.nodeStructureChanged(rootNode);
    }

    /**
     * This method finds the journal entries by the specified type.
     * The filter is executed on the loaded entries in memory.
     */
    final void findByType(String filter) {
        // Rebuilds the tree from dto, which holds every row loaded so far. It keeps only journals
        // in which at least one row passes both the type filter and the user and time
        // restrictions, then shows each such journal with all its rows. It returns with no change
        // while dto is null, as before a load has published its first block.
        if (dto == null) {
            return;
        }

        // clear root node
        clear();

        // helpers
        journalNode = null;
        int lastJournalNr = -1;
        boolean matching = false;

        BigDecimal value = null;
        String cashTransactionAmount = null;

        // parse value and cashamount selection
        if (filter.equals(FILTER_CASH_TRANSACTION_ALL) ||
                filter.equals(FILTER_CASH_TRANSACTION_DEBIT) ||
                filter.equals(FILTER_CASH_TRANSACTION_CREDIT) ||
                filter.equals(FILTER_CASH_TRANSACTION_CANCEL)) {
            // The comparison and value are read only for the cash filters. If the value field
            // cannot parse its text, value stays null, and then only the "all" and "null amount"
            // comparisons can match.
            try {
                cashTransactionAmount = (String)cmbCashTransactionAmount.getSelectedItem();
                value = (BigDecimal)txtValue.getValue();
            } catch (Exception e) {
            }
        }

        for (int i = 0; i < dto.length; i++) {
            // Every row is attached to its journal node before filtering, so a journal accepted on
            // an early row still receives its later rows. The node itself joins the root only when
            // accepted.
            if (lastJournalNr != dto[i].getDto().getJournalNr()) {

                // create the node of a new journal
                journalNode = new DefaultMutableTreeNode(dto[i]);
                lastJournalNr = dto[i].getDto().getJournalNr();
                matching = false;
            } else {
                journalNode.add(new DefaultMutableTreeNode(dto[i]));
            }

            // skip journals that already match
            if (matching) {
                // Once a journal is accepted, its later rows only need attaching, which has
                // already happened above.
                continue;
            }

            // check filter
            if (filter.equals(FILTER_ALL)) {
                matching = true;
            } else if (filter.equals(FILTER_CASH_TRANSACTION_ALL) ||
                    filter.equals(FILTER_CASH_TRANSACTION_DEBIT) ||
                    filter.equals(FILTER_CASH_TRANSACTION_CREDIT) ||
                    filter.equals(FILTER_CASH_TRANSACTION_CANCEL)) {
                // Only rows flagged as cash transactions qualify. Debit, credit and cancel then
                // narrow by the row's own flags; the "all" cash filter leaves typeMatching true.
                if (dto[i].getDto().getCashTransaction()) {
                    boolean typeMatching = true;

                    // check type
                    if (filter.equals(FILTER_CASH_TRANSACTION_DEBIT)) {
                        typeMatching = dto[i].getDto().getDebit();
                    } else if (filter.equals(FILTER_CASH_TRANSACTION_CREDIT)) {
                        typeMatching = !dto[i].getDto().getDebit();
                    } else if (filter.equals(FILTER_CASH_TRANSACTION_CANCEL)) {
                        typeMatching = dto[i].getDto().getCancellation();
                    }
                    if (typeMatching) {
                        if (cashTransactionAmount.equals(FILTER_CASH_TRANSACTION_AMOUNT_ALL)) {
                            matching = true;
                        } else if (cashTransactionAmount.equals(FILTER_CASH_TRANSACTION_AMOUNT_NULL) &&
                                dto[i].getDto().getAmount() == null) {
                            matching = true;
                        } else if (value != null && dto[i].getDto().getAmount() != null) {

                            // check the cash transaction amount
                            int compare = value.compareTo(dto[i].getDto().getAmount());
                            // compare is value against the row's amount. Example: value 100 and
                            // amount 150 give compare -1, so "greater or equals" (amount at least
                            // the value) matches and "less or equals" does not. Amount 100 gives
                            // 0, which satisfies whichever of the three is selected.
                            if (cashTransactionAmount.equals(FILTER_CASH_TRANSACTION_AMOUNT_EQUALS) &&
                                    compare == 0) {
                                matching = true;
                            }
                            if (cashTransactionAmount.equals(FILTER_CASH_TRANSACTION_AMOUNT_GREATER_EQUALS) &&
                                    compare <= 0) {
                                matching = true;
                            }
                            if (cashTransactionAmount.equals(FILTER_CASH_TRANSACTION_AMOUNT_LESS_EQUALS)
                                    && compare >= 0) {
                                matching = true;
                            }
                        }
                    }
                }
            } else if (filter.equals(FILTER_MONEY_LAUNDERING)) {
                if (dto[i].getDto().getMoneyLaunderingCode() != null) {
                    matching = true;
                }
            } else if (filter.equals(FILTER_SODEM)) {
                // These branches assign the row's flag directly. Since matching is always false
                // when this point is reached, this works the same as setting true only on a match.
                matching = dto[i].getDto().getSodem();
            } else if (filter.equals(FILTER_SUPERVISOR_USER_NAME)) {
                if (dto[i].getDto().getSupervisorUserName() != null) {
                    matching = true;
                }
            } else if (filter.equals(FILTER_USER_CONFIRM)) {
                matching = dto[i].getDto().getUserConfirm();
            } else if (filter.equals(FILTER_ACCOUNT_NUMBER)){
                try {
                    // In account mode the value field holds a Long. A parse failure or an
                    // unexpected value type is caught, and the row simply does not match.
                    if ((dto[i].getDto().getAccountNr() != null && dto[i].getDto().getAccountNr().equals((Long)txtValue.getValue()))) {
                        matching = true;
                    }
                } catch (Exception e) {
                }
            } else if (filter.equals(FILTER_ONLINE)) {
                matching = dto[i].getDto().getOnline();
            } else if (filter.equals(FILTER_OFFLINE)) {
                matching = !dto[i].getDto().getOnline();
            } else if (filter.equals(FILTER_RECORDER)) {
                matching = dto[i].getDto().getRecorder();
            } else if (filter.equals(FILTER_CASHLESS)) {
                matching = dto[i].getDto().getCashless();
            }
            // A journal is added at its first row that passes both checks. matching then stays
            // true for the rest of the journal, so the node is never added twice.
            if (matching && isRestrictionMatching(dto[i])) {

                // insert the nodes
                rootNode.add(journalNode);
            }
        }
        // One structure-changed event follows all the adds. rootNode.add bypasses the model, so
        // without it the tree would not show the new children.
        model.nodeStructureChanged(rootNode);
    }

    /**
     * Applies the optional restrictions to one row; with neither box ticked every row passes. A
     * non-null user name must equal the row's user name exactly. From and to keep their time of
     * day but take the row's date, so the range acts as a daily window: a row at 14:30 falls
     * inside 08:00 to 17:00 on any date. Any exception rejects the row.
     */
    private boolean isRestrictionMatching(JournalEntryTreeDTO dto) {
        if (!(chkTime.isSelected() || chkUserName.isSelected())) {
            return true;
        }

        // helper
        boolean isMatching = true;
        try {

            // check the user name
            if (chkUserName.isSelected() && txtUserName.getValue() != null) {
                isMatching = txtUserName.getValue().equals(dto.getDto().getUserName());
            }

            // check the time
            if (chkTime.isSelected() && isMatching) {
                if (txtTimeFrom.getValue() != null &&
                        txtTimeTo.getValue() != null) {
                    // cal holds the row's acquisition time, built from its millisecond value.
                    cal.setTime(new Date(dto.getDto().getAcquisitionTime().longValue()));
                    calFrom.setTime((Date)txtTimeFrom.getValue());
                    calFrom.set(cal.get(GregorianCalendar.YEAR),
                            cal.get(GregorianCalendar.MONTH),
                            cal.get(GregorianCalendar.DAY_OF_MONTH));
                    calTo.setTime((Date)txtTimeTo.getValue());
                    calTo.set(cal.get(GregorianCalendar.YEAR),
                            cal.get(GregorianCalendar.MONTH),
                            cal.get(GregorianCalendar.DAY_OF_MONTH));
                    isMatching = cal.after(calFrom) && cal.before(calTo);
                }
            }
        } catch (Exception e) {
            return false;
        }
        return isMatching;
    }

    /**
     * Scrolls on a later event, so the tree first finishes the expansion or selection that moved
     * its rows.
     */
    final void scrollSelectedRowToVisible(final int selectedRow) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                tree.scrollRowToVisible(selectedRow);
            }
        });
    }

    /**
     * Get the tree path of the searched journal.
     */
    final TreePath[] getJournalPath(int journalNr) {
        // Returns the path of every top-level journal node with this number, in tree order.
        // Children are not searched. The array is empty when no such journal is shown, for
        // instance after filtering removed it.
        ArrayList list = new ArrayList();

        // find the journal node
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            if (((JournalEntryTreeDTO)((DefaultMutableTreeNode)rootNode.getChildAt(i)).getUserObject()).getDto().getJournalNr() ==
                    journalNr) {
                list.add(new TreePath(((DefaultMutableTreeNode)rootNode.getChildAt(i)).getPath()));
            }
        }
        return (TreePath[])list.toArray(new TreePath[0]);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(cmdExpandAll)) {
            // expandRow adds the child rows below it, and the loop rereads getRowCount on each
            // pass, so rows uncovered by an expansion are visited as well.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // expand each row
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
            setCursor(Cursor.getDefaultCursor());
            return;
        } else if (e.getSource().equals(cmdCollapseAll)) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // collapse each row
            for (int i = tree.getRowCount(); i >= 0; i--) {
                // The loop walks from the bottom, so collapsing one row does not shift the rows
                // still to be visited.
                tree.collapseRow(i);
            }
            setCursor(Cursor.getDefaultCursor());
            return;
        } else if (e.getSource().equals(cmdSelect)) {
            try {

                // get the values, triggers the validation
                try {
                    // getValue is called only for its side effect: an unparsable field throws
                    // InvalidFormatException, caught below. The time fields are checked only when
                    // the time restriction is on.
                    txtJournalDateFrom.getValue();
                    txtJournalDateTo.getValue();
                    if (chkTime.isSelected()) {
                        txtTimeFrom.getValue();
                        txtTimeTo.getValue();
                    }
                } catch (EditField.InvalidFormatException ex) {
                    // The message shows the field's expected pattern, and focus goes back to that
                    // field. Neither a load nor a filter runs.
                    EditField editField = ex.getEditField();
                    String message = res.getString("Exception.InvalidFormatException");

                    // show error message
                    JOptionPane.showMessageDialog(this,
                            message + res.getString("Exception.ValidPattern") + " " + editField.getPattern(),
                            "S1 Enterprise Teller",
                            JOptionPane.ERROR_MESSAGE);

                    // forwards the focus to the edit field
                    UiUtils.requestFocusLater(editField);
                    return;
                }

                // select the result tab
                tabPane.setSelectedIndex(0);
                // Reloads when nothing has been loaded yet (terminal is null) or when the terminal
                // or either date differs from the loaded data. Otherwise the loaded rows are
                // refiltered in memory without asking the provider again.
                if (terminal == null || !terminal.equals(txtTerminal.getValue()) ||
                        !journalDateFrom.equals(txtJournalDateFrom.getValue()) ||
                        !journalDateTo.equals(txtJournalDateTo.getValue())) {
                    // The fields are copied into the panel before start, because the loading
                    // thread reads terminal and the dates directly from the panel.
                    setTerminal((String)txtTerminal.getValue());
                    setJournalDate((Date)txtJournalDateFrom.getValue(), (Date)txtJournalDateTo.getValue());
                    start();
                    // On this path a JournalFilterAfterLoading is started for the panel next to
                    // the new loading thread, and findByType below is not called.
                    new JournalFilterAfterLoading(this).start();
                } else {
                    findByType((String)cmbFilter.getSelectedItem());
                }
            } catch (Exception ex) {
                // Any other exception is only printed, including the IllegalArgumentException
                // start throws when no provider is set.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns a aray of strings with selected filter criteria.
     * The returning array is only a informational array.
     */
    public String[] getFilterCriteria() {
        // Builds readable lines from the fields' current text, not from the loaded data. The value
        // line is added only for the cash and account filters, and the user and time lines only
        // when their box is ticked. Example: filter "all" with no restrictions gives three lines.
        ArrayList list = new ArrayList();
        list.add(res.getString("JournalEntryPanel.lblTerminal") + " " + txtTerminal.getText());
        list.add(res.getString("JournalEntryPanel.lblJournalDateFrom") + " " +
                txtJournalDateFrom.getText() + " " +
                res.getString("JournalEntryPanel.lblJournalDateTo") + " " +
                txtJournalDateTo.getText());
        String filter = (String)cmbFilter.getSelectedItem();
        list.add(res.getString("JournalEntryPanel.lblFilter") + " " + filter);
        if (filter.equals(FILTER_CASH_TRANSACTION_ALL) ||
                filter.equals(FILTER_CASH_TRANSACTION_CANCEL) ||
                filter.equals(FILTER_CASH_TRANSACTION_CREDIT) ||
                filter.equals(FILTER_CASH_TRANSACTION_DEBIT)) {
            list.add(res.getString("JournalEntryPanel.lblCashTransactionAmount") + " " +
                    cmbCashTransactionAmount.getSelectedItem() + "  " + txtValue.getText());
        } else if (filter.equals(FILTER_ACCOUNT_NUMBER)) {
            list.add(res.getString("JournalEntryPanel.lblValue") + " " + txtValue.getText());
        }
        if (chkUserName.isSelected()) {
            list.add(res.getString("JournalEntryPanel.lblUserName") + " " + txtUserName.getText());
        }
        if (chkTime.isSelected()) {
            list.add(res.getString("JournalEntryPanel.lblTimeFrom") + " " +
                    txtTimeFrom.getText() + " " +
                    res.getString("JournalEntryPanel.lblTimeTo") + " " +
                    txtTimeTo.getText());
        }
        return (String[])list.toArray(new String[0]);
    }

    /**
     * LoadingThread reads this value on every request, so a change during loading affects the size
     * and end test of the next block.
     */
    public void setMaxRecords(int maxRecords) {
        this.maxRecords = maxRecords;
    }

    public int getMaxRecords() {
        return maxRecords;
    }

    /**
     * Updates both the stored terminal, which the loading thread reads, and the visible field.
     */
    public void setTerminal(String terminal) {
        this.terminal = terminal;
        txtTerminal.setValue(terminal);
    }

    public String getTerminal() {
        return terminal;
    }

    /**
     * Stores the range, fills the date fields and resets the time restriction to cover whole days.
     * isRestrictionMatching later uses only the time of day of the two time values.
     */
    public void setJournalDate(Date journalDateFrom, Date journalDateTo) {

        // sets the values of the panel
        this.journalDateFrom = journalDateFrom;
        this.journalDateTo = journalDateTo;
        this.txtJournalDateFrom.setValue(journalDateFrom);
        this.txtJournalDateTo.setValue(journalDateTo);

        // initialize time values
        Calendar calendar = DateFormat.getTimeInstance().getCalendar();

        // from
        calendar.setTime(journalDateFrom);
        // The calendar comes from a new time formatter, so it follows the default locale and time
        // zone. From becomes 00:00:00 on the from date; to becomes 23:59:00 on the to date.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        txtTimeFrom.setValue(calendar.getTime());

        // to
        calendar.setTime(journalDateTo);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 0);
        txtTimeTo.setValue(calendar.getTime());
    }

    public Date getJournalDateFrom() {
        return journalDateFrom;
    }

    public Date getJournalDateTo() {
        return journalDateTo;
    }

    /**
     * Must be set before start, which throws while the provider is null.
     */
    public void setProvider(JournalEntryProvider provider) {
        this.provider = provider;
    }

    public JournalEntryProvider getProvider() {
        return provider;
    }

    /**
     * Only changes whether the field is editable; the stored terminal is still sent to the
     * provider.
     */
    public void setTerminalSelection(boolean terminalSelection) {
        this.terminalSelection = terminalSelection;
        txtTerminal.setEnabled(terminalSelection);
    }

    public boolean isTerminalSelection() {
        return terminalSelection;
    }

    public void setJournalDateSelection(boolean journalDateSelection) {
        this.journalDateSelection = journalDateSelection;
        txtJournalDateFrom.setEnabled(journalDateSelection);
        txtJournalDateTo.setEnabled(journalDateSelection);
    }

    public boolean isJournalDateSelection() {
        return journalDateSelection;
    }

    /**
     * Enables or disables the expand and collapse buttons
     * and the selection tab.
     */
    protected void updateState(final boolean state) {
        // Queued on the event thread because the loading thread calls this method too. Index 1 is
        // the selection tab, so while it is disabled the user stays on the results.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                cmdCollapseAll.setEnabled(state);
                cmdExpandAll.setEnabled(state);
                tabPane.setEnabledAt(1, state);
            }
        });
    }

    /**
     * Adjusts the value input to the chosen filter. Account number uses type code 2, no grouping
     * and the account field's precision, and hides the comparison combo. The four cash filters use
     * type code 3 with the amount field's scale and precision and show the combo. Every other
     * filter hides both.
     */
    private void filterChanged(String filter) {
        if (filter.equals(FILTER_ACCOUNT_NUMBER)) {
            lblValue.setVisible(true);
            lblValue.setText(res.getString("JournalEntryPanel.lblValue.accountNr"));
            lblValue.setLabelFor(txtValue);
            lblValue.setDisplayedMnemonic(res.getString("JournalEntryPanel.lblValue.accountNr.mnemonic").charAt(0));
            txtValue.setVisible(true);
            txtValue.setType(2);
            txtValue.setGroupingUsed(Boolean.FALSE);
            txtValue.setPrecision(JournalEntryDTOGen.FIELD_accountNr.getPrecision());
            lblCashTransactionAmount.setVisible(false);
            cmbCashTransactionAmount.setVisible(false);
        } else if (filter.equals(FILTER_CASH_TRANSACTION_ALL) ||
                filter.equals(FILTER_CASH_TRANSACTION_CANCEL) ||
                filter.equals(FILTER_CASH_TRANSACTION_CREDIT) ||
                filter.equals(FILTER_CASH_TRANSACTION_DEBIT)) {
            lblValue.setVisible(true);
            lblValue.setText(res.getString("JournalEntryPanel.lblValue.amount"));
            lblValue.setLabelFor(txtValue);
            lblValue.setDisplayedMnemonic(res.getString("JournalEntryPanel.lblValue.amount.mnemonic").charAt(0));
            txtValue.setVisible(true);
            txtValue.setType(3);
            txtValue.setScale(JournalEntryDTOGen.FIELD_amount.getScale());
            txtValue.setPrecision(JournalEntryDTOGen.FIELD_amount.getPrecision());
            txtValue.setGroupingUsed(Boolean.TRUE);
            lblCashTransactionAmount.setVisible(true);
            cmbCashTransactionAmount.setVisible(true);
        } else {
            lblValue.setVisible(false);
            txtValue.setVisible(false);
            lblCashTransactionAmount.setVisible(false);
            cmbCashTransactionAmount.setVisible(false);
        }
    }

    /**
     * Returns the lead row of the single selection, or -1 when nothing is selected.
     */
    public int getSelectedRow() {
        return selectionModel.getLeadSelectionRow();
    }

    public int getRowCount() {
        return tree.getRowCount();
    }

    /**
     * With no selection, -1 becomes 0 and the first row is selected. On the last row nothing
     * changes.
     */
    public void moveNext() {
        int selectedRow = getSelectedRow();
        selectedRow++;
        if (selectedRow < getRowCount()) {
            tree.setSelectionRow(selectedRow);
            scrollSelectedRowToVisible(selectedRow);
        }
    }

    /**
     * With no selection, -1 becomes -2 and nothing happens. On row 0 the selection stays put.
     */
    public void movePrevious() {
        int selectedRow = getSelectedRow();
        selectedRow--;
        if (selectedRow >= 0) {
            tree.setSelectionRow(selectedRow);
            scrollSelectedRowToVisible(selectedRow);
        }
    }

    public void moveFirst() {
        // An empty tree leaves the selection unchanged.
        if (getRowCount() > 0) {
            tree.setSelectionRow(0);
            scrollSelectedRowToVisible(0);
        }
    }

    /**
     * An empty tree gives -1, so nothing is selected.
     */
    public void moveLast() {
        int selectedRow = getRowCount() - 1;
        if (selectedRow >= 0) {
            tree.setSelectionRow(selectedRow);
            scrollSelectedRowToVisible(selectedRow);
        }
    }

    public void removeJournalTreeNavigationListener(JournalTreeNavigationListener l) {
        navigationListeners.remove(l);
    }

    public void addJournalTreeNavigationListener(JournalTreeNavigationListener l) {
        navigationListeners.add(l);
    }

    /**
     * A new event is built for each listener. Listeners run on the caller's thread, which for
     * selection and expansion changes is the event thread.
     */
    protected void fireNavigationEvent() {
        for (int i = 0; i < navigationListeners.size(); i++) {
            ((JournalTreeNavigationListener)navigationListeners.get(i)).
                    navigated(new JournalTreeNavigationEvent(this));
        }
    }

    public void removeJournalProvidingErrorListener(JournalProvidingErrorListener l) {
        errorListeners.remove(l);
    }

    public void addJournalProvidingErrorListener(JournalProvidingErrorListener l) {
        errorListeners.add(l);
    }

    /**
     * Called from the loading thread, so error listeners run off the event dispatch thread.
     */
    protected void fireJournalProvidingError(JournalProvidingErrorEvent e) {
        for (int i = 0; i < errorListeners.size(); i++) {
            ((JournalProvidingErrorListener)errorListeners.get(i)).
                    journalProvidingError(e);
        }
    }

    /**
     * Sets the value without firing a property change, unlike the transitions in start, stop and
     * LoadingThread.
     */
    public void setLoadingState(int loadingState) {
        this.loadingState = loadingState;
    }

    public int getLoadingState() {
        return loadingState;
    }

    private int getFirstJournalNumber() {
        if (rootNode.getChildCount() == 0) {
            return -1;
        }
        return ((JournalEntryTreeDTO)((DefaultMutableTreeNode)rootNode.getFirstChild()).getUserObject()).
                getDto().getJournalNr();
    }

    private int getLastJournalNumber() {
        if (rootNode.getChildCount() == 0) {
            return -1;
        }
        return ((JournalEntryTreeDTO)((DefaultMutableTreeNode)rootNode.getLastChild()).getUserObject()).
                getDto().getJournalNr();
    }

    /**
     * The table mirrors the tree's currently visible rows, so a collapsed journal prints only its
     * first row. Rows use the print layout of the formatter.
     */
    public JTable createPrintTable() {
        CalderexTable table = new CalderexTable();
        table.setFont(new Font("Monospaced", Font.PLAIN, 12));
        table.setModel(new PrintTableModel(this));
        return table;
    }

    /**
     * Creates a string that is formatted for the display in a monospaced font.
     */
    private String getFormattedJournalEntry(JournalEntryTreeDTO dto, boolean forPrint) {
        // Builds fixed columns: a four-digit journal number or blanks, an optional state column,
        // the acquisition date or blanks, then the line text. Numbers below 1000 get leading
        // zeros: 7 gives 0007 and 42 gives 0042; 1234 and larger are printed as they are.
        StringBuffer buffer = new StringBuffer();

        String zeros = null;
        if (dto.getDto().getJournalNr() < 10) {
            zeros = "000";
        } else if(dto.getDto().getJournalNr() < 100) {
            zeros = "00";
        } else if (dto.getDto().getJournalNr() < 1000) {
            zeros = "0";
        }

        if (dto.isFirstRow()) {
            if (zeros != null) {
                buffer.append(zeros);
            }
            buffer.append(dto.getDto().getJournalNr());
            // A four-digit number plus three spaces is seven characters. Print rows without a
            // number pad seven spaces to match; tree rows pad only four, because the renderer's
            // 15-pixel border already indents them.
            buffer.append("   ");
        } else {
            if (forPrint) {
                buffer.append("       ");
            } else {
                buffer.append("    ");
            }
        }

        // show recorder and offline state
        if (showState) {
            // The state column is the recorder or offline label plus two spaces, otherwise five
            // spaces. Recorder wins when a row is both recorder and offline.
            if (dto.getDto().getRecorder()) {
                buffer.append(res.getString("JournalEntryPanel.RECORDER") + "  ");
            } else if (!dto.getDto().getOnline()) {
                buffer.append(res.getString("JournalEntryPanel.OFFLINE") + "  ");
            } else {
                buffer.append("     ");
            }
        }
        // Continuation lines of a multi-line entry leave the date column blank, padded to
        // journalDateLength.
        if (dto.isIsNewLineRow()) {
            for (int i = 0; i < journalDateLength; i++) {
                buffer.append(" ");
            }
        } else {
            String formattedDate = journalDateFormat.format(
                    new Date(dto.getDto().getAcquisitionTime().longValue())) + "  ";

            // format dates with single number hours
            if (formattedDate.indexOf(":") == 1) {
                // A colon at index 1 means the text starts with a single digit before its first
                // colon. One leading space keeps it aligned with two-digit values.
                buffer.append(" ");
            }
            buffer.append(formattedDate);
        }
        buffer.append(dto.getLine());

        return buffer.toString();
    }

    /**
     * Returns the source DTO of each entry in the current tree, in tree order: each journal node's
     * DTO, then its children's. Continuation rows are skipped because they share the DTO of the
     * entry's first line. Only journals shown after filtering are included.
     */
    public JournalEntryDTO[] getJournalEntryDTO() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)rootNode.getChildAt(i);
            list.add(((JournalEntryTreeDTO)node.getUserObject()).getDto());
            for (int j = 0; j < node.getChildCount(); j++) {
                JournalEntryTreeDTO dto = (JournalEntryTreeDTO)((DefaultMutableTreeNode)node.getChildAt(j)).getUserObject();
                if (!dto.isIsNewLineRow()) {
                    list.add(dto.getDto());
                }
            }
        }
        return (JournalEntryDTO[])list.toArray(new JournalEntryDTO[0]);
    }

    /**
     * LoadingThread loads the journal entries block by block.
     */
    static class LoadingThread extends Thread {

        // controlling stop flag
        boolean stopped;

        /**
         * The thread reads and writes the panel's fields directly: provider, maxRecords, terminal,
         * the dates, dto and loadingState.
         */
        final JournalEntryPanel panel;

        LoadingThread(JournalEntryPanel panel) {
            this.panel = panel;
        }

        /**
         * Requests blocks until one comes back shorter than maxRecords or the thread is stopped.
         * For each block it drops leading entries already shown and splits each entry into one row
         * per line. It then queues the new rows for addNodes and republishes all rows so far as
         * panel.dto.
         */
        public void run() {

            // clear all nodes
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Queued before any addNodes call from this thread, so the tree is emptied
                    // before the first block is added.
                    panel.clear();
                }
            });

            // variables to determine newly added nodes
            ArrayList list = new ArrayList();
            // list holds only this block's new rows for addNodes, and newData collects every row
            // for panel.dto. lastTime is null for the first request. doubles keeps the ids of the
            // previous block's trailing entries that share its last time.
            ArrayList newData = new ArrayList();
            boolean moreData = true;
            Long lastTime = null;
            Hashtable doubles = new Hashtable();

            // panel.dto is reset to null first, which makes findByType do nothing until the first
            // block is published.
            try {

                // reset the data
                panel.dto = null;

                // request until no more data are left and the thread is not stopped
                while (moreData && !stopped) {

                    // notfiy the listener, that the loading progress is started
                    int oldState = panel.loadingState;
                    panel.loadingState = PROPERTY_LOADING_PROGRESS;
                    // Property changes are fired on this thread, not the event dispatch thread.
                    // The provider call that follows blocks, and receives the previous block's
                    // last time.
                    panel.firePropertyChange(PROPERTY_LOADING_NAME, oldState, panel.loadingState);

                    // request the data
                    JournalEntryDTO[] dtos = panel.provider.provideData(
                            panel.maxRecords, lastTime, panel.terminal, panel.journalDateFrom, panel.journalDateTo);

                    // continue if the thread is not canceled
                    synchronized (this) {
                        // Synchronized with setStopped. A stop either comes before this check, and
                        // the block is dropped, or after the whole block has been applied.
                        if (stopped) {
                            return;
                        }
                        list.clear();

                        // skip the entries already loaded by the previous request
                        int lastJournalNr = -1;
                        int doubleCount = 0;
                        // Counts the leading entries whose id was among the previous block's
                        // last-time entries. Example: maxRecords 3 and a block with times 10, 20,
                        // 20 store both time-20 ids. If the next block starts with those two,
                        // doubleCount is 2 and adding starts at index 2. lastJournalNr takes the
                        // journal of the last skipped entry.
                        for (int i = 0; i < dtos.length; i++) {
                            if (doubles.containsKey(dtos[i].getId())) {
                                doubleCount++;
                                lastJournalNr = dtos[i].getJournalNr();
                            } else {
                                break;
                            }
                        }
                        // Emptied for every block; it is refilled below only when this block is
                        // full.
                        doubles.clear();

                        // split each line to a single instance of JournalEntryTreeDTO
                        for (int i = doubleCount; i < dtos.length; i++) {
                            for (int j = 0; j < dtos[i].getLines().length; j++) {

                                // initialize the journal entry tree dto
                                JournalEntryTreeDTO dto = new JournalEntryTreeDTO(dtos[i]);
                                dto.setFirstRow(j == 0 && dtos[i].getJournalNr() != lastJournalNr);
                                dto.setIsNewLineRow(j > 0);
                                dto.setLine(dtos[i].getLines()[j]);

                                // add to the lists
                                newData.add(dto);
                                list.add(dto);
                            }
                            lastJournalNr = dtos[i].getJournalNr();
                        }
                        panel.addNodes((JournalEntryTreeDTO[])list.toArray(new JournalEntryTreeDTO[0]));

                        // if the maximum has been reached, remember the entries of the last time to skip them in the next request
                        if (dtos.length >= panel.maxRecords) {
                            // A full block means more may follow. lastTime becomes the final
                            // entry's time, and the trailing run of entries with that time is
                            // remembered, so a next block that repeats them can skip them. A
                            // shorter block ends the loop.
                            lastTime = dtos[dtos.length - 1].getTime();
                            for (int i = dtos.length - 1; i >= 0; i--) {
                                if (dtos[i].getTime().equals(lastTime)) {
                                    doubles.put(dtos[i].getId(), dtos[i]);
                                } else {
                                    break;
                                }
                            }
                        } else {
                            moreData = false;
                        }

                        // build the dto array
                        panel.dto = (JournalEntryTreeDTO[])newData.toArray(new JournalEntryTreeDTO[0]);
                    }
                    // panel.dto was replaced above with a fresh array of all rows so far. This
                    // call then re-enables expand, collapse and the selection tab after each
                    // block.
                    panel.updateState(true);

                    // notify the listener, that the loading is complete
                    oldState = panel.loadingState;
                    panel.loadingState = PROPERTY_LOADING_COMPLETE;
                    panel.firePropertyChange(PROPERTY_LOADING_NAME, oldState, panel.loadingState);

                    // Queues a JournalTreeRefresh for this thread behind the block's node
                    // insertion.
                    SwingUtilities.invokeLater(new JournalTreeRefresh(this));
                }
            } catch (Exception e) {
                // A failure after a stop passes silently. Otherwise ERROR is fired and the error
                // listeners receive the exception.
                synchronized (this) {
                    if (!stopped) {
                        int oldState = panel.loadingState;
                        panel.loadingState = PROPERTY_LOADING_ERROR;
                        panel.firePropertyChange(PROPERTY_LOADING_NAME, oldState, panel.loadingState);
                        panel.fireJournalProvidingError(new JournalProvidingErrorEvent(panel, e));
                    }
                }
            }
        }

        // method to stop the current loading thread
        public synchronized void setStopped() {
            // Synchronized, so it cannot interleave with the section in run that checks the flag
            // and applies a block.
            stopped = true;
        }
    }

    /**
     * JournalRenderer renders the formatted journal lines.
     */
    static class JournalRenderer extends CalderexTreeCellRenderer {

        // the owning panel
        private final JournalEntryPanel panel;

        /**
         * Removing the leaf icon leaves only the formatted text on each row.
         */
        public JournalRenderer(JournalEntryPanel panel) {
            this.panel = panel;
            setLeafIcon(null);
        }

        public Component getTreeCellRendererComponent(JTree tree,
                Object value,
                boolean sel,
                boolean expanded,
                boolean leaf,
                int row,
                boolean hasFocus) {
            JLabel c = (JLabel)super.getTreeCellRendererComponent(tree,
                    value,
                    sel,
                    expanded,
                    leaf,
                    row,
                    hasFocus);
            if (value instanceof DefaultMutableTreeNode &&
                    ((DefaultMutableTreeNode)value).getUserObject() instanceof JournalEntryTreeDTO) {

                // get data transfer object
                JournalEntryTreeDTO node = (JournalEntryTreeDTO)
                        ((DefaultMutableTreeNode)value).getUserObject();
                // Journal nodes with children get a 1-pixel left inset. Every other row, including
                // a one-row journal, gets 15 pixels, which lines it up with child rows.
                if (node.isFirstRow() && !leaf) {
                    c.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
                } else {
                    c.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));
                }
                // Nodes holding a journal row get the tree layout of the formatted entry; other
                // values keep the text the base renderer set.
                c.setText(panel.getFormattedJournalEntry(node, false));
            }
            return c;
        }
    }

    /**
     * One-column model that reads the tree each time it is asked, so it follows later expansion
     * and filtering.
     */
    static class PrintTableModel extends AbstractTableModel {

        String[] cols = null;
        private final JournalEntryPanel panel;

        PrintTableModel(JournalEntryPanel panel) {
            this.panel = panel;
            cols = new String[1];
            cols[0] = "entry";
        }

        /**
         * Counts only the rows the tree currently shows.
         */
        public int getRowCount() {
            return panel.tree.getRowCount();
        }

        public String getColumnName(int idx) {
            return cols[idx];
        }

        public int getColumnCount() {
            return cols.length;
        }

        public Object getValueAt(int row, int col) {
            // Table rows map to tree rows by index. Journal rows are formatted with the print
            // layout; any other node is returned unchanged.
            Object item = panel.tree.getPathForRow(row).getLastPathComponent();
            if ((item instanceof DefaultMutableTreeNode) &&
                    (((DefaultMutableTreeNode)item).getUserObject() instanceof JournalEntryTreeDTO) &&
                    col == 0) {
                return panel.getFormattedJournalEntry((JournalEntryTreeDTO)((DefaultMutableTreeNode)item).getUserObject(), true);
            }
            return item;
        }
    }
}
