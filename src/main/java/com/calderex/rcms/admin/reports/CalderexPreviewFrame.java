package com.calderex.rcms.admin.reports;

import com.jrefinery.report.JFreeReport;
import com.jrefinery.report.ReportProcessingException;
import com.jrefinery.report.action.AboutAction;
import com.jrefinery.report.preview.PreviewFrame;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Preview frame for admin functionality. This frame is just like the standard
 * 'PreviewFrame' of the report library with the exception that it uses a white
 * background and shows its own about dialog.
 */
public class CalderexPreviewFrame extends PreviewFrame {

	private static class CalderexAboutAction extends AboutAction
	{
		private final CalderexPreviewFrame frame;
		
		public CalderexAboutAction(CalderexPreviewFrame frame) {
			super(frame.getResources());
			this.frame = frame;
		}

		public void actionPerformed(ActionEvent evt) {
			JOptionPane.showMessageDialog(frame, 
				"S1 Enterprise Teller Administration", 
				"S1 Enterprise Teller Administration", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	public CalderexPreviewFrame (JFreeReport report) throws ReportProcessingException {
		super(report);
		// Recolours only the frame's direct children, counted once after the parent constructor
		// has built them; nested components keep their own backgrounds.
		int components = this.getComponentCount();
		for(int i=0; i < components; i++){
			this.getComponent(i).setBackground(Color.white);
		}
		// Swaps in the custom about dialog for the library's own.
		getBase().setAboutAction(new CalderexAboutAction(this));
	}
}
