/*
 * Builds a fixed set of positioned print fields listing foreign currency exchange rates, either as
 * a detailed block per currency or as a table with one line per currency. The constructor stores
 * the currencies and flags and then calls init, so all the work happens at construction. init
 * reads localized labels from the resource bundle and values from each DTO, collects PrintField
 * objects in a list, and finally copies them into the inherited printFields array. It also sets
 * the inherited page row limit and printout name. An empty currency array produces no fields at
 * all, not even the caption.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.cash.printout.ListPrintout;
import com.calderex.rcms.cash.printout.PrintField;
import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

/**
 *
 * Printout of the foreign currency exchange rates
 *
 */

public class CurrencyExchangeRatePrintout extends ListPrintout {

	/**
	 * Every label and caption text is looked up from this bundle by key, so each key used below
	 * must exist or getString throws MissingResourceException.
	 */
	private ResourceBundle res = ResourceBundle.getBundle( "com.calderex.rcms.cash.printout.standard.Res"); //$NON-NLS-1$

	private ForeignCurrencyDTO[] dto;
	private boolean details;
	private boolean repeat;
	private NumberFormat nf;


	/**
	 * Raw list that keeps fields in insertion order until init copies it into printFields; because
	 * it is untyped, the toArray result needs the cast at the end.
	 */
	private ArrayList fields = new ArrayList();



	/**
	 * @param dto currencies to print
	 * @param details print the detailed form instead of the list
	 * @param repeat
	 */
	public CurrencyExchangeRatePrintout( ForeignCurrencyDTO[] dto, boolean details, boolean repeat) {
		super();

		this.dto = dto;
		this.details = details;
		this.repeat = repeat;


		init();
	}


	private void init() {

		// Rates and fees are shown with exactly six decimals and grouping, for example 1234.5
		// becomes 1,234.500000 under an English default locale.
		nf = NumberFormat.getNumberInstance();
		nf.setGroupingUsed( true);
		nf.setMaximumFractionDigits( 6);
		nf.setMinimumFractionDigits( 6);



		maxRowsPerPage = 60;
		printoutName = "currencyExchangeRate"; //$NON-NLS-1$


		// The details flag selects the multi-row block layout; otherwise the one-line-per-currency
		// table is built.
		if ( details) {

		    // With no currencies nothing is added, and printFields ends up empty.
		    if ( dto.length > 0) {

		    	// Labels sit in column x, their values in x1, the second label column in x2 and
		    	// its values in x4, while the rate table uses x1, x3, x5 and x6 for rate, fee,
		    	// minimum fee and limit; the caption goes on row 0 and the first block starts at
		    	// row 2.
		    	int x = 2;
				int x1 = 29;
				int x2 = 32;
				int x3 = 40;
				int x4 = 46;
				int x5 = 54;
				int x6 = 74;
				int y = 2;

                fields.add( new PrintField( "formCaption", x, 0, 0, 35, res.getString( "CurrencyExchangeRatePrintout.lblHeader")));

			    // Each currency takes ten rows: four label pairs, the sellingDisabled row, the
			    // column captions, the buying, selling and special rows, and one blank row, so the
			    // first block starts at row 2 and the second at row 12.
			    for ( int ix =0; ix < dto.length; ix++) {

			       fields.add( new PrintField( "lblIsoCode", x, y, 0, 20, res.getString( "CurrencyExchangeRatePrintout.lblIsoCode")));
			       fields.add( new PrintField( "isoCode", x1, y, 1, 3, dto[ix].getCode()));

			       fields.add( new PrintField( "lblDescrition", x2, y, 0, 12, res.getString( "CurrencyExchangeRatePrintout.lblDescription")));
                   fields.add( new PrintField( "description", x4, y, 0, 30, dto[ix].getDescription()));

			       y++;

			       fields.add( new PrintField( "lblPrintExchangeList", x, y, 0, 20, res.getString( "CurrencyExchangeRatePrintout.lblPrintExchangeList")));
			       fields.add( new PrintField( "printExchangeList", x1, y, 1, 5, new Boolean( dto[ix].getPrintExchangeList())));

			       fields.add( new PrintField( "lblFactor", x2, y, 0, 12, res.getString( "CurrencyExchangeRatePrintout.lblFactor")));
                   fields.add( new PrintField( "factor", x4, y, 0, 30, dto[ix].getFactor()));
                   y++;

                   fields.add( new PrintField( "lblPriceQuotation", x, y, 0, 20, res.getString( "CurrencyExchangeRatePrintout.lblPriceQuotation")));
			       fields.add( new PrintField( "priceQuotation", x1, y, 1, 5, new Boolean( dto[ix].getPriceQuotation())));

			       fields.add( new PrintField( "minValue", x2, y, 0, 12, res.getString( "CurrencyExchangeRatePrintout.lblMinValue")));
                   fields.add( new PrintField( "minValue", x4, y, 0, 30, dto[ix].getMinValue()));
                   y++;

                   fields.add( new PrintField( "lblBuyingDisabled", x, y, 0, 20, res.getString( "CurrencyExchangeRatePrintout.lblBuyingDisabled")));
			       fields.add( new PrintField( "buyingDisabled", x1, y, 1, 5, new Boolean( dto[ix].getBuyingDisabled())));

			       fields.add( new PrintField( "lastChange", x2, y, 0, 12, res.getString( "CurrencyExchangeRatePrintout.lblLastChange")));
                   // The last change is held as a millisecond Long and converted to a Date;
                   // getLastChange must not return null here, or longValue throws.
                   fields.add( new PrintField( "lastChange", x4, y, 0, 30, new Date( dto[ix].getLastChange().longValue())));
                   y++;

                   fields.add( new PrintField( "lblSellingDisabled", x, y, 0, 20, res.getString( "CurrencyExchangeRatePrintout.lblSellingDisabled")));
			       fields.add( new PrintField( "sellingDisabled", x1, y, 1, 5, new Boolean( dto[ix].getSellingDisabled())));

			       y++;

			       fields.add( new PrintField( "rateCaption", x1, y, 1, 20, res.getString( "CurrencyExchangeRatePrintout.rateCaption")));
			       fields.add( new PrintField( "feeCaption", x3, y, 1, 20, res.getString( "CurrencyExchangeRatePrintout.feeCaption")));
			       fields.add( new PrintField( "minFeeCaption", x5, y, 1, 20, res.getString( "CurrencyExchangeRatePrintout.minFeeCaption")));
			       fields.add( new PrintField( "limitCaption", x6, y, 1, 20, res.getString( "CurrencyExchangeRatePrintout.limitCaption")));

			       y++;

                   fields.add( new PrintField( "lblBuying", x, y, 0, 20, res.getString( "CurrencyExchangeRatePrintout.lblBuying")));
			       // Only rates and fees pass through nf; minimum fees and limits are handed over
			       // exactly as the DTO returns them.
			       fields.add( new PrintField( "buyingRate", x1, y, 1, 15, nf.format( dto[ix].getBuyingRate())));
			       fields.add( new PrintField( "buyingFee", x3, y, 1, 15, nf.format( dto[ix].getBuyingFee())));
                   fields.add( new PrintField( "buyingMinFee", x5, y, 1, 15, dto[ix].getBuyingMinFee()));
                   fields.add( new PrintField( "buyingLimit", x6, y, 1, 15, dto[ix].getBuyingLimit()));

			       y++;

                   fields.add( new PrintField( "lblSelling", x, y, 0, 20, res.getString( "CurrencyExchangeRatePrintout.lblSelling")));
			       fields.add( new PrintField( "sellingRate", x1, y, 1, 15, nf.format( dto[ix].getSellingRate())));
			       fields.add( new PrintField( "sellingFee", x3, y, 1, 15, nf.format( dto[ix].getSellingFee())));
                   fields.add( new PrintField( "sellingMinFee", x5, y, 1, 15, dto[ix].getSellingMinFee()));
                   fields.add( new PrintField( "sellingLimit", x6, y, 1, 15, dto[ix].getSellingLimit()));


			       y++;

			       fields.add( new PrintField( "lblSpecialRate", x, y, 0, 20, res.getString( "CurrencyExchangeRatePrintout.lblSpecialRate")));
			       // The special row has no limit column, so x6 stays empty on this row.
			       fields.add( new PrintField( "specialRate", x1, y, 1, 15, nf.format( dto[ix].getSpecialRate())));
			       fields.add( new PrintField( "specialFee", x3, y, 1, 15, nf.format( dto[ix].getSpecialFee())));
                   fields.add( new PrintField( "specialMinFee", x5, y, 1, 15, dto[ix].getSpecialMinFee()));

			       // The second increment leaves the blank row that separates consecutive currency
			       // blocks.
			       y++;
			       y++;

			    }

		     }
		}
		else {

		    if ( dto.length > 0) {
			    // Columns hold the code, description, factor, buying rate and selling rate; the
			    // caption row is row 2, and currencies follow from row 3, one row each.
			    int x = 2;
				int x1 = 12;
				int x2 = 39;
				int x3 = 62;
				int x4 = 79;
				int y = 2;

	            fields.add( new PrintField( "formCaption", x, 0, 0, 35, res.getString( "CurrencyExchangeRatePrintout.lblHeader")));


			    fields.add( new PrintField( "isoCodeCaption", x, y, 0, 10, res.getString( "CurrencyExchangeRatePrintout.isoCode")));

	            fields.add( new PrintField( "descriptionCaption", x1, y, 0, 27, res.getString( "CurrencyExchangeRatePrintout.description")));

			    fields.add( new PrintField( "factorCaption", x2, y, 0, 8, res.getString( "CurrencyExchangeRatePrintout.factor")));

			    fields.add( new PrintField( "buyingRateCaption", x3, y, 1, 15, res.getString( "CurrencyExchangeRatePrintout.buyingRate")));

			    fields.add( new PrintField( "sellingRateCaption", x4, y, 1, 15, res.getString( "CurrencyExchangeRatePrintout.sellingRate")));

			    y++;

			    for ( int ix =0; ix< dto.length; ix++) {
				   fields.add( new PrintField( "isoCode", x, y, 0, 10, dto[ix].getCode()));

				   fields.add( new PrintField( "description", x1, y, 0, 25, dto[ix].getDescription()));

				   fields.add( new PrintField( "factor", x2, y, 0, 8, dto[ix].getFactor()));

                   fields.add( new PrintField( "buyingRate", x3, y, 1, 15, nf.format( dto[ix].getBuyingRate())));

                   fields.add( new PrintField( "sellingRate", x4, y, 1, 15, nf.format( dto[ix].getSellingRate())));

                   y++;
                }

		    }
		}


		// The printout is built from this inherited array; anything added to fields after this
		// line would not appear.
		printFields = ( PrintField[]) fields.toArray( new PrintField[ 0]);
	}


}
