/*
 * Records one account number, which is both the record's only content and its key. It uses the
 * schema name "MoneyLaunderingExclusion", and createPrimaryKey returns a
 * MoneyLaunderingExclusionPK built from that number.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.MoneyLaunderingExclusionPK;

public abstract class MoneyLaunderingExclusionDTOGen extends AbstractDTO {
    protected Long accountNr;

    /**
     * The only descriptor here, with a true first flag and 10 in the fifth place.
     */
    public final static DTOField FIELD_accountNr = new DTOField("accountNr", true, true, false, new Integer(10), null, null);

    public DTOField[] getFields() {
        // Builds a new one-element array on each call.
        return new DTOField[] { FIELD_accountNr };
    }

    public String schemaName() {
        return "MoneyLaunderingExclusion";
    }

    /**
     * @param accountNr
     *        the accountNr to set
     */
    public void setAccountNr(Long accountNr) {
        this.accountNr = accountNr;
    }

    /**
     * @return the accountNr
     */
    public Long getAccountNr() {
        return accountNr;
    }

    /**
     * The key repeats the whole record, so its contents match the DTO's at call time; a null
     * accountNr gives a key holding null.
     */
    public Object createPrimaryKey() {
        MoneyLaunderingExclusionPK pk = new MoneyLaunderingExclusionPK();
        pk.accountNr = accountNr;
        return pk;
    }
}
