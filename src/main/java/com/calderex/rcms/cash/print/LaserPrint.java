/*
 * Serves the report-style cash-print requests by asking the factory's XML report factory for a
 * JFreeReport and opening it in a preview frame. The passbook, cash transaction, exchange
 * transaction and traveler cheque advice requests are left as no-ops. Each supported method wraps
 * report creation in a catch-all that shows the exception message in an error box over the
 * caller's component. The preview method skips null reports and reports any failure to build the
 * frame with a localized message. CalderexPreviewFrame adjusts the library's preview frame: it
 * whitens the frame's direct children and swaps in its own about action.
 */
package com.calderex.rcms.cash.print;

import com.jrefinery.report.JFreeReport;
import com.jrefinery.report.action.AboutAction;
import com.jrefinery.report.preview.PreviewFrame;
import com.calderex.device.cdm.Denomination;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.rcms.cash.dto.BullionRateData;
import com.calderex.rcms.cash.dto.CashQueryData;
import com.calderex.rcms.cash.dto.ExchangeListData;
import com.calderex.rcms.cash.dto.ExchangeQueryData;
import com.calderex.rcms.cash.dto.TravelerChequeAdviceItem;
import com.calderex.rcms.cash.dto.TravelerChequeInfo;
import com.calderex.rcms.cash.dto.TravelerChequeStockItemData;
import com.calderex.rcms.domain.dto.BullionTransactionDTO;
import com.calderex.rcms.domain.dto.CdmSkontroRegisterDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyTransactionDTO;
import com.calderex.rcms.domain.dto.JournalEntryDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingCodeDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO;
import com.calderex.rcms.domain.dto.SettlementItemDTO;
import com.calderex.rcms.domain.dto.TravelerChequeDTO;
import com.calderex.rcms.domain.dto.TravelerChequeTransactionDTO;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

public class LaserPrint extends AbstractCashPrint {

	/**
	 * Localized texts; only the preview-failure message is read from here.
	 */
	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.print.Res");

	/**
	 * Only the factory is created up front; a preview frame is created separately for each report.
	 */
	public LaserPrint() throws ClassNotFoundException, IllegalAccessException,
			InstantiationException {
		this.printoutFactory = createPrintoutFactory();
	}

	protected void printCashTransaction(TransactionPrintData data, Component parent, boolean forcePreview) {
		// not supported
	}

	/**
	 * Every supported method follows this pattern: any exception from report creation, checked or
	 * runtime, is caught and its message shown over parent, so nothing propagates to the caller.
	 */
	protected void printQueryCash(CashQueryData data, Component parent, boolean forcePreview) {
		try {
			preview(printoutFactory.getXMLReportFactory().createQueryCashReport(data, forcePreview));
		} catch (Exception e) {
			showError(e.getMessage(), parent);
		}
	}

	protected void printQueryCDM(String title, Iterator lines, ModuleDenomination modDenom,
			Denomination denomination, ModuleMapping modMap, CdmSkontroRegisterDTO modCurr,
			Component parent, boolean forcePreview) {
		try {
			preview(printoutFactory.getXMLReportFactory().createQueryCDMReport(title, lines, modDenom,
					denomination, modMap, modCurr, forcePreview));
		} catch (Exception e) {
			showError(e.getMessage(), parent);
		}
	}

	protected void printCashSettlement(SettlementItemDTO[] settlementLines, Component parent,
			boolean forcePreview) {
		try {
			preview(printoutFactory.getXMLReportFactory().createCashSettlementReport(settlementLines,
					forcePreview));
		} catch (Exception e) {
			showError(e.getMessage(), parent);
		}
	}

	protected void printMoneyLaundering(MoneyLaunderingRecordDTO record,
			MoneyLaunderingCodeDTO[] codes, Component parent, boolean forcePreview) {
		try {
			preview(printoutFactory.getXMLReportFactory().createMoneyLaunderingReport(record, codes,
					forcePreview));
		} catch (Exception e) {
			showError(e.getMessage(), parent);
		}
	}

	protected void printJournal(JournalEntryDTO[] journal, String[] coa, TableModel detail,
			Component parent, boolean forcePreview) {
		try {
			preview(printoutFactory.getXMLReportFactory()
					.createJournalReport(journal, coa, detail, forcePreview));
		} catch (Exception e) {
			showError(e.getMessage(), parent);
		}
	}

	protected void printPassbookAddendum(Object data, boolean debit, BigDecimal openingBalance,
			Integer transactionNumber, Integer entryNumber, Component parent, boolean forcePreview) {
		// not supported
	}

	protected void printPassbookTransaction(PassbookPrintData data, Component parent,
			boolean forcePreview) {
		// not supported
	}

	protected void printPassbookLabel(Long accountNumber, String accountCurrency,
			String accountName, String branchCode, String openingDate, Date printDate,
			int passbookNumber, Component parent, boolean forcePreview) {
		// not supported
	}

	protected void printCurrencyExchangeRate(ForeignCurrencyDTO[] rates, boolean journal,
			Component parent, boolean forcePreview) {
		try {
			preview(printoutFactory.getXMLReportFactory().createCurrencyExchangeRateReport(rates, journal, forcePreview));
		} catch (Exception e) {
			showError(e.getMessage(), parent);
		}
	}

	protected void printTravelerChequeExchangeRate(TravelerChequeDTO[] rates, boolean journal,
			Component parent, boolean forcePreview) {
		try {
			preview(printoutFactory.getXMLReportFactory().createTravelerChequeExchangeRateReport(rates, journal, forcePreview));
		} catch (Exception e) {
			showError(e.getMessage(), parent);
		}
	}

	protected void printBullionExchangeRate(BullionRateData[] rates, boolean journal,
			Component parent, boolean forcePreview) {
		try {
			preview(printoutFactory.getXMLReportFactory().createBullionExchangeRateReport(rates, journal, forcePreview));
		} catch (Exception e) {
			showError(e.getMessage(), parent);
		}
	}

	protected void printExchangeList(ExchangeListData[] list, Component parent, boolean forcePreview) {
		try {
			preview(printoutFactory.getXMLReportFactory().createExchangeListReport(list, forcePreview));
		} catch (Exception e) {
			showError(e.getMessage(), parent);
		}
	}

	protected void printExchangeQuery(ExchangeQueryData list, String[] mergedHeaders,
			Component parent, boolean forcePreview) {
		try {
			preview(printoutFactory.getXMLReportFactory().createExchangeQueryReport(list, mergedHeaders, forcePreview));
		} catch (Exception e) {
			showError(e.getMessage(), parent);
		}
	}

	protected void printForeignCurrencyTransaction(ForeignCurrencyTransactionDTO transaction,
			Object settlementLines, Object spread, boolean forcePreview, Component parent,
			boolean history) {
		// not supported
	}

	protected void printBullionTransaction(BullionTransactionDTO transaction,
			Object settlementLines, Object spread, boolean forcePreview, Component parent,
			boolean history) {
		// not supported
	}

	protected void printTravelerChequeTransaction(TravelerChequeTransactionDTO transaction,
			Object settlementLines, Object spread, boolean forcePreview, Component parent,
			boolean history) {
		// not supported
	}

	protected void printTravelerChequeStock(TravelerChequeStockItemData[] items, Component parent,
			boolean forcePreview) {
		try {
			preview(printoutFactory.getXMLReportFactory().createTravelerChequeStockReport(items, forcePreview));
		} catch (Exception e) {
			showError(e.getMessage(), parent);
		}
	}

	protected void printTravelerChequeAdvice(TravelerChequeInfo report,
			TravelerChequeTransactionDTO settlement, TravelerChequeAdviceItem[] cheques, int status,
			Component parent, boolean forcePreview) {
		// not supported
	}

	/**
	 * A null report returns quietly, without any message to the user.
	 */
	private void preview(JFreeReport report) {
		if (report == null) {
			return;
		}

		// Display print preview
		try {
			// Each call opens a new frame, and setVisible does not block, so several previews can
			// be open at once. The frame then asks for focus.
			CalderexPreviewFrame frame = new CalderexPreviewFrame(this, report);
			frame.pack();
			frame.setVisible(true);
			frame.requestFocus();
		} catch (Exception e) {
			// Any failure building or showing the frame is reported with the localized
			// not-supported text, and the exception's own message is dropped. The parent is null
			// because preview is not given the caller's component.
			showError(res.getString("LaserPrint.previewNotSupported"), null);
		}
	}

	/**
	 * The parent positions the error box; all calls pass the caller's component except the preview
	 * failure.
	 */
	private void showError(String message, Component parent) {
		JOptionPane.showMessageDialog(parent, message, "Cash Desk Client",
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Library preview frame changed in two ways: its direct children get a white background, and
	 * its about action is replaced.
	 */
	static class CalderexPreviewFrame extends PreviewFrame {

		/**
		 * The LaserPrint instance that opened this frame.
		 */
		private final LaserPrint printer;

		public CalderexPreviewFrame(LaserPrint print, JFreeReport report) throws Exception {
			// The superclass builds the frame first, so its children exist when the loop recolors
			// them. Only direct children are changed, not their descendants.
			super(report);
			this.printer = print;
			for (int i = 0; i < getComponentCount(); i++) {
				getComponent(i).setBackground(Color.white);
			}
		}

		/**
		 * Overrides the frame's about-action hook so that the about entry uses
		 * CalderexAboutAction.
		 */
		public Action createDefaultAboutAction() {
			return new CalderexAboutAction(this);
		}

		private static class CalderexAboutAction extends AboutAction {

			private final CalderexPreviewFrame frame;

			public CalderexAboutAction(CalderexPreviewFrame frame) {
				// Builds the base action from the frame's resources and keeps the frame as the
				// parent for the message box.
				super(frame.getResources());
				this.frame = frame;
			}

			/**
			 * Replaces the library's about behavior with a fixed information box centered on the
			 * preview frame.
			 */
			public void actionPerformed(ActionEvent event) {
				JOptionPane.showMessageDialog(frame, "Example Vendor, 2003", "Cash Desk Client",
						JOptionPane.INFORMATION_MESSAGE);
			}

		}

	}

}
