/*
 * Shows a grid of currency cross rates, loaded through ExchangeCrossRatesDelegate for one of three
 * rate kinds picked with radio buttons, and previews a printable report of the same grid. open
 * loads the selling rates (kind 1) into a CrossRatesTableModel, afterOpen sizes the columns, and
 * each radio click reloads with kind 1, 2 or 3 and sizes the columns again. The shared model field
 * is both the table's data and the report's data source, so print shows the most recently loaded
 * rates. CrossRateTableCellRenderer aligns the cells, and the column headers are the currency
 * codes of the first row's cross-rate items.
 */
package com.calderex.rcms.cash.forms;

import com.jrefinery.report.Band;
import com.jrefinery.report.ElementAlignment;
import com.jrefinery.report.Group;
import com.jrefinery.report.GroupHeader;
import com.jrefinery.report.GroupList;
import com.jrefinery.report.ItemBand;
import com.jrefinery.report.ItemFactory;
import com.jrefinery.report.JFreeReport;
import com.jrefinery.report.PageHeader;
import com.jrefinery.report.ReportHeader;
import com.jrefinery.report.util.PageFormatFactory;
import com.calderex.rcms.cash.delegate.ExchangeCrossRatesDelegate;
import com.calderex.rcms.cash.delegate.JournalServiceDelegate;
import com.calderex.rcms.cash.dto.ExchangeCrossRatesData;
import com.calderex.rcms.cash.reports.CashReportEngine;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexRadioButton;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTable;
import com.calderex.util.FormatUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

public class ExchangeCrossRatesForm extends CashForm implements ActionListener {

	/**
	 * Localized labels and messages; the nested model also reads it through its form reference.
	 */
	private ResourceBundle res= ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

	CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	CalderexTable tblRates = new CalderexTable();
	CalderexInfoPanel infoPanel = new CalderexInfoPanel();
	CalderexScrollPane rs = new CalderexScrollPane(tblRates);
	CrossRatesTableModel model;
	
	ButtonGroup buttonGroup1 = new ButtonGroup();
	CalderexRadioButton optSellingRate = new CalderexRadioButton();
	CalderexRadioButton optBuyingRate = new CalderexRadioButton();
	CalderexRadioButton optSpecialRate = new CalderexRadioButton();
	
	private JournalServiceDelegate journal = new JournalServiceDelegate();
	
	/**
	 * Creates a ExchangeCrossRatesForm object
	 */
	public ExchangeCrossRatesForm() {
		// Any failure while building the components is only printed, so the form can still be
		// shown partly laid out.
		try {
			jbInit();
			super.init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * initializes components
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		this.lblHeader.setText(res.getString("ExchangeCrossRatesForm.lblHeader"));
		this.setLayout(gridBagLayout1);
		// Registered for Object.class so that it covers every cell, since getValueAt only returns
		// strings.
		this.tblRates.setDefaultRenderer(Object.class, new CrossRateTableCellRenderer(this));
		this.infoPanel.setMinimumSize(new Dimension(0,60));
		// Preselected to match open, which loads kind 1, the kind actionPerformed maps to this
		// option.
		this.optSellingRate.setSelected(true);
		this.optSellingRate.setMnemonicText(res.getString("ExchangeCrossRatesForm.sellingRate"));
		this.optBuyingRate.setMnemonicText(res.getString("ExchangeCrossRatesForm.buyingRate"));
		this.optSpecialRate.setMnemonicText(res.getString("ExchangeCrossRatesForm.specialRate"));
		
		this.optSellingRate.addActionListener(this);
		this.optBuyingRate.addActionListener(this);
		this.optSpecialRate.addActionListener(this);
		
		// Grid rows from top to bottom: header in row 1, rate options in row 3, table in row 4,
		// info panel in row 5; only the scroll pane has vertical weight, so it takes the spare
		// height.
		this.add(
			lblHeader, 
			new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new 
				Insets(5, 0, 5, 0), 0, 0));
				
		this.add(
			rs, 
			new GridBagConstraints(0, 4, 4, 1, 1.0, 1.0, 
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new 
				Insets(0, 0, 5, 0), 0, 0));
				
		this.add(
			infoPanel, 
			new GridBagConstraints(0, 5, 4, 1, 1.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new 
				Insets(5, 0, 5, 0), 0, 0));
				
		this.add(
			optSellingRate, 
			new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new 
				Insets(5, 0, 5, 5), 0, 0));
				
		this.add(
			optBuyingRate, 
			new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new 
				Insets(5, 5, 5, 5), 0, 0));
				
		this.add(
			optSpecialRate, 
			new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new 
				Insets(5, 5, 5, 0), 0, 0));
				
		// Makes the options exclusive, so at most one of the isSelected checks in actionPerformed
		// and getSelectionText can be true; both treat the special option as the fallback.
		buttonGroup1.add(optBuyingRate);
		buttonGroup1.add(optSpecialRate);
		buttonGroup1.add(optSellingRate);
	}

	/* (non-Javadoc)
	 * @see com.calderex.rcms.cash.forms.CashForm#open()
	 */
	public void open() throws OpenException {
		try {
			// Any failure, whatever its cause, is reported as a server connection OpenException
			// and leaves model unset.
			model = new CrossRatesTableModel(this, new ExchangeCrossRatesDelegate().getExchangeCrossRatesData(1));
			this.tblRates.setModel(model);
		} catch (Exception e) {
			throw new OpenException(res.getString("error.serverConnectException"));
		}
	}

	/* (non-Javadoc)
	 * @see com.calderex.rcms.cash.forms.CashForm#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Only the three rate options are handled here; every other event goes to CashForm.
		if(e.getSource().equals(optBuyingRate) || e.getSource().equals(optSellingRate) || e.getSource().equals(optSpecialRate)){
			try {
				if(this.optSellingRate.isSelected()){
					model = new CrossRatesTableModel(this, new ExchangeCrossRatesDelegate().getExchangeCrossRatesData(1));
				} else if(this.optBuyingRate.isSelected()){
					model = new CrossRatesTableModel(this, new ExchangeCrossRatesDelegate().getExchangeCrossRatesData(2));
				} else {
					model = new CrossRatesTableModel(this, new ExchangeCrossRatesDelegate().getExchangeCrossRatesData(3));
				}

				// Column widths are applied after the new model is installed, because the column
				// model must already hold the new columns.
				this.tblRates.setModel(model);
				this.formatTableColumns();
			} catch (Exception error) {
				// model is only reassigned after a successful fetch, so on failure the table keeps
				// the previous rates and the error appears in the info panel.
				this.infoPanel.setError(res.getString("error.serverConnectException"));	
			}
		
		} else {
			super.actionPerformed(e);
		}
	}
	
	/**
	 * returns selection text
	 * @return text of the selected rate option
	 */
	private String getSelectionText(){
		// Supplies the rate kind for the printed report's title, for example "<header> - <selling
		// label>".
		if(optSellingRate.isSelected()){
			return optSellingRate.getText();
		} else if(optBuyingRate.isSelected()){
			return optBuyingRate.getText();
		} else {
			return optSpecialRate.getText();
		}
		
	}

	/* (non-Javadoc)
	 * @see com.calderex.rcms.cash.forms.CashForm#print()
	 */
	public void print() {
		try {
			// write print request to journal	
			journal.writeJournal(res.getString("ExchangeCrossRatesForm.print"),false);
			CashReportEngine.preview(new CrossRatesReport().createJFreeReport());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.calderex.rcms.cash.forms.CashForm#afterOpen()
	 */
	public void afterOpen() {
		
		this.formatTableColumns();
	}
	
	/**
	 * formats table columns
	 */
	private void formatTableColumns(){
		// The first column holds the "factor code" labels and gets 100 pixels; every currency
		// column gets 70, and none can be resized by the user.
		TableColumnModel tcm = this.tblRates.getColumnModel();
		int tableWidth = 0;
		for(int count=0; count<tcm.getColumnCount(); count++){
			if(count == 0){
				tcm.getColumn(count).setMinWidth(100);
				tcm.getColumn(count).setPreferredWidth(100);
				tcm.getColumn(0).sizeWidthToFit();
			} else {
				tcm.getColumn(count).setMinWidth(70);
				tcm.getColumn(count).setPreferredWidth(70);
			}
			
			// Sums the preferred widths after sizing. With ten currencies that is 100 + 10 × 70 =
			// 800 pixels, assuming sizeWidthToFit leaves the first column at 100.
			tableWidth+=tcm.getColumn(count).getPreferredWidth();
			tcm.getColumn(count).setResizable(false);
		}
		
		// test if table width is bigger than the scollpane width
		if(tableWidth > this.rs.getWidth()){
			// When the columns are wider than the viewport, auto resize is turned off so that the
			// table scrolls sideways instead of squeezing the columns. Nothing here turns it back
			// on.
			this.tblRates.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
	}


	/* (non-Javadoc)
	 * @see com.calderex.rcms.cash.forms.CashForm#isOpenInEventDispatchThread()
	 */
	public boolean isOpenInEventDispatchThread() {
		// Returns false for this form.
		return false;
	}	
	
	/**
	 * creates report
	 */
	class CrossRatesReport {
		
		/**
		 * creates a jfreereport instance
		 * @return jfreereport instance
		 * @throws Exception
		 */
		JFreeReport createJFreeReport() throws Exception {
			// Assembles the report from the builders below. The data is the live table model, so
			// the printed rows and columns match whatever the screen shows at that moment.
			JFreeReport report = new JFreeReport();
			report.setName("Exchange cross rates");
			report.setDefaultPageFormat(createPageFormat());
			report.setReportHeader(createReportHeader());
			report.setPageHeader(createPageHeader());
			report.setGroups(createGroups());
			report.setItemBand(createItemBand());
			report.setData(model);
			return report;
		}
		
		
		/**
		 * creates report header
		 * @return report header
		 */
		private ReportHeader createReportHeader() {
			// The title is built when the report is created, so it names the rate option selected
			// at print time.
			ReportHeader header = (ReportHeader) ItemFactory.createReportHeader
				(24f, new Font("Arial", Font.BOLD, 16), null, false);
			((Band) header).addElement(ItemFactory.createLabelElement
				("lblHeader", new Rectangle2D.Float(5, 0, -100, 24), null, 
				 ElementAlignment.CENTER.getOldAlignment(), 
				 ElementAlignment.MIDDLE.getOldAlignment(), 
				 null, res.getString("ExchangeCrossRatesForm.lblHeader")+" - "+getSelectionText()));
			
			return header;
		}
		
		/**
		 * creates report page header
		 * @return page header
		 */
		private PageHeader createPageHeader() {
			// Stamps each page with the creation date and time, using the default locale's
			// date-time format.
			PageHeader header = (PageHeader) ItemFactory.createPageHeader
				(18f, new Font("Arial", Font.PLAIN, 10), null, true, false);
			((Band) header).addElement(ItemFactory.createLabelElement
				("date1", new Rectangle2D.Float(10, 5, -100, 14), null, 
				 ElementAlignment.LEFT.getOldAlignment(), 
				 ElementAlignment.MIDDLE.getOldAlignment(),
				 null, DateFormat.getDateTimeInstance().format(new Date())));
			return header;
		}
		
		/**
		 * creates page formatter
		 * @return page format
		 */
		private PageFormat createPageFormat() {
			// A4 landscape with borders of 50 on each side, given in millimetres as the method
			// name states.
			Paper p = PageFormatFactory.getInstance().createPaper(PageFormatFactory.A4);
			PageFormatFactory.getInstance().setBordersMm(p, 50, 50, 50, 50);
			return PageFormatFactory.getInstance().createPageFormat(p, PageFormat.LANDSCAPE);
		}
		
		/**
		 * creates group list
		 * @return group list
		 */
		private GroupList createGroups() {
			// Holds one group, which exists only to carry the column title header.
			GroupList groups = new GroupList();
			groups.add(createGroup());
			return groups;
		}

		/**
		 * creates the default group with its column header
		 * @return group
		 */
		private Group createGroup() {
			com.jrefinery.report.Group g = new com.jrefinery.report.Group();
			g.setName("default");

			GroupHeader header = (GroupHeader) ItemFactory.createGroupHeader
				(18f, new Font("Arial", Font.BOLD, 8), null, false);

			// Titles start at x = 10 and step by 50, so column 0 is at 10, column 1 at 60 and
			// column 2 at 110, each 70 wide. The first title is left aligned and the rest right
			// aligned, as on screen.
			int x = 10;
			for(int count=0; count<model.getColumnCount(); count++){
                if(count==0){
                	((Band) header).addElement(ItemFactory.createLabelElement
                					   (model.getColumnName(count),
										new Rectangle2D.Float(x, 1, 70, 10), null, 
										ElementAlignment.LEFT.getOldAlignment(), 
										ElementAlignment.MIDDLE.getOldAlignment(), 
										null, model.getColumnName(count)));	
                } else {
                	((Band) header).addElement(ItemFactory.createLabelElement
									   (model.getColumnName(count), 
										new Rectangle2D.Float(x, 1, 70, 10), null, 
										ElementAlignment.RIGHT.getOldAlignment(), 
										ElementAlignment.MIDDLE.getOldAlignment(), 
										null, model.getColumnName(count)));
                }
                x+=50;
             }
			

			g.setHeader(header);

			return g;
		}
		
		/**
		 * creates the item band of the report
		 * @return report band
		 */
		private ItemBand createItemBand() {
			// Builds one element per model column, placed with the same x positions as the group
			// header so that the values line up under their titles.
			ItemBand band = (ItemBand) ItemFactory.createItemBand
				(10f, new Font("Arial", Font.PLAIN, 8), Color.black);
		
			int x = 10;	
			for(int count=0; count<model.getColumnCount(); count++){
                if(count==0){
                	((Band) band).addElement(ItemFactory.createStringElement
									   (model.getColumnName( count ), 
										new Rectangle2D.Float(x, 0, 70, 10), null, 
										ElementAlignment.LEFT.getOldAlignment(), 
										ElementAlignment.MIDDLE.getOldAlignment(), 
										null, "<null>", model.getColumnName( count ))
									   );
					
                } else {
					((Band) band).addElement(ItemFactory.createStringElement
									   (model.getColumnName( count ), 
										new Rectangle2D.Float(x, 0, 70, 10), null, 
										ElementAlignment.RIGHT.getOldAlignment(), 
										ElementAlignment.MIDDLE.getOldAlignment(), 
										null, "<null>", model.getColumnName( count ))
									   );
                }
                x+=50;
             }
			return band;
		}
	}
	
	/**
	 * displays table values
	 */
	static class CrossRatesTableModel extends AbstractTableModel {
		
		/**
		 * One entry per table row; the column count is taken from data[0], so every row needs at
		 * least as many cross-rate items as the first row.
		 */
		ExchangeCrossRatesData[] data;
		String[] columns;
		/**
		 * Kept only to reach the outer form's resource bundle.
		 */
		private final ExchangeCrossRatesForm form;
		
		CrossRatesTableModel(ExchangeCrossRatesForm form, ExchangeCrossRatesData[] data){
			this.form = form;
			this.data = data;
			// With no rows, the model has a single column whose header is the "no cross rates"
			// message and zero rows, so the table shows only that header.
			if(data.length > 0){
				createColumns(data[0]);
			} else {
				columns = new String[] {form.res.getString("ExchangeCrossRatesForm.noCrossRates")};
			}
		}
		
		private void createColumns(ExchangeCrossRatesData data){
			// One label column plus one column per item of the first row. Items with codes USD and
			// EUR give {crossRate label, "USD", "EUR"}.
			columns = new String[data.getCrossRateItems().length + 1];
			columns[0] = form.res.getString("ExchangeCrossRatesForm.crossRate");
			for(int count=1; count<data.getCrossRateItems().length + 1; count++){
				columns[count] = data.getCrossRateItems()[count-1].getCurrencyCode();	
			}
		}
		
		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getColumnName(int)
		 */
		public String getColumnName(int columnIndex) {
			return columns[columnIndex];
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount() {
			return this.columns.length;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount() {
			return this.data.length;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			if(columnIndex == 0){
				// Row label is the factor, a space and the currency code, for example a factor of
				// 100 and code JPY gives "100 JPY".
				return new StringBuffer()
				.append(data[rowIndex].getFactor())
				.append(" ")
				.append(data[rowIndex].getCurrencyCode())
				.toString();
			} else {
				// A missing equivalent shows as "-", which the renderer centres; present amounts
				// go through FormatUtils.formatAmount.
				return data[rowIndex].getCrossRateItems()[columnIndex-1].getEquivalent()==null?"-":
					FormatUtils.formatAmount(data[rowIndex].getCrossRateItems()[columnIndex-1].getEquivalent());
			}  
		}
	}
	
	/**
	 * renders cell data for cross rates table
	 */
	static class CrossRateTableCellRenderer extends DefaultTableCellRenderer {
				
		private final ExchangeCrossRatesForm form;
		
		CrossRateTableCellRenderer(ExchangeCrossRatesForm form){
			this.form = form;
		}
		
		/*
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {

			// The superclass returns one shared label for every cell, so its alignment is set on
			// each call; otherwise one cell's alignment would carry over to the next.
			JLabel item =
				(JLabel) super.getTableCellRendererComponent(
					table,
					value,
					isSelected,
					hasFocus,
					row,
					column);

			// Defaults to right for amounts; the label column is left aligned and "-" placeholders
			// are centred.
			item.setHorizontalAlignment(SwingConstants.RIGHT);
			if(column==0) {
				item.setHorizontalAlignment(SwingConstants.LEFT);
			} else if(value.equals("-")){
				item.setHorizontalAlignment(SwingConstants.CENTER);
			}

			return item;
		}
	}
}
