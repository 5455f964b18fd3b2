package com.calderex.rcms.msf;

import java.util.Hashtable;

/**
 * Convenient class that allows to get the parameter value directly instead of using
 * the parameter's getValue method.
 */
public class MenuNodeParameterHashtable extends Hashtable implements Parameters {

	/**
	 * Returns the value of the named parameter, or null if there is none.
	 *
	 * @param key String
	 * @return Object
	 */
	public Object getValue(String key) {

		// Entries are MenuNodeParameter values keyed by parameter name. Any other stored type
		// fails this cast.
		MenuNodeParameter parm = (MenuNodeParameter)get(key);
		if (parm != null) {
			return parm.getValue();
		}
		else {
			return null;
		}

	}
}
