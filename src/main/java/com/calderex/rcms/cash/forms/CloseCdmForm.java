/*
 * Shows one read-only block of fields per CDM register and closes every register that has any
 * non-zero sum. open() loads the register array from the delegate into dto, afterOpen() lays it
 * out through fillData() and addRow(), and the close button's handler submits CloseJob instances
 * through formContext. The dto array is the state these steps share, so afterOpen() and the close
 * handler rely on an earlier successful open(). fillData() also sets hasCloseData, which decides
 * whether closing is offered at all. Within one close run, only the first job created carries
 * writeJournal true.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.delegate.CloseCdmDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.dto.CloseCdmResult;
import com.calderex.rcms.cash.remote.HostRandomSupervisorException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;
import com.calderex.rcms.domain.dto.CdmSkontroRegisterDTO;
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
import java.util.ResourceBundle;

import javax.swing.SwingConstants;

/**
 * Close CDM form with empty cartridges, ins, fills and outs.
 *
 */
public class CloseCdmForm
    extends CloseForm
{
    // Resource bundle
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

    // Delegate
    private CloseCdmDelegate delegate = new CloseCdmDelegate();

    // DTO
    private CdmSkontroRegisterDTO[] dto;

    // Grid position of first row of data panel
    private static final int START_GRIDY_POS = 1;

    // GUI components
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
    CalderexDataPanel dataPanel = new CalderexDataPanel();
    /**
     * The scroll pane wraps dataPanel, so the per-register rows added later by addRow() scroll
     * inside the fixed frame built in jbInit().
     */
    CalderexScrollPane rs1 = new CalderexScrollPane(dataPanel);
    CalderexButton cmdClose = new CalderexButton();
    CalderexInfoPanel calderexInfoPanel1 = new CalderexInfoPanel();
    /**
     * These column headers sit in row 0 of dataPanel (placed in jbInit()), which is why data rows
     * start at START_GRIDY_POS.
     */
    CalderexLabelRequired lblCdmName = new CalderexLabelRequired();
    CalderexLabelRequired lblCount = new CalderexLabelRequired();
    CalderexLabelRequired lblSum = new CalderexLabelRequired();
    CalderexLabelRequired lblDescription = new CalderexLabelRequired();
    CalderexLabelRequired lblAccountNr = new CalderexLabelRequired();
    CalderexLabel lblFiller = new CalderexLabel();

    // At least one of the registers is closeable
    private boolean hasCloseData;

    /**
     * Setup exceptions are printed and not rethrown, so construction still returns a form even
     * when the layout step failed.
     */
    public CloseCdmForm()
    {
        try
        {
            // The static layout is built first, then init() hands over to the base class setup.
            jbInit();
            init();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    // Set up GUI
    protected void init()
    {
        super.init();
    }

    // Fetch CDM registers
    public void open() throws OpenException
    {
        try
        {
            // dto is replaced on each successful open; on a server failure it keeps its previous
            // value (null on a first open), and the caller gets an OpenException with the
            // localized connection message.
            dto = delegate.getCdmSkontroRegisters();
        }
        catch( ServerFailureException e )
        {
            // Not open
            throw new OpenException( res.getString( "error.serverConnectException" ) );
        }
    }

    public void afterOpen()
    {
        // fillData() sets hasCloseData as a side effect, so it has to run before the check below.
        fillData();

        // With an empty register array the loop in fillData() never sets the flag, so the warning
        // appears and the close button is disabled.
        if( !hasCloseData )
        {
            calderexInfoPanel1.setWarning( res.getString( "warning.noData" ) );
            cmdClose.setEnabled( false );
        }

        // Components were added after the form was built, so the layout is revalidated and
        // repainted to show them.
        validate();
        repaint();
    }

    // open() calls the server, so it is not run in the event dispatch thread
    public boolean isOpenInEventDispatchThread()
    {
        return false;
    }

    // Fill data panel with data
    private void fillData()
    {
        // Each register takes four grid rows (in, fill, out, empty), so the next register starts
        // four rows lower; with three registers the rows used are 1-4, 5-8 and 9-12, and the
        // filler lands in row 13.
        int gridY = START_GRIDY_POS;

        for( int i = 0 ; i < dto.length; i++ )
        {
            addRow( dto[ i ], gridY );

            // Some register is closeable?
            if( isCloseable( dto[ i ] ) )
                hasCloseData = true;

            gridY = gridY + 4;
        }

        // Add filler "cell" that takes up remaining space
        dataPanel.add( lblFiller, new GridBagConstraints( 5, gridY, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                new Insets( 5, 5, 5, 5 ), 0, 0 ) );
    }

    // At least one of the cartridges have values -> closeable
    private boolean isCloseable( CdmSkontroRegisterDTO dto )
    {
        // Only the four sums count, counts are ignored, and a negative sum counts as well as a
        // positive one; for example all sums 0.00 except out at -50.00 still makes the register
        // closeable.
        return dto.getEmptySum().signum() != 0 ||
               dto.getFillSum().signum() != 0 ||
               dto.getInSum().signum() != 0 ||
               dto.getOutSum().signum() != 0;
    }

    // Add CDM row to data panel
    private void addRow( CdmSkontroRegisterDTO dto, int gridY )
    {
        // Create components
        CalderexEditField cdmIdField       = new CalderexEditField();
        // Every field built here is disabled, so it is display only; the four movement rows share
        // columns 1 to 3 (description, count, sum), while the CDM id (column 0) and skontro id
        // (column 4) appear on the first row only.
        CalderexEditField skontroIdField   = new CalderexEditField();
        CalderexEditField inDescriptionField  = new CalderexEditField();
        CalderexEditField inCountField     = new CalderexEditField();
        CalderexEditField inSumField       = new CalderexEditField();
        CalderexEditField fillDescriptionField  = new CalderexEditField();
        CalderexEditField fillCountField    = new CalderexEditField();
        CalderexEditField fillSumField      = new CalderexEditField();
        CalderexEditField outDescriptionField  = new CalderexEditField();
        CalderexEditField outCountField    = new CalderexEditField();
        CalderexEditField outSumField      = new CalderexEditField();
        CalderexEditField emptyDescriptionField  = new CalderexEditField();
        CalderexEditField emptyCountField  = new CalderexEditField();
        CalderexEditField emptySumField    = new CalderexEditField();

        // CDM id
        cdmIdField.setType( 0 );
        cdmIdField.setColumns( 15 );
        cdmIdField.setValue( dto.getCdmId() );
        cdmIdField.setEnabled( false );
        // The first row of a register gets a top inset of 10 instead of 5, which separates
        // consecutive registers visually.
        dataPanel.add( cdmIdField, new GridBagConstraints( 0, gridY, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets( 10, 5, 5, 5 ), 0, 0 ) );

        // Skontro id
        skontroIdField.setGroupingUsed( Boolean.FALSE );
        skontroIdField.setType( 2 );
        skontroIdField.setHorizontalAlignment( SwingConstants.RIGHT );
        skontroIdField.setColumns( 10 );
        skontroIdField.setValue( dto.getSkontroId() );
        skontroIdField.setEnabled( false );
        dataPanel.add( skontroIdField, new GridBagConstraints( 4, gridY, 1, 1, 0, 0, GridBagConstraints.EAST,
                        GridBagConstraints.NONE, new Insets( 10, 5, 5, 5 ), 0, 0 ) );

        // CDM Ins
        inDescriptionField.setType( 0 );
        inDescriptionField.setValue( res.getString( "CloseCdmForm.txtInDescription" ) );
        inDescriptionField.setColumns( 15 );
        inDescriptionField.setEnabled( false );
        dataPanel.add( inDescriptionField, new GridBagConstraints( 1, gridY, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 10, 5, 5, 5 ), 0,
                0 ) );
        inCountField.setGroupingUsed( Boolean.TRUE );
        inCountField.setType( 1 );
        inCountField.setHorizontalAlignment( SwingConstants.RIGHT );
        inCountField.setColumns( 6 );
        // The primitive count is boxed into an Integer for setValue, whereas the sums are passed
        // through as the DTO returns them.
        inCountField.setValue( new Integer(dto.getInCount()) );
        inCountField.setEnabled( false );
        dataPanel.add( inCountField, new GridBagConstraints( 2, gridY, 1, 1, 0, 0, GridBagConstraints.EAST,
                        GridBagConstraints.NONE, new Insets( 10, 5, 5, 5 ), 0, 0 ) );
        inSumField.setGroupingUsed( Boolean.TRUE );
        inSumField.setType( 3 );
        // Each sum field uses precision 18 and scale 2, the same as the other three sum fields.
        inSumField.setPrecision( 18 );
        inSumField.setScale( 2 );
        inSumField.setHorizontalAlignment( SwingConstants.RIGHT );
        inSumField.setColumns( 10 );
        inSumField.setEnabled( false );
        inSumField.setValue( dto.getInSum() );
        dataPanel.add( inSumField, new GridBagConstraints( 3, gridY, 1, 1, 0, 0, GridBagConstraints.EAST,
                        GridBagConstraints.NONE, new Insets( 10, 5, 5, 5 ), 0, 0 ) );

        // Fill
        fillDescriptionField.setType( 0 );
        fillDescriptionField.setValue( res.getString( "CloseCdmForm.txtFillDescription" ) );
        fillDescriptionField.setColumns( 15 );
        fillDescriptionField.setEnabled( false );
        dataPanel.add( fillDescriptionField, new GridBagConstraints( 1, gridY + 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0,
                0 ) );
        fillCountField.setGroupingUsed( Boolean.TRUE );
        fillCountField.setType( 1 );
        fillCountField.setHorizontalAlignment( SwingConstants.RIGHT );
        fillCountField.setColumns( 6 );
        fillCountField.setValue( new Integer(dto.getFillCount()) );
        fillCountField.setEnabled( false );
        dataPanel.add( fillCountField, new GridBagConstraints( 2, gridY + 1, 1, 1, 0, 0, GridBagConstraints.EAST,
                        GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        fillSumField.setGroupingUsed( Boolean.TRUE );
        fillSumField.setType( 3 );
        fillSumField.setPrecision( 18 );
        fillSumField.setScale( 2 );
        fillSumField.setHorizontalAlignment( SwingConstants.RIGHT );
        fillSumField.setColumns( 10 );
        fillSumField.setEnabled( false );
        fillSumField.setValue( dto.getFillSum() );
        dataPanel.add( fillSumField, new GridBagConstraints( 3, gridY + 1, 1, 1, 0, 0, GridBagConstraints.EAST,
                        GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

        // CDM out
        outDescriptionField.setType( 0 );
        outDescriptionField.setValue( res.getString( "CloseCdmForm.txtOutDescription" ) );
        outDescriptionField.setColumns( 15 );
        outDescriptionField.setEnabled( false );
        dataPanel.add( outDescriptionField, new GridBagConstraints( 1, gridY + 2, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0,
                0 ) );
        outCountField.setGroupingUsed( Boolean.TRUE );
        outCountField.setType( 1 );
        outCountField.setHorizontalAlignment( SwingConstants.RIGHT );
        outCountField.setColumns( 6 );
        outCountField.setValue( new Integer(dto.getOutCount()) );
        outCountField.setEnabled( false );
        dataPanel.add( outCountField, new GridBagConstraints( 2, gridY + 2, 1, 1, 0, 0, GridBagConstraints.EAST,
                        GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        outSumField.setGroupingUsed( Boolean.TRUE );
        outSumField.setType( 3 );
        outSumField.setPrecision( 18 );
        outSumField.setScale( 2 );
        outSumField.setHorizontalAlignment( SwingConstants.RIGHT );
        outSumField.setColumns( 10 );
        outSumField.setEnabled( false );
        outSumField.setValue( dto.getOutSum() );
        dataPanel.add( outSumField, new GridBagConstraints( 3, gridY + 2, 1, 1, 0, 0, GridBagConstraints.EAST,
                        GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );

        // Empty
        emptyDescriptionField.setType( 0 );
        emptyDescriptionField.setValue( res.getString( "CloseCdmForm.txtEmptyDescription" ) );
        emptyDescriptionField.setColumns( 15 );
        emptyDescriptionField.setEnabled( false );
        dataPanel.add( emptyDescriptionField, new GridBagConstraints( 1, gridY + 3, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0,
                0 ) );
        emptyCountField.setGroupingUsed( Boolean.TRUE );
        emptyCountField.setType( 1 );
        emptyCountField.setHorizontalAlignment( SwingConstants.RIGHT );
        emptyCountField.setColumns( 6 );
        emptyCountField.setValue( new Integer(dto.getEmptyCount()) );
        emptyCountField.setEnabled( false );
        dataPanel.add( emptyCountField, new GridBagConstraints( 2, gridY + 3, 1, 1, 0, 0, GridBagConstraints.EAST,
                        GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        emptySumField.setGroupingUsed( Boolean.TRUE );
        emptySumField.setType( 3 );
        emptySumField.setPrecision( 18 );
        emptySumField.setScale( 2 );
        emptySumField.setHorizontalAlignment( SwingConstants.RIGHT );
        emptySumField.setColumns( 10 );
        emptySumField.setEnabled( false );
        emptySumField.setValue( dto.getEmptySum() );
        dataPanel.add( emptySumField, new GridBagConstraints( 3, gridY + 3, 1, 1, 0, 0, GridBagConstraints.EAST,
                            GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
    }

    // GUI creation
    private void jbInit()
        throws Exception
    {
        // Builds the static part: header, scroll pane, close button and info panel in the form's
        // own grid, plus column header labels in row 0 of dataPanel whose columns match those used
        // by addRow().
        lblHeader.setMnemonicText( res.getString( "CloseCdmForm.lblHeader" ) );
        this.setLayout( gridBagLayout1 );
        cmdClose.setMnemonicText( res.getString( "CloseCdmForm.cmdClose" ) );
        cmdClose.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                cmdClose_actionPerformed( e );
            }
        } );
        calderexInfoPanel1.setMinimumSize( new Dimension( 0, 60 ) );
        lblCdmName.setMnemonicText( res.getString( "CloseCdmForm.lblCdmName" ) );
        lblCount.setMnemonicText( res.getString( "CloseCdmForm.lblCount" ) );
        lblSum.setMnemonicText( res.getString( "CloseCdmForm.lblSum" ) );
        lblDescription.setMnemonicText( res.getString( "CloseCdmForm.lblDescription" ) );
        lblAccountNr.setMnemonicText( res.getString( "CloseCdmForm.lblAccountNr" ) );

        this.add( lblHeader, new GridBagConstraints( 0, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 5, 5 ), 0, 0 ) );
        // The scroll pane spans three columns and rows 3 to 5 and takes all spare space in both
        // directions; the info panel in row 7 stretches only horizontally.
        this.add( rs1, new GridBagConstraints( 0, 3, 3, 3, 4.0, 4.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        this.add( cmdClose, new GridBagConstraints( 2, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        this.add( calderexInfoPanel1, new GridBagConstraints( 0, 7, 3, 1, 4.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 5, 0, 5, 0 ), 0, 0 ) );
        dataPanel.add( lblCdmName, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 5 ), 0, 0 ) );
        dataPanel.add( lblDescription, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 5 ), 0, 0 ) );
        dataPanel.add( lblCount, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 5 ), 0, 0 ) );
        dataPanel.add( lblSum, new GridBagConstraints( 3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 5 ), 0, 0 ) );
        dataPanel.add( lblAccountNr, new GridBagConstraints( 4, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 5, 5, 0, 5 ), 0, 0 ) );
    }

    // Perform close
    void cmdClose_actionPerformed( ActionEvent e )
    {
        try
        {
            // Messages from an earlier run are cleared before new jobs report.
            calderexInfoPanel1.clear();

            // The flag is true only for the first job; it is cleared right after each job is
            // created, so every later job, including repeats for the same register and jobs for
            // later registers, passes false.
            boolean writeJournal = true;

            // Loop CDMs
            for( int i = 0; i < dto.length; i++ )
            {
                // Close if closeable
                if( isCloseable( dto[ i ] ) )
                {
                    CloseJob job = null;

                    // A single register may need several close calls: the loop repeats while the
                    // result is a CloseCdmResult reporting a next cash transaction, and a null
                    // result ends it.
                    do
                    {
                        // Close CDM
                        job = new CloseJob( writeJournal, dto[ i ].getCdmId() );
                        writeJournal = false;
                        formContext.processJob( job );

                        // Failed, stop closing
                        if( job.failed() )
                            return;
                    }
                    // Repeat while the result reports a next cash transaction
                    while( job.result != null && ((CloseCdmResult)job.result).isNextCashTransaction() );
                }
            }
        }
        finally
        {
            // Runs on normal completion, on the early return after a failure, and when an
            // exception escapes the loop.
            formContext.close();
        }
    }

    /**
     * Binds a CDM id and journal flag to one close call; run() stores the delegate's answer in
     * result, or records the outcome in errorMessage, hostEx or randomSupervisorEx, depending on
     * which checked exception was thrown.
     */
    private class CloseJob
        extends CloseForm.CloseJob
    {
        private String cdmId;

        private CloseJob( boolean writeJournal, String cdmId )
        {
            this.writeJournal = writeJournal;
            this.cdmId = cdmId;
        }

        public void run()
        {
            try
            {
                // Unchecked exceptions from the delegate are not caught here and leave run()
                // unchanged.
                result = delegate.closeCdmSkontroRegister( cdmId, writeJournal );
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
