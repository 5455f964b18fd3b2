/*
 * Builds a Swing form for an internal foreign-currency exchange: the user picks an article by
 * typing its code or choosing it in a combo box, enters an amount, an optional comment and a
 * target skontro. afterOpen must be called before any interaction, because it fills both combo
 * boxes and stores the arrays that code lookup, selection and transaction building index into. The
 * code field and article combo box are kept in step both ways, with a flag that silences the combo
 * box listener while the selection is changed programmatically. OK checks that an article and a
 * nonzero amount are present, then notifies registered listeners, which read the result through
 * getTx1, getTx2 or getOrder, all built by getTx.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.dto.ExchangeArticleInfo;
import com.calderex.rcms.cash.dto.ExchangeArticlesDTO;
import com.calderex.rcms.domain.dto.ExchangeArticleDTO;
import com.calderex.rcms.domain.dto.ExchangeSkontroDTO;
import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyTransactionDTO;
import com.calderex.rcms.domain.dto.gen.ExchangeTransactionDTOGen;
import com.calderex.rcms.domain.dto.gen.ForeignCurrencyDTOGen;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexComboBox;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTextArea;
import com.calderex.ui.UiUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingConstants;

public class InternalExchangePanel extends CalderexPanel {
    /**
     * Action command of the event sent to listeners once OK passes validation.
     */
    public static final String OK_ACTION = "OK";
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    CalderexHeaderLabel headerLabel = new CalderexHeaderLabel();
    CalderexPanel contentPanel = new CalderexPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    CalderexLabel articleLabel = new CalderexLabel();
    CalderexEditField codeEditField = new CalderexEditField();
    /**
     * Set by afterOpen; positions in its exchange article array match the article combo box
     * indices one to one.
     */
    private ExchangeArticlesDTO articles;
    /**
     * Current selection, set together with article and cleared together by a failed code lookup.
     */
    private ExchangeArticleInfo articleInfo;
    /**
     * Null until a code matches; okButtonPressed refuses to fire while it is null, and getTx reads
     * its code and description.
     */
    private ExchangeArticleDTO article;
    CalderexComboBox articleComboBox = new ArticleComboBox(this);
    CalderexPanel calderexPanel1 = new CalderexPanel();
    CalderexLabel amountLabel = new CalderexLabel();
    CalderexEditField amountEditField = new CalderexEditField();
    /**
     * False only inside setArticleComboboxSelection, so programmatic selection changes do not run
     * articleComboBoxAction and overwrite the code field.
     */
    private boolean articleComboBoxActionEnabled = true;
    CalderexButton okButton = new CalderexButton();
    CalderexLabel skontroLabel = new CalderexLabel();
    CalderexComboBox skontroComboBox = new CalderexComboBox();
    /**
     * Entries line up with skontroComboBox rows, so getTx2 and getOrder use the combo box's
     * selected index directly as an array index.
     */
    private ExchangeSkontroDTO[] orderSkontros;
    CalderexInfoPanel calderexInfoPanel = new CalderexInfoPanel();
    CalderexLabel skontroLabel2 = new CalderexLabel();
    CalderexLabel skontroIdLabel = new CalderexLabel();
    CalderexLabel commentLabel = new CalderexLabel();
    CalderexScrollPane commentScrollPane = new CalderexScrollPane();
    CalderexTextArea commentTextArea = new CalderexTextArea();
    /**
     * The panel's own skontro, shown in skontroIdLabel and used as the skontro of getTx1.
     */
    private Long skontro;
    /**
     * Only chooses which header text jbInit shows.
     */
    private boolean order;
    /**
     * Listeners in registration order; adding one twice makes it receive each OK event twice, and
     * remove drops one occurrence.
     */
    private ArrayList actionListeners = new ArrayList();
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

    public void addActionListener(ActionListener al) {
        actionListeners.add(al);
    }

    public void removeActionListener(ActionListener al) {
        actionListeners.remove(al);
    }

    /**
     * Exceptions from building or wiring the form are printed and not rethrown, so construction
     * always completes even if the form is partly built.
     */
    public InternalExchangePanel(boolean order) {
        this.order = order;
        try {
            jbInit();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Outer grid: header on row 0, content panel on row 1 taking all extra space, OK button with
     * the skontro id labels on row 2, info panel on row 3; inside the content panel article
     * controls are row 0, amount row 1, target skontro row 3 and comment row 4.
     */
    private void jbInit() throws Exception {
        if (order) {
            headerLabel.setText(res.getString("InternalExchangePanel.headerLabel.order"));
        } else {
            headerLabel.setText(res.getString("InternalExchangePanel.headerLabel"));
        }
        this.setLayout(gridBagLayout1);
        contentPanel.setLayout(gridBagLayout2);
        articleLabel.setText(res.getString("InternalExchangePanel.articleLabel"));
        codeEditField.setColumns(3);
        articleComboBox.setPreferredSize(new Dimension(250, 22));
        amountLabel.setText(res.getString("InternalExchangePanel.amountLabel"));
        // Amounts allow up to 18 digits with 2 after the point and no negative sign, so
        // okButtonPressed only needs to reject null and zero.
        amountEditField.setPrecision(18);
        amountEditField.setScale(2);
        amountEditField.setType(3);
        amountEditField.setHorizontalAlignment(SwingConstants.RIGHT);
        amountEditField.setColumns(12);
        amountEditField.setNegativeAllowed(false);
        okButton.setMnemonicText(res.getString("okButton.text"));
        skontroLabel.setText(res.getString("InternalExchangePanel.skontroLabel"));
        skontroLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        skontroLabel2.setText(res.getString("InternalExchangePanel.skontroLabel2"));
        commentLabel.setText(res.getString("InternalExchangePanel.commentLabel"));
        // Width 0 leaves the width to the horizontal fill of its grid cell, while 80 fixes the
        // comment area's height.
        commentScrollPane.setPreferredSize(new Dimension(0, 80));
        commentTextArea.setLineWrap(true);
        this.add(headerLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(0, 0, 10, 0),
                                                     0, 0));
        this.add(contentPanel, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        contentPanel.add(articleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(codeEditField, new GridBagConstraints(1, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(articleComboBox, new GridBagConstraints(2, 0, 1, 1, 0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.VERTICAL,
                new Insets(0, 0, 5, 0), 0, 0));
        contentPanel.add(calderexPanel1, new GridBagConstraints(3, 3, 1, 1, 1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(20, 0, 0, 0), 0, 0));
        contentPanel.add(amountLabel, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 5), 0, 0));
        contentPanel.add(amountEditField, new GridBagConstraints(1, 1, 2, 1, 0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 5, 0), 0, 0));
        contentPanel.add(skontroLabel, new GridBagConstraints(0, 3, 1, 1, 0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 5, 5), 0, 0));
        contentPanel.add(skontroComboBox, new GridBagConstraints(1, 3, 2, 1, 0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 5, 0), 0, 0));
        contentPanel.add(commentLabel, new GridBagConstraints(0, 4, 1, 1, 0.0,
                0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 5), 0, 0));
        // A grid width of 0 is GridBagConstraints.REMAINDER, so the comment area spans to the end
        // of its row.
        contentPanel.add(commentScrollPane,
                         new GridBagConstraints(1, 4, 0, 1, 0.0, 1.0,
                                                GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 0, 10, 0), 0, 0));
        commentScrollPane.getViewport().add(commentTextArea, null);
        this.add(okButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 5, 0), 0, 0));
        this.add(calderexInfoPanel, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        // Weight 1.0 makes this label absorb the row's spare width, pushing the label and
        // skontroIdLabel to the right of the OK button.
        this.add(skontroLabel2, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 5, 5), 0, 0));
        this.add(skontroIdLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(0, 0, 5, 0), 0, 0));
    }

    /**
     * Enter and focus loss both run the same code lookup, so leaving the field without pressing
     * Enter still resolves or clears the article.
     */
    private void init() {
        codeEditField.setPrecision(ForeignCurrencyDTOGen.FIELD_code.getPrecision());
        codeEditField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                codeEditFieldAction();
            }
        });
        codeEditField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                codeEditFieldAction();
            }
        });
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                okButtonPressed();
            }
        });
    }

    /**
     * Requires non-null articles and orderSkontros, whose lengths are read; a null skontro is
     * shown as the text "null". The combo box listener is attached only after the initial -1
     * selection, and each call to afterOpen attaches one more.
     */
    public void afterOpen(ExchangeArticlesDTO articles,
                          ExchangeSkontroDTO[] orderSkontros,
                          Long skontro) {
        this.articles = articles;
        this.orderSkontros = orderSkontros;
        this.skontro = skontro;

        skontroIdLabel.setText(skontro + "");
        DefaultComboBoxModel articleModel = new DefaultComboBoxModel();
        for (int i = 0; i < articles.getExchageArticles().length; i++) {
            articleModel.addElement(articles.getExchageArticles()[i].getExchangeArticle().getDescription());
        }
        articleComboBox.setModel(articleModel);
        setArticleComboboxSelection(-1);

        DefaultComboBoxModel skontroModel = new DefaultComboBoxModel();
        for (int i = 0; i < orderSkontros.length; i++) {
            // Row text is the id, two spaces and the description, or an empty string for a null
            // description, so id 7 without description shows as "7  ".
            skontroModel.addElement(orderSkontros[i].getId() +
                                    "  " +
                                    (orderSkontros[i].getDescription() == null
                ? ""
                : orderSkontros[i].
                getDescription()));
        }
        skontroComboBox.setModel(skontroModel);

        articleComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                if (articleComboBoxActionEnabled) {
                    articleComboBoxAction();
                }
            }
        });

        // Deferred focus request, so the code field gets focus once the form is showing.
        UiUtils.requestFocusLater(codeEditField);
    }

    /**
     * Maps the user's selection into the articles array and writes that article's code back to the
     * code field; with no selection (-1) the previous article is kept.
     */
    private void articleComboBoxAction() {
        int i = articleComboBox.getSelectedIndex();
        if (i != -1) {
            articleInfo = articles.getExchageArticles()[i];
            article = articleInfo.getExchangeArticle();
            codeEditField.setValue(article.getCode());
        }
    }

    /**
     * Changes the selection with the listener flag off, so the change does not feed back into the
     * code field.
     */
    private void setArticleComboboxSelection(int index) {
        articleComboBoxActionEnabled = false;
        articleComboBox.setSelectedIndex(index);
        articleComboBoxActionEnabled = true;
    }

    /**
     * Linear, case-insensitive search where the first matching code wins; on a hit the combo box
     * is synced, the field is rewritten with the stored code's spelling (typing "usd" shows the
     * stored "USD" if that is how it is stored) and focus moves to the amount. A null or unmatched
     * code clears article, field and selection; articles must already be set by afterOpen.
     */
    final void codeEditFieldAction() {
        String code = (String)codeEditField.getValidValue();
        for (int i = 0; i < articles.getExchageArticles().length; i++) {
            if (articles.getExchageArticles()[i].getExchangeArticle().getCode().equalsIgnoreCase(code)) {
                articleInfo = articles.getExchageArticles()[i];
                article = articleInfo.getExchangeArticle();
                setArticleComboboxSelection(i);
                codeEditField.setValue(article.getCode());
                UiUtils.requestFocusLater(amountEditField);
                return;
            }
        }

        articleInfo = null;
        article = null;
        codeEditField.setValue(null);
        setArticleComboboxSelection(-1);
    }

    /**
     * Each listener gets its own new event with this panel as source and OK_ACTION as command.
     */
    private void fireOkAction() {
        for (int i = 0; i < actionListeners.size(); i++) {
            ((ActionListener)actionListeners.get(i)).actionPerformed(new
                    ActionEvent(this, ActionEvent.ACTION_PERFORMED, OK_ACTION));
        }
    }

    /**
     * Old messages are cleared first so only the current check's error is shown; the first failing
     * check stops processing, and listeners are notified only when an article is chosen and the
     * amount is present and nonzero.
     */
    private void okButtonPressed() {
        calderexInfoPanel.clear();
        if (article == null) {
            calderexInfoPanel.setError(res.getString("InternalExchangePanel.error.noSkontroSelected"));
            return;
        }
        BigDecimal coins = (BigDecimal)amountEditField.getValidValue();
        if (coins == null || coins.signum() == 0) {
            calderexInfoPanel.setError(res.getString("InternalExchangePanel.noAmount"));
            return;
        }

        fireOkAction();
    }

    /**
     * Whitespace-only text becomes null; other text is returned untrimmed, so "  " gives null and
     * " a " stays " a ".
     */
    private String getComment() {
        String comment = commentTextArea.getText();
        if (comment != null && comment.trim().length() == 0) {
            comment = null;
        }
        return comment;
    }

    /**
     * Selling transaction on the panel's own skontro.
     */
    public ExchangeTransactionDTO getTx1() {
        return getTx(skontro, false);
    }

    /**
     * Buying transaction on the skontro chosen in skontroComboBox; a row must be selected, as
     * index -1 would fall outside orderSkontros.
     */
    public ExchangeTransactionDTO getTx2() {
        return getTx(orderSkontros[skontroComboBox.getSelectedIndex()].getId(),
                     true);
    }

    /**
     * Same target skontro as getTx2 but not buying, with the status replaced to mark it as an
     * unprocessed order.
     */
    public ExchangeTransactionDTO getOrder() {
        ExchangeTransactionDTO tx = getTx(orderSkontros[skontroComboBox.
                                          getSelectedIndex()].getId(), false);
        tx.setStatus(ExchangeTransactionDTOGen.TYPE_UNPROCESSED_ORDER);
        return tx;
    }

    /**
     * Clearing the code and then running the lookup takes its no-match path, which also drops the
     * article and the combo box selection.
     */
    public void reset() {
        codeEditField.setValue(null);
        codeEditFieldAction();
        amountEditField.setValue(null);
        commentTextArea.setText(null);
        UiUtils.requestFocusLater(codeEditField);
    }

    /**
     * Requires article to be set, as okButtonPressed ensures before listeners run. Each call takes
     * a new id from the UUID factory, so getTx1 and getTx2 return distinct transactions; the
     * amount is read from the field again on every call.
     */
    private ExchangeTransactionDTO getTx(Long skontroId, boolean buying) {
        ForeignCurrencyTransactionDTO tx = new ForeignCurrencyTransactionDTO();
        tx.setId(CashCentral.getInstance().getUUIDFactory().getUUID());
        tx.setSkontroId(skontroId);
        tx.setBuying(buying);
        tx.setCode(article.getCode());
        tx.setDescription(article.getDescription());
        tx.setForeignAmount((BigDecimal)amountEditField.getValidValue());
        tx.setInternal(true);
        tx.setStatus(ExchangeTransactionDTOGen.TYPE_TRANSACTION);
        tx.setComment(getComment());
        return tx;
    }
}
