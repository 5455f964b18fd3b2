/*
 * Sells bullion by passing the BullionDTO class, loaded by name and cached in a static field,
 * together with false to ExchangeForm.
 */
package com.calderex.rcms.cash.forms;

public class SellBullionsForm extends ExchangeForm
{
	static Class bullionDtoClass = null;

	public SellBullionsForm ()
	{
		super((bullionDtoClass == null) ? 
				bullionDtoClass = loadClass("com.calderex.rcms.domain.dto.BullionDTO")
				:
				bullionDtoClass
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
			// A missing class becomes an unchecked error.
			throw new NoClassDefFoundError(e.getMessage());
		}

		return c;
	}
}
