/*
 * Lists fee registers with count, sum and account number, and closes each fee whose sum is
 * positive. open() loads CloseFeesData from the delegate into data, which afterOpen() and the
 * close handler then share. afterOpen() builds one row per item, shows the skontro id, and
 * disables the close button with a warning unless some sum is above zero. The close handler
 * submits one CloseJob per positive fee through formContext, sets the journal flag only on the
 * first, stops at the first failed job, and then closes the form.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.delegate.CloseFeesDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.dto.CloseFeesData;
import com.calderex.rcms.cash.dto.CloseFeesDataItem;
import com.calderex.rcms.cash.remote.HostRandomSupervisorException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexDataPanel;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexScrollPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.SwingConstants;

/**
 * Close Fees form.
 *
 * @see CloseFeesDelegate
 */
public class CloseFeesForm
    extends CloseForm
{
    // Resource bundle
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

    // Delegate
    private CloseFeesDelegate delegate = new CloseFeesDelegate();

    // Data
    private CloseFeesData data;

    // GUI components
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
    CalderexLabel lblSkontro = new CalderexLabel();
    CalderexEditField txtSkontro = new CalderexEditField();
    CalderexDataPanel dataPanel = new CalderexDataPanel();
    CalderexScrollPane rs1 = new CalderexScrollPane(dataPanel);
    CalderexButton cmdClose = new CalderexButton();
    CalderexInfoPanel calderexInfoPanel1 = new CalderexInfoPanel();
    CalderexLabelRequired lblCount = new CalderexLabelRequired();
    CalderexLabelRequired lblSum = new CalderexLabelRequired();
    CalderexLabelRequired lblAccountNr = new CalderexLabelRequired();
    CalderexLabel lblFiller = new CalderexLabel();

    /**
     * Setup exceptions are printed and not rethrown, so a form object is returned even if layout
     * failed.
     */
    public CloseFeesForm()
    {
        try
        {
            jbInit();
            init();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    // Additional GUI setup
    protected void init()
    {
        super.init();
    }

    // Fetch fee registers
    public void open() throws OpenException
    {
        try
        {
            // data is replaced on success; a server failure leaves it unchanged and reports an
            // OpenException with the localized connection message.
            data = delegate.getFeeRegisters();
        }
        catch( ServerFailureException e )
        {
            // Not open
            throw new OpenException( res.getString( "error.serverConnectException" ) );
        }
    }

    public void afterOpen()
    {
        // Fill form with data
        CloseFeesDataItem[] items = data.getItems();

        // Row in dataPanel
        for (int i = 0; i < items.length; i++)
        {
            // Fee label
            CalderexLabel lbl = new CalderexLabel();
            // The label text comes from a bundle pattern filled with the fee number as its first
            // argument; a null fee number would throw NullPointerException at toString().
            lbl.setMnemonicText( MessageFormat.format(res.getString("CloseFeesForm.lblFee"),
                                                            new String[]{items[ i ].
                                                            getFeeNr().toString()}));
            // Item i goes in grid row i + 1 because row 0 holds the column headers; column 1 stays
            // empty in the data rows.
            dataPanel.add( lbl, new GridBagConstraints( 0, i + 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                                        GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

            // Count
            CalderexEditField cnt = new CalderexEditField();
            cnt.setGroupingUsed(Boolean.TRUE);
            cnt.setType( 1 );
            cnt.setColumns( 6 );
            cnt.setHorizontalAlignment( SwingConstants.RIGHT );
            cnt.setEnabled( false );
            cnt.setValue( new Integer(items[ i ].getCount()) );
            dataPanel.add( cnt, new GridBagConstraints( 2, i + 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                                        GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

            // Sum
            CalderexEditField sum = new CalderexEditField();
            sum.setGroupingUsed(Boolean.TRUE);
            sum.setPrecision( 18 );
            sum.setScale( 2 );
            sum.setType( 3 );
            sum.setColumns( 10 );
            sum.setHorizontalAlignment( SwingConstants.RIGHT );
            sum.setEnabled( false );
            sum.setValue( items[ i ].getSum() );
            dataPanel.add( sum, new GridBagConstraints( 3, i + 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                                        GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

            // Account nr
            CalderexEditField account = new CalderexEditField();
            // The account number is shown without grouping, with precision 10 and type 2, like the
            // skontro field.
            account.setGroupingUsed(Boolean.FALSE);
            account.setPrecision( 10 );
            account.setType( 2 );
            account.setColumns( 8 );
            account.setEnabled( false );
            account.setValue( items[ i ].getAccountNr() );
            dataPanel.add( account, new GridBagConstraints( 4, i + 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                        GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        }

        // Skontro id
        txtSkontro.setValue( data.getSkontroId() );

        // At least one of the sums has value
        boolean hasSum = false;
        for (int i = 0; i < items.length; i++)
        {
            // Only a strictly positive sum enables closing; for example, sums of 0.00 and -5.00
            // leave hasSum false and produce the warning.
            if( items[ i ].getSum().signum() == 1)
            {
                hasSum = true;
                break;
            }
        }
        if (hasSum == false)
        {
            calderexInfoPanel1.setWarning(res.getString("warning.noData"));
            cmdClose.setEnabled(false);
        }
        // Rows were added to dataPanel at runtime, so it is revalidated and repainted to show
        // them.
        dataPanel.validate();
        dataPanel.repaint();
        cmdClose.requestFocus();
    }

    // open() calls the server, so it is not run in the event dispatch thread
    public boolean isOpenInEventDispatchThread()
    {
        return false;
    }

    // GUI creation
    private void jbInit()
        throws Exception
    {
        lblHeader.setMnemonicText(res.getString( "CloseFeesForm.lblHeader" ));
        this.setLayout(gridBagLayout1);
        lblSkontro.setMnemonicText(res.getString( "CloseFeesForm.lblSkontro" ));
        txtSkontro.setGroupingUsed(Boolean.FALSE);
        txtSkontro.setType(2);
        txtSkontro.setColumns(10);
        txtSkontro.setToolTipText("");
        txtSkontro.setEnabled( false );
        cmdClose.setMnemonicText(res.getString("CloseFeesForm.cmdClose"));
        cmdClose.addActionListener(new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                cmdClose_actionPerformed( e );
            }
        });
        calderexInfoPanel1.setMinimumSize(new Dimension(0, 60));
        lblCount.setMnemonicText(res.getString( "CloseFeesForm.lblCount" ));
        lblSum.setMnemonicText(res.getString( "CloseFeesForm.lblSum" ));
        lblAccountNr.setMnemonicText(res.getString( "CloseFeesForm.lblAccountNr" ));

        this.add(lblHeader, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        this.add(lblSkontro, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(txtSkontro, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(rs1, new GridBagConstraints(0, 3, 3, 3, 4.0, 4.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        this.add(cmdClose, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        this.add(calderexInfoPanel1, new GridBagConstraints(0, 7, 3, 1, 4.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
        dataPanel.add(lblCount, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        dataPanel.add(lblSum, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        dataPanel.add(lblAccountNr, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // The filler in column 5 carries weight 1.0 both ways, so it absorbs spare space and keeps
        // the data columns packed together.
        dataPanel.add(lblFiller, new GridBagConstraints(5, 7, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 5), 0, 0));
    }

    // Perform close
    void cmdClose_actionPerformed( ActionEvent e )
    {
        // Messages from any earlier run are cleared first.
        calderexInfoPanel1.clear();

        CloseFeesDataItem[] items = data.getItems();
        CloseJob job = null;
        // Only the first close job created gets true; the flag is cleared right after each job is
        // built.
        boolean writeJournal = true;

        // Perform close of all fees with money
        for( int i = 0; i < items.length; i++ )
        {
            // Close if sum is positive
            if( items[ i ].getSum().signum() == 1)
            {
                // Close single fee
                job = new CloseJob( writeJournal, items[ i ].getFeeNr() );
                writeJournal = false;
                formContext.processJob( job );

                // Failed
                if( job.failed() )
                    break;
            }
        }

        // Close form
        formContext.close();
    }

    // Job executed in background
    private class CloseJob
        extends CloseForm.CloseJob
    {
        /**
         * Holds the fee number for one close call; run() stores the delegate's answer in result,
         * or records a server failure in errorMessage and host exceptions in hostEx or
         * randomSupervisorEx.
         */
        private Integer feeNr;

        private CloseJob( boolean writeJournal, Integer feeNr )
        {
            this.writeJournal = writeJournal;
            this.feeNr = feeNr;
        }

        public void run()
        {
            try
            {
                // Unchecked exceptions from the delegate are not caught here and propagate out of
                // run().
                result = delegate.closeFee( feeNr, writeJournal );
            }
            catch( ServerFailureException e )
            {
                errorMessage = res.getString( "error.serverConnectException" );
            }
            catch( HostTxRejectedException e )
            {
                hostEx = e;
            }
            catch( HostRandomSupervisorException e )
            {
                randomSupervisorEx = e;
            }
        }
    }
}
