/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report;

/**
 * The band printed where a group ends, after its last row.
 */
public class GroupFooter extends Band {
}
