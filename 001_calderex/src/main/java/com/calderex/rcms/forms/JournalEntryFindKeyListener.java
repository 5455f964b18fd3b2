/*
 * Handles the Enter key in the journal find field by asking the panel for the tree paths of
 * entries matching the entered number, then selecting and scrolling to them in the panel's tree.
 * With no match it shows an error dialog. With one match it selects that row. With several it
 * visits them in order and asks between each one whether to show the next, so the user can stop
 * early. An exception thrown during the search ends the handling without any message.
 */
package com.calderex.rcms.forms;

import com.calderex.rcms.ui.CalderexOptionPane;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

/**
 * 
 * This class is responsible for the expandation and visualisation og a special
 * node in the tree model.
 * 
  */
class JournalEntryFindKeyListener extends KeyAdapter
{
    /**
     * Shared panel whose package-level fields txtFind, tree and res this listener reads and drives
     * directly.
     */
    private final JournalEntryPanel panel;

    JournalEntryFindKeyListener(JournalEntryPanel panel)
    {
        this.panel = panel;
    }

    /**
     * Invoked when a key has been pressed.
     */
    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            try
            {
                // A null value ends the handling with no dialog, so an empty field makes Enter do
                // nothing.
                if (panel.txtFind.getValue() == null)
                {
                    return;
                }
                // The value is cast to Integer; a value of another type throws ClassCastException,
                // which the catch below absorbs.
                final TreePath[] paths = panel.
                        getJournalPath((Integer)panel.txtFind.getValue());
                if (paths == null || paths.length == 0)
                {
                    JOptionPane.showMessageDialog(panel, panel.res.getString(
                            "JournalEntryPanel.noEntryFound"), //$NON-NLS-1$
                            "S1 Enterprise Teller", //$NON-NLS-1$
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                else if (paths.length == 1)
                {
                    final int row = panel.tree.getRowForPath(paths[0]);
                    // JTree returns -1 when the path is hidden under a collapsed parent, so such
                    // an entry is not selected.
                    if (row != -1)
                    {
                        panel.tree.setSelectionRow(row);
                        panel.scrollSelectedRowToVisible(row);
                    }
                }
                else
                    for (int i = 0; i < paths.length; i++)
                    {
                        final int row = panel.tree.getRowForPath(paths[i]);
                        if (row != -1)
                        {
                            panel.tree.setSelectionRow(row);
                            panel.scrollSelectedRowToVisible(row);
                        }
                        // There is no prompt after the last path; for example, three paths give
                        // prompts after the first and second only.
                        if (i < paths.length - 1)
                        {
                            // Only an explicit No answer ends the loop early.
                            if (CalderexOptionPane.showConfirmDialog(
                                    panel,
                                    "Show next entry?", "S1 Enterprise Teller", //$NON-NLS-1$ //$NON-NLS-2$
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION)
                            {
                                break;
                            }
                        }
                    }
            }
            catch (Exception ex)
            {
            }
        }
    }
}
