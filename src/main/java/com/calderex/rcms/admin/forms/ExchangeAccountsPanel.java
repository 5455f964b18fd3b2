/*
 * Provides an edit panel for one set of exchange account numbers: an advance account, plus buying,
 * buying-fee, selling and selling-fee accounts for foreign currency, traveler cheques and bullion.
 * One of three setters picks the owner (a skontro, an organisation unit or a config). It loads the
 * owner's account record through a remote session factory and copies its thirteen numbers into the
 * edit fields; a missing record becomes a fresh DTO with a new id. Edits set the changed flag, and
 * toolbar actions then save, reload, undo or print. Saving writes the fields back into the DTO
 * before an insert or update, and printing wraps one or many DTOs in a table model for a report
 * preview.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.ejb.SessionObjectFactory;
import com.calderex.ejb.SessionObjectRemoveException;
import com.calderex.rcms.admin.reports.AdminReportEngine;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.domain.dto.ExchangeAccountsDTO;
import com.calderex.rcms.domain.pk.ExchangeAccountsPK;
import com.calderex.rcms.domain.pk.ExchangeConfigPK;
import com.calderex.rcms.domain.pk.ExchangeSkontroPK;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;
import com.calderex.rcms.domain.remote.ExchangeAccountsDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.ExchangeConfigDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.ExchangeSkontroDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.OrganisationUnitDTOFactoryBusiness;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.util.UUIDFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * Edit panel for the ExchangeAccounts entity.
 * The panel can be initialized via:
 * <ul>
 * <li><code>setExchangeSkontro(ExchangeSkontroPK)</code> for the specific exchange skontro.
 * <li><code>setOrganisationUnit(OrganisationUnitPK)</code> for the specific organisation unit.
 * <li><code>setExchangeConfig(ExchangeConfigPK)</code> for the specific exchange config.
 * </ul>
 */
public class ExchangeAccountsPanel extends AdminForm implements ActionListener
{
  private static final int START_VAT_POSITION = 1;

  /**
   * Localised texts for labels, messages and the print level names; PrintTableModel also reads
   * this bundle through the panel it is given.
   */
  private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
  CalderexLabel lblAdvanceAccountNr = new CalderexLabel();
  /**
   * Holds the advance account number, the only account field outside the three-row grid of buying
   * and selling accounts.
   */
  CalderexEditField txtAdvanceAccountNr = new CalderexEditField();
  CalderexLabelRequired lblAccounts = new CalderexLabelRequired();
  CalderexLabel lblForeignCurrency = new CalderexLabel();
  CalderexLabel lblTravelerCheque = new CalderexLabel();
  CalderexLabel lblBullion = new CalderexLabel();
  CalderexLabelRequired lblBuyingAccountNr = new CalderexLabelRequired();
  CalderexLabelRequired lblBuyingFeeAccountNr = new CalderexLabelRequired();
  CalderexLabelRequired lblSellingAccountNr = new CalderexLabelRequired();
  CalderexLabelRequired lblSellingFeeAccountNr = new CalderexLabelRequired();
  CalderexEditField txtCurrencyBuyingAccountNr = new CalderexEditField();
  CalderexEditField txtCurrencyBuyingFeeAccountNr = new CalderexEditField();
  CalderexEditField txtCurrencySellingAccountNr = new CalderexEditField();
  CalderexEditField txtCurrencySellingFeeAccountNr = new CalderexEditField();
  CalderexEditField txtTravelerChequeBuyingAccountNr = new CalderexEditField();
  CalderexEditField txtTravelerChequeBuyingFeeAccountNr = new CalderexEditField();
  CalderexEditField txtTravelerChequeSellingAccountNr = new CalderexEditField();
  CalderexEditField txtTravelerChequeSellingFeeAccountNr = new CalderexEditField();
  CalderexEditField txtBullionBuyingAccountNr = new CalderexEditField();
  CalderexEditField txtBullionBuyingFeeAccountNr = new CalderexEditField();
  CalderexEditField txtBullionSellingAccountNr = new CalderexEditField();
  CalderexEditField txtBullionSellingFeeAccountNr = new CalderexEditField();
  /**
   * A default handler so messages have somewhere to go before setInfoPanelHandler replaces it;
   * every error path in the panel reports through this field.
   */
  CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler();
  /**
   * Empty label placed in the last grid cell with full weight so that it absorbs the extra space
   * and keeps the fields packed at the top left.
   */
  CalderexLabel lblFiller = new CalderexLabel();

  /**
   * Remote factory created anew by each init call and kept for saving, printing and close; it is
   * null until the first owner has been set.
   */
  private ExchangeAccountsDTOFactoryBusiness factory;
  /**
   * After any of the three setters, at most one of these three keys is non-null, because each
   * setter clears the other two.
   */
  private ExchangeSkontroPK exchangeSkontroPK;
  private OrganisationUnitPK organisationUnitPK;
  private ExchangeConfigPK exchangeConfigPK;
  /**
   * The record being edited; saveDTO copies the fields into it, so after a save it holds the saved
   * values that Undo restores.
   */
  private ExchangeAccountsDTO dto;
  private CalderexAdminToolbar toolbar = new CalderexAdminToolbar();
  private AdminForm parentForm;
  /**
   * True once the user has edited a field since the last load, save, undo or refresh; it drives
   * the OK and Undo buttons and blocks printing.
   */
  private boolean changed = false;
  /**
   * False while init copies DTO values into the fields, so the resulting value events are not
   * taken as user edits.
   */
  private boolean loaded = false;
  /**
   * True when init had to create a DTO because the owner had no account record yet; saveDTO then
   * inserts instead of updating.
   */
  private boolean newRecord = false;

/**
 * The constructor.
 */
  public ExchangeAccountsPanel()
  {
    // Construction failures are only printed, so a panel with a partly built layout can still be
    // returned to the caller.
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

/**
 * Component initialization.
 */
  private void jbInit() throws Exception
  {
    // All components are positioned in a grid: column 0 holds row labels, columns 1 to 4 hold
    // buying, buying fee, selling and selling fee, and rows 4 to 6 hold currency, traveler cheque
    // and bullion.
    setLayout(gridBagLayout1);
    // modify the standard toolbar
    toolbar.addActionListener(this);
    toolbar.setNewEnabled(false);
    toolbar.setDeleteEnabled(false);
    toolbar.setFirstEnabled(false);
    toolbar.setLastEnabled(false);
    toolbar.setNextEnabled(false);
    toolbar.setPreviousEnabled(false);
    toolbar.setJournalEnabled(false);

    // compose the screen
    lblHeader.setText(res.getString("ExchangeAccounts.lblHeader"));

    // Each of the thirteen account fields gets the same setup: no digit grouping, type 2,
    // precision 10, a fixed 80 by 21 size, and a listener on its value property so edits reach
    // propertyChange.
    txtAdvanceAccountNr.setGroupingUsed(Boolean.FALSE);
    txtAdvanceAccountNr.setType(2);
    txtAdvanceAccountNr.setPrecision(10);
    txtAdvanceAccountNr.setColumns(10);
    txtAdvanceAccountNr.setMinimumSize(new Dimension(80, 21));
    txtAdvanceAccountNr.setPreferredSize(new Dimension(80, 21));
    txtAdvanceAccountNr.addPropertyChangeListener("value", this);

    lblAccounts.setText(res.getString("ExchangeAccounts.lblAccounts"));
    lblForeignCurrency.setText(res.getString("ExchangeAccounts.lblForeignCurrency"));

    lblAdvanceAccountNr.setMnemonicText(res.getString("ExchangeAccounts.advanceAccountNr"));
    lblAdvanceAccountNr.setLabelFor(txtAdvanceAccountNr);
    lblTravelerCheque.setText(res.getString("ExchangeAccounts.lblTravelerCheque"));
    lblBullion.setText(res.getString("ExchangeAccounts.lblBullion"));


    lblBuyingAccountNr.setText(res.getString("ExchangeAccounts.lblBuying"));
    lblBuyingFeeAccountNr.setText(res.getString("ExchangeAccounts.lblBuyingFee"));
    lblSellingAccountNr.setText(res.getString("ExchangeAccounts.lblSelling"));
    lblSellingFeeAccountNr.setText(res.getString("ExchangeAccounts.lblSellingFee"));

    txtCurrencyBuyingAccountNr.setGroupingUsed(Boolean.FALSE);
    txtCurrencyBuyingAccountNr.setType(2);
    txtCurrencyBuyingAccountNr.setColumns(10);
    txtCurrencyBuyingAccountNr.setPrecision(10);
    txtCurrencyBuyingAccountNr.setMinimumSize(new Dimension(80, 21));
    txtCurrencyBuyingAccountNr.setPreferredSize(new Dimension(80, 21));
    txtCurrencyBuyingAccountNr.addPropertyChangeListener("value", this);
    txtCurrencyBuyingFeeAccountNr.setGroupingUsed(Boolean.FALSE);
    txtCurrencyBuyingFeeAccountNr.setType(2);
    txtCurrencyBuyingFeeAccountNr.setColumns(10);
    txtCurrencyBuyingFeeAccountNr.setPrecision(10);
    txtCurrencyBuyingFeeAccountNr.setMinimumSize(new Dimension(80, 21));
    txtCurrencyBuyingFeeAccountNr.setPreferredSize(new Dimension(80, 21));
    txtCurrencyBuyingFeeAccountNr.addPropertyChangeListener("value", this);
    txtCurrencySellingAccountNr.setGroupingUsed(Boolean.FALSE);
    txtCurrencySellingAccountNr.setType(2);
    txtCurrencySellingAccountNr.setColumns(10);
    txtCurrencySellingAccountNr.setPrecision(10);
    txtCurrencySellingAccountNr.setMinimumSize(new Dimension(80, 21));
    txtCurrencySellingAccountNr.setPreferredSize(new Dimension(80, 21));
    txtCurrencySellingAccountNr.addPropertyChangeListener("value", this);
    txtCurrencySellingFeeAccountNr.setGroupingUsed(Boolean.FALSE);
    txtCurrencySellingFeeAccountNr.setType(2);
    txtCurrencySellingFeeAccountNr.setColumns(10);
    txtCurrencySellingFeeAccountNr.setPrecision(10);
    txtCurrencySellingFeeAccountNr.setMinimumSize(new Dimension(80, 21));
    txtCurrencySellingFeeAccountNr.setPreferredSize(new Dimension(80, 21));
    txtCurrencySellingFeeAccountNr.addPropertyChangeListener("value", this);


    txtTravelerChequeBuyingAccountNr.setGroupingUsed(Boolean.FALSE);
    txtTravelerChequeBuyingAccountNr.setType(2);
    txtTravelerChequeBuyingAccountNr.setColumns(10);
    txtTravelerChequeBuyingAccountNr.setPrecision(10);
    txtTravelerChequeBuyingAccountNr.setMinimumSize(new Dimension(80, 21));
    txtTravelerChequeBuyingAccountNr.setPreferredSize(new Dimension(80, 21));
    txtTravelerChequeBuyingAccountNr.addPropertyChangeListener("value", this);
    txtTravelerChequeBuyingFeeAccountNr.setGroupingUsed(Boolean.FALSE);
    txtTravelerChequeBuyingFeeAccountNr.setType(2);
    txtTravelerChequeBuyingFeeAccountNr.setColumns(10);
    txtTravelerChequeBuyingFeeAccountNr.setPrecision(10);
    txtTravelerChequeBuyingFeeAccountNr.setMinimumSize(new Dimension(80, 21));
    txtTravelerChequeBuyingFeeAccountNr.setPreferredSize(new Dimension(80, 21));
    txtTravelerChequeBuyingFeeAccountNr.addPropertyChangeListener("value", this);
    txtTravelerChequeSellingAccountNr.setGroupingUsed(Boolean.FALSE);
    txtTravelerChequeSellingAccountNr.setType(2);
    txtTravelerChequeSellingAccountNr.setColumns(10);
    txtTravelerChequeSellingAccountNr.setPrecision(10);
    txtTravelerChequeSellingAccountNr.setMinimumSize(new Dimension(80, 21));
    txtTravelerChequeSellingAccountNr.setPreferredSize(new Dimension(80, 21));
    txtTravelerChequeSellingAccountNr.addPropertyChangeListener("value", this);
    txtTravelerChequeSellingFeeAccountNr.setGroupingUsed(Boolean.FALSE);
    txtTravelerChequeSellingFeeAccountNr.setType(2);
    txtTravelerChequeSellingFeeAccountNr.setColumns(10);
    txtTravelerChequeSellingFeeAccountNr.setPrecision(10);
    txtTravelerChequeSellingFeeAccountNr.setMinimumSize(new Dimension(80, 21));
    txtTravelerChequeSellingFeeAccountNr.setPreferredSize(new Dimension(80, 21));
    txtTravelerChequeSellingFeeAccountNr.addPropertyChangeListener("value", this);


    txtBullionBuyingAccountNr.setGroupingUsed(Boolean.FALSE);
    txtBullionBuyingAccountNr.setType(2);
    txtBullionBuyingAccountNr.setColumns(10);
    txtBullionBuyingAccountNr.setPrecision(10);
    txtBullionBuyingAccountNr.setMinimumSize(new Dimension(80, 21));
    txtBullionBuyingAccountNr.setPreferredSize(new Dimension(80, 21));
    txtBullionBuyingAccountNr.addPropertyChangeListener("value", this);
    txtBullionBuyingFeeAccountNr.setGroupingUsed(Boolean.FALSE);
    txtBullionBuyingFeeAccountNr.setType(2);
    txtBullionBuyingFeeAccountNr.setColumns(10);
    txtBullionBuyingFeeAccountNr.setPrecision(10);
    txtBullionBuyingFeeAccountNr.setMinimumSize(new Dimension(80, 21));
    txtBullionBuyingFeeAccountNr.setPreferredSize(new Dimension(80, 21));
    txtBullionBuyingFeeAccountNr.addPropertyChangeListener("value", this);
    txtBullionSellingAccountNr.setGroupingUsed(Boolean.FALSE);
    txtBullionSellingAccountNr.setType(2);
    txtBullionSellingAccountNr.setColumns(10);
    txtBullionSellingAccountNr.setPrecision(10);
    txtBullionSellingAccountNr.setMinimumSize(new Dimension(80, 21));
    txtBullionSellingAccountNr.setPreferredSize(new Dimension(80, 21));
    txtBullionSellingAccountNr.addPropertyChangeListener("value", this);
    txtBullionSellingFeeAccountNr.setGroupingUsed(Boolean.FALSE);
    txtBullionSellingFeeAccountNr.setType(2);
    txtBullionSellingFeeAccountNr.setColumns(10);
    txtBullionSellingFeeAccountNr.setPrecision(10);
    txtBullionSellingFeeAccountNr.setMinimumSize(new Dimension(80, 21));
    txtBullionSellingFeeAccountNr.setPreferredSize(new Dimension(80, 21));
    txtBullionSellingFeeAccountNr.addPropertyChangeListener("value", this);


    // Moves focus from the last bullion field back to the advance field, so tabbing cycles through
    // the panel.
    txtBullionSellingFeeAccountNr.setNextFocusableComponent(txtAdvanceAccountNr);

    // Row 0 is left empty here; showToolbar fills it when the hosting form wants the toolbar
    // inside the panel.
    this.add(lblHeader,            new GridBagConstraints(0, 1, 5, 1, 0.0, 0.0, GridBagConstraints.WEST , GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));

    this.add(lblAdvanceAccountNr,            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    this.add(txtAdvanceAccountNr,            new GridBagConstraints(1, 2, 4, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

    this.add(lblAccounts,          new GridBagConstraints(0, 3,1,1,0.0,0.0
            ,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,0,5),0,0));
    this.add(lblForeignCurrency,          new GridBagConstraints(0, 4,1,1,0.0,0.0
            ,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,0,5),0,0));
    this.add(lblTravelerCheque,      new GridBagConstraints(0, 5, 1,1,0.0,0.0
            ,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,0,5),0,0));
    this.add(lblBullion,              new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,0,5),0, 0));

    this.add(lblBuyingAccountNr,      new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,0,5),0, 0));
    this.add(lblBuyingFeeAccountNr,      new GridBagConstraints(2, 3,1,1,0.0,0.0
            ,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,0,5),0,0));
    this.add(lblSellingAccountNr,      new GridBagConstraints(3, 3,1,1,0.0,0.0
            ,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,0,5),0,0));
    this.add(lblSellingFeeAccountNr,        new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,0,17),0, 0));

    this.add(txtCurrencyBuyingAccountNr,          new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    this.add(txtCurrencyBuyingFeeAccountNr,          new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    this.add(txtCurrencySellingAccountNr,          new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    this.add(txtCurrencySellingFeeAccountNr,            new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));



    this.add(txtTravelerChequeBuyingAccountNr,                   new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    this.add(txtTravelerChequeBuyingFeeAccountNr,         new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    this.add(txtTravelerChequeSellingAccountNr,                  new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    this.add(txtTravelerChequeSellingFeeAccountNr,                   new GridBagConstraints(4, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));


    this.add(txtBullionBuyingAccountNr,                   new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    this.add(txtBullionBuyingFeeAccountNr,          new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    this.add(txtBullionSellingAccountNr,                   new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    this.add(txtBullionSellingFeeAccountNr,          new GridBagConstraints(4, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));


    // Column 5, row 7 lies beyond every other component, so its weight of 1.0 in both directions
    // takes all spare width and height.
    this.add(lblFiller,  new GridBagConstraints(5, 7, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

    // Every owner key is still null during construction, so this call loads nothing; the fields
    // stay empty until a setter is called.
    refresh();
  }

/**
 * Sets the infopanel handler.
 * The infopanel handler is used to display messages.
 */
  public void setInfoPanelHandler(CalderexInfoPanelHandler infoPanelHandler)
  {
    // Replaces the default handler; a caller should set it before calling a setter, so that load
    // errors reach the visible info panel.
    this.infoPanelHandler = infoPanelHandler;
  }

/**
 * Sets the parent form of this panel.
 */
  public void setParentForm(AdminForm parentForm)
  {
    this.parentForm = parentForm;
  }

/**
 * Returns the parent form of this panel.
 */
  public AdminForm getParentForm()
  {
    return parentForm;
  }

/**
 * Implements the ActionListener functionality.
 * All actions emitted by the toolbar are catched.
 */
  public void actionPerformed(ActionEvent e)
  {
    // After the Exit, Refresh, OK and Undo branches, the OK and Undo buttons are re-synced with
    // the changed flag; Print returns before that step.
    if(e.getActionCommand().equals(CalderexAdminToolbar.ACTION_EXIT))
    {
      // Exit closes the hosting form only when a parent has been given; without one the action
      // does nothing.
      if(parentForm != null)
        parentForm.getFormContext().close();
    }
    else if(e.getActionCommand().equals(CalderexAdminToolbar.ACTION_REFRESH))
    {
      // Reloads the record from the server and drops any unsaved edits, so the flag is cleared and
      // listeners are told the panel is clean.
      refresh();
      changed = false;
      fireAction("unchanged");
    }
    else if(e.getActionCommand().equals(CalderexAdminToolbar.ACTION_OK))
    {
      try
      {
        // If saving throws, changed stays true, so OK and Undo remain enabled and the user can
        // retry.
        saveDTO();
        changed = false;
        infoPanelHandler.setInformation(res.getString("message_okResult"));
        fireAction("unchanged");
      }
      catch(Exception ex)
      {
        infoPanelHandler.setError(ex);
      }
    }
    else if(e.getActionCommand().equals(CalderexAdminToolbar.ACTION_UNDO))
    {
      try
      {
        // Copies the DTO back into the fields. Because loaded is still true, each field that
        // changes fires propertyChange, but changed is already true, so nothing is signalled until
        // it is cleared just below.
        setAccountNumbers();
        changed = false;
        infoPanelHandler.setInformation(res.getString("message_undoResult"));
        fireAction("unchanged");
      }
      catch(Exception ex)
      {
        infoPanelHandler.setError(ex);
      }
    }
    else if(e.getActionCommand().equals(CalderexAdminToolbar.ACTION_PRINT))
    {
      // Printing reads stored records, not the edit fields, so unsaved edits first have to be
      // saved or undone.
      if(!changed)
        print();
      else
        infoPanelHandler.setWarning(res.getString("message_saveRequired"));
      return;
    }
    toolbar.setOKEnabled(changed);
    toolbar.setUndoEnabled(changed);
  }

/**
 * Sets the accounts for a specific exchange skontro.
 */
  public void setExchangeSkontro(ExchangeSkontroPK exchangeSkontroPK)
  {
    // Selecting a skontro clears the other two keys, which makes this owner the one that refresh
    // reloads and saveDTO links.
    this.exchangeSkontroPK = exchangeSkontroPK;
    this.organisationUnitPK = null;
    this.exchangeConfigPK = null;
    ExchangeSkontroDTOFactoryBusiness lbs = null;
    // Only the skontro setter puts the owner id into the header text.
    lblHeader.setText(res.getString("ExchangeAccounts.lblHeader") + " - " + exchangeSkontroPK.id);
    try
    {
      // The owner's record is fetched only to read its account key. Its session object is removed
      // in the finally block, while the account factory created in init stays open.
      lbs = (ExchangeSkontroDTOFactoryBusiness)SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote.ExchangeSkontroDTOFactoryHome");
      init(lbs.findByPrimaryKey(exchangeSkontroPK).getExchangeAccounts());
    }
    catch(Exception e)
    {
      infoPanelHandler.setError(e);
    }
    finally
    {
      try
      {
        // A failure to release the session object is ignored, so it never hides the load result or
        // an earlier error.
        SessionObjectFactory.removeSessionObject(lbs);
      }
      catch(SessionObjectRemoveException e)
      {
      }
    }
  }

/**
 * Sets the accounts for a specific organisation unit.
 */
  public void setOrganisationUnit(OrganisationUnitPK organisationUnitPK)
  {
    // Same flow as setExchangeSkontro, but the account key comes from the organisation unit
    // record.
    this.organisationUnitPK = organisationUnitPK;
    this.exchangeSkontroPK = null;
    this.exchangeConfigPK = null;
    OrganisationUnitDTOFactoryBusiness lbs = null;
    try
    {
      lbs = (OrganisationUnitDTOFactoryBusiness)SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote.OrganisationUnitDTOFactoryHome");
      init(lbs.findByPrimaryKey(organisationUnitPK).getExchangeAccounts());
    }
    catch(Exception e)
    {
      infoPanelHandler.setError(e);
    }
    finally
    {
      try
      {
        SessionObjectFactory.removeSessionObject(lbs);
      }
      catch(SessionObjectRemoveException e)
      {
      }
    }
  }

/**
 * Sets the accounts for a specific exchange config.
 */
  public void setExchangeConfig(ExchangeConfigPK exchangeConfigPK)
  {
    // Same flow as setExchangeSkontro, but the account key comes from the exchange config record.
    this.exchangeConfigPK = exchangeConfigPK;
    this.exchangeSkontroPK = null;
    this.organisationUnitPK = null;
    ExchangeConfigDTOFactoryBusiness lbs = null;
    try
    {
      lbs = (ExchangeConfigDTOFactoryBusiness)SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote.ExchangeConfigDTOFactoryHome");
      init(lbs.findByPrimaryKey(exchangeConfigPK).getExchangeAccounts());
    }
    catch(Exception e)
    {
      infoPanelHandler.setError(e);
    }
    finally
    {
      try
      {
        SessionObjectFactory.removeSessionObject(lbs);
      }
      catch(SessionObjectRemoveException e)
      {
      }
    }
  }

/**
 * Closes this panel.
 * Any resources are released.
 */
  public void close()
  {
    try
    {
      // Releases only the account factory from the latest init; the owner lookups have already
      // released their own session objects.
      SessionObjectFactory.removeSessionObject(factory);
    }
    catch(SessionObjectRemoveException e)
    {
    }
  }

/**
 * Refreshes the panel.
 * The current accounts are reloaded.
 */
  public void refresh()
  {
    try
    {
      // Because the setters keep only one key non-null, at most one branch can apply; with no
      // owner set, refresh does nothing.
      if(exchangeConfigPK != null)
        setExchangeConfig(exchangeConfigPK);
      else if(exchangeSkontroPK != null)
        setExchangeSkontro(exchangeSkontroPK);
      else if(organisationUnitPK != null)
        setOrganisationUnit(organisationUnitPK);
    }
    catch(Exception e)
    {
      infoPanelHandler.setError(e);
    }
  }

  /**
   * Loads the account record for the given key, or prepares a new one when the key is null or no
   * record is found, and then shows its values.
   */
  private void init(ExchangeAccountsPK pk)
  {
    try
    {
      // Clearing loaded first, and setting it again only after the fields are filled, keeps the
      // programmatic setValue calls from marking the panel as changed.
      loaded = false;
      toolbar.setOKEnabled(false);
      toolbar.setUndoEnabled(false);
      dto = null;
      // A new factory is created on every load and replaces the one held in the field; saveDTO,
      // print and close all use the latest.
      factory = (ExchangeAccountsDTOFactoryBusiness)SessionObjectFactory.createSessionObject("com.calderex.rcms.domain.ejb.remote.ExchangeAccountsDTOFactoryHome");
      if(pk != null)
      {
        dto = factory.findByPrimaryKey(pk);
      }
      // With a null key, or with no record returned for it, a fresh DTO is given a new id and
      // flagged for insert. For example, an owner without accounts shows thirteen fields taken
      // from an empty DTO.
      if(dto == null)
      {
       dto = new ExchangeAccountsDTO();
       dto.setId(UUIDFactory.getFactory().getUUID());
       newRecord = true;
      }
      else
      {
        newRecord = false;
      }
      setAccountNumbers();
      loaded = true;
    }
    catch(Exception e)
    {
      infoPanelHandler.setError(e);
    }
  }

  /**
   * Pushes the thirteen DTO values into their fields; it serves both the initial load and Undo,
   * and it expects dto to be set.
   */
  private void setAccountNumbers() throws Exception
  {
        txtAdvanceAccountNr.setValue(dto.getAdvanceAccountNr());

        txtBullionBuyingAccountNr.setValue(dto.getBullionBuyingAccountNr());
        txtBullionBuyingFeeAccountNr.setValue(dto.getBullionBuyingFeeAccountNr());
        txtBullionSellingAccountNr.setValue(dto.getBullionSellingAccountNr());
        txtBullionSellingFeeAccountNr.setValue(dto.getBullionSellingFeeAccountNr());

        txtCurrencyBuyingAccountNr.setValue(dto.getCurrencyBuyingAccountNr());
        txtCurrencyBuyingFeeAccountNr.setValue(dto.getCurrencyBuyingFeeAccountNr());
        txtCurrencySellingAccountNr.setValue(dto.getCurrencySellingAccountNr());
        txtCurrencySellingFeeAccountNr.setValue(dto.getCurrencySellingFeeAccountNr());

        txtTravelerChequeBuyingAccountNr.setValue(dto.getTravelerChequeBuyingAccountNr());
        txtTravelerChequeBuyingFeeAccountNr.setValue(dto.getTravelerChequeBuyingFeeAccountNr());
        txtTravelerChequeSellingAccountNr.setValue(dto.getTravelerChequeSellingAccountNr());
        txtTravelerChequeSellingFeeAccountNr.setValue(dto.getTravelerChequeSellingFeeAccountNr());
  }

  /**
   * Copies each field back into the DTO and stores it. The cast expects every field value to be a
   * Long or null.
   */
  private void saveDTO() throws Exception
  {
    dto.setAdvanceAccountNr((Long)txtAdvanceAccountNr.getValue());

    dto.setBullionBuyingAccountNr((Long)txtBullionBuyingAccountNr.getValue());
    dto.setBullionBuyingFeeAccountNr((Long)txtBullionBuyingFeeAccountNr.getValue());
    dto.setBullionSellingAccountNr((Long)txtBullionSellingAccountNr.getValue());
    dto.setBullionSellingFeeAccountNr((Long)txtBullionSellingFeeAccountNr.getValue());

    dto.setCurrencyBuyingAccountNr((Long)txtCurrencyBuyingAccountNr.getValue());
    dto.setCurrencyBuyingFeeAccountNr((Long)txtCurrencyBuyingFeeAccountNr.getValue());
    dto.setCurrencySellingAccountNr((Long)txtCurrencySellingAccountNr.getValue());
    dto.setCurrencySellingFeeAccountNr((Long)txtCurrencySellingFeeAccountNr.getValue());

    dto.setTravelerChequeBuyingAccountNr((Long)txtTravelerChequeBuyingAccountNr.getValue());
    dto.setTravelerChequeBuyingFeeAccountNr((Long)txtTravelerChequeBuyingFeeAccountNr.getValue());
    dto.setTravelerChequeSellingAccountNr((Long)txtTravelerChequeSellingAccountNr.getValue());
    dto.setTravelerChequeSellingFeeAccountNr((Long)txtTravelerChequeSellingFeeAccountNr.getValue());

    // All three owner links are written, and only the current owner's key is non-null, so the
    // stored record points to exactly that one owner.
    dto.setExchangeSkontro(exchangeSkontroPK);
    dto.setExchangeConfig(exchangeConfigPK);
    dto.setOrganisationUnit(organisationUnitPK);

    // A record that init found is updated. A new one is inserted once and then flagged as
    // existing, so a second OK in the same session updates the same id.
    if(!newRecord)
      factory.update(dto, super.getClientInfo());
    else
    {
      factory.insert(dto, super.getClientInfo());
      newRecord = false;
    }
  }

  /**
   * Returns the toolbar for this panel.
   */
  public CalderexAdminToolbar getToolbar()
  {
    return toolbar;
  }


  /**
   * Allows the panel to display a toolbar.
   */
  public void showToolbar()
  {
    // Puts the toolbar in the row that jbInit kept free, spanning the five data columns and
    // stretching horizontally.
    this.add(toolbar, new GridBagConstraints(0, 0, 5, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

  }

/**
 * Implements the PropertyChangeListener.
 * Each change event is catched.
 */
  public void propertyChange(PropertyChangeEvent e)
  {
    // Events are ignored while init fills the fields, and after the first edit, so listeners get
    // only one "changed" signal per round of editing.
    if(loaded)
    {
      if(e.getPropertyName().equals("value"))
      {
        if(!changed)
        {
          changed = true;
          toolbar.setOKEnabled(true);
          toolbar.setUndoEnabled(true);
          fireAction("changed");
        }
      }
    }
  }

/**
 * Prints the exchange accounts of the current level.
 */
  public void print()
  {
    // Chooses the report rows by the current owner type: all skontro-linked records, all
    // organisation-unit-linked records, or only the current record.
    try
    {
      AdminReportEngine rpt = null;
      PrintTableModel model = null;
      if(exchangeSkontroPK != null)
      {
        // within exchange skontro
        ExchangeAccountsDTO[] values = factory.findAll();
        ArrayList a = new ArrayList();
        for (int i =0;i<values.length;i++)
        {
          if (values[i].getExchangeSkontro() != null)
          {
            a.add(values[i]);
          }
        }
        values = (ExchangeAccountsDTO[])a.toArray(new ExchangeAccountsDTO[0]);
        // The filter above guarantees that getExchangeSkontro is non-null for every element the
        // comparator sees.
        Arrays.sort(values, new Comparator (){

          public int compare(Object o, Object o1)
          {
            return ((ExchangeAccountsDTO)o).getExchangeSkontro().id.compareTo(((ExchangeAccountsDTO)o1).getExchangeSkontro().id);
          }
        });
        model = new PrintTableModel(this, values, PrintTableModel.LEVEL_SKONTRO);
      }
      else if(organisationUnitPK != null)
      {
        // within organisation unit
        ExchangeAccountsDTO[] values = factory.findAll();
        ArrayList a = new ArrayList();
        for (int i =0;i<values.length;i++)
        {
          if (values[i].getOrganisationUnit() != null)
          {
            a.add(values[i]);
          }
        }
        values = (ExchangeAccountsDTO[])a.toArray(new ExchangeAccountsDTO[0]);
        Arrays.sort(values, new Comparator (){

          public int compare(Object o, Object o1)
          {
            return ((ExchangeAccountsDTO)o).getOrganisationUnit().id.compareTo(((ExchangeAccountsDTO)o1).getOrganisationUnit().id);
          }
        });

        model = new PrintTableModel(this, values, PrintTableModel.LEVEL_ORGANISATION_UNIT);
      }
      else
      {
        // general
        model = new PrintTableModel(this, new ExchangeAccountsDTO[]{dto}, PrintTableModel.LEVEL_GENERAL);
      }
      // The report definition is named here, and the table model supplies its data; preview shows
      // the report rather than sending it to a printer directly.
      rpt = new AdminReportEngine("ExchangeAccountReport.xml", model);
      rpt.setInfoPanelHandler(infoPanelHandler);
      rpt.preview();
    }
    catch(Exception e)
    {
      infoPanelHandler.setError(e);
    }
  }

/**
 * Presents an array of ExchangeAccountsDTO as a table.
 */

  static class PrintTableModel extends AbstractTableModel
  {
    /**
     * These level codes choose the localised name shown in column 13 and which owner id column 14
     * returns.
     */
    final static int LEVEL_GENERAL = 1;
    final static int LEVEL_ORGANISATION_UNIT = 2;
    final static int LEVEL_SKONTRO = 3;
    /**
     * Column names in the order that getValueAt serves them, so index i in this array and case i
     * in the switch must describe the same value.
     */
    String[] cols;
    ExchangeAccountsDTO[] data;
    int level;
    /**
     * Stays null for a level code other than the three constants, because the default branch of
     * the switch assigns nothing.
     */
    String levelName = null;
    /**
     * The panel is passed in only to reach its resource bundle; the array is stored as given, so
     * one row is one DTO.
     */
    PrintTableModel(ExchangeAccountsPanel exchangeAccountPanel,ExchangeAccountsDTO[] dtos, int level)
    {
      // Fifteen columns: twelve buying and selling accounts grouped by currency, traveler cheque
      // and bullion, then the advance account, the level name and the owner id.
      cols = new String[]{"currencyBuyingAccountNr","currencySellingAccountNr",
                          "currencyBuyingFeeAccountNr","currencySellingFeeAccountNr",
                          "travelerChequeBuyingAccountNr","travelerChequeSellingAccountNr",
                          "travelerChequeBuyingFeeAccountNr","travelerChequeSellingFeeAccountNr",
                          "bullionBuyingAccountNr","bullionBuyingFeeAccountNr",
                          "bullionSellingAccountNr","bullionSellingFeeAccountNr",
                          "advanceAccountNr",
                          "level","levelId"};
      data = dtos;
      this.level = level;
      switch(level)
      {
        case LEVEL_GENERAL:levelName = exchangeAccountPanel.res.getString("ExchangeAccounts.levelGeneral");
          break;
        case LEVEL_ORGANISATION_UNIT:levelName = exchangeAccountPanel.res.getString("ExchangeAccounts.levelOrganisationUnit");
          break;
        case LEVEL_SKONTRO:levelName = exchangeAccountPanel.res.getString("ExchangeAccounts.levelSkontro");
          break;
        default:
      }
    }
   /**
   * Returns the number of rows.
   */
    public int getRowCount()
    {
      // One row per DTO; at general level this is always 1.
      return data.length;
    }
  /**
   * Returns the column title for index i.
   */
    public String getColumnName(int i)
    {
      return cols[i];
    }
  /**
   * Returns the number of columns.
   */
    public int getColumnCount()
    {
      return cols.length;
    }

  /**
   * Retrieve the value of the given cell.
   */
    public Object getValueAt(int row,int col)
    {
      // Each case reads one getter from the row's DTO, matching the column names; for example,
      // column 9 returns the bullion buying fee account and column 10 the bullion selling account.
      switch(col)
      {
        case 0:return data[row].getCurrencyBuyingAccountNr();
        case 1:return data[row].getCurrencySellingAccountNr();
        case 2:return data[row].getCurrencyBuyingFeeAccountNr();
        case 3:return data[row].getCurrencySellingFeeAccountNr();

        case 4:return data[row].getTravelerChequeBuyingAccountNr();
        case 5:return data[row].getTravelerChequeSellingAccountNr();
        case 6:return data[row].getTravelerChequeBuyingFeeAccountNr();
        case 7:return data[row].getTravelerChequeSellingFeeAccountNr();

        case 8:return data[row].getBullionBuyingAccountNr();
        case 9:return data[row].getBullionBuyingFeeAccountNr();
        case 10:return data[row].getBullionSellingAccountNr();
        case 11:return data[row].getBullionSellingFeeAccountNr();

        case 12:return data[row].getAdvanceAccountNr();

        case 13:return levelName;
        // The owner id comes from the link that matches the level. The print filters ensure that
        // link is non-null, and at general level the column is an empty string.
        case 14:
          if(level == LEVEL_SKONTRO)
            return data[row].getExchangeSkontro().id;
          else if(level == LEVEL_ORGANISATION_UNIT)
            return data[row].getOrganisationUnit().id;
          else
            return "";
      }
      // Reached only for a column index outside 0 to 14.
      return null;
    }



  }

}
