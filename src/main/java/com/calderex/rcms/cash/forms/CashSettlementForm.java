/*
 * Edits the settlement items of one stock type as a grid of rows, each with a description, unit
 * value, count and row sum, above a read-only total. getData loads the items from the delegate and
 * stores the stock type. setStockType then calls fillData, which sorts the items by unit and
 * builds one row per item through addRow, or adds a single blank row when there are none. Each
 * row's fields write back into its item, and every such item is also held in the shared data list
 * that getTotalSum, the OK button and print read. OK copies that list into an UpdateJob, which
 * saves it and closes the form.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.delegate.CashSettlementDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.print.CashPrint;
import com.calderex.rcms.cash.print.CashPrintFactory;
import com.calderex.rcms.cash.print.PrintCashSettlementCommand;
import com.calderex.rcms.cash.ui.PrintSystemChooser;
import com.calderex.rcms.domain.dto.SettlementItemDTO;
import com.calderex.rcms.domain.dto.gen.SettlementItemDTOGen;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexDataPanel;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.util.UUIDFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.swing.SwingConstants;

/**
 * Settlement form of the cash module.
 * 
 */
public class CashSettlementForm extends CashForm implements ActionListener {
	/**
	 * Column headers sit at gridy 3 of dataPanel, so item rows start just below them; the filler
	 * and total row use gridy 99, so rows land above the total.
	 */
	private final static int START_GRIDY_POS = 4; // first free grid position in table
	ResourceBundle res = ResourceBundle
			.getBundle("com.calderex.rcms.cash.forms.Res");
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
	CalderexLabelRequired lblDescription = new CalderexLabelRequired();
	CalderexLabelRequired lblUnit = new CalderexLabelRequired();
	CalderexLabelRequired lblCount = new CalderexLabelRequired();
	/**
	 * Holds every SettlementItemDTO that has a row on screen, in the order rows were added. addRow
	 * appends to it, and nothing in this class removes from it.
	 */
	ArrayList data = new ArrayList();
	CalderexButton cmdOK = new CalderexButton();
	CalderexButton cmdAdd = new CalderexButton();
	CalderexLabel lblFiller = new CalderexLabel();
	CalderexLabelRequired lblSum = new CalderexLabelRequired();
	CashSettlementDelegate delegate = new CashSettlementDelegate();
	/**
	 * Items from the last getData call. fillData sorts this array in place and turns each element
	 * into a row.
	 */
	private SettlementItemDTO[] dto;
	CalderexInfoPanel calderexInfoPanel1 = new CalderexInfoPanel();
	CalderexLabelRequired lblTotalSum = new CalderexLabelRequired();
	CalderexEditField txtTotalSum = new CalderexEditField();
	/**
	 * When set and CashCentral reports no ks user name, setStockType disables adding and saving
	 * until ksUserLogin receives a non-null name.
	 */
	protected boolean ksEvent;
	CalderexDataPanel dataPanel = new CalderexDataPanel();
	CalderexScrollPane rs1 = new CalderexScrollPane(dataPanel);
	
	/**
	 * Stock type of the items shown. It is given to new blank rows and to the update job.
	 */
	private Integer stockType;
	
	/**
	 * Any exception from building the layout is printed, and the form keeps whatever was built up
	 * to that point.
	 */
	public CashSettlementForm() {
		try {
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);

		lblDescription.setMnemonicText(res
				.getString("CashSettlementForm.lblDescription"));
		lblUnit.setMnemonicText(res.getString("CashSettlementForm.lblUnit"));

		lblCount.setMnemonicText(res.getString("CashSettlementForm.lblCount"));

		cmdOK.setMnemonicText(res.getString("CashSettlementForm.cmdOK.text"));
		cmdOK.setMnemonic(res.getString("CashSettlementForm.cmdOK.mnemonic")
				.charAt(0));
		// The current data list is copied into an array at click time and handed, with the stock
		// type, to an UpdateJob run through formContext.
		cmdOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				formContext.processJob(new UpdateJob((SettlementItemDTO[]) data
						.toArray(new SettlementItemDTO[0]), stockType));
			}
		});

		cmdAdd.setMnemonicText(res.getString("CashSettlementForm.cmdAdd.text"));
		cmdAdd.setMnemonic(res.getString("CashSettlementForm.cmdAdd.mnemonic")
				.charAt(0));
		// Creates a blank item with a fresh id and count 0 and places it after the last row: with
		// 2 rows present it goes to gridy 2 + 4 = 6. If the UUID factory throws
		// UnknownHostException, an error is shown and no row is added.
		cmdAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					SettlementItemDTO dto = new SettlementItemDTO();
					dto.setStockType(stockType);
					dto.setId(UUIDFactory.getFactory().getUUID());
					dto.setStockCount(new Integer(0));
					addRow(dto, data.size() + START_GRIDY_POS);
					CashSettlementForm.this.revalidate();
				} catch (UnknownHostException e1) {
					calderexInfoPanel1.setError(res
							.getString("error.getSettlementItem"));
				}

			}
		});

		lblSum.setMnemonicText(res.getString("CashSettlementForm.lblSum"));

		lblTotalSum.setMnemonicText(res
				.getString("CashSettlementForm.lblTotalSum"));
		// The total field has precision 18 and scale 2, is right-aligned, and is disabled so it
		// only changes through setValue; black disabled text keeps it readable.
		txtTotalSum.setPrecision(18);
		txtTotalSum.setScale(2);
		txtTotalSum.setType(3);
		txtTotalSum.setEnabled(false);
		txtTotalSum.setColumns(10);

		txtTotalSum.setDisabledTextColor(Color.black);
		txtTotalSum.setHorizontalAlignment(SwingConstants.RIGHT);
		txtTotalSum.setEnabled(false);
		calderexInfoPanel1.setMinimumSize(new Dimension(0, 60));

		// Outer layout: header in row 1, the scrollable item grid over rows 2 to 6, the add and OK
		// buttons in row 8, and the info panel in row 9.
		this.add(lblHeader, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						5, 5, 5), 0, 0));
		this.add(cmdAdd, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						0, 5, 0), 0, 0));
		this.add(cmdOK, new GridBagConstraints(4, 8, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
						0, 5, 0), 0, 0));
		this.add(rs1, new GridBagConstraints(0, 2, 5, 5, 5.0, 5.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,
						0, 5, 0), 0, 0));

		// These headers fix the columns that addRow also uses: 0 description, 1 unit, 2 count, 3
		// sum.
		dataPanel.add(lblDescription, new GridBagConstraints(0, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		dataPanel.add(lblUnit, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
						5, 5, 5), 0, 0));
		dataPanel.add(lblCount, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
						5, 5, 5), 0, 0));
		// The filler takes the spare weight at gridy 99, keeping the item rows packed toward the
		// top.
		dataPanel.add(lblFiller, new GridBagConstraints(4, 99, 4, 1, 4.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		dataPanel.add(lblSum, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
						5, 5, 5), 0, 0));
		dataPanel.add(lblTotalSum, new GridBagConstraints(2, 99, 1, 1, 0.0,
				1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));
		dataPanel.add(txtTotalSum, new GridBagConstraints(3, 99, 1, 1, 0.0,
				1.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));

		this.add(calderexInfoPanel1, new GridBagConstraints(0, 9, 5, 1, 5.0, 0.0,
				GridBagConstraints.SOUTH, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	protected void init() {
		super.init();
	}

	/**
	 * The stock type is stored before the server call, so it is set even when the load fails. A
	 * ServerFailureException becomes an OpenException with a localized message.
	 */
	public void getData(Integer stockType) throws OpenException {
		try {
			this.stockType = stockType;
			dto = delegate.getSettlementItems(stockType);
		} catch (ServerFailureException e) {
			throw new OpenException(res.getString("error.serverConnectException"));
		}
	}

	/**
	 * With no items it presses the add button, which leaves one editable blank row. Otherwise it
	 * sorts the items by unit in ascending order, where a null unit in any item makes the sort
	 * throw, and places them at consecutive gridy values starting at START_GRIDY_POS.
	 */
	private void fillData() {
		int gridy = START_GRIDY_POS;
		if (dto == null || dto.length == 0) {
			cmdAdd.doClick();
		} else {
			Arrays.sort(dto, new Comparator() {
				public int compare(Object o, Object o1) {
					return ((SettlementItemDTO) o).getStockUnit().compareTo(
							((SettlementItemDTO) o1).getStockUnit());
				};
			});
			for (int i = 0; i < dto.length; i++) {
				addRow(dto[i], gridy);
				gridy++;
			}
		}
	}

	/**
	 * Builds the four fields of one row at the given gridy and binds them to the item through
	 * listeners. It then appends the item to data and calls updateDTO once, so the row sum and the
	 * total reflect the loaded values.
	 */
	private void addRow(final SettlementItemDTO item, int gridy) {
		final SettlementItemDTO dto = item;
		final CalderexEditField txtDescription = new CalderexEditField();
		final CalderexEditField txtUnit = new CalderexEditField();
		final CalderexEditField txtCount = new CalderexEditField();
		final CalderexEditField txtSum = new CalderexEditField();

		txtDescription.setType(0);
		txtDescription.setColumns(25);
		txtDescription.setPrecision(50);
		txtDescription.setValue(dto.getStockDescription());
		// Reacts to every property change, not only value changes. It stores "" in place of a null
		// description and ignores any exception.
		txtDescription.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				try {
					String desc = (String) txtDescription.getValue();
					dto.setStockDescription(desc != null ? desc : "");
				} catch (Exception e) {
				}
			}
		});
		// The first row's description field becomes the form's next focusable component, which the
		// subclasses focus in afterOpen.
		if (gridy == START_GRIDY_POS)
			setNextFocusableComponent(txtDescription);

		dataPanel.add(txtDescription, new GridBagConstraints(0, gridy, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));

		txtUnit.setGroupingUsed(Boolean.TRUE);
		txtUnit.setPrecision(18);
		txtUnit.setHorizontalAlignment(SwingConstants.RIGHT);
		txtUnit.setScale(2);
		txtUnit.setType(3);
		txtUnit.setValue(dto.getStockUnit());
		txtUnit.setColumns(8);
		// Every change to the unit value recomputes the row sum and the total through updateDTO.
		txtUnit.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("value")) {
					updateDTO(dto, txtDescription, txtUnit, txtCount, txtSum);
				}
			}
		});
		dataPanel.add(txtUnit, new GridBagConstraints(1, gridy, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
						5, 5, 5), 0, 0));

		txtCount.setGroupingUsed(Boolean.TRUE);
		txtCount.setType(1);
		txtCount.setHorizontalAlignment(SwingConstants.RIGHT);
		txtCount.setColumns(6);
		txtCount.setValue(dto.getStockCount());
		txtCount.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Only changes made while the count field has focus are handled. Because of this,
				// the setValue calls from the sum listener do not re-enter here. An edit also
				// clears the red mark set after a non-integer sum.
				if (evt.getPropertyName().equals("value") && txtCount.hasFocus()) {
					txtCount.setBackground(Color.white);
					updateDTO(dto, txtDescription, txtUnit, txtCount, txtSum);
				}
			}
		});
		dataPanel.add(txtCount, new GridBagConstraints(2, gridy, 1, 1, 0.0,
				0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));

		txtSum.setGroupingUsed(Boolean.TRUE);
		txtSum.setType(3);
		txtSum.setPrecision(18);
		txtSum.setScale(2);
		txtSum.setHorizontalAlignment(SwingConstants.RIGHT);
		txtSum.setColumns(10);
		// Typing a sum works out the count as sum divided by unit, rounded half-up to two
		// decimals. A sum of 60.00 with a unit of 20.00 gives 3.00, so the count becomes 3. A sum
		// of 50.00 gives 2.50, which is not whole, so the count turns red and is set to 0. A null
		// sum, or a null or zero unit, throws in divide and is ignored, leaving the count
		// unchanged.
		txtSum.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("value")) {
					if (txtSum.hasFocus()) {
						try {
							BigDecimal sum = (BigDecimal) evt.getNewValue();
							BigDecimal unit = (BigDecimal) txtUnit.getValue();
							BigDecimal count = sum.divide(unit, 2,
									BigDecimal.ROUND_HALF_UP);
							if (count.doubleValue() % 1 == 0) {
								txtCount.setBackground(Color.white);
								Integer c = new Integer(count.intValue());
								txtCount.setValue(c);
								dto.setStockCount(c);
								txtTotalSum.setValue(getTotalSum());
							} else {
								txtCount.setBackground(Color.red);
								txtCount.setValue(new Integer(0));
								dto.setStockCount(new Integer(0));
								txtTotalSum.setValue(getTotalSum());
							}
						} catch (Exception e) {
						} // silent discard
					}
				}
			}
		});
		dataPanel.add(txtSum, new GridBagConstraints(3, gridy, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
						5, 5, 5), 0, 0));
		// The item joins data only after all its fields exist, so the total computed by the
		// following updateDTO already includes it.
		data.add(dto);
		updateDTO(dto, txtDescription, txtUnit, txtCount, txtSum);
	}

	/**
	 * Copies the unit from the fields into the item, using 0 when the unit is empty, and copies
	 * the count as given, even when null. It shows the row sum, or an empty field when the sum is
	 * zero. If a cast fails, only the sum field is emptied, and the total is recomputed in either
	 * case.
	 */
	private void updateDTO(SettlementItemDTO dto,
			CalderexEditField txtDescription, CalderexEditField txtUnit,
			CalderexEditField txtCount, CalderexEditField txtSum) {
		try {
			BigDecimal unit = (BigDecimal) txtUnit.getValue();
			Integer count = (Integer) txtCount.getValue();
			dto.setStockUnit(unit != null ? unit : new BigDecimal(0));
			dto.setStockCount(count);
			BigDecimal bd = getRowSum(unit, count);
			txtSum.setValue(bd.signum() == 0 ? null : bd);
		} catch (Exception e) {
			txtSum.setValue(null);
		}
		txtTotalSum.setValue(getTotalSum());
	}

	/**
	 * Returns count times unit, or 0 when either is null or zero. For example, a count of 3 and a
	 * unit of 20.00 give 60.00.
	 */
	private BigDecimal getRowSum(BigDecimal unit, Integer count) {
		BigDecimal bd = new BigDecimal(0);
		if (unit != null && unit.doubleValue() != 0 && count != null
				&& count.intValue() != 0) {
			bd = (new BigDecimal(count.intValue())).multiply(unit);
		}
		return bd;
	}

	/**
	 * Adds up getRowSum over every item in data, using the values already stored in each item
	 * rather than the field contents.
	 */
	private BigDecimal getTotalSum() {
		BigDecimal totalSum = new BigDecimal(0);
		for (int i = 0; i < data.size(); i++) {
			SettlementItemDTO temp = (SettlementItemDTO) data.get(i);
			totalSum = totalSum.add(getRowSum(temp.getStockUnit(), temp
					.getStockCount()));
		}
		return totalSum;
	}

	public Integer getStockType() {
		return stockType;
	}

	/**
	 * Reloads from the server only when the argument fails the != check against the stored type. A
	 * load failure shows the error and returns before any rows are built. Otherwise the rows are
	 * filled and the header text is chosen for the three known stock types; any other type leaves
	 * the header unchanged.
	 */
	public void setStockType(Integer stockTypeNew) {
		if (stockType != stockTypeNew)
			try {
				getData(stockTypeNew);
			} catch (OpenException e) {
				calderexInfoPanel1.setError(e.getMessage());
				return;
			}
		fillData();
		if (stockTypeNew.equals(SettlementItemDTOGen.STOCK_TYPE_BACK_SAFE)) {
			lblHeader
					.setMnemonicText(res
							.getString("CashSettlementForm.lblHeader.STOCK_TYPE_BACK_SAFE"));
		} else if (stockTypeNew
				.equals(SettlementItemDTOGen.STOCK_TYPE_FRONT_SAFE)) {
			lblHeader
					.setMnemonicText(res
							.getString("CashSettlementForm.lblHeader.STOCK_TYPE_FRONT_SAFE"));
		} else if (stockTypeNew.equals(SettlementItemDTOGen.STOCK_TYPE_IN_HAND)) {
			lblHeader
					.setMnemonicText(res
							.getString("CashSettlementForm.lblHeader.STOCK_TYPE_IN_HAND"));
		}
		// With ksEvent set and no ks user logged in, the form shows an information message and
		// blocks adding and saving.
		if (ksEvent && CashCentral.getInstance().getKsUserName() == null) {
			calderexInfoPanel1
					.setInformation(res.getString("information.ksEvent"));
			cmdAdd.setEnabled(false);
			cmdOK.setEnabled(false);
		}
	}

	/**
	 * A non-null name re-enables both buttons; a null name leaves them as they are.
	 */
	public void ksUserLogin(String name) {
		if (name != null) {
			cmdAdd.setEnabled(true);
			cmdOK.setEnabled(true);
		}
	}

	/**
	 * When the print.mode system property is set to anything other than laserPrint, the user
	 * chooses the print system in a dialog. Otherwise the factory's default implementation is
	 * used. Nothing is printed when no CashPrint results.
	 */
	public void print() {
		CashPrint cashPrint = null;
		String printModeSystem = System.getProperty("print.mode");
		if (printModeSystem != null
				&& !printModeSystem.equals("laserPrint")) {
			PrintSystemChooser psc = new PrintSystemChooser(this);
			psc.show();
			cashPrint = psc.getResult();
		} else {
			CashPrintFactory printFac = CashPrintFactory.createCashPrintFactory();
			cashPrint = printFac.getCashPrintImpl();
		}
		if (cashPrint != null)
			cashPrint.print(new PrintCashSettlementCommand((SettlementItemDTO[]) data.toArray(new SettlementItemDTO[0])), this);
	}

	/**
	 * run calls the delegate and only records a server failure in connectionLost. processed then
	 * reads that flag, either showing a connection error with the form still open or closing the
	 * form after a successful save.
	 */
	private class UpdateJob extends Job {
		private SettlementItemDTO[] dto;
		private Integer stockType;
		private boolean connectionLost;

		private UpdateJob(SettlementItemDTO[] dto, Integer stockType) {
			// Clearing the info panel here removes earlier messages as soon as a save starts.
			calderexInfoPanel1.clear();
			this.dto = dto;
			this.stockType = stockType;
		}

		public void processed() {
			if (connectionLost) {
				calderexInfoPanel1.setError(res
						.getString("error.serverConnectException"));
			} else {
				formContext.close();
			}
		}

		public void run() {
			try {
				delegate.updateSettlementItems(dto, stockType);
			} catch (ServerFailureException e) {
				connectionLost = true;
				return;
			}
		}
	}
}
