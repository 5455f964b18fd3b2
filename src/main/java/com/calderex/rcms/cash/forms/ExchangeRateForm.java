/*
 * Shows foreign currency, traveler cheque and bullion exchange rates in three tabbed tables, and
 * prints whichever tab is selected. open fetches an ExchangeRateData snapshot from
 * ExchangeRateDelegate and turns any failure into an OpenException. afterOpen then builds one
 * table model per tab from that snapshot and installs the shared renderer, so both afterOpen and
 * print need open to have succeeded first. Each model reads its cells straight from the DTO array
 * it was given. The renderer formats BigDecimal cells with the form's five-decimal NumberFormat,
 * and print chooses a print implementation from the print.mode system property.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.delegate.ExchangeRateDelegate;
import com.calderex.rcms.cash.dto.BullionRateData;
import com.calderex.rcms.cash.dto.ExchangeRateData;
import com.calderex.rcms.cash.print.CashPrint;
import com.calderex.rcms.cash.print.CashPrintFactory;
import com.calderex.rcms.cash.print.PrintBullionExchangeRateCommand;
import com.calderex.rcms.cash.print.PrintCurrencyExchangeRateCommand;
import com.calderex.rcms.cash.print.PrintTravelerChequeExchangeRateCommand;
import com.calderex.rcms.cash.ui.PrintSystemChooser;
import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;
import com.calderex.rcms.domain.dto.TravelerChequeDTO;
import com.calderex.rcms.domain.dto.gen.BullionDTOGen;
import com.calderex.rcms.domain.dto.gen.ForeignCurrencyDTOGen;
import com.calderex.rcms.domain.dto.gen.TravelerChequeDTOGen;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexCheckBox;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTabbedPane;
import com.calderex.rcms.ui.CalderexTable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This is the exchange rate form.
 */
public class ExchangeRateForm extends CashForm {

	/**
	 * Supplies every label, tab title, column header and the open error text; the nested table
	 * models read it through their form reference.
	 */
	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
	private ExchangeRateDelegate delegate = new ExchangeRateDelegate();
	/**
	 * Null until open succeeds; afterOpen and print dereference it without a check.
	 */
	private ExchangeRateData data;
	/**
	 * Assigned in jbInit, not here, so it stays null until the constructor has run that method.
	 */
	private NumberFormat nf;
	/**
	 * A single instance is shared by all three tables. It reads form.nf only while painting a
	 * cell, so creating it here, before jbInit has set nf, is harmless.
	 */
	private DefaultRenderer renderer = new DefaultRenderer(this);

	/**
	 * Builds the components, then calls CashForm.init. Any exception is printed and swallowed, so
	 * a failure leaves a partly built form instead of failing construction.
	 */
	public ExchangeRateForm() {
    try {
      jbInit();
      super.init();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
	}

  /**
   * These initializers run before the constructor body even though they appear after it, so every
   * component exists by the time jbInit uses it.
   */
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  CalderexTabbedPane tabPane = new CalderexTabbedPane();
  CalderexInfoPanel infoPanel = new CalderexInfoPanel();
  CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
  CalderexCheckBox chkDetails = new CalderexCheckBox();
  CalderexPanel currencyPanel = new CalderexPanel();
  CalderexHeaderLabel lblCurrencyHeader = new CalderexHeaderLabel();
  CalderexTable tblCurrency = new CalderexTable();
  CalderexScrollPane rsCurrency = new CalderexScrollPane(tblCurrency);
  CalderexPanel travelerChequePanel = new CalderexPanel();
  CalderexHeaderLabel lblTravelerChequeHeader = new CalderexHeaderLabel();
  CalderexTable tblTravelerCheque = new CalderexTable();
  CalderexScrollPane rsTravelerCheque = new CalderexScrollPane(tblTravelerCheque);
  CalderexPanel bullionPanel = new CalderexPanel();
  CalderexHeaderLabel lblBullionHeader = new CalderexHeaderLabel();
  CalderexTable tblBullion = new CalderexTable();
  CalderexScrollPane rsBullion = new CalderexScrollPane(tblBullion);
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  GridBagLayout gridBagLayout4 = new GridBagLayout();

	/**
	 * Lays out row 1 with the header on the left and the details checkbox on the right. Row 2
	 * holds the tab pane across both columns and takes all extra height (weighty 1.0). Row 3 holds
	 * the info panel, stretched only horizontally. In each tab, the header sits in row 0 and the
	 * scroll pane fills row 1.
	 */
	private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    chkDetails.setMnemonicText(res.getString("ExchangeRateForm.chkDetails"));
    lblHeader.setText(res.getString("ExchangeRateForm.lblHeader"));
    // Gives the info panel a minimum height of 60 pixels, which GridBagLayout falls back to when
    // the form is smaller than its preferred size.
    infoPanel.setMinimumSize(new Dimension(0, 60));
    currencyPanel.setLayout(gridBagLayout2);
    lblCurrencyHeader.setText(res.getString("ExchangeRateForm.lblCurrencyHeader"));
    travelerChequePanel.setLayout(gridBagLayout3);
    lblTravelerChequeHeader.setText(res.getString("ExchangeRateForm.lblTravelerChequeHeader"));
    bullionPanel.setLayout(gridBagLayout4);
    lblBullionHeader.setText(res.getString("ExchangeRateForm.lblBullionHeader"));
    this.add(lblHeader, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    this.add(chkDetails, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    this.add(tabPane, new GridBagConstraints(0, 2, 2, 1, 2.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    this.add(infoPanel, new GridBagConstraints(0, 3, 2, 1, 2.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    currencyPanel.add(lblCurrencyHeader, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    currencyPanel.add(rsCurrency, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    travelerChequePanel.add(lblTravelerChequeHeader, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    travelerChequePanel.add(rsTravelerCheque, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    bullionPanel.add(lblBullionHeader, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    bullionPanel.add(rsBullion, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    // The explicit indices 0, 1 and 2 are the values print switches on to decide which rate kind
    // to print, so reordering tabs here changes what gets printed.
    tabPane.add(currencyPanel, res.getString("ExchangeRateForm.tabCurrency"), 0);
    tabPane.add(travelerChequePanel, res.getString("ExchangeRateForm.tabTravelerCheque"), 1);
    tabPane.add(bullionPanel, res.getString("ExchangeRateForm.tabBullion"), 2);

    // Uses the default locale with grouping and exactly five decimals. For example, 12345.678901
    // is shown as "12,345.67890" in an English locale, and 1.5 as "1.50000".
    nf = NumberFormat.getNumberInstance();
    nf.setGroupingUsed(true);
    nf.setMaximumFractionDigits(5);
    nf.setMinimumFractionDigits(5);
	}

  /**
   * Any exception, checked or runtime, is replaced by an OpenException carrying only the localized
   * connection message; the original cause is not attached. data keeps its previous value, which
   * is null on a first open.
   */
  public void open() throws OpenException {
		try {
			data = delegate.getExchangeRateData();
		} 
		catch(Exception ex) {
			throw new OpenException(
				res.getString("error.serverConnectException")
			);
		}
  }


  /**
   * If print.mode is unset or equals "laserPrint", the factory's implementation is used. Any other
   * value, such as "matrix", opens a PrintSystemChooser owned by this form and uses whatever it
   * returns.
   */
  public void print() {
    CashPrint print = null;
    String mode = System.getProperty("print.mode");
    if (mode == null || mode.equals("laserPrint")) {
      //default or user selection is "laserPrint"
      print = CashPrintFactory.createCashPrintFactory().getCashPrintImpl();
    } 
    else { //any other mode: let the user choose via the PrintSystemChooser
      PrintSystemChooser chooser = new PrintSystemChooser(this);
      chooser.show();
      // The result is read as soon as show returns; a null result means nothing is printed.
      print = chooser.getResult();
    }

    if (print != null) {
      // Tab 0 prints currencies, tab 1 traveler cheques and tab 2 bullion. Each command receives
      // the full DTO array and whether the details checkbox is ticked. An index of -1, meaning no
      // tab is selected, matches no case, so nothing is printed.
      switch (tabPane.getSelectedIndex()) {
        case 0:
          PrintCurrencyExchangeRateCommand pCurr = new PrintCurrencyExchangeRateCommand(
            data.getForeignCurrencyDTO(),chkDetails.isSelected()
          );
          print.print(pCurr, this);
           break;
        case 1:
          PrintTravelerChequeExchangeRateCommand pTrav = new PrintTravelerChequeExchangeRateCommand(
            data.getTravelerChequeDTO(), chkDetails.isSelected()
          );
          print.print(pTrav, this);
          break;
        case 2:
          PrintBullionExchangeRateCommand pBull = new PrintBullionExchangeRateCommand(
            data.getBullionDTO(), chkDetails.isSelected()
          );
          print.print(pBull, this);
      }

		}

  }

  /**
   * Builds fresh models from the current snapshot on every call. The renderer is registered for
   * Object.class, and AbstractTableModel.getColumnClass returns Object.class for every column, so
   * it paints every cell of all three tables.
   */
  public void afterOpen() {
    tblCurrency.setModel(new CurrencyTableModel(this, data.getForeignCurrencyDTO()));
    tblCurrency.setDefaultRenderer(java.lang.Object.class, renderer);
    tblTravelerCheque.setModel(new TravelerChequeTableModel(this, data.getTravelerChequeDTO()));
    tblTravelerCheque.setDefaultRenderer(java.lang.Object.class, renderer);
    tblBullion.setModel(new BullionTableModel(this, data.getBullionDTO()));
    tblBullion.setDefaultRenderer(java.lang.Object.class, renderer);
  }

	public boolean isOpenInEventDispatchThread() {
		return false;
	}

  /**
   * Presents five currency columns. columns holds DTO field names but is used only for its length.
   * Headers come from columnNames and values from the fixed switch in getValueAt, so all three
   * must stay in the same order.
   */
  static class CurrencyTableModel extends AbstractTableModel {
    ForeignCurrencyDTO[] dto;
    String[] columns;
    String[] columnNames;
    private final ExchangeRateForm form;
    CurrencyTableModel(ExchangeRateForm context, ForeignCurrencyDTO[] fcdto) {
      form = context;
      columns = new String[] {
        ForeignCurrencyDTOGen.FIELD_code.getName(),
        ForeignCurrencyDTOGen.FIELD_description.getName(),
        ForeignCurrencyDTOGen.FIELD_factor.getName(),
        ForeignCurrencyDTOGen.FIELD_buyingRate.getName(),
        ForeignCurrencyDTOGen.FIELD_sellingRate.getName()
      };
      columnNames = new String[] {
        form.res.getString("ExchangeRateForm.currencyCode"),
        form.res.getString("ExchangeRateForm.currencyDescription"),
        form.res.getString("ExchangeRateForm.currencyFactor"),
        form.res.getString("ExchangeRateForm.currencyBuyingRate"),
        form.res.getString("ExchangeRateForm.currencySellingRate")
      };
      dto = fcdto;
    }
    public int getRowCount() {
      // An empty array gives an empty table; a null array throws here.
      return dto.length;
    }

    public String getColumnName(int col) {
      // A column outside 0 to 4 throws ArrayIndexOutOfBoundsException rather than returning a
      // default header.
      return columnNames[col];
    }
    public int getColumnCount() {
      return columns.length;
    }
    public Object getValueAt(int row, int col) {
      // Reads each element through ForeignCurrencyDTOGen, which this assignment shows
      // ForeignCurrencyDTO can be assigned to.
      ForeignCurrencyDTOGen curr = dto[row];
      switch (col) {
        case 0:
          return curr.getCode();
        case 1:
          return curr.getDescription();
        case 2:
          return curr.getFactor();
        case 3:
          return curr.getBuyingRate();
        case 4:
          return curr.getSellingRate();
        // Columns past 4 yield null, which the renderer paints as an empty cell.
        default:
          return null;
      }
    }
  }

  /**
   * Uses the same five-column pattern as CurrencyTableModel for traveler cheques: only the length
   * of columns matters, and the order of columnNames must match getValueAt's switch.
   */
  static class TravelerChequeTableModel extends AbstractTableModel {
    TravelerChequeDTO[] dto;
    String[] columns;
    String[] columnNames;
    private final ExchangeRateForm form;
    TravelerChequeTableModel(ExchangeRateForm context, TravelerChequeDTO[] tcdto) {
      form = context;
      columns = new String[] {
        TravelerChequeDTOGen.FIELD_code.getName(),
        TravelerChequeDTOGen.FIELD_description.getName(),
        TravelerChequeDTOGen.FIELD_factor.getName(),
        TravelerChequeDTOGen.FIELD_buyingRate.getName(),
        TravelerChequeDTOGen.FIELD_sellingRate.getName()
      };
      columnNames = new String[] {
        form.res.getString("ExchangeRateForm.travelerChequeCode"),
        form.res.getString("ExchangeRateForm.travelerChequeDescription"),
        form.res.getString("ExchangeRateForm.travelerChequeFactor"),
        form.res.getString("ExchangeRateForm.travelerChequeBuyingRate"),
        form.res.getString("ExchangeRateForm.travelerChequeSellingRate")
      };
      dto = tcdto;
    }
    public int getRowCount() {
      return dto.length;
    }

    public String getColumnName(int col) {
      return columnNames[col];
    }
    public int getColumnCount() {
      return columns.length;
    }
    public Object getValueAt(int row, int col) {
      TravelerChequeDTOGen chq = dto[row];
      switch (col) {
        case 0:
          return chq.getCode();
        case 1:
          return chq.getDescription();
        case 2:
          return chq.getFactor();
        case 3:
          return chq.getBuyingRate();
        case 4:
          return chq.getSellingRate();
        default:
          return null;
      }
    }
  }

  /**
   * Rows are BullionRateData while the column names come from BullionDTOGen; only their count of
   * five is used.
   */
  static class BullionTableModel extends AbstractTableModel {
    BullionRateData[] dto;
    String[] columns;
    String[] columnNames;
    private final ExchangeRateForm form;
    BullionTableModel(ExchangeRateForm context, BullionRateData[] dto2) {
      form = context;
      columns = new String[] {
        BullionDTOGen.FIELD_code.getName(),
        BullionDTOGen.FIELD_description.getName(),
        BullionDTOGen.FIELD_referenceRate.getName(),
        BullionDTOGen.FIELD_buyingRate.getName(),
        BullionDTOGen.FIELD_sellingRate.getName()
      };
      columnNames = new String[] {
        form.res.getString("ExchangeRateForm.bullionCode"),
        form.res.getString("ExchangeRateForm.bullionDescription"),
        form.res.getString("ExchangeRateForm.bullionReferenceRate"),
        form.res.getString("ExchangeRateForm.bullionBuyingRate"),
        form.res.getString("ExchangeRateForm.bullionSellingRate")
      };
      dto = dto2;
    }
    public int getRowCount() {
      return dto.length;
    }

    public String getColumnName(int col) {
      return columnNames[col];
    }
    public int getColumnCount() {
      return columns.length;
    }
    public Object getValueAt(int row, int col) {
      BullionRateData bull = dto[row];
      switch (col) {
        case 0:
          return bull.getCode();
        case 1:
          return bull.getDescription();
        case 2:
          // Both branches of the conditional yield getReferenceRateCode(), so a null code reaches
          // the renderer as null and is painted as an empty cell.
          return bull.getReferenceRateCode() != null
            ? bull.getReferenceRateCode() : null;
        case 3:
          return bull.getBuyingRate();
        case 4:
          return bull.getSellingRate();
        default:
          return null;
      }
    }
  }

  /**
   * DefaultTableCellRenderer returns itself as the component, so lbl is this same label for every
   * cell. Each property therefore has to be set again on every call.
   */
  static class DefaultRenderer extends DefaultTableCellRenderer {
    JLabel lbl;
    Object newValue;
    private final ExchangeRateForm form;
    DefaultRenderer(ExchangeRateForm context) {
      form = context;
    }
    public Component getTableCellRendererComponent(
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column
    ) {
      // Numbers, other objects and nulls are right-aligned; only String values switch to left
      // alignment.
      int halign = SwingConstants.RIGHT;
      if (value != null) {
        if (value instanceof BigDecimal) {
          // Converts the BigDecimal to a five-decimal string, for example 0.8 becomes "0.80000".
          // The cell stays right-aligned because the alignment follows the original value's type,
          // not the formatted string.
          newValue = form.nf.format(value);
        } else if (value instanceof String) {
          newValue = value;
          halign = SwingConstants.LEFT;
        } else {
          // Non-BigDecimal, non-String values are passed unchanged, and the superclass shows them
          // with toString.
          newValue = value;
        }
      } else {
        // The superclass renders null as empty text.
        newValue = null;
      }
      lbl = (JLabel) super.getTableCellRendererComponent(
        table, newValue, isSelected, hasFocus, row, column
      );
      // Reset on every call, because otherwise a left alignment left over from a String cell would
      // carry over to the next numeric cell painted with this shared label.
      lbl.setHorizontalAlignment(halign);
      return lbl;
    }
  }
}
