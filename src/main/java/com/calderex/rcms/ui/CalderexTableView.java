/*
 * Table view that passes focus onward on a double click or an Enter press. Both listeners call
 * focusNextComponent, which does not move focus itself but fires a "transferFocus" property change
 * carrying the next focusable component, so focus only moves if a property listener acts on that
 * event.
 */
package com.calderex.rcms.ui;

import com.calderex.ui.beantable.BeanTableView;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class CalderexTableView extends BeanTableView
{
    public CalderexTableView() {
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if(e.getClickCount() == 2) {
                    focusNextComponent();
                }
            }
        });

        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Consuming Enter keeps later handlers from acting on the same key press.
                if(e.getKeyCode() == KeyEvent.VK_ENTER) {
                    e.consume();
                    focusNextComponent();
                }
            }
        });
    }

    /**
     * Does nothing when no next focusable component has been set. Because the old value is null,
     * each call with a target fires the event.
     */
    final void focusNextComponent() {
    	if(getNextFocusableComponent() !=  null) {
    		firePropertyChange("transferFocus", null, getNextFocusableComponent());
    	}
    }
    
    public boolean isFocusTraversable() {
        return false;
    }
}
