/*
 * Builds a borderless startup window holding one label, the splash image with a localized caption
 * beneath it, framed in the Calderex colour; showCentered() sizes and centres it.
 */
package com.calderex.rcms.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * The window shown while the program starts.
 */
public class SplashScreen extends JWindow {
    /**
     * Loaded once, from images/splash.jpg beside this class, and shared by all instances.
     */
    private static ImageIcon icoSplash = new ImageIcon(SplashScreen.class.getResource("images/splash.jpg"));
    /**
     * getString throws if SplashScreen.text is missing; the constructor then prints the error and
     * the remaining setup steps are skipped.
     */
    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.ui.Res");
    CalderexPanel panel = new CalderexPanel();
    JLabel lblSplash = new JLabel();

    public SplashScreen() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createLineBorder(CalderexUI.CALDEREX_COLOR, 2));
        lblSplash.setIcon(icoSplash);
        lblSplash.setText(res.getString("SplashScreen.text"));
        lblSplash.setFont(new Font("Dialog", Font.BOLD, 18));
        lblSplash.setForeground(CalderexUI.CALDEREX_COLOR);
        lblSplash.setHorizontalTextPosition(SwingConstants.CENTER);
        lblSplash.setVerticalTextPosition(SwingConstants.BOTTOM);
        lblSplash.setBorder(BorderFactory.createEmptyBorder(20, 40, 20, 40));
        panel.add(lblSplash, BorderLayout.CENTER);
        getContentPane().add(panel);
    }

    /**
     * Shows the window in the middle of the screen.
     */
    public void showCentered() {
        // pack() must run first so getWidth and getHeight give the real size; a 1920-pixel screen
        // and 600-pixel window give x = (1920 - 600) / 2 = 660.
        pack();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
        setVisible(true);
    }
}
