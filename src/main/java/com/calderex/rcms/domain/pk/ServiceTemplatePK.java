/*
 * Key of terminal name, service type and sequence number that identifies one service template
 * entry; hashing and equality read all three fields, so two keys match only when every part
 * matches.
 */
package com.calderex.rcms.domain.pk;

import java.io.Serializable;

/**
 * Primary key class for the {@link ServiceTemplate} entity.
 *
 * @see ServiceTemplate
 */

public final class ServiceTemplatePK implements Serializable {

    public String terminalName;

    public Integer serviceType;

    public Integer sequenceNr;

    public ServiceTemplatePK(String terminalName_in, Integer serviceType_in, Integer sequenceNr_in) {
        this.terminalName = terminalName_in;
        this.serviceType = serviceType_in;
        this.sequenceNr = sequenceNr_in;
    }

    public ServiceTemplatePK() {
    }

    @Override
    public int hashCode() {
        // Integer.hashCode is the value itself, so with serviceType 2 and sequenceNr 3 the integer
        // part adds 2 ^ 3 = 1; all three fields must be non-null.
        return this.terminalName.hashCode() ^ this.serviceType.hashCode() ^ this.sequenceNr.hashCode();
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
            ServiceTemplatePK pk = (ServiceTemplatePK) o;

            return this.terminalName.equals(pk.terminalName) && this.serviceType.equals(pk.serviceType) && this.sequenceNr.equals(pk.sequenceNr);
        } catch (ClassCastException e) {
            return false;
        }
    }
}
