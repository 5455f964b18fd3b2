/*
 * A panel of four image buttons that moves items between a left and a right CalderexList, whose
 * models are cast to DefaultListModel when a move runs. setLeftList and setRightList register the
 * panel for data, selection and "model" property events on each list, and every such event
 * recomputes which buttons are enabled. A click runs the matching move in actionPerformed, then
 * passes the command string on to the panel's own ActionListeners. Both lists must be set before
 * any button is pressed, because every move reads both.
 */
package com.calderex.rcms.admin.ui;

import com.calderex.rcms.ui.CalderexImageButton;
import com.calderex.rcms.ui.CalderexList;
import com.calderex.rcms.ui.CalderexPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CalderexMoveButtonPanel extends CalderexPanel implements ActionListener, ListDataListener, ListSelectionListener, PropertyChangeListener
{
  /**
   * jbInit sets these same literal strings as the button commands, and actionPerformed compares
   * against these constants, so a change on one side alone stops the match. Listeners receive
   * these strings.
   */
  public static final String ACTION_MOVE_ALL_TO_LEFT  = "ALL_LEFT";
  public static final String ACTION_MOVE_TO_LEFT      = "LEFT";
  public static final String ACTION_MOVE_ALL_TO_RIGHT = "ALL_RIGHT";
  public static final String ACTION_MOVE_TO_RIGHT     = "RIGHT";
  /**
   * Loaded once for the class, from the images folder next to this class; each button gets a
   * normal, a disabled and a rollover icon.
   */
  private static ImageIcon icoAllToLeft            = new ImageIcon(CalderexMoveButtonPanel.class.getResource("images/first.gif"));
  private static ImageIcon icoToLeft               = new ImageIcon(CalderexMoveButtonPanel.class.getResource("images/previous.gif"));
  private static ImageIcon icoAllToRight           = new ImageIcon(CalderexMoveButtonPanel.class.getResource("images/last.gif"));
  private static ImageIcon icoToRight              = new ImageIcon(CalderexMoveButtonPanel.class.getResource("images/next.gif"));
  private static ImageIcon icoAllToLeftDisabled    = new ImageIcon(CalderexMoveButtonPanel.class.getResource("images/first_disabled.gif"));
  private static ImageIcon icoToLeftDisabled       = new ImageIcon(CalderexMoveButtonPanel.class.getResource("images/previous_disabled.gif"));
  private static ImageIcon icoAllToRightDisabled   = new ImageIcon(CalderexMoveButtonPanel.class.getResource("images/last_disabled.gif"));
  private static ImageIcon icoToRightDisabled      = new ImageIcon(CalderexMoveButtonPanel.class.getResource("images/next_disabled.gif"));
  private static ImageIcon icoAllToLeftRollover    = new ImageIcon(CalderexMoveButtonPanel.class.getResource("images/first_rollover.gif"));
  private static ImageIcon icoToLeftRollover       = new ImageIcon(CalderexMoveButtonPanel.class.getResource("images/previous_rollover.gif"));
  private static ImageIcon icoAllToRightRollover   = new ImageIcon(CalderexMoveButtonPanel.class.getResource("images/last_rollover.gif"));
  private static ImageIcon icoToRightRollover      = new ImageIcon(CalderexMoveButtonPanel.class.getResource("images/next_rollover.gif"));

  /**
   * Provides the four tooltip texts read in jbInit; ResourceBundle.getBundle throws
   * MissingResourceException during construction if the bundle cannot be found.
   */
  private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.admin.ui.Res");
  private CalderexImageButton btnToLeft = new CalderexImageButton();
  private CalderexImageButton btnAllToRight = new CalderexImageButton();
  private CalderexImageButton btnToRight = new CalderexImageButton();
  private CalderexImageButton btnAllToLeft = new CalderexImageButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Stays null until setLeftList; updateButtonState skips a null side, but the moves in
   * actionPerformed do not check.
   */
  private CalderexList leftList = null;
  private CalderexList rightList = null;
  /**
   * Notified in registration order by fireActionPerformed; a listener added twice is called twice,
   * and removeActionListener drops one occurrence per call.
   */
  private ArrayList listeners = new ArrayList();


  /**
   * Any exception from jbInit is printed and the panel is still returned.
   */
  public CalderexMoveButtonPanel()
  {
    try
    {
      jbInit();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void addActionListener(ActionListener listener)
  {
    listeners.add(listener);
  }

  public void removeActionListener(ActionListener listener)
  {
      listeners.remove(listener);
  }

  /**
   * Each add or remove on a model fires intervalAdded or intervalRemoved, so the button states are
   * refreshed while the move runs.
   */
  public void actionPerformed(ActionEvent event)
  {
    String command = event.getActionCommand();

    if(command.equals(ACTION_MOVE_ALL_TO_LEFT))
    {
      DefaultListModel lmLeft = (DefaultListModel)leftList.getModel();
      DefaultListModel lmRight = (DefaultListModel)rightList.getModel();
      // Appends every right item in order after the existing left items, then empties the right
      // list; for example, left [a] and right [b, c] become left [a, b, c] and right [].
      Enumeration e = lmRight.elements();
      while (e.hasMoreElements())
      {
        lmLeft.addElement(e.nextElement());
      }
      lmRight.removeAllElements();
    }
    else if(command.equals(ACTION_MOVE_ALL_TO_RIGHT))
    {
      DefaultListModel lmLeft = (DefaultListModel)leftList.getModel();
      DefaultListModel lmRight = (DefaultListModel)rightList.getModel();
      Enumeration e = lmLeft.elements();
      while (e.hasMoreElements())
      {
        lmRight.addElement(e.nextElement());
      }
      lmLeft.removeAllElements();
    }
    else if(command.equals(ACTION_MOVE_TO_LEFT))
    {
      DefaultListModel lmLeft = (DefaultListModel)leftList.getModel();
      DefaultListModel lmRight = (DefaultListModel)rightList.getModel();
      // Items are collected before any removal because removing by index inside the loop would
      // shift later indices. For example, with selected [1, 3] in [a, b, c, d], removing index 1
      // first leaves index 3 out of range. removeElement then removes the first element equal to
      // each item.
      int[] selected = rightList.getSelectedIndices();
      Object[] addedObjects = new Object[selected.length];

      for(int i=0;i<selected.length;i++)
      {
        addedObjects[i]=lmRight.get(selected[i]);
        lmLeft.addElement(addedObjects[i]);
      }

      for(int i=0;i<addedObjects.length;i++)
      {
        lmRight.removeElement(addedObjects[i]);
      }
    }
    else if(command.equals(ACTION_MOVE_TO_RIGHT))
    {
      DefaultListModel lmLeft = (DefaultListModel)leftList.getModel();
      DefaultListModel lmRight = (DefaultListModel)rightList.getModel();
      // Mirror of the left move. Selected items are appended to the right list in ascending index
      // order.
      int[] selected = leftList.getSelectedIndices();
      Object[] addedObjects = new Object[selected.length];

      for(int i=0;i<selected.length;i++)
      {
        addedObjects[i]=lmLeft.get(selected[i]);
        lmRight.addElement(addedObjects[i]);
      }

      for(int i=0;i<addedObjects.length;i++)
      {
        lmLeft.removeElement(addedObjects[i]);
      }
    }

    // Runs after the move for every command, including one that matched no branch; the string is
    // forwarded unchanged.
    fireActionPerformed(event.getActionCommand());
  }

  public boolean isMoveAllToLeftButtonEnabled()
  {
    return btnAllToLeft.isEnabled();
  }

  public boolean isMoveToLeftButtonEnabled()
  {
    return btnToLeft.isEnabled();
  }

  public boolean isMoveAllToRightButtonEnabled()
  {
    return btnAllToRight.isEnabled();
  }

  public boolean isMoveToRightButtonEnabled()
  {
    return btnToRight.isEnabled();
  }

  public void setMoveAllToLeftButtonEnabled(boolean value)
  {
    btnAllToLeft.setEnabled(value);
  }

  public void setMoveToLeftButtonEnabled(boolean value)
  {
    btnToLeft.setEnabled(value);
  }

  public void setMoveAllToRightButtonEnabled(boolean value)
  {
    btnAllToRight.setEnabled(value);
  }

  public void setMoveToRightButtonEnabled(boolean value)
  {
    btnToRight.setEnabled(value);
  }

  public CalderexList getRightList()
  {
    return rightList;
  }

  /**
   * The value must be non-null. The data listener goes on the model that is current now, and the
   * "model" property listener moves it to any later model. Any selection change also refreshes the
   * buttons.
   */
  public void setRightList(CalderexList value)
  {
    value.getModel().addListDataListener(this);
    value.getSelectionModel().addListSelectionListener(this);
    value.addPropertyChangeListener("model", this);
    this.rightList = value;
  }

  public CalderexList getLeftList()
  {
    return this.leftList;
  }

  public void setLeftList(CalderexList value)
  {
    value.getModel().addListDataListener(this);
    value.getSelectionModel().addListSelectionListener(this);
    value.addPropertyChangeListener("model", this);
    this.leftList = value;
  }

  /**
   * All three data events and the selection event lead to the same full recomputation in
   * updateButtonState.
   */
  public void contentsChanged(ListDataEvent e)
  {
    updateButtonState();
  }

  public void intervalRemoved(ListDataEvent e)
  {
    updateButtonState();
  }

  public void intervalAdded(ListDataEvent e)
  {
    updateButtonState();
  }

  public void valueChanged(ListSelectionEvent e)
  {
    updateButtonState();
  }

  /**
   * Called only for the "model" property, the one name registered. It moves the data listener from
   * the old model to the new one, so the buttons stay tied to whichever model the list shows.
   */
  public void propertyChange(PropertyChangeEvent e)
  {
    // Disconnect from the old model
    ListModel oldModel = (ListModel) e.getOldValue();
    oldModel.removeListDataListener(this);

    // Connect to the new model
    ListModel newModel = (ListModel) e.getNewValue();
    newModel.addListDataListener(this);

    updateButtonState();
  }

  /**
   * A new event is built for each listener, with this panel as the source rather than the clicked
   * button.
   */
  private void fireActionPerformed(String action)
  {
    ActionListener l = null;
    for (int i=0;i<this.listeners.size();i++)
    {
      l = (ActionListener)this.listeners.get(i);
      l.actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED, action));
    }
  }

  /**
   * Each button gets its three icons, its command string, this panel as listener and a tooltip
   * from the bundle.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);

    btnToLeft.setIcon(this.icoToLeft);
    btnToLeft.setDisabledIcon(this.icoToLeftDisabled);
    btnToLeft.setRolloverIcon(this.icoToLeftRollover);
    btnToLeft.setActionCommand("LEFT");
    btnToLeft.addActionListener(this);
    btnToLeft.setToolTipText(res.getString("cmdMoveToLeft_toolTipText"));
    btnAllToLeft.setIcon(this.icoAllToLeft);
    btnAllToLeft.setDisabledIcon(this.icoAllToLeftDisabled);
    btnAllToLeft.setRolloverIcon(this.icoAllToLeftRollover);
    btnAllToLeft.setActionCommand("ALL_LEFT");
    btnAllToLeft.addActionListener(this);
    btnAllToLeft.setToolTipText(res.getString("cmdMoveAllToLeft_toolTipText"));
    btnToRight.setIcon(this.icoToRight);
    btnToRight.setDisabledIcon(this.icoToRightDisabled);
    btnToRight.setRolloverIcon(this.icoToRightRollover);
    btnToRight.setActionCommand("RIGHT");
    btnToRight.addActionListener(this);
    btnToRight.setToolTipText(res.getString("cmdMoveToRight_toolTipText"));
    btnAllToRight.setIcon(this.icoAllToRight);
    btnAllToRight.setDisabledIcon(this.icoAllToRightDisabled);
    btnAllToRight.setRolloverIcon(this.icoAllToRightRollover);
    btnAllToRight.setActionCommand("ALL_RIGHT");
    btnAllToRight.addActionListener(this);
    btnAllToRight.setToolTipText(res.getString("cmdMoveAllToRight_toolTipText"));
    // One column. From top to bottom the rows are to-right (0), all-to-right (1), all-to-left (2)
    // and to-left (3), in the grid-y order rather than the order in which the buttons are added.
    this.add(btnToLeft,      new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
             ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(btnAllToLeft,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(btnAllToRight,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(btnToRight,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

  }

  /**
   * The single-item buttons are enabled when the source list has a selection, since
   * getSelectedIndex returns -1 when there is none. The move-all buttons are enabled when the
   * source list is non-empty. For example, with left [a, b] and nothing selected, with right []
   * and nothing selected, only move-all-to-right is enabled.
   */
  private void updateButtonState()
  {
    int selectIndex = 0;
    if (leftList!=null)
    {
      selectIndex = leftList.getSelectedIndex();
      if (selectIndex>-1)
      {
        setMoveToRightButtonEnabled(true);
      }else
      {
        setMoveToRightButtonEnabled(false);
      }
      if (leftList.getModel().getSize()>0)
      {
        setMoveAllToRightButtonEnabled(true);
      }else
      {
        setMoveAllToRightButtonEnabled(false);
      }
    }
    if (rightList!=null)
    {
      selectIndex = rightList.getSelectedIndex();
      if (selectIndex>-1)
      {
        setMoveToLeftButtonEnabled(true);
      }else
      {
        setMoveToLeftButtonEnabled(false);
      }
      if (rightList.getModel().getSize()>0)
      {
        setMoveAllToLeftButtonEnabled(true);
      }else
      {
        setMoveAllToLeftButtonEnabled(false);
      }
    }
  }
}
