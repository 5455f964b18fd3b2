/*
 * A Swing panel that loads journal records from a provider in batches on a background thread and
 * shows them as a tree, with one top-level node per journal number and that journal's further
 * lines as its children. Pressing the select button either filters the rows already loaded or,
 * when terminal or dates changed, starts a new load through start and LoadingThread. The thread
 * adds each batch to the tree through addNodes on the event thread and keeps the flat list of all
 * loaded rows in dto, which findByType later rebuilds the tree from. The provider must be set
 * before start, and maxRecords should be set too, because it sets the batch size and decides when
 * loading ends.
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
import com.calderex.ui.EditField.InvalidFormatException;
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

public class JournalEntryPanel extends CalderexFormPanel implements ActionListener
{
	/**
	 * Supplies every caption, mnemonic, filter name and date pattern. Filters are later told apart
	 * by comparing these texts with equals, so two filter keys that resolve to the same text could
	 * not be told apart.
	 */
	ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.forms.Res");

	/**
	 * Values of loadingState, reported under the property name "loading": START from start,
	 * PROGRESS and then COMPLETE for each batch, ERROR when the provider fails, and CANCEL from
	 * stop.
	 */
	public static final String PROPERTY_LOADING_NAME = "loading";
	public static final int PROPERTY_LOADING_START = 0;
	public static final int PROPERTY_LOADING_PROGRESS = 1;
	public static final int PROPERTY_LOADING_CANCEL = 2;
	public static final int PROPERTY_LOADING_COMPLETE = 3;
	public static final int PROPERTY_LOADING_ERROR = 4;

	/**
	 * Static, so the four arrow icons are loaded once, from an images folder next to this class,
	 * when the class is initialised.
	 */
	private static final ImageIcon icoCollapse = new ImageIcon(JournalEntryPanel.class.getResource("images/right.gif"));
	private static final ImageIcon icoExpand   = new ImageIcon(JournalEntryPanel.class.getResource("images/down.gif"));
	private static final ImageIcon icoCollapseRollover = new ImageIcon(JournalEntryPanel.class.getResource("images/right_rollover.gif"));
	private static final ImageIcon icoExpandRollover   = new ImageIcon(JournalEntryPanel.class.getResource("images/down_rollover.gif"));

	// Filter
	private final String FILTER_ALL                  = res.getString("JournalEntryPanel.FILTER_ALL");
	private final String FILTER_CASH_TRANSACTION_ALL = res.getString("JournalEntryPanel.FILTER_CASH_TRANSACTION_ALL");
	private final String FILTER_CASH_TRANSACTION_DEBIT  = res.getString("JournalEntryPanel.FILTER_CASH_TRANSACTION_DEBIT");
	private final String FILTER_CASH_TRANSACTION_CREDIT = res.getString("JournalEntryPanel.FILTER_CASH_TRANSACTION_CREDIT");
	private final String FILTER_CASH_TRANSACTION_CANCEL = res.getString("JournalEntryPanel.FILTER_CASH_TRANSACTION_CANCEL");
	private final String FILTER_MONEY_LAUNDERING     = res.getString("JournalEntryPanel.FILTER_MONEY_LAUNDERING");
	private final String FILTER_SODEM               = res.getString("JournalEntryPanel.FILTER_SODEM");
	private final String FILTER_SUPERVISOR_USER_NAME = res.getString("JournalEntryPanel.FILTER_SUPERVISOR_USER_NAME");
	private final String FILTER_USER_CONFIRM         = res.getString("JournalEntryPanel.FILTER_USER_CONFIRM");
	private final String FILTER_ACCOUNT_NUMBER       = res.getString("JournalEntryPanel.FILTER_ACCOUNT_NUMBER");
	private final String FILTER_ONLINE               = res.getString("JournalEntryPanel.FILTER_ONLINE");
	private final String FILTER_OFFLINE              = res.getString("JournalEntryPanel.FILTER_OFFLINE");
	private final String FILTER_RECORDER             = res.getString("JournalEntryPanel.FILTER_RECORDER");
	private final String FILTER_CASHLESS             = res.getString("JournalEntryPanel.FILTER_CASHLESS");

	// Amount
	private final String FILTER_CASH_TRANSACTION_AMOUNT_ALL            = res.getString("JournalEntryPanel.FILTER_CASH_TRANSACTION_AMOUNT_ALL");
	private final String FILTER_CASH_TRANSACTION_AMOUNT_EQUALS         = res.getString("JournalEntryPanel.FILTER_CASH_TRANSACTION_AMOUNT_EQUALS");
	private final String FILTER_CASH_TRANSACTION_AMOUNT_NULL           = res.getString("JournalEntryPanel.FILTER_CASH_TRANSACTION_AMOUNT_NULL");
	private final String FILTER_CASH_TRANSACTION_AMOUNT_LESS_EQUALS   = res.getString("JournalEntryPanel.FILTER_CASH_TRANSACTION_AMOUNT_LESS_EQUALS");
	private final String FILTER_CASH_TRANSACTION_AMOUNT_GREATER_EQUALS = res.getString("JournalEntryPanel.FILTER_CASH_TRANSACTION_AMOUNT_GREATER_EQUALS");

	/**
	 * filter holds the captions offered in cmbFilter and cashTransactionFilter holds the amount
	 * operators. Both are filled by the initializer block below, and findByType, filterChanged and
	 * getFilterCriteria compare the selected caption against these texts.
	 */
	private String[] filter;
	private String[] cashTransactionFilter;

	// The filter lists must exist before the combo boxes below are created.
	{
		// When the system property journalFilter is "allOnly", only the all, online and offline
		// filters and the "all amounts" operator are offered. Any other value, or no value, gives
		// the full lists. The property is read each time a panel is created, so a change affects
		// only panels built afterwards.
		if ("allOnly".equals(System.getProperty("journalFilter")))
		{
			// Filter
			filter = new String[]
			{
			FILTER_ALL,
			FILTER_ONLINE,
			FILTER_OFFLINE, };

			// Amount
			cashTransactionFilter = new String[]
			{
			FILTER_CASH_TRANSACTION_AMOUNT_ALL,

			};
		}
		else
		{
			// Filter
			filter = new String[]
			{
			FILTER_ALL,
			FILTER_CASH_TRANSACTION_ALL,
			FILTER_CASH_TRANSACTION_DEBIT,
			FILTER_CASH_TRANSACTION_CREDIT,
			FILTER_CASH_TRANSACTION_CANCEL,
			FILTER_MONEY_LAUNDERING,
			FILTER_SODEM,
			FILTER_SUPERVISOR_USER_NAME,
			FILTER_USER_CONFIRM,
			FILTER_ACCOUNT_NUMBER,
			FILTER_ONLINE,
			FILTER_OFFLINE,
			FILTER_RECORDER,
			FILTER_CASHLESS, };

			// Amount
			cashTransactionFilter = new String[]
			{
			FILTER_CASH_TRANSACTION_AMOUNT_ALL,
			FILTER_CASH_TRANSACTION_AMOUNT_EQUALS,
			FILTER_CASH_TRANSACTION_AMOUNT_LESS_EQUALS,
			FILTER_CASH_TRANSACTION_AMOUNT_GREATER_EQUALS,
			FILTER_CASH_TRANSACTION_AMOUNT_NULL, };
		}
	}

	/**
	 * Width in characters of a formatted acquisition time plus the two spaces appended after it.
	 * Continuation lines are padded with this many blanks so their text starts in the same column
	 * as lines that show a time. It is zero until jbInit sets it.
	 */
	private int journalDateLength;
	private SimpleDateFormat journalDateFormat;

	CalderexTabbedPane tabPane = new CalderexTabbedPane();
	CalderexDataPanel pnlSelection = new CalderexDataPanel();
	CalderexDataPanel pnlResult = new CalderexDataPanel();
	/**
	 * The scroll pane around the selection criteria. It is tab index 1, the tab that updateState
	 * enables and disables.
	 */
	CalderexScrollPane rs = new CalderexScrollPane(pnlSelection);
	JTree tree = new JTree();
	JournalRenderer renderer = new JournalRenderer(this);
	/**
	 * Single selection, so getSelectedRow, which reads the lead row, always names the one selected
	 * row.
	 */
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
	/**
	 * filter is already filled here: instance initializers and field initializers run in the order
	 * they are written, and the filter block comes before this field.
	 */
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
	 * Maximum of records to fetch in a single request.
	 */
	private int maxRecords;

	/**
	 * Parameters of the most recent load, read by LoadingThread for every batch. terminal stays
	 * null until setTerminal is called, which makes the first select always reload.
	 */
	private JournalEntryProvider provider;
	private String terminal;
	private Date journalDateFrom;
	private Date journalDateTo;
	private boolean terminalSelection;
	private boolean journalDateSelection;

	/**
	 * Scratch calendars reused by isRestrictionMatching on every call. They are shared, so that
	 * method must not run on two threads at once.
	 */
	private GregorianCalendar cal = new GregorianCalendar();
	private GregorianCalendar calFrom = new GregorianCalendar();
	private GregorianCalendar calTo = new GregorianCalendar();
	/**
	 * Flat list of every row loaded so far, one entry per printed line. The loading thread
	 * replaces it after each batch, and findByType rebuilds the tree from it. It is null while a
	 * load is starting.
	 */
	private JournalEntryTreeDTO[] dto = null;

	/**
	 * rootNode is the hidden tree root made in jbInit. journalNode is the top-level node currently
	 * being filled, and both addNodes and findByType write to it.
	 */
	private DefaultMutableTreeNode rootNode = null;
	private DefaultMutableTreeNode journalNode = null;
	private DefaultTreeModel model = null;
	private LoadingThread dataThread = null;
	CalderexLabel lblUserRestriction = new CalderexLabel();
	CalderexLabel lblTimeRestriction = new CalderexLabel();

	/**
	 * Listeners are called in the order they were added. A listener added twice is called twice,
	 * and remove drops only one copy.
	 */
	private ArrayList navigationListeners = new ArrayList();
	private ArrayList errorListeners = new ArrayList();
	/**
	 * -1 means no load has run yet. Otherwise it holds one of the PROPERTY_LOADING values.
	 */
	int loadingState = -1;
	/**
	 * Whether getFormattedJournalEntry adds the recorder or offline marker column. It follows
	 * chkShowState.
	 */
	private boolean showState = true;
	CalderexCheckBox chkShowState = new CalderexCheckBox();
	Border border1;
	CalderexLabel lblJournalDateTo = new CalderexLabel();
	CalderexEditField txtJournalDateTo = new CalderexEditField();


	/**
	 * Any exception from jbInit is printed and swallowed, so a failed setup leaves a partly built
	 * panel instead of failing the constructor.
	 */
	public JournalEntryPanel()
	{
		journalDateLength = 0;

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} /* EndWrap */

	}
	/**
	 * Builds every component, lays out the result and selection tabs, and puts the panel in its
	 * starting state: today's date range, an empty tree, expand and collapse disabled, and the
	 * value fields shown or hidden for the initial filter.
	 */
	private void jbInit() throws Exception
	{
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR, 23);

		journalDateFormat = new SimpleDateFormat(res.getString("JournalEntryPanel.datePattern"));
		// A sample time is formatted only to measure the pattern's width. The extra 2 matches the
		// two spaces that getFormattedJournalEntry appends after each formatted time.
		journalDateLength = journalDateFormat.format(cal.getTime()).length() + 2; // extra space bar

		border1 = BorderFactory.createEmptyBorder();


		// The root is hidden but its handles are shown, so each journal appears as a top-level row
		// with its own expand handle. The monospaced font keeps the space-padded columns in line.
		tree.setRootVisible(false);
		tree.setFont(new Font("Monospaced", Font.PLAIN, 12));
		tree.setCellRenderer(renderer);
		tree.setShowsRootHandles(true);
		selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setSelectionModel(selectionModel);
		// Every change of selection is passed on to the navigation listeners.
		selectionModel.addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent tse)
			{
				fireNavigationEvent();
			}
		});

		// Expanding or collapsing shifts the row numbers below it. The listeners are notified, and
		// the selected row is read again and scrolled into view later on the event thread.
		tree.addTreeExpansionListener(new TreeExpansionListener()
		{
			public void treeCollapsed(TreeExpansionEvent tee)
			{
				fireNavigationEvent();
				if (getSelectedRow() != -1)
				{
					scrollSelectedRowToVisible(getSelectedRow());
				}
			}

			public void treeExpanded(TreeExpansionEvent tee)
			{
				fireNavigationEvent();
				if (getSelectedRow() != -1)
				{
					scrollSelectedRowToVisible(getSelectedRow());
				}
			}
		});

		lblFind.setText(res.getString("JournalEntryPanel.lblFind"));
		lblFind.setLabelFor(txtFind);
		lblFind.setDisplayedMnemonic(res.getString("JournalEntryPanel.lblFind.mnemonic").charAt(0));

		txtFind.setGroupingUsed(Boolean.FALSE);
		txtFind.setType(1);
		txtFind.setColumns(10);
		// Key handling for the find field is left to JournalEntryFindKeyListener, which gets this
		// panel.
		txtFind.addKeyListener(new JournalEntryFindKeyListener(this));

		cmdExpandAll.setToolTipText(res.getString("JournalEntryPanel.cmdExpandAll.ToolTipText"));
		cmdExpandAll.setIcon(icoExpand);
		cmdExpandAll.setRolloverIcon(icoExpandRollover);
		cmdExpandAll.addActionListener(this);
		cmdCollapseAll.setToolTipText(res.getString("JournalEntryPanel.cmdCollapseAll.ToolTipText"));
		cmdCollapseAll.setIcon(icoCollapse);
		cmdCollapseAll.setRolloverIcon(icoCollapseRollover);
		cmdCollapseAll.addActionListener(this);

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

		// Read back from the field, so journalDateFrom holds the value the field returns rather
		// than the raw new Date().
		journalDateFrom = (Date) txtJournalDateFrom.getValue();

		cmdSelect.setText(res.getString("JournalEntryPanel.cmdSelect.caption"));
		cmdSelect.setMnemonic(res.getString("JournalEntryPanel.cmdSelect.mnemonic").charAt(0));
		cmdSelect.addActionListener(this);

		lblFilter.setText(res.getString("JournalEntryPanel.lblFilter"));
		lblFilter.setLabelFor(cmbFilter);
		lblFilter.setDisplayedMnemonic(res.getString("JournalEntryPanel.lblFilter.mnemonic").charAt(0));

		// A combo box fires one event for the item being deselected and one for the item being
		// selected. filterChanged therefore runs twice per change, and the second call, with the
		// new item, decides what the layout ends up as.
		cmbFilter.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				filterChanged((String) evt.getItem());
			}
		});

		pnlSelectionCriteria.setBorder(null);

		lblRestrictions.setText(res.getString("JournalEntryPanel.lblRestrictions"));

		// The user-name field is editable only while its restriction box is ticked.
		// isRestrictionMatching checks the box, not the field's enabled state.
		chkUserName.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				txtUserName.setEnabled(chkUserName.isSelected());
			}
		});

		chkTime.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				txtTimeFrom.setEnabled(chkTime.isSelected());
				txtTimeTo.setEnabled(chkTime.isSelected());
			}
		});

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

		chkShowState.setSelected(true);
		chkShowState.setHorizontalTextPosition(SwingConstants.LEADING);
		chkShowState.setText(res.getString("JournalEntryPanel.lblShowState"));
		chkShowState.setMnemonic(res.getString("JournalEntryPanel.lblShowState.mnemonic").charAt(0));
		// The marker column changes the text of every row, so the tree is repainted and its UI
		// reset later on the event thread, which lays the rows out again at their new width.
		chkShowState.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				showState = chkShowState.isSelected();

				Runnable addOnRunner = new Runnable()
				{
					public void run()
					{
						tree.repaint();
						tree.updateUI();
					}
				};
				SwingUtilities.invokeLater(addOnRunner);
			}
		});

		// A zero preferred size keeps the journal scroll pane from setting the panel's size. The
		// pane fills its cell through its weights instead.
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
		journalDateTo = (Date) txtJournalDateTo.getValue();
		txtTerminal.setColumns(10);
		txtTerminal.setMinimumSize(new Dimension(110, 21));
		add(tabPane, BorderLayout.CENTER);

		// Result tab first (index 0) and selection tab second (index 1). start, actionPerformed
		// and updateState rely on these indexes.
		tabPane.add(pnlResult, res.getString("JournalEntryPanel.tabResult"));
		tabPane.add(rs, res.getString("JournalEntryPanel.tabSelection"));

		pnlSelection.add(pnlSelectionCriteria,
						 new GridBagConstraints(0, 0, 1, 1, 1.0, 3.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
												new Insets(0, 0, 5, 10), 0, 0));

		pnlResult.add(lblFind, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
													  new Insets(5, 5, 5, 5), 0, 0));

		pnlResult.add(txtFind, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
													  new Insets(5, 5, 5, 5), 0, 0));

		pnlResult.add(cmdExpandAll,
					  new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
											 new Insets(5, 5, 5, 5), 0, 0));

		pnlResult.add(cmdCollapseAll,
					  new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
											 new Insets(5, 5, 5, 5), 0, 0));

		pnlResult.add(lblJournal, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														 new Insets(5, 5, 5, 5), 0, 0));

		pnlResult.add(js, new GridBagConstraints(0, 2, 5, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH,
												 new Insets(5, 0, 5, 5), 0, 0));

		pnlSelectionCriteria.add(lblTerminal,
								 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		pnlSelectionCriteria.add(txtTerminal,
								 new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		pnlSelectionCriteria.add(lblJournalDateFrom,
								 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		pnlSelectionCriteria.add(txtJournalDateFrom,
								 new GridBagConstraints(2, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		pnlSelectionCriteria.add(cmdSelect,
								 new GridBagConstraints(2, 12, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		pnlSelectionCriteria.add(lblFilter,
								 new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(0, 5, 5, 5), 0, 0));

		pnlSelectionCriteria.add(cmbFilter,
								 new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		pnlSelectionCriteria.add(lblValue,
								 new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		pnlSelectionCriteria.add(txtValue,
								 new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		pnlSelectionCriteria.add(lblCashTransactionAmount,
								 new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		pnlSelectionCriteria.add(cmbCashTransactionAmount,
								 new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		pnlSelectionCriteria.add(lblSelection,
								 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		pnlSelectionCriteria.add(lblRestrictions,
								 new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		pnlSelectionCriteria.add(chkUserName,
								 new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		pnlSelectionCriteria.add(lblUserName,
								 new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		pnlSelectionCriteria.add(chkTime,
								 new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		pnlSelectionCriteria.add(lblTimeFrom,
								 new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		pnlSelectionCriteria.add(txtTimeFrom,
								 new GridBagConstraints(2, 11, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		pnlSelectionCriteria.add(txtUserName,
								 new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		pnlSelectionCriteria.add(lblTimeTo,
								 new GridBagConstraints(3, 11, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		pnlSelectionCriteria.add(txtTimeTo,
								 new GridBagConstraints(4, 11, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		// The only cell in the criteria grid with non-zero weights. It takes up all the spare
		// space, so the other fields stay packed at the top left.
		pnlSelectionCriteria.add(lblFiller,
								 new GridBagConstraints(5, 12, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
														new Insets(0, 0, 0, 0), 0, 0));

		pnlSelectionCriteria.add(lblUserRestriction,
								 new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		pnlSelectionCriteria.add(lblTimeRestriction,
								 new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		pnlSelectionCriteria.add(lblJournalDateTo,
								 new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		pnlSelectionCriteria.add(txtJournalDateTo,
								 new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets(5, 5, 5, 5), 0, 0));

		pnlResult.add(chkShowState,
					  new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
											 new Insets(0, 0, 0, 0), 0, 0));

		// Init
		setJournalDate(journalDateFrom, journalDateTo);

		// The model is created after setJournalDate has filled the date and time fields. rootNode
		// must exist before any load or clear, since both use it without checking.
		rootNode = new DefaultMutableTreeNode("root");
		model = new DefaultTreeModel(rootNode);
		tree.setModel(model);

		// Expand, collapse and the selection tab stay disabled until the first batch arrives.
		updateState(false);
		// Shows or hides the value fields to match the filter that is selected first.
		filterChanged((String) cmbFilter.getSelectedItem());
	}

	/**
	 * Reads journal records from the provider and adds to the journal nodes.
	 *
	 */
	static class LoadingThread extends Thread
	{
		/**
		 * Set by setStopped on another thread. It is checked both in the loop condition and again
		 * under the lock after each provider call.
		 */
		boolean stopped;
		/**
		 * Keeps fetching batches of maxRecords records, starting at the acquisition time of the
		 * last batch. For each batch it skips the records already shown, turns each record line
		 * into one tree row, hands the new rows to addNodes and publishes all rows so far in
		 * panel.dto.
		 */
		public void run()
		{
			// The tree is emptied on the event thread. Because invokeLater runs tasks in order,
			// this happens before any addNodes task this thread queues later.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					panel.clear();
				}
			});

			JournalEntryTreeDTO entry = null;
			ArrayList lines = new ArrayList();
			// result gathers every row of the whole load, while lines holds only the rows of the
			// current batch.
			ArrayList result = new ArrayList();
			boolean more = true;
			Long from = null;
			byte direction = -1;

			// Save the last batch.
			Hashtable lastRecords = new Hashtable();
			boolean ignoreLastRecords = false;

			try
			{
				panel.dto = null;

				while (more && !stopped)
				{
					int oldState = panel.loadingState;
					panel.loadingState = PROPERTY_LOADING_PROGRESS;
					panel.firePropertyChange(PROPERTY_LOADING_NAME, oldState, panel.loadingState);

					// Read the next batch of records.
					JournalEntryDTO[] jdto = panel.provider.provideData(panel.maxRecords, from, panel.terminal,
																			   panel.journalDateFrom, panel.journalDateTo);
					// setStopped takes this same lock, so a stop either comes before this check
					// and ends the run, or waits until this batch has been fully handed to the
					// tree.
					synchronized (this)
					{
						if (stopped)
						{
							return;
						}

						// Clear
						lines.clear();

						// Find old record
						int journalNr = -1;
						// The next request starts at the time of the last record already received,
						// so it can return again the records that share that time. Example: if the
						// last batch ended with times 5, 7, 7 under ids a, b, c, then lastRecords
						// holds b and c, and a reply of b, c, d gives start 2, so only d is added.
						int start = 0;

						for (int i = 0; i < jdto.length; i++)
						{
							if (lastRecords.containsKey(jdto[i].getId()))
							{
								start++;
							}
							else
							{
								break;
							}

							// Remembers the journal number of the last skipped record, so the
							// first new record of that same journal is not marked as a first row.
							journalNr = jdto[i].getJournalNr();
						}

						// lastRecords is emptied now that it has been used, and is filled again
						// below only if another batch follows.
						lastRecords.clear();

						for (int i = start; i < jdto.length; i++)
						{
							for (int j = 0; j < jdto[i].getLines().length; j++)
							{
								entry = new JournalEntryTreeDTO(jdto[i]);
								// Only the first line of a record whose journal number differs
								// from the previous record's is marked as a first row. Its further
								// lines are marked as new-line rows, which are printed without a
								// time.
								entry.setFirstRow((j == 0) && (jdto[i].getJournalNr() != journalNr));
								entry.setIsNewLineRow((j > 0));
								entry.setLine(jdto[i].getLines()[j]);
								result.add(entry);
								lines.add(entry);
							}

							journalNr = jdto[i].getJournalNr();
						}

						// Add to tree
						panel.addNodes((JournalEntryTreeDTO[]) lines.toArray(new JournalEntryTreeDTO[0]));

						// A full batch means more records may follow. The next request starts at
						// the last record's time, and every record at the end of this batch that
						// shares that time is remembered, so it can be skipped next time. A
						// shorter batch ends the loop.
						if (jdto.length >= panel.maxRecords)
						{
							from = jdto[jdto.length - 1].getTime();

							for (int j = jdto.length - 1; j >= 0; j--)
							{
								if (jdto[j].getTime().equals(from))
								{
									lastRecords.put(jdto[j].getId(), jdto[j]);
								}
								else
								{
									break;
								}
							}
						}
						else
						{
							more = false;
						}

						// Holds the rows of every batch so far, not just this one, so a filter
						// applied during loading sees all the rows loaded up to that point.
						panel.dto = (JournalEntryTreeDTO[]) result.toArray(new JournalEntryTreeDTO[0]);
					} /// synch

					panel.updateState(true);

					// COMPLETE is reported after every batch, not only after the last one, so
					// listeners may see PROGRESS and COMPLETE several times in one load.
					oldState = panel.loadingState;
					panel.loadingState = PROPERTY_LOADING_COMPLETE;
					panel.firePropertyChange(PROPERTY_LOADING_NAME, oldState, panel.loadingState);

					// Queued after this batch's addNodes task, so it runs once those nodes are in
					// the tree.
					Runnable addOnRunner = new JournalTreeRefresh(this);
					SwingUtilities.invokeLater(addOnRunner);
				}
			}
			catch (Exception e)
			{
				// A failure that comes after a stop is dropped silently. Otherwise the state
				// changes to ERROR and every error listener gets the exception.
				synchronized (this)
				{
					if (!stopped)
					{
						int oldState = panel.loadingState;
						panel.loadingState = PROPERTY_LOADING_ERROR;
						panel.firePropertyChange(PROPERTY_LOADING_NAME, oldState, panel.loadingState);

						panel.fireJournalProvidingError(new JournalProvidingErrorEvent(panel, e));
					}
				}
			}
		}

		public synchronized void setStopped()
		{
			stopped = true;
		}

		final JournalEntryPanel panel;

		LoadingThread(JournalEntryPanel panel)
		{
			super();
			this.panel = panel;
		}
	}

	/**
	 * Renders the journal lines of the tree.
	 */
	static class JournalRenderer extends CalderexTreeCellRenderer
	{
		final JournalEntryPanel panel;

		/**
		 * Nodes that do not carry a JournalEntryTreeDTO, such as the hidden "root" node, keep the
		 * label built by the superclass.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
													  boolean leaf, int row, boolean hasFocus)
		{
			JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

			if ( (value instanceof DefaultMutableTreeNode) &&
				( (DefaultMutableTreeNode) value).getUserObject() instanceof JournalEntryTreeDTO)
			{
				JournalEntryTreeDTO entry = (JournalEntryTreeDTO) ( (DefaultMutableTreeNode) value).getUserObject();

				// The first row of a journal with child rows is indented less than the other rows
				if (entry.isFirstRow() && !leaf)
				{
					label.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
				}
				else
				{
					label.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));
				}

				// On screen the space-padded display form is used. PrintTableModel asks for the
				// printable form instead.
				label.setText(panel.getFormattedJournalEntry(entry, false));
			}
			return label;
		}

		public JournalRenderer(JournalEntryPanel panel)
		{
			this.panel = panel;
			// Leaf rows get no icon, so lines without children are not offset by one.
			setLeafIcon(null);
		}
	}

	/**
	 * Read data
	 */
	public synchronized void start() throws IllegalArgumentException
	{
		// START is reported before the provider is checked. With no provider, listeners see START
		// and then the exception is thrown.
		int oldState = loadingState;
		loadingState = PROPERTY_LOADING_START;
		firePropertyChange(PROPERTY_LOADING_NAME, oldState, loadingState);

		tabPane.setSelectedIndex(0);

		if (provider == null)
		{
			throw new IllegalArgumentException("No provider specified");
		}

		// The previous thread is only marked as stopped, not waited for. It may still be inside a
		// provider call while the new thread begins.
		if (dataThread != null)
		{
			dataThread.setStopped();
		}

		dataThread = new LoadingThread(this);
		// Runs one step below normal priority, so the event thread stays responsive while records
		// are read.
		dataThread.setPriority(Thread.NORM_PRIORITY - 1);
		dataThread.start();
		// Disables expand, collapse and the selection tab until the new thread reports its first
		// batch.
		updateState(false);
		UiUtils.requestFocusLater(txtFind);
	}

	/**
	 * Stop a running task.
	 */
	public synchronized void stop()
	{
		// Needs a thread from an earlier start. The tree is then cleared right away on the calling
		// thread, not through invokeLater.
		dataThread.setStopped();

		int oldState = loadingState;
		loadingState = PROPERTY_LOADING_CANCEL;
		firePropertyChange(PROPERTY_LOADING_NAME, oldState, loadingState);

		dataThread = null;
		clear();
	}

	/**
	 * Adds tree nodes to the journal node which is enhanced by all lines of the journal entries.
	 * The journal entry is added as a root node
	 * @param dto JournalEntryTreeDTO[]
	 */
	private void addNodes(final JournalEntryTreeDTO[] dto)
	{
		// Rows are added to the tree on the event thread, not on the loading thread that calls
		// this method.
		final JournalEntryTreeDTO[] items = dto;

		Runnable addOnRunner = new Runnable()
								{
			public void run()
			{
				if (items == null)
				{
					return;
				}

				int journalNr = -1;

				// When the tree already has journals, the last top-level node is taken up again.
				// Rows of a journal that began in the previous batch then join that node instead
				// of making a second one.
				if (model.getChildCount(model.getRoot()) > 0)
				{
					journalNode = (DefaultMutableTreeNode) model.
								  getChild(model.getRoot(), model.getChildCount(model.getRoot()) - 1);

					JournalEntryTreeDTO dto2 = (JournalEntryTreeDTO) journalNode.getUserObject();
					journalNr = dto2.getDto().getJournalNr();
				}

				// Rows arrive grouped by journal. A row with a new journal number becomes a new
				// top-level node, and every following row with the same number becomes a child of
				// that node.
				for (int i = 0; i < items.length; i++)
				{
					// Add new root
					if (journalNr != items[i].getDto().getJournalNr())
					{
						journalNode = new DefaultMutableTreeNode(items[i]);
						// insertNodeInto tells the tree about the new top-level node. Children
						// attached later with journalNode.add send no model event by themselves.
						model.insertNodeInto(journalNode, rootNode, rootNode.getChildCount());
						journalNr = items[i].getDto().getJournalNr();

						// Expands the hidden root, so the newly inserted top-level nodes appear as
						// rows.
						tree.expandPath(new TreePath(model.getRoot()));
					}
					else
					{
						// A row that continues the current journal is never its first row. This
						// corrects rows the loading thread marked as first because its batch began
						// in the middle of a journal.
						items[i].setFirstRow(false);
						journalNode.add(new DefaultMutableTreeNode(items[i]));
					}
				}
			}
		};
		SwingUtilities.invokeLater(addOnRunner);
	}

	/**
	 * Empty all nodes
	 */
	private void clear()
	{
		// nodeStructureChanged is needed because removeAllChildren alone does not notify the tree,
		// which would go on showing the rows it had cached.
		rootNode.removeAllChildren();
		model.nodeStructureChanged(rootNode);
	}

	/**
	 * Selects a subset of the read nodes to display.
	 */
	final void findByType(String type)
	{
		// Rebuilds the tree from the loaded rows in dto, grouping rows by journal number just as
		// addNodes does. A journal's top-level node is attached once, as soon as any of its rows
		// passes the chosen filter and the user-name and time restrictions. Does nothing before
		// any rows are loaded.
		if (dto == null)
		{
			return;
		}

		clear();
		journalNode = null;

		int journalNr = -1;
		boolean show = false;
		BigDecimal value = null;
		String op = null;

		// The operator and the typed amount are read only for the cash-transaction filters. If
		// reading the value fails, the exception is dropped and value stays null.
		if (type.equals(FILTER_CASH_TRANSACTION_ALL) || type.equals(FILTER_CASH_TRANSACTION_DEBIT) ||
			type.equals(FILTER_CASH_TRANSACTION_CREDIT) || type.equals(FILTER_CASH_TRANSACTION_CANCEL))
		{
			try
			{
				op = (String) cmbCashTransactionAmount.getSelectedItem();
				value = (BigDecimal) txtValue.getValue();
			}
			catch (Exception ex)
			{
			}
		}

		for (int i = 0; i < dto.length; i++)
		{
			// A new journal number starts a new node that is not yet attached to the root, and
			// show is reset. Further rows become children of that node, even after it has been
			// attached.
			if (journalNr != dto[i].getDto().getJournalNr())
			{
				journalNode = new DefaultMutableTreeNode(dto[i]);
				journalNr = dto[i].getDto().getJournalNr();
				show = false;
			}
			else
			{
				journalNode.add(new DefaultMutableTreeNode(dto[i]));
			}

			// Journal neue Zeile anfuegen aber Kopfzeile nicht nochmals anfuegen.
			if (!show)
			{
				// Once show is true, the rest of the journal's rows skip these tests. Without
				// this, the same node would be added to the root again.
				if (type.equals(FILTER_ALL))
				{
					show = true;
				}
				else if (type.equals(FILTER_CASH_TRANSACTION_ALL) || type.equals(FILTER_CASH_TRANSACTION_DEBIT) ||
						 type.equals(FILTER_CASH_TRANSACTION_CREDIT) || type.equals(FILTER_CASH_TRANSACTION_CANCEL))
				{
					// Only cash transactions can pass: debit needs getDebit, credit needs its
					// negation, cancel needs getCancellation, and "all" accepts any cash
					// transaction before the amount test.
					if (dto[i].getDto().getCashTransaction())
					{
						boolean pass = true;

						if (type.equals(FILTER_CASH_TRANSACTION_DEBIT))
						{
							pass = (dto[i].getDto().getDebit());
						}
						else if (type.equals(FILTER_CASH_TRANSACTION_CREDIT))
						{
							pass = (dto[i].getDto().getDebit() == false);
						}
						else if (type.equals(FILTER_CASH_TRANSACTION_CANCEL))
						{
							pass = (dto[i].getDto().getCancellation());
						}

						if (pass)
						{
							// "All amounts" passes every row. The null operator passes rows
							// without an amount. The compare operators need both a typed value and
							// a row amount, so without either the row stays hidden.
							if (op.equals(FILTER_CASH_TRANSACTION_AMOUNT_ALL))
							{
								show = true;
							}
							else if (op.equals(FILTER_CASH_TRANSACTION_AMOUNT_NULL))
							{
								show = (dto[i].getDto().getAmount() == null);
							}
							else if (value != null)
							{
								if (dto[i].getDto().getAmount() != null)
								{
									// value.compareTo(amount) puts the typed value on the left.
									// With a typed 100 and a row amount of 150 the result is
									// negative, so greater-or-equal passes (150 >= 100) and
									// less-or-equal fails.
									int bigDecimalComparison = value.compareTo(dto[i].getDto().getAmount());

									// Equals
									if (op.equals(FILTER_CASH_TRANSACTION_AMOUNT_EQUALS))
									{
										show = (bigDecimalComparison == 0);
									}

									// Greater Equals
									if (op.equals(FILTER_CASH_TRANSACTION_AMOUNT_GREATER_EQUALS))
									{
										show = (bigDecimalComparison <= 0);
									}

									// Less Equals
									if (op.equals(FILTER_CASH_TRANSACTION_AMOUNT_LESS_EQUALS))
									{
										show = (bigDecimalComparison >= 0);
									}
								}
							}

						}
					}
				}
				else if (type.equals(FILTER_MONEY_LAUNDERING))
				{
					// Passes any row that has a money-laundering code at all, whatever the code
					// is.
					if (dto[i].getDto().getMoneyLaunderingCode() != null)
					{
						show = true;
					}

				}
				else if (type.equals(FILTER_SODEM))
				{
					show = dto[i].getDto().getSodem();
				}
				else if (type.equals(FILTER_SUPERVISOR_USER_NAME))
				{
					if (dto[i].getDto().getSupervisorUserName() != null)
					{
						show = true;
					}
				}
				else if (type.equals(FILTER_USER_CONFIRM))
				{
					show = dto[i].getDto().getUserConfirm();
				}
				else if (type.equals(FILTER_ACCOUNT_NUMBER))
				{
					try
					{
						// Passes when the row's account number equals the typed value, read as a
						// Long. An empty field or a value of another type simply leaves the row
						// hidden, because the exception is caught.
						if (dto[i].getDto().getAccountNr() != null)
						{
							if (dto[i].getDto().getAccountNr().equals( (Long) txtValue.getValue()))
							{
								show = true;
							}
						}
					}
					catch (Exception ex)
					{
						;
					}
				}
				else if (type.equals(FILTER_ONLINE))
				{
					show = dto[i].getDto().getOnline();
				}
				else if (type.equals(FILTER_OFFLINE))
				{
					show = (dto[i].getDto().getOnline() == false);
				}
				else if (type.equals(FILTER_RECORDER))
				{
					show = dto[i].getDto().getRecorder();
				}
				else if (type.equals(FILTER_CASHLESS))
				{
					show = dto[i].getDto().getCashless();
				}

				// The restrictions are tested on the same row that passed the filter. A journal is
				// shown only if one of its rows passes both.
				if (show && isRestrictionMatching(dto[i]))
				{
					// Nur die Parent-Nodes adden
					rootNode.add(journalNode);
				}
			}
		}

		// A single notification after the whole rebuild, since rootNode.add sends no events.
		model.nodeStructureChanged(rootNode);
	}

	/**
	 * Checks optional restrictions user name and time.
	 * @param dto The journal entry to check for restrictions.
	 * @return true == The restriction does not apply otherwise false.
	 */
	private boolean isRestrictionMatching(JournalEntryTreeDTO dto)
	{
		// With neither restriction ticked, every row passes without the fields being read.
		if (!chkTime.isSelected() && !chkUserName.isSelected())
			return true;

		boolean show = true;

		try
		{
			// User name
			if (chkUserName.isSelected() && txtUserName.getValue() != null)
				show = txtUserName.getValue().equals(dto.getDto().getUserName());

			// Time
			if (chkTime.isSelected() && show && txtTimeFrom.getValue() != null && txtTimeTo.getValue() != null)
			{
				// The time-of-day fields are moved onto the row's own calendar date, so only the
				// clock times are compared. Example: a row at 10:30 with bounds 08:00 to 23:59
				// passes. The comparisons are strict, so a row exactly at a bound fails.
				cal.setTime(new Date(dto.getDto().getAcquisitionTime().longValue()));
				calFrom.setTime( (Date) txtTimeFrom.getValue());
				calFrom.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

				calTo.setTime( (Date) txtTimeTo.getValue());
				calTo.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

				show = cal.after(calFrom) && cal.before(calTo);
			}
		}
		catch (Exception ex)
		{
			// Any failure while reading the fields or the row's time counts as not matching.
			return false;
		}
		return show;
	}


	/**
	 * Positions at the given row.
	 */
	final void scrollSelectedRowToVisible(int selectedRow)
	{
		final int row = selectedRow;

		// Scrolls later on the event thread, after the pending expand, collapse or selection
		// change has updated the row layout.
		Runnable addOnRunner = new Runnable()
		{
			public void run()
			{
				tree.scrollRowToVisible(row);
			}
		};
		SwingUtilities.invokeLater(addOnRunner);
	}

	/**
	 * Returns the tree paths of the given journal number.
	 */
	final TreePath[] getJournalPath(int journalNumber)
	{
		// Returns one path for each top-level node whose journal number matches, and an empty
		// array when none match. Child rows are not searched.
		ArrayList pathList = new ArrayList();

		for (int i = 0; i < rootNode.getChildCount(); i++)
		{
			JournalEntryTreeDTO node = (JournalEntryTreeDTO) ( (DefaultMutableTreeNode) rootNode.getChildAt(i)).
									   getUserObject();

			if (node.getDto().getJournalNr() == journalNumber)
			{
				pathList.add(new TreePath( ( (DefaultMutableTreeNode) rootNode.getChildAt(i)).getPath()));
			}
		}

		return (TreePath[]) pathList.toArray(new TreePath[0]);
	}

	public void actionPerformed(ActionEvent ae)
	{
		if (ae.getSource().equals(cmdExpandAll))
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// getRowCount is read again on each pass, and rows opened by an expansion appear below
			// row i, so nested nodes are expanded in the same loop.
			for (int i = 0; i < tree.getRowCount(); ++i)
			{
				tree.expandRow(i);
			}

			setCursor(Cursor.getDefaultCursor());
		}
		else if (ae.getSource().equals(cmdCollapseAll))
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Works from the bottom up, so collapsing a row does not change the indexes of the
			// rows still to be visited.
			for (int i = tree.getRowCount(); i >= 0; --i)
			{
				tree.collapseRow(i);
			}

			setCursor(Cursor.getDefaultCursor());
		}
		else if (ae.getSource().equals(cmdSelect))
		{
			try
			{
				try
				{
					// Check if formal value are valid
					Object obj = txtJournalDateFrom.getValue();

					obj = txtJournalDateTo.getValue();

					if (chkTime.isSelected())
					{
						obj = txtTimeFrom.getValue();
						obj = txtTimeTo.getValue();
					}
				}
				catch (InvalidFormatException ex)
				{

					// Shows the failing field's pattern in an error dialog and moves the focus to
					// that field, and no load or filter takes place.
					EditField ef = ex.getEditField();
					String errorText = res.getString("Exception.InvalidFormatException");
					errorText = errorText + res.getString("Exception.ValidPattern") + " " + ef.getPattern();
					JOptionPane.showMessageDialog(this, errorText, "S1 Enterprise Teller", JOptionPane.ERROR_MESSAGE);
					UiUtils.requestFocusLater(ef);
					return;
				}

				// Switches to the result tab. If terminal and both dates equal the values of the
				// last load, the loaded rows are only filtered again; any difference starts a new
				// load.
				tabPane.setSelectedIndex(0);

				// Reload only if any parameter may be changed
				if (terminal != null && terminal.equals(txtTerminal.getValue()) &&
					journalDateFrom.equals(txtJournalDateFrom.getValue()) &&
					journalDateTo.equals(txtJournalDateTo.getValue()) )
				{
					findByType((String) cmbFilter.getSelectedItem());
				}
				else
				{
					// setJournalDate also resets the time fields to the full day before start
					// reads the new range.
					setTerminal( (String) txtTerminal.getValue());
					setJournalDate( (Date) txtJournalDateFrom.getValue(), (Date) txtJournalDateTo.getValue());
					start();
					// Started just after the new load; it gets this panel.
					Thread updateState = new JournalFilterAfterLoading(this);
					updateState.start();
				}
			} /* EndTry */
			catch (Exception ex)
			{
				ex.printStackTrace();
			} /* EndCatch */
		}
	}

	/**
	 * Returns the search criteria to print.
	 *
	 */
	public String[] getFilterCriteria()
	{
		// Builds one text line per criterion for a printout: terminal, date range, filter, the
		// amount or account value when that filter uses one, and any ticked user-name or time
		// restriction.
		ArrayList criteria = new ArrayList();

		// Terminal and journal date
		criteria.add(res.getString("JournalEntryPanel.lblTerminal") + " " + txtTerminal.getText());
		criteria.add(res.getString("JournalEntryPanel.lblJournalDateFrom") + " " + txtJournalDateFrom.getText() +
					 " " + res.getString("JournalEntryPanel.lblJournalDateTo") + " " + txtJournalDateTo.getText());

		String selectedItem = (String) cmbFilter.getSelectedItem();

		// Filter criteria
		criteria.add(res.getString("JournalEntryPanel.lblFilter") + " " + selectedItem);

		// Cash transaction amount
		if (selectedItem.equals(FILTER_CASH_TRANSACTION_ALL) || selectedItem.equals(FILTER_CASH_TRANSACTION_CANCEL) ||
			selectedItem.equals(FILTER_CASH_TRANSACTION_CREDIT) || selectedItem.equals(FILTER_CASH_TRANSACTION_DEBIT))
		{
			criteria.add(res.getString("JournalEntryPanel.lblCashTransactionAmount") + " " +
						 cmbCashTransactionAmount.getSelectedItem() + "  " + txtValue.getText());
		}
		else if (selectedItem.equals(FILTER_ACCOUNT_NUMBER))
		{
			criteria.add(res.getString("JournalEntryPanel.lblValue") + " " + txtValue.getText());
		}

		// Operator criteria
		if (chkUserName.isSelected())
		{
			criteria.add(res.getString("JournalEntryPanel.lblUserName") + " " + txtUserName.getText());
		}

		// Time criteria
		if (chkTime.isSelected())
		{
			criteria.add(res.getString("JournalEntryPanel.lblTimeFrom") + " " + txtTimeFrom.getText() + " " +
						 res.getString("JournalEntryPanel.lblTimeTo") + " " + txtTimeTo.getText());
		}

		return (String[]) criteria.toArray(new String[0]);
	}

	/**
	 * Sets a maximum number to read records.
	 * @param maxRecords Max records
	 */
	public void setMaxRecords(int maxRecords)
	{
		// The batch size passed to the provider. A batch shorter than this ends loading.
		this.maxRecords = maxRecords;
	}


	public int getMaxRecords()
	{
		return maxRecords;
	}

	/**
	 * Sets the terminal.
	 * @param terminal The terminal.
	 */
	public void setTerminal(String terminal)
	{
		// Changes both the stored terminal and the field, so the next select sees no difference
		// and will not reload for the terminal alone.
		this.terminal = terminal;
		txtTerminal.setValue(terminal);
	}

	public String getTerminal()
	{
		return terminal;
	}

	/**
	 * Sets the journal date range.
	 * @param from First journal date.
	 * @param to Last journal date.
	 */

	public void setJournalDate(Date from, Date to)
	{
		// Besides the dates, resets the time restriction fields so the window runs from 00:00:00
		// on the from-date to 23:59:00 on the to-date. isRestrictionMatching uses only their clock
		// times.
		journalDateFrom = from;
		journalDateTo = to;

		txtJournalDateFrom.setValue(from);
		txtJournalDateTo.setValue(to);

		Calendar cal = DateFormat.getTimeInstance().getCalendar();

		cal.setTime(from);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		txtTimeFrom.setValue(cal.getTime());

		cal.setTime(to);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 0);
		txtTimeTo.setValue(cal.getTime());

	}

	public Date getJournalDateFrom()
	{
		return journalDateFrom;
	}

	public Date getJournalDateTo()
	{
		return journalDateTo;
	}

	/**
	 * Sets a provider to read journal entries.
	 * @param provider
	 */
	public void setProvider(JournalEntryProvider provider)
	{
		this.provider = provider;
	}

	public JournalEntryProvider getProvider()
	{
		return this.provider;
	}

	/**
	 * Enables or disbles terminal selection.
	 * @param enable <code>true</code> the terminal selection
	 * <code>false</code> otherwise.
	 */
	public void setTerminalSelection(boolean enable)
	{
		// Only enables or disables the field. A disabled terminal field is still read by the
		// select button.
		this.terminalSelection = enable;
		this.txtTerminal.setEnabled(enable);
	}

	public boolean isTerminalSelection()
	{
		return this.terminalSelection;
	}

	/**
	 * Enables or disable journal date selection.
	 * @param enable <code>true</code> the journal date selection
	 * <code>false</code> otherwise.
	 */
	public void setJournalDateSelection(boolean enable)
	{
		this.journalDateSelection = enable;
		this.txtJournalDateFrom.setEnabled(enable);
		this.txtJournalDateTo.setEnabled(enable);

	}

	public boolean isJournalDateSelection()
	{
		return this.journalDateSelection;
	}

	protected void updateState(boolean visible)
	{
		// Called from the loading thread too, so the change is made on the event thread.
		final boolean state = visible;

		Runnable addOnRunner = new Runnable()
		{
			public void run()
			{
				cmdCollapseAll.setEnabled(state);
				cmdExpandAll.setEnabled(state);
				// Tab 1 is the selection tab, so the criteria cannot be changed while a load is
				// starting.
				tabPane.setEnabledAt(1, state);
			}
		};
		SwingUtilities.invokeLater(addOnRunner);
	}

	private void filterChanged(String filter)
	{
		// The account-number filter shows the value field without the operator combo, with its
		// precision taken from the account number field. The cash filters also show the operator
		// combo and switch the value field to the scale and precision of the amount field. Every
		// other filter hides all value inputs.
		if (filter.equals(FILTER_ACCOUNT_NUMBER))
		{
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
		}
		else if (filter.equals(FILTER_CASH_TRANSACTION_ALL) || filter.equals(FILTER_CASH_TRANSACTION_CANCEL) ||
				 filter.equals(FILTER_CASH_TRANSACTION_CREDIT) ||
				 filter.equals(FILTER_CASH_TRANSACTION_DEBIT))
		{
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
		}
		else
		{
			lblValue.setVisible(false);
			txtValue.setVisible(false);
			lblCashTransactionAmount.setVisible(false);
			cmbCashTransactionAmount.setVisible(false);
		}
	}

	/**
	 * Returns a row at the current position.
	 */
	public int getSelectedRow()
	{
		// The lead row, or -1 when nothing is selected.
		return selectionModel.getLeadSelectionRow();
	}

	/**
	 * Returns the row count.
	 */
	public int getRowCount()
	{
		return tree.getRowCount();
	}

	/**
	 * Moves to the next row.
	 */
	public void moveNext()
	{
		// With nothing selected, row -1 plus one selects the first row. On the last row nothing
		// changes.
		int row = getSelectedRow();
		row++;

		if (row < getRowCount())
		{
			tree.setSelectionRow(row);
			scrollSelectedRowToVisible(row);
		}
	}

	/**
	 * Moves to the privious journal entry.
	 */
	public void movePrevious()
	{
		// On the first row, or with nothing selected, nothing changes.
		int row = getSelectedRow();
		row--;

		if (row >= 0)
		{
			tree.setSelectionRow(row);
			scrollSelectedRowToVisible(row);
		}
	}

	/**
	 * Moves to the first journal entry.
	 */
	public void moveFirst()
	{
		if (getRowCount() > 0)
		{
			tree.setSelectionRow(0);
			scrollSelectedRowToVisible(0);
		}
	}

	/**
	 * Moves to the last journal entry.
	 */
	public void moveLast()
	{
		// Does nothing when the tree shows no rows.
		int row = getRowCount() - 1;

		if (row >= 0)
		{
			tree.setSelectionRow(row);
			scrollSelectedRowToVisible(row);
		}
	}

	/**
	 * Removes a navigation listener
	 * @param listener Listener to remove.
	 */
	public void removeJournalTreeNavigationListener(JournalTreeNavigationListener listener)
	{
		navigationListeners.remove(listener);
	}

	/**
	 * Adds a navigation listener.
	 * @param listener Listener to add.
	 */
	public void addJournalTreeNavigationListener(JournalTreeNavigationListener listener)
	{
		navigationListeners.add(listener);
	}

	/**
	 * Fires a navigation event.
	 */
	protected void fireNavigationEvent()
	{
		// A new event object is created for each listener, each one carrying this panel as its
		// source.
		for (int i = 0; i < navigationListeners.size(); i++)
		{
			JournalTreeNavigationListener listener = (JournalTreeNavigationListener) navigationListeners.get(i);
			listener.navigated(new JournalTreeNavigationEvent(this));
		}
	}

	/**
	 * Removes the error listenrer.
	 * @param listener
	 */
	public void removeJournalProvidingErrorListener(JournalProvidingErrorListener listener)
	{
		errorListeners.remove(listener);
	}

	/**
	 * Adds an error listener.
	 * @param listener
	 */
	public void addJournalProvidingErrorListener(JournalProvidingErrorListener listener)
	{
		errorListeners.add(listener);

	}

	/**
	 * Fires an error event.
	 * @param e
	 */
	protected void fireJournalProvidingError(JournalProvidingErrorEvent e)
	{
		// Listeners are called on the thread that reports the error, which is the loading thread
		// in LoadingThread.
		for (int i = 0; i < errorListeners.size(); i++)
		{
			JournalProvidingErrorListener listener = (JournalProvidingErrorListener) errorListeners.get(i);
			listener.journalProvidingError(e);
		}
	}

	public void setLoadingState(int loadingState)
	{
		// Sets the value without firing a property change, unlike the changes made during loading.
		this.loadingState = loadingState;

	}

	public int getLoadingState()
	{
		return loadingState;
	}

	/**
	 * Returns the first journal number.
	 * @return
	 */
	private int getFirstJournalNumber()
	{
		// Returns -1 when the tree is empty; otherwise the journal number of the first top-level
		// node.
		if (rootNode.getChildCount() == 0)
		{
			return -1;
		}

		JournalEntryTreeDTO entry = (JournalEntryTreeDTO)
									( (DefaultMutableTreeNode) rootNode.getFirstChild()).getUserObject();
		return entry.getDto().getJournalNr();
	}

	/**
	 * Returns the last journal number.
	 * @return
	 */
	private int getLastJournalNumber()
	{
		if (rootNode.getChildCount() == 0)
		{
			return -1;
		}

		JournalEntryTreeDTO entry = (JournalEntryTreeDTO)
									( (DefaultMutableTreeNode) rootNode.getLastChild()).getUserObject();
		return entry.getDto().getJournalNr();
	}

	/**
	 * Prints selected lines of the journal entry.
	 */
	public JTable createPrintTable()
	{
		// Builds a print table whose single column repeats the tree's rows in their printable text
		// form.
		CalderexTable table = new CalderexTable();

		table.setFont(new Font("Monospaced", Font.PLAIN, 12));
		table.setModel(new PrintTableModel(this));
		return table;
	}

	/**
	 * Table model to print a Journal entry.
	 */
	static class PrintTableModel extends AbstractTableModel
	{
		String[] cols;
		public int getRowCount()
		{
			// Counts only the rows the tree currently shows, so a collapsed journal prints just
			// its top line.
			return panel.tree.getRowCount();
		}

		public String getColumnName(int col)
		{
			return cols[col];
		}

		public int getColumnCount()
		{
			return cols.length;
		}

		public Object getValueAt(int row, int col)
		{
			// Column 0 of a journal row gives the printable formatted line. Any other node is
			// returned as the node itself.
			Object value = panel.tree.getPathForRow(row).getLastPathComponent();

			if ( (value instanceof DefaultMutableTreeNode) &&
				( (DefaultMutableTreeNode) value).getUserObject() instanceof JournalEntryTreeDTO)
			{
				if (col == 0)
				{
					value = panel.getFormattedJournalEntry((JournalEntryTreeDTO) ( (DefaultMutableTreeNode) value).
							getUserObject(), true);
				}
			}
			return value;
		}

		final JournalEntryPanel panel;

		PrintTableModel(JournalEntryPanel panel)
		{
			super();
			this.panel = panel;
			cols = (new String[]
					{
					"entry", });
		}
	}

	/**
	 * Return a formatted journal entry to display or print.
	 * @param dto The journal entry.
	 * @param printable <code>true</code> to format for printing.
	 * @return
	 */
	private String getFormattedJournalEntry(JournalEntryTreeDTO dto, boolean printable)
	{
		// Builds a fixed-column line: a four-digit journal number or blanks, an optional marker
		// column, the acquisition time or blanks, then the line text. The columns line up only in
		// the monospaced font the tree and print table use.
		StringBuffer result = new StringBuffer();

		String journalNr = null;

		// Pads the journal number with zeros to four digits: 7 becomes 0007, 42 becomes 0042, and
		// 1234 or more get no padding.
		if (dto.getDto().getJournalNr() < 10)
		{
			journalNr = "000";
		}
		else if (dto.getDto().getJournalNr() < 100)
		{
			journalNr = "00";
		}
		else if (dto.getDto().getJournalNr() < 1000)
		{
			journalNr = "0";
		}

		if (dto.isFirstRow())
		{
			if (journalNr != null)
			{
				result.append(journalNr);
			}

			result.append(dto.getDto().getJournalNr());

			// Space between journal number and status indicator
			result.append("   ");
		}
		else
		{
			// Seven blanks equal four digits plus three spaces, which a printed line needs. On
			// screen four blanks are enough, since the renderer already gives rows other than
			// first rows a wider left border.
			if (printable)
			{
				result.append("       ");
			}
			else
			{
				result.append("    ");
			}
		}

		if (showState)
		{
			// Recorder takes precedence over offline. A row that is neither gets five blanks in
			// place of the marker.
			if (dto.getDto().getRecorder())
			{
				result.append(res.getString("JournalEntryPanel.RECORDER") + "  ");
			}
			else
			if (!dto.getDto().getOnline())
			{
				result.append(res.getString("JournalEntryPanel.OFFLINE") + "  ");
			}
			else
			{
				result.append("     ");
			}
		}

		// Continuation lines have no time of their own and are padded to the time column's width.
		if (dto.isIsNewLineRow())
		{
			for (int i = 0; i < journalDateLength; i++)
			{
				result.append(" ");
			}
		}
		else
		{
			String dateString = journalDateFormat.format(new Date(dto.getDto().getAcquisitionTime().longValue())) + "  ";
			// When the formatted time has only one character before its first colon, a leading
			// space keeps it in line with two-character times, matching the width measured in
			// jbInit.
			if (dateString.indexOf(":") == 1)
			{
				result.append(" ");
			}
			result.append(dateString);
		}

		result.append(dto.getLine());

		return result.toString();
	}

	/**
	 * Returns the DTO object.
	 * @return Journal entry.
	 */
	public JournalEntryDTO[] getJournalEntryDTO()
	{
		// Gives one DTO per record, in tree order: each top-level node's DTO and each child that
		// begins a record. New-line rows are skipped, since their DTO was already added with the
		// record's first line. Rows hidden by findByType are not included.
		ArrayList courseList = new ArrayList();

		for (int i = 0; i < rootNode.getChildCount(); i++)
		{
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) rootNode.getChildAt(i);
			courseList.add(( (JournalEntryTreeDTO) root.getUserObject()).getDto());

			for (int j = 0; j < root.getChildCount(); j++)
			{
				JournalEntryTreeDTO line = (JournalEntryTreeDTO) ( (DefaultMutableTreeNode) root.getChildAt(j)).
										   getUserObject();
				if (line.isIsNewLineRow())
				{
					continue;
				}

				courseList.add(line.getDto());
			}
		}

		return (JournalEntryDTO[]) courseList.toArray(new JournalEntryDTO[0]);
	}

}
