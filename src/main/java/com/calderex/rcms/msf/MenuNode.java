package com.calderex.rcms.msf;

import com.calderex.debug.Debug;

import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Provides an API to manipulate a menu node.
 */
public class MenuNode {

	/**
	 * A node shows either literal text or a bundle key. Literal text wins when it is non-empty.
	 */
	private String name;
	private String nameKey;
	private String description;
	private String descriptionKey;
	private String bundleName;
	private String functionId;
	private ArrayList children;
	private Parameters parameters;
	private String className;
	private boolean form;
	private boolean singleInstance;
	private String keyStrokeString;

	public MenuNode(String bundleName) {
		this.bundleName = bundleName;
	}

	/**
	 * Returns the displayable name of the node.
	 *
	 * @return String
	 */
	public String getName() {
		// The bundle is looked up again on every call. Returns null when the bundle or the key is
		// missing, which also makes toString() return null.
		String name = "";
		if(this.name != null && this.name.length() > 0) {
			name = this.name;
		}
		else {
			try {
				ResourceBundle bundle = ResourceBundle.getBundle(bundleName);
				name = bundle.getString(this.nameKey);
			}
			catch(MissingResourceException mre) {
				Debug.exception(mre);
				return null;
			}
		}

		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNameKey(String nameKey) {
		this.nameKey = nameKey;
	}


	/**
	 * Returns the description of the node.
	 *
	 * @return String
	 */
	public String getDescription() {
		// Returns "" when neither a description nor a key is set, and null when the bundle lookup
		// fails.
		String desc = "";
		if(this.description != null && this.description.length() > 0) {
			desc = this.description;
		}
		else if(this.descriptionKey.length() > 0) {
			try {
				ResourceBundle bundle = ResourceBundle.getBundle(bundleName);
				desc = bundle.getString(this.descriptionKey);
			}
			catch(MissingResourceException mre) {
				Debug.exception(mre);
				return null;
			}
		}

		return desc;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDescriptionKey(String descriptionKey) {
		this.descriptionKey = descriptionKey;
	}

	/**
	 * Returns the functionId of the node.
	 *
	 * @return String
	 */
	public String getFunctionId() {
		return functionId;
	}

	public void setFunctionId(String functionId) {
		this.functionId = functionId;
	}

	/**
	 * Returns the children of this node.
	 *
	 * @return ArrayList
	 */
	public ArrayList getChildren() {
		return children;
	}

	public void setChildren(ArrayList children) {
		this.children = children;
	}

	/**
	 * Gives the display text of the node, the same value as getName().
	 */
	public String toString() {
		return getName();
	}

	public Parameters getParameters() {
		return parameters;
	}

	public void setParameters(Parameters parameters) {
		this.parameters = parameters;
	}

	/**
	 * Returns the fully qualified name of the form or action that this node represents.
	 *
	 * @return String
	 */
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * Returns true if this is a form node, false if this is an action node.
	 *
	 * @return boolean
	 */
	public boolean isForm() {
		return form;
	}

	public void setForm(boolean form) {
		this.form = form;
	}

	/**
	 * Returns true if the client wants to ensure that the class of this node is a singleton.
	 *
	 * @return boolean
	 */
	public boolean isSingleInstance() {
		return singleInstance;
	}

	public void setSingleInstance(boolean singleInstance) {
		this.singleInstance = singleInstance;
	}

	public String getKeyStrokeString() {
		return keyStrokeString;
	}

	public void setKeyStrokeString(String keyStrokeString) {
		this.keyStrokeString = keyStrokeString;
	}

	/**
	 * Children are copied deeply, but the copy and the original share one parameters object.
	 */
	public Object clone() {

		MenuNode copy = new MenuNode(bundleName);
		copy.setName(name);
		copy.setNameKey(nameKey);
		copy.setDescription(description);
		copy.setDescriptionKey(descriptionKey);
		copy.setFunctionId(functionId);
		copy.setClassName(className);
		copy.setForm(form);
		copy.setSingleInstance(singleInstance);
		copy.setKeyStrokeString(keyStrokeString);

		// A leaf's null children stay null in the copy, so leaves stay distinct from branches with
		// an empty list.
		if (children != null) {
			ArrayList newChildren = new ArrayList();
			for (int i = 0; i < children.size(); i++) {
				MenuNode n = (MenuNode)((MenuNode)children.get(i)).clone();
				newChildren.add(n);
			}

			copy.setChildren(newChildren);
		}
		copy.setParameters(parameters);

		return copy;

	}
}
