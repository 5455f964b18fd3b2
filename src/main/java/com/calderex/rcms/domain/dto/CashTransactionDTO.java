/*
 * Adds map conversion and validation to the generated cash transaction DTO. readFromMap and
 * writeToMap reflect over the exactly protected instance fields of CashTransactionDTOGen. Map keys
 * without a matching field are kept in the parallel additionalFieldNames and additionalFieldValues
 * arrays, which getAdditionalFieldValue searches by name. validate checks two cross-field rules
 * and throws at the first one broken.
 */
package com.calderex.rcms.domain.dto;

import com.calderex.debug.Debug;
import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.gen.CashTransactionDTOGen;
import com.calderex.rcms.domain.exception.CashTransactionValidationException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Map;

public class CashTransactionDTO extends CashTransactionDTOGen
{
	/**
	 * Linear search that returns the value at the index of the first matching name. It returns
	 * null when there are no extras or no name matches, so a stored null looks the same as a
	 * missing entry.
	 */
	public Object getAdditionalFieldValue( String name )
	{
		if( additionalFieldNames != null )
		{
			for( int i = 0; i < additionalFieldNames.length; i++ )
				if( additionalFieldNames[i].equals( name ) )
					return additionalFieldValues[i];

			return null;
		}
		
		return null;
	}
	
	public void readFromMap( Map map )
	{
		// The Class is looked up once and cached in the static field. Only fields declared in the
		// generated base are listed, so fields declared in subclasses are never copied.
		Field[] fields = (cashTransactionDTOGenClass == null ? (cashTransactionDTOGenClass = classForName("com.calderex.rcms.domain.dto.gen.CashTransactionDTOGen")) : cashTransactionDTOGenClass).getDeclaredFields();
		
		ArrayList found = new ArrayList();
		
		for( int i = 0; i < fields.length; i++ )
		{
			Field field = fields[i];
			
			// The exact comparison keeps fields that are protected and carry no other modifier,
			// which drops the public static final descriptors and constants.
			if( field.getModifiers() != Modifier.PROTECTED )
				continue;
			
			if( field.getName().equals( CashTransactionDTOGen.FIELD_additionalFieldNames.getName() ) )
				continue;
			
			if( field.getName().equals( CashTransactionDTOGen.FIELD_additionalFieldValues.getName () ) )
				continue;
			
			Object value = map.get( field.getName() );
			
			// A key mapped to null sets nothing and is not recorded as found, so it ends up among
			// the additional fields.
			if( value == null )
				continue;
			
			found.add( field.getName() );
			
			try
			{
				// Wrapper values are unboxed for the primitive flags. A value of the wrong type,
				// such as a String under amount, raises an uncaught IllegalArgumentException; only
				// IllegalAccessException is logged.
				field.set( this, value );
			}
			catch (IllegalAccessException e)
			{
				Debug.exception(e);
			}
		}
		
		// Example: {amount=10.00, debit=TRUE, note=x} sets amount and debit, leaving other as
		// [note], so the extras become [note] and [x]. Every key must be a String because of the
		// cast below.
		ArrayList other = new ArrayList(map.keySet());
		
		other.removeAll( found );
		
		if( ! other.isEmpty() )
		{
			additionalFieldNames  = new String[other.size()];
			additionalFieldValues = new Object[other.size()];
			
			for( int i = 0; i < other.size(); i++ )
			{
				additionalFieldNames[i] = (String)other.get(i);
				additionalFieldValues[i] = map.get(additionalFieldNames[i]);
			}
			
			return;
		}
		
		// Fields missing from the map keep their previous values, but the extra arrays are always
		// replaced.
		additionalFieldNames = null;
		additionalFieldValues = null;
	}

	public void writeToMap( Map map )
	{
		try
		{
			Field[] fields = (cashTransactionDTOGenClass == null ? (cashTransactionDTOGenClass = classForName("com.calderex.rcms.domain.dto.gen.CashTransactionDTOGen")) : cashTransactionDTOGenClass).getDeclaredFields();
			
			for( int i = 0; i < fields.length; i++ )
			{
				Field field = fields[i];
				
				if( field.getModifiers() != Modifier.PROTECTED )
					continue;
				
				if( field.getName().equals( CashTransactionDTOGen.FIELD_additionalFieldNames.getName() ) )
					continue;
				
				if( field.getName().equals( CashTransactionDTOGen.FIELD_additionalFieldValues.getName () ) )
					continue;
				
				Object value = field.get( this );
				
				// Primitive flags are boxed and so never null, which means they are always
				// written, including false.
				if( value != null )
					map.put( field.getName(), value );
			}
			
			// Extras are written after the declared fields, so an extra with a field's name
			// overwrites that field's entry.
			if( additionalFieldNames != null )
			{
				for( int i = 0; i < additionalFieldNames.length; i++ )
					map.put( additionalFieldNames[i], additionalFieldValues[i] );
			}
		}
		catch (IllegalAccessException e)
		{
			Debug.exception(e);
		}
	}
	
	public void validate() throws ValidationException
	{
		// compareTo ignores scale and returns 1 only when fee is larger. A debit with fee 5.00 and
		// amount 3.00 fails; equal values, or any credit, pass.
		if( getAmount() != null && getFee() != null && getDebit() )
		{
			if( getFee().compareTo( getAmount() ) == 1 )
			{
				throw new CashTransactionValidationException( schemaName(), FIELD_fee.getName(), CashTransactionValidationException.ERROR_BIG_FEE );
			}
		}
		
		// A passbook line without a balance is allowed; only a balance without a line is rejected.
		if( getPassbookBalance() != null )
		{
			if( getPassbookLine() == null )
			{
				throw new CashTransactionValidationException( schemaName(), FIELD_passbookLine.getName(), CashTransactionValidationException.ERROR_PASSBOOK_BALANCE_WITHOUT_LINE );
			}
		}
	}

	static Class cashTransactionDTOGenClass;

	static Class classForName( String className )
	{
		try
		{
			return Class.forName( className );
		}
		catch (ClassNotFoundException e)
		{
			// Converts the checked exception into an Error carrying only the message, so the
			// lookup can sit inside an expression.
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
}
