package com.calderex.rcms.domain.dto;

import com.calderex.rcms.domain.dto.gen.JournalEntryDTOGen;

import java.util.ArrayList;

/**
 * Ein Tagebucheintrag ist ein Eintrag in verschiedenen Listen, z.B. Geldwechsel,
 * Disagio
 * 
 * 
 */

public class JournalEntryDTO extends JournalEntryDTOGen {
	
	/**
	 * Fügt eine übergebene Textzeilenliste in eine Einzeilige Nachricht mit <br>
	 * Steuerzeichen zusammen
	 */
	public static String linesToMessage(String[] lines) {
		StringBuffer x = new StringBuffer("");
		for(int i=0; i< lines.length; i++) {
			// No separator after the last line: {"a","b"} becomes "a<br>b".
			if (i==lines.length-1)
				x.append(lines[i]);
			else
				x.append(lines[i]+"<br>");
		}
		return x.toString();
	}

	/**
	 * Zerlegt eine x zeilige Nachricht mit <br> Steuerzeichen in die Element eines Arrays
	 */
	public static String[] messageToLines(String message) {
		// A null message throws, and an empty one gives one empty line. Splitting restores the
		// linesToMessage input unless a line contains "<br>" or the array was empty.
		ArrayList lines = new ArrayList();
		StringBuffer x = new StringBuffer();
		for(int i=0; i< message.length(); i++) {
			if (message.regionMatches(i,"<br>", 0, 4)){
				lines.add(x.toString());
				x.setLength(0);
				// Together with the loop's i++, this skips all four tag characters.
				i += 3;
			} else {
				x.append(message.charAt(i));
			}
		}
		// Die letzte Restzeile wird angehaengt
		lines.add(x.toString());
		String[] lineArray = (String[]) lines.toArray(new String[lines.size()]);
		return lineArray;
	} 
	
	/**
	 * Setzt die Nachricht aus einement String Array (jedes Element eine neue Zeile)
	 */
	public void setLines(String[] lines) {
		setMessage(JournalEntryDTO.linesToMessage(lines));
	}
	
	/**
	 * Liefert ein String Array, das die Nachricht in seine Zeilen aufgespaltet hat 
	 */
	public String[] getLines() {
		return JournalEntryDTO.messageToLines(getMessage());
	}
}
