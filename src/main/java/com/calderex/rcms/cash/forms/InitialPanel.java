package com.calderex.rcms.cash.forms;

import com.calderex.rcms.ui.EmptyPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * The form the teller sees while no other form is open: the button bar of
 * every cash form (user confirmation, second user, electronic journal) above
 * the empty picture. It is the initial form of the main form's form manager.
 */
public class InitialPanel extends CashForm
{
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  EmptyPanel emptyPanel = new EmptyPanel();

  public InitialPanel()
  {
    try {
      jbInit();
      init();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  protected void init()
  {
    super.init();
    // the initial form stays open while no other form is
    buttonBar.setExitButtonEnabled(false);
  }

  private void jbInit() throws Exception
  {
    setLayout(gridBagLayout1);
    add(emptyPanel,
        new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                               ,GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets(0, 0, 0, 0), 0, 0));
  }
}
