/*
 * Read-only lookup of parameter values by string key, returned as Object.
 */
package com.calderex.rcms.msf;

public interface Parameters {

    public Object getValue(String key);
}
