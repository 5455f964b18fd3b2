/*
 * Declares a subclass of the panel that adds no fields, methods or behaviour.
 */
package com.calderex.rcms.ui;

public class CalderexPanelBordered extends CalderexPanel {
}
