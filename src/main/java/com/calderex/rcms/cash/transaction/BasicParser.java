/*
 * Static date helpers that parse and format using the default locale's date-time format. When the
 * map has a "pattern" entry, that pattern replaces the default format. The parameters map must not
 * be null, because get is called on it unconditionally.
 */
package com.calderex.rcms.cash.transaction;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Hilfefunktionen, welche von den Parsern benötigt werden.
 */
public class BasicParser
{

    public static Date parseDate(String strParsedTo, Map parameters)
        throws ParseException
    {
        String s = (String)parameters.get("pattern");
        DateFormat df = DateFormat.getDateTimeInstance();
        // Parsing is strict: with leniency off, out-of-range fields such as a thirteenth month
        // throw ParseException instead of rolling over into the next year.
        df.setLenient(false);
        if (s != null && (df instanceof SimpleDateFormat))
            ((SimpleDateFormat)df).applyPattern(s);
        return df.parse(strParsedTo);
    }

    public static String formatDate(Date dateParsedTo, Map parameters)
        throws ParseException
    {
        String s = (String)parameters.get("pattern");
        // Leniency is left unset here because it only affects parsing. The default format is used
        // whenever the pattern entry is absent.
        DateFormat df = DateFormat.getDateTimeInstance();
        if (s != null && (df instanceof SimpleDateFormat))
            ((SimpleDateFormat)df).applyPattern(s);
        return df.format(dateParsedTo);
    }
}
