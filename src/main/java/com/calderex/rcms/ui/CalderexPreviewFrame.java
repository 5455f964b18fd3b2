/*
 * Builds a report preview window by letting the library frame construct itself, then recolouring
 * its direct child components white and swapping in an about action that shows a fixed message
 * dialog.
 */
package com.calderex.rcms.ui;

import com.jrefinery.report.JFreeReport;
import com.jrefinery.report.action.AboutAction;
import com.jrefinery.report.preview.PreviewFrame;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * JFreeReport PreviewFrame with white component backgrounds and its own about dialog.
 */
public class CalderexPreviewFrame extends PreviewFrame {
    
    public CalderexPreviewFrame(JFreeReport report) throws Exception {
        super(report);
        
        // Only the frame's direct children are recoloured; nested components keep their own
        // backgrounds.
        for (int i = 0; i < ((Container) this).getComponentCount(); i++) {
            ((Container) this).getComponent(i).setBackground(Color.white);
        }
        super.getBase().setAboutAction(new CalderexAboutAction(this));
    }
    
    private static class CalderexAboutAction extends AboutAction {
        private final CalderexPreviewFrame previewFrame;
        
        public CalderexAboutAction(CalderexPreviewFrame previewFrame) {
            // Resources come from the frame, so the inherited action is set up with the same
            // bundle the preview uses.
            super(((PreviewFrame) previewFrame).getResources());
            this.previewFrame = previewFrame;
        }
        
        public void actionPerformed(ActionEvent e) {
            JOptionPane.showMessageDialog(previewFrame, "S1 Enterprise Teller", "S1 Enterprise Teller", JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
