/*
 * Drives one buy or sell exchange transaction on a Swing form whose article type (foreign
 * currency, traveler cheque or bullion) and direction are fixed at construction. The constructor
 * first lays out the fixed panels, then builds the ExchangePanel, whose OK action calls
 * okButtonPressed. That method runs the exchange as an ExchangeJob through the form context, then
 * handles split counters or the calculator, cash device and money laundering steps. It then prints
 * a receipt chosen by article type, queues follow-up forms and schedules a reset. The config, the
 * buying flag, articleType and the inherited forms list are shared across these steps.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.delegate.ExchangeDelegate;
import com.calderex.rcms.cash.dto.ExchangeListData;
import com.calderex.rcms.cash.dto.ExchangeParams;
import com.calderex.rcms.cash.dto.ExchangeResult;
import com.calderex.rcms.cash.dto.ForeignCurrencyInfo;
import com.calderex.rcms.cash.print.CashPrint;
import com.calderex.rcms.cash.print.CashPrintFactory;
import com.calderex.rcms.cash.print.PrintBullionTransactionCommand;
import com.calderex.rcms.cash.print.PrintExchangeListCommand;
import com.calderex.rcms.cash.print.PrintForeignCurrencyTransactionCommand;
import com.calderex.rcms.cash.print.PrintTravelerChequeTransactionCommand;
import com.calderex.rcms.cash.remote.ExchangeTxRejectedException;
import com.calderex.rcms.cash.remote.NoExchangeSkontroException;
import com.calderex.rcms.cash.transaction.TransactionConfig;
import com.calderex.rcms.cash.transaction.TransactionConfigException;
import com.calderex.rcms.device.delegate.DeviceDelegateException;
import com.calderex.rcms.domain.dto.BullionTransactionDTO;
import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyTransactionDTO;
import com.calderex.rcms.domain.dto.TravelerChequeTransactionDTO;
import com.calderex.rcms.msf.Form;
import com.calderex.rcms.msf.FormContext;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.msf.ParameterHashtable;
import com.calderex.rcms.ui.CalderexCheckBox;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.user.UserManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public abstract class ExchangeForm extends TransactionForm {

	
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Held as Object and only reached through the cast in getExchangePanel; it stays null until init
   * runs, so exchange panel calls must come after init.
   */
  private Object exchangePanel;
  private CalderexPanel contentPanel = new CalderexPanel();
  private ExchangeDelegate delegate = new ExchangeDelegate();
  private TransactionConfig config;
  private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
  private CashCentral cashCentral = CashCentral.getInstance();
  /**
   * Filled with the terminal name and the skontro in afterOpen.
   */
  private InfoPanel infoPanel = new InfoPanel(this);
  CalderexPanel optionPanel = new CalderexPanel();
  Border border1;
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  BorderLayout borderLayout1 = new BorderLayout();

  /**
   * Its visibility follows the option panel: createOptions shows both only when at least one
   * option exists.
   */
  private CalderexPanel feesPanel = new CalderexPanel();
  
  /**
   * Decides whether cdmSpecial is offered, which error open reports, and whether a foreign
   * currency exchange list may print.
   */
  private boolean buying;
  /**
   * Compared by identity against the lazily loaded DTO classes to choose the print command.
   */
  private Class articleType;

  /**
   * The order matters: jbInit puts contentPanel in the grid, and init then adds the exchange panel
   * into it and builds the options.
   */
  public ExchangeForm(Class articleType, boolean buying) {
    this.articleType = articleType;
    this.buying = buying;
    jbInit();
    init();
  }

  private ExchangePanel getExchangePanel() {
    return ((ExchangePanel)exchangePanel);
  }

  protected void init() {
    super.init();
    // A failure here is only logged, so config keeps whatever value it had before.
    try {
    	config = TransactionConfig.getInstance();
    } catch (TransactionConfigException e) {
    	Debug.exception(e);
    }

    exchangePanel = new ExchangePanel(articleType, buying, false);
    getExchangePanel().setCalderexInfoPanel(calderexInfoPanel);
    // Short account numbers typed in the exchange panel are expanded by resolveShortAccountNr.
    getExchangePanel().setAccountNrResolver(
        new ExchangePanel.AccountNrResolver() {
          public Long resolveAccountNr(Long accountNr) {
            return resolveShortAccountNr(accountNr);
          }
        });
    contentPanel.add(getExchangePanel(), BorderLayout.CENTER);
    getExchangePanel().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Any other action command from the panel is ignored here.
        if (e.getActionCommand().equals("OK")) {
          okButtonPressed();
        }
      }
    });

    createOptions();
  }

  /**
   * Builds one checkbox per configured global option, registers it under the option name in
   * optionButtons and lays it out in one row. Clearing optionButtons and optionPanel first lets
   * reset call this again without duplicating boxes.
   */
  private void createOptions() {
    // When this is false, the cdm checkboxes start unselected whatever their configured default.
    boolean isMobile = checkCdm();
    ArrayList options = new ArrayList();
    if (config.getGlobalOption("calculator")!=null) {
       options.add(config.getGlobalOption("calculator"));
     }

     if (config.getGlobalOption("cdm")!=null) {
       options.add(config.getGlobalOption("cdm"));
     }

     // cdmSpecial is offered only on buying forms.
     if (config.getGlobalOption("cdmSpecial")!=null && buying) {
       options.add(config.getGlobalOption("cdmSpecial"));
     }

     optionButtons.clear();
     optionPanel.removeAll();
     for (int i = 0; i < options.size(); i++) {
       TransactionConfig.Option o = (TransactionConfig.Option)options.get(i);
       CalderexCheckBox b = new CalderexCheckBox();
       optionButtons.put(o.getName(), b);
       registerOptionListener(b,o.getName());
       b.setMnemonicText(o.getMnemonicDesc());
       if (("cdm".equals(o.getName())||"cdmSpecial".equals(o.getName())) && !isMobile) {
            b.setSelected(false);
       } else {
            b.setSelected(o.isSelected());
       }
       // Boxes go in row 0 at column i; with calculator and cdm present they take columns 0 and 1.
       optionPanel.add(b,
           new GridBagConstraints(i, 0, 1, 1, 0d, 0d
                                  ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 5, 1, 0), 0, 0));
     }
     
     feesPanel.setVisible(!options.isEmpty());
     optionPanel.setVisible(!options.isEmpty());
     if (!options.isEmpty()) {
         // A filler with weightx 1 at the column after the last box takes the spare width, so the
         // boxes stay packed to the left.
         optionPanel.add(new CalderexPanel(),
                         new GridBagConstraints(options.size(), 0, 1, 1, 1d, 0d
                         ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

     }
     // Needed because components were removed and added after the form may already be shown.
     validate();
     repaint();
  }

  /**
   * Column 0 holds content (row 1), options (row 2) and the shared info panel (row 3); column 1
   * holds the split panel, fees and infoPanel in the same rows.
   */
  private void jbInit() {
    border1 = BorderFactory.createLineBorder(Color.gray,1);
    this.setLayout(gridBagLayout1);
    optionPanel.setBorder(border1);
    optionPanel.setLayout(gridBagLayout2);
    feesPanel.setBorder(BorderFactory.createLineBorder(Color.gray,1));
    contentPanel.setLayout(borderLayout1);
    this.add(contentPanel,
             new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
    this.add(calderexInfoPanel,  new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(optionPanel,
            new GridBagConstraints(0, 2, 1, 1, 1.0, 0d
                                   ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    this.add(infoPanel,
             new GridBagConstraints(1, 3, 1, 1, 0d, 0
                                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
    this.add(splitTxPanel,
                 new GridBagConstraints(1, 1, 1, 1, 0d, 1d
                                        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 0), 0, 0));
    this.add(feesPanel,
                 new GridBagConstraints(1, 2, 1, 1, 0d, 0
                                        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 0), 0, 0));
    // It shares cell (1,1) with splitTxPanel but is anchored SOUTH with horizontal fill, so it
    // sits along the bottom of that cell.
    this.add(splitTxButton,
                     new GridBagConstraints(1, 1, 1, 1, 0d, 0d
                                            ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));

  }

  public void setFormContext(FormContext formContext) {
    super.setFormContext(formContext);
    // The exchange panel gets the same context, so both work against one form context.
    getExchangePanel().setFormContext(formContext);
  }

  public void open() throws OpenException {
    // Opening is refused without a skontro; the message depends on whether this is a buying form.
    if (getExchangePanel().getSkontro() == null) {
      if (buying) {
        throw new OpenException(res.getString("error.noBuyingSkontroAssigned"));
      } else {
        throw new OpenException(res.getString("error.noExchangeSkontroAssigned"));
      }
    }
  }

  public void afterOpen() {
      // A split transaction that is already in progress shows its panel again on open.
      if (splitCounters.isOpen()) {
          showSplitTxPanel();
      }
      getExchangePanel().afterOpen(null);
      infoPanel.setTerminalName(cashCentral.getTerminalName());
      infoPanel.setSkontro(getExchangePanel().getSkontro());
  }

  public void close() {
    getExchangePanel().close();
  }

  protected void reset() {
    // Also rebuilds the options, so checkbox selections go back to their configured defaults after
    // each transaction.
    getExchangePanel().reset();
    createOptions();
  }

  /**
   * Any exception other than the two caught below propagates, so nothing after the failing step
   * runs and the reset is not scheduled.
   */
  private void okButtonPressed() {
    try {
    	ExchangeParams params = getExchangePanel().createParams();
    	ExchangeJob job = new ExchangeJob(delegate, params);
    	formContext.processJob(job);
    	// Rethrows an exception captured while the job ran, or returns its result, which stays
    	// null if run never set it.
    	ExchangeResult result = job.exchange();
    	// Inside a split transaction the transaction is only recorded with the split counters; the
    	// calculator, device and money laundering steps are skipped.
    	if (splitCounters.isOpen()) {
    		splitCounters.transactionProcessed(params.getTransaction());
    	} else {
    		// Only transactions without an account number go to the calculator and, when selected,
    		// the cash device.
    		if (params.getTransaction().getAccountNr()==null) {
    			BigDecimal withdrawalAmount = params.getTransaction().getTxAmount();
    			boolean isBuying = params.getTransaction().getBuying();
    			calculator(withdrawalAmount,isBuying);
    			if (isCdm()) {
    				try {
    					cdm(withdrawalAmount, isBuying, isCdmSpecial(), true);
    				} catch(DeviceDelegateException ddex) {
                        
    				}
    			}
    		}
            
    		// The amount goes in as the deposit when buying and as the withdrawal when selling.
    		// For example, buying 100 passes (100, null).
    		checkMoneyLaunderingCode(params.getTransaction().getBuying()?params.getTransaction().getAmount():null,params.getTransaction().getBuying()?null:params.getTransaction().getAmount());
    	}
            CashPrint print = CashPrintFactory.createCashPrintFactory().getCashPrintImpl();
            ExchangeTransactionDTO transaction = params.getTransaction();
            Object exchangeData = null;
            Object exchadeDifferencesData = null;
            // Without a result, the receipt prints from the submitted transaction with no extra
            // print data.
            if (result!=null) {
                transaction = result.getTransaction();
                exchangeData = result.getExchangePrintData();
                exchadeDifferencesData = result.getCustomerPrintData();
            }
            
            // Each class is loaded by name once, cached in its static field and then compared by
            // identity.
            if (articleType==(foreignCurrencyDtoClass==null
                    ? (foreignCurrencyDtoClass=loadClass("com.calderex.rcms.domain.dto.ForeignCurrencyDTO"))
                    : foreignCurrencyDtoClass)) {
                
                print.print(new PrintForeignCurrencyTransactionCommand((ForeignCurrencyTransactionDTO)transaction,exchangeData,exchadeDifferencesData,false),this);
                ForeignCurrencyInfo info = (ForeignCurrencyInfo)getExchangePanel().getArticleInfo();
                // The exchange list prints only on selling forms and only when the currency is
                // flagged for it.
                if (!buying && ((ForeignCurrencyDTO)info.getExchangeArticle()).getPrintExchangeList()) {
                    ExchangeListData exchangeList = createExchangeListData(info);
                    print.print(new PrintExchangeListCommand(new ExchangeListData[] {exchangeList}),this);
                }
            } else if (articleType==(travelerChequeDtoClass==null
                    ? (travelerChequeDtoClass=loadClass("com.calderex.rcms.domain.dto.TravelerChequeDTO"))
                    : travelerChequeDtoClass)) {
                print.print(new PrintTravelerChequeTransactionCommand((TravelerChequeTransactionDTO)transaction,exchangeData,exchadeDifferencesData,false),this);
            } else if (articleType==(bullionDtoClass==null
                    ? (bullionDtoClass=loadClass("com.calderex.rcms.domain.dto.BullionDTO"))
                    : bullionDtoClass)) {
                print.print(new PrintBullionTransactionCommand((BullionTransactionDTO)transaction,exchangeData,exchadeDifferencesData,false),this);    
            }
    		
    		// An advice form is queued only for traveler cheques sold with a non-null result.
    		if (articleType==(travelerChequeDtoClass==null
                    ? (travelerChequeDtoClass=loadClass("com.calderex.rcms.domain.dto.TravelerChequeDTO"))
                    : travelerChequeDtoClass)
                    && !buying && result!=null) {
    			Form adviceForm = createAdviceForm((TravelerChequeTransactionDTO)result.getTransaction());
    			forms.add(adviceForm);
    		}
    		
            // Hands the queued follow-up forms, such as the advice and money laundering forms, to
            // the inherited processing.
            processFormActions();
            
            // With supervisor duration "T", the second user's login lasts for a single
            // transaction.
            if ("T".equals(cashCentral.getOfflineParams().getCmsConfig().getSupervisorDuration())) {
                UserManager.get().logoutSecondUser();    
            }
            CashCentral.getInstance().setUserConfirm(false);
    		// Deferred to the event queue so the reset runs after the current event handling has
    		// finished.
    		SwingUtilities.invokeLater(
    				new Runnable() {
    					public void run() {
    						reset();
    					}
    				}
    		);
    	} catch (ExchangeTxRejectedException e) {
    		// A host message is shown when present; otherwise the panel shows a generic rejection
    		// text.
    		if (e.getMessage()!=null) {
    			displayHostErrorMessage(e.getMessage());
    		} else {
    			getExchangePanel().setError(res.getString("error.rejectedByHost"));
    		}
    	} catch (NoExchangeSkontroException e1) {
    		getExchangePanel().setError(res.getString("error.noExchangeSkontroException"));
    	}

  }

  /**
   * Queues a money laundering form only when the panel holds a code. It then clears the code so
   * that the next transaction does not reuse it.
   */
  private void checkMoneyLaunderingCode(BigDecimal deposit, BigDecimal withdrawal) {
      if (getExchangePanel().getMoneyLaunderingCode()!=null) {
            forms.add(createMoneyLaunderingForm(null,null,deposit,withdrawal,getExchangePanel().getMoneyLaunderingCode(),null));
            getExchangePanel().clearMoneyLaunderingCode();
        }

  }
  
    /**
     * Builds two rate tables for one currency. Foreign denominations are paired with
     * calculateEquivalent results and national denominations with calculateNationalCurrencyAmount
     * results. springItems holds the national items and floatItems the foreign ones.
     */
    private ExchangeListData createExchangeListData(ForeignCurrencyInfo info) {
        ExchangeListData exchangeList = new ExchangeListData();
        ForeignCurrencyDTO dto = (ForeignCurrencyDTO)info.getExchangeArticle();
        exchangeList.setCurrencyCode(dto.getCode());
        exchangeList.setDescription(dto.getDescription());
        exchangeList.setNationalCurrencyCode(CashCentral.getInstance().getOfflineParams().getExchangeConfig().getCurrency());
        exchangeList.setPriceQuotation(dto.getPriceQuotation());
        exchangeList.setSellingRate(dto.getSellingRate());

        ArrayList springItems = new ArrayList();
        ArrayList floatItems = new ArrayList();
        for (int i=0;i<info.getForeignRateListDenominations().length;i++) {
            floatItems.add(new ExchangeListData.ExchangeListItem(info.getForeignRateListDenominations()[i],
                    calculateEquivalent(info.getForeignRateListDenominations()[i],dto)));
        }

        for (int i=0;i<info.getRateListDenominations().length;i++) {
                springItems.add(new ExchangeListData.ExchangeListItem(info.getRateListDenominations()[i],
                        calculateNationalCurrencyAmount(info.getRateListDenominations()[i],dto)));
        }

        exchangeList.setNationalExchangeListItems((ExchangeListData.ExchangeListItem[])
                                                  springItems.toArray(new ExchangeListData.ExchangeListItem[0]));
        exchangeList.setForeignExchangeListItems((ExchangeListData.ExchangeListItem[])
                                                  floatItems.toArray(new ExchangeListData.ExchangeListItem[0]));
        return exchangeList;
    }

    /**
     * With price quotation, the result is rate × amount / factor: rate 25.50, amount 100 and
     * factor 1 give 2550.00. Otherwise it is factor × amount / rate: factor 1, amount 100 and rate
     * 4 give 25.00. Results are rounded half up to two decimals.
     */
    private BigDecimal calculateEquivalent(BigDecimal amount, ForeignCurrencyDTO foreignCurrencyDto) {
        BigDecimal equivalent = new BigDecimal(0d);
        if (foreignCurrencyDto.getPriceQuotation()) {
            equivalent = foreignCurrencyDto.getSellingRate().
                            multiply(amount).
                            divide(new BigDecimal(foreignCurrencyDto.getFactor().intValue()),2,BigDecimal.ROUND_HALF_UP).setScale(2,BigDecimal.ROUND_HALF_UP);
        } else {
            equivalent = new BigDecimal(foreignCurrencyDto.getFactor().intValue())
                            .multiply(amount).divide(foreignCurrencyDto.getSellingRate(),2,BigDecimal.ROUND_HALF_UP)
                            .setScale(2,BigDecimal.ROUND_HALF_UP);
        }

        return equivalent;
    }

    /**
     * Uses the inverse formulas of calculateEquivalent. With price quotation, factor 1, amount
     * 1000 and rate 25.50 give 39.2156…, rounded half up to 39.22.
     */
    private BigDecimal calculateNationalCurrencyAmount(BigDecimal amount, ForeignCurrencyDTO foreignCurrencyDto) {
        BigDecimal nationalCurrencyAmount = new BigDecimal(0d);
        if (foreignCurrencyDto.getPriceQuotation()) {
            nationalCurrencyAmount = new BigDecimal(foreignCurrencyDto.getFactor().intValue())
                                    .multiply(amount).divide(foreignCurrencyDto.getSellingRate(),2,BigDecimal.ROUND_HALF_UP)
                                    .setScale(2,BigDecimal.ROUND_HALF_UP);
        } else {
            nationalCurrencyAmount = amount
                            .multiply(foreignCurrencyDto.getSellingRate())
                            .divide(new BigDecimal(foreignCurrencyDto.getFactor().intValue()),2,BigDecimal.ROUND_HALF_UP)
                            .setScale(2,BigDecimal.ROUND_HALF_UP);
        }

        return nationalCurrencyAmount;

    }

/**
 * The advice form is described by class name, with the transaction under the "transaction"
 * parameter; it is opened later when queued forms are processed.
 */
protected Form createAdviceForm(TravelerChequeTransactionDTO transaction) {
        Form form = new Form();
        ParameterHashtable parameters = new ParameterHashtable();

        parameters.put("transaction",transaction);

    	form.setClassName((adviceFormClass==null?
                (adviceFormClass=loadClass("com.calderex.rcms.cash.forms.ExchangeTravelerChequeAdviceForm")):adviceFormClass).getName());
        form.setParameters(parameters);

    	return form;
    }

    public void activate() {
        // Once every queued follow-up form has been handled, returning here resets the form for
        // the next transaction instead of the normal activation.
        if (processingForms && forms.isEmpty()) {
            processingForms = false;
            reset();
        } else {
            super.activate();
        }
    }
    
    /**
     * Only after the user confirms and the cancellation succeeds is this form closed and replaced
     * by a cash transaction form that edits the same transaction.
     */
    protected void editSplitTx(CashTransactionDTO tx) {
        if (confirmCancel()) {
            if (CashTransactionCancellationForm.cancelCashTransaction(this,calderexInfoPanel,tx)) {
                formContext.close();
                formContext.open(createCashTxForm(tx));    
            }
        }
    }
    
    /**
     * Opens CashTransactionForm in code style with the transaction to edit.
     */
    protected Form createCashTxForm(CashTransactionDTO transaction) {
        Form form = new Form();
        ParameterHashtable parameters = new ParameterHashtable();
        parameters.put(CashTransactionForm.PARAM_STYLE,CashTransactionForm.STYLE_CODE);
        parameters.put(CashTransactionForm.PARAM_EDIT_TX,transaction);
        form.setClassName((cashTxFormClass==null?
                (cashTxFormClass=loadClass("com.calderex.rcms.cash.forms.CashTransactionForm")):cashTxFormClass).getName());
        form.setParameters(parameters);
        
        return form;
          
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so callers in expressions
     * need no checked handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }    
    }
    /**
     * Stores the result or the checked exception from the delegate call in fields, so exchange()
     * can return or rethrow them for the caller after the job has run.
     */
    static class ExchangeJob extends Job {
		private ExchangeTxRejectedException rejectedEx;
		private NoExchangeSkontroException noSkontroEx;
		private ExchangeParams params;
		private ExchangeResult result;
		private ExchangeDelegate delegate;
		ExchangeJob(ExchangeDelegate delegate, ExchangeParams params) {
			this.delegate = delegate;
			this.params = params;
		}
		
		ExchangeResult exchange() throws ExchangeTxRejectedException, NoExchangeSkontroException {
			// At most one exception is stored per run, since the two catches are exclusive.
			if (rejectedEx!=null) { throw rejectedEx; }
			if (noSkontroEx!=null) { throw noSkontroEx; }
			return result;
		}

		public void run() {
			try {
				result = delegate.exchange(params);
			} catch (ExchangeTxRejectedException rejEx) {
				rejectedEx = rejEx;
			} catch (NoExchangeSkontroException noEx) {
				noSkontroEx = noEx;
			}
		}
	}
    
    // Class objects looked up by name on first use
    static Class foreignCurrencyDtoClass;
    static Class travelerChequeDtoClass;
    static Class bullionDtoClass;
    static Class adviceFormClass;
    static Class cashTxFormClass;

}
