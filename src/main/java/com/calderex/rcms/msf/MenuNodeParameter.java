package com.calderex.rcms.msf;

import com.calderex.debug.Debug;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A parameter of a menu node: a literal value, or a key whose value is
 * taken from the menu's resource bundle.
 */
public class MenuNodeParameter {
    private String name;
    private String value;
    private String valueKey;
    private String bundleName;

    public MenuNodeParameter(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValueKey(String valueKey) {
        this.valueKey = valueKey;
    }

    /**
     * Returns the value, or if none is given the text of the value key.
     *
     * @return Object
     */
    public Object getValue() {
        if ((value == null || value.length() == 0) && valueKey != null && valueKey.length() > 0) {
            try {
                ResourceBundle bundle = ResourceBundle.getBundle(bundleName);
                return bundle.getString(valueKey);
            }
            catch(MissingResourceException mre) {
                Debug.exception(mre);
                return null;
            }
        }
        return value;
    }
}
