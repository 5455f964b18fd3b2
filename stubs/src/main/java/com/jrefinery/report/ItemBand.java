/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report;

/**
 * The band printed for every row of the report's data.
 */
public class ItemBand extends Band {
}
