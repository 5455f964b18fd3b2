/*
 * Loads an XML description of cash transactions from the classpath once, checks it against its
 * DTD, and turns it into an in-memory model of transactions, their input fields and their options,
 * looked up by type, code or account type. Loading runs in a fixed order: the global section's
 * resource bundle is checked first. Then named validators and parsers are resolved by reflection
 * into public methods, and global fields and options are built. Last, each transaction's fields
 * and options are built and filled in from global entries of the same name. At run time, Field
 * objects parse, format and validate values by reflectively invoking the configured parser and
 * validator methods, passing the field's params as a fresh map. Texts are ResourceString values
 * that prefer a literal string and otherwise resolve keys from the configured bundle.
 */
package com.calderex.rcms.cash.transaction;

import com.calderex.debug.Debug;
import com.calderex.rcms.ui.Utils;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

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
 * Holds the one shared instance created by getInstance; the maps below are filled only while read
 * runs, and afterwards the lookup methods and nested types only read them.
 */
public class TransactionConfig {

    /**
     * Absolute classpath path, so getResource resolves it from the classpath root rather than from
     * this class's package.
     */
    private static final String PATH = "/CMS-INF/transaction-config.xml";

    /**
     * Created lazily by getInstance; stays null until the first call.
     */
    private static TransactionConfig instance;

    /**
     * Set by the parser's error handler on any error or fatal error; read checks it after parsing
     * because non-fatal errors do not stop the parse.
     */
    private boolean parseError;
    /**
     * Validator definitions keyed by name; field validators attributes and msg or arg targets must
     * name an entry here.
     */
    private HashMap validators = new HashMap();
    /**
     * Parser definitions keyed by name; a field's parser attribute must match one of these.
     */
    private HashMap parsers = new HashMap();
    /**
     * Global fields keyed by name; transaction fields with the same name take their unset
     * attributes from these.
     */
    private HashMap globalFields = new HashMap();
    /**
     * Global options keyed by name; transaction options with the same name take their unset
     * description and selected flag from these.
     */
    private HashMap globalOptions = new HashMap();
    /**
     * Three indexes over the same Transaction objects; createTransactions puts each transaction
     * into all three.
     */
    private HashMap transactionsByType = new HashMap();
    private HashMap transactionsByCode = new HashMap();
    private HashMap transactionsByAccountType = new HashMap();
    /**
     * Options read from the global split-transaction-options element, in document order.
     */
    private ArrayList splitTransactionOptions = new ArrayList();
    /**
     * Name of the resource bundle from the global res-bundle attribute; ResourceString.getString
     * consults the bundle only once this is set.
     */
    private String bundleName;

    /**
     * An option name with this prefix must be followed by an integer, as checked in
     * validateOptionName.
     */
    public static final String OPTION_FEE_PREFIX = "fee-";
    public static final String OPTION_CALCULATOR = "calculator";
    public static final String OPTION_CDM = "cdm";
    public static final String OPTION_CDM_SPECIAL = "cdmSpecial";
    public static final String OPTION_MSR = "msr";
    public static final String OPTION_SIGNATURE = "signature";

    /**
     * Field.isRequired looks for a validator with this name.
     */
    private static final String VALIDATOR_REQUIRED = "required";

    /**
     * Reserved target name in msg and arg elements that refers to the field's parser instead of a
     * validator.
     */
    private static final String TARGET_PARSER = "parser";

    /**
     * Public identifier that ConfigEntityResolver maps to the bundled DTD.
     */
    private static final String PID = "transaction-config 1.0";

    /**
     * Private so the only instance comes from getInstance.
     */
    private TransactionConfig() {
    }

    /**
     * Reads the file only on the first call; later calls return the stored instance.
     */
    public static TransactionConfig getInstance() throws TransactionConfigException {
        if (instance == null) {
            instance = new TransactionConfig();
            instance.read();
        }
        return instance;
    }

    /**
     * Parses the file with a validating parser and then builds the model; each checked failure is
     * rethrown as TransactionConfigException with a short reason.
     */
    private void read() throws TransactionConfigException {
        DocumentBuilderFactory factory;
        DocumentBuilder builder;
        Document doc;

        try {
            factory = DocumentBuilderFactory.newInstance();
            // Turns on DTD validation, so element structure is checked against the DTD before
            // createModel reads attributes from it.
            factory.setValidating(true);
            builder = factory.newDocumentBuilder();
            // Resolves the DTD public id to the copy stored next to this class instead of fetching
            // it by system id.
            builder.setEntityResolver(new ConfigEntityResolver());
            // Errors are logged with line and column and only flagged, so the parser can report
            // several problems in one run before read fails; warnings are ignored.
            builder.setErrorHandler(new ErrorHandler() {

                public void fatalError(SAXParseException e) {
                    parseError = true;
                    Debug.error("transaction-config: " + e.getLineNumber() + ", " + e.getColumnNumber() + ": " + e.getMessage());
                }

                public void error(SAXParseException e) {
                    parseError = true;
                    Debug.error("transaction-config: " + e.getLineNumber() + ", " + e.getColumnNumber() + ": " + e.getMessage());
                }

                public void warning(SAXParseException e) {
                }
            });
            doc = builder.parse(new InputSource(getClass().getResource(PATH).openStream()));
            // Checked here because error() does not throw, so parse returns normally even when
            // validation failed.
            if (parseError) {
                throw new TransactionConfigException("cannot parse the config file");
            }
            createModel(doc);
        } catch (ParserConfigurationException e) {
            throw new TransactionConfigException("parser config error", e);
        } catch (IOException e) {
            throw new TransactionConfigException("IO error", e);
        } catch (SAXException e) {
            throw new TransactionConfigException("cannot parse the config file", e);
        }
    }

    // Maps short type names used in the config file to fully qualified class names.
    private String mapType(final String type) {
        // For example Integer becomes java.lang.Integer and BigDecimal becomes
        // java.math.BigDecimal, while a name outside this list, such as a fully qualified class
        // name, is returned unchanged for Class.forName.
        if (type.equals("Boolean")) {
            return "java.lang.Boolean";
        } else if (type.equals("Byte")) {
            return "java.lang.Byte";
        } else if (type.equals("Character")) {
            return "java.lang.Character";
        } else if (type.equals("Double")) {
            return "java.lang.Double";
        } else if (type.equals("Float")) {
            return "java.lang.Float";
        } else if (type.equals("Integer")) {
            return "java.lang.Integer";
        } else if (type.equals("Long")) {
            return "java.lang.Long";
        } else if (type.equals("Short")) {
            return "java.lang.Short";
        } else if (type.equals("String")) {
            return "java.lang.String";
        } else if (type.equals("Date")) {
            return "java.util.Date";
        } else if (type.equals("BigDecimal")) {
            return "java.math.BigDecimal";
        } else {
            return type;
        }
    }

    /**
     * Builds the model in dependency order: validators and parsers first because fields refer to
     * them by name, then global fields and options, then transactions, which merge global entries
     * of the same name into their own.
     */
    private void createModel(Document doc) throws TransactionConfigException {
        Element root;
        Element global;

        root = doc.getDocumentElement();
        // Only the first global element is used.
        global = (Element)doc.getElementsByTagName("global").item(0);
        bundleName = global.getAttribute("res-bundle");
        try {
            // Loads the bundle once now so a wrong name fails at startup; later text lookups load
            // it again by name.
            ResourceBundle.getBundle(bundleName);
        } catch (MissingResourceException e) {
            throw new TransactionConfigException("resource bundle not found: " + bundleName);
        }
        // getElementsByTagName matches all descendants of global, not just its direct children.
        createValidators(global.getElementsByTagName("validator"));
        createParsers(global.getElementsByTagName("parser"));
        ArrayList fields = createFields(global.getElementsByTagName("field"), null);
        for (int i=0; i<fields.size(); i++) {
            globalFields.put(((Field)fields.get(i)).name, fields.get(i));
        }
        // Options use getSubelements, which takes only direct children, so option elements inside
        // split-transaction-options stay out of the global options.
        ArrayList options = createOptions(getSubelements(global, "option"), null, false);
        for (int i=0; i < options.size(); i++) {
            globalOptions.put(((Option)options.get(i)).name, options.get(i));
        }
        // Optional element; when it is absent the split list stays empty.
        Element splitOptions = getFirstSubelement(global, "split-transaction-options");
        if (splitOptions != null) {
            // Built with no transaction type and the split flag set, so their only default
            // description key is option.<name> and errors name the split transaction section.
            splitTransactionOptions.addAll(createOptions(getSubelements(splitOptions, "option"), null, true));
        }
        // Searches the whole document below the root.
        createTransactions(root.getElementsByTagName("transaction"));
    }

    /**
     * Registers each validator by name after checking that its class exists and declares a public
     * method taking (String, Map, Map) and returning primitive boolean.
     */
    private void createValidators(NodeList validators) throws TransactionConfigException {
        for (int i=0; i<validators.getLength(); i++) {
            Element elem = (Element)validators.item(i);
            String name = elem.getAttribute("name").trim();
            String clsName = elem.getAttribute("class").trim();
            String method = elem.getAttribute("method").trim();
            String defaultMsg = elem.getAttribute("msg").trim();
            String msgKey = elem.getAttribute("msg-key").trim();
            // A repeated validator name stops loading with an exception.
            if (this.validators.containsKey(name)) {
                throw new TransactionConfigException("duplicate validator name: " + name);
            }
            Validator v = new Validator();
            Class cls = null;
            try {
                cls = Class.forName(clsName);
            } catch (ClassNotFoundException e) {
                throw new TransactionConfigException("validator class not found: " + clsName);
            }
            Method m = null;
            try {
                // getMethod finds only public methods, including inherited ones; the String and
                // Map classes are loaded once and cached in the static fields at the bottom of the
                // class.
                m = cls.getMethod(method, new Class[] {stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, mapClass == null ? (mapClass = classForName("java.util.Map")) : mapClass,
                		  mapClass == null ? (mapClass = classForName("java.util.Map")) : mapClass});
                // Compares against the primitive type name, so a method returning the Boolean
                // wrapper is rejected.
                if (!"boolean".equals(m.getReturnType().getName())) {
                    throw new TransactionConfigException("invalid validator return type "
                        + "[validator: " + name
                        + ", method: " + method
                        + "]");
                }
            } catch (NoSuchMethodException e) {
                throw new TransactionConfigException("validator method not found"
                    + " [validator: " + name
                    + ", method: " + method
                    + "(java.lang.String, java.util.Map, java.util.Map)]");
            }
            v.name = name;
            v.cls = cls;
            v.method = m;
            // The message uses the msg text when set, otherwise the msg-key bundle entry; it has
            // no default keys.
            v.msg = new ResourceString(msgKey, defaultMsg);
            this.validators.put(v.name, v);
        }
    }

    /**
     * Registers each parser after resolving its data type and checking both methods: parse(String,
     * Map) must return exactly the data type and format(dataType, Map) must return String.
     */
    private void createParsers(NodeList parsers) throws TransactionConfigException {
        Parser p;

        for (int i=0; i<parsers.getLength(); i++) {
            Element elem = (Element)parsers.item(i);
            String name = elem.getAttribute("name").trim();
            String dataType = elem.getAttribute("data-type").trim();
            String clsName = elem.getAttribute("parser-class").trim();
            String parseMethod = elem.getAttribute("parse-method").trim();
            String formatMethod = elem.getAttribute("format-method").trim();
            String defaultMsg = elem.getAttribute("msg").trim();
            String msgKey = elem.getAttribute("msg-key").trim();
            if (this.parsers.containsKey(name)) {
                throw new TransactionConfigException("duplicate parser name: " + name);
            }
            Class dataCls = null;
            try {
                // data-type goes through mapType, so BigDecimal and java.math.BigDecimal resolve
                // to the same class.
                dataCls = Class.forName(mapType(dataType));
            } catch (ClassNotFoundException e) {
                throw new TransactionConfigException("parser data type not found: " + dataType);
            }
            Class cls = null;
            try {
                cls = Class.forName(clsName);
            } catch (ClassNotFoundException e) {
                throw new TransactionConfigException("parser class not found: " + clsName);
            }
            Method parser = null;
            try {
                parser = cls.getMethod(parseMethod, new Class[] {stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, mapClass == null ? (mapClass = classForName("java.util.Map")) : mapClass});
                // Identity comparison: a method declared to return a subclass or supertype of the
                // data type, such as Number for data-type Integer, is rejected.
                if (parser.getReturnType() != dataCls) {
                    throw new TransactionConfigException("invalid return type, "
                        + dataCls.getName() + " expected"
                        + " [parser: " + name
                        + ", method: " + parseMethod
                        + "]");
                }
            } catch (NoSuchMethodException e) {
                throw new TransactionConfigException("parser method not found"
                    + " [parser: " + name
                    + ", method: " + parseMethod
                    + "]");
            }
            Method formater = null;
            try {
                // The format method is looked up with the data class as its exact first parameter
                // type.
                formater = cls.getMethod(formatMethod, new Class[] {dataCls, mapClass == null ? (mapClass = classForName("java.util.Map")) : mapClass});
                if (formater.getReturnType() != (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)) {
                    throw new TransactionConfigException("invalid return type, "
                        + String.class.getName() + " expected"
                        + " [parser: " + name
                        + ", method: " + formatMethod
                        + "]");
                }
            } catch (NoSuchMethodException e) {
                throw new TransactionConfigException("parser method not found"
                    + " [parser: " + name
                    + ", method: " + formatMethod
                    + "]");
            }
            p = new Parser();
            p.name = name;
            p.cls = cls;
            p.parseMethod = parser;
            p.formatMethod = formater;
            p.msg = new ResourceString(msgKey, defaultMsg);
            this.parsers.put(p.name, p);
        }
    }

    /**
     * Builds one Transaction per transaction element, indexes it three ways, then attaches its
     * fields and options after filling their unset values from the global ones.
     */
    private void createTransactions(NodeList transactions) throws TransactionConfigException {
        for (int i=0; i<transactions.getLength(); i++) {
            Element elem = (Element)transactions.item(i);
            String type = elem.getAttribute("type").trim();
            String desc = elem.getAttribute("desc").trim();
            String descKey = elem.getAttribute("desc-key").trim();
            String code = elem.getAttribute("code").trim();
            String accountType = elem.getAttribute("account-type").trim();
            String validator = elem.getAttribute("validator").trim();
            String validatorMethod = elem.getAttribute("validator-method").trim();
            String hostQuery = elem.getAttribute("host-query").trim();
            Class validatorCls = null;
            Method method = null;
            // The validator class is optional; when it is given, validator-method must be given
            // too and must name a public method taking a single Map.
            if (validator.length() > 0) {
                try {
                    validatorCls = Class.forName(validator);
                } catch (ClassNotFoundException e) {
                    throw new TransactionConfigException("transaction validator class not found: " + validator);
                }
                if (validatorMethod.length() == 0) {
                    throw new TransactionConfigException("unspecified validator method"
                        + " [transaction type: " + type + "]");
                }
            }
            if (validatorCls != null && validatorMethod.length() > 0) {
                try {
                    // Transaction.validate calls this method with a null receiver, so only a
                    // static method can run.
                    method = validatorCls.getMethod(validatorMethod, new Class[] {mapClass == null ? (mapClass = classForName("java.util.Map")) : mapClass});
                } catch (NoSuchMethodException e) {
                    throw new TransactionConfigException("transaction validator method not found"
                        + " [class: " + validator
                        + ", method: " + validatorMethod + "(java.util.Map)"
                        + "]");
                }
            }
            // Uniqueness is enforced only for non-empty codes.
            if (code.length() > 0 && this.transactionsByCode.containsKey(code)) {
                throw new TransactionConfigException("duplicate transaction code [transaction type: " + type + ", code: " + code + "]");
            }
            Integer accType = null;
            // For example account-type 12 becomes Integer 12; a non-numeric value such as 12a
            // stops loading, as does a number already used by an earlier transaction.
            if (accountType.length() > 0) {
                try {
                    accType = new Integer(accountType);
                } catch (Exception e) {
                    throw new TransactionConfigException("invalid number format"
                        + " [transaction type: " + type + ", attribute: account-type]");
                }
                if (transactionsByAccountType.containsKey(accType)) {
                    throw new TransactionConfigException("duplicate account type"
                        + " [transaction type: " + type + ", account type: " + accountType + "]");
                }
            }
            Transaction t = new Transaction();
            t.type = type;
            t.desc = new ResourceString(descKey, desc, new String[] {"transaction." + type});
            t.code = code;
            t.accountType = accType;
            t.validatorCls = validatorCls;
            t.validatorMethod = method;
            // Boolean parsing ignores case and yields false for anything other than true,
            // including an empty attribute.
            t.hostQuery = new Boolean(hostQuery);
            this.transactionsByType.put(t.type, t);
            this.transactionsByCode.put(t.code, t);
            this.transactionsByAccountType.put(t.accountType, t);
            // Matches all descendant field elements of this transaction.
            ArrayList fields = createFields(elem.getElementsByTagName("field"), type);
            for (int j=0; j<fields.size(); j++) {
                Field f = (Field)fields.get(j);
                // Merging happens before the default value is checked, so a type or parser defined
                // only on the global field is in effect for that check.
                if (this.globalFields.containsKey(f.name)) {
                    f.merge((Field)this.globalFields.get(f.name));
                }
                // The back reference must be set before getValue, which uses transaction.type in
                // its error messages.
                f.transaction = t;
                // Only a literal value attribute triggers this load-time check, and the parsed
                // result is discarded; getValue throws if the string cannot be parsed, stopping
                // the load. A value given only through value-key is resolved and parsed when
                // getValue is called later.
                if (f.strValue.string.length() > 0) {
                    f.getValue();
                }
            }
            t.fields = fields;
            ArrayList options = createOptions(getSubelements(elem, "option"), type, false);
            for (int j=0; j<options.size(); j++) {
                Option o = (Option)options.get(j);
                // Only the description and selected flag are filled from the global option of the
                // same name.
                if (this.globalOptions.containsKey(o.name)) {
                    o.merge((Option)this.globalOptions.get(o.name));
                }
            }
            t.options = options;
        }
    }

    /**
     * Accepts fee- followed by text that Integer.parseInt accepts, such as fee-2 or fee--2, and
     * otherwise only the five fixed names; fee- alone and fee-x are rejected.
     */
    private boolean validateOptionName(String name) {
        if (name.startsWith(OPTION_FEE_PREFIX)
            && name.length() > OPTION_FEE_PREFIX.length())
        {
            try {
                Integer.parseInt(name.substring(OPTION_FEE_PREFIX.length()));
            } catch (Exception e) {
                return false;
            }
            return true;
        } else {
            return name.equals(OPTION_CALCULATOR)
                || name.equals(OPTION_CDM)
                || name.equals(OPTION_CDM_SPECIAL)
                || name.equals(OPTION_MSR)
                || name.equals(OPTION_SIGNATURE);
        }
    }

    /**
     * Builds options in element order and rejects unknown or repeated names within one call;
     * transactionType and splitTransaction only choose the error label and the default bundle
     * keys.
     */
    private ArrayList createOptions(Element[] optionElems, String transactionType, boolean splitTransaction) throws TransactionConfigException {
        ArrayList options = new ArrayList();
        HashSet names = new HashSet();
        for (int i=0; i<optionElems.length; i++) {
            Element elem = optionElems[i];
            String name = elem.getAttribute("name").trim();
            String desc = elem.getAttribute("desc").trim();
            String descKey = elem.getAttribute("desc-key").trim();
            String selected = elem.getAttribute("selected").trim();
            Option o;
            String container = null;
            if (transactionType != null) {
                container = "transaction type: " + transactionType;
            } else if (splitTransaction) {
                container = "split transaction";
            } else {
                container = "global section";
            }
            if (!validateOptionName(name)) {
                throw new TransactionConfigException("invalid option name"
                    + " [" + container
                    + ", name: " + name + "]");
            }
            // Duplicates are checked per call, so the same name may appear both globally and in a
            // transaction.
            if (names.contains(name)) {
                throw new TransactionConfigException("duplicate option name"
                    + " [" + container
                    + ", name: " + name + "]");
            }
            o = new Option();
            o.name = name;
            o.selected = selected;
            String[] defaultKeys = null;
            // For transaction type deposit and option cdm, the keys tried are option.cdm and then
            // deposit.option.cdm, so the generic key wins when both exist.
            if (transactionType != null) {
                defaultKeys = new String[] {
                    "option." + o.name,
                    transactionType + ".option." + o.name,
                };
            } else {
                defaultKeys = new String[] {
                    "option." + o.name,
                };
            }
            o.desc = new ResourceString(descKey, desc, defaultKeys);
            options.add(o);
            names.add(o.name);
        }
        return options;
    }

    /**
     * Turns field elements into Field objects in document order, resolving the type, numbers,
     * parser and validators and then the nested msg, arg and param elements; any bad value stops
     * loading with the field and its container named.
     */
    private ArrayList createFields(NodeList fields, String transactionType) throws TransactionConfigException {
        ArrayList flds = new ArrayList();
        HashSet names = new HashSet();
        for (int i=0; i<fields.getLength(); i++) {
            Element elem = (Element)fields.item(i);
            String name = elem.getAttribute("name").trim();
            String desc = elem.getAttribute("desc").trim();
            String descKey = elem.getAttribute("desc-key").trim();
            String type = elem.getAttribute("type").trim();
            String visible = elem.getAttribute("visible").trim();
            String negativeDefault = elem.getAttribute("negative-default").trim();
            String editable = elem.getAttribute("editable").trim();
            String precision = elem.getAttribute("precision").trim();
            String autoHostQuery = elem.getAttribute("auto-host-query").trim();
            String scale = elem.getAttribute("scale").trim();
            String columns = elem.getAttribute("columns").trim();
            String parser = elem.getAttribute("parser").trim();
            String validators = elem.getAttribute("validators").trim();
            // value and value-key are kept untrimmed, unlike the other attributes, so surrounding
            // spaces reach the parser.
            String value = elem.getAttribute("value");
            String valueKey = elem.getAttribute("value-key");
            String container = transactionType != null ? "transaction type: " + transactionType
                                                        : "global section";
            if (names.contains(name)) {
                throw new TransactionConfigException("duplicate field name"
                    + " [" + container
                    + ", name: " + name + "]");
            }
            Class cls = null;
            // The type may be left out here and supplied later through merge with a global field
            // of the same name.
            if (type.length() > 0) {
                try {
                    cls = Class.forName(mapType(type));
                } catch (ClassNotFoundException e) {
                    throw new TransactionConfigException("field type not found"
                        + " [" + container
                        + ", field: " + name
                        + ", type: " + type
                        + "]");
                }
            }
            Integer precisionInt = null;
            if (precision.length() > 0) {
                try {
                    precisionInt = new Integer(precision);
                } catch (Exception e) {
                    throw new TransactionConfigException("invalid number format"
                        + " [" + container
                        + ", field: " + name
                        + ", attribute: precision"
                        + "]");
                }
            }
            Integer scaleInt = null;
            if (scale.length() > 0) {
                try {
                    scaleInt = new Integer(scale);
                } catch (Exception e) {
                    throw new TransactionConfigException("invalid number format"
                        + " [" + container
                        + ", field: " + name
                        + ", attribute: scale"
                        + "]");
                }
            }
            Integer columnsInt = null;
            if (columns.length() > 0) {
                try {
                    columnsInt = new Integer(columns);
                } catch (Exception e) {
                    throw new TransactionConfigException("invalid number format"
                        + " [" + container
                        + ", field: " + name
                        + ", attribute: columns"
                        + "]");
                }
            }
            // An empty parser attribute gives a null lookup and is allowed; only a non-empty
            // unknown name fails.
            Parser prs = (Parser)this.parsers.get(parser);
            if (parser.length() > 0 && prs == null) {
                throw new TransactionConfigException("undefined parser name"
                    + " [" + container
                    + ", field: " + name
                    + ", parser: " + parser
                    + "]");
            }
            // Splits the comma list and skips blank entries, so "required, amount,," yields the
            // required and amount validators in that order.
            StringTokenizer tokizer = new StringTokenizer(validators, ",");
            ArrayList validatorList = new ArrayList();
            while (tokizer.hasMoreTokens()) {
                String validatorName = tokizer.nextToken().trim();
                if (validatorName.length() > 0) {
                    Validator validator = (Validator)this.validators.get(validatorName);
                    if (validator == null) {
                        throw new TransactionConfigException("undefined validator name"
                            + " [" + container
                            + ", field: " + name
                            + ", validator: " + validatorName
                            + "]");
                    }
                    validatorList.add(validator);
                }
            }
            Field f = new Field();
            f.name = name;
            // Only transaction fields get the default keys field.<name> and <type>.field.<name>;
            // global fields get none.
            f.desc = new ResourceString(descKey, desc, transactionType != null
                                                            ? new String[] {"field." + f.name, transactionType + ".field." + f.name}
                                                            : null);
            f.type = cls;
            f.visible = visible;
            f.negativeDefault = negativeDefault;
            f.editable = editable;
            f.autoHostQuery = autoHostQuery;
            f.precision = precisionInt;
            f.scale = scaleInt;
            f.columns = columnsInt;
            f.parser = prs;
            f.strValue =  new ResourceString(valueKey, value);
            f.validators.addAll(validatorList);
            // These use getElementsByTagName, so any msg, arg or param element nested anywhere
            // under the field is included.
            createMessages(elem.getElementsByTagName("msg"), f, container);
            createArguments(elem.getElementsByTagName("arg"), f, container);
            createParams(elem.getElementsByTagName("param"), f, container);
            flds.add(f);
            names.add(f.name);
        }
        return flds;
    }

    /**
     * Stores at most one message per target plus one untargeted message; a target must be a known
     * validator name or the parser name.
     */
    private void createMessages(NodeList msgs, Field f, String container) throws TransactionConfigException {
        for (int i=0; i<msgs.getLength(); i++) {
            Element msg = (Element)msgs.item(i);
            String target = msg.getAttribute("target").trim();
            String text = msg.getAttribute("msg").trim();
            String msgKey = msg.getAttribute("msg-key").trim();
            if (target.length() > 0
                    && this.validators.get(target) == null
                    && !TARGET_PARSER.equals(target))
            {
                throw new TransactionConfigException("undefined target name in 'msg' element"
                    + " [" + container
                    + ", field: " + f.name
                    + ", target: " + target
                    + "]");
            }
            ResourceString message = new ResourceString(msgKey, text);
            if (target.length() > 0) {
                if (f.targetMessages.containsKey(target)) {
                    throw new TransactionConfigException("duplicate 'msg' element"
                        + " [" + container
                        + ", field: " + f.name
                        + ", target: " + target
                        + "]");
                }
                f.targetMessages.put(target, message);
            } else {
                // The untargeted message is used for every target that has no message of its own.
                if (f.message != null) {
                    throw new TransactionConfigException("duplicate 'msg' element"
                        + " [" + container
                        + ", field: " + f.name
                        + ", target: " + target
                        + "]");
                }
                f.message = message;
            }
        }
    }

    /**
     * Collects the name and value pairs passed to this field's parser and validator methods; each
     * name may appear once per field.
     */
    private void createParams(NodeList params, Field f, String container) throws TransactionConfigException {
        for (int i=0; i<params.getLength(); i++) {
            Element param = (Element)params.item(i);
            String name = param.getAttribute("name").trim();
            String value = param.getAttribute("value").trim();
            String valueKey = param.getAttribute("value-key").trim();
            if (f.params.containsKey(name)) {
                throw new TransactionConfigException("duplicate param name"
                    + " [" + container
                    + ", field: " + f.name
                    + ", param: " + name
                    + "]");
            }
            Param p = new Param();
            p.name = name;
            p.value = new ResourceString(valueKey, value);
            f.params.put(p.name, p);
        }
    }

    /**
     * Untargeted arguments form one shared list, while targeted ones are grouped per target; each
     * list keeps document order.
     */
    private void createArguments(NodeList args, Field f, String container) throws TransactionConfigException {
        for (int i=0; i<args.getLength(); i++) {
            Element arg = (Element)args.item(i);
            String target = arg.getAttribute("target").trim();
            String value = arg.getAttribute("value").trim();
            String valueKey = arg.getAttribute("value-key").trim();
            if (target.length() > 0
                    && this.validators.get(target) == null
                    && !TransactionConfig.TARGET_PARSER.equals(target))
            {
                throw new TransactionConfigException("undefined target name in 'arg' element"
                    + "(" + container
                    + ", field: " + f.name
                    + ", target: " + target
                    + ")");
            }
            ResourceString argument = new ResourceString(valueKey, value);
            if (target.length() == 0) {
                f.arguments.add(argument);
            } else {
                // Creates the list for a target on its first argument.
                if (!f.targetArguments.containsKey(target)) {
                    f.targetArguments.put(target, new ArrayList());
                }
                ((ArrayList)f.targetArguments.get(target)).add(argument);
            }
        }
    }

    /**
     * Looks only at direct children, unlike getElementsByTagName, and returns the first match or
     * null.
     */
    private Element getFirstSubelement(Element parent, String elemName) {
        NodeList nodes = parent.getChildNodes();
        for (int i=0; i<nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if ((node instanceof Element) && ((Element)node).getTagName().equals(elemName)) {
                return (Element)node;
            }
        }
        return null;
    }

    /**
     * Returns all direct children with the tag in document order, or an empty array.
     */
    private Element[] getSubelements(Element parent, String elemName) {
        ArrayList subelements = new ArrayList();
        NodeList nodes = parent.getChildNodes();
        for (int i=0; i<nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if ((node instanceof Element) && ((Element)node).getTagName().equals(elemName)) {
                subelements.add((Element)node);
            }
        }
        return (Element[])subelements.toArray(new Element[subelements.size()]);
    }

    /**
     * The lookup methods return null when nothing matches.
     */
    public Transaction getTransactionByAccountType(Integer accountType) {
        return (Transaction)this.transactionsByAccountType.get(accountType);
    }

    public Transaction getTransactionByCode(String code) {
        return (Transaction)this.transactionsByCode.get(code);
    }

    public Transaction getTransactionByType(String type) {
        return (Transaction)this.transactionsByType.get(type);
    }

    public Option getGlobalOption(String optionName) {
        return (Option)globalOptions.get(optionName);
    }

    /**
     * Not static, so getString can read the enclosing instance's bundleName.
     */
    private class ResourceString {
        private String key;
        private String string;
        private String[] defaultKeys;

        private ResourceString(String key, String string) {
            this.key = key;
            this.string = string;
        }

        private ResourceString(String key, String string, String[] defaultKeys) {
            this(key, string);
            this.defaultKeys = defaultKeys;
        }

        /**
         * True when neither key nor literal text is set; default keys are ignored, so a string
         * with only default keys still counts as empty when merging.
         */
        private boolean isEmpty() {
            return key.length() == 0 && string.length() == 0;
        }

        /**
         * A non-empty literal string wins. Otherwise, with a bundle, an explicit key is looked up,
         * and a missing entry is logged and gives null. Without a key, each default key is tried
         * in order and the first present entry is returned. Anything else gives null.
         */
        private String getString() {
            if (string.length() > 0) {
                return string;
            } else if (bundleName != null) {
                if (key.length() > 0) {
                    try {
                        return ResourceBundle.getBundle(bundleName).getString(key);
                    } catch (MissingResourceException e) {
                        Debug.exception(e);
                        return null;
                    }
                } else if (defaultKeys != null) {
                    for (int i=0; i<defaultKeys.length; i++) {
                        try {
                            // A missing default key only moves on to the next one, without
                            // logging.
                            return ResourceBundle.getBundle(bundleName).getString(defaultKeys[i]);
                        } catch (MissingResourceException e) {
                        }
                    }
                    return null;
                }
            }
            return null;
        }

        /**
         * Equal when key, literal text and default key arrays all match element by element.
         */
        public boolean equals(Object obj) {
            if (obj instanceof ResourceString) {
                ResourceString that = (ResourceString) obj;
                return this.key.equals(that.key)
                    && this.string.equals(that.string)
                    && Arrays.equals(this.defaultKeys, that.defaultKeys);
            } else {
                return false;
            }
        }
    }

    /**
     * A named parameter whose value is resolved through its ResourceString on each getValue call.
     */
    public final static class Param {

        private String name;
        private ResourceString value;

        private Param() {
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value.getString();
        }

    }

    /**
     * A named option with a description and a selected flag kept as raw attribute text.
     */
    public final static class Option {

        private String name;
        private ResourceString desc;
        private String selected;

        public String getName() {
            return name;
        }

        /**
         *
         * @return the string with mnemonic tokens
         */
        public String getMnemonicDesc() {
            return desc.getString();
        }

        /**
         *
         * @return the string with excluded mnemonic tokens
         */
        public String getDesc() {
            return Utils.excludeMnemonic(desc.getString()).getText();
        }

        /**
         * An empty attribute, or anything but true ignoring case, gives false.
         */
        public boolean isSelected() {
            return new Boolean(selected);
        }

        /**
         * Fills only what this option left unset: the description when it has neither text nor
         * key, and selected when its attribute was empty.
         */
        private void merge(Option o) {
            if (desc.isEmpty() && !o.desc.isEmpty()) {
                desc = o.desc;
            }
            if (selected.length() == 0) {
                selected = o.selected;
            }
        }

    }

    /**
     * A configured transaction type with its fields, options and optional validator method.
     */
    public final static class Transaction {

        private String type;
        private String code;
        private Integer accountType;
        private Class validatorCls;
        private Method validatorMethod;
        private ArrayList fields;
        private ArrayList options;
        private ResourceString desc;
        private boolean hostQuery;

        /**
         * Runs the transaction-level validator, if any, with the map of field values; a
         * ValidatorException thrown by the validator reaches the caller unchanged, while any other
         * failure is wrapped in TransactionConfigException.
         */
        public void validate(Map fields) throws ValidatorException, TransactionConfigException {
            if (this.validatorMethod != null) {
                try {
                    validatorMethod.invoke(null, new Object[] {fields});
                } catch (InvocationTargetException e) {
                    if (!(e.getTargetException() instanceof ValidatorException)) {
                        throw new TransactionConfigException("error invoking transaction validator"
                            + " [type=" + type
                            + "]", e);
                    }
                    throw (ValidatorException)e.getTargetException();
                } catch (Exception e) {
                    throw new TransactionConfigException("error invoking transaction validator"
                        + " [type=" + this.type
                        + "]", e);
                }
            }
        }

        public String getType() {
            return type;
        }

        public String getCode() {
            return code;
        }

        public Integer getAccountType() {
            return accountType;
        }

        public Class getValidatorCls() {
            return validatorCls;
        }

        public Method getValidatorMethod() {
            return validatorMethod;
        }

        /**
         * Returns a new array on each call, in configuration order.
         */
        public Field[] getFields() {
            return (Field[])fields.toArray(new Field[0]);
        }

        /**
         * Linear search by exact name; null when absent.
         */
        public Field getField(String name) {
            for (int i=0; i<fields.size(); i++) {
                if (((Field)fields.get(i)).name.equals(name)) {
                    return (Field)fields.get(i);
                }
            }
            return null;
        }

        public Option[] getOptions() {
            return (Option[])options.toArray(new Option[0]);
        }

        public Option getOption(String name) {
            for (int i=0; i<options.size(); i++) {
                if (((Option)options.get(i)).name.equals(name)) {
                    return (Option)options.get(i);
                }
            }
            return null;
        }

        /**
         * Returns transaction description.
         * If no description or key is configured, the bundle key
         * transaction.<type> is used.
         *
         * @return
         * the description string.
         */
        public String getDesc() {
            return desc.getString();
        }

        public boolean isHostQuery() {
            return hostQuery;
        }

        /**
         * Collects the fields whose auto-host-query is true after global merging, in configuration
         * order.
         */
        public Field[] getAutoHostFields() {
            ArrayList autoFields = new ArrayList();
            Field[] fields = getFields();
            for (int i=0; i<fields.length; i++) {
                if (fields[i].isAutoHostQuery()) {
                    autoFields.add(fields[i]);
                }
            }
            return (Field[])autoFields.toArray(new Field[0]);
        }

    }

    /**
     * One input field of a transaction, holding its display settings, conversion rules and
     * validation messages after merging with a global field of the same name.
     */
    public final static class Field {

        private String name;
        private ResourceString desc;
        private Class type;
        private String visible;
        private String editable;
        private String autoHostQuery;
        private String negativeDefault;
        private Integer precision;
        private Integer scale;
        private Integer columns;
        private Parser parser;
        private ResourceString strValue;
        private ArrayList validators = new ArrayList();
        private ArrayList arguments = new ArrayList();
        private HashMap targetArguments = new HashMap();
        private ResourceString message;
        private HashMap targetMessages = new HashMap();
        private HashMap params = new HashMap();
        /**
         * Set in createTransactions; global fields never get it.
         */
        private Transaction transaction;
        /**
         * Caches the String class for the constructor lookup in parse; kept apart from the outer
         * class's cache of the same name.
         */
        static Class stringClass;

        private Field() {
        }

        public String getName() {
            return name;
        }

        /**
         * Finds an attached validator by name, or returns null.
         */
        private Validator getValidator(String name) {
            for (int i=0; i<validators.size(); i++) {
                Validator validator = (Validator)validators.get(i);
                if (validator.getName().equals(name)) {
                    return validator;
                }
            }
            return null;
        }

        /**
         * Uses the field's message for the target, else its untargeted message, else the parser's
         * or validator's own. Arguments come from the target's list, or the shared list when that
         * is missing or empty, with mnemonic tokens removed, and the field description goes last.
         * With arguments 10 and 500 and description Amount, {0}=10, {1}=500 and {2}=Amount.
         */
        private String getMessageForTarget(String target) {
            ResourceString message = (ResourceString)targetMessages.get(target);
            if (message == null) {
                if (this.message == null) {
                    message = target.equals(TARGET_PARSER)
                        ? parser.msg
                        : getValidator(target).msg;
                } else {
                    message = this.message;
                }
            }
            // An empty message is not formatted; getString then returns null because these
            // messages have no default keys.
            if (!message.isEmpty()) {
                ArrayList args = (ArrayList)targetArguments.get(target);
                if (args == null || args.isEmpty()) {
                    args = arguments;
                }
                ArrayList argVals = new ArrayList();
                for (int i=0; i<args.size(); i++) {
                    argVals.add(Utils.excludeMnemonic(((ResourceString)args.get(i)).getString()).getText());
                }
                if (getDesc() != null) {
                    argVals.add(getDesc());
                }
                return MessageFormat.format(message.getString(), argVals.toArray());
            } else {
                return message.getString();
            }
        }

        /**
         * Calls each attached validator in order with the field name, the values map and a fresh
         * params map; the first one returning false ends the loop with a FieldValidationException
         * carrying that validator's message.
         */
        public void validate(Map fields) throws FieldValidationException, TransactionConfigException {
            for (int i=0; i<validators.size(); i++) {
                Validator validator = (Validator)validators.get(i);
                Boolean valid = null;
                try {
                    valid = (Boolean)validator.method.invoke(null, new Object[] {name, fields, createParams()});
                } catch (Exception e) {
                    throw new TransactionConfigException("error invoking validator "
                        + validator.name, e);
                }
                if (!valid.booleanValue()) {
                    throw new FieldValidationException(getMessageForTarget(validator.name), name);
                }
            }
        }

        public String getParserMessage() {
            return getMessageForTarget(TARGET_PARSER);
        }

        /**
         * @return the string with mnemonic tokens
         */
        public String getMnemonicDesc() {
            return desc.getString();
        }

        /**
         * @return the string with excludeded mnemonic tokens
         */
        public String getDesc() {
            return Utils.excludeMnemonic(desc.getString()).getText();
        }

        public Class getType() {
            return type;
        }

        /**
         * An empty attribute means visible; otherwise only true, ignoring case, counts.
         */
        public boolean isVisible() {
            if ("".equals(visible)) {
                return true;
            }
            return new Boolean(visible);
        }

        /**
         * An empty attribute means false, unlike visible and editable.
         */
        public boolean isNegativeDefault() {
            return new Boolean(negativeDefault);
        }

        /**
         * An empty attribute means editable; otherwise only true, ignoring case, counts.
         */
        public boolean isEditable() {
            if ("".equals(editable)) {
                return true;
            }
            return new Boolean(editable);
        }

        public boolean isAutoHostQuery() {
            return new Boolean(autoHostQuery);
        }

        public Integer getPrecision() {
            return precision;
        }

        public Integer getScale() {
            return scale;
        }

        public Integer getColumns() {
            return columns;
        }

        public Parser getParser() {
            return parser;
        }

        public Validator[] getValidators() {
            return (Validator[])validators.toArray(new Validator[0]);
        }

        /**
         * Copies only keys missing from dest, so entries already set on the transaction field win
         * over the global ones.
         */
        private void mergeMap(Map dest, Map src) {
            Object[] keys = src.keySet().toArray();
            for (int i=0; i<keys.length; i++) {
                if (!dest.containsKey(keys[i])) {
                    dest.put(keys[i], src.get(keys[i]));
                }
            }
        }

        /**
         * Takes from the global field each attribute this field left unset; validators and
         * arguments are copied as a whole list only when this field has none, so the two lists are
         * never combined.
         */
        private void merge(Field f) {
            if (desc.isEmpty() && !f.desc.isEmpty()) {
                desc = f.desc;
            }
            if (strValue.isEmpty() && !f.strValue.isEmpty()) {
                strValue = f.strValue;
            }
            if (type == null) {
                type = f.type;
            }
            if (visible.length() == 0) {
                visible = f.visible;
            }
            if (negativeDefault.length() == 0) {
                negativeDefault = f.negativeDefault;
            }
            if (editable.length() == 0) {
                editable = f.editable;
            }
            if (autoHostQuery.length() == 0) {
                autoHostQuery = f.autoHostQuery;
            }
            if (precision == null) {
                precision = f.precision;
            }
            if (scale == null) {
                scale = f.scale;
            }
            if (columns == null) {
                columns = f.columns;
            }
            if (parser == null) {
                parser = f.parser;
            }
            if (validators.isEmpty()) {
                validators.addAll(f.validators);
            }
            if (arguments.isEmpty()) {
                arguments.addAll(f.arguments);
            }
            if (message == null) {
                message = f.message;
            }
            mergeMap(targetArguments, f.targetArguments);
            mergeMap(targetMessages, f.targetMessages);
            mergeMap(params, f.params);
        }

        /**
         * True when a validator named required is attached, including one inherited through merge.
         */
        public boolean isRequired() {
            for (int i=0; i<validators.size(); i++) {
                if (VALIDATOR_REQUIRED.equals(((Validator)validators.get(i)).getName())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Uses the parser's format method with the field params when a parser is set, otherwise
         * toString; a null value without a parser gives null, and any failure becomes
         * TransactionConfigException.
         */
        public String format(Object value) throws TransactionConfigException {
            try {
                if (parser != null) {
                    return (String)parser.formatMethod.invoke(null, new Object[] {value, createParams()});
                } else {
                    return value != null ? value.toString() : null;
                }
            } catch (Exception e) {
                throw new TransactionConfigException("cannot format value: " + value, e);
            }
        }

        /**
         * Builds a new map from param name to resolved value on each call, so a callee that
         * changes it does not alter the configuration; a value whose key is missing maps to null.
         */
        private Map createParams() {
            Map params = new HashMap();
            Map.Entry[] entries =
                (Map.Entry[])this.params.entrySet()
                    .toArray(new Map.Entry[this.params.size()]);
            for (int i=0; i<entries.length; i++) {
                params.put(entries[i].getKey(), ((Param)entries[i].getValue()).getValue());
            }
            return params;
        }

        /**
         * Null input gives null. With a parser its parse method is used, otherwise the type's
         * public String constructor, so Integer with 12 gives 12. An exception thrown by the
         * parser or the constructor, such as a NumberFormatException for abc, makes the result
         * null rather than an error.
         */
        public Object parse(String str) throws TransactionConfigException {
            Object fld = null;
            String context = "transaction type: " + transaction.type + ", field: " + name;

            if (str != null) {
                if (parser != null) {
                    try {
                        fld = parser.parseMethod.invoke(null, new Object[] {str, createParams()});
                    } catch (InvocationTargetException e) {
                        return null;
                    } catch (Exception e) {
                        throw new TransactionConfigException("cannot parse value"
                            + " [" + context
                            + ", value: " + str
                            + "]", e);
                    }
                } else {
                    Constructor constructor = null;
                    try {
                        // Looks the constructor up on the field type, so without a parser the type
                        // must be set here or by merge.
                        constructor = type.getConstructor(new Class[] {stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass});
                        try {
                            fld = constructor.newInstance(new Object[] {str});
                        } catch (InvocationTargetException e) {
                            return null;
                        } catch (Exception e) {
                            throw new TransactionConfigException("cannot instantiate field value"
                                + " [" + context
                                + ", value: " + str
                                + "]", e);
                        }
                    } catch (NoSuchMethodException e) {
                        throw new TransactionConfigException("cannot parse value: String constructor not found and no parser defined"
                            + " [" + context
                            + ", field: " + name
                            + "]");
                    }
                }
            }
            return fld;
        }

        /**
         * Parses the configured default value; a value that resolves to null is returned as null,
         * while a value that parses to null is an error.
         */
        public Object getValue() throws TransactionConfigException {
            String str = strValue.getString();
            Object fld = null;

            if (str != null) {
                fld = parse(str);
                if (fld == null) {
                    String context = "transaction type: " + transaction.type + ", field: " + name;
                    throw new TransactionConfigException("cannot parse value"
                        + " [" + context
                        + ", value: " + str
                        + "]");
                }
            }
            return fld;
        }

        /**
         * Turns a missing class into an unchecked error; here it is used only for
         * java.lang.String.
         */
        static Class classForName(String className) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }

    }

    /**
     * A named validator backed by a public boolean method taking the field name, the values map
     * and the params map, plus its default failure message.
     */
    public final static class Validator {

        private String name;
        private Class cls;
        private Method method;
        private ResourceString msg;

        private Validator() {
        }

        public String getName() {
            return name;
        }

        public Class getCls() {
            return cls;
        }

        public Method getMethod() {
            return method;
        }

        /**
         * Resolves the default message on each call; null when neither text nor a findable key is
         * configured.
         */
        public String getMsg() {
            return msg.getString();
        }

    }

    /**
     * A named parser pairing a parse method that turns text into the data type with a format
     * method that turns the data type back into text.
     */
    public final static class Parser {

        private String name;
        private Class cls;
        private Method parseMethod;
        private Method formatMethod;
        private ResourceString msg;

        private Parser() {
        }

        public String getName() {
            return name;
        }

        public Class getCls() {
            return cls;
        }

        public Method getParseMethod() {
            return parseMethod;
        }

        public Method getFormatMethod() {
            return formatMethod;
        }

        public String getMsg() {
            return msg.getString();
        }

    }

    /**
     * Thrown by Field.validate with the formatted message and the name of the field that failed.
     */
    public static class FieldValidationException extends Exception {

        private String fieldName;

        public FieldValidationException(String message, String fieldName) {
            super(message);
            this.fieldName = fieldName;
        }

        public String getFieldName() {
            return fieldName;
        }

    }

    /**
     * Serves the DTD for the known public id from a resource named relative to this class's
     * package; returning null for any other id leaves resolution to the parser's default.
     */
    private static class ConfigEntityResolver implements EntityResolver {
        public InputSource resolveEntity(String publicId, String systemId) {
            if (PID.equals(publicId)) {
                return new InputSource(getClass().getResourceAsStream("transaction-config.dtd"));
            }
            return null;
        }
    }

    /**
     * Loads a class by name for the cached signature types below, turning a missing class into an
     * unchecked error.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Lazily cached String and Map classes used to build the reflective method signatures in the
     * create methods.
     */
    static Class stringClass;
    static Class mapClass;
}
