/*
 * Frames a SignaturePanel in a one-pixel black line border with a 10-pixel margin, and forwards
 * signatures and their resolutions to it unchanged.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.device.scd.data.SCDSignature;
import com.calderex.rcms.ui.CalderexPanel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Panel that shows a signature inside a line border.
 */
public class SignatureBorderPanel
	extends CalderexPanel
	{
		GridBagLayout	gridBagLayout1	= new GridBagLayout();
		SignaturePanel	signaturePanel	= new SignaturePanel();
		Border			border1;

public SignatureBorderPanel()
{
	super();
	// Layout errors are only printed, so the panel is still created even if jbInit fails.
	try
	{
		jbInit();
	}
	catch (Exception ex)
	{
		ex.printStackTrace();
	}
}
	/**
	 * Passes the signature and its resolutions to the inner signature panel.
	 */
public void setSignature(SCDSignature signature, int horizontalResolution, int verticalResolution)
{
	// A null signature is forwarded the same way, so clearing this panel clears the inner one.
	signaturePanel.setSignature(signature, horizontalResolution, verticalResolution);
}
	/**
	 * Component initialization.
	 */
private void jbInit()
	throws Exception
	{
		border1 = BorderFactory.createLineBorder(SystemColor.controlText, 1);
		setLayout(gridBagLayout1);
		// Only the outer line border is drawn; the inner panel gets none.
		signaturePanel.setBorder(null);
		setBorder(BorderFactory.createLineBorder(Color.black));
		// Weights of 1.0 and fill BOTH make the inner panel take all the space inside the 10-pixel
		// insets.
		add(signaturePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
	}
}
