/*
 * Gives the button a green line border and, through one mouse listener, a hand cursor and red text
 * while the pointer is over it.
 */
package com.calderex.rcms.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;

public class CalderexButtonBordered extends CalderexButton {
  public CalderexButtonBordered() {
  setBorder(BorderFactory.createLineBorder(new Color(71, 147, 43)));
  addMouseListener(new MouseListener(){
  // Clicks, presses and releases are ignored here.
  public void mouseClicked( MouseEvent mouseEvent ){
    }

    public void mouseEntered( MouseEvent mouseEvent ){
      setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
      setForeground( new Color( 255, 10, 10 ) );
    }

    public void mouseExited( MouseEvent mouseEvent ){
      setCursor( Cursor.getDefaultCursor() );
      // Exiting resets to black text, not to whatever foreground was set before hovering.
      setForeground( Color.BLACK );
    }

    public void mousePressed( MouseEvent mouseEvent ){
    }

    public void mouseReleased( MouseEvent mouseEvent ){
    }
    });
  }
}
