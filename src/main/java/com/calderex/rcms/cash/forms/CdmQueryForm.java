/*
 * Reads a cash dispenser's name, per-module note counts, logical stock, module-to-note mapping and
 * Skontro counter register in open(), and writes them as a column-aligned text block to the
 * journal. afterOpen() then shows the same data in read-only fields and adds the stock and counter
 * panels to the layout. print() passes the same data to a print command. The fields cdmName,
 * stock, logicalStock, mapping and register are the shared state, filled only by open(). open()
 * must therefore succeed before afterOpen() or print(), which dereference stock, mapping and
 * logicalStock without null checks.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.device.cdm.Denomination;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleIdentification;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.device.cdm.Note;
import com.calderex.rcms.cash.delegate.CdmRegistersDelegate;
import com.calderex.rcms.cash.delegate.JournalServiceDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.device.delegate.CdmDelegate;
import com.calderex.rcms.cash.print.CashPrint;
import com.calderex.rcms.cash.print.CashPrintFactory;
import com.calderex.rcms.cash.print.PrintQueryCDMCommand;
import com.calderex.rcms.cash.ui.PrintSystemChooser;
import com.calderex.rcms.device.delegate.DeviceDelegateException;
import com.calderex.rcms.domain.dto.CdmSkontroRegisterDTO;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexDataPanel;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.util.FormatUtils;
import com.calderex.util.StringUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.SwingConstants;

/**
 * Zeigt Bestände und Zählerstände (Skontro-Register) des CDM an und schreibt sie ins Journal.
 */

public class CdmQueryForm extends CashForm implements ActionListener {

   /**
    * Grid row of the header label; the CDM name label sits one row below it. The scroll pane (row
    * 3), counter panel (row 8) and info panel (row 11) use fixed rows that do not move with this
    * constant.
    */
   private static final int START_GRIDY_POS = 1;

   /**
    * Source of every label and journal text. A missing key makes getString throw
    * MissingResourceException, which in jbInit ends up in the constructor's catch.
    */
   ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

   /**
    * Device access used only in open(); its check level is changed there for the duration of the
    * reads.
    */
   private CdmDelegate delegate = new CdmDelegate();

   /**
    * State read in open() and used by writeJournal, fillData and print; all of it stays null until
    * open() has run.
    */
   private String cdmName;
   /**
    * Used as a Map keyed by ModuleIdentification with Integer note counts as values; its key order
    * decides the row order on screen and in the journal.
    */
   private ModuleDenomination stock;
   /**
    * Used as a Map keyed by Note whose values supply doubleValue(); it is the basis of the total
    * sum, independent of the per-module counts.
    */
   private Denomination logicalStock;
   /**
    * Maps each ModuleIdentification in stock to the Note it holds; every stock key must have an
    * entry, or the amount calculation fails with a NullPointerException.
    */
   private ModuleMapping mapping;
   /**
    * May be null, in which case the counter fields stay empty and the journal gets only the
    * counter heading.
    */
   private CdmSkontroRegisterDTO register;

   /**
    * Builds the controls first, then runs the superclass initialisation; any exception is only
    * printed, so a failure leaves a partly built form without telling the caller.
    */
   public CdmQueryForm() {
      try {
         jbInit();
         init();
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }

   GridBagLayout gridBagLayout1 = new GridBagLayout();
   CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
   CalderexLabelRequired lblCDMName = new CalderexLabelRequired();
   
   /**
    * Receives the header row, one row per module from addRow, and the rejected-notes and total
    * rows at grid rows 98 and 99.
    */
   CalderexDataPanel pnlStock = new CalderexDataPanel();
   /**
    * Scroll pane around pnlStock; it is added to the form only in afterOpen, after the module rows
    * exist.
    */
   CalderexScrollPane rs1 = new CalderexScrollPane(pnlStock);
   
   /**
    * Grid of the four counter kinds (rows 1 to 4), with counts in column 1 and sums in column 2;
    * added to the form only in afterOpen.
    */
   CalderexDataPanel pnlCounter = new CalderexDataPanel();
   CalderexLabelRequired lblId = new CalderexLabelRequired();
   CalderexLabelRequired lblUnit = new CalderexLabelRequired();
   CalderexLabelRequired lblCount = new CalderexLabelRequired();
   CalderexLabelRequired lblSum = new CalderexLabelRequired();
   CalderexLabelRequired lblCounterCount = new CalderexLabelRequired();
   CalderexLabelRequired lblCounterSum = new CalderexLabelRequired();
   
   /**
    * Row labels for the in, fill, out and empty counters of the register.
    */
   CalderexLabel lblCdmIn = new CalderexLabel();
   CalderexLabel lblCdmFill = new CalderexLabel();
   CalderexLabel lblCdmOut = new CalderexLabel();
   CalderexLabel lblCdmEmpty = new CalderexLabel();
   
   /**
    * Note counts per counter kind, filled from the register's count getters in fillData.
    */
   CalderexEditField txtCountIn = new CalderexEditField();
   CalderexEditField txtCountFill = new CalderexEditField();
   CalderexEditField txtCountOut = new CalderexEditField();
   CalderexEditField txtCountEmpty = new CalderexEditField();

   /**
    * Amounts per counter kind with scale 2 and precision 18, filled from the register's sum
    * getters.
    */
   CalderexEditField txtSumIn = new CalderexEditField();
   CalderexEditField txtSumFill = new CalderexEditField();
   CalderexEditField txtSumOut = new CalderexEditField();
   CalderexEditField txtSumEmpty = new CalderexEditField();
   /**
    * Placed below everything at grid row 11.
    */
   CalderexInfoPanel calderexInfoPanel = new CalderexInfoPanel();
   /**
    * Invisible label that takes the spare space in pnlStock.
    */
   CalderexLabel lblFiller = new CalderexLabel();
   CalderexLabelRequired lblCurrency = new CalderexLabelRequired();

   CalderexLabel lblTotalSum = new CalderexLabel();
   /**
    * Shows the sum over the logical stock, not the sum of the module rows.
    */
   CalderexEditField txtTotalSum = new CalderexEditField();
   CalderexLabel lblRejectedNotes = new CalderexLabel();
   /**
    * Shows the logical stock sum minus the sum of all module amounts.
    */
   CalderexEditField txtRejectedNotes = new CalderexEditField();
   /**
    * Invisible label that takes the spare space in pnlCounter.
    */
   CalderexLabel lblFiller2 = new CalderexLabel();

   /**
    * UI-Controls erzeugen und konfigurieren, sowie deren Layout festlegen.
    *
    * @throws Exception
    */
   private void jbInit() throws Exception {
      // All form-level components are placed in column 0 or across columns 0 and 1 of this grid.
      this.setLayout(gridBagLayout1);
      lblHeader.setMnemonicText(res.getString("CdmQueryForm.lblHeader"));
      lblCDMName.setMnemonicText(res.getString("CdmQueryForm.lblCDMName"));

      lblId.setMnemonicText(res.getString("CdmQueryForm.lblId"));
      lblUnit.setMnemonicText(res.getString("CdmQueryForm.lblUnit"));
      lblCount.setMnemonicText(res.getString("CdmQueryForm.lblCount"));
      lblSum.setMnemonicText(res.getString("CdmQueryForm.lblSum"));

      lblCounterCount.setMnemonicText(res.getString("CdmQueryForm.lblCounterCount"));
      lblCounterSum.setMnemonicText(res.getString("CdmQueryForm.lblCounterSum"));

      lblCdmIn.setMnemonicText(res.getString("CdmQueryForm.lblCdmIn"));
      lblCdmFill.setMnemonicText(res.getString("CdmQueryForm.lblCdmFill"));
      lblCdmOut.setMnemonicText(res.getString("CdmQueryForm.lblCdmOut"));
      lblCdmEmpty.setMnemonicText(res.getString("CdmQueryForm.lblCdmEmpty"));

      // Minimum size so the stock area does not collapse to nothing when the window is small.
      pnlStock.setMinimumSize(new Dimension(442, 27));
      // The count and sum fields are only for display, so each of them is disabled right after its
      // format is set.
      txtCountIn.setGroupingUsed(Boolean.TRUE);
      txtCountIn.setType(1);
      txtCountIn.setColumns(5);
      txtCountIn.setHorizontalAlignment(SwingConstants.RIGHT);
      txtCountIn.setEnabled(false);
      txtCountFill.setGroupingUsed(Boolean.TRUE);
      txtCountFill.setType(1);
      txtCountFill.setColumns(5);
      txtCountFill.setHorizontalAlignment(SwingConstants.RIGHT);
      txtCountFill.setEnabled(false);
      txtCountOut.setGroupingUsed(Boolean.TRUE);
      txtCountOut.setType(1);
      txtCountOut.setColumns(5);
      txtCountOut.setHorizontalAlignment(SwingConstants.RIGHT);
      txtCountOut.setEnabled(false);
      txtCountEmpty.setGroupingUsed(Boolean.TRUE);
      txtCountEmpty.setType(1);
      txtCountEmpty.setColumns(5);
      txtCountEmpty.setHorizontalAlignment(SwingConstants.RIGHT);
      txtCountEmpty.setEnabled(false);
      txtSumIn.setGroupingUsed(Boolean.TRUE);
      txtSumIn.setPrecision(18);
      txtSumIn.setScale(2);
      txtSumIn.setType(3);
      txtSumIn.setColumns(10);
      txtSumIn.setHorizontalAlignment(SwingConstants.RIGHT);
      txtSumIn.setEnabled(false);
      txtSumFill.setGroupingUsed(Boolean.TRUE);
      txtSumFill.setPrecision(18);
      txtSumFill.setScale(2);
      txtSumFill.setType(3);
      txtSumFill.setColumns(10);
      txtSumFill.setHorizontalAlignment(SwingConstants.RIGHT);
      txtSumFill.setEnabled(false);
      txtSumOut.setGroupingUsed(Boolean.TRUE);
      txtSumOut.setPrecision(18);
      txtSumOut.setScale(2);
      txtSumOut.setType(3);
      txtSumOut.setColumns(10);
      txtSumOut.setHorizontalAlignment(SwingConstants.RIGHT);
      txtSumOut.setEnabled(false);
      txtSumEmpty.setGroupingUsed(Boolean.TRUE);
      txtSumEmpty.setPrecision(18);
      txtSumEmpty.setScale(2);
      txtSumEmpty.setType(3);
      txtSumEmpty.setColumns(10);
      txtSumEmpty.setHorizontalAlignment(SwingConstants.RIGHT);
      txtSumEmpty.setEnabled(false);

      // Header for column 2 of pnlStock, the currency column that addRow fills.
      lblCurrency.setMnemonicText(res.getString("CdmQueryForm.lblCurrency"));
      txtTotalSum.setGroupingUsed(Boolean.TRUE);
      txtTotalSum.setPrecision(18);
      txtTotalSum.setScale(2);
      txtTotalSum.setType(3);
      txtTotalSum.setColumns(10);
      txtTotalSum.setHorizontalAlignment(SwingConstants.RIGHT);
      txtTotalSum.setEnabled(false);
      txtRejectedNotes.setGroupingUsed(Boolean.TRUE);
      txtRejectedNotes.setPrecision(18);
      txtRejectedNotes.setScale(2);
      txtRejectedNotes.setType(3);
      txtRejectedNotes.setColumns(10);
      txtRejectedNotes.setHorizontalAlignment(SwingConstants.RIGHT);
      txtRejectedNotes.setEnabled(false);
      // Keeps at least 60 pixels of height for the info panel at the bottom.
      calderexInfoPanel.setMinimumSize(new Dimension(0, 60));
      lblTotalSum.setMnemonicText(res.getString("CdmQueryForm.lblTotalSum"));
      lblRejectedNotes.setMnemonicText(res.getString("CdmQueryForm.lblRejectedNotes"));
      
      // LAYOUT
      this.add(
         lblHeader,
         new GridBagConstraints(
            0,
            START_GRIDY_POS,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(0, 0, 5, 5),
            0,
            0));

      this.add(
         lblCDMName,
         new GridBagConstraints(
            0,
            START_GRIDY_POS + 1,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(5, 0, 5, 5),
            0,
            0));
      
      // Header row 0 of pnlStock: columns 0 to 4 hold module, unit, currency, count and sum,
      // matching the columns addRow uses for each module row.
      pnlStock.add(
         lblId,
         new GridBagConstraints(
            0,
            0,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(3, 3, 3, 3),
            0,
            0));    
      pnlStock.add(
         lblUnit,
         new GridBagConstraints(
            1,
            0,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.EAST,
            GridBagConstraints.NONE,
            new Insets(3, 3, 3, 3),
            0,
            0));
      pnlStock.add(
         lblCount,
         new GridBagConstraints(
            3,
            0,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.EAST,
            GridBagConstraints.NONE,
            new Insets(3, 3, 3, 3),
            0,
            0));
      pnlStock.add(
         lblSum,
         new GridBagConstraints(
            4,
            0,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.EAST,
            GridBagConstraints.NONE,
            new Insets(3, 3, 3, 3),
            0,
            0));
            
      // Column headers of the counter grid in row 0, above the count column 1 and the sum column
      // 2.
      pnlCounter.add(
         lblCounterCount,
         new GridBagConstraints(
            1,
            0,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(10, 0, 5, 10),
            0,
            0));
      pnlCounter.add(
         lblCounterSum,
         new GridBagConstraints(
            2,
            0,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(10, 0, 5, 5),
            0,
            0));

      // Row labels in column 0; rows 1 to 4 stand for in, fill, out and empty, and the count and
      // sum fields below use the same rows.
      pnlCounter.add(
         lblCdmIn,
         new GridBagConstraints(
            0,
            1,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(0, 0, 5, 5),
            0,
            0));
      pnlCounter.add(
         lblCdmFill,
         new GridBagConstraints(
            0,
            2,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(0, 0, 5, 5),
            0,
            0));
      pnlCounter.add(
         lblCdmOut,
         new GridBagConstraints(
            0,
            3,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(0, 0, 5, 5),
            0,
            0));
      pnlCounter.add(
         lblCdmEmpty,
         new GridBagConstraints(
            0,
            4,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(0, 0, 5, 5),
            0,
            0));
   
      // Count fields in column 1, one per counter row.
      pnlCounter.add(
         txtCountIn,
         new GridBagConstraints(
            1,
            1,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 5, 5),
            0,
            0));
      pnlCounter.add(
         txtCountFill,
         new GridBagConstraints(
            1,
            2,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 5, 5),
            0,
            0));
      pnlCounter.add(
         txtCountOut,
         new GridBagConstraints(
            1,
            3,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 5, 5),
            0,
            0));
      pnlCounter.add(
         txtCountEmpty,
         new GridBagConstraints(
            1,
            4,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 5, 5),
            0,
            0));

      // Sum fields in column 2, one per counter row.
      pnlCounter.add(
         txtSumIn,
         new GridBagConstraints(
            2,
            1,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(0, 0, 5, 5),
            0,
            0));
      pnlCounter.add(
         txtSumFill,
         new GridBagConstraints(
            2,
            2,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(0, 0, 5, 5),
            0,
            0));
      pnlCounter.add(
         txtSumOut,
         new GridBagConstraints(
            2,
            3,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(0, 0, 5, 5),
            0,
            0));
      pnlCounter.add(
         txtSumEmpty,
         new GridBagConstraints(
            2,
            4,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(0, 0, 5, 5),
            0,
            0));

      // Weights of 1.0 at column 3, row 5 make this filler take all extra space, so the counter
      // grid stays packed at the top left.
      pnlCounter.add(
         lblFiller2,
         new GridBagConstraints(
            3,
            5,
            1,
            1,
            1.0,
            1.0,
            GridBagConstraints.CENTER,
            GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0),
            0,
            0));

      // Spans both form columns at row 11, below the counter panel, and stretches horizontally
      // along the bottom.
      this.add(
         calderexInfoPanel,
         new GridBagConstraints(
            0,
            11,
            2,
            1,
            4.0,
            0.0,
            GridBagConstraints.SOUTH,
            GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 0, 0),
            0,
            0));
      // Filler at column 5, row 100, below and right of all content; its weights of 1.0 keep the
      // stock grid in the top left corner however many rows there are.
      pnlStock.add(
         lblFiller,
         new GridBagConstraints(
            5,
            100,
            1,
            1,
            1.0,
            1.0,
            GridBagConstraints.NORTH,
            GridBagConstraints.BOTH,
            new Insets(5, 5, 5, 5),
            0,
            0));

      pnlStock.add(
         lblCurrency,
         new GridBagConstraints(
            2,
            0,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(3, 3, 3, 3),
            0,
            0));

      // Rows 98 and 99 keep the two sum rows below the module rows, which addRow numbers from 1
      // upward; GridBagLayout orders by gridy, so up to 97 modules appear above them.
      pnlStock.add(
         lblRejectedNotes,
         new GridBagConstraints(
            3,
            98,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.EAST,
            GridBagConstraints.NONE,
            new Insets(10, 3, 3, 3),
            0,
            0));

      pnlStock.add(
         txtRejectedNotes,
         new GridBagConstraints(
            4,
            98,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.EAST,
            GridBagConstraints.NONE,
            new Insets(10, 3, 3, 3),
            0,
            0));
      // Total row directly below the rejected-notes row, labels in the count column and values in
      // the sum column.
      pnlStock.add(
         lblTotalSum,
         new GridBagConstraints(
            3,
            99,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.EAST,
            GridBagConstraints.NONE,
            new Insets(10, 3, 3, 3),
            0,
            0));

      pnlStock.add(
         txtTotalSum,
         new GridBagConstraints(
            4,
            99,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.EAST,
            GridBagConstraints.NONE,
            new Insets(10, 3, 3, 3),
            0,
            0));   
   }

   /**
    * Initialisierung.
    */
   protected void init() {
      // Adds no initialisation of its own beyond the superclass.
      super.init();
   }

   /**
    * Liest Name, Bestände, Modulzuordnung und Skontro-Register des CDM und schreibt sie ins Journal.
    *
    * @throws OpenException bei Geräte- oder Serverfehlern
    */
   public void open() throws OpenException {
      try {
         // The current check level is saved so it can be set back once the reads and the journal
         // entry are done.
         int oldCheckLevel = delegate.getCheckLevel();
         delegate.setCheckLevel(1);  
         cdmName = delegate.getCdmName();   
         stock = delegate.getStock();   
         // The logical stock comes from the device attributes, not from the per-module stock read
         // just before.
         logicalStock = delegate.getCdmAttributes().getLogicalStock();   
         mapping = delegate.getModuleMapping(); 
         // Read from the server under the CDM name just fetched, so getCdmName must come first; a
         // server failure here becomes ServerFailureException.
         register = new CdmRegistersDelegate().getSkontroRegister(cdmName);
         
         // The journal is written inside open(), before anything is shown, from the fields set
         // above.
         writeJournal();
         // Reached only when everything above succeeds; an exception skips this restore.
         delegate.setCheckLevel(oldCheckLevel);
      }
      catch (DeviceDelegateException e) {
          // Device errors keep their own message, while server errors below get a fixed localised
          // text instead of the original message.
          throw new OpenException(e.getMessage());
      }
      catch (ServerFailureException e) {
         throw new OpenException(res.getString("error.serverConnectException"));
      }   
     
   }

   /**
    * Füllt die Anzeige und fügt Bestands- und Zählerbereich in das Layout ein.
    */
   public void afterOpen() {
      // The module rows must exist in pnlStock before the scroll pane is laid out, so fillData
      // runs before the panels are added.
      fillData();
      // A preferred size of zero means the scroll pane asks for no space of its own and gets its
      // size from its 1.0 weights, showing scroll bars when the module rows do not fit.
      rs1.setPreferredSize(new Dimension(0, 0));
      // Rows 3 to 7 across both columns, between the name label (row 2) and the counter panel (row
      // 8).
      this.add(
         rs1,
         new GridBagConstraints(
            0,
            3,
            2,
            5,
            1.0,
            1.0,
            GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH,
            new Insets(5, 0, 5, 0),
            0,
            0));
      // Rows 8 to 10, above the info panel at row 11; with no weight and no fill it keeps its
      // preferred size.
      this.add(
         pnlCounter,
         new GridBagConstraints(
            0,
            8,
            2,
            3,
            0.0,
            0.0,
            GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE,
            new Insets(5, 0, 5, 0),
            0,
            0));
      // Components were added after the form was built, so the layout has to be recomputed and the
      // form redrawn for them to appear.
      this.validate();
      this.repaint();
   }

   /**
    * Builds the whole journal text in one buffer and hands it to the journal service in a single
    * call. Module rows come from the same stock and mapping maps and the same formula as fillData,
    * so journal and screen show equal amounts.
    */
   private void writeJournal() {
      
      int rowNumber = 1;
      Iterator i = ((Map) stock).keySet().iterator(); 
      // The module amounts are summed here so the rejected-notes line can compare them with the
      // logical stock.
      BigDecimal totalStockSum =  new BigDecimal(0.0);
      StringBuffer buf = new StringBuffer();
      JournalServiceDelegate journalServiceDelegate = new JournalServiceDelegate();
      buf.append(res.getString("CdmQueryForm.lblHeader"));
      buf.append('\n').append(res.getString("CdmQueryForm.STOCKS")).append('(').append(cdmName).append(')');
      // The same four column values are used for the heading and for every data row, so each value
      // is passed with the same position as its heading.
      int col1 = 30;
      int col2 = 35;
      int col3 = 40;
      int col4 = 60;
      // Nested concat calls add one column each: module and unit with 30, then currency with 35,
      // count with 40 and amount with 60.
      buf.append('\n').append(StringUtils.concat(
                                            StringUtils.concat(
                                                          StringUtils.concat(
                                                                        StringUtils.concat(
                                                                                      res.getString("CdmQueryForm.MODUL"),
                                                                                      res.getString("CdmQueryForm.UNIT"),
                                                                                      col1),
                                                                        res.getString("CdmQueryForm.CURR"),
                                                                        col2),            
                                                          res.getString("CdmQueryForm.NUM"),
                                                          col3),
                                            res.getString("CdmQueryForm.AMOUNT"),
                                            col4));
      
      while(i.hasNext()) {
         ModuleIdentification moduleId = (ModuleIdentification) i.next();
         // Every key comes from stock itself, so the cast to Integer relies on stock holding only
         // Integer counts.
         Integer notesCount = (Integer) stock.get(moduleId);
         Note note = (Note) mapping.get(moduleId);
         // Amount is note value times count; for a 20.00 note and 15 notes: 20.00 × 15 = 300.00.
         BigDecimal amount = note.getValue().multiply(new BigDecimal(notesCount.doubleValue()));
         totalStockSum = totalStockSum.add(amount);
         buf.append('\n').append(StringUtils.concat(
                                           StringUtils.concat(
                                                          StringUtils.concat(
                                                                        StringUtils.concat(
                                                                                      moduleId.getDescription(),
                                                                                      FormatUtils.formatAmount(note.getValue()),
                                                                                      col1),
                                                                        note.getCurrency().getDescription(),
                                                                        col2),            
                                                          notesCount + "",
                                                          col3),
                                            FormatUtils.formatAmount(amount),
                                            col4));
      }
      // Rejected amount is the logical stock sum minus the module total; for a logical sum of
      // 1,050.00 and modules totalling 1,000.00 the line shows 50.00.
      buf.append('\n').append(StringUtils.concat(res.getString("CdmQueryForm.lblRejectedNotes"), FormatUtils.formatAmount(getLogicalStockSum().subtract(totalStockSum)), col4));
      buf.append('\n').append(StringUtils.concat(res.getString("CdmQueryForm.lblTotalSum"), FormatUtils.formatAmount(getLogicalStockSum()), col4));
      // Counter heading with the count column at 40 and the amount column at 60, matching the four
      // register lines below.
      buf.append('\n').append(StringUtils.concat(StringUtils.concat(res.getString("CdmQueryForm.COUNTER"), res.getString("CdmQueryForm.NUM"),col3), res.getString("CdmQueryForm.AMOUNT"), col4));
      buf.append("\n");
      // Without a register only the counter heading is journaled, with no values.
      if (register != null) {
          buf.append('\n').append(
                  StringUtils.concat(
                          StringUtils.concat(
                                  res.getString("CdmQueryForm.CDMIN"), register.getInCount() + "",col3),
                                  FormatUtils.formatAmount(register.getInSum()),
                                  col4));
          buf.append('\n').append(
                  StringUtils.concat(
                          StringUtils.concat(
                                  res.getString("CdmQueryForm.CDMFILL"), register.getFillCount() + "",col3),
                                  FormatUtils.formatAmount(register.getFillSum()),
                                  col4));
          buf.append('\n').append(
                  StringUtils.concat(
                          StringUtils.concat(
                                  res.getString("CdmQueryForm.CDMOUT"), register.getOutCount() + "",col3),
                                  FormatUtils.formatAmount(register.getOutSum()),
                                  col4));
          buf.append('\n').append(
                  StringUtils.concat(
                          StringUtils.concat(
                                  res.getString("CdmQueryForm.CDMEMPTY"), register.getEmptyCount() + "",col3),
                                  FormatUtils.formatAmount(register.getEmptySum()),
                                  col4));
      }
      // The whole report goes to the journal as one text with embedded line breaks.
      journalServiceDelegate.writeJournal(buf.toString(),true);
   }

   /**
    * Walks stock in the same order as writeJournal, adds one row per module to pnlStock and fills
    * the sum and counter fields; it must run only once, since each call adds further rows.
    */
   private void fillData() {
      // Row 0 holds the column headers, so module rows start at 1.
      int rowNumber = 1;
      Iterator i = ((Map) stock).keySet().iterator(); 
      BigDecimal totalStockSum =  new BigDecimal(0.0);
      // Replaces the label text set in jbInit with the localised prefix followed by the name read
      // in open().
      lblCDMName.setMnemonicText(res.getString("CdmQueryForm.CDMNAME") + cdmName);
      while(i.hasNext()) {
         ModuleIdentification moduleId = (ModuleIdentification) i.next();
         Integer notesCount = (Integer) stock.get(moduleId);
         Note note = (Note) mapping.get(moduleId);
         // Same calculation as in writeJournal, so the screen and the journal agree on each
         // amount.
         BigDecimal amount = note.getValue().multiply(new BigDecimal(notesCount.doubleValue()));
         totalStockSum = totalStockSum.add(amount);
         addRow(
            moduleId.getDescription(), 
            note.getValue(),
            note.getCurrency().getDescription(),
            notesCount,
            amount,
            rowNumber);
         rowNumber ++;
      }
      // The total comes from the logical stock, not from the summed module rows.
      txtTotalSum.setValue(getLogicalStockSum());
      // Same difference as in the journal: logical stock sum minus the total of the module rows.
      txtRejectedNotes.setValue(getLogicalStockSum().subtract(totalStockSum)); 
      // With no register the eight counter fields keep whatever they held before, which after
      // construction is no value.
      if (register != null) {
         txtCountIn.setValue(new Integer(register.getInCount()));
         txtSumIn.setValue(register.getInSum());
         txtCountFill.setValue(new Integer(register.getFillCount()));
         txtSumFill.setValue(register.getFillSum());
         txtCountOut.setValue(new Integer(register.getOutCount()));
         txtSumOut.setValue(register.getOutSum());
         txtCountEmpty.setValue(new Integer(register.getEmptyCount()));
         txtSumEmpty.setValue(register.getEmptySum());
      }
   }
   
   /**
    * Creates five read-only fields for one module and places them in row rowNumber of pnlStock, in
    * the columns of the header labels: description 0, note value 1, currency 2, count 3, amount 4.
    */
   private void addRow(String description, BigDecimal value, String currency, Integer notesCount, BigDecimal amount, int rowNumber) {
      CalderexEditField txtDescription = new CalderexEditField();
      CalderexEditField txtValue = new CalderexEditField();
      CalderexEditField txtCurrency = new CalderexEditField();
      CalderexEditField txtNotesCount = new CalderexEditField();
      CalderexEditField txtAmount = new CalderexEditField();
      
      txtDescription.setType(0);
      txtDescription.setColumns(14);
      txtDescription.setValue(description);
      txtDescription.setEnabled(false);
      pnlStock.add(
         txtDescription,
         new GridBagConstraints(
            0,
            rowNumber,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(3, 3, 3, 3),
            0,
            0));

      // Note value in column 1 with the same two-decimal format as the amount column.
      txtValue.setGroupingUsed(Boolean.TRUE);
      txtValue.setPrecision(18);
      txtValue.setHorizontalAlignment(SwingConstants.RIGHT);
      txtValue.setScale(2);
      txtValue.setType(3);
      txtValue.setValue(value);
      txtValue.setColumns(8);
      txtValue.setEnabled(false);
      pnlStock.add(
         txtValue,
         new GridBagConstraints(
            1,
            rowNumber,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.EAST,
            GridBagConstraints.NONE,
            new Insets(3, 3, 3, 3),
            0,
            0));

      txtCurrency.setType(0);
      txtCurrency.setColumns(10);
      txtCurrency.setValue(currency);
      txtCurrency.setEnabled(false);
      pnlStock.add(
         txtCurrency,
         new GridBagConstraints(
            2,
            rowNumber,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(3, 3, 3, 3),
            0,
            0));            
      
      // Note count in column 3, right-aligned below the count header.
      txtNotesCount.setGroupingUsed(Boolean.TRUE);
      txtNotesCount.setType(1);
      txtNotesCount.setHorizontalAlignment(SwingConstants.RIGHT);
      txtNotesCount.setColumns(6);
      txtNotesCount.setValue(notesCount);
      txtNotesCount.setEnabled(false);
      pnlStock.add(
         txtNotesCount,
         new GridBagConstraints(
            3,
            rowNumber,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.EAST,
            GridBagConstraints.NONE,
            new Insets(3, 3, 3, 3),
            0,
            0));
             
      // Amount in column 4, right-aligned below the sum header and the two sum rows at 98 and 99.
      txtAmount.setGroupingUsed(Boolean.TRUE);
      txtAmount.setType(3);
      txtAmount.setPrecision(18);
      txtAmount.setScale(2);
      txtAmount.setHorizontalAlignment(SwingConstants.RIGHT);
      txtAmount.setColumns(10);
      txtAmount.setEnabled(false);
      txtAmount.setValue(amount);
      pnlStock.add(
         txtAmount,
         new GridBagConstraints(
            4,
            rowNumber,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.EAST,
            GridBagConstraints.NONE,
            new Insets(3, 3, 3, 3),
            0,
            0));
   }
   
   /**
     * Druckt den Dialog.
     */
   public void print() {
      // With no print.mode property, or the value laserPrint, the factory's print implementation
      // is used without asking; any other value lets the user choose.
      String printSystem = System.getProperty("print.mode");
      CashPrint cashPrint;
      if (printSystem == null || printSystem.equals("laserPrint")) {
         cashPrint = CashPrintFactory.createCashPrintFactory().getCashPrintImpl();
      } else {
         final PrintSystemChooser chooser = new PrintSystemChooser(this);
         chooser.show();
         // A null result means no print system was chosen, and then nothing is printed.
         cashPrint = chooser.getResult();
      }
      if (cashPrint != null) {
         // The command gets a new iterator over the stock keys together with the maps and the
         // register read in open(), so the printout follows the same data as the screen.
         cashPrint.print(new PrintQueryCDMCommand(cdmName, ((Map) stock).keySet().iterator(), stock, logicalStock, mapping, register), this);
      }
   }

   /**
    * Sums value times count over every note in the logical stock; an empty map gives zero. For
    * 10.00 × 5 and 50.00 × 2 the result is 50.00 + 100.00 = 150.00.
    */
   private BigDecimal getLogicalStockSum() {
      BigDecimal logicalStockSum =  new BigDecimal(0.0);
      for (Iterator i = ((Map) logicalStock).keySet().iterator(); i.hasNext();) {
         Note note = (Note) i.next();
         // The count is turned into a BigDecimal through its double value before the
         // multiplication.
         logicalStockSum = logicalStockSum.add(note.getValue().multiply(new BigDecimal(logicalStock.get(note).doubleValue())));
      }
      return logicalStockSum;
   }

   /**
    * Liefert true wenn die Methode open() im EventDispatch-Thread ausgeführt werden soll.
    */
   public boolean isOpenInEventDispatchThread() {
      // open() only reads data into fields and writes the journal without touching Swing
      // components, while afterOpen makes all changes to the component tree.
      return false;
   }
}
