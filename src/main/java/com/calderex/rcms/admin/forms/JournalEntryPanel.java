/*
 * Builds an admin form that lists terminal journal entries: a toolbar on top, the shared journal
 * entry panel in the middle and an info panel at the bottom. The inner panel fetches its rows
 * through a provider that opens a journal service session for each call. It reports its loading
 * progress as property changes, which this form turns into info panel messages. afterOpen starts
 * the inner panel and close stops it, so no data is loaded before the form is opened.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.ejb.SessionObjectFactory;
import com.calderex.rcms.admin.ui.CalderexBeanTableToolbar;
import com.calderex.rcms.cash.remote.JournalServiceBusiness;
import com.calderex.rcms.domain.dto.JournalEntryDTO;
import com.calderex.rcms.forms.JournalEntryProvider;
import com.calderex.rcms.ui.CalderexInfoPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

/**
 * The electronic journal of the terminals, opened by the Journal button of
 * the toolbar: the journal entries of a terminal (of all terminals while no
 * terminal is selected) and a range of journal dates, read from the journal
 * service.
 */
public class JournalEntryPanel extends AdminForm {

    /**
     * Message texts for the info panel; both keys used in the listener below must exist here, or
     * getString throws MissingResourceException on the event thread.
     */
    ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.forms.Res");

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    CalderexBeanTableToolbar adminToolbar = new CalderexBeanTableToolbar();
    /**
     * Fully qualified because the inner panel shares this class's simple name; its loading
     * constants below need the same qualification.
     */
    com.calderex.rcms.forms.JournalEntryPanel journalEntryPanel = new com.calderex.rcms.forms.JournalEntryPanel();
    CalderexInfoPanel infoPanel = new CalderexInfoPanel();
    /**
     * The toolbar and the loading listener both report through this one handler of infoPanel.
     */
    CalderexInfoPanelHandler infoPanelHandler = new CalderexInfoPanelHandler(infoPanel);

    public JournalEntryPanel() {
        // Exceptions from building the form are printed and swallowed, so construction still
        // returns a form, possibly only partly laid out.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        // Routes toolbar actions to this form; every record, navigation, print and journal button
        // is then switched off below.
        adminToolbar.setForm(this);
        adminToolbar.setInfoPanelHandler(infoPanelHandler);
        adminToolbar.setNewEnabled(false);
        adminToolbar.setOKEnabled(false);
        adminToolbar.setUndoEnabled(false);
        adminToolbar.setDeleteEnabled(false);
        adminToolbar.setRefreshEnabled(false);
        adminToolbar.setFirstEnabled(false);
        adminToolbar.setPreviousEnabled(false);
        adminToolbar.setNextEnabled(false);
        adminToolbar.setLastEnabled(false);
        adminToolbar.setPrintEnabled(false);
        adminToolbar.setJournalEnabled(false);
        // Keeps 60 pixels of height for messages even when the window is too small for all
        // preferred sizes.
        infoPanel.setMinimumSize(new Dimension(0, 60));

        // Zero minimum and preferred sizes leave the journal panel's height to its layout weight,
        // so it takes the room between toolbar and info panel instead of pushing them out.
        journalEntryPanel.setMinimumSize(new Dimension(0, 0));
        journalEntryPanel.setPreferredSize(new Dimension(0, 0));
        // Reaches the provider as maxRecords, so each service call asks for at most 1000 entries.
        journalEntryPanel.setMaxRecords(1000);
        journalEntryPanel.setTerminalSelection(true);
        journalEntryPanel.setJournalDateSelection(true);
        // The argument order of findEntries differs from provideData: terminal and dates come
        // first, then maxIdToProvide before the record limit.
        journalEntryPanel.setProvider(new JournalEntryProvider() {
            public JournalEntryDTO[] provideData(int maxRecords, Long maxIdToProvide,
                    String terminal, Date from, Date to) throws Exception {
                // A fresh session object per load; none is kept between calls.
                JournalServiceBusiness service = (JournalServiceBusiness) SessionObjectFactory
                        .createSessionObject("com.calderex.rcms.cash.ejb.remote.JournalServiceHome");
                try {
                    return service.findEntries(terminal, from, to, maxIdToProvide, maxRecords);
                } finally {
                    // Runs even when findEntries throws, so the session object is removed on
                    // failure too, while the exception still reaches the inner panel.
                    SessionObjectFactory.removeSessionObject(service);
                }
            }
        });
        journalEntryPanel.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent evt) {
                // The change may be fired off the event dispatch thread, so the info panel update
                // is queued onto it.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Changes of any other property are ignored.
                        if (evt.getPropertyName().equals(com.calderex.rcms.forms.JournalEntryPanel.PROPERTY_LOADING_NAME)) {
                            // loading state: 0 working, 2/3 done, 4 error
                            switch (((Integer) evt.getNewValue()).intValue()) {
                                case com.calderex.rcms.forms.JournalEntryPanel.PROPERTY_LOADING_START:
                                    infoPanelHandler.setInformation(res.getString("JournalEntryPanel.loadingData"));
                                    break;
                                // Cancel and completion both clear the message, so a stopped load
                                // leaves no text behind.
                                case com.calderex.rcms.forms.JournalEntryPanel.PROPERTY_LOADING_CANCEL:
                                case com.calderex.rcms.forms.JournalEntryPanel.PROPERTY_LOADING_COMPLETE:
                                    infoPanelHandler.clear();
                                    break;
                                case com.calderex.rcms.forms.JournalEntryPanel.PROPERTY_LOADING_ERROR:
                                    infoPanelHandler.setError(res.getString("JournalEntryPanel.errorLoadingData"));
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
            }
        });

        this.add(adminToolbar, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // Row 1 alone has vertical weight and BOTH fill, so the journal panel receives all extra
        // height while toolbar and info panel only stretch sideways.
        this.add(journalEntryPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        this.add(infoPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    }

    public void afterOpen() {
        journalEntryPanel.start();
    }

    public void close() {
        journalEntryPanel.stop();
    }
}
