/*
 * Loads the passbook printout configuration from an XML file on the classpath into a lazily
 * created, shared instance. The file is validated against a DTD that the parser resolves from a
 * bundled resource, and any reported parse error aborts loading. Formatters are built first, then
 * passbook layouts, then the integer transaction types that point at them. This order is required
 * because print fields look up formatters by name and type assignments look up passbooks by name.
 * Each problem found in the file becomes a PassbookPrintoutConfigException.
 */
package com.calderex.rcms.cash.print.config;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.printout.MSRPassbookFormat;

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

public class PassbookPrintoutConfig   {

    public static final String ALIGN_LEFT = "left";
    public static final String ALIGN_RIGHT = "right";

    /**
     * Public identifier expected in the config file's DOCTYPE. ConfigEntityResolver serves the
     * bundled DTD only when the declared public id equals this string.
     */
    private final static String PID = "passbook-printout-config 1.0";

    /**
     * Assigned only after read() completes, so a failed load leaves it null and the next
     * getInstance call tries the whole load again.
     */
    private static PassbookPrintoutConfig instance;
    /**
     * Set by the parser's error handler. Validity errors do not stop parsing, so read() checks
     * this flag after parse returns.
     */
    private boolean parseError;
    /**
     * Bundle named on the root element, used to resolve label texts for passbooks that do not name
     * their own bundle.
     */
    private String bundleName;


    private final static String PATH = "/CMS-INF/passbook-printout-config.xml";

    /**
     * Maps an Integer transaction type to a Passbook. Several types may share one Passbook object.
     */
    private HashMap passbookTypes = new HashMap();
    /**
     * Maps a formatter name to its Formatter, which print fields reference by name.
     */
    private HashMap formatters = new HashMap();
    /**
     * Maps a passbook name to its Passbook. It is used only while loading, to resolve
     * passbook-type references.
     */
    private HashMap passbooks = new HashMap();


    private PassbookPrintoutConfig() {
    }

    public static PassbookPrintoutConfig getInstance() throws PassbookPrintoutConfigException {

        if (instance == null) {
            PassbookPrintoutConfig config = new PassbookPrintoutConfig();
            // The model is built fully on a local object before it is published, so callers never
            // see a half-filled instance.
            config.read();
            instance = config;
        }

        return instance;
    }

    private void read() throws PassbookPrintoutConfigException {

        Document doc = null;

        try {

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Validation needs the DTD from the DOCTYPE, which the entity resolver below supplies.
            factory.setValidating(true);
            DocumentBuilder bld = factory.newDocumentBuilder();

            bld.setEntityResolver(new ConfigEntityResolver());
            // Both error and fatalError only log the message and set the flag. Warnings are
            // ignored and do not affect loading.
            bld.setErrorHandler(new ErrorHandler() {
                public void fatalError(SAXParseException e) {
                    parseError = true;
                    Debug.error("passbook-printout-config: " + e.getLineNumber() + ", " + e.getColumnNumber() + ": " + e.getMessage());
                }

                public void error(SAXParseException e) {
                    parseError = true;
                    Debug.error("passbook-printout-config: " + e.getLineNumber() + ", " + e.getColumnNumber() + ": " + e.getMessage());
                }

                public void warning(SAXParseException e) {
                }

            });

            doc = bld.parse(new InputSource(getClass().getResource(PATH).openStream()));

            // A validity error reported through error() does not throw, so without this check an
            // invalid file would still be turned into a model.
            if (parseError) {
                throw new PassbookPrintoutConfigException("cannot parse the config file");
            }

            createModel(doc);

        } catch (ParserConfigurationException e) {
            throw new PassbookPrintoutConfigException("parser config error", e);
        } catch (IOException e) {
            throw new PassbookPrintoutConfigException("IO error", e);
        } catch (SAXException e) {
            throw new PassbookPrintoutConfigException("cannot parse the config file", e);
        }

    }

    private void createModel(Document doc) throws PassbookPrintoutConfigException {

        Element config = doc.getDocumentElement();

        // getAttribute returns an empty string when the attribute is absent, so bundleName is
        // never null here, only possibly empty.
        bundleName = config.getAttribute("res-bundle").trim();

        createFormatters(config.getElementsByTagName("formatter"));
        createPassbooks(config.getElementsByTagName("passbook"));
        createPassbookAssignments(config.getElementsByTagName("passbook-type"));
    }

    private void createFormatters(NodeList formatterNodes) throws PassbookPrintoutConfigException {

        // Every formatter method must take the parameters (Object, String). The two Class
        // references are cached in static fields on first use.
        Class[] methodParams = new Class[]{objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")),
                stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))};

        for (int i = 0; i < formatterNodes.getLength(); i++) {

            Element frm = (Element) formatterNodes.item(i);
            String frmName = frm.getAttribute("name");
            String className = frm.getAttribute("class");
            String methodName = frm.getAttribute("method");
            String pattern = frm.getAttribute("pattern");

            // Formatter names must be unique. A second definition with the same name fails the
            // load instead of replacing the first.
            if (formatters.containsKey(frmName)) {
                throw new PassbookPrintoutConfigException("duplicate formatter name: " + frmName);
            }

            Class cls;
            try {
                cls = Class.forName(className);
            } catch (ClassNotFoundException e) {
                throw new PassbookPrintoutConfigException("formatter class not found: " + className);
            }

            Method mth;
            try {
                // getMethod finds only public methods, inherited ones included. A method with the
                // right parameters but a return type other than String is rejected just below.
                mth = cls.getMethod(methodName, methodParams);
                if (!mth.getReturnType().equals(stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")))) {
                    throw new PassbookPrintoutConfigException("invalid formatter return type (formatter: " + frmName + ", method: " + methodName + ")");
                }
            } catch (NoSuchMethodException e) {
                throw new PassbookPrintoutConfigException("formatter method not found (formatter: " + frmName + ", method: " + methodName + ")");
            }

            Formatter fTmp = new Formatter();
            fTmp.name = frmName;
            fTmp.cls = cls;
            fTmp.method = mth;
            fTmp.pattern = pattern;

            formatters.put(frmName, fTmp);
        }

    }

    private void createPassbooks(NodeList passbookNodes) throws PassbookPrintoutConfigException {

        for (int i = 0; i < passbookNodes.getLength(); i++) {
            Element rootELm = (Element) passbookNodes.item(i);
            // An empty value means this passbook's labels fall back to the root-level bundleName.
            String pBundleName = rootELm.getAttribute("res-bundle").trim();
            String pbName = rootELm.getAttribute("passbook-name");
            BigDecimal cpi;
            BigDecimal lpi;
            BigDecimal startYPos;
            int maxRowsPerPage;
            int rowsPerLine = 1;
            MSRPassbookFormat msrPassbookFormat = null;

            ArrayList printFields = new ArrayList();
            ArrayList printLabels = new ArrayList();

            try {

                // cpi, lpi, startYPos and maxRowsPerPage are required. An empty or non-numeric
                // value makes the constructor throw, and every such failure is reported as one
                // invalid-numeric-format error.
                cpi = new BigDecimal(rootELm.getAttribute("cpi"));
                lpi = new BigDecimal(rootELm.getAttribute("lpi"));
                startYPos = new BigDecimal(rootELm.getAttribute("startYPos"));
                maxRowsPerPage = new Integer(rootELm.getAttribute("maxRowsPerPage"));

                // rowsPerLine is optional. When it is blank it stays at 1.
                if (rootELm.getAttribute("rowsPerLine").trim().length() > 0) {
                    rowsPerLine = new Integer(rootELm.getAttribute("rowsPerLine"));
                }

            } catch (Exception e) {
                throw new PassbookPrintoutConfigException("invalid numeric format " + pbName);
            }

            String msrFormatName = null;

            try {

                msrFormatName = rootELm.getAttribute("msrFormat").trim();
                if (msrFormatName.length() > 0) {
                    // The optional msrFormat class needs a public no-argument constructor and must
                    // implement MSRPassbookFormat. Any failure, including a failed cast, becomes
                    // an invalid-msr-format error.
                    msrPassbookFormat = (MSRPassbookFormat) Class.forName(msrFormatName).newInstance();
                }
            } catch (Exception e) {
                throw new PassbookPrintoutConfigException("invalid msr format class " + msrFormatName);
            }

            // The duplicate-name check runs after the numeric and msr checks, so a duplicate
            // passbook with bad numbers reports the numeric error instead.
            if (passbooks.containsKey(pbName)) {
                throw new PassbookPrintoutConfigException("duplicate passbook definition: " + pbName);
            }

            // getElementsByTagName returns all descendant print-field elements in document order,
            // nested ones included. That order is the order of the printFields array.
            NodeList printFiledsList = rootELm.getElementsByTagName("print-field");

            for (int j = 0; j < printFiledsList.getLength(); j++) {

                Element pField = (Element)printFiledsList.item(j);
                String fieldName = pField.getAttribute("field-name");
                Integer strPos;
                Integer rowPos;
                Integer strLen;

                Formatter formatter = null;

                try {
                    strPos = new Integer(pField.getAttribute("string-pos"));
                    rowPos = new Integer(pField.getAttribute("row-pos"));
                    strLen = new Integer(pField.getAttribute("string-length"));
                } catch (Exception e) {
                    throw new PassbookPrintoutConfigException("invalid numeric format: " + fieldName + "." + pbName);
                }

                String align = pField.getAttribute("align");
                // Alignment must be exactly "left" or "right". The comparison is case-sensitive
                // and does not trim the value.
                if (!align.equals(ALIGN_LEFT) && !align.equals(ALIGN_RIGHT)) {
                    throw new PassbookPrintoutConfigException("invalid alignment: " + fieldName + "." + pbName);
                }

                String frmName = pField.getAttribute("formatter").trim();

                // A blank formatter attribute leaves the field's formatter null. A named formatter
                // must exist in the file, and it may be defined anywhere because every formatter
                // was built before any passbook.
                if (frmName.length() != 0) {

                    if (formatters.containsKey(frmName)) {
                        formatter = (Formatter) formatters.get(frmName);
                    } else {
                        throw new PassbookPrintoutConfigException("formatter " + frmName + " not found: " + fieldName + "." + pbName);
                    }

                }

                PrintField pf = new PrintField();
                pf.fieldName = fieldName;
                pf.align = align;
                pf.rowPos = rowPos;
                pf.stringPos = strPos;
                pf.stringLength = strLen;
                pf.formatter = formatter;

                printFields.add(pf);
            }


            NodeList printLabelsList = rootELm.getElementsByTagName("print-label");
            for (int j = 0; j < printLabelsList.getLength(); j++) {

                Element pField = (Element) printLabelsList.item(j);

                String fieldName = pField.getAttribute("field-name");
                String value = pField.getAttribute("value");
                String valueKey = pField.getAttribute("value-key");
                Integer strPos = null;
                Integer rowPos = null;
                Integer strLen = null;

                try {
                    strPos = new Integer(pField.getAttribute("string-pos"));
                    rowPos = new Integer(pField.getAttribute("row-pos"));
                    strLen = new Integer(pField.getAttribute("string-length"));
                } catch (Exception e) {
                    throw new PassbookPrintoutConfigException("invalid numeric format: " + fieldName + "." + pbName);
                }

                String align = pField.getAttribute("align");
                if (!align.equals(ALIGN_LEFT) && !align.equals(ALIGN_RIGHT)) {
                    throw new PassbookPrintoutConfigException("invalid alignment: " + fieldName + "." + pbName);
                }

                PrintLabel pf = new PrintLabel();
                pf.fieldName = fieldName;
                pf.align = align;
                pf.rowPos = rowPos;
                pf.stringPos = strPos;
                pf.stringLength = strLen;
                // The label's bundle is chosen here. For example, with no passbook res-bundle and
                // a root res-bundle of "msgs", the label key is looked up in "msgs".
                if (pBundleName.length() == 0) {
                    pf.resString = new ResourceString(valueKey, value, bundleName);
                } else {
                    pf.resString = new ResourceString(valueKey, value, pBundleName);
                }

                printLabels.add(pf);
            }

            Passbook passbook = new Passbook();
            // The raw per-passbook value is stored, so getBundleName can return an empty string
            // even when labels resolve through the root bundle.
            passbook.bundleName = pBundleName;
            passbook.passbookName = pbName;
            passbook.maxRowsPerPage = maxRowsPerPage;
            passbook.cpi = cpi;
            passbook.lpi = lpi;
            passbook.startYPos = startYPos;
            passbook.rowsPerLine = rowsPerLine;
            passbook.msrPassbookFormat = msrPassbookFormat;
            passbook.printFields = (PrintField[]) printFields.toArray(new PrintField[0]);
            passbook.printLabels = (PrintLabel[]) printLabels.toArray(new PrintLabel[0]);

            passbooks.put(pbName, passbook);
        }


    }

    /**
     * Each passbook-type element binds one transaction type to an already-built passbook, so this
     * step must run after createPassbooks.
     */
    private void createPassbookAssignments(NodeList passbookTypesNodes) throws PassbookPrintoutConfigException {
        for (int i = 0; i < passbookTypesNodes.getLength(); i++) {

            Element rootELm = (Element) passbookTypesNodes.item(i);
            Integer transType = new Integer(rootELm.getAttribute("type"));
            String pbName = rootELm.getAttribute("passbook-name");
            // A type may be assigned only once, while one passbook may serve many types.
            if (passbookTypes.containsKey(transType)) {
                throw new PassbookPrintoutConfigException("passbook type already defined " + transType);
            }

            if (!passbooks.containsKey(pbName)) {
                throw new PassbookPrintoutConfigException("passbook not defined " + pbName);
            }

            passbookTypes.put(transType, passbooks.get(pbName));
        }
    }

    /**
     * Returns the type-keyed map, with Integer keys and Passbook values, not the name-keyed map,
     * and hands back the field itself rather than a copy.
     */
    public HashMap getPassbooks() {
        return passbookTypes;
    }

    /**
     * Read-only layout of one passbook: printer pitch (cpi, lpi), start position, page limits,
     * optional MSR format, and its fields and labels. Only the enclosing class can create and fill
     * it.
     */
    public final static class Passbook {

        private Passbook() {
        }

        private String bundleName;
        private String passbookName;
        private BigDecimal startYPos;
        private BigDecimal cpi;
        private BigDecimal lpi;
        private int maxRowsPerPage;
        private int rowsPerLine;
        private PrintField[] printFields;
        private PrintLabel[] printLabels;
        private MSRPassbookFormat msrPassbookFormat;

        public String getBundleName() {
            return bundleName;
        }

        public String getPassbookName() {
            return passbookName;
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

        public int getMaxRowsPerPage() {
            return maxRowsPerPage;
        }

        public int getRowsPerLine() {
            return rowsPerLine;
        }

        public MSRPassbookFormat getMsrPassbookFormat() {
            return msrPassbookFormat;
        }
    }

    /**
     * Fixed text placed at a row and column. Its text comes from a literal value or a resource
     * key.
     */
    public final static class PrintLabel {

        private String fieldName;
        private Integer stringPos;
        private Integer rowPos;
        private String align;
        private Integer stringLength;

        private ResourceString resString;

        private PrintLabel() {
        }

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
         * The text is resolved on every call, so it can be null when neither a literal value nor a
         * bundle entry is found.
         */
        public String getText() {
            return resString.getString();
        }

    }


    /**
     * Places a named data field at a row and column with a width and alignment. An optional
     * formatter converts the value to text.
     */
    public final static class PrintField {

        private PrintField() {
        }

        private String fieldName;
        private Integer stringPos;
        private Integer rowPos;
        private String align;
        private Integer stringLength;
        private Formatter formatter;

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

        public Formatter getFormatter() {
            return formatter;
        }

    }

    /**
     * A resolved public method taking (Object, String) and returning String, together with the
     * pattern text from the config.
     */
    public final static class Formatter {

        private Formatter() {
        }

        private String name;
        private Class cls;
        private Method method;
        private String pattern;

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

    /**
     * A label text that is either a literal or a key looked up in a ResourceBundle when requested.
     */
    private static class ResourceString {

        private String key;
        private String string;
        private String bundleName;

        private ResourceString(String key, String string, String bundle) {
            this.key = key;
            this.string = string;
            this.bundleName = bundle;
        }

        public String getString() {

            // A non-empty literal always wins over the key. For example, value="Balance" together
            // with value-key="bal" returns "Balance" without touching any bundle.
            if (string != null && string.length() > 0) return string;

            if (key != null && bundleName != null) {
                try {
                    // getBundle and getString both throw MissingResourceException when the bundle
                    // or the key is missing, and either case yields null.
                    return ResourceBundle.getBundle(bundleName).getString(key);

                } catch (MissingResourceException e) {
                    return null;
                }
            }

            return null;
        }
    }

    /**
     * Points the validating parser at the DTD shipped beside this class instead of fetching the
     * system identifier.
     */
    private static class ConfigEntityResolver implements EntityResolver {

        public InputSource resolveEntity(String publicId, String systemId) {

            if (PID.equals(publicId)) {
                // The relative name is resolved against this class's package on the classpath.
                return new InputSource(getClass().getResourceAsStream("passbook-printout-config.dtd"));
            }

            // Returning null lets the parser apply its default resolution to any other entity.
            return null;
        }
    }


    /**
     * Filled lazily by createFormatters through classForName and reused on later loads.
     */
    static Class objectClass;
    static Class stringClass;

    // Loads a class by name for the cached class references above
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error, so callers do not have to declare it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
