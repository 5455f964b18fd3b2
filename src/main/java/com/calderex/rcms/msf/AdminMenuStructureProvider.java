/*
 * Menu structure provider whose configuration lookup is pointed at the admin menu XML resource.
 */
package com.calderex.rcms.msf;

public class AdminMenuStructureProvider extends MenuStructureProvider
{
    private static final String PATH = "/CMS-INF/admin-menu-config.xml";

    public String getConfigFileName()
    {
        return PATH;
    }

}
