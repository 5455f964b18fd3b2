/*
 * Loads a validated XML printout configuration from the classpath once and exposes it as a map
 * from transaction type to a Printout layout. Parsing fills three maps in a fixed order:
 * formatters first, then printouts whose fields refer to formatters by name, then tx-type entries
 * that each point to a printout by name, so every reference resolves only against a map already
 * filled. Printout, PrintField, PrintLabel and Formatter are read-only holders whose private
 * fields are set only by the enclosing class during parsing. Any bad number, alignment, duplicate
 * name or dangling reference aborts loading with TransactionPrintoutConfigException.
 */
package com.calderex.rcms.cash.print.config;

import com.calderex.debug.Debug;

import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class TransactionPrintoutConfig {

	/**
	 * The leading slash makes Class.getResource resolve this from the classpath root rather than
	 * from this class's package.
	 */
	private static final String PATH = "/CMS-INF/transaction-printout-config.xml";

	/**
	 * These two values are the only ones accepted for the align attribute of fields and labels,
	 * compared case-sensitively.
	 */
	public static final String ALIGN_LEFT = "left";
	public static final String ALIGN_RIGHT = "right";

	/**
	 * Public identifier the entity resolver matches in order to serve the bundled DTD used for
	 * validation.
	 */
	private static final String PID = "transaction-printout-config 1.0";
	/**
	 * Set by the error handler on an error or fatal error; read checks it after parsing because
	 * the handler only records and logs, so a validation error would not otherwise stop the load.
	 */
	private boolean parseError;
	private static TransactionPrintoutConfig instance;

	/**
	 * Transaction type to Printout; several types may map to the same Printout object.
	 */
	private HashMap transactionPrintouts;
	/**
	 * Formatter name to Formatter, filled before printouts so print-field references can be looked
	 * up.
	 */
	private HashMap formatters;
	/**
	 * Printout name to Printout, consulted when tx-type entries are assigned.
	 */
	private HashMap printouts;
	private String bundleName;

	private TransactionPrintoutConfig() {
		transactionPrintouts = new HashMap();
		formatters = new HashMap();
		printouts = new HashMap();
	}

	public static TransactionPrintoutConfig getInstance()
		throws TransactionPrintoutConfigException {

		// Locking the class object makes the first caller load while concurrent callers wait;
		// instance is set only after read returns, so a failed load throws and leaves instance
		// null, and a later call tries again.
		synchronized (TransactionPrintoutConfig.class) {
			if (instance == null) {

				TransactionPrintoutConfig config = new TransactionPrintoutConfig();
				config.read();
				instance = config;
			}

			return instance;
		}
	}

	private void read() throws TransactionPrintoutConfigException {

		try {
			// Validation is on, so DTD violations are reported to the error handler below.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        factory.setValidating(true);

			DocumentBuilder builder = factory.newDocumentBuilder();
	        // The resolver serves the DTD from the classpath for the known public identifier.
	        builder.setEntityResolver(new ConfigEntityResolver());
	        builder.setErrorHandler(new ErrorHandler() {
				public void fatalError(SAXParseException exception)  {
					parseError = true;
					Debug.error("transaction-printout-config: " + exception.getLineNumber() + ", " + exception.getColumnNumber() + ": " + exception.getMessage());
				}

				public void error(SAXParseException exception) {
					parseError = true;
					Debug.error("transaction-printout-config: " + exception.getLineNumber() + ", " + exception.getColumnNumber() + ": " + exception.getMessage());
				}

				// Warnings are ignored and never set parseError.
				public void warning(SAXParseException exception) {}
			   });

	        Document document = builder.parse(new InputSource(getClass().getResource(PATH).openStream()));

			// Errors reported through error() let parse finish, so the flag is checked before any
			// model is built.
			if (parseError) {

				throw new TransactionPrintoutConfigException("cannot parse the config file");
			}

			createModel(document);
		}
		catch(ParserConfigurationException e) {

			throw new TransactionPrintoutConfigException("parser config error", e);
		}
		catch(IOException e) {

			throw new TransactionPrintoutConfigException("IO error", e);
		}
		catch(SAXException e) {

			throw new TransactionPrintoutConfigException("cannot parse the config file", e);
		}
	}

	private void createModel(Document document) throws TransactionPrintoutConfigException {

		Element rootElement = document.getDocumentElement();

		bundleName = rootElement.getAttribute("res-bundle").trim();

		// Order matters: printouts look up formatters and tx-type entries look up printouts, so
		// each map must be complete before the next step. getElementsByTagName matches at any
		// depth under the root, not only direct children.
		createFormatters(rootElement.getElementsByTagName("formatter"));
		createPrintouts(rootElement.getElementsByTagName("printout"));
		createTransactionAssignments(rootElement.getElementsByTagName("tx-type"));
	}

	private void createFormatters(NodeList list) throws TransactionPrintoutConfigException {

		Method method;
		Class cls;
		// Formatter methods are looked up by parameter types (Object, String) in that order; the
		// two Class references are loaded once and cached in static fields.
		Class[] args = {objectClass == null ? objectClass = loadClass("java.lang.Object") : objectClass, stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass};

		for(int i = 0; i < list.getLength(); i++) {

			Element element = (Element)list.item(i);

			String name = element.getAttribute("name");
			String className = element.getAttribute("class");
			String methodName = element.getAttribute("method");
			String pattern = element.getAttribute("pattern");

			// A second formatter with an already used name aborts loading.
			if (formatters.containsKey(name)) {

				throw new TransactionPrintoutConfigException("duplicate formatter name: " + name);
			}
			try {
				cls = Class.forName(className);
			}
			catch(ClassNotFoundException e) {

				throw new TransactionPrintoutConfigException("formatter class not found: " + className);
			}
			try {
				method = cls.getMethod(methodName, args);
				// The return type must be exactly String; a method declared to return Object is
				// rejected even if it returns strings.
				if (!method.getReturnType().equals(stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass)) {

					throw new TransactionPrintoutConfigException("invalid formatter return type (formatter: " + name + ", method: " + methodName + ")");
				}
			}
			catch(NoSuchMethodException e) {
				
				throw new TransactionPrintoutConfigException("formatter method not found (formatter: " + name + ", method: " + methodName + ")");
			}

			Formatter formatter = new Formatter();
			formatter.name = name;
			formatter.cls = cls;
			formatter.method = method;
			formatter.pattern = pattern;

			formatters.put(name, formatter);
		}
	}

	private void createPrintouts(NodeList list) throws TransactionPrintoutConfigException {

		for(int i = 0; i < list.getLength(); i++) {
			Element element = (Element)list.item(i);
			// Trimmed so a whitespace-only res-bundle counts as absent at the label fallback
			// below.
			String bundle = element.getAttribute("res-bundle").trim();

			String printoutName = element.getAttribute("printout-name");
			BigDecimal cpi;
			BigDecimal lpi;
			BigDecimal startYPos;

			try {

				// Each attribute must parse as a BigDecimal; text such as "10 cpi" throws
				// NumberFormatException, reported as an invalid numeric format.
				cpi = new BigDecimal(element.getAttribute("cpi"));
				lpi = new BigDecimal(element.getAttribute("lpi"));
				startYPos = new BigDecimal(element.getAttribute("startYPos"));
			}
			catch(Exception e) {

				throw new TransactionPrintoutConfigException("invalid numeric format " + printoutName);
			}

			// The duplicate check comes after number parsing, so a duplicate printout with bad
			// numbers reports the numeric error instead.
			if (printouts.containsKey(printoutName)) {

				throw new TransactionPrintoutConfigException("duplicate printout definition: " + printoutName);
			}

			ArrayList fields = new ArrayList();
			ArrayList labels = new ArrayList();

			// Only print-field elements inside this printout are found, and document order becomes
			// array order.
			NodeList listFields = element.getElementsByTagName("print-field");
			
			for(int ii = 0; ii < listFields.getLength(); ii++) {

				Element elementField = (Element)listFields.item(ii);
				Integer stringPos;
				Integer rowPos;
				Integer stringLength;

				String fieldName = elementField.getAttribute("field-name");

				Formatter formatter = null;

				try {

					// Integer parsing rejects decimals, so string-pos="3.5" fails here; zero or
					// negative values pass without a range check.
					stringPos = new Integer(elementField.getAttribute("string-pos"));
					rowPos = new Integer(elementField.getAttribute("row-pos"));
					stringLength = new Integer(elementField.getAttribute("string-length"));
				}
				catch(Exception e) {

					throw new TransactionPrintoutConfigException("invalid numeric format: " + fieldName + "." + printoutName);
				}

				String align = elementField.getAttribute("align");

				if (!align.equals(ALIGN_LEFT) && !align.equals(ALIGN_RIGHT)) {

					throw new TransactionPrintoutConfigException("invalid alignment: " + fieldName + "." + printoutName);
				}

				// A blank or missing formatter name leaves the field's formatter null; a non-blank
				// name must match some formatter element anywhere in the file, since all were
				// loaded first.
				String formatterName = elementField.getAttribute("formatter").trim();

				if (formatterName.length() != 0) {
					if (!formatters.containsKey(formatterName)) {
						throw new TransactionPrintoutConfigException("formatter " + formatterName + " not found: " + fieldName + "." + printoutName);
					}
					else {
						formatter = (Formatter)formatters.get(formatterName);
					}
				}

				PrintField printField = new PrintField();

				printField.fieldName = fieldName;
				printField.align = align;
				printField.rowPos = rowPos;
				printField.stringPos = stringPos;
				printField.stringLength = stringLength;
				printField.formatter = formatter;


				fields.add(printField);

			}

			NodeList listLabels = element.getElementsByTagName("print-label");

			for(int ii = 0; ii < listLabels.getLength(); ii++) {
				Element elementLabel = (Element)listLabels.item(ii);
				Integer stringPos;
				Integer rowPos;
				Integer stringLength;

				String fieldName = elementLabel.getAttribute("field-name");
				String value = elementLabel.getAttribute("value");
				// A label carries literal text in value, a key into a resource bundle in
				// value-key, or both; ResourceString prefers the literal.
				String lKey = elementLabel.getAttribute("value-key");

				try {

					stringPos = new Integer(elementLabel.getAttribute("string-pos"));
					rowPos = new Integer(elementLabel.getAttribute("row-pos"));
					stringLength = new Integer(elementLabel.getAttribute("string-length"));
				}
				catch(Exception e) {

					throw new TransactionPrintoutConfigException("invalid numeric format: " + fieldName + "." + printoutName);
				}

				String align = elementLabel.getAttribute("align");

				if (!align.equals(ALIGN_LEFT) && !align.equals(ALIGN_RIGHT)) {

					throw new TransactionPrintoutConfigException("invalid alignment: " + fieldName + "." + printoutName);
				}

				PrintLabel printLabel = new PrintLabel();

				printLabel.fieldName = fieldName;
				printLabel.align = align;
				printLabel.rowPos = rowPos;
				printLabel.stringPos = stringPos;
				printLabel.stringLength = stringLength;

				// a printout without its own bundle falls back to the global one
				if (bundle.length() == 0) {

					printLabel.resString = new ResourceString(lKey, value, bundleName);
				}
				else {

					printLabel.resString = new ResourceString(lKey, value, bundle);
				}

				labels.add(printLabel);
			}

			Printout printout = new Printout();
			// Stores the printout's own bundle, possibly empty; each label already holds the
			// bundle name it will actually use.
			printout.bundleName = bundle;
			printout.printoutName = printoutName;
			printout.cpi = cpi;
			printout.lpi = lpi;
			printout.startYPos = startYPos;
			// A printout with no fields or labels gets empty arrays, not null.
			printout.printFields = (PrintField[])fields.toArray(new PrintField[0]);
			printout.printLabels = (PrintLabel[])labels.toArray(new PrintLabel[0]);

			printouts.put(printoutName, printout);
		}
	}

	private void createTransactionAssignments(NodeList list) throws TransactionPrintoutConfigException {

		for (int i = 0; i < list.getLength(); i++) {

			Element element = (Element)list.item(i);
			String type = element.getAttribute("type");
			String printoutName = element.getAttribute("printout-name");

			// Each transaction type may appear once, and its printout name must match a printout
			// element, otherwise loading aborts.
			if (transactionPrintouts.containsKey(type)) {

				throw new TransactionPrintoutConfigException("transaction type already defined " + type);
			}

			if (!printouts.containsKey(printoutName)) {

				throw new TransactionPrintoutConfigException("printout not defined " + printoutName);
			}

			// Stores the same Printout object, so two types naming one printout share it.
			transactionPrintouts.put(type, printouts.get(printoutName));
		}
	}

	/**
	 * Returns the internal map itself, so changes made by a caller affect the shared singleton.
	 */
	public HashMap getTransactionPrintouts() {

		return transactionPrintouts;
	}

	// lazily loaded class references for the formatter method signature
	static Class objectClass = null;
	static Class stringClass = null;

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the field
	 * initializers in createFormatters need no try block.
	 */
	static Class loadClass(String className) {

		try {

			return Class.forName(className);
		}
		catch(ClassNotFoundException e) {
			// this should never happen
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private static class ConfigEntityResolver implements EntityResolver {

		public InputSource resolveEntity(String publicId, String systemId) {

			if (PID.equals(publicId)) {

				// getClass() is ConfigEntityResolver, which lives in this package, so the relative
				// name resolves next to this class on the classpath.
				return new InputSource(getClass().getResourceAsStream("transaction-printout-config.dtd"));
			}

			// For any other public identifier, null lets the parser open the system identifier
			// itself.
			return null;
		}
	}

	private static class ResourceString {

		private String key;
		private String string;
		private String bundleName;

		private ResourceString(String key, String string, String bundleName) {

			this.key = key;
			this.string = string;
			this.bundleName = bundleName;
		}

		public String getString() {

			// Lookup order: a non-empty literal string, else the key in the named bundle for the
			// default locale, else null. A missing bundle or key yields null rather than an
			// exception.
			if (string != null && string.length() > 0) {

				return string;
			}

			if (key != null && bundleName != null) {
				try {

					return ResourceBundle.getBundle(bundleName).getString(key);
				}
				catch(MissingResourceException e) {

					return null;
				}
			}

			return null;
		}
	}

	/**
	 * One layout: character and line pitch, starting vertical position, data fields and fixed
	 * labels. The getters return the internal arrays directly.
	 */
	public static final class Printout {
		private String bundleName;
		private String printoutName;
		private BigDecimal startYPos;
		private BigDecimal cpi;
		private BigDecimal lpi;
		private PrintField printFields[];
		private PrintLabel printLabels[];

		private Printout() {}

		public String getBundleName() {
			return bundleName;
		}

		public String getPrintoutName() {

			return printoutName;
		}

		public BigDecimal getStartYPos() {

			return startYPos;
		}

		public BigDecimal getLpi() {

			return lpi;
		}

		public BigDecimal getCpi() {

			return cpi;
		}

		public PrintField[] getPrintFields() {

			return printFields;
		}

		public PrintLabel[] getPrintLabels() {

			return printLabels;
		}
	}

	public static final class PrintLabel {

		private String fieldName;
		private Integer stringPos;
		private Integer rowPos;
		private String align;
		private Integer stringLength;
		private ResourceString resString;

		private PrintLabel() {}
		
		public String getFieldName() {

			return fieldName;
		}

		public Integer getStringPos() {

			return stringPos;
		}

		public Integer getRowPos() {

			return rowPos;
		}

		public String getAlign() {

			return align;
		}

		public Integer getStringLength() {

			return stringLength;
		}

		/**
		 * Resolved on each call through the label's ResourceString, so the result is null when
		 * neither value nor the bundle key produces text.
		 */
		public String getText() {

			return resString.getString();
		}
	}

	public static final class PrintField {

		private String fieldName;
		private Integer stringPos;
		private Integer rowPos;
		private String align;
		private Integer stringLength;
		private Formatter formatter;


		private PrintField() {}

		public String getFieldName() {

			return fieldName;
		}

		public Integer getStringPos() {

			return stringPos;
		}

		public Integer getRowPos() {

			return rowPos;
		}

		public String getAlign() {

			return align;
		}

		public Integer getStringLength() {

			return stringLength;
		}

		/**
		 * Null when the print-field had no formatter attribute or a blank one.
		 */
		public Formatter getFormatter() {

			return formatter;
		}


	}

	/**
	 * Holds a reflected method and the pattern configured with it; invoking a non-static method
	 * needs an instance of cls.
	 */
	public static final class Formatter {

		private String name;
		private Class cls;
		private Method method;
		private String pattern;

		private Formatter() {}

		public String getName() {

			return name;
		}

		public Class getCls() {

			return cls;
		}

		public Method getMethod() {

			return method;
		}

		public String getPattern() {

			return pattern;
		}
	}
}
