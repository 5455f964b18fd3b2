/*
 * A modal Swing dialog for counting cash in one currency. The user enters either a count or an
 * amount for each denomination template, and the rows are grouped into four bordered panels:
 * coins, rolled coins, bills and strapped bills. Each edit updates a CashInOutItem and adds the
 * change in its amount to the matching subtotal field and to the grand total field, so the totals
 * are running sums rather than being recomputed. The static showDialog methods build the dialog,
 * block on the modal show, then call getCashInOutResult, which returns null unless OK was pressed.
 * A returned result also carries journal text listing the counted items and the totals.
 */
package com.calderex.rcms.cash.ui;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.domain.dto.CashInOutTemplateDTO;
import com.calderex.rcms.domain.dto.gen.CashInOutTemplateDTOGen;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexDialog;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.util.FormatUtils;
import com.calderex.util.StringUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Item state lives in the items array, whose objects are shared by reference with the per-row
 * listeners built in initPanels. The five disabled total fields also serve as the store of the
 * running sums: calculateTotals adds to them and getCashInOutResult reads them back. The cancel
 * flag starts true and only the OK button clears it.
 */
public class CashInOutCounterDialog extends CalderexDialog
{
    /** The res. */
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.ui.Res");
    
    /** The lbl header. */
    CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
    
    /** The grid bag layout 1. */
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    
    /** The lbl currency. */
    CalderexLabel lblCurrency = new CalderexLabel();
    
    /** The lbl selected currency. */
    CalderexLabel lblSelectedCurrency = new CalderexLabel();
    
    /** The lbl strapped bills. */
    CalderexLabelRequired lblStrappedBills = new CalderexLabelRequired();
    
    /** The pnl strapped bills. */
    CalderexPanel pnlStrappedBills = new CalderexPanel();
    
    /** The pnl bills. */
    CalderexPanel pnlBills = new CalderexPanel();
    
    /** The grid bag layout 2. */
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    
    /** The grid bag layout 3. */
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    
    /** The lbl bills. */
    CalderexLabelRequired lblBills = new CalderexLabelRequired();
    
    /** The lbl rolled coins. */
    CalderexLabelRequired lblRolledCoins = new CalderexLabelRequired();
    
    /** The pnl rolled coins. */
    CalderexPanel pnlRolledCoins = new CalderexPanel();
    
    /** The grid bag layout 4. */
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    
    /** The lbl coins. */
    CalderexLabelRequired lblCoins = new CalderexLabelRequired();
    
    /** The pnl coins. */
    CalderexPanel pnlCoins = new CalderexPanel();
    
    /** The grid bag layout 5. */
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    
    /** The lbl total strapped bills. */
    CalderexLabel lblTotalStrappedBills = new CalderexLabel();
    
    /** The lbl total bills. */
    CalderexLabel lblTotalBills = new CalderexLabel();
    
    /** The lbl total rolled coins. */
    CalderexLabel lblTotalRolledCoins = new CalderexLabel();
    
    /** The lbl total coins. */
    CalderexLabel lblTotalCoins = new CalderexLabel();
    
    /** The lbl total. */
    CalderexLabelRequired lblTotal = new CalderexLabelRequired();
    
    /** The txt total strapped bills. */
    CalderexEditField txtTotalStrappedBills = new CalderexEditField();
    
    /** The txt total bills. */
    CalderexEditField txtTotalBills = new CalderexEditField();
    
    /** The txt total rolled coins. */
    CalderexEditField txtTotalRolledCoins = new CalderexEditField();
    
    /** The txt total coins. */
    CalderexEditField txtTotalCoins = new CalderexEditField();
    
    /** The txt total. */
    CalderexEditField txtTotal = new CalderexEditField();
    
    /** The cmd ok. */
    CalderexButton cmdOK = new CalderexButton();
    
    /** The cmd cancel. */
    CalderexButton cmdCancel = new CalderexButton();
    
    /** The pnl totals. */
    CalderexPanel pnlTotals = new CalderexPanel();
    
    /** The panel. */
    CalderexPanel panel = new CalderexPanel();
    
    /** The rs. */
    CalderexScrollPane rs = new CalderexScrollPane(panel);
    
    /** The grid bag layout 6. */
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    
    /** The items. */
    private CashInOutItem[] items;
    
    /** The dtos. */
    private CashInOutTemplateDTO[] dtos;
    
    /** The currency. */
    private String currency;
    
    /** The cancel. */
    private boolean cancel = true;

    /**
     * Constructor.
     *
     * @param owner the owner
     * @param templates the templates
     * @param currency the currency
     */
    public CashInOutCounterDialog(Frame owner,
        CashInOutTemplateDTO[] templates, String currency)
    {
        super(owner);
        try
        {
            // The currency and templates must be set before jbInit, which reads both. Because
            // items is still null on this path, jbInit builds zero-count items from the templates
            // and zeroes the totals.
            setModal(true);
            this.currency = currency;
            dtos = templates;
            jbInit();
        }
        catch(Exception e)
        {
            // A failure while building is only printed, and the constructor still returns a dialog
            // laid out as far as jbInit got.
            e.printStackTrace();
        }
    }

    /**
     * Constructor.
     *
     * @param owner the owner
     * @param templates the templates
     * @param result the result
     */
    public CashInOutCounterDialog(Frame owner,
        CashInOutTemplateDTO[] templates, CashInOutResult result)
    {
        super(owner);
        try
        {
            setModal(true);
            // On this path the currency and the items come from the earlier result.
            currency = result.currency;
            CashInOutItem[] source = result.getCashInOutItems();
            // New item objects are built so that edits here do not change the items held by the
            // passed result. Number, amount and template references are shared, but the dialog
            // only replaces number and amount and only reads the template, so a cancelled edit
            // leaves the old result as it was.
            items = new CashInOutItem[source.length];
            for(int i = 0; i < source.length; i++)
            {
                items[i] = new CashInOutItem(source[i].number, source[i].dto,
                        source[i].amount);
            }
            // Since items is now non-null, jbInit skips assignTemplates and the zeroing of the
            // totals and just builds rows from these items.
            jbInit();

            // The totals are restored after jbInit so later edits add their differences to the
            // earlier sums. They are taken from the result, not recomputed from the items.
            txtTotalStrappedBills.setValue(result.getTotalStrappedBills());
            txtTotalBills.setValue(result.getTotalBills());
            txtTotalRolledCoins.setValue(result.getTotalRolledCoins());
            txtTotalCoins.setValue(result.getTotalCoins());
            txtTotal.setValue(result.getTotalAmount());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Method jbInit.
     *
     * @throws Exception the exception
     */
    private void jbInit()
        throws Exception
    {
        // Builds the layout in a fixed order: texts and field setup, button handlers, the grid of
        // panels, then the item rows. The item rows must come last because initPanels reads items,
        // which on the new-count path is only filled by assignTemplates at the end of this method.
        panel.setLayout(gridBagLayout1);
        lblHeader.setText(res.getString("CashInOutCounterDialog.lblHeader"));
        lblCurrency.setText(res.getString("CashInOutCounterDialog.lblCurrency"));
        lblStrappedBills.setText(res.getString(
                "CashInOutCounterDialog.lblStrappedBills"));
        pnlStrappedBills.setLayout(gridBagLayout2);
        pnlBills.setLayout(gridBagLayout3);
        lblBills.setText(res.getString("CashInOutCounterDialog.lblBills"));
        lblRolledCoins.setText(res.getString(
                "CashInOutCounterDialog.lblRolledCoins"));
        pnlRolledCoins.setLayout(gridBagLayout4);
        lblCoins.setText(res.getString("CashInOutCounterDialog.lblCoins"));
        pnlCoins.setLayout(gridBagLayout5);
        pnlTotals.setLayout(gridBagLayout6);
        // Each of the four item panels and the totals panel gets a black line border so the groups
        // stand apart.
        pnlStrappedBills.setBorder(BorderFactory.createLineBorder(Color.black));
        pnlBills.setBorder(BorderFactory.createLineBorder(Color.black));
        pnlCoins.setBorder(BorderFactory.createLineBorder(Color.black));
        pnlRolledCoins.setBorder(BorderFactory.createLineBorder(Color.black));
        lblTotalStrappedBills.setText(res.getString(
                "CashInOutCounterDialog.lblTotalStrappedBills"));
        lblTotalBills.setText(res.getString(
                "CashInOutCounterDialog.lblTotalBills"));
        lblTotalRolledCoins.setText(res.getString(
                "CashInOutCounterDialog.lblTotalRolledCoins"));
        lblTotalCoins.setText(res.getString(
                "CashInOutCounterDialog.lblTotalCoins"));
        lblTotal.setText(res.getString("CashInOutCounterDialog.lblTotal"));
        // The total fields are disabled for input and are only set by code with scale 2.
        // calculateTotals casts their values to BigDecimal, so each must hold a BigDecimal before
        // the first edit.
        txtTotalStrappedBills.setGroupingUsed(Boolean.TRUE);
        txtTotalStrappedBills.setScale(2);
        txtTotalStrappedBills.setColumns(8);
        txtTotalStrappedBills.setHorizontalAlignment(JTextField.RIGHT);
        txtTotalStrappedBills.setEnabled(false);
        txtTotalStrappedBills.setType(3);
        txtTotalBills.setGroupingUsed(Boolean.TRUE);
        txtTotalBills.setScale(2);
        txtTotalBills.setColumns(8);
        txtTotalBills.setDoubleBuffered(true);
        txtTotalBills.setHorizontalAlignment(JTextField.RIGHT);
        txtTotalBills.setEnabled(false);
        txtTotalBills.setType(3);
        txtTotalRolledCoins.setGroupingUsed(Boolean.TRUE);
        txtTotalRolledCoins.setScale(2);
        txtTotalRolledCoins.setColumns(8);
        txtTotalRolledCoins.setDoubleBuffered(true);
        txtTotalRolledCoins.setHorizontalAlignment(JTextField.RIGHT);
        txtTotalRolledCoins.setEnabled(false);
        txtTotalRolledCoins.setType(3);
        txtTotalCoins.setGroupingUsed(Boolean.TRUE);
        txtTotalCoins.setScale(2);
        txtTotalCoins.setColumns(8);
        txtTotalCoins.setDoubleBuffered(true);
        txtTotalCoins.setHorizontalAlignment(JTextField.RIGHT);
        txtTotalCoins.setEnabled(false);
        txtTotalCoins.setType(3);
        txtTotal.setGroupingUsed(Boolean.TRUE);
        txtTotal.setScale(2);
        txtTotal.setColumns(8);
        txtTotal.setDoubleBuffered(true);
        txtTotal.setHorizontalAlignment(JTextField.RIGHT);
        // Only the grand total is shown in bold, to set it apart from the four subtotals above it.
        txtTotal.setFont(new java.awt.Font("SansSerif", Font.BOLD, 12));
        txtTotal.setEnabled(false);
        txtTotal.setType(3);
        cmdOK.setMaximumSize(new Dimension(73, 27));
        cmdOK.setMinimumSize(new Dimension(73, 27));
        cmdOK.setPreferredSize(new Dimension(73, 27));
        // The mnemonic is the first character of a resource string. If that string were empty,
        // charAt would throw and the constructor's catch would stop the build here.
        cmdOK.setMnemonic(res.getString(
                "CashInOutCounterDialog.cmdOK.mnemonic").charAt(0));
        cmdOK.setText(res.getString("CashInOutCounterDialog.cmdOK"));
        cmdOK.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Clearing cancel before dispose is what lets getCashInOutResult return a
                    // result once the modal show returns.
                    cancel = false;
                    CashInOutCounterDialog.this.dispose();
                }
            });
        // The Cancel mnemonic is taken from the first character of the button's own text resource.
        cmdCancel.setMnemonic(res.getString(
                "CashInOutCounterDialog.cmdCancel").charAt(0));
        cmdCancel.setText(res.getString("CashInOutCounterDialog.cmdCancel"));
        cmdCancel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Cancel, like any end of the modal show other than OK, leaves cancel true, so
                    // the caller receives null.
                    cancel = true;
                    CashInOutCounterDialog.this.dispose();
                }
            });
        pnlTotals.setBorder(BorderFactory.createLineBorder(Color.black));
        // All content sits in one panel inside a scroll pane, so a long list of template rows can
        // be scrolled.
        this.getContentPane().add(rs);
        // Grid of the main panel: the header is on row 0 and the currency on row 1. Strapped bills
        // and bills have their titles on row 2 and their panels on row 3, in columns 0 and 2.
        // Rolled coins and coins have their titles on row 5 and their panels on row 6. The totals
        // panel sits in column 5 of row 6. Each item panel spans two columns with weight 2.0 so
        // the four share extra space evenly.
        panel.add(lblHeader,
            new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 5, 5), 0, 0));
        panel.add(lblCurrency,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 5, 5), 0, 0));
        panel.add(lblSelectedCurrency,
            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        panel.add(lblStrappedBills,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 5, 0), 0, 0));
        panel.add(pnlStrappedBills,
            new GridBagConstraints(0, 3, 2, 1, 2.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, 0));
        panel.add(pnlBills,
            new GridBagConstraints(2, 3, 2, 1, 2.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, 0));
        panel.add(lblBills,
            new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 5, 0), 0, 0));
        panel.add(lblRolledCoins,
            new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 5, 0), 0, 0));
        panel.add(pnlRolledCoins,
            new GridBagConstraints(0, 6, 2, 1, 2.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, 0));
        panel.add(lblCoins,
            new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 5, 0), 0, 0));
        panel.add(pnlCoins,
            new GridBagConstraints(2, 6, 2, 1, 2.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, 0));
        panel.add(pnlTotals,
            new GridBagConstraints(5, 6, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, 0));
        // Totals panel: labels are in column 0 and values in column 1 on rows 0 to 4, in the order
        // strapped bills, bills, rolled coins, coins, grand total. OK and Cancel sit on row 5.
        pnlTotals.add(lblTotalStrappedBills,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 5, 5), 0, 0));
        pnlTotals.add(lblTotalBills,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 5, 5), 0, 0));
        pnlTotals.add(lblTotalRolledCoins,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 5, 5), 0, 0));
        pnlTotals.add(lblTotalCoins,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 5, 5), 0, 0));
        pnlTotals.add(lblTotal,
            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 5, 5), 0, 0));
        pnlTotals.add(txtTotalStrappedBills,
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        pnlTotals.add(txtTotalBills,
            new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        pnlTotals.add(txtTotalRolledCoins,
            new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        pnlTotals.add(txtTotalCoins,
            new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        pnlTotals.add(txtTotal,
            new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        pnlTotals.add(cmdOK,
            new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 0), 0, 0));
        pnlTotals.add(cmdCancel,
            new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 0), 0, 0));
        // Shows the currency set by either constructor; it is also the currency passed to
        // assignTemplates.
        lblSelectedCurrency.setText(currency);

        // Only the new-count constructor reaches here with items null. The edit constructor has
        // already filled items and sets the totals itself after jbInit returns.
        if(items == null)
        {
            assignTemplates(currency);
            // Zeroed totals give calculateTotals a BigDecimal to add each row's difference to.
            txtTotalStrappedBills.setValue(BigDecimal.valueOf(0));
            txtTotalBills.setValue(BigDecimal.valueOf(0));
            txtTotalRolledCoins.setValue(BigDecimal.valueOf(0));
            txtTotalCoins.setValue(BigDecimal.valueOf(0));
            txtTotal.setValue(BigDecimal.valueOf(0));
        }
        // Each panel gets only the items of its own type. getItemsByType keeps the order of items,
        // so rows follow the sort from assignTemplates on a new count, or the result's order on an
        // edit.
        initPanels(pnlCoins,
            getItemsByType(CashInOutTemplateDTOGen.TEMPLATE_TYPE_COIN));
        initPanels(pnlRolledCoins,
            getItemsByType(CashInOutTemplateDTOGen.TEMPLATE_TYPE_COIN_BUNDLE));
        initPanels(pnlBills,
            getItemsByType(CashInOutTemplateDTOGen.TEMPLATE_TYPE_NOTE));
        initPanels(pnlStrappedBills,
            getItemsByType(CashInOutTemplateDTOGen.TEMPLATE_TYPE_NOTE_BUNDLE));
    }

    /**
     * Assign templates.
     *
     * @param currency the currency
     */
    private void assignTemplates(String currency)
    {
        // Templates given to the constructor take precedence. Only when none were given are they
        // fetched from the offline parameters for this currency.
        if(dtos == null)
        {
            dtos = CashCentral.getInstance().getOfflineParams().
                getCashInOutTemplates(currency);
        }
        items = new CashInOutItem[dtos.length];
        // Sorts dtos in place, so a templates array passed by the caller is reordered too. The
        // order is by template type, then by unit ascending; for example, units 1.00, 0.10 and
        // 0.50 of one type come out as 0.10, 0.50, 1.00. A null type or unit makes compareTo
        // throw, which ends the build in the constructor's catch.
        Arrays.sort(dtos,
            new Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    CashInOutTemplateDTOGen left = (CashInOutTemplateDTO)o1;
                    CashInOutTemplateDTOGen right = (CashInOutTemplateDTO)o2;

                    int result = left.getTemplateType().compareTo(
                            right.getTemplateType());

                    if(result == 0)
                    {
                        // Ties on type are broken by unit. BigDecimal compareTo ignores scale, so
                        // 0.5 and 0.50 compare equal and keep no defined order between them.
                        return left.getUnit().compareTo(right.getUnit());
                    }
                    else
                    {
                        return result;
                    }
                }
            });

        for(int i = 0; i < dtos.length; i++)
        {
            // Each template starts with count 0 and amount 0, which matches the zeroed totals set
            // by jbInit.
            items[i] = new CashInOutItem(Integer.valueOf("0"), dtos[i],
                    BigDecimal.valueOf(0));
        }
    }

    /**
     * Gets the items by type.
     *
     * @param templateType the template type
     *
     * @return the items by type
     */
    private CashInOutItem[] getItemsByType(Integer templateType)
    {
        // Linear filter that keeps the order of items. When no item has the type it returns an
        // empty array, and initPanels then draws only the title row and the filler.
        ArrayList result = new ArrayList();

        for(int i = 0; i < items.length; i++)
        {
            if(items[i].dto.getTemplateType().equals(templateType))
            {
                result.add(items[i]);
            }
        }

        return (CashInOutItem[])result.toArray(new CashInOutItem[0]);
    }

    /**
     * Inits the panels.
     *
     * @param panel the panel
     * @param items the items
     */
    private void initPanels(final CalderexPanel panel, CashInOutItem[] items)
    {
        // New title labels are made on each call because a Swing component can sit in only one
        // container, and each of the four panels needs its own.
        JLabel lblNumber = new CalderexLabelRequired();
        JLabel lblDescription = new CalderexLabelRequired();
        JLabel lblAmount = new CalderexLabelRequired();

        lblNumber.setText(res.getString("CashInOutCounterDialog.lblNumber"));
        lblDescription.setText(res.getString(
                "CashInOutCounterDialog.lblDescription"));
        lblAmount.setText(res.getString("CashInOutCounterDialog.lblAmount"));
        // Row 0 holds the titles and item i goes on row i + 1. The description column has
        // horizontal weight 1.0 so it takes the panel's extra width.
        panel.add(lblNumber,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        panel.add(lblDescription,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        panel.add(lblAmount,
            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));

        for(int i = 0; i < items.length; i++)
        {
            // The fields and the item are final locals so the two listeners of this row capture
            // this row's own fields and item. The item is the same object held in the dialog's
            // items array, so the listeners update the dialog's state in place.
            final CalderexEditField txtNumber = new CalderexEditField();
            final CalderexEditField txtDescription = new CalderexEditField();
            final CalderexEditField txtAmount = new CalderexEditField();
            final CashInOutItem item = items[i];

            txtNumber.setColumns(5);
            txtNumber.setGroupingUsed(Boolean.TRUE);
            txtNumber.setType(1);
            txtNumber.setHorizontalAlignment(JTextField.RIGHT);            
            // The count field starts from the item's count: 0 on a new count, or the stored count
            // on an edit. Negative entries are not allowed.
            txtNumber.setValue(item.number);
            txtNumber.setNegativeAllowed(false);            
            txtNumber.addPropertyChangeListener(new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        // Only the value property matters; all other property changes fired by the
                        // field are skipped.
                        if(evt.getPropertyName().equals("value"))
                        {
                            // Changes are handled only while the user is in this field. When the
                            // amount listener sets this field by code, this field lacks focus, so
                            // the item is not recomputed a second time and the totals are not
                            // counted twice.
                            if(!txtNumber.hasFocus())
                            {
                                return;
                            }

                            // Editing the count clears the red mark that a rejected amount leaves
                            // on this field.
                            txtNumber.setBackground(Color.white);

                            Integer value = (Integer)evt.getNewValue();

                            // A cleared field gives null, which is treated as a count of 0, so
                            // clearing removes the row's amount from the totals.
                            if(value == null)
                            {
                                value = Integer.valueOf("0");
                            }

                            try
                            {
                                // updateItemByNumber sets amount = unit × count and adds the
                                // change to the totals, then the amount field is set to match. For
                                // example, with unit 5.00, changing the count from 2 to 3 gives
                                // amount 15.00 and adds 5.00 to the subtotal and the grand total.
                                updateItemByNumber(value, item);
                                txtAmount.setValue(item.amount);
                            }
                            catch(Exception ignore)
                            {
                            }
                        }
                    }
                });
            // The description is read-only and shows the template's description.
            txtDescription.setColumns(15);
            txtDescription.setType(0);
            txtDescription.setEnabled(false);
            txtDescription.setValue(item.dto.getDescription());
            txtAmount.setColumns(8);
            txtAmount.setType(3);
            txtAmount.setGroupingUsed(Boolean.TRUE);
            txtAmount.setScale(2);
            txtAmount.setHorizontalAlignment(JTextField.RIGHT);
            // The amount field starts from the item's amount, with scale 2 and no negatives.
            txtAmount.setValue(item.amount);
            txtAmount.setNegativeAllowed(false);            
            txtAmount.addPropertyChangeListener(new PropertyChangeListener()
                {
                    public void propertyChange(PropertyChangeEvent evt)
                    {
                        if(evt.getPropertyName().equals("value"))
                        {
                            // Same focus rule as the count field: when the count listener sets
                            // this field by code, this listener does nothing.
                            if(!txtAmount.hasFocus())
                            {
                                return;
                            }

                            try
                            {
                                BigDecimal value = (BigDecimal)evt.getNewValue();

                                // A cleared amount is treated as 0, which takes the row's earlier
                                // amount back out of the totals.
                                if(value == null)
                                {
                                    value = BigDecimal.valueOf(0);
                                }

                                // The count is amount ÷ unit, rounded to 2 decimals half up, and
                                // the row is accepted only when that quotient has no fractional
                                // part. For example, unit 0.25 with amount 1.50 gives 6.00, so the
                                // count becomes 6; amount 1.60 gives 6.40 and is rejected. A unit
                                // of 0 makes divide throw, and the catch below drops the change.
                                BigDecimal numberValue = value.divide(
                                        item.dto.getUnit(), 2,
                                        BigDecimal.ROUND_HALF_UP);

                                // only whole multiples of the unit are accepted
                                if((numberValue.doubleValue() % 1) == 0)
                                {
                                    // Accepted: the count field and the item's count follow the
                                    // quotient. updateItemByAmount then records the typed amount
                                    // and adds its difference to the totals. Setting the count
                                    // field here does not re-enter the count listener, because
                                    // that field lacks focus.
                                    txtNumber.setBackground(Color.white);
                                    txtNumber.setValue(new Integer(numberValue.intValue()));
                                    item.number = new Integer(numberValue.intValue());
                                    updateItemByAmount(value, item);
                                }
                                else
                                {
                                    // Rejected: the count field turns red and shows 0, and the
                                    // item's count and amount both become 0, so the row's earlier
                                    // amount is taken back out of the totals. The amount field
                                    // itself keeps the typed text.
                                    txtNumber.setBackground(Color.red);
                                    txtNumber.setValue(Integer.valueOf("0"));
                                    item.number = Integer.valueOf("0");
                                    updateItemByAmount(BigDecimal.valueOf(0), item);
                                }
                            }
                            catch(Exception ignore)
                            {
                            }
                        }
                    }
                });
            // The count and amount columns are right-anchored; the description fills its cell
            // horizontally.
            panel.add(txtNumber,
                new GridBagConstraints(0, i + 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(5, 5, 5, 5), 0, 0));
            panel.add(txtDescription,
                new GridBagConstraints(1, i + 1, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 5, 5), 0, 0));
            panel.add(txtAmount,
                new GridBagConstraints(2, i + 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE,
                    new Insets(5, 5, 5, 5), 0, 0));
        }
        // An empty label with vertical weight 1.0 below the last row takes the panel's spare
        // height, keeping the rows packed at the top.
        panel.add(new CalderexLabel(),
            new GridBagConstraints(2, items.length + 1, 1, 1, 0.0, 1.0,
                GridBagConstraints.EAST, GridBagConstraints.VERTICAL,
                new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * Update item by number.
     *
     * @param number the num
     * @param item the item
     */
    private void updateItemByNumber(Integer number, CashInOutItem item)
    {
        // Sets the count, derives amount = unit × count, and passes only the difference from the
        // previous amount to calculateTotals. The count goes through its string form into a
        // BigDecimal of scale 0, so the amount keeps the unit's scale; for example, 0.50 × 4 =
        // 2.00.
        item.number = number;

        //update amount
        BigDecimal oldAmount = item.amount;

        item.amount = item.dto.getUnit().multiply(new BigDecimal(number.toString()));

        //update totals
        calculateTotals(item.amount.subtract(oldAmount),
            item.dto.getTemplateType());
    }

    /**
     * Update item by amount.
     *
     * @param amount the amount
     * @param item the item
     */
    private void updateItemByAmount(BigDecimal amount, CashInOutItem item)
    {
        // Uses the same delta rule as updateItemByNumber, but the amount is taken as given and the
        // caller sets the count. For example, if the amount moves from 3.00 to 1.00, then -2.00 is
        // added to the totals.
        BigDecimal oldAmount = item.amount;

        item.amount = amount;
        calculateTotals(item.amount.subtract(oldAmount),
            item.dto.getTemplateType());
    }

    /**
     * Calculate totals.
     *
     * @param diff the diff
     * @param type the type
     */
    private void calculateTotals(BigDecimal diff, Integer type)
    {
        // Each total field must already hold a BigDecimal. A null or other value makes the cast or
        // add throw, and the catch drops the rest of the update.
        try
        {
            // Totals are running sums: the difference is added to the subtotal for the type and
            // then to the grand total. For example, a bill row moving from 20.00 to 60.00 adds
            // 40.00 to both the bills total and the grand total. A type matching none of the four
            // constants changes only the grand total.
            if(type.equals(CashInOutTemplateDTOGen.TEMPLATE_TYPE_COIN))
            {
                txtTotalCoins.setValue(((BigDecimal)txtTotalCoins.getValue()).add(
                        diff));
            }
            else if(type.equals(
                        CashInOutTemplateDTOGen.TEMPLATE_TYPE_COIN_BUNDLE))
            {
                txtTotalRolledCoins.setValue(((BigDecimal)txtTotalRolledCoins.getValue()).add(
                        diff));
            }
            else if(type.equals(CashInOutTemplateDTOGen.TEMPLATE_TYPE_NOTE))
            {
                txtTotalBills.setValue(((BigDecimal)txtTotalBills.getValue()).add(
                        diff));
            }
            else if(type.equals(
                        CashInOutTemplateDTOGen.TEMPLATE_TYPE_NOTE_BUNDLE))
            {
                txtTotalStrappedBills.setValue(((BigDecimal)txtTotalStrappedBills.getValue()).add(
                        diff));
            }

            txtTotal.setValue(((BigDecimal)txtTotal.getValue()).add(diff));
        }
        catch(Exception ignore)
        {
        }
    }

    /**
     * Acquire cash in out data.
     *
     * @param parent the parent
     * @param templates the templates
     * @param currency the currency
     *
     * @return the cash in out result
     */
    public static CashInOutResult showDialog(Component parent,
        CashInOutTemplateDTO[] templates, String currency)
    {
        // The owner is the frame that holds parent, found by JOptionPane.getFrameForComponent.
        // templates may be null, in which case they are loaded for the currency.
        CashInOutCounterDialog dlg = new CashInOutCounterDialog(JOptionPane.getFrameForComponent(
                    parent), templates, currency);

        // pack sizes the dialog to its content before it is placed relative to parent. show blocks
        // because the dialog is modal, so the result is read only after OK or Cancel has disposed
        // of the dialog.
        dlg.pack();
        dlg.setLocationRelativeTo(parent);
        dlg.show();

        return dlg.getCashInOutResult();
    }

    /**
     * Show edit dialog.
     *
     * @param parent the parent
     * @param templates the templates
     * @param result the result
     *
     * @return the cash in out result
     */
    public static CashInOutResult showDialog(Component parent,
        CashInOutTemplateDTO[] templates, CashInOutResult result)
    {
        // Opens the dialog prefilled from an earlier result. It returns a new result, or null on
        // cancel, and the passed result keeps its items and totals either way.
        CashInOutCounterDialog dlg = new CashInOutCounterDialog(JOptionPane.getFrameForComponent(
                    parent), templates, result);

        dlg.pack();
        dlg.setLocationRelativeTo(parent);
        dlg.show();

        return dlg.getCashInOutResult();
    }

    /**
     * Returns the entered items, totals and journal text, or null if cancelled.
     *
     * @return the cash in out result
     */
    public CashInOutResult getCashInOutResult()
    {
        try
        {
            // The result holds the dialog's own items array and reads the totals back from the
            // total fields. The journal text is built at this moment.
            if(!cancel)
            {
                return new CashInOutResult(currency, items,
                    (BigDecimal)txtTotal.getValue(),
                    (BigDecimal)txtTotalCoins.getValue(),
                    (BigDecimal)txtTotalRolledCoins.getValue(),
                    (BigDecimal)txtTotalBills.getValue(),
                    (BigDecimal)txtTotalStrappedBills.getValue(),
                    getJournalText());
            }
        }
        catch(Exception e)
        {
        }

        // Null means the dialog was cancelled or that building the result threw; callers cannot
        // tell these apart.
        return null;
    }

    /**
     * Gets the journal text.
     *
     * @return the journal text
     *
     * @throws Exception the exception
     */
    private String getJournalText()
        throws Exception
    {
        // Builds plain text: a header line, a column title line, one line per item with a non-zero
        // count, an empty line, then five total lines. t1 and t2 are the column arguments passed
        // to StringUtils.concat for the count and amount columns on every line, so all lines share
        // one layout.
        final StringBuffer result = new StringBuffer();
        final int t1 = 40;
        final int t2 = 60;

        // The header reuses the dialog's own header text.
        result.append(res.getString("CashInOutCounterDialog.lblHeader")).append('\n');

        String s = res.getString("CashInOutCounterDialog.lblDescription");

        s = StringUtils.concat(s,
                res.getString("CashInOutCounterDialog.lblNumber"), t1);
        s = StringUtils.concat(s,
                res.getString("CashInOutCounterDialog.lblAmount"), t2);
        result.append(s);

        for(int i = 0; i < items.length; i++)
        {
            final CashInOutItem item = items[i];

            // Items with a count of 0 are left out. A rejected amount also sets the count to 0, so
            // such a row does not appear either.
            if(item.number.intValue() != 0)
            {
                s = item.dto.getDescription();
                s = StringUtils.concat(s, item.number.toString(), t1);
                s = StringUtils.concat(s, FormatUtils.formatAmount(item.amount),
                        t2);
                result.append('\n').append(s);
            }
        }
        // This newline, together with the one before the first total line, leaves an empty line
        // between the items and the totals.
        result.append('\n');
        s = res.getString("CashInOutCounterDialog.lblTotalCoins");
        // Total lines pass an empty string for the count column, so only the label and the amount
        // show.
        s = StringUtils.concat(s, "", t1);
        s = StringUtils.concat(s,
                FormatUtils.formatAmount((BigDecimal)txtTotalCoins.getValue()),
                t2);
        result.append('\n').append(s);

        s = res.getString("CashInOutCounterDialog.lblTotalRolledCoins");
        s = StringUtils.concat(s, "", t1);
        s = StringUtils.concat(s,
                FormatUtils.formatAmount(
                    (BigDecimal)txtTotalRolledCoins.getValue()), t2);
        result.append('\n').append(s);

        s = res.getString("CashInOutCounterDialog.lblTotalBills");
        s = StringUtils.concat(s, "", t1);
        s = StringUtils.concat(s,
                FormatUtils.formatAmount((BigDecimal)txtTotalBills.getValue()),
                t2);
        result.append('\n').append(s);

        s = res.getString("CashInOutCounterDialog.lblTotalStrappedBills");
        s = StringUtils.concat(s, "", t1);
        s = StringUtils.concat(s,
                FormatUtils.formatAmount(
                    (BigDecimal)txtTotalStrappedBills.getValue()), t2);
        result.append('\n').append(s);

        // The grand total is the last line, after the four subtotals in the order coins, rolled
        // coins, bills, strapped bills.
        s = res.getString("CashInOutCounterDialog.lblTotal");
        s = StringUtils.concat(s, "", t1);
        s = StringUtils.concat(s,
                FormatUtils.formatAmount((BigDecimal)txtTotal.getValue()), t2);
        result.append('\n').append(s);

        return result.toString();
    }

    /**
     * The Class CashInOutResult.
     */
    public static class CashInOutResult
    {
        
        /** The currency. */
        private String currency;
        
        /** The cash in out items. */
        private CashInOutItem[] cashInOutItems;
        
        /** The total amount. */
        private BigDecimal totalAmount;
        
        /** The total coins. */
        private BigDecimal totalCoins;
        
        /** The total rolled coins. */
        private BigDecimal totalRolledCoins;
        
        /** The total bills. */
        private BigDecimal totalBills;
        
        /** The total strapped bills. */
        private BigDecimal totalStrappedBills;
        
        /** The journal text. */
        private String journalText;

        /**
         * Instantiates a new cash in out result.
         *
         * @param currency the currency
         * @param cashInOutItems the cash in out items
         * @param amountTotal the amount total
         * @param totalCoins the total coins
         * @param totalRolledCoins the total rolled coins
         * @param totalBills the total bills
         * @param totalStrappedBills the total strapped bills
         * @param journalText the journal text
         */
        CashInOutResult(String currency, CashInOutItem[] cashInOutItems,
            BigDecimal amountTotal, BigDecimal totalCoins,
            BigDecimal totalRolledCoins, BigDecimal totalBills,
            BigDecimal totalStrappedBills, String journalText)
        {
            // A plain holder with no setters, filled only by getCashInOutResult. It keeps the
            // references it is given, including the dialog's items array. The edit constructor
            // reads its currency field directly.
            this.currency = currency;
            this.cashInOutItems = cashInOutItems;
            this.totalAmount = amountTotal;
            this.totalCoins = totalCoins;
            this.totalRolledCoins = totalRolledCoins;
            this.totalBills = totalBills;
            this.totalStrappedBills = totalStrappedBills;
            this.journalText = journalText;
        }

        /**
         * Gets the currency.
         *
         * @return the currency
         */
        public String getCurrency()
        {
            return currency;
        }

        /**
         * Gets the cashInOutItems.
         *
         * @return the cashInOutItems
         */
        public CashInOutItem[] getCashInOutItems()
        {
            return cashInOutItems;
        }

        /**
         * Gets the totalAmount.
         *
         * @return the totalAmount
         */
        public BigDecimal getTotalAmount()
        {
            return totalAmount;
        }

        /**
         * Gets the totalCoins.
         *
         * @return the totalCoins
         */
        public BigDecimal getTotalCoins()
        {
            return totalCoins;
        }

        /**
         * Gets the totalRolledCoins.
         *
         * @return the totalRolledCoins
         */
        public BigDecimal getTotalRolledCoins()
        {
            return totalRolledCoins;
        }

        /**
         * Gets the totalBills.
         *
         * @return the totalBills
         */
        public BigDecimal getTotalBills()
        {
            return totalBills;
        }

        /**
         * Gets the totalStrappedBills.
         *
         * @return the totalStrappedBills
         */
        public BigDecimal getTotalStrappedBills()
        {
            return totalStrappedBills;
        }

        /**
         * Gets the journalText.
         *
         * @return the journalText
         */
        public String getJournalText()
        {
            return journalText;
        }
    }

    /**
     * The Class CashInOutItem.
     */
    public static class CashInOutItem
    {
        
        /** The number. */
        private Integer number;
        
        /** The dto. */
        private CashInOutTemplateDTO dto;
        
        /** The amount. */
        private BigDecimal amount;

        /**
         * Instantiates a new cash in out item.
         *
         * @param number the number
         * @param dto the dto
         * @param amount the amount
         */
        CashInOutItem(Integer number, CashInOutTemplateDTO dto,
            BigDecimal amount)
        {
            // One row of the count. The dialog's listeners overwrite number and amount in place.
            // When set from a count, amount is unit × number; when set from an accepted amount,
            // number is the quotient amount ÷ unit.
            this.number = number;
            this.dto = dto;
            this.amount = amount;
        }
    }
}
