/*
 * Builds a Swing panel where an administrator enters two account numbers, a VAT account and an
 * input VAT account, for each VAT rate that belongs to one owner: an exchange config, an exchange
 * skontro or an organisation unit. refresh loads every VAT rate, sorts it by rate and then calls
 * the setter for whichever owner key is set. That setter fetches the owner's VatAccountsDTOs
 * through a remote session object and hands them to init, which rebuilds one grid row per rate.
 * The edit fields write straight into DTOs held in vatAccounts. propertyChange raises the changed
 * flag, OK sends the rows that have content back through the owner's factory, and Print feeds a
 * report from the same kind of data. The vat array must be loaded by refresh before any rows are
 * built, which is why the constructor ends with a refresh.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.ejb.SessionObjectFactory;
import com.calderex.ejb.SessionObjectRemoveException;
import com.calderex.rcms.admin.reports.AdminReportEngine;
import com.calderex.rcms.admin.ui.CalderexAdminToolbar;
import com.calderex.rcms.domain.dto.VatAccountsDTO;
import com.calderex.rcms.domain.dto.VatDTO;
import com.calderex.rcms.domain.pk.ExchangeConfigPK;
import com.calderex.rcms.domain.pk.ExchangeSkontroPK;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;
import com.calderex.rcms.domain.pk.VatPK;
import com.calderex.rcms.domain.remote.ExchangeConfigDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.ExchangeSkontroDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.OrganisationUnitDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.VatAccountsDTOFactoryBusiness;
import com.calderex.rcms.domain.remote.VatDTOFactoryBusiness;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.ui.EditField;
import com.calderex.util.UUIDFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

public class VatAccountsPanel extends AdminForm
    implements ActionListener {

  private static final int START_VAT_POSITION = 1;
 /**
  * Also read by PrintTableModel through its panel reference, to get the level names shown in the
  * report.
  */
 private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");
 GridBagLayout gridBagLayout1 = new GridBagLayout();
 CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
 CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler();
 CalderexLabelRequired lblVatAccounts = new CalderexLabelRequired();
 CalderexLabelRequired lblVatAccountNr = new CalderexLabelRequired();
 CalderexLabelRequired lblInputVatAccountNr = new CalderexLabelRequired();
 CalderexLabel lblFiller = new CalderexLabel();
 GridBagLayout gridBagLayout2 = new GridBagLayout();
 CalderexPanel pnlVatAccounts = new CalderexPanel();
 /**
  * Scroll pane whose viewport holds pnlVatAccounts, so a long list of rates scrolls instead of
  * stretching the form.
  */
 CalderexScrollPane rs = new CalderexScrollPane();
 /**
  * Session object created anew on each refresh and released in close.
  */
 private VatDTOFactoryBusiness vatFactory;
 private ExchangeConfigDTOFactoryBusiness exchangeConfigFactory;
 /**
  * The skontro and organisation unit factories stay open after loading, because saveDTO reuses
  * them. close releases them.
  */
 private ExchangeSkontroDTOFactoryBusiness exchangeSkontroFactory;
 private OrganisationUnitDTOFactoryBusiness organisationUnitFactory;
 /**
  * At most one of these three keys is non-null, because each owner setter clears the other two.
  * refresh, saveDTO, close and print pick their branch from whichever one is set.
  */
 private ExchangeSkontroPK exchangeSkontroPK;
 private OrganisationUnitPK organisationUnitPK;
 private ExchangeConfigPK exchangeConfigPK;
 /**
  * The array the owner's factory returned. Rows whose rate has no match here get a freshly created
  * DTO. The general level of print reports this array as it is.
  */
 private VatAccountsDTO[] existingVatAccounts;
 /**
  * All VAT rates, sorted ascending by rate in refresh. The array fixes the row order of the grid
  * and is the lookup table for getVatDTO.
  */
 private VatDTO[] vat;
 private CalderexAdminToolbar toolbar = new CalderexAdminToolbar();

 private AdminForm parentForm;
 /**
  * Set by the first value change after a load and cleared by refresh, OK and undo. It drives the
  * OK and undo buttons and blocks printing.
  */
 private boolean changed = false;
 /**
  * Stays false while init rebuilds the rows, so propertyChange ignores value events raised during
  * that time.
  */
 private boolean loaded = false;
 private boolean newRecord = false;

 /** vatAccounts contains the DTO's shown in the panel, existing and newly created ones. */
 private ArrayList vatAccounts = new ArrayList();

 /** Creates a new VatAccountsPanel. */
 public VatAccountsPanel() {
   // A failure while building the layout is only printed, and the panel is left partly built.
   try {
     jbInit();
   }
   catch (Exception e) {
     e.printStackTrace();
   }
 }

 private void jbInit() throws Exception {

   setLayout(gridBagLayout1);

   // Setup the toolbar
   toolbar.addActionListener(this);
   // Only the buttons not switched off here stay usable. OK and undo are turned on and off by
   // init, propertyChange and actionPerformed.
   toolbar.setNewEnabled(false);
   toolbar.setDeleteEnabled(false);
   toolbar.setFirstEnabled(false);
   toolbar.setLastEnabled(false);
   toolbar.setNextEnabled(false);
   toolbar.setPreviousEnabled(false);
   toolbar.setJournalEnabled(false);

   pnlVatAccounts.setLayout(gridBagLayout2);


   // A zero minimum and preferred size lets the 1.0/1.0 grid weights decide how big the scroll
   // pane gets, instead of the size of its rows.
   rs.setMinimumSize(new Dimension(0, 0));
   rs.setPreferredSize(new Dimension(0, 0));

   rs.getViewport().add(pnlVatAccounts);

   // set texts
   lblHeader.setText(res.getString("VatAccounts.lblHeader"));
   lblVatAccounts.setText(res.getString("VatAccounts.lblVatAccounts"));
   lblVatAccountNr.setText(res.getString("VatAccounts.lblVatAccountNr"));
   lblInputVatAccountNr.setText(res.getString("VatAccounts.lblInputVatAccountNr"));


   // build up workarea
   add(lblHeader,
       new GridBagConstraints(0, 1, 5, 1, 0.0, 0.0
                              , GridBagConstraints.WEST
                              , GridBagConstraints.NONE,
                              new Insets(0, 5, 5, 5), 0, 0));
   // The header sits in grid row 1 and the scroll pane in row 2. Row 0 is left free for the
   // toolbar that showToolbar adds.
   add(rs,
       new GridBagConstraints(0, 2, 5, 1, 1.0, 1.0
                              , GridBagConstraints.NORTHWEST
                              , GridBagConstraints.BOTH,
                              new Insets(5, 5, 5, 5), 0, 0));


   // At construction time no owner key is set yet, so this only loads the VAT rates and builds no
   // rows.
   refresh();

 }

 /**
  This method allows the admin to set an infoPanelHandler
  to this particular form.
  @param infoPanelHandler is a reference to the CalderexInfoPanelHandler.
 */
 public void setInfoPanelHandler(CalderexInfoPanelHandler infoPanelHandler) {
   this.infoPanelHandler = infoPanelHandler;
 }

 /**
  This method allows the admin to set the parent form of this
  particular form.
  @param parentForm is a reference to the parent form.
 */
 public void setParentForm(AdminForm parentForm) {
   this.parentForm = parentForm;
 }


 /**
  Get the parent form if any.
  @return reference to the parent form.
 */
 public AdminForm getParentForm() {
   return parentForm;
 }


 /**
  Is fired when one of the buttons of the CalderexAdminToolbar
  is pressed.
  In the event of: <br><br>
              EXIT - will close the parent form<br>
              REFRESH - refresh the data on the form<br>
              OK - save the form<br>
              UNDO - undo all changes after a refresh<br>
              PRINT - print the data if nothing is unsaved<br>
  @param e is a reference to the object that fires the action.
 */
 public void actionPerformed(ActionEvent e) {

   // Exit closes the parent form's context, because the panel itself is embedded in that form.
   if (e.getActionCommand().equals(CalderexAdminToolbar.ACTION_EXIT)) {
     // this form is shown inside a parent form, so the parent is closed
     if (parentForm != null)
       parentForm.getFormContext().close();
   }
   else if (e.getActionCommand().equals(CalderexAdminToolbar.ACTION_REFRESH)) {
     // Reloads the rates and the owner's accounts from the server, which throws away any edits.
     refresh();
     changed = false;
     fireAction("unchanged");
   }
   else if (e.getActionCommand().equals(CalderexAdminToolbar.ACTION_OK)) {
     try {
       // If saving throws, changed stays true and the buttons stay enabled, so the user can try
       // again.
       saveDTO();
       changed = false;
       infoPanelHandler.setInformation(res.getString("message_okResult"));
       fireAction("unchanged");
     }
     catch (Exception ex) {
       infoPanelHandler.setError(ex);
     }
   }
   else if (e.getActionCommand().equals(CalderexAdminToolbar.ACTION_UNDO)) {
     try {
       // Rebuilds the rows first, then refresh reloads the owner's accounts from the server. init
       // then clears vatAccounts and rebuilds the rows again from the fetched DTOs.
       initVatAccountPanel();
       changed = false;
       refresh();
       infoPanelHandler.setInformation(res.getString("message_undoResult"));
       fireAction("unchanged");
     }
     catch (Exception ex) {
       infoPanelHandler.setError(ex);
     }

   }
   else if (e.getActionCommand().equals(CalderexAdminToolbar.ACTION_PRINT)) {
     // unsaved changes must be saved before printing
     if (changed == false) {
       // Printing reads its data from the server, so unsaved edits would be left out of the
       // report. A warning is shown instead.
       print();
     }
     else {
       infoPanelHandler.setWarning(res.getString("message_saveRequired"));
     }
     // Returns early so the OK and undo state is left as it was after a print attempt.
     return;
   }
   // Every other command ends here, bringing both buttons in line with changed. For example, after
   // a successful OK both buttons are disabled.
   toolbar.setOKEnabled(changed);
   toolbar.setUndoEnabled(changed);
 }

 /**
  * The skontro id is appended to the header text. Example: the header text, " - ", then the id.
  */
 public void setExchangeSkontro(ExchangeSkontroPK exchangeSkontroPK) {
   this.exchangeSkontroPK = exchangeSkontroPK;
   this.organisationUnitPK = null;
   this.exchangeConfigPK = null;
   lblHeader.setText(res.getString("VatAccounts.lblHeader") + " - " +
                     exchangeSkontroPK.id);
   try {
     exchangeSkontroFactory = (ExchangeSkontroDTOFactoryBusiness)
         SessionObjectFactory.createSessionObject(
         "com.calderex.rcms.domain.ejb.remote.ExchangeSkontroDTOFactoryHome");
     // Any failure, including a null key that breaks the header line above, is shown in the info
     // panel rather than thrown.
     init(exchangeSkontroFactory.getVatAccounts(exchangeSkontroPK));
   }
   catch (Exception e) {
     infoPanelHandler.setError(e);
   }

 }

 /**
  * Unlike the skontro setter, this one leaves the header text unchanged.
  */
 public void setOrganisationUnit(OrganisationUnitPK organisationUnitPK) {
   this.organisationUnitPK = organisationUnitPK;
   this.exchangeSkontroPK = null;
   this.exchangeConfigPK = null;
   try {
     organisationUnitFactory = (OrganisationUnitDTOFactoryBusiness)
         SessionObjectFactory.createSessionObject(
         "com.calderex.rcms.domain.ejb.remote.OrganisationUnitDTOFactoryHome");
     init(organisationUnitFactory.getVatAccounts(organisationUnitPK));
   }
   catch (Exception e) {
     infoPanelHandler.setError(e);
   }

 }

 /**
  * Loads the vat accounts of an exchange config; the factory session is
  * released again after loading.
  */
 public void setExchangeConfig(ExchangeConfigPK exchangeConfigPK) {
   // Because this factory is released right after loading, saveDTO has to create a new session for
   // this owner.
   this.exchangeConfigPK = exchangeConfigPK;
   this.exchangeSkontroPK = null;
   this.organisationUnitPK = null;
   try {
     exchangeConfigFactory = (ExchangeConfigDTOFactoryBusiness)
         SessionObjectFactory.createSessionObject(
         "com.calderex.rcms.domain.ejb.remote.ExchangeConfigDTOFactoryHome");
     init(exchangeConfigFactory.getVatAccounts(exchangeConfigPK));
   }
   catch (Exception e) {
     infoPanelHandler.setError(e);
   }
   finally {
     try {
       // A failure to release the session is ignored on purpose, so it cannot hide the loading
       // result.
       SessionObjectFactory.removeSessionObject(exchangeConfigFactory);
     }
     catch (SessionObjectRemoveException ex) {
     }
   }
 }

 /**
  * Releases the VAT factory and only the factory of the owner whose key is currently set. Release
  * errors are swallowed.
  */
 public void close() {
   try {
     SessionObjectFactory.removeSessionObject(vatFactory);
   }
   catch (SessionObjectRemoveException ex) {
   }
   try {
     if (exchangeConfigPK != null) {
       SessionObjectFactory.removeSessionObject(exchangeConfigFactory);
     }
     else if (exchangeSkontroPK != null) {
       SessionObjectFactory.removeSessionObject(exchangeSkontroFactory);
     }
     else if (organisationUnitPK != null) {
       SessionObjectFactory.removeSessionObject(organisationUnitFactory);
     }
   }
   catch (SessionObjectRemoveException ex) {
   }
 }

 /**
  * Each call creates a new VAT factory session and reloads every rate.
  */
 public void refresh() {
   try {
     // always remember the vat for our use later on in this panel
     vatFactory = (VatDTOFactoryBusiness)
                  SessionObjectFactory.createSessionObject(
         "com.calderex.rcms.domain.ejb.remote.VatDTOFactoryHome");
     vat = vatFactory.findAll();
     // sort by rate
     Arrays.sort(vat, new Comparator() {
       public int compare(Object object1, Object object2) {
         return ( (VatDTO) object1).getRate().compareTo( ( (VatDTO) object2).
             getRate());
       }});

     // Re-runs the matching owner setter, which reloads that owner's accounts and rebuilds the
     // grid. With no key set, nothing more happens.
     if (exchangeConfigPK != null)
       setExchangeConfig(exchangeConfigPK);
     else if (exchangeSkontroPK != null)
       setExchangeSkontro(exchangeSkontroPK);
     else if (organisationUnitPK != null)
       setOrganisationUnit(organisationUnitPK);
   }
   catch (Exception e) {
     infoPanelHandler.setError(e);
   }
 }

 /**
  * Resets state and rebuilds the rows for a freshly loaded array. On failure the error is shown
  * and loaded stays false, so edits will not mark the panel as changed.
  */
 private void init(VatAccountsDTO[] vatAccounts) {

   try {
     loaded = false;
     //  initially disable OK and UNDO button
     toolbar.setOKEnabled(false);
     toolbar.setUndoEnabled(false);
     this.existingVatAccounts = vatAccounts;
     // Cleared first so the list holds exactly the DTOs of the rows about to be built, one per
     // rate.
     this.vatAccounts.clear();
     initVatAccountPanel();
     loaded = true;
   }
   catch (Exception e) {
     infoPanelHandler.setError(e);
   }

 }

 /**
  * Rebuilds the whole grid. Row 0 holds the column labels and rate i goes into row i + 1. This
  * needs vat to be loaded already.
  */
 private void initVatAccountPanel() throws Exception {
   pnlVatAccounts.removeAll();
   pnlVatAccounts.add(lblVatAccounts,
                      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.WEST
                                             , GridBagConstraints.NONE,
                                             new Insets(5, 0, 5, 5), 0, 0));
   pnlVatAccounts.add(lblVatAccountNr,
                      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.WEST
                                             , GridBagConstraints.NONE,
                                             new Insets(5, 5, 5, 5), 0, 0));
   pnlVatAccounts.add(lblInputVatAccountNr,
                      new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.WEST
                                             , GridBagConstraints.NONE,
                                             new Insets(5, 5, 5, 5), 0, 0));
   // filler below the rows takes up the remaining space
   pnlVatAccounts.add(lblFiller,
                      new GridBagConstraints(0, 99, 5, 1, 1.0, 1.0
                                             , GridBagConstraints.CENTER
                                             , GridBagConstraints.BOTH,
                                             new Insets(0, 0, 0, 0), 0, 0));

   // first and last input field, used for the focus cycle
   CalderexEditField txtVatAccountNr_START = null;
   JComponent txtInputVatAccountNr_END = null;

   // Each rate gets a label that joins its rate and description with a space, an account field, an
   // input account field and one DTO that both fields write into.
   for (int i = 0; i < vat.length; i++) {
     JLabel lblVat = new CalderexLabel();
     lblVat.setText(String.valueOf(vat[i].getRate()) + ' ' +
                    vat[i].getDescription());

     // Declared final so the two anonymous listeners below can capture this row's DTO.
     final VatAccountsDTO vatAccountsDTO;
     VatPK vatPK = (VatPK) vat[i].createPrimaryKey();

     // Reuses the owner's stored DTO for this rate or makes a new one. Either way, the DTO added
     // to vatAccounts is the one saveDTO will later send.
     vatAccountsDTO = getVatAccountsDTO(vatPK);
     vatAccounts.add(vatAccountsDTO);

     final CalderexEditField txtVatAccountNr = new CalderexEditField();
     txtVatAccountNr.setGroupingUsed(Boolean.FALSE);
     txtVatAccountNr.setType(2);
     txtVatAccountNr.setColumns(10);
     txtVatAccountNr.setPrecision(10);
     txtVatAccountNr.setMinimumSize(new Dimension(80, 21));
     txtVatAccountNr.setPreferredSize(new Dimension(80, 21));
     // The value is set before any listener is registered, so filling in the field raises no
     // change event.
     txtVatAccountNr.setValue(vatAccountsDTO.getVatAccountNr());
     // Two listeners are added. The panel's own listener marks the form as changed, and the
     // anonymous one copies the field's value into the DTO.
     txtVatAccountNr.addPropertyChangeListener("value", this);
     txtVatAccountNr.addPropertyChangeListener("value",
                                               new PropertyChangeListener() {
       public void propertyChange(PropertyChangeEvent e) {
         try {
           // If the field holds text that cannot be parsed, the DTO keeps its previous value.
           vatAccountsDTO.setVatAccountNr( (Long) txtVatAccountNr.getValue());
         }
         catch (EditField.InvalidFormatException ex) {
         }
       }
     });
     // The first field of the first row and the second field of the last row are kept for the
     // focus cycle below.
     if (i == 0)
       txtVatAccountNr_START = txtVatAccountNr;

     final CalderexEditField txtInputVatAccountNr = new CalderexEditField();
     txtInputVatAccountNr.setGroupingUsed(Boolean.FALSE);
     txtInputVatAccountNr.setType(2);
     txtInputVatAccountNr.setColumns(10);
     txtInputVatAccountNr.setPrecision(10);
     txtInputVatAccountNr.setMinimumSize(new Dimension(80, 21));
     txtInputVatAccountNr.setPreferredSize(new Dimension(80, 21));
     txtInputVatAccountNr.setValue(vatAccountsDTO.getInputVatAccountNr());
     txtInputVatAccountNr.addPropertyChangeListener("value", this);
     txtInputVatAccountNr.addPropertyChangeListener("value",
         new PropertyChangeListener() {
       public void propertyChange(PropertyChangeEvent e) {
         try {
           vatAccountsDTO.setInputVatAccountNr( (Long)
                                               txtInputVatAccountNr.getValue());
         }
         catch (EditField.InvalidFormatException ex) {
         }
       }
     });
     if (i == vat.length - 1)
       txtInputVatAccountNr_END = txtInputVatAccountNr;
     pnlVatAccounts.add(lblVat,
                        new GridBagConstraints(0, i + 1, 1, 1, 0.0, 0.0
                                               , GridBagConstraints.WEST
                                               , GridBagConstraints.NONE,
                                               new Insets(5, 0, 5, 5), 0, 0));
     pnlVatAccounts.add(txtVatAccountNr,
                        new GridBagConstraints(1, i + 1, 1, 1, 0.0, 0.0
                                               , GridBagConstraints.WEST
                                               , GridBagConstraints.NONE,
                                               new Insets(5, 5, 5, 5), 0, 0));
     pnlVatAccounts.add(txtInputVatAccountNr,
                        new GridBagConstraints(2, i + 1, 1, 1, 0.0, 0.0
                                               , GridBagConstraints.WEST
                                               , GridBagConstraints.NONE,
                                               new Insets(5, 5, 5, 5), 0, 0));
   }
   // Link the last input component with the first one.
   if (txtVatAccountNr_START == null || txtInputVatAccountNr_END == null)
     ;
   else
     txtInputVatAccountNr_END.setNextFocusableComponent(txtVatAccountNr_START);
   // The components were swapped out on a panel that may already be on screen, so it is laid out
   // and painted again.
   pnlVatAccounts.validate();
   pnlVatAccounts.repaint();
 }

 /**
  * Returns a VatAccountsDTO. if an existing VatAccounts is found then that one
  * will be returned. If not a new one will be created.
  */
 private VatAccountsDTO getVatAccountsDTO(VatPK vatPK) throws Exception {
   // we come sometimes here not having existing VatAccounts
   if (existingVatAccounts == null)
     return createVatAccountsDTO(vatPK);
   // A linear search in which the first DTO whose VAT key equals vatPK wins. Example: if the owner
   // has no entry for the 7 rate, a new DTO is made for that row.
   for (int j = 0; j < existingVatAccounts.length; j++) {
     if (existingVatAccounts[j].getVat().equals(vatPK))
       return existingVatAccounts[j];
   }
   return createVatAccountsDTO(vatPK);
 }

 /**
  * Convenience method to cut down on confusing code in getVatAccountsDTO(..)
  */
 private VatAccountsDTO createVatAccountsDTO(VatPK vatPK) throws Exception {
   // Sets only a new UUID id and the VAT key. The account numbers are filled in later by the edit
   // field listeners.
   VatAccountsDTO vatAccountsDTO;
   vatAccountsDTO = new VatAccountsDTO();
   vatAccountsDTO.setId(UUIDFactory.getFactory().getUUID());
   vatAccountsDTO.setVat(vatPK);
   return vatAccountsDTO;
 }

 /**
  * Sends the owner's factory every row that has at least one account number. Rows with both fields
  * empty are left out of the array. If no owner key is set, nothing is sent.
  */
 private void saveDTO() throws Exception {
   // first we filter the proper content into toBeSavedVatAccounts
   ArrayList toBeSavedVatAccounts = new ArrayList();
   // Example: with three rates where only the 7 rate has an input account filled in, the array
   // sent holds that single DTO.
   for (int i = 0; i < vatAccounts.size(); i++) {
     VatAccountsDTO vatAccountsDTO = (VatAccountsDTO) vatAccounts.get(i);
     // we will save the DTO if one of the two values have contents
     if (vatAccountsDTO.getInputVatAccountNr() != null ||
         vatAccountsDTO.getVatAccountNr() != null)
       toBeSavedVatAccounts.add(vatAccountsDTO);
   }

   if (exchangeConfigPK != null) {
     // A new session is needed here because setExchangeConfig released its own session right after
     // loading.
     exchangeConfigFactory = (ExchangeConfigDTOFactoryBusiness)
         SessionObjectFactory.createSessionObject(
         "com.calderex.rcms.domain.ejb.remote.ExchangeConfigDTOFactoryHome");
     try {
       exchangeConfigFactory.setVatAccounts(this.exchangeConfigPK,
           (VatAccountsDTO[]) toBeSavedVatAccounts.toArray(new VatAccountsDTO[0]),
                                            getClientInfo());
     }
     finally {
       try {
         SessionObjectFactory.removeSessionObject(exchangeConfigFactory);
       }
       catch (SessionObjectRemoveException ex) {
       }
     }
   }
   else if (exchangeSkontroPK != null) {
     // Reuses the session opened by setExchangeSkontro. The organisation unit branch below does
     // the same with its own setter's session.
     exchangeSkontroFactory.setVatAccounts(this.exchangeSkontroPK,
         (VatAccountsDTO[]) toBeSavedVatAccounts.toArray(new VatAccountsDTO[0]),
                                           getClientInfo());
   }
   else if (organisationUnitPK != null) {
     organisationUnitFactory.setVatAccounts(this.organisationUnitPK,
         (VatAccountsDTO[]) toBeSavedVatAccounts.toArray(new VatAccountsDTO[0]),
                                            getClientInfo());
   }
 }

 public CalderexAdminToolbar getToolbar() {
   return toolbar;
 }

 /**
  * Places the toolbar in grid row 0, above the header row that jbInit leaves free.
  */
 public void showToolbar() {
   add(toolbar,
       new GridBagConstraints(0, 0, 5, 1, 1.0, 0.0
                              , GridBagConstraints.NORTHWEST
                              , GridBagConstraints.HORIZONTAL,
                              new Insets(5, 5, 5, 5), 0, 0));
 }

 /**
  * Acts only on the first value change after a load. Later edits find changed already true and
  * fire nothing more.
  */
 public void propertyChange(PropertyChangeEvent e) {
   if (loaded && e.getPropertyName().equals("value")) {
     if (changed == false) {
       changed = true;
       toolbar.setOKEnabled(true);
       toolbar.setUndoEnabled(true);
       fireAction("changed");
     }
   }
 }

 /**
  * Loads the report data from the server and opens a preview. The VatAccounts session is released
  * in finally, whether or not an error occurs.
  */
 public void print() {
   VatAccountsDTOFactoryBusiness vatAccountsFactory = null;
   try {
     vatAccountsFactory = (VatAccountsDTOFactoryBusiness)
                          SessionObjectFactory.createSessionObject(
         "com.calderex.rcms.domain.ejb.remote.VatAccountsDTOFactoryHome");

     PrintTableModel ptm = null;

     // At skontro level, the report lists the accounts of every skontro, not only the one being
     // edited.
     if (this.exchangeSkontroPK != null) {
       // load all VatAccounts and keep those assigned to an exchange skontro
       VatAccountsDTO[] vatAccounts = vatAccountsFactory.findAll();
       ArrayList al = new ArrayList();
       for (int i = 0; i < vatAccounts.length; i++) {
         if (vatAccounts[i].getExchangeSkontro() != null)
           al.add(vatAccounts[i]);
       }
       VatAccountsDTO[] vai = (VatAccountsDTO[]) al.toArray(new
           VatAccountsDTO[0]);
       // sort it
       Arrays.sort(vai, new Comparator() {
         public int compare(Object object1, Object object2) {
           VatAccountsDTO firstVAD = (VatAccountsDTO) object1;
           VatAccountsDTO secondVAD = (VatAccountsDTO) object2;
           // sort on exchangeskontro
           int result = firstVAD.getExchangeSkontro().id.compareTo(
               secondVAD.getExchangeSkontro().id);
           // sort on vat
           if (result == 0) {
             // Rates are looked up in this panel's vat array, so they follow the same data that
             // refresh loaded.
             result = getVatDTO(firstVAD.getVat()).getRate().compareTo(
                 getVatDTO(secondVAD.getVat()).getRate());
           }
           return result;
         }});
       ptm = new PrintTableModel(this, vai, PrintTableModel.LEVEL_SKONTRO);
     }
     else if (this.organisationUnitPK != null) {
       // load all VatAccounts and keep those assigned to an organisation unit
       VatAccountsDTO[] vatAccounts = vatAccountsFactory.findAll();
       ArrayList al = new ArrayList();
       for (int i = 0; i < vatAccounts.length; i++) {
         if (vatAccounts[i].getOrganisationUnit() != null)
           al.add(vatAccounts[i]);
       }
       VatAccountsDTO[] vai = (VatAccountsDTO[]) al.toArray(new
           VatAccountsDTO[0]);
       // sort it
       Arrays.sort(vai, new Comparator() {
         public int compare(Object object1, Object object2) {
           VatAccountsDTO firstVAD = (VatAccountsDTO) object1;
           VatAccountsDTO secondVAD = (VatAccountsDTO) object2;
           // sort on organisation unit
           int result = firstVAD.getOrganisationUnit().id.compareTo(
               secondVAD.getOrganisationUnit().id);
           // sort on vat
           if (result == 0) {
             result = getVatDTO(firstVAD.getVat()).getRate().compareTo(
                 getVatDTO(secondVAD.getVat()).getRate());
           }
           return result;
         }});
       ptm = new PrintTableModel(this, vai, PrintTableModel.LEVEL_ORGANISATION_UNIT);
     }
     else
       ptm = new PrintTableModel(this, existingVatAccounts,
                                 PrintTableModel.LEVEL_GENERAL);

     AdminReportEngine re = new AdminReportEngine("VatAccountReport.xml",
         ptm);
     re.setInfoPanelHandler(this.infoPanelHandler);
     re.preview();
   }
   catch (Exception ex) {
     infoPanelHandler.setError(ex);
   }
   finally {
     try {
       SessionObjectFactory.removeSessionObject(vatAccountsFactory);
     }
     catch (SessionObjectRemoveException ex1) {
     }
   }
 }

 /**
  * A linear search of vat by primary key. It returns null when the rate is not present.
  */
 private VatDTO getVatDTO(VatPK vatPK) {
   for (int i = 0; i < vat.length; i++) {
     if (vat[i].createPrimaryKey().equals(vatPK))
       return vat[i];
   }
   // not found
   return null;
 }

 /**
  * Table model feeding the vat accounts report.
  */
  static class PrintTableModel extends AbstractTableModel {

   /**
    * The level picks the text for the level column and decides which id fills the level id column.
    */
   final static int LEVEL_GENERAL = 1;
   final static int LEVEL_ORGANISATION_UNIT = 2;
   final static int LEVEL_SKONTRO = 3;
   /**
    * The column order here must match the case numbers in getValueAt.
    */
   String[] cols = {"inputVatAccountNr", "vatAccountNr", "level", "levelId",
       "rate"}; // levelId represents the id of the level. The vat is shown
   // by its rate.
   String levelName = null; // will be filled in the constructor
   VatAccountsDTO[] data;
   int level;
/**
 * Used to read the resource bundle and to look up rates through getVatDTO.
 */
private final VatAccountsPanel panel;

   /**
    *
    * @param data VatAccountsDTO[]
    */
   PrintTableModel(VatAccountsPanel panel, VatAccountsDTO[] data, int level) {
     this.panel = panel;
     this.data = data;
     this.level = level;
     // Any level value other than these three leaves levelName null.
     switch (level) {
       case LEVEL_GENERAL:
         levelName = panel.res.getString("VatAccounts.levelGeneral");
         break;
       case LEVEL_ORGANISATION_UNIT:
         levelName = panel.res.getString("VatAccounts.levelOrganisationUnit");
         break;
       case LEVEL_SKONTRO:
         levelName = panel.res.getString("VatAccounts.levelSkontro");
         break;
     }
   }

   public int getRowCount() {
     return data.length;
   }

   public String getColumnName(int column) {
     return cols[column];
   }

   public int getColumnCount() {
     return cols.length;
   }

   public Object getValueAt(int rowIndex, int columnIndex) {
     switch (columnIndex) {
       case 0:
         return data[rowIndex].getInputVatAccountNr();
       case 1:
         return data[rowIndex].getVatAccountNr();
       case 2:
         return levelName;

       // The id comes from the skontro or organisation unit reference, matching the level the data
       // was filtered by.
       case 3:
         if (level == LEVEL_SKONTRO)
           return data[rowIndex].getExchangeSkontro().id;
         else if (level == LEVEL_ORGANISATION_UNIT)
           return data[rowIndex].getOrganisationUnit().id;
         // the general level has no level id
         else
           return "";

       case 4:
         // The rate is found through the panel's sorted vat array, using the DTO's VAT key.
         return panel.getVatDTO(data[rowIndex].getVat()).getRate();

     }

     // Reached only for column indexes outside 0 to 4.
     return null;
   }
 }
}
