/*
 * Displays a printout's text read-only in a scrolling 640 by 480 area with a close button at the
 * bottom. Callers fill it through setPreviewText, and the close button disposes the dialog.
 */
package com.calderex.rcms.cash.ui;

import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexDialog;
import com.calderex.rcms.ui.CalderexScrollPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Shows the text of a printout as the document printer would print it
 * (<tt>print.mode=drubeansPreview</tt>).
 */
public class DrubeansPreviewDialog extends CalderexDialog {

    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.ui.Res");

    JTextArea txtPreview = new JTextArea();

    CalderexScrollPane scrollPane = new CalderexScrollPane();

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    CalderexButton closeButton = new CalderexButton();

    public DrubeansPreviewDialog() {
        jbInit();
    }

    private void jbInit() {
        this.setTitle(res.getString("DrubeansPreviewDialog.title"));
        txtPreview.setEditable(false);
        // A fixed-width font gives every character the same width, so columns padded with spaces
        // line up.
        txtPreview.setFont(new Font("Monospaced", Font.PLAIN, 12));
        scrollPane.getViewport().add(txtPreview);
        scrollPane.setPreferredSize(new Dimension(640, 480));
        closeButton.setText(res.getString("DrubeansPreviewDialog.close"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        buttonPanel.add(closeButton);
        this.getContentPane().add(scrollPane, BorderLayout.CENTER);
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    /** sets the printout's text */
    public void setPreviewText(String text) {
        txtPreview.setText(text);
        // Moves the caret to the start so the scroll pane shows the top of the text rather than
        // wherever the caret was left after setText.
        txtPreview.setCaretPosition(0);
    }
}
