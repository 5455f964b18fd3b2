/*
 * Loads the total-query configuration from a classpath XML file once and keeps it as a lazily
 * created singleton. read validates the document against a DTD that is resolved from the classpath
 * by public identifier, and records parser errors in parseError. createModel then walks the root's
 * children to build a map from transaction type to ReportGroup. A standalone tx-type forms its own
 * group, while every tx-type inside a tx-type-group takes that group's name and position. A
 * group's name comes from a literal desc attribute or from a key in the configured resource
 * bundle, and any parse, IO, bundle or duplicate-type problem is raised as
 * TotalQueryConfigException.
 */
package com.calderex.rcms.cash.forms.config;

import com.calderex.debug.Debug;

import java.io.IOException;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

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

public class TotalQueryConfig {
    private static final String PATH = "/CMS-INF/total-query-config.xml";
    private static final String PID = "total-query-config 1.0";

    /**
     * Assigned only after read succeeds, so a failed load leaves it null and the next getInstance
     * call reads the file again.
     */
    private static TotalQueryConfig instance = null;

    /**
     * Set by the error handler callbacks, which do not throw, so parse can still return a document
     * that failed validation.
     */
    private boolean parseError;
    private String bundleName;
    /**
     * Keys are trimmed type attribute strings, values are ReportGroup objects.
     */
    private HashMap reportConfig;

    private TotalQueryConfig() {
    }

    public static TotalQueryConfig getInstance() throws TotalQueryConfigException {
        if (instance == null) {
            TotalQueryConfig config = new TotalQueryConfig();
            config.read();
            instance = config;
        }
        return instance;
    }

    /*
     * Read and Parse the config file
     */
    private void read() throws TotalQueryConfigException {
        Document doc;
                try {
                    reportConfig = new HashMap();
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // With validation on, DTD violations reach the error handler below as errors.
                    factory.setValidating(true);
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    builder.setEntityResolver(new ConfigEntityResolver());
                    builder.setErrorHandler(new ErrorHandler() {
                        // Warnings are ignored and do not fail the load.
                        public void warning(SAXParseException e) {
                        }

                        public void error(SAXParseException e) {
                            parseError = true;
                            Debug.error("total-query-config: " + e.getLineNumber() + ", " + e.getColumnNumber() + ": " + e.getMessage());
                        }

                        public void fatalError(SAXParseException e) {
                            parseError = true;
                            Debug.error("total-query-config: " + e.getLineNumber() + ", " + e.getColumnNumber() + ": " + e.getMessage());
                        }
                    });

                    // The leading slash makes PATH absolute on the classpath rather than relative
                    // to this package.
                    doc = builder.parse(new InputSource(getClass().getResource(PATH).openStream()));
                    // Validation errors do not stop parsing, so the flag is checked here to reject
                    // a document that parsed but broke the DTD.
                    if (parseError) {
                        throw new TotalQueryConfigException("cannot parse the config file");
                    }
                    createModel(doc);
                } catch (ParserConfigurationException e) {
                    throw new TotalQueryConfigException("parser config error", e);
                } catch (IOException e) {
                    throw new TotalQueryConfigException("IO error", e);
                } catch (SAXException e) {
                    throw new TotalQueryConfigException("cannot parse the config file", e);
                }
            }

    /*
     * Create our xml hierarchy representation
     */
    private void createModel(Document doc) throws TotalQueryConfigException {
        String groupName;
        Element rootElement = doc.getDocumentElement();
        bundleName = rootElement.getAttribute("res-bundle").trim();

        try {
            // Loaded only to prove the bundle exists, so a wrong bundle name fails the whole load
            // here instead of later at a key lookup.
            ResourceBundle.getBundle(bundleName);
        } catch (MissingResourceException e){
            throw new TotalQueryConfigException("resource bundle not found: " + bundleName);
        }

        NodeList childNodes = rootElement.getChildNodes();
        // i counts every child node, including text and comments, so stored positions are child
        // indexes: with whitespace text between elements, the first two elements get positions 1
        // and 3. Their order is preserved.
        for (int i = 0; i < childNodes.getLength(); i++) {
            if (childNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                Element child = (Element) childNodes.item(i);
                if (child.getNodeName() == "tx-type") {
                    groupName = new ResourceString(
                            (child.getAttribute("desc-key").trim()),
                            (child.getAttribute("desc").trim()),
                            bundleName).getString();
                    String type = child.getAttribute("type").trim();
                    // A type may be defined only once in the whole file, whether standalone or
                    // inside a group; a repeat aborts the load.
                    if (!reportConfig.containsKey(type)) {
                        reportConfig.put(type,
                                new ReportGroup(groupName,i));
                    } else {
                        throw new TotalQueryConfigException("duplicate definition of transaction type " + type);
                    }
                } else if (child.getNodeName() == "tx-type-group") {
                    groupName = new ResourceString(
                            (child.getAttribute("desc-key").trim()),
                            (child.getAttribute("desc").trim()),
                            bundleName).getString();
                    // Only direct tx-type children of the group are taken, and each gets the
                    // group's name and the group's index i.
                    for (int j = 0; j < child.getChildNodes().getLength(); j++) {
                        if (child.getChildNodes().item(j).getNodeType() == Node.ELEMENT_NODE
                                && child.getChildNodes().item(j).getNodeName() == "tx-type") {
                            String type = ((Element) (child.getChildNodes().item(j)))
                                    .getAttribute("type").trim();
                            if (!reportConfig.containsKey(type)) {
                                reportConfig.put(type,
                                        new ReportGroup(groupName,i));
                            } else {
                                throw new TotalQueryConfigException("duplicate definition of transaction type " + type);
                            }

                        }
                    }
                }
            }
        }
    }

    public HashMap getReportConfig() {
        // Returns the map itself, so changes made by a caller affect every later caller of the
        // singleton.
        return this.reportConfig;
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

        /**
         * A non-empty literal desc wins over desc-key. The key is looked up only when both key and
         * bundle name are non-empty, and a missing key yields null rather than an exception, so a
         * group name can be null.
         */
        public String getString() {
            if (this.string.length() > 0) {
                return this.string;
            } else if (this.key.length() > 0 && this.bundleName.length() > 0) {
                try {
                    return ResourceBundle.getBundle(bundleName).getString(key);
                } catch (MissingResourceException e) {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    private static class ConfigEntityResolver implements EntityResolver {
        public InputSource resolveEntity(String publicId, String systemId) {
            // Only this config's public identifier is redirected to the DTD stored beside these
            // classes; returning null for anything else leaves resolution to the parser's default.
            if (PID.equals(publicId)) {
                return new InputSource(getClass().getResourceAsStream("total-query-config.dtd"));
            }
            return null;
        }
    }

    /**
     * Pairs a group's display name with the child index of the element that defined it.
     */
    public class ReportGroup {
        private String groupName;
        private int pos;

        ReportGroup(String groupName, int pos){
            this.groupName = groupName;
            this.pos = pos;
        }

        public String getGroupName() {
            return groupName;
        }

        public int getPos() {
            return pos;
        }
    }



}
