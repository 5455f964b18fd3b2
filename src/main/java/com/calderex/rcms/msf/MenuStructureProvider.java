package com.calderex.rcms.msf;

import com.calderex.debug.Debug;
import com.calderex.rcms.user.LoginEvent;
import com.calderex.rcms.user.LoginListener;
import com.calderex.rcms.user.PermissionDeniedException;
import com.calderex.rcms.user.SecondUserNecessaryException;
import com.calderex.rcms.user.SupervisorNecessaryException;
import com.calderex.rcms.user.UserManager;

import java.util.ArrayList;

/**
 * Adapter class that provides the MenuNode list in getNodeList() method.
 * The provider tries to build the menu taking into account the user permissions. This is
 * done internally in the getNodeList() method. The provider class must specify the
 * config file the menu data are read from.
 */

public abstract class MenuStructureProvider {

	/**
	 * Listeners are held in registration order; the same listener added twice is called twice.
	 */
	private ArrayList menuStructureChangeListeners = new ArrayList();
	private MenuConfig menuConfig = null;

	/**
	 * Registers the listener that will be notified on the user login.
	 */
	public MenuStructureProvider() {

		// Subscribes at construction. Only USER_LOGIN and USER_LOGOUT raise a menu change event;
		// other login types are ignored.
		UserManager.get().addLoginListener(new LoginListener() {
			public void loginPerformed(LoginEvent evt) {
				if(evt.getLoginType() == LoginEvent.USER_LOGIN ||
					evt.getLoginType() == LoginEvent.USER_LOGOUT) {
					fireMenuStructureChangeEvent(new MenuStructureChangeEvent(this));
				}
			}
		});

		// load the config file
		try {
			// getConfigFileName() runs from this superclass constructor, before subclass field
			// initializers, so implementations must not depend on subclass instance fields.
			menuConfig = new MenuConfig(getConfigFileName());
		}
		catch(MenuConfigException ce) {
			// A load failure is only logged, and menuConfig then stays null.
			Debug.exception(ce);
		}
	}


	/**
	 * @return String Provides the resource path of the file where the menu data are stored.
	 */
	public abstract String getConfigFileName();

	/**
	 * Builds the ArrayList of MenuNode based on user permissions. Nodes whose function
	 * permission is denied are left out.
	 *
	 * @return ArrayList List of MenuNode instances.
	 */

	public ArrayList getNodeList() {
		ArrayList nodes = new ArrayList();
		return filterNodeList(menuConfig.getNodeList());
	}

	/**
	 * Registers the listener that will be notified when the menu data are reloaded.
	 *
	 * @param l MenuStructureChangeListener
	 */
	public synchronized void addMenuStructureChangeListener(MenuStructureChangeListener l) {
		menuStructureChangeListeners.add(l);
	}

	/**
	 * Unregisters the listener with the menu provider.
	 *
	 * @param l MenuStructureChangeListener
	 */
	public synchronized void removeMenuStructureChangeListener(MenuStructureChangeListener l) {
		menuStructureChangeListeners.remove(l);
	}

	/**
	 * Returns the ArrayList of MenuStructureChangeListener instances.
	 *
	 * @return ArrayList
	 */
	public synchronized ArrayList getMenuStructureChangeListeners() {
		// Hands out the internal list itself, not a copy.
		return menuStructureChangeListeners;
	}

	/**
	 * Removes pieces of the menu structure from the list in dependence of user permissions.
	 *
	 * @param nl ArrayList
	 * @return ArrayList
	 */
	protected ArrayList filterNodeList(ArrayList nl) {

		ArrayList newNl = new ArrayList();

		// filter nodes using permissions
		for (int i=0; i < nl.size(); i++) {

			MenuNode n = (MenuNode)nl.get(i);

			boolean denied = false;
			// Permissions are checked only while a user is logged in. With nobody logged in, or
			// with no function id, the node is kept.
			if (n.getFunctionId() != null && UserManager.get().isUserLoggedIn()) {
				try {
					UserManager.get().checkFunctionPermission(n.getFunctionId());
				}
				catch (PermissionDeniedException pd) {
					// Only PermissionDeniedException hides the node. Nodes needing a supervisor or
					// a second user stay in the menu.
					denied = true;
				}
				catch (SupervisorNecessaryException se) {

				}
				catch (SecondUserNecessaryException se) {

				}
			}

			if (!denied) {
				// Children are replaced on the clone returned here, not on the node held by
				// menuConfig.
				MenuNode newNode = (MenuNode)n.clone();
				// A node with a child list is kept only if at least one child survives filtering,
				// so an empty or fully denied list drops the parent. A node with null children is
				// a leaf and is kept.
				if (newNode.getChildren() != null) {
					newNode.setChildren(filterNodeList(newNode.getChildren()));
					if (newNode.getChildren().size() > 0) {
						newNl.add(newNode);
					}
				}
				else {
					newNl.add(newNode);
				}
			}
		}

		return newNl;
	}

	/**
	 * Propagates the event to all listeners.
	 *
	 * @param evt MenuStructureChangeEvent
	 */
	protected void fireMenuStructureChangeEvent(MenuStructureChangeEvent evt) {

		ArrayList listeners = getMenuStructureChangeListeners();
		// Listeners are called in registration order on the calling thread.
		for (int i = 0; i < listeners.size(); i++) {
			((MenuStructureChangeListener)listeners.get(i)).menuStructureChanged(evt);
		}
	}

	/**
	 * Provides access to the default menu configuration.
	 *
	 * @return MenuConfig
	 */
	protected MenuConfig getMenuConfig() {
		return menuConfig;
	}

}
