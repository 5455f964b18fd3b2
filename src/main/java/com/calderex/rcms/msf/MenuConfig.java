/*
 * Loads a menu definition from an XML resource on the classpath and turns each menu-config element
 * into a tree of MenuNode objects kept by name. The file is validated against a DTD served from
 * beside this class. read parses and checks the document, then createConfigs walks the top-level
 * elements and records each one's resource bundle before createNodes recurses through its
 * children. node elements become branches via createNode; any other element becomes a leaf via
 * createLeafNode, which also reads its param descendants through createParameters. The bundleName
 * and identifier fields carry state between these calls, so the enclosing bundle and the current
 * leaf's name reach the nodes and error messages built after them.
 */
package com.calderex.rcms.msf;

import com.calderex.debug.Debug;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads the menu structure from a config file.
 */
public class MenuConfig {

	/**
	 * Holds the last bundle loaded in createConfigs; the lookup there makes a missing bundle fail
	 * the whole read, while nodes keep only bundleName and load the bundle on demand.
	 */
	private ResourceBundle resourceBundle = null;
	/**
	 * Set by the error handler while parsing and never reset; each instance parses once, from its
	 * constructor.
	 */
	private boolean parseError;
	/**
	 * Maps each menu-config name attribute to its top-level ArrayList of MenuNode. An element
	 * without a name is stored under the empty string, which getNodeList() reads, and a later
	 * menu-config with the same name replaces an earlier one.
	 */
	private Hashtable menuConfigs = new Hashtable();
	/**
	 * Name or name key of the leaf currently being built, kept so createParameters can cite it in
	 * its error messages.
	 */
	private String identifier = "";
	private HashMap validators = new HashMap();
	private HashMap parsers = new HashMap();
	private HashMap globalFields = new HashMap();
	private HashMap globalOptions = new HashMap();
	private HashMap transactionsByType = new HashMap();
	private HashMap transactionsByCode = new HashMap();
	private HashMap transactionsByAccountType = new HashMap();
	/**
	 * res-bundle of the menu-config being processed; every MenuNode and MenuNodeParameter created
	 * beneath it receives this value, which is empty when the attribute is absent.
	 */
	private String bundleName;
	public static final String OPTION_FEE_PREFIX = "fee-";
	public static final String OPTION_CALCULATOR = "calculator";
	public static final String OPTION_CDM = "cdm";
	public static final String OPTION_CDM_SPECIAL = "cdmSpecial";
	public static final String OPTION_MSR = "msr";
	public static final String OPTION_SIGNATURE = "signature";
	private static final String VALIDATOR_REQUIRED = "required";
	/**
	 * Public identifier the document's DOCTYPE must use for ConfigEntityResolver to serve the
	 * bundled DTD.
	 */
	private static final String PID = "menu-config 1.0";

	/**
	 * Creates an instance of the menu configuration and parses the configuration file.
	 *
	 * @param pathOfData String
	 * @throws MenuConfigException
	 */
	public MenuConfig(String pathOfData) throws MenuConfigException {
		// Parsing happens eagerly, so a constructed instance holds the full model, or the
		// constructor has thrown.
		read(pathOfData);
	}

	/**
	 * Parses the configuration file that is specified by path.
	 *
	 * @param path String
	 * @throws MenuConfigException
	 */
	private void read(String path) throws MenuConfigException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With validation on, DTD violations are passed to the error handler below instead of
			// aborting the parse.
			factory.setValidating(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Supplies the DTD from the classpath instead of fetching it by its system id.
			builder.setEntityResolver(new ConfigEntityResolver());
			builder.setErrorHandler(new
									ErrorHandler() {
				public void fatalError(SAXParseException exception) {
					parseError = true;
					Debug.error("menu-config: " + exception.getLineNumber() +
								", " + exception.getColumnNumber() + ": " +
								exception.getMessage());
				}

				// Validation errors do not stop the parser; they only set the flag that is checked
				// after parse returns.
				public void error(SAXParseException exception) {
					parseError = true;
					Debug.error("menu-config: " + exception.getLineNumber() +
								", " + exception.getColumnNumber() + ": " +
								exception.getMessage());
				}

				public void warning(SAXParseException exception) {
				}
			});

			// Class.getResource resolves path relative to this class's package unless the path
			// begins with a slash.
			Document doc = builder.parse(new InputSource(getClass().getResource(path).openStream()));

			// Needed because recoverable errors still let parse return a document; no model is
			// built from a file that broke the DTD.
			if (parseError) {
				throw new MenuConfigException("cannot parse the config file");
			}
			createModel(doc);
		} catch (ParserConfigurationException e) {
			throw new MenuConfigException("parser config error", e);
		} catch (IOException e) {
			throw new MenuConfigException("IO error", e);
		} catch (SAXException e) {
			throw new MenuConfigException("cannot parse the config file", e);
		}
	}

	/**
	 * Separate model generation from parsing.
	 *
	 * @param doc Document
	 * @throws MenuConfigException
	 */
	private void createModel(Document doc) throws MenuConfigException {
		// Only the root element's direct children are examined, so menu-config elements must sit
		// directly under the root.
		createConfigs(doc.getDocumentElement().getChildNodes());
	}

	/**
	 * Processes the menu-config elements.
	 *
	 * @param nodes NodeList
	 * @throws MenuConfigException
	 */

	private void createConfigs(NodeList nodes) throws MenuConfigException {
		for (int i=0; i<nodes.getLength(); i++) {

			// Text, whitespace and comment nodes are skipped, and at this level elements not named
			// menu-config are ignored.
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {

				Element menuConfig = (Element)nodes.item(i);
				if (menuConfig.getNodeName().equals("menu-config")) {
					bundleName = menuConfig.getAttribute("res-bundle");
					String name = menuConfig.getAttribute("name");
					// When res-bundle is given, a bundle that cannot be found makes getBundle
					// throw MissingResourceException, which is logged and turned into a
					// MenuConfigException so the whole read fails.
					if(!bundleName.equals("")) {
						try {
							resourceBundle = ResourceBundle.getBundle(bundleName);
						}
						catch(java.util.MissingResourceException mre) {
							Debug.exception(mre);
							throw new MenuConfigException("Specified resource bundle not found");
						}
					}

					// bundleName must be set before this call, because createNodes copies it into
					// every node it creates.
					menuConfigs.put(name, createNodes(menuConfig.getChildNodes()));
				}
			}
		}
	}



	/**
	 * Processes the 'node/leaf' elements. Tree generation.
	 *
	 * @param nodes NodeList
	 * @throws MenuConfigException
	 * @return ArrayList
	 */
	private ArrayList createNodes(NodeList nodes) throws MenuConfigException {

		ArrayList parsedNodes = new ArrayList();

		for (int i = 0; i < nodes.getLength(); i++) {

			Node currentNode = nodes.item(i);

			if (currentNode.getNodeType() == Node.ELEMENT_NODE) {

				Element elementNode = (Element)nodes.item(i);
				// A node element is a branch: createNode checks its names, then its element
				// children are built recursively into the same kind of list.
				if (elementNode.getNodeName().equals("node")) {

					MenuNode node = createNode(elementNode);
					parsedNodes.add(node);

					/* generate the children */
					node.setChildren(createNodes(currentNode.getChildNodes()));
				}
				else {
					/* create just a leaf node */
					MenuNode node = createLeafNode(elementNode);
					// Any element whose tag is not node has become a leaf here; its own children
					// are not walked as nodes, and only its param descendants are read inside
					// createLeafNode.
					parsedNodes.add(node);
				}
			}
		}
		// The list follows document order; an element with no element children yields an empty
		// list, not null.
		return parsedNodes;
	}

	/**
	 * Creates a leaf node which must point to either a form or an action class.
	 *
	 * @param nodeElement Element
	 * @throws MenuConfigException
	 * @return MenuNode
	 */
	private MenuNode createLeafNode(Element nodeElement) throws MenuConfigException {

		// Every attribute is trimmed, and an absent attribute with no DTD default reads as an
		// empty string, so an empty value means the attribute was not given.
		String nodeName = nodeElement.getAttribute("name").trim();
		String nodeNameKey = nodeElement.getAttribute("name-key").trim();

		String nodeDescription = nodeElement.getAttribute("description").trim();
		String nodeDescriptionKey = nodeElement.getAttribute("description-key").trim();
		String functionId = nodeElement.getAttribute("function-id").trim();

		String formClass = nodeElement.getAttribute("form-class").trim();
		String actionClass = nodeElement.getAttribute("action-class").trim();

		String singleInstance = nodeElement.getAttribute("single-instance").trim();

		String keyStroke = nodeElement.getAttribute("key-stroke").trim();

		// Exactly one of name and name-key is required; the case where both are missing is checked
		// first, before identifier is set.
		if (nodeName.equals("") && nodeNameKey.equals("")) {
			throw new MenuConfigException("Node name not specified.");
		}

		// For name="Open" with no name-key, identifier becomes Open and every error below cites
		// it.
		identifier = nodeName.equals("") ? nodeNameKey : nodeName;

		if (!nodeName.equals("") && !nodeNameKey.equals("")) {
			throw new MenuConfigException("Node name ambiguous. [node: " + identifier + "]");
		}
		if (!nodeDescription.equals("") && !nodeDescriptionKey.equals("")) {
			throw new MenuConfigException("Description name ambiguous. [node: " + identifier + "]");
		}
		// Exactly one of form-class and action-class must be given: both empty or both set throws.
		if (formClass.equals("") && actionClass.equals("")) {
			throw new MenuConfigException("Form or action not specified. [node: " + identifier + "]");
		}
		if (!formClass.equals("") && !actionClass.equals("")) {
			throw new MenuConfigException("Form and action are ambiguous. [node: " + identifier + "]");
		}

		MenuNode node = new MenuNode(bundleName);

		// isForm tells callers which of the two attributes supplied the class name.
		if (formClass.length() > 0) {
			node.setForm(true);
			node.setClassName(formClass);
			try {
				// Class.forName loads and initialises the named class now; ClassNotFoundException
				// is caught without effect, so the node is built either way.
				Class.forName(formClass);
			}
			catch (ClassNotFoundException cnfe) {

			}
		}
		else {
			node.setForm(false);
			node.setClassName(actionClass);
			try {
				Class.forName(actionClass);
			}
			catch (ClassNotFoundException cnfe) {

			}
		}

		if (!keyStroke.equals("")) {
			// KeyStroke.getKeyStroke returns null for a string it cannot parse, such as one with
			// an unknown key name. A valid string is stored as text and parsed again by MenuTree.
			if (KeyStroke.getKeyStroke(keyStroke) == null) {
				throw new MenuConfigException("Invalid key stroke. [node: " +
											  identifier + ", key stroke: " + keyStroke + "]");
			}
			else {
				node.setKeyStrokeString(keyStroke);
			}
		}

		// Both name fields are stored even though one is empty; MenuNode.getName falls back to the
		// bundle key when the plain name is empty.
		node.setName(nodeName);
		node.setNameKey(nodeNameKey);
		node.setDescription(nodeDescription);
		node.setDescriptionKey(nodeDescriptionKey);
		// functionId stays null when absent, which MenuStructureProvider treats as needing no
		// permission check.
		if (functionId.length() > 0) {
			node.setFunctionId(functionId);
		}

		// Only the exact lowercase string true enables this; any other value leaves the default
		// false.
		if (singleInstance.equals("true")) {
			node.setSingleInstance(true);
		}

		// getElementsByTagName searches all descendants, not only direct children, so param
		// elements at any depth belong to this leaf; identifier must already be set for the error
		// messages.
		node.setParameters(createParameters(nodeElement.getElementsByTagName("param")));
		return node;

	}

	/**
	 * Creates a node and ensures that the node has name for presentation.
	 *
	 * @param nodeElement Element
	 * @throws MenuConfigException
	 * @return MenuNode
	 */
	private MenuNode createNode(Element nodeElement) throws MenuConfigException {

		String nodeName = nodeElement.getAttribute("name").trim();
		String nodeNameKey = nodeElement.getAttribute("name-key").trim();

		String nodeDescription = nodeElement.getAttribute("description").trim();
		String nodeDescriptionKey = nodeElement.getAttribute("description-key").trim();

		if (nodeName.equals("") && nodeNameKey.equals("")) {
			throw new MenuConfigException("Node name not specified.");
		}
		if (!nodeName.equals("") && !nodeNameKey.equals("")) {
			throw new MenuConfigException("Node name ambiguous. [node: " + nodeName + "]");
		}
		if (!nodeDescription.equals("") && !nodeDescriptionKey.equals("")) {
			throw new MenuConfigException("Node description ambiguous. [node: " + nodeName + "]");
		}
		// Branch nodes never get a class name, function id, key stroke or parameters, so MenuTree
		// fires nothing when a branch is activated.
		MenuNode node = new MenuNode(bundleName);
		node.setName(nodeName);
		node.setNameKey(nodeNameKey);
		node.setDescription(nodeDescription);
		node.setDescriptionKey(nodeDescriptionKey);

		return node;
	}

	/**
	 * Creates a node's parameters.
	 *
	 * @param parmList NodeList
	 * @throws MenuConfigException
	 * @return MenuNodeParameterHashtable
	 */
	private MenuNodeParameterHashtable createParameters(NodeList parmList) throws
		MenuConfigException {
		MenuNodeParameterHashtable parms = new MenuNodeParameterHashtable();
		// parmList comes from getElementsByTagName, so every item is an Element and the cast
		// holds.
		for (int i = 0; i < parmList.getLength(); i++) {

			Element parmElement = (Element)parmList.item(i);
			String name = parmElement.getAttribute("name").trim();
			String value = parmElement.getAttribute("value").trim();
			String valueKey = parmElement.getAttribute("value-key").trim();

			/* parameter must be unique */
			if (parms.containsKey(name)) {
				// A repeated name fails the whole read: two params named x under one leaf throw
				// instead of keeping either one.
				throw new MenuConfigException("Duplicate parameter name [node: " +
											  identifier + ", parameter: " + name + "]");
			}
			// value and value-key are mutually exclusive; leaving both empty is allowed and yields
			// a parameter with an empty value and key.
			if (!value.equals("") && !valueKey.equals("")) {
				throw new MenuConfigException("Parameter value ambiguous [node: " +
											  identifier + ", parameter: " + name + "]");
			}
			MenuNodeParameter parmElem = new MenuNodeParameter(bundleName);
			parmElem.setName(name);
			parmElem.setValue(value);
			parmElem.setValueKey(valueKey);
			parms.put(parmElem.getName(), parmElem);
		}
		return parms;
	}

	/**
	 * Returns the list of MenuNode instances in default (unnamed) menu config.
	 *
	 * @return ArrayList
	 */
	public ArrayList getNodeList() {
		// The default config is the menu-config element with no name attribute, or with name="".
		return getNodeList("");
	}

	/**
	 * Returns the list of MenuNode instances for the specified configuration.
	 * The client has to specify the name of the configuration that was defined in the
	 * configuration file.
	 *
	 * @param configName String
	 * @return ArrayList
	 */
	public ArrayList getNodeList(String configName) {
		// Returns null when no menu-config had this name.
		return (ArrayList)menuConfigs.get(configName);
	}

	/* Resolves the menu-config DTD from the classpath */
	private static class ConfigEntityResolver implements EntityResolver {

		public InputSource resolveEntity(String publicId, String systemId) {
			// Any other public id returns null, which lets the parser fall back to its default
			// resolution of the system id.
			if (PID.equals(publicId)) {
				// The DTD is looked up beside this class, in its package on the classpath.
				return new InputSource(getClass().getResourceAsStream("menu-config.dtd"));
			}
			else {
				return null;
			}
		}
	}

}
