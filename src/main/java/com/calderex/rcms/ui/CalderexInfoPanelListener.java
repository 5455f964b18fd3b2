/*
 * Contract for a message display with three severity codes, reported back by getMessageType:
 * information 0, warning 1, error 2.
 */
package com.calderex.rcms.ui;

public interface CalderexInfoPanelListener {
    public static final int TYPE_INFORMATION = 0;
    public static final int TYPE_WARNING = 1;
    public static final int TYPE_ERROR = 2;

    public void setError(String message);

    public void setWarning(String message);

    public void setInformation(String message);

    public String getMessage();

    public int getMessageType();

    public void clear();
}
