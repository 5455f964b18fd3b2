package com.calderex.rcms.admin.forms;

import com.calderex.rcms.admin.AdminCentral;
import com.calderex.rcms.cash.device.discovery.CashDeviceManager;
import com.calderex.rcms.msf.AdminMenuStructureProvider;
import com.calderex.rcms.msf.BaseFormPanel;
import com.calderex.rcms.msf.Form;
import com.calderex.rcms.msf.FormManager;
import com.calderex.rcms.msf.FormOwnerInterface;
import com.calderex.rcms.msf.MenuTree;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexSplitPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

/**
 * This is the main panel of the Calderex Admin interface. It is a split pane,
 * with a navigation tree in the left side of the pane, and calderex form on the
 * right panel.
 */
public class AdminMainPanel extends CalderexPanel implements FormOwnerInterface {

    /**
     * Get the cash device manager
     * 
     * @return deviceManager
     */
    public CashDeviceManager getDeviceManager() {
	return (CashDeviceManager) AdminCentral.getAdminCentral()
		.getDeviceManager();
    }

    /** Resource bundle */
    private ResourceBundle res = ResourceBundle.getBundle(
	    "com.calderex.rcms.admin.forms.Res");

    /** Header icon */
    private static final ImageIcon icoHeader = new ImageIcon((AdminMainPanel.calderexPanelClass == null ? (AdminMainPanel.calderexPanelClass = classForName(
	    "com.calderex.rcms.ui.CalderexPanel")) : AdminMainPanel.calderexPanelClass)
	    .getResource("images/header.gif"));

    /** Header label */
    JLabel lblHeader = new JLabel(icoHeader, SwingConstants.LEFT);


    private static final int LEFT_PANEL_PREFERRED_WIDTH = 220;

    private static final int LEFT_PANEL_PREFERRED_HEIGHT = 610;

    private static final int RIGHT_PANEL_PREFERRED_WIDTH = 760;

    private static final int RIGHT_PANEL_PREFERRED_HEIGHT = 610;

    /** Split pane */
    CalderexSplitPane splitPane;

    /** Tree component */
    MenuTree tree = new MenuTree();

    /** Scroll pane - Scroll the tree */
    JScrollPane scrollPane;

    /** Right scroll pane - Scroll the form */
    JScrollPane rightScrollPane = new JScrollPane();

    /** Class dynamic binding */
    static Class calderexPanelClass;

    /**
     * Build an AdminMainPanel object.
     */
    public AdminMainPanel() {
	super();

	// Any failure during setup is only printed, so the constructor still returns a panel that may
	// be partly built.
	try {
	    jbInit();
	} catch (Exception exc) {
	    exc.printStackTrace();
	}
    }

    /**
     * Initialize visual elements
     * 
     * @exception Exception
     */
    private void jbInit() throws Exception {
	splitPane = new CalderexSplitPane();
	tree.setPreferredSize(new Dimension(LEFT_PANEL_PREFERRED_WIDTH,
		LEFT_PANEL_PREFERRED_HEIGHT));
	scrollPane = new JScrollPane(tree);
	// 220 / 760 is about 0.29, so the tree side takes roughly 29% of any extra width when the
	// split pane is resized.
	splitPane
		.setResizeWeight((double) LEFT_PANEL_PREFERRED_WIDTH
			/ RIGHT_PANEL_PREFERRED_WIDTH);
	splitPane.setLeftComponent(scrollPane);
	// The divider starts just past the tree's 220 preferred width.
	splitPane.setDividerLocation(225);
	splitPane.setDividerSize(7);
	splitPane.setOneTouchExpandable(true);
	splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
	add(lblHeader, BorderLayout.NORTH);
	add(splitPane, BorderLayout.CENTER);

	// Set up form manager, which will present forms in the right panel
	FormManager formManager = new FormManager();
	formManager
		.setMenuStructureProvider(new AdminMenuStructureProvider());
	formManager.setMenuUI(tree);
	formManager.setFormOwner(this);
	formManager.setFormOwnerComponent(this);
	Form initalForm = new Form();
	initalForm.setClassName("com.calderex.rcms.admin.forms.InitialPanel");
	initalForm.setSingleInstance(true);
	formManager.setInitalForm(initalForm);
    }

    /**
     * Open a form
     * 
     * @param form
     *            BaseFormPanel
     */
    public void openForm(
	    BaseFormPanel form) {
	// A new FixPanel is built for each form. Its fixed 760 x 610 size is what lets rightScrollPane
	// show scroll bars when the right side is smaller.
	FixPanel fixPanel = new FixPanel(this);
	CalderexPanel rightPanel = new CalderexPanel();
	rightPanel.setLayout(new BorderLayout());
	rightPanel.add(form, BorderLayout.CENTER);
	rightPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	fixPanel.setViewportView(rightPanel);
	// The divider position is saved before the right component is swapped and restored afterwards,
	// so opening a form leaves the divider where it was.
	int dividerLocation = splitPane.getDividerLocation();
	rightScrollPane.setViewportView(fixPanel);
	splitPane.setRightComponent(rightScrollPane);
	splitPane.setDividerLocation(dividerLocation);
    }

    /**
     * Remove a form
     */
    public void removeForm() {
    }

    /**
     * Dynamically bind to a class
     * 
     * @param className
     *            String
     * 
     * @return Class
     */
    static Class classForName(
	    String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException exc) {
	    // The checked exception is turned into an Error because this is called from a static field
	    // initializer. A missing class therefore fails initialization of AdminMainPanel.
	    throw new NoClassDefFoundError(exc.getMessage());
	}
    }

    // --------------------------------------------------------------------------------------------

    /**
     * A subclass which fixes the preferred size of the right panel.
     */
    @SuppressWarnings("serial")
    static
    class FixPanel extends CalderexScrollPane {
	/**
	 * FixPanel
	 * 
	 * @param owner
	 *            AdminMainPanel
	 */
	FixPanel(
		AdminMainPanel owner) {
	    super();
	    this.owner = owner;
	    fixSize = new Dimension(RIGHT_PANEL_PREFERRED_WIDTH,
		    RIGHT_PANEL_PREFERRED_HEIGHT);
	}

	/**
	 * Get preferred size
	 * 
	 * @return Dimension
	 */
	public Dimension getPreferredSize() {
	    // The same Dimension instance is returned on every call.
	    return fixSize;
	}

	/**
	 * Get the minimum size, which equals the preferred size
	 * 
	 * @return Dimension
	 */
	public Dimension getMinimumSize() {
	    // Because the minimum size equals the preferred size, layouts cannot shrink this panel
	    // below 760 x 610.
	    return getPreferredSize();
	}

	/** The owner */
	private final AdminMainPanel owner;

	/** The size to fix */
	private Dimension fixSize;
    }
}
