/*
 * Holds note counts per module, sorted by module number, and sums counts into them; accAll adds
 * each entry of another denomination, which must also be a Map with Number values.
 */
package com.calderex.device.cdm;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A {@link ModuleDenomination} ordered by module.
 */
public class DefaultModuleDenomination extends TreeMap implements ModuleDenomination {
    private static final long serialVersionUID = 1L;

    public Integer get(ModuleIdentification module) {
        return (Integer) super.get(module);
    }

    /**
     * A module with no entry counts as 0, so adding 3 and then 2 to an empty module stores 5; a
     * negative count lowers the total.
     */
    public void acc(ModuleIdentification module, int count) {
        Integer current = get(module);
        put(module, new Integer((current == null ? 0 : current.intValue()) + count));
    }

    public void acc(ModuleIdentification module, Integer count) {
        acc(module, count.intValue());
    }

    public void accAll(ModuleDenomination denomination) {
        for (Iterator it = ((Map) denomination).entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            acc((ModuleIdentification) entry.getKey(), ((Number) entry.getValue()).intValue());
        }
    }
}
