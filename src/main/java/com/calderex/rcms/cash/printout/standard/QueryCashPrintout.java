/*
 * Lays out a cash query report by copying counts and sums from a CashQueryData snapshot into a
 * fixed grid of PrintField objects with captions from a resource bundle. The constructor stores
 * the data and calls init right away, so a printout is fully filled once it is built. init sets
 * the inherited printoutName and printFields and gives every data row a caption, a boxed count and
 * a BigDecimal sum. Three derived balances are chained: inflows added to the initial amount, then
 * outflows subtracted, then the other-skontro CDM amounts applied. The rows form three blocks: the
 * balance block on rows 0 to 16, additional info on rows 18 to 22 and exchange totals on rows 24
 * to 33.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.cash.dto.CashQueryData;
import com.calderex.rcms.cash.printout.PrintField;
import com.calderex.rcms.cash.printout.Printout;

import java.math.BigDecimal;
import java.util.ResourceBundle;

public class QueryCashPrintout extends Printout{
	
	/**
	 * Loaded with the default locale when the object is built. getString throws
	 * MissingResourceException for any key that is absent, so every key used in init must exist in
	 * this bundle or construction fails.
	 */
	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.printout.standard.Res");

	/**
	 * The single source for every count and sum. init dereferences it at once, so a null argument
	 * makes the constructor fail with a NullPointerException.
	 */
	private CashQueryData data;
	private boolean repeat;
	
	/**
	 * init runs only after the instance field initializers, including the PrintField declarations
	 * at the bottom of the class, so every fld field is already non-null when init fills it.
	 */
	public QueryCashPrintout( CashQueryData data, boolean repeat){
		this.data = data;
		this.repeat = repeat;
		init();
	}
	
	/**
	 * Assigns the inherited printoutName and printFields, then sets values field by field.
	 * Captions come from the bundle, counts are boxed as Integer and sums are passed as
	 * BigDecimal, so each field holds one of these three value types.
	 */
	private void init(){
		printoutName = "queryCash";
		// Entries follow the rows top to bottom, caption before count before sum. A new row needs
		// both a field declaration below and an entry here in the matching place.
		printFields = new PrintField[]{
				fldPrintoutCaption,fldCountCaption,fldSumCaption,
				fldInitialAmountCaption,fldInitialAmountSum,
				fldOnlineInCaption,fldOnlineInCount,fldOnlineInSum,
				fldOfflineInCaption,fldOfflineInCount,fldOfflineInSum,
				fldFeeCaption,fldFeeCount,fldFeeSum,
				fldMemoryInCaption,fldMemoryInCount,fldMemoryInSum,
				fldExchangeInCaption,fldExchangeInCount,fldExchangeInSum,
				fldInterimSum1Caption,fldInterimSum1,
				fldOnlineOutCaption,fldOnlineOutCount,fldOnlineOutSum,
				fldOfflineOutCaption,fldOfflineOutCount,fldOfflineOutSum,
				fldMemoryOutCaption,fldMemoryOutCount,fldMemoryOutSum,
				fldExchangeOutCaption,fldExchangeOutCount,fldExchangeOutSum,
				fldInterimSum2Caption,fldInterimSum2,
				fldCdmOutOtherSkontroCaption,fldCdmOutOtherSkontroCount,fldCdmOutOtherSkontroSum,
				fldCdmInOtherSkontroCaption,fldCdmInOtherSkontroCount,fldCdmInOtherSkontroSum,
				fldTotalSumCaption,fldTotalSum,

				fldPrintout2Caption,
				fldCdmOutCashSkontroCaption,fldCdmOutCashSkontroCount,fldCdmOutCashSkontroSum,
				fldCdmInCashSkontroCaption,fldCdmInCashSkontroCount,fldCdmInCashSkontroSum,
				fldOnlineCashlessCaption,fldOnlineCashlessCount,fldOnlineCashlessSum,
				fldOfflineCashlessCaption,fldOfflineCashlessCount,fldOfflineCashlessSum,

				fldPrintout3Caption,
				fldCurrencyBuyingCaption,fldCurrencyBuyingCount,fldCurrencyBuyingSum,
				fldCurrencySellingCaption,fldCurrencySellingCount,fldCurrencySellingSum,
				fldBullionBuyingCaption,fldBullionBuyingCount,fldBullionBuyingSum,
				fldBullionSellingCaption,fldBullionSellingCount,fldBullionSellingSum,
				fldTravelerChequeBuyingCaption,fldTravelerChequeBuyingCount,fldTravelerChequeBuyingSum,
				fldTravelerChequeSellingCaption,fldTravelerChequeSellingCount,fldTravelerChequeSellingSum,
				fldExchangeFeeCaption,fldExchangeFeeCount,fldExchangeFeeSum,
				fldInputVatCaption,fldInputVatCount,fldInputVatSum,
				fldVatCaption,fldVatCount,fldVatSum	
		};

		// Only the header caption is set in this block. The count and sum column captions listed
		// above get no value in this method.
		fldPrintoutCaption.setValue(res.getString("QueryCashPrintout.header"));

		fldInitialAmountCaption.setValue(res.getString("QueryCashPrintout.initialAmount"));
		// The initial amount row has a sum but no count field, unlike the transaction rows that
		// follow.
		fldInitialAmountSum.setValue(data.getInitialAmount());
		
		fldOnlineInCaption.setValue(res.getString("QueryCashPrintout.onlineIn"));
		// The int count is boxed so that it can be passed to setValue alongside the BigDecimal
		// sums.
		fldOnlineInCount.setValue(new Integer(data.getOnlineInCount()));
		fldOnlineInSum.setValue(data.getOnlineInSum());

		fldOfflineInCaption.setValue(res.getString("QueryCashPrintout.offlineIn"));
		fldOfflineInCount.setValue(new Integer(data.getOfflineInCount()));
		fldOfflineInSum.setValue(data.getOfflineInSum());

		fldFeeCaption.setValue(res.getString("QueryCashPrintout.fee"));
		fldFeeCount.setValue(new Integer(data.getFeeCount()));
		fldFeeSum.setValue(data.getFeeSum());
		
		fldMemoryInCaption.setValue(res.getString("QueryCashPrintout.memoryIn"));
		// The memory rows take their values from the auxiliary register getters, in and out alike.
		fldMemoryInCount.setValue(new Integer(data.getAuxiliaryRegisterInCount()));
		fldMemoryInSum.setValue(data.getAuxiliaryRegisterInSum());

		fldExchangeInCaption.setValue(res.getString("QueryCashPrintout.exchangeIn"));
		fldExchangeInCount.setValue(new Integer(data.getExchangeInCount()));
		fldExchangeInSum.setValue(data.getExchangeInSum());

		fldInterimSum1Caption.setValue(res.getString("QueryCashPrintout.interimSum1"));
		// Computed again from data, not read back from the sum fields above, so this value stays
		// right even if the order of the setValue calls changes. Example: initial 100, online in
		// 50, offline in 20, fee 5, memory in 0, exchange in 25 gives 200.
		fldInterimSum1.setValue(getInterimSum1());

		fldOnlineOutCaption.setValue(res.getString("QueryCashPrintout.onlineOut"));
		fldOnlineOutCount.setValue(new Integer(data.getOnlineOutCount()));
		fldOnlineOutSum.setValue(data.getOnlineOutSum());
		
		fldOfflineOutCaption.setValue(res.getString("QueryCashPrintout.offlineOut"));
		fldOfflineOutCount.setValue(new Integer(data.getOfflineOutCount()));
		fldOfflineOutSum.setValue(data.getOfflineOutSum());
		
		fldMemoryOutCaption.setValue(res.getString("QueryCashPrintout.memoryOut"));
		fldMemoryOutCount.setValue(new Integer(data.getAuxiliaryRegisterOutCount()));
		fldMemoryOutSum.setValue(data.getAuxiliaryRegisterOutSum());

		fldExchangeOutCaption.setValue(res.getString("QueryCashPrintout.exchangeOut"));
		fldExchangeOutCount.setValue(new Integer(data.getExchangeOutCount()));
		fldExchangeOutSum.setValue(data.getExchangeOutSum());

		fldInterimSum2Caption.setValue(res.getString("QueryCashPrintout.interimSum2"));
		// Interim sum 1 minus the four outflow sums. Continuing the example: 200 minus online out
		// 30, offline out 10, memory out 0 and exchange out 40 gives 120.
		fldInterimSum2.setValue(getInterimSum2());

		fldCdmOutOtherSkontroCaption.setValue(res.getString("QueryCashPrintout.cdmOutOtherSkontro"));
		fldCdmOutOtherSkontroCount.setValue(new Integer(data.getCdmOutCountOtherSkontro()));
		// The other-skontro CDM out sum is added to the total, the opposite sign from the out rows
		// above.
		fldCdmOutOtherSkontroSum.setValue(data.getCdmOutSumOtherSkontro());
		
		fldCdmInOtherSkontroCaption.setValue(res.getString("QueryCashPrintout.cdmInOtherSkontro"));
		fldCdmInOtherSkontroCount.setValue(new Integer(data.getCdmInCountOtherSkontro()));
		// The other-skontro CDM in sum is subtracted from the total.
		fldCdmInOtherSkontroSum.setValue(data.getCdmInSumOtherSkontro());
		
		fldTotalSumCaption.setValue(res.getString("QueryCashPrintout.totalSum"));
		// Continuing the example: 120 plus CDM out 15 minus CDM in 5 gives 130. Each call rebuilds
		// the whole chain from data.
		fldTotalSum.setValue(getTotalSum());
		
		// Rows from here on are only printed; none of their sums feeds the three derived balances.
		fldPrintout2Caption.setValue(res.getString("QueryCashPrintout.additionalInfo"));
		
		fldCdmOutCashSkontroCaption.setValue(res.getString("QueryCashPrintout.cdmOutCashSkontro"));
		fldCdmOutCashSkontroCount.setValue(new Integer(data.getCdmOutCountCashSkontro()));
		// The cash-skontro CDM sums are shown here but, unlike the other-skontro pair, are left
		// out of the total.
		fldCdmOutCashSkontroSum.setValue(data.getCdmOutSumCashSkontro());
		
		fldCdmInCashSkontroCaption.setValue(res.getString("QueryCashPrintout.cdmInCashSkontro"));
		fldCdmInCashSkontroCount.setValue(new Integer(data.getCdmInCountCashSkontro()));
		fldCdmInCashSkontroSum.setValue(data.getCdmInSumCashSkontro());
		
		fldOnlineCashlessCaption.setValue(res.getString("QueryCashPrintout.onlineCashless"));
		fldOnlineCashlessCount.setValue(new Integer(data.getOnlineCountCashless()));
		fldOnlineCashlessSum.setValue(data.getOnlineSumCashless());
		
		fldOfflineCashlessCaption.setValue(res.getString("QueryCashPrintout.offlineCashless"));
		fldOfflineCashlessCount.setValue(new Integer(data.getOfflineCountCashless()));
		fldOfflineCashlessSum.setValue(data.getOfflineSumCashless());
		
		// Caption for the exchange totals block. Its buy, sell, fee and VAT rows are printed as
		// given and are never summed.
		fldPrintout3Caption.setValue(res.getString("QueryCashPrintout.exchangeTotals"));
		
		fldCurrencyBuyingCaption.setValue(res.getString("QueryCashPrintout.currencyBuying"));
		fldCurrencyBuyingCount.setValue(new Integer(data.getCurrencyBuyingCount()));
		fldCurrencyBuyingSum.setValue(data.getCurrencyBuyingSum());

		fldCurrencySellingCaption.setValue(res.getString("QueryCashPrintout.currencySelling"));
		fldCurrencySellingCount.setValue(new Integer(data.getCurrencySellingCount()));
		fldCurrencySellingSum.setValue(data.getCurrencySellingSum());

		fldBullionBuyingCaption.setValue(res.getString("QueryCashPrintout.bullionBuying"));
		fldBullionBuyingCount.setValue(new Integer(data.getBullionBuyingCount()));
		fldBullionBuyingSum.setValue(data.getBullionBuyingSum());

		fldBullionSellingCaption.setValue(res.getString("QueryCashPrintout.bullionSelling"));
		fldBullionSellingCount.setValue(new Integer(data.getBullionSellingCount()));
		fldBullionSellingSum.setValue(data.getBullionSellingSum());

		fldTravelerChequeBuyingCaption.setValue(res.getString("QueryCashPrintout.travelerChequeBuying"));
		fldTravelerChequeBuyingCount.setValue(new Integer(data.getTravelerChequeBuyingCount()));
		fldTravelerChequeBuyingSum.setValue(data.getTravelerChequeBuyingSum());

		fldTravelerChequeSellingCaption.setValue(res.getString("QueryCashPrintout.travelerChequeSelling"));
		fldTravelerChequeSellingCount.setValue(new Integer(data.getTravelerChequeSellingCount()));
		fldTravelerChequeSellingSum.setValue(data.getTravelerChequeSellingSum());

		fldExchangeFeeCaption.setValue(res.getString("QueryCashPrintout.exchangeFee"));
		fldExchangeFeeCount.setValue(new Integer(data.getExchangeFeeCount()));
		fldExchangeFeeSum.setValue(data.getExchangeFeeSum());

		fldInputVatCaption.setValue(res.getString("QueryCashPrintout.inputVat"));
		fldInputVatCount.setValue(new Integer(data.getInputVatCount()));
		fldInputVatSum.setValue(data.getInputVatSum());

		fldVatCaption.setValue(res.getString("QueryCashPrintout.vat"));
		fldVatCount.setValue(new Integer(data.getVatCount()));
		fldVatSum.setValue(data.getVatSum());
		
	}
	
	/**
	 * BigDecimal.add is exact, with a scale equal to the largest operand scale. A null initial
	 * amount or a null argument to any add throws NullPointerException, so every sum getter used
	 * here must return a value.
	 */
	private BigDecimal getInterimSum1(){
		return 
			data.getInitialAmount().
			add(data.getOnlineInSum()).
			add(data.getOfflineInSum()).
			add(data.getFeeSum()).
			add(data.getAuxiliaryRegisterInSum()).
			add(data.getExchangeInSum());
	}
	
	/**
	 * Starts from a fresh getInterimSum1 call rather than from the stored field, so the two
	 * interim sums always match the same data.
	 */
	private BigDecimal getInterimSum2(){
		return getInterimSum1().
			subtract(data.getOnlineOutSum()).
			subtract(data.getOfflineOutSum()).
			subtract(data.getAuxiliaryRegisterOutSum()).
			subtract(data.getExchangeOutSum());
	}
	
	/**
	 * Calls getInterimSum2, which calls getInterimSum1, so one print computes the inflow chain
	 * three times. The result is only as current as data when init runs.
	 */
	private BigDecimal getTotalSum(){
		return getInterimSum2().add(data.getCdmOutSumOtherSkontro()).subtract(data.getCdmInSumOtherSkontro());
		
		
	}
	
	/**
	 * The third constructor argument is the row, one per line group, with rows 17 and 23 left
	 * empty between blocks. Captions all use 5 and 35, counts 41 and 20, sums 61 and 20, and 41 +
	 * 20 = 61 is where the sum column begins. A new row should reuse these numbers and a free row
	 * value so it matches its neighbours.
	 */
	private PrintField 
		fldPrintoutCaption = new PrintField("formCaption",5,0,0,35),
		fldCountCaption = new PrintField("countCaption",41,1,1,20),
		fldSumCaption = new PrintField("sumCaption",61,1,1,20),

		fldInitialAmountCaption = new PrintField("initialAmountCaption",5,2,0,35),
		fldInitialAmountSum = new PrintField("initialAmountSum",61,2,1,20),
		
		fldOnlineInCaption = new PrintField("onlineInCaption",5,3,0,35),
		fldOnlineInCount = new PrintField("onlineInCount",41,3,1,20),
		fldOnlineInSum = new PrintField("onlineInSum",61,3,1,20),

		fldOfflineInCaption = new PrintField("offlineInCaption",5,4,0,35),
		fldOfflineInCount = new PrintField("offlineInCount",41,4,1,20),
		fldOfflineInSum = new PrintField("offlineInSum",61,4,1,20),

		fldFeeCaption = new PrintField("feeCaption",5,5,0,35),
		fldFeeCount = new PrintField("feeCount",41,5,1,20),
		fldFeeSum = new PrintField("feeSum",61,5,1,20),
		
		fldMemoryInCaption = new PrintField("memoryInCaption",5,6,0,35),
		fldMemoryInCount = new PrintField("memoryInCount",41,6,1,20),
		fldMemoryInSum = new PrintField("memoryInSum",61,6,1,20),

		fldExchangeInCaption = new PrintField("exchangeInCaption",5,7,0,35),
		fldExchangeInCount = new PrintField("exchangeInCount",41,7,1,20),
		fldExchangeInSum = new PrintField("exchangeInSum",61,7,1,20),

		fldInterimSum1Caption = new PrintField("interimSum1Caption",5,8,0,35),
		fldInterimSum1 = new PrintField("interimSum1",61,8,1,20),
		
		fldOnlineOutCaption = new PrintField("onlineOutCaption",5,9,0,35),
		fldOnlineOutCount = new PrintField("onlineOutCount",41,9,1,20),
		fldOnlineOutSum = new PrintField("onlineOutSum",61,9,1,20),
		
		fldOfflineOutCaption = new PrintField("offlineOutCaption",5,10,0,35),
		fldOfflineOutCount = new PrintField("offlineOutCount",41,10,1,20),
		fldOfflineOutSum = new PrintField("offlineOutSum",61,10,1,20),
		
		fldMemoryOutCaption = new PrintField("memoryOutCaption",5,11,0,35),
		fldMemoryOutCount = new PrintField("memoryOutCount",41,11,1,20),
		fldMemoryOutSum = new PrintField("memoryOutSum",61,11,1,20),

		fldExchangeOutCaption = new PrintField("exchangeOutCaption",5,12,0,35),
		fldExchangeOutCount = new PrintField("exchangeOutCount",41,12,1,20),
		fldExchangeOutSum = new PrintField("exchangeOutSum",61,12,1,20),

		fldInterimSum2Caption = new PrintField("interimSum2Caption",5,13,0,35),
		fldInterimSum2 = new PrintField("interimSum2",61,13,1,20),
		
		fldCdmOutOtherSkontroCaption = new PrintField("cdmOutOtherSkontroCaption",5,14,0,35),
		fldCdmOutOtherSkontroCount = new PrintField("cdmOutOtherSkontroCount",41,14,1,20),
		fldCdmOutOtherSkontroSum = new PrintField("cdmOutOtherSkontroSum",61,14,1,20),
		
		fldCdmInOtherSkontroCaption = new PrintField("cdmInOtherSkontroCaption",5,15,0,35),
		fldCdmInOtherSkontroCount = new PrintField("cdmInOtherSkontroCount",41,15,1,20),
		fldCdmInOtherSkontroSum = new PrintField("cdmInOtherSkontroSum",61,15,1,20),
		
		fldTotalSumCaption = new PrintField("totalSumCaption",5,16,0,35),
		fldTotalSum = new PrintField("totalSum",61,16,1,20),
		
		fldPrintout2Caption = new PrintField("formCaption2",5,18,0,35),

		fldCdmOutCashSkontroCaption = new PrintField("cdmOutCashSkontroCaption",5,19,0,35),
		fldCdmOutCashSkontroCount = new PrintField("cdmOutCashSkontroCount",41,19,1,20),
		fldCdmOutCashSkontroSum = new PrintField("cdmOutCashSkontroSum",61,19,1,20),

		fldCdmInCashSkontroCaption = new PrintField("cdmInCashSkontroCaption",5,20,0,35),
		fldCdmInCashSkontroCount = new PrintField("cdmInCashSkontroCount",41,20,1,20),
		fldCdmInCashSkontroSum = new PrintField("cdmInCashSkontroSum",61,20,1,20),

		fldOnlineCashlessCaption = new PrintField("onlineCashlessCaption",5,21,0,35),
		fldOnlineCashlessCount = new PrintField("onlineCashlessCount",41,21,1,20),
		fldOnlineCashlessSum = new PrintField("onlineCashlessSum",61,21,1,20),

		fldOfflineCashlessCaption = new PrintField("offlineCashlessCaption",5,22,0,35),
		fldOfflineCashlessCount = new PrintField("offlineCashlessCount",41,22,1,20),
		fldOfflineCashlessSum = new PrintField("offlineCashlessSum",61,22,1,20),
		
		fldPrintout3Caption = new PrintField("formCaption3",5,24,0,35),

		fldCurrencyBuyingCaption = new PrintField("currencyBuyingCaption",5,25,0,35),
		fldCurrencyBuyingCount = new PrintField("currencyBuyingCount",41,25,1,20),
		fldCurrencyBuyingSum = new PrintField("currencyBuyingSum",61,25,1,20),

		fldCurrencySellingCaption = new PrintField("currencySellingCaption",5,26,0,35),
		fldCurrencySellingCount = new PrintField("currencySellingCount",41,26,1,20),
		fldCurrencySellingSum = new PrintField("currencySellingSum",61,26,1,20),

		fldBullionBuyingCaption = new PrintField("bullionBuyingCaption",5,27,0,35),
		fldBullionBuyingCount = new PrintField("bullionBuyingCount",41,27,1,20),
		fldBullionBuyingSum = new PrintField("bullionBuyingSum",61,27,1,20),

		fldBullionSellingCaption = new PrintField("bullionSellingCaption",5,28,0,35),
		fldBullionSellingCount = new PrintField("bullionSellingCount",41,28,1,20),
		fldBullionSellingSum = new PrintField("bullionSellingSum",61,28,1,20),

		fldTravelerChequeBuyingCaption = new PrintField("travelerChequeBuyingCaption",5,29,0,35),
		fldTravelerChequeBuyingCount = new PrintField("travelerChequeBuyingCount",41,29,1,20),
		fldTravelerChequeBuyingSum = new PrintField("travelerChequeBuyingSum",61,29,1,20),
		
		fldTravelerChequeSellingCaption = new PrintField("travelerChequeSellingCaption",5,30,0,35),
		fldTravelerChequeSellingCount = new PrintField("travelerChequeSellingCount",41,30,1,20),
		fldTravelerChequeSellingSum = new PrintField("travelerChequeSellingSum",61,30,1,20),

		fldExchangeFeeCaption = new PrintField("exchangeFeeCaption",5,31,0,35),
		fldExchangeFeeCount = new PrintField("exchangeFeeCount",41,31,1,20),
		fldExchangeFeeSum = new PrintField("exchangeFeeSum",61,31,1,20),

		fldInputVatCaption = new PrintField("inputVatCaption",5,32,0,35),
		fldInputVatCount = new PrintField("inputVatCount",41,32,1,20),
		fldInputVatSum = new PrintField("inputVatSum",61,32,1,20),

		fldVatCaption = new PrintField("vatCaption",5,33,0,35),
		fldVatCount = new PrintField("vatCount",41,33,1,20),
		fldVatSum = new PrintField("vatSum",61,33,1,20);
		

}
