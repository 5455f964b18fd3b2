/*
 * Sells foreign currency by passing the ForeignCurrencyDTO class, loaded by name and cached in a
 * static field, together with false to ExchangeForm.
 */
package com.calderex.rcms.cash.forms;

public class SellCurrenciesForm extends ExchangeForm
{
	static Class foreignCurrencyDtoClass = null;

	public SellCurrenciesForm ()
	{
		super((foreignCurrencyDtoClass == null) ? 
				foreignCurrencyDtoClass = loadClass("com.calderex.rcms.domain.dto.ForeignCurrencyDTO")
				:
				foreignCurrencyDtoClass
				,
			false);
	}

	static Class loadClass (String className)
	{
		Class c;
		try
		{
			c = Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// A missing class fails construction with an unchecked error.
			throw new NoClassDefFoundError(e.getMessage());
		}

		return c;
	}
}
