/*
 * Keeps the terminal's offline configuration as one OfflineParamsDTO, stored as a single
 * serialized file named "params" in the given directory, and answers lookups against it. update()
 * asks the application server for newer parameters, read() loads the file, and save() overwrites
 * it; update() does not save. Most getters dereference params directly, so read() or a successful
 * update() must come first.
 */
package com.calderex.rcms.cash.offline;

import com.calderex.debug.Debug;
import com.calderex.ejb.SessionObjectCreateException;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.dto.OfflineParamsDTO;
import com.calderex.rcms.cash.remote.OfflineSupportBusiness;
import com.calderex.rcms.cash.remote.TerminalNotConfiguredException;
import com.calderex.rcms.domain.dto.AccountNrRangeDTO;
import com.calderex.rcms.domain.dto.AccountNrShortcutDTO;
import com.calderex.rcms.domain.dto.AccountTypeDTO;
import com.calderex.rcms.domain.dto.AuxiliaryRegisterConfigDTO;
import com.calderex.rcms.domain.dto.CashInOutTemplateDTO;
import com.calderex.rcms.domain.dto.CdmDTO;
import com.calderex.rcms.domain.dto.CdmRefillConfigItemDTO;
import com.calderex.rcms.domain.dto.CmsConfigDTO;
import com.calderex.rcms.domain.dto.ExchangeConfigDTO;
import com.calderex.rcms.domain.dto.ExchangeSkontroDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingCodeDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingExclusionDTO;
import com.calderex.rcms.domain.dto.ServiceTemplateDTO;
import com.calderex.rcms.domain.dto.SkontroDTO;
import com.calderex.rcms.domain.dto.TerminalDTO;
import com.calderex.rcms.domain.dto.gen.AccountNrRangeDTOGen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class OfflineParams {

	private static final String FILE_NAME = "params";

	private File file;

	/**
	 * Null until read() or update() assigns it.
	 */
	private OfflineParamsDTO params;

	public OfflineParams(File directory) {
		file = new File(directory, FILE_NAME);
	}

	public void read() throws IOException, ClassNotFoundException {

		// Replaces params wholesale; the finally block closes the stream even if reading or the
		// cast fails.
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));

		try {
			params = (OfflineParamsDTO) in.readObject();
		} finally {
			in.close();
		}
	}

	/**
	 * Overwrites the whole file; a null params is written as a serialized null.
	 */
	public void save() throws IOException {

		ObjectOutputStream out =
				new ObjectOutputStream(new FileOutputStream(file));

		try {
			out.writeObject(params);
		} finally {
			out.close();
		}
	}

	public CmsConfigDTO getCmsConfig() {
		return params.getCmsConfig();
	}

	public TerminalDTO getTerminal() {
		return params.getTerminal();
	}

	public SkontroDTO[] getSkontros() {
		return params.getSkontros();
	}

	/**
	 * Linear search by id; returns null when nothing matches.
	 */
	public CdmDTO getCdm(String cdmId) {

		CdmDTO acdm[] = params.getCdms();

		for (int i = 0; i < acdm.length; i++)
			if (acdm[i].getId().equals(cdmId))
				return acdm[i];

		return null;
	}

	public CdmDTO[] getCdms() {
		return params.getCdms();
	}

	/**
	 * Picks the longest configured model name that prefixes the given model, ignoring case. For
	 * example, model "ABC12" with entries for "AB" and "ABC1" selects "ABC1" and returns every
	 * item of that model. With no match, configName stays "", so only items whose model is empty
	 * are returned.
	 */
	public CdmRefillConfigItemDTO[] getCdmRefillConfigItems(String cdmModel) {

		cdmModel = cdmModel.toUpperCase();
		String configName = "";

		CdmRefillConfigItemDTO all[] = params.getCdmRefillConfigItems();

		for (int i = 0; i < all.length; i++) {

			String name = all[i].getCdmModel().toUpperCase();

			// The strict comparison keeps the earlier of two equally long matches, and those names
			// are equal apart from case.
			if (cdmModel.startsWith(name) && name.length() > configName.length())
				configName = name;
		}

		ArrayList list = new ArrayList();

		for (int i = 0; i < all.length; i++)
			if (all[i].getCdmModel().equalsIgnoreCase(configName))
				list.add(all[i]);

		return (CdmRefillConfigItemDTO[]) list
				.toArray(new CdmRefillConfigItemDTO[list.size()]);
	}

	/**
	 * Gets all CashInOutTemplateDTOs whose currency equals the given currency,
	 * ignoring case.
	 */
	public CashInOutTemplateDTO[] getCashInOutTemplates(String currency) {

		ArrayList list = new ArrayList();
		CashInOutTemplateDTO atemplate[] = params.getCashInOutTemplates();

		// A null currency argument matches nothing, because equalsIgnoreCase returns false for
		// null.
		for (int i = 0; i < atemplate.length; i++)
			if (atemplate[i].getCurrency().equalsIgnoreCase(currency))
				list.add(atemplate[i]);

		return (CashInOutTemplateDTO[]) list
				.toArray(new CashInOutTemplateDTO[0]);
	}

	/**
	 * Returns all ServiceTemplateDTOs of the given serviceType. The templates
	 * are sorted by their sequenceNr.
	 */
	public ServiceTemplateDTO[] getServiceTemplates(Integer serviceType) {

		ArrayList list = new ArrayList();
		ServiceTemplateDTO all[] = params.getServiceTemplates();

		for (int i = 0; i < all.length; i++) {

			if (all[i].getServiceType().equals(serviceType))
				list.add(all[i]);
		}

		Collections.sort(list, new Comparator() {

			// Collections.sort is stable, so templates with equal sequence numbers keep their
			// original order.
			public int compare(Object o1, Object o2) {
				return ((ServiceTemplateDTO) o1).getSequenceNr().compareTo(
						((ServiceTemplateDTO) o2).getSequenceNr());
			}
		});

		return (ServiceTemplateDTO[]) list
				.toArray(new ServiceTemplateDTO[list.size()]);
	}

	public AccountNrRangeDTO[] getAccountNrRanges() {
		return params.getAccountNrRanges();
	}

	public MoneyLaunderingCodeDTO[] getMoneyLaunderingCodes() {
		return params.getMoneyLaunderingCodes();
	}

	public SkontroDTO getSkontro(Long skontroId) {

		SkontroDTO aSkontro[] = params.getSkontros();

		for (int i = 0; i < aSkontro.length; i++)
			if (aSkontro[i].getId().equals(skontroId))
				return aSkontro[i];

		return null;
	}

	public boolean isMoneyLaunderingExclusion(Long accountNr) {

		MoneyLaunderingExclusionDTO aExclusions[] =
				params.getMoneyLaunderingExclusions();

		for (int i = 0; i < aExclusions.length; i++)
			if (aExclusions[i].getAccountNr().equals(accountNr))
				return true;

		return false;
	}

	public AccountTypeDTO getAccountType(Integer accountTypeId) {

		AccountTypeDTO aAccountType[] = params.getAccountTypes();

		for (int i = 0; i < aAccountType.length; i++)
			if (aAccountType[i].getId().equals(accountTypeId))
				return aAccountType[i];

		return null;
	}

	public AccountNrShortcutDTO getAccountNrShortcut(Integer shortcut) {

		AccountNrShortcutDTO aAccountNrShortcut[] =
				params.getAccountNrShortcuts();

		for (int i = 0; i < aAccountNrShortcut.length; i++)
			if (aAccountNrShortcut[i].getShortcut().equals(shortcut))
				return aAccountNrShortcut[i];

		return null;
	}

	/**
	 * Returns the exchange skontro only when its shared-buying flag is false; otherwise it returns
	 * null.
	 */
	public ExchangeSkontroDTO getSellingExchangeSkontro() {

		if (params.getExchangeSkontro() == null)
			return null;

		if (!params.getExchangeSkontro().getSharedBuying()) // selling only
			return params.getExchangeSkontro();

		return null;
	}

	public ExchangeSkontroDTO getExchangeSkontro() {
		return params.getExchangeSkontro();
	}

	/**
	 * Prefers the exchange skontro when its buying flag is set, then falls back to the separate
	 * buying skontro, and finally to null.
	 */
	public ExchangeSkontroDTO getBuyingExchangeSkontro() {

		if (params.getExchangeSkontro() != null
				&& params.getExchangeSkontro().getBuying()) // buying and
															// selling or buying
															// only
			return params.getExchangeSkontro();

		if (params.getBuyingSkontro() != null) // buying only
			return params.getBuyingSkontro();

		return null;
	}

	public AuxiliaryRegisterConfigDTO getAuxiliaryRegisterConfig(
			Integer authRegisterId) {

		AuxiliaryRegisterConfigDTO aConfig[] =
				params.getAuxiliaryRegisterConfigs();

		for (int i = 0; i < aConfig.length; i++)
			if (aConfig[i].getId().equals(authRegisterId))
				return aConfig[i];

		return null;
	}

	public ExchangeConfigDTO getExchangeConfig() {
		return params.getExchangeConfig();
	}

	/**
	 * The first range containing the account number wins. If the range defines a sub-range, the
	 * digits at the 1-based position with the given length must also fall within the sub-range
	 * bounds; otherwise the search continues with later ranges. Returns null when no range fits.
	 */
	public Integer accountNrToAccountTypeId(Long accountNr) {

		AccountNrRangeDTO aAccountNrRange[] = getAccountNrRanges();

		for (int i = 0; i < aAccountNrRange.length; i++) {

			AccountNrRangeDTOGen range = aAccountNrRange[i];

			long min = range.getAccountNrMin();
			long max = range.getAccountNrMax();

			if (accountNr >= min && accountNr <= max) {

				if (range.getSubRangePosition() == null)
					return range.getAccountType().id;

				// Check sub range

				int subRangePos = range.getSubRangePosition();
				int subRangeLength = range.getSubRangeLength();
				// Uses 1-based positions. For example, account 4512345 with position 3 and length
				// 2 takes substring(2, 4), giving "12" and the value 12. A number with too few
				// digits makes substring throw.
				long subRangeValue =
						Long.valueOf(accountNr.toString().substring(
								subRangePos - 1,
								subRangePos + subRangeLength - 1));

				if (subRangeValue >= range.getSubRangeMin()
						&& subRangeValue <= range.getSubRangeMax())
					return range.getAccountType().id;
			}
		}

		return null;
	}

	/**
	 * A changed terminal name sends a null reference time, so the server has no date to compare
	 * against. A null reply means unchanged and keeps the current params. Exceptions propagate
	 * with params untouched, and the result reaches disk only through a later save().
	 */
	public void update() throws SessionObjectCreateException,
			RemoteException, TerminalNotConfiguredException,
			NoSuchFieldException, NoSuchMethodException,
			InstantiationException, IllegalAccessException,
			ClassNotFoundException, InvocationTargetException {

		final OfflineSupportBusiness offlineSup =
				CashCentral.getInstance().getBusinessObjectFactory()
						.getOfflineSupport();

		final String terminalName =
				CashCentral.getInstance().getTerminalName();

		Date lastUpdateTime =
				(params != null) ? params.getLastUpdateTime() : null;

		if (params != null
				&& !getTerminal().getName().equals(terminalName)) {

			// In case the terminal name has changed, no reference date for
			// updates on the appserver

			lastUpdateTime = null;
		}

		Debug.debug("Receiving parameter update");

		OfflineParamsDTO newParams =
				offlineSup.getOfflineParams(terminalName, lastUpdateTime);

		if (newParams == null)
			Debug.debug("Parameters unchanged");
		else
			this.params = newParams;
	}
}
