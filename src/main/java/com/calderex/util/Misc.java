/*
 * Parses a locale string on underscores: the first part is the language, the second is the
 * country, and the rest, rejoined with underscores, is the variant, so "en_US_WIN_X" gives variant
 * "WIN_X".
 */
package com.calderex.util;

import java.util.Locale;
import java.util.StringTokenizer;

public class Misc
{

	public static Locale parceLocale( String s )
	{
		StringTokenizer tokenizer = new StringTokenizer( s, "_" );
		int counter = 0;
		String language = "";
		String country = "";
		String variant = "";
		String next = "";
		while ( tokenizer.hasMoreTokens() )
		{
			next = tokenizer.nextToken();
			if ( counter == 0 )
			{
				language = next;
			}
			else if ( counter == 1 )
			{
				country = next;
			}
			else if ( counter == 2 )
			{
				variant = next;
			}
			else
			{
				variant += '_';
				variant += next;
			}
			counter++;
		}

		return new Locale( language, country, variant );
	}
}
