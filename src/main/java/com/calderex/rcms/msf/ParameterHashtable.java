package com.calderex.rcms.msf;

import java.util.Hashtable;

/**
 * Hashtable for passing Parameters to report generator.
 */
public class ParameterHashtable extends Hashtable implements Parameters {
  
    /**
     * @see com.calderex.rcms.msf.Parameters
     */
    public Object getValue(String identifier) {
        // A missing identifier returns null, and a null identifier throws NullPointerException
        // because Hashtable rejects null keys.
        return this.get(identifier);
    }
}
