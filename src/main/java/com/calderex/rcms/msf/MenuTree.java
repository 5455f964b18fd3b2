/*
 * Swing tree that shows a menu built from a MenuStructureProvider and reports activated entries to
 * registered MenuSelectionListeners. buildMenu resets the key bindings, has the MenuTreeModel
 * rebuild its nodes, then walks the tree to bind each node's configured key stroke. An entry is
 * activated by a double click, by Enter on the selection, or by its key stroke anywhere in the
 * focused window. Each of these paths produces a MenuSelectedEvent only for nodes that carry a
 * class name.
 */
package com.calderex.rcms.msf;

import com.calderex.rcms.ui.tree.CalderexTreeCellRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MenuTree extends JTree implements MenuUIInterface {

	private CalderexTreeCellRenderer renderer = new CalderexTreeCellRenderer();
	/**
	 * MenuSelectionListener instances in registration order; a listener added twice is kept twice
	 * and notified twice.
	 */
	private ArrayList listeners = new ArrayList();

	public MenuTree() {
		super(new MenuTreeModel());
		try {
			// The Escape binding is removed from the parent of the ancestor input map, which holds
			// the bindings inherited from the look and feel, so the tree stops responding to
			// Escape through that binding.
			jbInit();
			// remove the inherited escape key binding
			getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).getParent().remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears all existing nodes and rebuilds them from the scratch based on the given menu
	 * structure provider.
	 *
	 * @param provider MenuStructureProvider
	 */
	public void buildMenu(MenuStructureProvider provider) {
		// Old bindings are cleared first so key strokes of nodes no longer in the menu stop
		// working; this also drops any other bindings set directly on this tree in these maps.
		getInputMap(WHEN_FOCUSED).clear();
		getInputMap(WHEN_IN_FOCUSED_WINDOW).clear();
		getActionMap().clear();
		((MenuTreeModel)getModel()).buildModel(provider);
		// Key strokes are bound only after the model is rebuilt, because setKeyStroke walks the
		// new root.
		setKeyStroke(getModel().getRoot());
	}

	/**
	 * Gives focus to this menu.
	 */
	public void focusMenu() {
		// Selects the first row only when nothing is selected and the tree has rows, so Enter has
		// a path to act on.
		if ((getSelectionRows() == null || getSelectionRows().length == 0) && getRowCount() > 0) {
			setSelectionRow(0);
		}
		requestFocus();
	}

	/**
	 * Registers the menu selection listener.
	 *
	 * @param l MenuSelectionListener
	 */
	public synchronized void addMenuSelectionListener(MenuSelectionListener l) {
		listeners.add(l);
	}

	/**
	 * Unregisters the menu selection listener.
	 *
	 * @param l MenuSelectionListener
	 */
	public synchronized void removeMenuSelectionListener(MenuSelectionListener l) {
		listeners.remove(l);
	}

	/**
	 * Returns the list of registered MenuSelectionListener instances.
	 *
	 * @return ArrayList
	 */
	public synchronized ArrayList getMenuSelectionListeners() {
		// Returns the live list, not a copy.
		return listeners;
	}

	/**
	 * Notifies the MenuSelectionListeners about the selected menu node.
	 *
	 * @param evt MenuSelectedEvent
	 */
	protected void fireMenuSelectionEvent(MenuSelectedEvent evt) {

		ArrayList listeners = getMenuSelectionListeners();
		for (int i = 0; i < listeners.size(); i++) {
			((MenuSelectionListener)listeners.get(i)).menuSelected(evt);
		}
	}



	private void jbInit() throws Exception {

		setCellRenderer(renderer);
		// The root is hidden, so the top-level menu entries appear as the first rows, each with a
		// handle.
		setRootVisible(false);
		setShowsRootHandles(true);

		getSelectionModel().addTreeSelectionListener(
			new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent evt) {
			}
		});

		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				// Any click count above one triggers activation, and only when the click lands on
				// a row.
				if (evt.getClickCount() > 1) {
					TreePath p = getPathForLocation(evt.getX(), evt.getY());
					if (p != null) {
						action(p);
					}
				}
			}
		});

		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
					TreePath p = getSelectionPath();
					if (p != null) {
						action(p);
					}
				}
			}
		});
	}



	final void action(TreePath p) {
		// Each tree node's user object is the MenuNode it displays.
		MenuNode node = (MenuNode)((DefaultMutableTreeNode)p.getLastPathComponent()).getUserObject();

		// Branch nodes from MenuConfig.createNode have no class name, so activating them fires
		// nothing.
		if (node.getClassName() != null) {
			fireMenuSelectionEvent(new MenuSelectedEvent(node));
		}
	}

	private void setKeyStroke(Object treeNode) {

		DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)treeNode;
		MenuNode mn = (MenuNode)dmtn.getUserObject();

		// The root's user object can be null; the check skips binding for it while its children
		// are still visited.
		if (mn != null && mn.getKeyStrokeString() != null) {

			// The MenuNode itself is the key linking both input maps to the action map. If two
			// nodes share a key stroke, the one visited later in this depth-first walk wins.
			getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(mn.getKeyStrokeString()), mn);
			// Binding in the focused-window map makes the shortcut work while focus is anywhere in
			// the window.
			getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(mn.getKeyStrokeString()), mn);
			getActionMap().put(mn, new KeyAction(this, mn));

		}

		Enumeration children = dmtn.children();

		while (children.hasMoreElements()) {
			setKeyStroke(children.nextElement());
		}
	}

	/**
	 * Action bound to one node's key stroke; it fires the same event as a double click or Enter on
	 * that node.
	 */
	private static class KeyAction extends AbstractAction {
		private MenuNode menuNode;
		private final MenuTree tree;

		private KeyAction(MenuTree tree, MenuNode menuNode) {
			this.tree = tree;
			this.menuNode = menuNode;
		}

		public void actionPerformed(ActionEvent evt) {
			if (menuNode.getClassName() != null) {
				tree.fireMenuSelectionEvent(new MenuSelectedEvent(menuNode));
			}
		}
	}

}
