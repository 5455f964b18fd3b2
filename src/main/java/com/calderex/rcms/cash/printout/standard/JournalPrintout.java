/*
 * Lays out a journal listing at 12 characters per inch. It prints a caption, one row per selection
 * criterion, a group caption, and then column 0 of every table model row, each as one PrintField.
 * The constructor builds the whole layout at once from the criteria and table model it receives.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.cash.printout.ListPrintout;
import com.calderex.rcms.cash.printout.PrintField;
import com.calderex.rcms.domain.dto.JournalEntryDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.table.TableModel;

/**
 * Produces the printout for print jobs requested by Journal
 */
public class JournalPrintout extends ListPrintout {

	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.printout.standard.Res");

	private TableModel tableModel;
	private String[] criteria;
	private boolean repeat;

	//	The list of PrintFields:
	private ArrayList fields = new ArrayList();

	public JournalPrintout(JournalEntryDTO[] journalEntries, 
												 String[] criteria,
												 TableModel tableModel,
												 boolean repeat) 
	{
		this.tableModel = tableModel;
		this.criteria = criteria;

		init();
	}

	/**
	 * Example with two criteria: caption on row 0, criteria on rows 2 and 3, blank row 4, group
	 * caption on row 5, entries from row 6. Both criteria and tableModel must be non-null.
	 */
	private void init() {
		//	Set 12 characters per inch
		cpi = new BigDecimal(12.0);
		maxRowsPerPage = 60;
		int line = 0;

		//	Header:
		fields.add(new PrintField("formCaption", 
							5, line, 0, 35, 
							res.getString("JournalPrintout.header")));
		line++;
		line++;

		// Selection criteria:
		for(int i=0; i<criteria.length;i++)
		{
			fields.add(new PrintField("criteria", 
								5, line, 0, 35, 
								criteria[i]));
			line++;
		}
		line++;

		fields.add(new PrintField("groupCaption", 
							5, line, 0, 35, 
							res.getString("JournalPrintout.group")));
		line++;
		
		for(int r=0; r< tableModel.getRowCount();r++)
		{
			// Only column 0 of each model row is printed, 90 characters wide.
			fields.add(new PrintField("entry", 
								5, line, 0, 90, 
								tableModel.getValueAt(r,0)));
			line++;
		}

		//	Build all PrintFields
		printFields = (PrintField[]) fields.toArray(new PrintField[0]);
	}
}
