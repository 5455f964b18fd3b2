package com.calderex.rcms.ui;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * The look of the Calderex programs: the Calderex colour, and the look and feel
 * set up before the first window opens.
 */
public class CalderexUI {
    public static final Color CALDEREX_COLOR = new Color(71, 147, 43);

    /**
     * Installs the cross platform look and feel, with plain fonts so that the texts fit
     * the fixed dialog sizes, and selections in the Calderex colour.
     */
    public static void setCalderexUI() throws Exception {
        UIManager.put("swing.boldMetal", Boolean.FALSE);
        UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        UIManager.put("Table.selectionBackground", CALDEREX_COLOR);
        UIManager.put("Table.selectionForeground", Color.white);
        UIManager.put("List.selectionBackground", CALDEREX_COLOR);
        UIManager.put("List.selectionForeground", Color.white);
        UIManager.put("Tree.selectionBackground", CALDEREX_COLOR);
        UIManager.put("Tree.selectionForeground", Color.white);
        UIManager.put("ComboBox.selectionBackground", CALDEREX_COLOR);
        UIManager.put("ComboBox.selectionForeground", Color.white);
    }
}
