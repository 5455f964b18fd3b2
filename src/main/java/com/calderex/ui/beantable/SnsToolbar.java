/*
 * Builds a toolbar of ten image buttons laid out by a form file, and re-broadcasts each button
 * click as an ActionEvent whose source is the toolbar itself. The constructor finds each button by
 * name in the form, and jbInit gives each button its command string and registers the toolbar as
 * its listener. A click then reaches actionPerformed, which passes the command to
 * fireActionPerformed to notify every listener added through addActionListener. Callers enable
 * single buttons through the setter and getter pairs, and show or hide the navigation and editing
 * groups as blocks.
 */
package com.calderex.ui.beantable;

import com.jeta.forms.components.panel.FormPanel;
import com.calderex.beantable.BeanTable;
import com.calderex.rcms.admin.forms.AdminForm;
import com.calderex.rcms.admin.forms.CalderexInfoPanelHandler;
import com.calderex.rcms.ui.CalderexImageButton;
import com.calderex.rcms.ui.CalderexPanel;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class SnsToolbar extends CalderexPanel implements ActionListener
{
    /**
     * These command strings are copied onto the buttons in jbInit, so listeners tell clicks apart
     * by comparing getActionCommand() with these values.
     */
    public static String ACTION_FIRST = "first";

    public static String ACTION_PREVIOUS = "previous";

    public static String ACTION_NEXT = "next";

    public static String ACTION_LAST = "last";

    public static String ACTION_NEW = "new";

    public static String ACTION_EDIT = "edit";

    public static String ACTION_DELETE = "delete";

    public static String ACTION_REFRESH = "refresh";

    public static String ACTION_OK = "ok";

    public static String ACTION_UNDO = "undo";

    private CalderexImageButton cmdNew;

    private CalderexImageButton cmdEdit;

    private CalderexImageButton cmdOK;

    private CalderexImageButton cmdUndo;

    private CalderexImageButton cmdDelete;

    private CalderexImageButton cmdFirst;

    private CalderexImageButton cmdPrevious;

    private CalderexImageButton cmdNext;

    private CalderexImageButton cmdLast;

    private CalderexImageButton cmdRefresh;

    private boolean supportEditRecord;

    private boolean supportDeleteRecord;

    private boolean supportNewRecord;

    private boolean supportNavigation;

    private boolean actionNewCustomManaged;

    private boolean actionEditCustomManaged;

    private boolean actionOKCustomManaged;

    private boolean actionUndoCustomManaged;

    private boolean actionDeleteCustomManaged;

    private boolean actionFirstCustomManaged;

    private boolean actionPreviousCustomManaged;

    private boolean actionNextCustomManaged;

    private boolean actionLastCustomManaged;

    private boolean actionRefreshCustomManaged;

    private boolean beanTableExceptionCustomManaged;

    private boolean updateOKState;

    private boolean updateUndoState;

    private FormPanel panel = null;

    protected BeanTable beanTable;

    protected AdminForm form;

    protected CalderexInfoPanelHandler infoPanelHandler;

    FlowLayout flowLayout1;

    Border border;

    /**
     * Raw list of ActionListener kept in registration order; duplicates are allowed, so a listener
     * added twice is notified twice per click.
     */
    private ArrayList listeners;

    public SnsToolbar()
    {
        // The form is loaded by resource path, and every lookup name must match a component in it;
        // the New button is looked up as btnNew, while the others use the cmd prefix.
        panel = new FormPanel("com/calderex/ui/beantable/SnsToolbar.jfrm");
        cmdNew = (CalderexImageButton) panel.getComponentByName("btnNew");
        cmdOK = (CalderexImageButton) panel.getComponentByName("cmdOK");
        cmdEdit = (CalderexImageButton) panel.getComponentByName("cmdEdit");
        cmdUndo = (CalderexImageButton) panel.getComponentByName("cmdUndo");
        cmdDelete = (CalderexImageButton) panel.getComponentByName("cmdDelete");
        cmdFirst = (CalderexImageButton) panel.getComponentByName("cmdFirst");
        cmdPrevious = (CalderexImageButton) panel.getComponentByName("cmdPrevious");
        cmdNext = (CalderexImageButton) panel.getComponentByName("cmdNext");
        cmdLast = (CalderexImageButton) panel.getComponentByName("cmdLast");
        cmdRefresh = (CalderexImageButton) panel.getComponentByName("cmdRefresh");
        listeners = new ArrayList();
        try
        {
            // A failure here is only printed, so construction still completes, possibly with some
            // buttons left without a command or listener.
            jbInit();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        border = BorderFactory.createLineBorder(Color.lightGray, 1);
        // The border goes on the toolbar itself, around the whole embedded form panel.
        this.setBorder(border);
        cmdNew.setActionCommand(ACTION_NEW);
        cmdEdit.setActionCommand(ACTION_EDIT);
        cmdOK.setActionCommand(ACTION_OK);
        cmdUndo.setActionCommand(ACTION_UNDO);
        cmdDelete.setActionCommand(ACTION_DELETE);
        cmdFirst.setActionCommand(ACTION_FIRST);
        cmdPrevious.setActionCommand(ACTION_PREVIOUS);
        cmdNext.setActionCommand(ACTION_NEXT);
        cmdLast.setActionCommand(ACTION_LAST);
        cmdRefresh.setActionCommand(ACTION_REFRESH);
        cmdNew.addActionListener(this);
        cmdEdit.addActionListener(this);
        cmdOK.addActionListener(this);
        cmdUndo.addActionListener(this);
        cmdDelete.addActionListener(this);
        cmdFirst.addActionListener(this);
        cmdPrevious.addActionListener(this);
        cmdNext.addActionListener(this);
        cmdLast.addActionListener(this);
        cmdRefresh.addActionListener(this);
        // The form panel is added only after every button is wired, so the toolbar is complete
        // before it is shown.
        add(panel);
    }

    public void actionPerformed(ActionEvent e)
    {
        // The button's own event is not passed on; listeners get a new event with the toolbar as
        // source, and only the command string carries over.
        fireActionPerformed(e.getActionCommand());
    }

    public void addActionListener(ActionListener listener)
    {
        listeners.add(listener);
    }

    public void removeActionListener(ActionListener listener)
    {
        // Removes only the first entry equal to the listener, so a listener added twice stays
        // registered once.
        listeners.remove(listener);
    }

    // Forwards a button's action command to all registered listeners, with this toolbar as source.
    protected void fireActionPerformed(String actionCommand)
    {
        // The size is read on every pass, so a listener added during dispatch is also called in
        // the same round, and removing one during dispatch can skip the next.
        for (int i = 0; i < listeners.size(); i++)
        {
            ((ActionListener) listeners.get(i)).actionPerformed(new ActionEvent(
                this, ActionEvent.ACTION_PERFORMED, actionCommand));
        }
    }

    /**
     * Enabled state is held only by the buttons; each getter reads it back from its button, and no
     * field here mirrors it.
     */
    public void setNewEnabled(boolean value)
    {
        cmdNew.setEnabled(value);
    }

    public boolean isNewEnabled()
    {
        return cmdNew.isEnabled();
    }

    public void setEditEnabled(boolean value)
    {
        cmdEdit.setEnabled(value);
    }

    public boolean isEditEnabled()
    {
        return cmdEdit.isEnabled();
    }

    public void setOKEnabled(boolean value)
    {
        cmdOK.setEnabled(value);
    }

    public boolean isOKEnabled()
    {
        return cmdOK.isEnabled();
    }

    public void setUndoEnabled(boolean value)
    {
        cmdUndo.setEnabled(value);
    }

    public boolean isUndoEnabled()
    {
        return cmdUndo.isEnabled();
    }

    public void setDeleteEnabled(boolean value)
    {
        cmdDelete.setEnabled(value);
    }

    public boolean isDeleteEnabled()
    {
        return cmdDelete.isEnabled();
    }

    public void setFirstEnabled(boolean value)
    {
        cmdFirst.setEnabled(value);
    }

    public boolean isFirstEnabled()
    {
        return cmdFirst.isEnabled();
    }

    public void setPreviousEnabled(boolean value)
    {
        cmdPrevious.setEnabled(value);
    }

    public boolean isPreviousEnabled()
    {
        return cmdPrevious.isEnabled();
    }

    public void setLastEnabled(boolean value)
    {
        cmdLast.setEnabled(value);
    }

    public boolean isLastEnabled()
    {
        return cmdLast.isEnabled();
    }

    public void setNextEnabled(boolean value)
    {
        cmdNext.setEnabled(value);
    }

    public boolean isNextEnabled()
    {
        return cmdNext.isEnabled();
    }

    public void setRefreshEnabled(boolean value)
    {
        cmdRefresh.setEnabled(value);
    }

    public boolean isRefreshEnabled()
    {
        return cmdRefresh.isEnabled();
    }

    /**
     * Returning false keeps the toolbar container itself out of the keyboard focus cycle.
     */
    public boolean isFocusTraversable()
    {
        return false;
    }

    /**
     * Only shows or hides First, Previous, Next and Last; their enabled state is kept, so they
     * come back as they were when shown again.
     */
    public void setNavigation(boolean value)
    {
        cmdFirst.setVisible(value);
        cmdPrevious.setVisible(value);
        cmdNext.setVisible(value);
        cmdLast.setVisible(value);
    }

    /**
     * Covers New, Edit, OK, Undo and Delete; Refresh belongs to neither group and stays visible
     * under both methods.
     */
    public void setEditButtons(boolean value)
    {
        cmdNew.setVisible(value);
        cmdEdit.setVisible(value);
        cmdOK.setVisible(value);
        cmdUndo.setVisible(value);
        cmdDelete.setVisible(value);
    }
}
