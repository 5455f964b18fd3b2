/*
 * Three-part key of currency code, denomination and a foreign flag for one exchange list item;
 * hashCode and equals both read all three fields, so keys that differ only in the flag stay
 * distinct.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Primary key class for the {@link ExchangeListItem} entity.
 *
 * @see ExchangeListItem
 */

public final class ExchangeListItemPK implements Serializable {

    public String currencyCode;

    public BigDecimal denomination;

    public boolean foreign;

    public ExchangeListItemPK(String currencyCode_in, BigDecimal denomination_in, boolean foreign_in) {
        this.currencyCode = currencyCode_in;
        this.denomination = denomination_in;
        this.foreign = foreign_in;
    }

    public ExchangeListItemPK() {
    }

    @Override
    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so the flag always changes the
        // hash.
        return this.currencyCode.hashCode() ^ this.denomination.hashCode() ^ new Boolean(this.foreign).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null) {
            return false;
        }

        try {
            ExchangeListItemPK pk = (ExchangeListItemPK) o;

            // BigDecimal.equals also compares scale, so a denomination of 1.0 does not match one
            // of 1.00.
            return this.currencyCode.equals(pk.currencyCode) && this.denomination.equals(pk.denomination) && this.foreign == pk.foreign;
        } catch (ClassCastException e) {
            return false;
        }
    }
}
