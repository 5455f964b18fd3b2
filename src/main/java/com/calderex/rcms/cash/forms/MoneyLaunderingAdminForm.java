/*
 * Runs an administration form for money laundering records with two cards: an overview table with
 * new, edit and delete buttons, and an edit panel. open() appends the server's list items to the
 * shared `data` list and caches the code table. afterOpen() then attaches a table model and a
 * renderer, and both read `data` and those codes through the form reference. Button actions and
 * save events from the edit panel start EditJob, DeleteJob, UpdateJob or InsertJob through
 * formContext.processJob; each does its delegate call in run() and applies the result to `data`,
 * the table and the visible card in processed(). The selected table row is used directly as the
 * index into `data`, so view order and list order must stay the same.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.delegate.MoneyLaunderingDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.dto.MoneyLaunderingRecordListItem;
import com.calderex.rcms.cash.forms.events.MoneyLaunderingSaveEvent;
import com.calderex.rcms.cash.forms.events.MoneyLaunderingSaveListener;
import com.calderex.rcms.cash.print.CashPrint;
import com.calderex.rcms.cash.print.CashPrintFactory;
import com.calderex.rcms.cash.print.PrintMoneyLaunderingCommand;
import com.calderex.rcms.cash.ui.PrintSystemChooser;
import com.calderex.rcms.domain.dto.MoneyLaunderingCodeDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO;
import com.calderex.rcms.domain.pk.MoneyLaunderingRecordPK;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexDataPanel;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexImageButton;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexOptionPane;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTable;
import com.calderex.util.FormatUtils;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class MoneyLaunderingAdminForm
	extends CashForm
	implements MoneyLaunderingSaveListener, ActionListener {

	/**
	 * Shared by all instances and loaded once through the class's resource path; each button gets
	 * a normal, disabled and rollover icon.
	 */
	private static ImageIcon icoNew =              new ImageIcon(MoneyLaunderingAdminForm.class.getResource("images/new.gif"));
	private static ImageIcon icoEdit =             new ImageIcon(MoneyLaunderingAdminForm.class.getResource("images/edit.gif"));
	private static ImageIcon icoDelete =           new ImageIcon(MoneyLaunderingAdminForm.class.getResource("images/delete.gif"));
	private static ImageIcon icoNewDisabled =      new ImageIcon(MoneyLaunderingAdminForm.class.getResource("images/new_disabled.gif"));
	private static ImageIcon icoEditDisabled =     new ImageIcon(MoneyLaunderingAdminForm.class.getResource("images/edit_disabled.gif"));
	private static ImageIcon icoDeleteDisabled =   new ImageIcon(MoneyLaunderingAdminForm.class.getResource("images/delete_disabled.gif"));
	private static ImageIcon icoNewRollover =      new ImageIcon(MoneyLaunderingAdminForm.class.getResource("images/new_rollover.gif"));
	private static ImageIcon icoEditRollover =     new ImageIcon(MoneyLaunderingAdminForm.class.getResource("images/edit_rollover.gif"));
	private static ImageIcon icoDeleteRollover =   new ImageIcon(MoneyLaunderingAdminForm.class.getResource("images/delete_rollover.gif"));

	/**
	 * These card names register the two panels in pnlAdmin in jbInit, and every cardLayout1.show
	 * call switches by them, so the strings must match.
	 */
	private static final String PANEL_OVERVIEW = "overview";
	private static final String PANEL_EDIT = "edit";
	
	/**
	 * Supplies the header text, column titles and error messages; the table model reads it through
	 * form.res.
	 */
	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
	private MoneyLaunderingDelegate delegate = new MoneyLaunderingDelegate();
	/**
	 * Created in afterOpen, so they are null until then; the jobs' processed() methods call model,
	 * which therefore needs afterOpen to have run.
	 */
	private MoneyLaunderingTableModel model;
	private MoneyLaunderingCellRenderer renderer;
	/**
	 * Filled in open(); renderer column 1 loops over this array, so the table must not paint
	 * before open() has completed.
	 */
	private MoneyLaunderingCodeDTO[] moneyLaunderingCodes;


	CardLayout cardLayout1 = new CardLayout();
	CalderexInfoPanel calderexInfoPanel1 = new CalderexInfoPanel();
	CalderexDataPanel pnlOverview = new CalderexDataPanel();
	MoneyLaunderingPanel pnlMoneyLaundering = new MoneyLaunderingPanel();
	/**
	 * Holds one MoneyLaunderingRecordListItem per table row, with the same index; every change
	 * must be followed by the matching fire call on model.
	 */
	ArrayList data = new ArrayList();
	CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
	CalderexTable tblMoneyLaundering = new CalderexTable();
	CalderexScrollPane rs = new CalderexScrollPane(tblMoneyLaundering);
	CalderexDataPanel pnlButtons = new CalderexDataPanel();
	CalderexImageButton cmdNew = new CalderexImageButton();
	CalderexImageButton cmdEdit = new CalderexImageButton();
	CalderexImageButton cmdDelete = new CalderexImageButton();
	CalderexLabel lblFiller = new CalderexLabel();
	CalderexPanel pnlAdmin = new CalderexPanel();
	 
	/**
	 * Constructor of MoneyLaunderingAdminForm
	 */
	public MoneyLaunderingAdminForm() {
		// jbInit must come first so the components exist; exceptions from either step are only
		// printed, so the constructor never throws.
		try {
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initialize the form
	 */
	protected void init() {
		super.init();
	}

	/**
	 * Openjobs
	 * @throws OpenException
	 */
	public void open() throws OpenException {
		// Appends to data rather than replacing it; updateButtonState then sets the edit and
		// delete buttons from the current row count and selection.
		try {
			data.addAll(
				Arrays.asList(delegate.getMoneyLaunderingRecordListItems()));
			moneyLaunderingCodes = CashCentral.getInstance().getOfflineParams().getMoneyLaunderingCodes();
			updateButtonState();
		} catch (ServerFailureException e) {
			// Only ServerFailureException is turned into an OpenException with the localized
			// message; other exceptions pass through unchanged.
			throw new OpenException(res.getString("error.serverConnectException"));
		}
	}

	/**
	 * Open jobs of MoneyLaunderingAdminForm
	 */
	public void afterOpen() {
		// The model must be set before the loop below, because the column model is built from the
		// model's five columns.
		model = new MoneyLaunderingTableModel(this);
		tblMoneyLaundering.setModel(model);
		renderer = new MoneyLaunderingCellRenderer(this);
		tblMoneyLaundering.setDefaultRenderer(Object.class, renderer);
		
		// initialize table widths.
		int[] colWidths = {16, 0, 0, 8, 7};
		TableColumn col;
		TableColumnModel tcm = tblMoneyLaundering.getColumnModel();
		FontMetrics metrics = getFontMetrics(getFont());
		int width;
		
		for (int i = 0; i < tcm.getColumnCount(); i++) {
			col = tcm.getColumn(i);
			if (colWidths[i] > 0) {
				// Setting preferred, max and min to the same value fixes the column, so only the
				// zero-width columns take extra space.
				width = colWidths[i] * metrics.charWidth('m'); 
				col.setPreferredWidth(width);
				col.setMaxWidth(width);
				col.setMinWidth(width);
			} else {
				col.sizeWidthToFit();
			}
		}
		tblMoneyLaundering.requestFocus();
	}


	/**
	 * The form is not opened in the event dispatch thread
	 * @return boolean
	 */
	public boolean isOpenInEventDispatchThread() {
		return false;
	}

	/**
	 * InitializeGUI components
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		// Registering here routes the edit panel's insert, update and cancel events to
		// moneyLaunderingSaved.
		pnlMoneyLaundering.addMoneyLaunderingSaveListener(this);

		pnlAdmin.setLayout(cardLayout1);
		setLayout(new GridBagLayout());
		calderexInfoPanel1.setMinimumSize(new Dimension(0, 60));
		lblHeader.setMnemonicText(res.getString("MoneyLaunderingAdminForm.lblHeader"));

		cmdNew.setIcon(icoNew);
		cmdNew.setRolloverIcon(icoNewRollover);
		cmdNew.setDisabledIcon(icoNewDisabled);
		cmdNew.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// New needs no server call: the panel gets mode 1 and the edit card is shown
					// at once.
					pnlMoneyLaundering.setMode(1);
					cardLayout1.show(pnlAdmin, PANEL_EDIT);
				}
			});

		cmdEdit.setIcon(icoEdit);
		cmdEdit.setRolloverIcon(icoEditRollover);
		cmdEdit.setDisabledIcon(icoEditDisabled);
		cmdEdit.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// The view row is used directly as the index into data; cmdEdit is only
					// enabled while a row is selected.
					pnlMoneyLaundering.setMode(2);
					int row = tblMoneyLaundering.getSelectedRow();
					MoneyLaunderingRecordListItem item = (MoneyLaunderingRecordListItem)data.get(row);
					MoneyLaunderingRecordPK pk = new MoneyLaunderingRecordPK(item.getId());
					// The card is not switched here; EditJob loads the full record first and picks
					// the card in processed().
					formContext.processJob(new EditJob(pk));
				}
			});

		cmdDelete.setIcon(icoDelete);
		cmdDelete.setRolloverIcon(icoDeleteRollover);
		cmdDelete.setDisabledIcon(icoDeleteDisabled);
		cmdDelete.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// Only a YES answer deletes; any exception from the dialog or the lookup
						// goes to Debug.exception and the form stays open.
						if (CalderexOptionPane.showConfirmDialog(MoneyLaunderingAdminForm.this, res.getString("MoneyLaunderingAdminForm.question.delete"), "Cash Desk Suite", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
							MoneyLaunderingRecordListItem item = (MoneyLaunderingRecordListItem)data.get(tblMoneyLaundering.getSelectedRow());
							MoneyLaunderingRecordPK pk = new MoneyLaunderingRecordPK(item.getId());
							formContext.processJob(new DeleteJob(pk));
						}
					} catch (Exception ex) {
						Debug.exception(ex);
					}
				}
			});

		tblMoneyLaundering.addMouseListener(new MoneyLaunderingAdminEditOnDoubleClick(this));		
		tblMoneyLaundering.addKeyListener(new MoneyLaunderingAdminEditOnEnter(this));		
		// Every selection change recomputes whether edit and delete may be used.
		tblMoneyLaundering.getSelectionModel().addListSelectionListener(
			new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					updateButtonState();
				}
			});

		pnlAdmin.add(pnlOverview, PANEL_OVERVIEW);
		pnlAdmin.add(pnlMoneyLaundering, PANEL_EDIT);

		// pnlAdmin fills grid row 1 and takes all extra space; the info panel sits below it in row
		// 2 and stretches only horizontally.
		add(pnlAdmin,                                                                   new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
		pnlOverview.add(lblHeader,                                                      new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// The table's scroll pane sits in grid row 4, below the header and button bar in row 1,
		// and takes all vertical growth.
		pnlOverview.add(rs,                                                             new GridBagConstraints(0, 4, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
		pnlOverview.add(pnlButtons,                                                     new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(calderexInfoPanel1,                                                           new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		pnlButtons.add(cmdNew,                                                          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 3, 5, 3), 0, 0));
		pnlButtons.add(cmdEdit,                                                         new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 3, 5, 3), 0, 0));
		pnlButtons.add(cmdDelete,                                                       new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 3, 5, 3), 0, 0));
		// The filler in column 0 takes all horizontal weight, which pushes the three buttons to
		// the right edge of the bar.
		pnlButtons.add(lblFiller,                                                       new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Updates the button statewhen the data has changed and the selected row
	 */
	private void updateButtonState() {
		// Both need a non-empty list and a selected row; getSelectedRow returns -1 when nothing is
		// selected.
		cmdDelete.setEnabled(data.size() > 0 && tblMoneyLaundering.getSelectedRow() != -1);
		cmdEdit.setEnabled(data.size() > 0 && tblMoneyLaundering.getSelectedRow() != -1);
	}

	/**
	 * Conversion method from MoneyLaunderingRecordDTO to MoneyLaunderingRecordListItem
	 * @param dto MoneyLaunderingRecordDTO
	 * @return MoneyLaunderingRecordListItem
	 */
	private MoneyLaunderingRecordListItem dtoToListItem(MoneyLaunderingRecordDTO dto) {
		// Builds the table row from the DTO that was just saved, so the table updates without
		// reloading from the server.
		MoneyLaunderingRecordListItem item = new MoneyLaunderingRecordListItem();
		item.setAccountNr(dto.getAccountNr());
		item.setAcquisitionTime(dto.getAcquisitionTime());
		// The shown amount is the sum of the four amounts, skipping nulls: credit 100, debit null,
		// buying 50 and selling null give 150.
		BigDecimal amount = new BigDecimal(0.0);
		if (dto.getCreditAmount() != null) amount = amount.add(dto.getCreditAmount());
		if (dto.getDebitAmount() != null) amount = amount.add(dto.getDebitAmount());
		if (dto.getExchangeBuyingAmount() != null) amount = amount.add(dto.getExchangeBuyingAmount());
		if (dto.getExchangeSellingAmount() != null) amount = amount.add(dto.getExchangeSellingAmount());
		item.setAmount(amount);
		item.setFirstName(dto.getFirstName());
		item.setId(dto.getId());
		item.setLastName(dto.getLastName());
		// With no code object set, the item's code is left at whatever
		// MoneyLaunderingRecordListItem holds by default.
		if (dto.getMoneyLaunderingCode() != null) {
			item.setMoneyLaunderingCode(dto.getMoneyLaunderingCode().id);
		}
		item.setSettled(dto.getSettled());
		return item;			
	}

	/**
	 * Shows an errormessage and closes the form.
	 * @param msg
	 */
	private void exitFormWithError(String msg) {
		// The dialog blocks until dismissed, and only then is the form closed through formContext.
		JOptionPane.showMessageDialog(this, msg, "Cash Desk Suite", JOptionPane.ERROR_MESSAGE);
		formContext.close();			
	
	}


	/**
	 * Handles the save events of the money laundering panel.
	 * @param e MoneyLaunderingSaveEvent
	 */
	public void moneyLaunderingSaved(MoneyLaunderingSaveEvent e) {
		// Insert and update go through jobs that switch back to the overview in processed(); a
		// cancel needs no server call and switches at once.
		if (e.getMode() == MoneyLaunderingSaveEvent.MODE_INSERT) {
			formContext.processJob(new InsertJob(e.getDto()));
		} else if (e.getMode() == MoneyLaunderingSaveEvent.MODE_UPDATE) {
			int row = tblMoneyLaundering.getSelectedRow();
			formContext.processJob(new UpdateJob(e.getDto()));
		} else if (e.getMode() == MoneyLaunderingSaveEvent.MODE_CANCELLED) {
			cardLayout1.show(pnlAdmin, PANEL_OVERVIEW);
		}  
		tblMoneyLaundering.requestFocus();
	}

	public void print() {
		// print the selected money laundering record
		int iRow = tblMoneyLaundering.getSelectedRow();
		// Printing needs a selected row; with none, the method does nothing.
		if (iRow != -1) {
			try {
				MoneyLaunderingRecordDTO ozk = null;
				// From the overview, the full record is fetched by the list item's id; while the
				// edit card shows, the panel supplies its own DTO.
				if (pnlOverview.isVisible()) {
					MoneyLaunderingRecordListItem ozkItem = (MoneyLaunderingRecordListItem) data.get(iRow);
					MoneyLaunderingRecordPK pk = new MoneyLaunderingRecordPK(ozkItem.getId());
					ozk = delegate.getMoneyLaunderingRecordDTO(pk);
				} else {
					ozk = pnlMoneyLaundering.getPrintDTO();
				}
				CashPrint implementation = null;
				String printMode = System.getProperty("print.mode");
				// With print.mode unset or equal to "laserPrint", the factory's implementation is
				// used; any other value opens the chooser dialog.
				if (printMode != null && !printMode.equals("laserPrint")) {
					// any print mode other than laser printing lets the user choose the print system
					PrintSystemChooser chooser = new PrintSystemChooser(this);
					chooser.show();
					implementation = chooser.getResult();
				} else {
					implementation = CashPrintFactory.createCashPrintFactory().getCashPrintImpl();
				}
				// A null implementation (for example, when the chooser returns nothing) skips
				// printing silently.
				if (implementation != null) {
					// The code table is read again from the offline params here rather than from
					// the cached moneyLaunderingCodes field.
					implementation.print(new PrintMoneyLaunderingCommand(ozk, CashCentral.getInstance().getOfflineParams().getMoneyLaunderingCodes()), this);
				}
			} catch (ServerFailureException ex) {
				// Unlike the save jobs, a server failure while printing only shows a message in
				// the info panel and the form stays open.
				calderexInfoPanel1.setError(res.getString("error.serverConnectException"));
			} catch (Exception exc) {
				Debug.exception(exc);
			}
		}
	}


	/**
	 * Loads the full record for editing: run() fetches it by key and fills the edit panel, and
	 * processed() shows the edit card, or the overview with an error when the fetch failed or
	 * found nothing.
	 */
	private class EditJob extends Job {
		MoneyLaunderingRecordPK pk;
		String errorMessage;

		/**
		 * Constructor
		 * @param pk MoneyLaunderingRecordPK
		 */
		public EditJob(MoneyLaunderingRecordPK pk) {
			// Clearing here removes any earlier message as soon as the job is created, before the
			// server call.
			calderexInfoPanel1.clear();
			this.pk = pk;
		}

		/**
		 * Jobs to be executed after completion of the job
		 */
		public void processed() {
			if (errorMessage != null) {
				calderexInfoPanel1.setError(errorMessage);
				cardLayout1.show(pnlAdmin, PANEL_OVERVIEW);
			} else {
				cardLayout1.show(pnlAdmin, PANEL_EDIT);
			}
		}

		/**
		 * Job to be executed in the Thread.
		 */
		public void run() {
			try {
				MoneyLaunderingRecordDTO dto = delegate.getMoneyLaunderingRecordDTO(pk);
				if (dto == null) {
					// A null DTO means the key no longer exists and is reported as a not-found
					// message instead of opening an empty editor.
					errorMessage = res.getString("error.dataNotFound");
				} else {
					pnlMoneyLaundering.setDTO(dto);
				}
			} catch (ServerFailureException e) {
				errorMessage = res.getString("error.serverConnectException");
			}

		}
	}

	/**
	 * Deletes a record on the server and then removes its row; the row index is taken when the job
	 * is created, at the moment of the confirmed delete.
	 */
	private class DeleteJob extends Job {
		MoneyLaunderingRecordPK pk;
		String errorMessage;
		int row;

		/**
		 * Constructor
		 * @param pk MoneyLaunderingRecordPK to be deleted
		 */
		public DeleteJob(MoneyLaunderingRecordPK pk) {
			calderexInfoPanel1.clear();
			this.pk = pk;
			this.row = tblMoneyLaundering.getSelectedRow();
		}

		/**
		 * Jobs to be executed after completion of the job
		 */
		public void processed() {
			if (errorMessage != null) {
				exitFormWithError(errorMessage);
			}
			// update table
			data.remove(row);
			// Firing the same index that was removed from data keeps the JTable in step with the
			// list.
			model.fireTableRowsDeleted(row, row);
			updateButtonState();
		}

		/**
		 * Job to be executed in the Thread.
		 */
		public void run() {
			try {
				delegate.delete(pk);
			} catch (ServerFailureException e) {
				errorMessage = res.getString("error.serverConnectException");
			}
		}
	}

	/**
	 * Saves an edited record and replaces the selected row with a list item converted from the
	 * same DTO, without reloading it; the row is taken when the save event arrives.
	 */
	private class UpdateJob extends Job {
		MoneyLaunderingRecordDTO dto;
		String errorMessage;
		int row;

		/**
		 * Constructor
		 * @param dto MoneyLaunderingRecordDTO
		 */
		public UpdateJob(MoneyLaunderingRecordDTO dto) {
			calderexInfoPanel1.clear();
			this.dto = dto;
			row = tblMoneyLaundering.getSelectedRow();
		}

		/**
		 * Jobs to be executed after completion of the job
		 */
		public void processed() {
			if (errorMessage != null) {
				exitFormWithError(errorMessage);
			}
			cardLayout1.show(pnlAdmin, PANEL_OVERVIEW);
			// update table
			data.set(row, dtoToListItem(dto));
			model.fireTableRowsUpdated(row, row);
			updateButtonState();
		}

		/**
		 * Job to be executed in the Thread.
		 */
		public void run() {
			try {
				delegate.update(dto);
			} catch (ServerFailureException e) {
				errorMessage = res.getString("error.serverConnectException");
			}
		}
	}

	/**
	 * Stores a new record and appends its row at the end of the table.
	 */
	private class InsertJob extends Job {
		MoneyLaunderingRecordDTO dto;
		String errorMessage;

		/**
		 * Constructor
		 * @param dto MoneyLaunderingRecordDTO which must be stored
		 */
		public InsertJob(MoneyLaunderingRecordDTO dto) {
			calderexInfoPanel1.clear();
			this.dto = dto;
		}

		/**
		 * Jobs to be executed after completion of the job
		 */
		public void processed() {
			if (errorMessage != null) {
				exitFormWithError(errorMessage);
			}
			cardLayout1.show(pnlAdmin, PANEL_OVERVIEW);
			// update table
			data.add(dtoToListItem(dto));
			// After the add, the new row is the last index: with three items before, size is 4 and
			// rows 3 to 3 are reported as inserted.
			model.fireTableRowsInserted(data.size()-1, data.size()-1);
			updateButtonState();
		}

		/**
		 * Job to be executed in the Thread.
		 */
		public void run() {
			try {
				delegate.insert(dto, true);
			} catch (ServerFailureException e) {
				errorMessage = res.getString("error.serverConnectException");
			}
		}
	}
	
	/**
	 * DefaultTableCellRenderer hands back one shared JLabel for all cells, so each case sets its
	 * alignment on every call rather than keeping the previous cell's setting.
	 */
	static class MoneyLaunderingCellRenderer extends DefaultTableCellRenderer {
		
		private final MoneyLaunderingAdminForm form;
	
		DateFormat df;

		MoneyLaunderingCellRenderer(MoneyLaunderingAdminForm form) {
			this.form = form;
			// The default-locale date-time format is used for column 0's timestamps.
			df = DateFormat.getDateTimeInstance();
		}

		/**
		 * TableCellRenderer
		 * @param table JTable
		 * @param value Object
		 * @param isSelected boolean
		 * @param hasFocus boolean
		 * @param row int
		 * @param column int
		 * @return Component
		 */
		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column) {
					
			JLabel l = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			switch (column) {
				case 0 :
					{
						l.setHorizontalAlignment(LEFT);
						// Column 0 holds the acquisition time as a Long of milliseconds, which is
						// turned into a Date before formatting.
						if (value != null) l.setText(df.format(new Date(((Long)value).longValue())));
						break;
					}
				case 1 :
					{
						l.setHorizontalAlignment(LEFT); 
						// A linear search by id equality; if no code matches, the label keeps the
						// text the superclass set from the value.
						for (int i = 0; i < form.moneyLaunderingCodes.length; i++) {
							if ((form.moneyLaunderingCodes[i].getId()).equals(value)) {
								l.setText(form.moneyLaunderingCodes[i].getDescription());
								break;
							}
						
						}
						break;
					}
				case 2 :
					{
						l.setHorizontalAlignment(LEFT); 
						break;
					}
				case 3 :
					{
						// Amounts are formatted by FormatUtils and right-aligned so that digits
						// line up.
						if (value != null) l.setText(FormatUtils.formatAmount((BigDecimal)value));
						l.setHorizontalAlignment(RIGHT);
						break;
					}
				case 4 :
					{
						l.setHorizontalAlignment(CENTER);
						// A settled record shows "x"; an unsettled one shows an empty cell.
						if (((Boolean)value).equals(Boolean.TRUE)) {
							l.setText("x");
						} else {
							l.setText("");
						}
					}
					break;
			}
			return l;
		}

	}
	
	/**
	 * Reads rows straight from form.data with no copy, so row count and values always reflect the
	 * list as it is at that moment.
	 */
	static class MoneyLaunderingTableModel extends AbstractTableModel {
		private String[] cols; 
	
		private final MoneyLaunderingAdminForm form;

		/**
		 * Constructor
		 * @param form MoneyLaunderingAdminForm
		 */
		public MoneyLaunderingTableModel(MoneyLaunderingAdminForm form) {
			this.form = form;
			// The column order here must match getValueAt, the renderer's cases and colWidths in
			// afterOpen.
			cols = new String[]{ 
					form.res.getString("MoneyLaunderingAdminForm.tableModel.colDate"),
					form.res.getString("MoneyLaunderingAdminForm.tableModel.colCode"),
					form.res.getString("MoneyLaunderingAdminForm.tableModel.colName"),
					form.res.getString("MoneyLaunderingAdminForm.tableModel.colAmount"),
					form.res.getString("MoneyLaunderingAdminForm.tableModel.colSettled")
					};
					
		}

		public int getRowCount() {
			return form.data.size();
		}

		public int getColumnCount() {
			return  cols.length; 
		}

		public Object getValueAt(int row, int col) {
			MoneyLaunderingRecordListItem item = (MoneyLaunderingRecordListItem)form.data.get(row);
			switch (col) {
				case 0 : return item.getAcquisitionTime();
				case 1 : return item.getMoneyLaunderingCode();
				// First and last name are joined with a space and trimmed, so an empty first name
				// leaves just the last name, with no leading space.
				case 2 : return (item.getFirstName() + " " + item.getLastName()).trim();
				case 3 : return item.getAmount();
				// Wrapped in a Boolean so that renderer column 4 can compare it with Boolean.TRUE.
				case 4 : return new Boolean(item.getSettled());
			}
			// Any column index other than 0 to 4 gives null.
			return null;
		}

		/**
		 * Returns a columnheadertext
		 * @param col column index
		 * @return columnheadertext
		 */
		public String getColumnName(int col) {
			return cols[col];
		}

	}

}
