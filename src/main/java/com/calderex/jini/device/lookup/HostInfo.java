package com.calderex.jini.device.lookup;

import net.jini.entry.AbstractEntry;

/**
 * Lookup attribute naming the host a device is attached to.
 */
public class HostInfo extends AbstractEntry {
    private static final long serialVersionUID = 1L;

    public String hostName;
    public String domainName;

    public HostInfo() {
    }

    public HostInfo(String hostName, String domainName) {
        this.hostName = hostName;
        this.domainName = domainName;
    }
}
