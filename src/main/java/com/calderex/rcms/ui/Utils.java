package com.calderex.rcms.ui;

public class Utils
{

	public Utils()
	{
	}


	/**
	 * Checks a string for a mnemonic character '&' and removes
	 * this character. Returns the string and the mnemonic character.
	 *
	 * @param text The text to parse to look for mnemonic-marker.
	 * @return returns a value object with the clean text and the mnemonic.
	 */
	public static ExcludeResult excludeMnemonic(String text) {

		// Null input gives null text and mnemonic 0.
		if(text == null) {
			return new ExcludeResult();
		}

		ExcludeResult result = new ExcludeResult();

		char last = 0;
		
		// 1. Find the mnemonic
		//
		int mnemonicPost = -1;

		for(int i=0; i<text.length(); i++) {
			
			char c = text.charAt(i);

			// Takes the first '&' that is not escaped as "\&", not the last character, and not
			// followed by a backslash. "Sa&ve" gives index 2 and mnemonic 'v'.
			if(c == '&' && last != '\\' && i < text.length()-1 && text.charAt(i+1)!='\\') {
				mnemonicPost = i;
				break;
			}
			
			last = c;
		}

		// 2. Exclude mnemonic character from text string
		//
		StringBuffer buf = new StringBuffer();
		for(int i=0; i<text.length(); i++) {
			char c = text.charAt(i);
			
			if(i==mnemonicPost) {
				continue;
			}
			
			// An escaped "\&" drops the backslash and keeps the '&', so "A\&B" becomes "A&B".
			if(c == '\\' && i < text.length()-1 && text.charAt(i+1)=='&') {
				continue;
			}
			
			buf.append(c);
		}
		
		result.text = buf.toString();

		if(mnemonicPost != -1) {
			result.mnemonic = text.charAt(mnemonicPost+1);
		}
		
		return result;
	}

	public static class ExcludeResult
	{
		private String text;
		private char mnemonic;

		private ExcludeResult() {

		}
		
		public String getText() {
			return text;
		}

		public char getMnemonic() {
			return mnemonic;
		}

	}

}
