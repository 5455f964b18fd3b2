/*
 * Message strip that shows one message at a time with an icon for its severity. setError,
 * setWarning and setInformation record the type and pass icon and text to updateMessage. clear
 * removes both text and icon. The icons load once as class resources from the images folder beside
 * this class, with the Class object cached in infoPanelClass by whichever initializer runs first.
 */
package com.calderex.rcms.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

public class CalderexInfoPanel extends CalderexPanel implements CalderexInfoPanelListener {
    /**
     * The first icon initializer finds infoPanelClass null and loads it, and the later ones reuse
     * it; getResource resolves the relative path against this class's package.
     */
    static final ImageIcon icoError = new ImageIcon(((CalderexInfoPanel.infoPanelClass == null)
            ? (CalderexInfoPanel.infoPanelClass = loadClass("com.calderex.rcms.ui.CalderexInfoPanel"))
            : CalderexInfoPanel.infoPanelClass).getResource("images/error.gif"));

    static final ImageIcon icoWarning = new ImageIcon(((CalderexInfoPanel.infoPanelClass == null)
            ? (CalderexInfoPanel.infoPanelClass = loadClass("com.calderex.rcms.ui.CalderexInfoPanel"))
            : CalderexInfoPanel.infoPanelClass).getResource("images/warning.gif"));

    static final ImageIcon icoInformation = new ImageIcon(((CalderexInfoPanel.infoPanelClass == null)
            ? (CalderexInfoPanel.infoPanelClass = loadClass("com.calderex.rcms.ui.CalderexInfoPanel"))
            : CalderexInfoPanel.infoPanelClass).getResource("images/information.gif"));

    /**
     * Starts as information and is not reset by clear, so getMessageType reports the last type set
     * even after the text is gone.
     */
    protected int messageType = CalderexInfoPanelListener.TYPE_INFORMATION;
    protected String message = null;

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    CalderexInfoLabel infoLabel = new CalderexInfoLabel();
    static Class infoPanelClass;

    public CalderexInfoPanel() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setBorder(BorderFactory.createLineBorder(Color.lightGray,1));
        setLayout(gridBagLayout1);
        infoLabel.setHorizontalAlignment(SwingConstants.LEFT);
        infoLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        // One cell fills the panel in both directions, anchored west with a 5-pixel left inset.
        add(infoLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
        // A width of 0 leaves the width to the parent layout, and the height asks for 60 pixels.
        setPreferredSize(new Dimension(0, 60));
    }

    public void setError(String message) {
        messageType = CalderexInfoPanelListener.TYPE_ERROR;
        updateMessage(icoError, message);
    }

    public void setWarning(String message) {
        messageType = CalderexInfoPanelListener.TYPE_WARNING;
        updateMessage(icoWarning, message);
    }

    public void setInformation(String message) {
        messageType = CalderexInfoPanelListener.TYPE_INFORMATION;
        updateMessage(icoInformation, message);
    }

    public String getMessage() {
        return message;
    }

    public int getMessageType() {
        return messageType;
    }

    public void clear() {
        message = null;
        infoLabel.setText(null);
        infoLabel.setIcon(null);
    }

    /**
     * The field is set first so getMessage matches the label; a null message empties the text but
     * keeps the icon.
     */
    private void updateMessage(ImageIcon icon, String message) {
        this.message = message;
        infoLabel.setIcon(icon);
        infoLabel.setText(message);
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an Error, so it can be thrown from a static
     * field initializer without checked-exception handling.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch(java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
