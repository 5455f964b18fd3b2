/*
 * JOptionPane whose static showOptionDialog builds the dialog and makes each button the root
 * pane's default when it gains focus. It then shows the modal dialog and maps the chosen value to
 * an int. The showConfirmDialog overloads fill in defaults step by step and end in
 * showOptionDialog with no custom options. findButtons walks the component tree, so buttons nested
 * in inner panels are found too.
 */
package com.calderex.rcms.ui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class CalderexOptionPane extends JOptionPane {

    public CalderexOptionPane() {
    }

    public CalderexOptionPane(
            Object messageArg,
            int messageType,
            int optionType,
            Icon icon,
            Object[] options,
            Object initialValue) {
        super(messageArg, messageType, optionType, icon, options, initialValue);
    }

    /**
     * Each button found gets a focus listener that makes it the root pane's default, so Enter
     * activates whichever button has focus; calling this twice adds a second listener to each.
     */
    private void updateButtons() {
        ArrayList al = new ArrayList();
        findButtons(this, al);
        for(int i = 0; i<al.size(); i++) {
            final JButton button = (JButton)al.get(i);
            button.addFocusListener(
                new FocusAdapter() {
                   public void focusGained(FocusEvent e) {
                       button.getRootPane().setDefaultButton(button);
                   }
                });
        }
        invalidate();
    }

    /**
     * Depth-first in component order: JComponent containers are searched recursively, but a
     * button's own children are not.
     */
    private void findButtons(JComponent container, ArrayList al) {
        Component nodes[] = container.getComponents();
        for(int i = 0; i < nodes.length;i++ ) {
            if(nodes[i] instanceof JButton) {
                al.add(nodes[i]);
            }
            else if(nodes[i] instanceof JComponent) {
                findButtons((JComponent)nodes[i], al);
            }
        }
    }

    public static int showOptionDialog(
            Component component,
            Object message, String title,
            int optionType, int messageType,
            Icon icon, Object[] options, Object initialValue) {

        CalderexOptionPane pane = new CalderexOptionPane(
                    message, messageType,
                    optionType, icon, options, initialValue);

        // The initial value is set again before createDialog, and selectInitialValue then asks for
        // focus on it once the dialog exists.
        pane.setInitialValue(initialValue);

        Dialog dialog = pane.createDialog(component, title);

        pane.selectInitialValue();
        pane.updateButtons();
        dialog.show();

        // Null, as when no choice was made, gives CLOSED_OPTION. With no options, an Integer value
        // is returned as is, e.g. YES_OPTION gives 0. With options, the index of the first equal
        // option is returned, e.g. options {"Save","Discard"} and value "Discard" give 1. Anything
        // else gives CLOSED_OPTION.
        Object selectedValue = pane.getValue();

        if(selectedValue==null) {
            return CLOSED_OPTION;
        }
        if(options==null) {
            if(selectedValue instanceof Integer) {
                return ((Integer)selectedValue).intValue();
            }
            return CLOSED_OPTION;
        }
        int maxCounter = options.length;
        for(int i = 0; i<maxCounter; i++) {
            if(options[i].equals(selectedValue)) {
                return i;
            }
        }
        return CLOSED_OPTION;
    }

    /**
     * Defaults to the look-and-feel title text and yes/no/cancel buttons; the overloads below then
     * add the question message type and no icon.
     */
    public static int showConfirmDialog(Component parentComponent, Object message) {
        return showConfirmDialog(parentComponent, message, UIManager.getString("OptionPane.titleText"),
                                 YES_NO_CANCEL_OPTION);
    }

    public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType) {
        return showConfirmDialog(parentComponent, message, title, optionType,
                                 QUESTION_MESSAGE);
    }

    public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType,
                                        int messageType) {
        return showConfirmDialog(parentComponent, message, title, optionType,
                                 messageType, null);
    }

    public static int showConfirmDialog(Component parentComponent, Object message, String title,
                                        int optionType, int messageType, Icon icon) {
        return showOptionDialog(parentComponent,
                                message,
                                title,
                                optionType,
                                messageType,
                                icon,
                                null,
                                null);
    }
}
