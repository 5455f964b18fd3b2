/*
 * Shows a modal countdown dialog for a given number of milliseconds and reports whether the time
 * ran out (true) or the user cancelled (false). show(long) fills both labels, starts a WaitThread
 * and then blocks in the modal show() until the dialog is disposed. The thread refreshes the
 * second label about every 100 ms on the event thread. Once the wait has elapsed, it sets result
 * to true and disposes the dialog; the cancel button instead sets result to false and disposes it.
 */
package com.calderex.rcms.cash.ui;

import com.calderex.debug.Debug;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class UVVDialog extends CalderexDialog {

    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.ui.Res");

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    JLabel firstLabel = new JLabel();

    JLabel secondLabel = new JLabel();

    CalderexButton cancelButton = new CalderexButton();

    /**
     * Returned by show(long); written by the cancel handler and by WaitThread's final event-thread
     * task.
     */
    boolean result;

    public UVVDialog(Frame frame) {
        super(frame);
        super.setModal(true);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        firstLabel.setText("label 1");
        // The window's close control does nothing, so the dialog ends only through cancel or when
        // the wait runs out.
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setTitle(res.getString("UVVDialog.title"));
        this.getContentPane().setLayout(gridBagLayout1);
        secondLabel.setText("label 2");
        cancelButton.setText(res.getString("UVVDialog.cancelButton"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButton_actionPerformed(evt);
            }
        });
        this.getContentPane().add(firstLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 32, 8, 32), 0, 0));
        this.getContentPane().add(secondLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 32, 8, 32), 0, 0));
        this.getContentPane().add(cancelButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
    }

    /**
     * The thread is started before the modal show() so that it runs while show() blocks. Both
     * labels display whole seconds, so 5000 ms appears as 5 and 999 ms as 0.
     */
    public boolean show(long m) {
        firstLabel.setText(MessageFormat.format(
            res.getString("UVVDialog.firstLabel"),
            new Long(m / 1000)
        ));
        setSecondLabel(m);
        new WaitThread(this, m);
        show();
        return result;
    }

    final void setSecondLabel(long m) {
        secondLabel.setText(MessageFormat.format(
            res.getString("UVVDialog.secondLabel"),
            new Long(m / 1000)
        ));
    }

    /**
     * Centers a fixed 400 by 150 dialog over the component's frame and returns the outcome of
     * show(long).
     */
    public static boolean showDialog(JComponent component, long millis) {
        UVVDialog dialog = new UVVDialog(JOptionPane.getFrameForComponent(component));
        dialog.setSize(400, 150);
        dialog.setLocationRelativeTo(component);
        return dialog.show(millis);
    }

    void cancelButton_actionPerformed(ActionEvent e) {
        result = false;
        dispose();
    }

    static class WaitThread extends Thread {

        private long waitTime, startTime;

        final UVVDialog dialog;
        
        private WaitThread(UVVDialog dialog, long waitTime) {
            this.dialog = dialog;
            this.waitTime = waitTime;
            startTime = System.currentTimeMillis();
            start();
        }

        /**
         * Each pass measures elapsed time before sleeping, so the remaining time lags by about one
         * sleep: with a 5000 ms wait and 4950 ms elapsed, remaining is 50 and the label shows 0
         * seconds. invokeAndWait keeps label updates on the event thread. Interrupts are ignored.
         * The loop ends once elapsed time reaches the wait, or early if the update throws.
         */
        public void run() {
            long dur;
            do {
                dur = System.currentTimeMillis() - startTime;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) { }
                final long remaining = waitTime - dur;
                try {
                    SwingUtilities.invokeAndWait (new Runnable() {
                        public void run() {
                            dialog.setSecondLabel(remaining);
                        }
                    });
                } catch (InvocationTargetException ex) {
                    Debug.exception(ex);
                    break;
                } catch (InterruptedException ex) {}
            } while (dur < waitTime);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    dialog.result = true;
                    dialog.dispose();
                }
            });
        }

    }

}
