/*
 * Drives a single cash-desk exchange entry: buying, selling or ordering foreign currency, bullion
 * or traveler cheques, chosen by the constructor's article type and two flags. Articles come from
 * ExchangeDelegate through an UpdateCurrenciesJob handed to the FormContext. Picking one by code
 * or combo box enables the entry rows and loads the standard rate. Editing the foreign amount,
 * amount or rate recomputes the other values, the fee and the total, with per-field guard flags
 * keeping programmatic setValue calls from re-entering the change handlers. The OK button runs
 * block, limit, permission and money-laundering checks before notifying registered listeners, and
 * createParams turns the fields into an ExchangeParams transaction.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.SplitTransactionCounters;
import com.calderex.rcms.cash.delegate.ExchangeDelegate;
import com.calderex.rcms.cash.dto.BullionInfo;
import com.calderex.rcms.cash.dto.ExchangeArticleInfo;
import com.calderex.rcms.cash.dto.ExchangeArticlesDTO;
import com.calderex.rcms.cash.dto.ExchangeParams;
import com.calderex.rcms.cash.offline.OfflineParams;
import com.calderex.rcms.cash.remote.ExchangeBlockException;
import com.calderex.rcms.cash.ui.MoneyLaunderingDialog;
import com.calderex.rcms.domain.dto.BullionTransactionDTO;
import com.calderex.rcms.domain.dto.ExchangeArticleDTO;
import com.calderex.rcms.domain.dto.ExchangeSkontroDTO;
import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyTransactionDTO;
import com.calderex.rcms.domain.dto.TravelerChequeTransactionDTO;
import com.calderex.rcms.domain.dto.gen.BullionDTOGen;
import com.calderex.rcms.domain.dto.gen.ExchangeConfigDTOGen;
import com.calderex.rcms.domain.dto.gen.ExchangeTransactionDTOGen;
import com.calderex.rcms.domain.dto.gen.ForeignCurrencyDTOGen;
import com.calderex.rcms.domain.dto.gen.TravelerChequeDTOGen;
import com.calderex.rcms.domain.dto.gen.TravelerChequeTransactionDTOGen;
import com.calderex.rcms.msf.FormContext;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexCheckBox;
import com.calderex.rcms.ui.CalderexComboBox;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexOptionPane;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTextArea;
import com.calderex.rcms.user.PermissionDeniedException;
import com.calderex.rcms.user.UserManager;
import com.calderex.ui.EditField;
import com.calderex.ui.UiUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Callers must set the FormContext, CalderexInfoPanel and AccountNrResolver before afterOpen or
 * any user input. The listeners wired in init and most handlers use them without null checks.
 */
public class ExchangePanel extends JPanel {

    /**
     * Action command carried by the OK button and by every event okButton_actionPerformed sends to
     * registered listeners.
     */
    public static final String OK_ACTION = "OK";

    /**
     * Supplies every label, error, warning and information text, plus the defaultDatePattern used
     * for the valuta field.
     */
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    CalderexHeaderLabel headerLabel = new CalderexHeaderLabel();
    CalderexPanel contentPanel = new CalderexPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    CalderexLabel articleLabel = new CalderexLabel();
    CalderexEditField articleEditField = new CalderexEditField();
    CalderexComboBox articleComboBox = new CalderexComboBox();
    CalderexLabel rateLabel = new CalderexLabel();
    CalderexEditField rateEditField = new CalderexEditField();
    CalderexCheckBox specialRateCheckBox = new CalderexCheckBox();
    CalderexLabel foreignAmountLabel = new CalderexLabel();
    CalderexEditField foreignAmountEditField = new CalderexEditField();
    CalderexLabel amountLabel = new CalderexLabel();
    CalderexEditField amountEditField = new CalderexEditField();
    CalderexButton plusButton = new CalderexButton();
    CalderexButton minusButton = new CalderexButton();
    CalderexLabel feeLabel = new CalderexLabel();
    CalderexEditField provisionEditField = new CalderexEditField();
    CalderexLabel txAmountLabel = new CalderexLabel();
    CalderexEditField txAmountEditField = new CalderexEditField();
    CalderexLabel accountNrLabel = new CalderexLabel();
    CalderexEditField accountNrEditField = new CalderexEditField();
    CalderexLabel dateOfValueLabel = new CalderexLabel();
    CalderexEditField valutaEditField = new CalderexEditField();
    CalderexLabel nameLabel = new CalderexLabel();
    CalderexEditField nameEditField = new CalderexEditField();
    CalderexCheckBox touristicCheckBox = new CalderexCheckBox();
    CalderexLabel commentLabel = new CalderexLabel();
    CalderexScrollPane commentScrollPane = new CalderexScrollPane();
    CalderexTextArea commentTextArea = new CalderexTextArea();
    CalderexButton okButton = new CalderexButton();
    CalderexPanel fillPanel = new CalderexPanel();
    /**
     * Used for loading articles, for block checks on selection and at OK, and for the traveler
     * cheque sellability check.
     */
    private ExchangeDelegate delegate = new ExchangeDelegate();
    /**
     * Set by UpdateCurrenciesJob.run and null until the first load finishes, which is why
     * articleEditField_focusLost checks it first.
     */
    private ExchangeArticlesDTO articles;
    /**
     * Holds the currently selected article and its info, or null for both when nothing is
     * selected. unselectArticle treats a non-null articleInfo as the sign that a selection exists.
     */
    private ExchangeArticleInfo articleInfo;
    private ExchangeArticleDTO article;
    /**
     * Guard flags, one per widget. A setter clears its flag around a programmatic setValue or
     * setSelected so the matching listener from init or jbInit ignores that change.
     */
    private boolean articleComboBoxActionEnabled = true;
    private boolean articleEditFieldChangeEnabled = true;
    private boolean foreignAmountEditFieldChangeEnabled = true;
    private boolean rateEditFieldChangeEnabled = true;
    private boolean amountEditFieldChangeEnabled = true;
    private boolean provisionEditFieldChangeEnabled = true;
    private boolean specialRateCheckBoxActionEnabled = true;
    /**
     * Both flags are fixed at construction. An order panel skips the block, limit, permission and
     * money-laundering checks at OK and requires a skontro row in createParams.
     */
    private boolean buying;
    private boolean order;
    private FormContext formContext;
    private ArrayList actionListeners = new ArrayList();
    /**
     * Set by the dialog in checkMlLimits. It is null when no dialog was needed, and also null when
     * the dialog returned no code, which makes that check fail.
     */
    private Integer moneyLaunderingCode;
    private CalderexInfoPanel calderexInfoPanel;
    /**
     * Called by accountNrEntered to replace the typed account number.
     */
    private AccountNrResolver accountNrResolver;
    /**
     * Compared by identity with the three DTO classes in isCurrency, isBullion and isCheque. For
     * any other class all three return false.
     */
    private Class articleType;
    /**
     * The fee last written by setProvision, possibly zero or null. It is the baseline that
     * isSpecialFee and createParams compare the fee field against to detect a manual fee edit.
     */
    private BigDecimal assignedProvision;
    CalderexPanel skontroPanel = new CalderexPanel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    CalderexLabel streetLabel = new CalderexLabel();
    CalderexEditField streetEditField = new CalderexEditField();
    CalderexLabel cityLabel = new CalderexLabel();
    CalderexEditField cityEditField = new CalderexEditField();
    CalderexLabel vatLabel = new CalderexLabel();
    CalderexEditField vatEditField = new CalderexEditField();
    CalderexLabel skontroLabel = new CalderexLabel();
    CalderexComboBox skontroComboBox = new CalderexComboBox();
    /**
     * Parallel to the rows of skontroComboBox, so a combo index selects the matching skontro in
     * createParams.
     */
    private ExchangeSkontroDTO[] orderSkontros;
    /**
     * Set by any user edit of the foreign amount and reset on focus gained, so focus loss
     * recomputes only after a real edit.
     */
    private boolean foreignAmountChanged;

    /**
     * Runs jbInit before init because init configures components that jbInit creates. All entry
     * rows then stay disabled until an article is selected.
     */
    public ExchangePanel(Class articleType, boolean buying, boolean order) {
        this.articleType = articleType;
        this.buying = buying;
        this.order = order;
        jbInit();
        init();
        setContentEnabled(false);
    }

    /**
     * Creates and lays out the widgets. Grid row 0 holds the article selectors, and
     * setContentEnabled and clearContent treat gridy greater than 0 as "entry rows".
     */
    private void jbInit() {
        setLayout(gridBagLayout1);
        contentPanel.setLayout(gridBagLayout2);
        // Losing focus on the code field starts the article lookup through
        // articleEditField_focusLost.
        articleEditField.addFocusListener(new ExchangePanelArticleFocusListener(this));
        rateLabel.setMnemonicText(res.getString("ExchangePanel.rateLabel"));
        rateLabel.setLabelFor(rateEditField);
        rateEditField.setNegativeAllowed(false);
        // The rate allows 18 digits with 6 decimals, while the money fields below use 2 decimals.
        rateEditField.setPrecision(18);
        rateEditField.setScale(6);
        rateEditField.setType(3);
        rateEditField.setColumns(12);
        rateEditField.setHorizontalAlignment(SwingConstants.RIGHT);
        // Tab order runs rate, then foreign amount, then amount.
        rateEditField.setNextFocusableComponent(foreignAmountEditField);
        rateEditField.addFocusListener(new ExchangePanelRateFocusListener(this));
        rateEditField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                rateEditField_actionPerformed(e);
            }
        });
        specialRateCheckBox.setMargin(new Insets(0, 0, 0, 0));
        specialRateCheckBox.setMnemonicText(res.getString("ExchangePanel.specialRateCheckBox"));
        specialRateCheckBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                specialRateCheckBox_actionPerformed(e);
            }
        });
        articleLabel.setLabelFor(articleComboBox);
        foreignAmountLabel.setLabelFor(foreignAmountEditField);
        foreignAmountEditField.setNegativeAllowed(false);
        foreignAmountEditField.setPrecision(18);
        foreignAmountEditField.setScale(2);
        foreignAmountEditField.setType(3);
        foreignAmountEditField.setColumns(12);
        foreignAmountEditField.setHorizontalAlignment(SwingConstants.RIGHT);
        foreignAmountEditField.setNextFocusableComponent(amountEditField);
        // The key listener lets Up and Down step the foreign amount by one minimum unit through
        // foreignAmountEditField_keyPressed.
        foreignAmountEditField.addKeyListener(new ExchangePanelForeignAmountKeyListener(this));
        foreignAmountEditField.addFocusListener(new ExchangePanelForeignAmountFocusListener(this));
        amountLabel.setMnemonicText(res.getString("ExchangePanel.amountLabel"));
        amountLabel.setLabelFor(amountEditField);
        amountEditField.setNegativeAllowed(false);
        amountEditField.setPrecision(18);
        amountEditField.setScale(2);
        amountEditField.setType(3);
        amountEditField.setColumns(12);
        amountEditField.setHorizontalAlignment(SwingConstants.RIGHT);
        amountEditField.addFocusListener(new ExchangePanelAmountFocusListener(this));
        cityLabel.setLabelFor(cityEditField);
        streetLabel.setLabelFor(streetEditField);
        plusButton.setMargin(new Insets(0, 6, 0, 6));
        plusButton.setMnemonicText(res.getString("ExchangePanel.plusButton"));
        plusButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                plusButton_actionPerformed(e);
            }
        });
        minusButton.setMargin(new Insets(0, 6, 0, 6));
        minusButton.setMnemonicText(res.getString("ExchangePanel.minusButton"));
        minusButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                minusButton_actionPerformed(e);
            }
        });
        feeLabel.setMnemonicText(res.getString("ExchangePanel.feeLabel"));
        feeLabel.setLabelFor(provisionEditField);
        provisionEditField.setNegativeAllowed(false);
        provisionEditField.setPrecision(18);
        provisionEditField.setScale(2);
        provisionEditField.setType(3);
        provisionEditField.setColumns(12);
        provisionEditField.setHorizontalAlignment(SwingConstants.RIGHT);
        // Placeholder text only: init replaces it according to the order and buying flags.
        txAmountLabel.setMnemonicText(res.getString("ExchangePanel.buying.amountLabel"));
        txAmountEditField.setPrecision(18);
        txAmountEditField.setScale(2);
        txAmountEditField.setType(3);
        txAmountEditField.setColumns(12);
        txAmountEditField.setHorizontalAlignment(SwingConstants.RIGHT);
        accountNrLabel.setMnemonicText(res.getString("ExchangePanel.accountNrLabel"));
        accountNrLabel.setLabelFor(accountNrEditField);
        // The account number is a whole number of up to 10 digits, shown without grouping
        // separators.
        accountNrEditField.setGroupingUsed(Boolean.FALSE);
        accountNrEditField.setPrecision(10);
        accountNrEditField.setType(2);
        accountNrEditField.setColumns(12);
        accountNrEditField.setHorizontalAlignment(SwingConstants.RIGHT);
        dateOfValueLabel.setMnemonicText(res.getString("ExchangePanel.dateOfValueLabel"));
        dateOfValueLabel.setLabelFor(valutaEditField);
        valutaEditField.setType(4);
        valutaEditField.setColumns(8);
        nameLabel.setMnemonicText(res.getString("ExchangePanel.nameLabel"));
        nameLabel.setLabelFor(nameEditField);
        touristicCheckBox.setMargin(new Insets(0, 0, 0, 0));
        // Touristic starts selected. For bullion, init hides it and clears it.
        touristicCheckBox.setSelected(true);
        touristicCheckBox.setMnemonicText(res.getString("ExchangePanel.touristicCheckBox"));
        commentLabel.setMnemonicText(res.getString("ExchangePanel.commentLabel"));
        commentLabel.setLabelFor(commentTextArea);
        commentTextArea.setLineWrap(true);
        commentScrollPane.setPreferredSize(new Dimension(0, 80));
        // Stays disabled until updateOkButtonState sees a strictly positive transaction amount.
        okButton.setEnabled(false);
        okButton.setMnemonicText(res.getString("ExchangePanel.okButton"));
        okButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(e);
            }
        });
        articleComboBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                articleComboBox_actionPerformed();
            }
        });
        skontroPanel.setLayout(gridBagLayout3);
        articleEditField.setColumns(3);
        streetLabel.setMnemonicText(res.getString("ExchangePanel.streetLabel"));
        cityLabel.setMnemonicText(res.getString("ExchangePanel.cityLabel"));
        vatLabel.setMnemonicText(res.getString("ExchangePanel.vatLabel"));
        vatEditField.setPrecision(18);
        vatEditField.setScale(2);
        vatEditField.setType(3);
        vatEditField.setColumns(12);
        vatEditField.setHorizontalAlignment(SwingConstants.RIGHT);
        skontroLabel.setMnemonicText(res.getString("ExchangePanel.skontroLabel"));
        add(headerLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        add(contentPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        // Content rows by gridy: 0 article, 1 rate and special rate, 2 foreign amount with plus
        // and minus, 3 amount, 4 fee, 5 VAT, 6 transaction amount, 7 skontro, 8 account and
        // valuta, 9 name and touristic, 10 street, 11 city, 12 comment, 13 filler, 14 OK.
        contentPanel.add(articleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(articleEditField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the combo box fills the rest of
        // the row. The same applies to the comment, skontro panel and skontro combo.
        contentPanel.add(articleComboBox, new GridBagConstraints(2, 0, 0, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        contentPanel.add(rateLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(rateEditField, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
        contentPanel.add(specialRateCheckBox, new GridBagConstraints(3, 1, 3, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        contentPanel.add(foreignAmountLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(foreignAmountEditField, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
        contentPanel.add(amountLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(amountEditField, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
        contentPanel.add(plusButton, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(minusButton, new GridBagConstraints(4, 2, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        contentPanel.add(feeLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        contentPanel.add(provisionEditField, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
        contentPanel.add(txAmountLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(txAmountEditField, new GridBagConstraints(1, 6, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
        contentPanel.add(accountNrLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(accountNrEditField, new GridBagConstraints(1, 8, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
        contentPanel.add(dateOfValueLabel, new GridBagConstraints(3, 8, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(valutaEditField, new GridBagConstraints(5, 8, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
        contentPanel.add(nameLabel, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(nameEditField, new GridBagConstraints(1, 9, 5, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));
        contentPanel.add(touristicCheckBox, new GridBagConstraints(6, 9, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        contentPanel.add(commentLabel, new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        contentPanel.add(commentScrollPane, new GridBagConstraints(1, 12, 0, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        commentScrollPane.getViewport().add(commentTextArea, null);
        contentPanel.add(okButton, new GridBagConstraints(0, 14, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The filler takes all the vertical weight, which pushes the OK row to the bottom of the
        // panel.
        contentPanel.add(fillPanel, new GridBagConstraints(0, 13, 1, 1, 0.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        contentPanel.add(skontroPanel, new GridBagConstraints(5, 14, 0, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        contentPanel.add(streetLabel, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(streetEditField, new GridBagConstraints(1, 10, 5, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));
        contentPanel.add(cityLabel, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(cityEditField, new GridBagConstraints(1, 11, 5, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));
        contentPanel.add(vatLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(vatEditField, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
        // The 20-pixel bottom inset sets the skontro row apart from the account rows below it.
        contentPanel.add(skontroLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 20, 5), 0, 0));
        contentPanel.add(skontroComboBox, new GridBagConstraints(1, 7, 0, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 20, 0), 0, 0));
    }

    /**
     * Listeners are called in registration order, and only after every OK check passes.
     */
    public void addActionListener(ActionListener actionListener) {
        actionListeners.add(actionListener);
    }

    public void removeActionListener(ActionListener actionListener) {
        actionListeners.remove(actionListener);
    }

    public void setFormContext(FormContext formContext) {
        this.formContext = formContext;
    }

    public void setCalderexInfoPanel(CalderexInfoPanel calderexInfoPanel) {
        this.calderexInfoPanel = calderexInfoPanel;
    }

    public void setAccountNrResolver(AccountNrResolver accountNrResolver) {
        this.accountNrResolver = accountNrResolver;
    }

    /**
     * The DTO class is loaded once, on the first call, and cached in a static field shared by all
     * panels. Later calls only compare identities.
     */
    private boolean isCurrency() {
        return articleType == (foreignCurrencyDtoClass == null
                ? foreignCurrencyDtoClass = loadClass("com.calderex.rcms.domain.dto.ForeignCurrencyDTO") : foreignCurrencyDtoClass);
    }

    private boolean isBullion() {
        return articleType == (bullionDtoClass == null
                ? bullionDtoClass = loadClass("com.calderex.rcms.domain.dto.BullionDTO") : bullionDtoClass);
    }

    private boolean isCheque() {
        return articleType == (travelerChequeDtoClass == null
                ? travelerChequeDtoClass = loadClass("com.calderex.rcms.domain.dto.TravelerChequeDTO") : travelerChequeDtoClass);
    }

    /**
     * Applies per-type settings: code length, visible rows, labels and header. It then wires the
     * value listeners that drive the recalculation.
     */
    protected void init() {
        skontroLabel.setVisible(false);
        skontroComboBox.setVisible(false);
        // Each type takes its code length from the precision of the code field of its generated
        // DTO.
        Integer articleCodeLength = null;
        if (isCurrency()) {
            articleCodeLength = ForeignCurrencyDTOGen.FIELD_code.getPrecision();
        } else if (isBullion()) {
            articleCodeLength = BullionDTOGen.FIELD_code.getPrecision();
        } else if (isCheque()) {
            articleCodeLength = TravelerChequeDTOGen.FIELD_code.getPrecision();
        }
        // Currency hides street and city and shows the comment. Bullion and cheques show the
        // address and hide the comment.
        cityLabel.setVisible(!isCurrency());
        cityEditField.setVisible(!isCurrency());
        streetLabel.setVisible(!isCurrency());
        streetEditField.setVisible(!isCurrency());
        commentScrollPane.setVisible(isCurrency());
        commentLabel.setVisible(isCurrency());
        // The VAT row applies only when selling bullion, matching calcTxAmount.
        vatLabel.setVisible(isBullion() && !buying);
        vatEditField.setVisible(isBullion() && !buying);
        articleEditField.setPrecision(articleCodeLength);
        articleEditField.setColumns(articleCodeLength);
        nameEditField.setPrecision(ExchangeTransactionDTOGen.FIELD_name.getPrecision());
        streetEditField.setPrecision(TravelerChequeTransactionDTOGen.FIELD_street.getPrecision());
        cityEditField.setPrecision(TravelerChequeTransactionDTOGen.FIELD_city.getPrecision());
        valutaEditField.setPattern(res.getString("defaultDatePattern"));
        okButton.setActionCommand(OK_ACTION);
        if (isCurrency()) {
            articleLabel.setMnemonicText(res.getString("ExchangePanel.currency.articleLabel"));
            foreignAmountLabel.setMnemonicText(res.getString("ExchangePanel.currency.foreignAmountLabel"));
        } else if (isCheque()) {
            articleLabel.setMnemonicText(res.getString("ExchangePanel.travelerCheque.articleLabel"));
            foreignAmountLabel.setMnemonicText(res.getString("ExchangePanel.travelerCheque.foreignAmountLabel"));
            // Name, street and city are shown in bold for cheques because okButton_actionPerformed
            // refuses a cheque deal unless all three are filled.
            nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD));
            cityLabel.setFont(cityLabel.getFont().deriveFont(Font.BOLD));
            streetLabel.setFont(streetLabel.getFont().deriveFont(Font.BOLD));
        } else if (isBullion()) {
            articleLabel.setMnemonicText(res.getString("ExchangePanel.bullion.articleLabel"));
            foreignAmountLabel.setMnemonicText(res.getString("ExchangePanel.bullion.foreignAmountLabel"));
            // Bullion has no special rate or touristic choice. Touristic is forced off, so
            // createParams stores false.
            specialRateCheckBox.setVisible(false);
            touristicCheckBox.setVisible(false);
            touristicCheckBox.setSelected(false);
        }
        // The order flag wins over buying when choosing the header. Orders use the selling label
        // for the transaction amount.
        if (order) {
            if (isCurrency()) {
                headerLabel.setMnemonicText(res.getString("ExchangePanel.currencyOrdering.headerLabel"));
            } else if (isCheque()) {
                headerLabel.setMnemonicText(res.getString("ExchangePanel.travelerChequeOrdering.headerLabel"));
            } else if (isBullion()) {
                headerLabel.setMnemonicText(res.getString("ExchangePanel.bullionOrdering.headerLabel"));
            }
            txAmountLabel.setMnemonicText(res.getString("ExchangePanel.selling.amountLabel"));
        } else if (buying) {
            if (isCurrency()) {
                headerLabel.setMnemonicText(res.getString("ExchangePanel.currencyBuying.headerLabel"));
            } else if (isCheque()) {
                headerLabel.setMnemonicText(res.getString("ExchangePanel.travelerChequeBuying.headerLabel"));
            } else if (isBullion()) {
                headerLabel.setMnemonicText(res.getString("ExchangePanel.bullionBuying.headerLabel"));
            }
            txAmountLabel.setMnemonicText(res.getString("ExchangePanel.buying.amountLabel"));
        } else {
            if (isCurrency()) {
                headerLabel.setMnemonicText(res.getString("ExchangePanel.currencySelling.headerLabel"));
            } else if (isCheque()) {
                headerLabel.setMnemonicText(res.getString("ExchangePanel.travelerChequeSelling.headerLabel"));
            } else if (isBullion()) {
                headerLabel.setMnemonicText(res.getString("ExchangePanel.bullionSelling.headerLabel"));
            }
            txAmountLabel.setMnemonicText(res.getString("ExchangePanel.selling.amountLabel"));
        }
        // Any value change in an edit field of the content panel clears the info panel, including
        // changes made by code. Messages therefore have to be set after the field updates, as
        // foreignAmountEntered does.
        PropertyChangeListener infoCleaner = new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent e) {
                calderexInfoPanel.clear();
            }
        };
        Component[] components = contentPanel.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof CalderexEditField) {
                ((CalderexEditField) components[i]).addPropertyChangeListener("value", infoCleaner);
            }
        }
        // Each field's user edits go to its own change handler unless its guard flag is off.
        articleEditField.addPropertyChangeListener("value", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent e) {
                if (articleEditFieldChangeEnabled) {
                    articleEditFieldChange();
                }
            }
        });
        foreignAmountEditField.addPropertyChangeListener("value", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent e) {
                if (foreignAmountEditFieldChangeEnabled) {
                    foreignAmountEditFieldChange();
                }
            }
        });
        rateEditField.addPropertyChangeListener("value", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent e) {
                if (rateEditFieldChangeEnabled) {
                    rateEditFieldChange();
                }
            }
        });
        provisionEditField.addPropertyChangeListener("value", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent e) {
                if (provisionEditFieldChangeEnabled) {
                    provisionEditFieldChange();
                }
            }
        });
        amountEditField.addPropertyChangeListener("value", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent e) {
                if (amountEditFieldChangeEnabled) {
                    amountEditFieldChange();
                }
            }
        });
        // This listener has no guard, so every change to the transaction amount, computed or
        // cleared, re-evaluates the OK button.
        txAmountEditField.addPropertyChangeListener("value", new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent e) {
                updateOkButtonState();
            }
        });
        // Pressing Enter in the account field resolves the number. A focus listener is also
        // attached.
        accountNrEditField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                accountNrEntered();
            }
        });
        accountNrEditField.addFocusListener(new ExchangePanelAccountNrFocusListener(this));
    }

    /**
     * Passes the current value, which may be null, through the resolver and writes the result back
     * into the field.
     */
    final void accountNrEntered() {
        Long accountNr = (Long) accountNrEditField.getValidValue();
        accountNr = accountNrResolver.resolveAccountNr(accountNr);
        accountNrEditField.setValue(accountNr);
    }

    /**
     * Returns the id of the buying or selling exchange skontro from the offline parameters, or
     * null when none is configured for that direction.
     */
    public Long getSkontro() {
        OfflineParams offlineParams = CashCentral.getInstance().getOfflineParams();
        if (buying) {
            return offlineParams.getBuyingExchangeSkontro() == null
                    ? null : offlineParams.getBuyingExchangeSkontro().getId();
        } else {
            return offlineParams.getSellingExchangeSkontro() == null
                    ? null : offlineParams.getSellingExchangeSkontro().getId();
        }
    }

    /**
     * Stores the order skontros, starts an article reload and focuses the code field. With a
     * non-null array it fills and shows the skontro combo, keeping the rows in array order.
     */
    public void afterOpen(ExchangeSkontroDTO[] skontros) {
        orderSkontros = skontros;
        updateCurrencies();
        UiUtils.requestFocusLater(articleEditField);
        if (skontros != null) {
            DefaultComboBoxModel skontroModel = new DefaultComboBoxModel();
            for (int i = 0; i < skontros.length; i++) {
                // Each row reads id, two spaces, then the description, or the id alone when the
                // description is null.
                skontroModel.addElement(skontros[i].getId()
                        + "  " + (skontros[i].getDescription() == null ? "" : skontros[i].getDescription()));
            }
            skontroComboBox.setModel(skontroModel);
            skontroLabel.setVisible(true);
            skontroComboBox.setVisible(true);
        }
    }

    /**
     * Clearing the code fires the code field's value listener, which unselects any selected
     * article.
     */
    public void close() {
        articleEditField.setValue(null);
    }

    /**
     * The job's run method fetches and sorts the articles; its processed method rebuilds the combo
     * box and warns about stale rates.
     */
    private void updateCurrencies() {
        formContext.processJob(new UpdateCurrenciesJob());
    }

    /**
     * Typing in the code field drops the current selection. A new match is looked up only when the
     * field loses focus.
     */
    private void articleEditFieldChange() {
        unselectArticle();
    }

    /**
     * Records the fee as the baseline for isSpecialFee and shows zero as an empty field. For
     * example, setProvision(0) stores zero but displays nothing, and isSpecialFee treats both
     * sides as zero.
     */
    private void setProvision(BigDecimal provision) {
        assignedProvision = provision;
        provisionEditFieldChangeEnabled = false;
        provisionEditField.setValue(provision == null || provision.signum() == 0
                ? null : provision);
        provisionEditFieldChangeEnabled = true;
    }

    /**
     * A user edit to the foreign amount invalidates the amount, fee and total. They are recomputed
     * when the field loses focus.
     */
    private void foreignAmountEditFieldChange() {
        foreignAmountChanged = true;
        setAmount(null);
        setProvision(null);
        setTxAmount(null);
    }

    /**
     * A rate edit clears the derived values and ticks the special rate box whenever the typed rate
     * differs, by equals, from the article's standard rate for this direction.
     */
    private void rateEditFieldChange() {
        setAmount(null);
        setProvision(null);
        setTxAmount(null);
        setSpecialRateSelected(!getRate().equals(rateEditField.getValidValue()));
    }

    /**
     * The special fee values take precedence over the direction's fee values while the special
     * rate box is ticked.
     */
    private BigDecimal getMinFee() {
        if (specialRateCheckBox.isSelected()) {
            return article.getSpecialMinFee();
        } else if (buying) {
            return article.getBuyingMinFee();
        } else {
            return article.getSellingMinFee();
        }
    }

    private BigDecimal getFee() {
        if (specialRateCheckBox.isSelected()) {
            return article.getSpecialFee();
        } else if (buying) {
            return article.getBuyingFee();
        } else {
            return article.getSellingFee();
        }
    }

    private BigDecimal getLimit() {
        if (buying) {
            return article.getBuyingLimit();
        } else {
            return article.getSellingLimit();
        }
    }

    /**
     * Fee equals amount times fee percent divided by 100, rounded half-up to cents, and raised to
     * the minimum fee. For example, 250.00 at 1.5 gives 3.75, which a minimum of 5 raises to 5.
     * With no percent the minimum alone applies. An empty or zero amount leaves the fee field
     * untouched.
     */
    private void calcFee() {
        BigDecimal amount = (BigDecimal) amountEditField.getValidValue();
        BigDecimal provision = null;
        if (amount != null && amount.signum() != 0) {
            BigDecimal feeRate = getFee();
            BigDecimal minFee = getMinFee();
            if (feeRate != null) {
                provision = amount.multiply(feeRate).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
                if (minFee != null && provision.compareTo(minFee) == -1) {
                    provision = minFee;
                }
            } else if (minFee != null) {
                provision = minFee;
            }
            setProvision(provision);
        }
    }

    /**
     * Total equals amount minus fee when buying and amount plus fee when selling. Selling bullion
     * also adds VAT, equal to amount times VAT percent divided by 100. For example, selling
     * bullion at 1000 with fee 10 and VAT 20 gives 1000 + 10 + 200 = 1210. An empty or zero amount
     * leaves the total untouched.
     */
    private void calcTxAmount() {
        BigDecimal amount = (BigDecimal) amountEditField.getValidValue();
        BigDecimal provision = (BigDecimal) provisionEditField.getValidValue();
        BigDecimal vat = new BigDecimal("0");
        if (amount != null && amount.signum() != 0) {
            if (isBullion() && !buying) {
                // The cast relies on a bullion panel's article info being a BullionInfo.
                BigDecimal vatRate = ((BullionInfo) articleInfo).getVatRate();
                if (vatRate != null) {
                    vat = vatRate.multiply(amount)
                            .divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
                }
                vatEditField.setValue(vat);
            }
            BigDecimal txAmount = amount;
            if (provision != null) {
                if (buying) {
                    txAmount = txAmount.subtract(provision);
                } else {
                    txAmount = txAmount.add(provision);
                }
            }
            if (vat != null) {
                txAmount = txAmount.add(vat);
            }
            setTxAmount(txAmount);
        }
    }

    /**
     * A user edit to the amount clears the foreign amount, fee and total. amountEntered rebuilds
     * them on focus loss.
     */
    private void amountEditFieldChange() {
        setForeignAmount(null);
        setProvision(null);
        setTxAmount(null);
    }

    /**
     * Enables or disables every entry row below the article row except OK, whose state comes from
     * updateOkButtonState. The comment area sits inside the scroll pane, so it is handled
     * separately. The total and VAT are always read-only because they are computed.
     */
    private void setContentEnabled(boolean enabled) {
        GridBagLayout gb = (GridBagLayout) contentPanel.getLayout();
        Component[] components = contentPanel.getComponents();
        for (int i = 0; i < components.length; i++) {
            Component comp = components[i];
            if (gb.getConstraints(comp).gridy > 0 && comp != okButton) {
                comp.setEnabled(enabled);
            }
        }
        commentTextArea.setEnabled(enabled);
        txAmountEditField.setEnabled(false);
        vatEditField.setEnabled(false);
    }

    /**
     * OK needs a total greater than zero. When buying with amount 3.00 and a minimum fee of 5, the
     * total is -2.00, so OK stays disabled.
     */
    private void updateOkButtonState() {
        BigDecimal txAmount = (BigDecimal) txAmountEditField.getValidValue();
        okButton.setEnabled(txAmount != null && txAmount.signum() == 1);
    }

    /**
     * Toggles only four guards. The provision listener still fires during clearContent, but
     * calcTxAmount does nothing there because the amount field, added earlier to the panel, is
     * already empty.
     */
    private void setChangeEventsEnabled(boolean enabled) {
        foreignAmountEditFieldChangeEnabled =
                rateEditFieldChangeEnabled = amountEditFieldChangeEnabled = articleEditFieldChangeEnabled = enabled;
    }

    /**
     * Empties every edit field below the article row with the guards off, so clearing does not
     * cascade through the change handlers. Labels and check boxes keep their state.
     */
    private void clearContent() {
        GridBagLayout gb = (GridBagLayout) contentPanel.getLayout();
        Component[] components = contentPanel.getComponents();
        setChangeEventsEnabled(false);
        for (int i = 0; i < components.length; i++) {
            Component comp = components[i];
            if (gb.getConstraints(comp).gridy > 0 && comp instanceof CalderexEditField) {
                ((CalderexEditField) comp).setValue(null);
            }
        }
        setChangeEventsEnabled(true);
    }

    /**
     * Keeps the combo box listener from calling selectArticle again for a selection made by code.
     */
    private void selectComboBoxItem(int index) {
        articleComboBoxActionEnabled = false;
        articleComboBox.setSelectedIndex(index);
        articleComboBoxActionEnabled = true;
    }

    private void setArticle(String articleId) {
        articleEditFieldChangeEnabled = false;
        articleEditField.setValue(articleId);
        articleEditFieldChangeEnabled = true;
    }

    private void setRate(BigDecimal rate) {
        rateEditFieldChangeEnabled = false;
        rateEditField.setValue(rate);
        rateEditFieldChangeEnabled = true;
    }

    /**
     * Starts an article reload, then looks the id up in the current articles. The article is
     * selected only if checkBlock passes. The fields are cleared before the standard rate is set,
     * because clearContent also empties the rate.
     */
    private void selectArticle(String articleId) {
        updateCurrencies();
        int index = articles.getExchageArticleIndex(articleId);
        if (index == -1) {
            unselectArticle();
        } else {
            articleInfo = articles.getExchageArticle(articleId);
            article = articleInfo.getExchangeArticle();
            if (checkBlock()) {
                selectComboBoxItem(index);
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        // Writes the canonical code into the code field on a later event-queue
                        // pass, with its change handler off so the selection stays.
                        setArticle(article.getCode());
                    }
                });
                setContentEnabled(true);
                clearContent();
                setSpecialRateSelected(false);
                setRate(getRate());
                UiUtils.requestFocusLater(foreignAmountEditField);
            } else {
                unselectArticle();
            }
        }
    }

    /**
     * Returns the standard rate for the panel's direction. It requires a selected article.
     */
    private BigDecimal getRate() {
        return buying ? article.getBuyingRate() : article.getSellingRate();
    }

    /**
     * Does nothing when no article is selected. Otherwise it clears the combo box selection and
     * the fields and disables the entry rows.
     */
    private void unselectArticle() {
        if (articleInfo != null) {
            articleInfo = null;
            article = null;
            selectComboBoxItem(-1);
            setContentEnabled(false);
            clearContent();
        }
    }

    /**
     * Matches the typed code against the article codes ignoring case, so "usd" selects the article
     * whose code is "USD". No match, or an empty field (equalsIgnoreCase returns false for null),
     * unselects.
     */
    private void articleEditFieldAction() {
        String articleCode = (String) articleEditField.getValidValue();
        for (int i = 0; i < articles.getExchageArticles().length; i++) {
            String id = articles.getExchageArticles()[i].getExchangeArticle().getCode();
            if (id.equalsIgnoreCase(articleCode)) {
                selectArticle(id);
                return;
            }
        }
        unselectArticle();
    }

    /**
     * Row indexes match the articles array because processed builds the model in that same sorted
     * order. Index -1 and programmatic changes are ignored.
     */
    void articleComboBox_actionPerformed() {
        if (articleComboBoxActionEnabled && articleComboBox.getSelectedIndex() > -1) {
            selectArticle(articles.getExchageArticles()[articleComboBox.getSelectedIndex()]
                    .getExchangeArticle().getCode());
        }
    }

    /**
     * A missing or zero rate shows an error, moves focus to the rate field and returns null, which
     * stops the recalculation.
     */
    private BigDecimal checkAndGetRate() {
        BigDecimal rate = (BigDecimal) rateEditField.getValidValue();
        if (rate == null || rate.signum() == 0) {
            calderexInfoPanel.setError(res.getString("ExchangePanel.error.rateNotSpecified"));
            UiUtils.requestFocusLater(rateEditField);
            return null;
        }
        return rate;
    }

    private void setForeignAmount(BigDecimal value) {
        foreignAmountEditFieldChangeEnabled = false;
        foreignAmountEditField.setValue(value);
        foreignAmountEditFieldChangeEnabled = true;
    }

    private void setAmount(BigDecimal value) {
        amountEditFieldChangeEnabled = false;
        amountEditField.setValue(value);
        amountEditFieldChangeEnabled = true;
    }

    /**
     * Not guarded, so every call re-evaluates the OK button through the listener set up in init.
     */
    private void setTxAmount(BigDecimal value) {
        txAmountEditField.setValue(value);
    }

    /**
     * Normalises the foreign amount and derives the amount, fee and total from it. It returns
     * early when the rate is missing or zero, and does nothing more when the foreign amount is
     * empty or zero.
     */
    private void foreignAmountEntered(boolean showInfo) {
        BigDecimal foreignAmount = (BigDecimal) foreignAmountEditField.getValidValue();
        BigDecimal rate = checkAndGetRate();
        if (rate == null) {
            return;
        }
        if (foreignAmount != null && foreignAmount.signum() != 0) {
            // round to a whole multiple of the article's minimum value, at least one unit
            BigDecimal r = foreignAmount.divide(article.getMinValue(),
                    0, BigDecimal.ROUND_HALF_UP);
            // With a minimum value of 50, an entry of 120 gives 2.4, which rounds to 2, so the
            // amount becomes 100. An entry of 20 gives 0.4, which rounds to 0 and is raised to 1,
            // so the amount becomes 50.
            if (r.signum() == 0) {
                r = new BigDecimal("1");
            }
            r = r.multiply(article.getMinValue());
            boolean valueChanged = false;
            if (r.compareTo(foreignAmount) != 0) {
                foreignAmount = r;
                setForeignAmount(r);
                valueChanged = true;
            }
            BigDecimal amount;
            // With price quotation, amount equals foreign amount times rate divided by factor; 100
            // at rate 1.234567 and factor 1 gives 123.46. Otherwise amount equals foreign amount
            // times factor divided by rate; 100 at rate 1.25 gives 80.00.
            if (article.getPriceQuotation()) {
                amount = foreignAmount.multiply(rate).
                        divide(new BigDecimal(article.getFactor().intValue()),
                        2, BigDecimal.ROUND_HALF_UP);
            } else {
                amount = foreignAmount.multiply(new BigDecimal(article.getFactor().intValue())).
                        divide(rate, 2, BigDecimal.ROUND_HALF_UP);
            }
            setAmount(amount);
            calcFee();
            calcTxAmount();
            // The correction notice is set last, after the setValue calls that clear the info
            // panel.
            if (valueChanged && showInfo) {
                if (isBullion()) {
                    calderexInfoPanel.setInformation(res.getString("ExchangePanel.information.quantityCorrected"));
                } else {
                    calderexInfoPanel.setInformation(res.getString("ExchangePanel.information.foreignAmountCorrected"));
                }
            }
        }
    }

    /**
     * Reverses the quotation formulas to get the foreign amount, then reruns foreignAmountEntered,
     * which rounds it and recomputes the amount. For example, with a minimum value of 50, factor 1
     * and rate 1, a typed amount of 120 becomes 100.00.
     */
    private void amountEntered() {
        BigDecimal rate = checkAndGetRate();
        if (rate == null) {
            return;
        }
        BigDecimal amount = (BigDecimal) amountEditField.getValidValue();
        if (amount == null || amount.signum() == 0) {
            return;
        }
        BigDecimal foreignAmount;
        if (article.getPriceQuotation()) {
            foreignAmount = amount.multiply(
                    new BigDecimal(article.getFactor().intValue())).divide(rate, 2, BigDecimal.ROUND_HALF_UP);
        } else {
            foreignAmount = rate.multiply(amount).
                    divide(new BigDecimal(article.getFactor().intValue()), 2, BigDecimal.ROUND_HALF_UP);
        }
        setForeignAmount(foreignAmount);
        foreignAmountEntered(false);
    }

    /**
     * Silently does nothing without a usable rate. Otherwise it recomputes everything and shows a
     * correction notice if one is needed.
     */
    private void rateEntered() {
        BigDecimal rate = (BigDecimal) rateEditField.getValidValue();
        if (rate == null || rate.signum() == 0) {
            return;
        }
        foreignAmountEntered(true);
    }

    private void provisionEditFieldChange() {
        calcTxAmount();
    }

    /**
     * Adds one minimum unit, starting from zero when the field is empty. foreignAmountEntered then
     * rounds the result to the unit grid.
     */
    private void incForeignAmount() {
        BigDecimal foreignAmount = (BigDecimal) foreignAmountEditField.getValidValue();
        if (foreignAmount == null) {
            foreignAmount = new BigDecimal("0");
        }
        foreignAmount = foreignAmount.add(article.getMinValue());
        setForeignAmount(foreignAmount);
        foreignAmountEntered(false);
    }

    /**
     * Subtracts one unit but never goes below one unit. For example, with a minimum of 50, both 50
     * and an empty field end at 50.
     */
    private void decForeignAmount() {
        BigDecimal foreignAmount = (BigDecimal) foreignAmountEditField.getValidValue();
        if (foreignAmount == null) {
            foreignAmount = new BigDecimal("0");
        }
        foreignAmount = foreignAmount.subtract(article.getMinValue());
        if (foreignAmount.compareTo(article.getMinValue()) == -1) {
            foreignAmount = article.getMinValue();
        }
        setForeignAmount(foreignAmount);
        foreignAmountEntered(false);
    }

    void rateEditField_actionPerformed(ActionEvent e) {
        rateEntered();
    }

    void plusButton_actionPerformed(ActionEvent e) {
        incForeignAmount();
    }

    void minusButton_actionPerformed(ActionEvent e) {
        decForeignAmount();
    }

    /**
     * Ignored until articles are loaded. The lookup runs on a later pass of the event queue.
     */
    void articleEditField_focusLost(FocusEvent e) {
        if (articles != null) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    articleEditFieldAction();
                }
            });
        }
    }

    void foreignAmountEditField_focusGained(FocusEvent e) {
        foreignAmountChanged = false;
    }

    /**
     * Recomputes only after an edit. A positive result moves focus past the amount field to the
     * account number.
     */
    void foreignAmountEditField_focusLost(FocusEvent e) {
        if (foreignAmountChanged) {
            foreignAmountEntered(true);
            BigDecimal value = (BigDecimal) foreignAmountEditField.getValidValue();
            if (value != null && value.signum() == 1) {
                UiUtils.requestFocusLater(accountNrEditField);
            }
        }
    }

    /**
     * Switches between the special and standard rate, then recomputes. The guard keeps
     * setSpecialRateSelected from landing here.
     */
    void specialRateCheckBox_actionPerformed(ActionEvent e) {
        if (specialRateCheckBoxActionEnabled) {
            if (specialRateCheckBox.isSelected()) {
                setRate(article.getSpecialRate());
            } else {
                setRate(getRate());
            }
            rateEntered();
        }
    }

    /**
     * Up adds one minimum unit and Down removes one, just like the plus and minus buttons.
     */
    void foreignAmountEditField_keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_UP) {
            incForeignAmount();
        } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            decForeignAmount();
        }
    }

    void amountEditField_focusLost(FocusEvent e) {
        amountEntered();
    }

    /**
     * Checks the foreign amount, not the local amount, against the article limit for the
     * direction. Reaching the limit exactly passes, and a null limit means there is no limit.
     */
    private boolean checkLimit() {
        BigDecimal limit = buying ? article.getBuyingLimit() : article.getSellingLimit();
        if (limit != null && ((BigDecimal) foreignAmountEditField.getValidValue()).compareTo(limit) == 1) {
            calderexInfoPanel.setError(res.getString("ExchangePanel.error.limitExceeded"));
            return false;
        }
        return true;
    }

    /**
     * The limit type string follows the article type. Buying checks the debit limit and selling
     * the credit limit, both against the transaction amount. A PermissionDeniedException becomes
     * an error message and a false result.
     */
    private boolean checkUserLimit() {
        try {
            String limitType = null;
            if (isCurrency()) {
                limitType = "EXCHANGE_CURRENCY";
            } else if (isBullion()) {
                limitType = "EXCHANGE_BULLION";
            } else if (isCheque()) {
                limitType = "EXCHANGE_CHEQUE";
            }
            if (buying) {
                UserManager.get().checkDebitLimitPermission(limitType, (BigDecimal) txAmountEditField.getValidValue());
            } else {
                UserManager.get().checkCreditLimitPermission(limitType, (BigDecimal) txAmountEditField.getValidValue());
            }
            return true;
        } catch (PermissionDeniedException ex) {
            calderexInfoPanel.setError(res.getString("ExchangePanel.error.userLimitExceeded"));
            return false;
        }
    }

    /**
     * Skipped while split-transaction counters are open. Otherwise the local amount is compared
     * with the configured limit for this type and direction. An amount at or above it, such as
     * 15000.00 against a limit of 15000, opens the dialog, and no code returned means failure.
     */
    private boolean checkMlLimits() {
        if (!SplitTransactionCounters.getInstance().isOpen()) {
            BigDecimal amount = (BigDecimal) amountEditField.getValidValue();
            BigDecimal limit = null;
            ExchangeConfigDTOGen config = CashCentral.getInstance().getOfflineParams().getExchangeConfig();
            if (buying) {
                if (isCurrency()) {
                    limit = config.getMlLimitCurrencyBuying();
                } else if (isBullion()) {
                    limit = config.getMlLimitBullionBuying();
                } else if (isCheque()) {
                    limit = config.getMlLimitTravelerChequesBuying();
                }
            } else {
                if (isCurrency()) {
                    limit = config.getMlLimitCurrencySelling();
                } else if (isBullion()) {
                    limit = config.getMlLimitBullionSelling();
                } else if (isCheque()) {
                    limit = config.getMlLimitTravelerChequesSelling();
                }
            }
            if (limit != null && amount.compareTo(limit) >= 0) {
                moneyLaunderingCode = MoneyLaunderingDialog.showDialog(this,
                        CashCentral.getInstance().getOfflineParams().getMoneyLaunderingCodes(), true);
                return moneyLaunderingCode != null;
            }
        }
        return true;
    }

    /**
     * Applies only to currency and cheques, and only when the amount is strictly above the
     * touristic limit. The yes answer and any other result besides no and cancel leave the
     * touristic box unchanged.
     */
    private boolean checkTouristicLimit() {
        if (!isBullion()) {
            BigDecimal amount = (BigDecimal) amountEditField.getValidValue();
            BigDecimal touristicLimit = articles.getTouristicLimit();
            if (touristicLimit != null && amount.compareTo(touristicLimit) == 1) {
                int decision = CalderexOptionPane.showConfirmDialog(this, res.getString("ExchangePanel.information.touristicLimitExceeded")
                        + "\n" + res.getString("ExchangePanel.question.touristic"),
                        res.getString("dlg.title.question"), JOptionPane.YES_NO_CANCEL_OPTION);
                // 1 = "no": not touristic, 2 = cancel
                if (decision == JOptionPane.NO_OPTION) {
                    touristicCheckBox.setSelected(false);
                } else if (decision == JOptionPane.CANCEL_OPTION) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The delegate throws ExchangeBlockException for a blocked article. A general block gets one
     * message; a block for one direction gets a message naming the article's description.
     */
    private boolean checkBlock() {
        String code = article.getCode();
        try {
            delegate.checkBlock(articleType, code, buying);
            return true;
        } catch (ExchangeBlockException ex) {
            calderexInfoPanel.setError(ex.isGeneral()
                    ? res.getString("ExchangePanel.error.block")
                    : buying
                    ? MessageFormat.format(res.getString("ExchangePanel.error.buyingBlock"),
                            article.getDescription())
                    : MessageFormat.format(res.getString("ExchangePanel.error.sellingBlock"),
                            article.getDescription()));
            return false;
        }
    }

    /**
     * Runs the checks in a fixed order, and each failure returns with a message and without
     * notifying anyone. Orders check only the date, cheque data and the touristic limit. Direct
     * deals also check the block, article limit, user limit, special rate and fee confirmation,
     * touristic limit and money-laundering limit.
     */
    void okButton_actionPerformed(ActionEvent e) {
        calderexInfoPanel.clear();
        if (!order && !checkBlock()) {
            return;
        }
        try {
            // The value is discarded. The call only tests whether the typed date parses, since an
            // unparsable date throws InvalidFormatException.
            valutaEditField.getValue();
        } catch (EditField.InvalidFormatException ex) {
            // The pattern may hold several comma-separated formats, and the error lists each one
            // quoted. For example, P1,P2 becomes "P1", "P2".
            StringTokenizer st = new StringTokenizer(valutaEditField.getPattern(), ",");
            StringBuffer sb = new StringBuffer();
            while (st.hasMoreElements()) {
                sb.append("\"").append(st.nextToken()).append("\"");
                if (st.hasMoreTokens()) {
                    sb.append(", ");
                }
            }
            calderexInfoPanel.setError(res.getString("ExchangePanel.error.invalidDateFormat") + " "
                    + sb.toString());
            UiUtils.requestFocusLater(valutaEditField);
            return;
        }
        if (isCheque()) {
            if (!buying) {
                // Selling cheques needs the delegate to accept the code and foreign amount;
                // otherwise the noDenomination error is shown.
                if (!delegate.isTCAmountSellable(article.getCode(),
                        (BigDecimal) foreignAmountEditField.getValidValue())) {
                    calderexInfoPanel.setError(res.getString("DispenserExchangePanel.error.noDenomination"));
                    return;
                }
            }
            if (nameEditField.getValidValue() == null
                    || streetEditField.getValidValue() == null
                    || cityEditField.getValidValue() == null) {
                calderexInfoPanel.setError(res.getString("ExchangePanel.error.noNameOrAddress"));
                return;
            }
        }
        if (order) {
            if (!checkTouristicLimit()) {
                return;
            }
        } else {
            if (!checkLimit() || !checkUserLimit()) {
                return;
            }
            // A special rate or a manually changed fee requires CashCentral's user confirmation.
            if (specialRateCheckBox.isSelected() && !CashCentral.getInstance().isUserConfirm()) {
                calderexInfoPanel.setError(res.getString("ExchangePanel.error.specialRateUserConfirm"));
                return;
            }
            if (isSpecialFee() && !CashCentral.getInstance().isUserConfirm()) {
                calderexInfoPanel.setError(res.getString("ExchangePanel.error.specialFeeUserConfirm"));
                return;
            }
            if (!checkTouristicLimit()) {
                return;
            }
            // Cleared before the check, so a code from an earlier OK does not carry over when no
            // dialog is needed this time.
            moneyLaunderingCode = null;
            if (!checkMlLimits()) {
                return;
            }
        }
        for (int i = 0; i < actionListeners.size(); i++) {
            ((ActionListener) actionListeners.get(i)).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST,
                    OK_ACTION));
        }
    }

    /**
     * Whitespace-only text is stored as no comment at all.
     */
    private String getComment() {
        String comment = commentTextArea.getText();
        if (comment != null && comment.trim().length() == 0) {
            comment = null;
        }
        return comment;
    }

    /**
     * The code chosen in the last money-laundering dialog, or null.
     */
    public Integer getMoneyLaunderingCode() {
        return moneyLaunderingCode;
    }

    public void clearMoneyLaunderingCode() {
        moneyLaunderingCode = null;
    }

    /**
     * Compares the shown fee with the last computed fee, treating null as zero. compareTo ignores
     * scale, so 5 and 5.00 count as equal. Changing a computed 3.75 to 2.00 makes the fee special.
     */
    private boolean isSpecialFee() {
        BigDecimal realFee = (BigDecimal) provisionEditField.getValidValue();
        BigDecimal talonFee = assignedProvision == null ? new BigDecimal(0.0) : assignedProvision;

        realFee = realFee == null ? new BigDecimal(0.0) : realFee;

        return realFee.compareTo(talonFee) != 0;
    }

    /**
     * Creates three fresh UUIDs and a transaction of the type matching the panel. For orders it
     * needs a selected skontro row from afterOpen, since the combo index is used directly on
     * orderSkontros.
     */
    public ExchangeParams createParams() {
        ExchangeParams params = new ExchangeParams();
        params.setCustomerTxId(CashCentral.getInstance().getUUIDFactory().getUUID());
        params.setExchangeCashTxId(CashCentral.getInstance().getUUIDFactory().getUUID());
        ExchangeTransactionDTO transaction = null;
        ForeignCurrencyTransactionDTO ct = null;
        BullionTransactionDTO bt = null;
        TravelerChequeTransactionDTO cht = null;
        if (isCurrency()) {
            transaction = ct = new ForeignCurrencyTransactionDTO();
        } else if (isBullion()) {
            transaction = bt = new BullionTransactionDTO();
        } else if (isCheque()) {
            transaction = cht = new TravelerChequeTransactionDTO();
        }
        params.setTransaction(transaction);
        transaction.setId(CashCentral.getInstance().getUUIDFactory().getUUID());
        if (order) {
            transaction.setStatus(ExchangeTransactionDTOGen.TYPE_UNPROCESSED_ORDER);
            transaction.setSkontroId(orderSkontros[skontroComboBox.getSelectedIndex()].getId());
        } else {
            transaction.setStatus(ExchangeTransactionDTOGen.TYPE_TRANSACTION);
        }
        transaction.setAccountNr((Long) accountNrEditField.getValidValue());
        transaction.setAmount((BigDecimal) amountEditField.getValidValue());
        transaction.setTxAmount((BigDecimal) txAmountEditField.getValidValue());
        transaction.setBuying(buying);
        transaction.setComment(getComment());
        // The selected combo text is the article's description, stored as the transaction
        // description.
        transaction.setDescription((String) articleComboBox.getSelectedItem());
        BigDecimal realFee = (BigDecimal) provisionEditField.getValidValue();
        BigDecimal talonFee = assignedProvision == null ? new BigDecimal(0.0) : assignedProvision;

        realFee = realFee == null ? new BigDecimal(0.0) : realFee;
        // A manually changed fee is flagged as special and stored. A computed fee is stored only
        // when non-zero, so a zero fee leaves the transaction's fee unset.
        if (realFee.compareTo(talonFee) != 0) {
            transaction.setSpecialFee(true);
            transaction.setFee(realFee);
        } else if (realFee != null && realFee.signum() != 0) {
            transaction.setFee(realFee);
        }
        transaction.setRate((BigDecimal) rateEditField.getValidValue());
        transaction.setSpecialRate(specialRateCheckBox.isSelected());
        transaction.setTouristic(touristicCheckBox.isSelected());
        Date valuta = (Date) valutaEditField.getValidValue();
        if (valuta != null) {
            // The valuta date is stored as epoch milliseconds.
            transaction.setValuta(new Long(valuta.getTime()));
        }
        transaction.setName((String) nameEditField.getValidValue());
        if (isCurrency()) {
            ct.setCode((String) articleEditField.getValidValue());
            ct.setForeignAmount((BigDecimal) foreignAmountEditField.getValidValue());
        } else if (isBullion()) {
            bt.setCode((String) articleEditField.getValidValue());
            // VAT is stored only when non-zero. For bullion, the foreign amount field holds the
            // quantity.
            BigDecimal vat = (BigDecimal) vatEditField.getValidValue();
            if (vat != null && vat.signum() != 0) {
                bt.setVat(vat);
            }
            bt.setQuantity((BigDecimal) foreignAmountEditField.getValidValue());
            bt.setStreet((String) streetEditField.getValidValue());
            bt.setCity((String) cityEditField.getValidValue());
        } else if (isCheque()) {
            cht.setCode((String) articleEditField.getValidValue());
            cht.setForeignAmount((BigDecimal) foreignAmountEditField.getValidValue());
            cht.setStreet((String) streetEditField.getValidValue());
            cht.setCity((String) cityEditField.getValidValue());
        }
        return params;
    }

    public void setError(String error) {
        calderexInfoPanel.setError(error);
    }

    /**
     * Ticks or clears the box without running specialRateCheckBox_actionPerformed, so the rate
     * shown is left alone.
     */
    private void setSpecialRateSelected(boolean selected) {
        specialRateCheckBoxActionEnabled = false;
        specialRateCheckBox.setSelected(selected);
        specialRateCheckBoxActionEnabled = true;
    }

    /**
     * Resets simple fields of the panel.
     */
    public void reset() {
        // Clearing the code unselects any article through its value listener. Touristic goes back
        // to its default except for bullion, where it stays off.
        UiUtils.requestFocusLater(articleEditField);
        articleEditField.setValue(null);
        commentTextArea.setText(null);
        if (!isBullion()) {
            touristicCheckBox.setSelected(true);
        }
        setSpecialRateSelected(false);
    }

    /**
     * Leaving the rate field recomputes exactly as pressing Enter does.
     */
    void rateEditField_focusLost(FocusEvent e) {
        rateEntered();
    }

    public ExchangeArticleInfo getArticleInfo() {
        return articleInfo;
    }

    /**
     * Maps an account number typed by the user to the number shown in the field; null may be
     * passed in.
     */
    public interface AccountNrResolver {

        Long resolveAccountNr(Long accountNr);
    }

    /**
     * Loads and sorts the articles in run, then rebuilds the article combo box and reports stale
     * rates in processed.
     */
    private class UpdateCurrenciesJob extends Job {

        private boolean upToDate;

        /**
         * Rebuilds the combo box from descriptions in sorted order. The guard keeps the reset from
         * triggering selectArticle, and no row is left selected.
         */
        public void processed() {
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            for (int i = 0; i < articles.getExchageArticles().length; i++) {
                model.addElement(articles.getExchageArticles()[i].getExchangeArticle().getDescription());
            }
            articleComboBoxActionEnabled = false;
            articleComboBox.setModel(model);
            articleComboBox.setSelectedItem(null);
            articleComboBoxActionEnabled = true;
            // Set after the combo box rebuild, so the warning is not cleared by later field
            // changes in this method.
            if (!upToDate) {
                calderexInfoPanel.setWarning(res.getString("ExchangePanel.warning.rateNotUpToDate"));
            }
        }

        public void run() {
            ExchangeDelegate.GetExchangeArticlesResult result = delegate.getExchangeArticles(articleType);
            upToDate = result.upToDate;
            articles = result.articles;
            // Sorts the delegate's array in place by description, or by code when the description
            // is null. A case-sensitive String comparison decides, so code "CHF" with no
            // description sorts before description "Euro".
            Arrays.sort(articles.getExchageArticles(), new Comparator() {

                public int compare(Object a, Object b) {
                    String aCode = ((ExchangeArticleInfo) a).getExchangeArticle().getCode();
                    String bCode = ((ExchangeArticleInfo) b).getExchangeArticle().getCode();
                    String aDesc = ((ExchangeArticleInfo) a).getExchangeArticle().getDescription();
                    String bDesc = ((ExchangeArticleInfo) b).getExchangeArticle().getDescription();
                    return (aDesc == null ? aCode : aDesc).compareTo(bDesc == null ? bCode : bDesc);
                }
            });
        }
    }
    /**
     * Class objects cached on first use by isCurrency, isBullion and isCheque, and shared by every
     * panel.
     */
    static Class foreignCurrencyDtoClass;
    static Class bullionDtoClass;
    static Class travelerChequeDtoClass;

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps the message.
     */
    static Class loadClass(java.lang.String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
