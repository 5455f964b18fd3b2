/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report.io;

import com.jrefinery.report.Band;
import com.jrefinery.report.ElementAlignment;
import com.jrefinery.report.Group;
import com.jrefinery.report.GroupFooter;
import com.jrefinery.report.GroupHeader;
import com.jrefinery.report.GroupList;
import com.jrefinery.report.ItemBand;
import com.jrefinery.report.JFreeReport;
import com.jrefinery.report.PageHeader;
import com.jrefinery.report.ReportHeader;
import com.jrefinery.report.TextElement;
import com.jrefinery.report.filter.DataRowDataSource;
import com.jrefinery.report.filter.StaticDataSource;
import com.jrefinery.report.function.ItemSumFunction;

import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a report definition in the simple report format:
 * <pre>
 * &lt;report name="..." orientation="portrait|landscape"&gt;
 *   &lt;reportheader height=".." fontname=".." fontstyle="plain|bold|italic|bold-italic" fontsize=".."&gt;
 *     &lt;label name=".." x=".." y=".." width=".." height=".." alignment="left|center|right"
 *       vertical-alignment="top|middle|bottom"&gt;text&lt;/label&gt; ...
 *   &lt;/reportheader&gt;
 *   &lt;pageheader&gt;...&lt;/pageheader&gt;
 *   &lt;groups&gt;&lt;group name=".."&gt;&lt;groupheader&gt;...&lt;/groupheader&gt;&lt;groupfooter&gt;...&lt;/groupfooter&gt;
 *     &lt;fields&gt;&lt;field&gt;column&lt;/field&gt;...&lt;/fields&gt;&lt;/group&gt;...&lt;/groups&gt;
 *   &lt;items&gt;&lt;string-field fieldname="column" nullstring=".." .../&gt;
 *     &lt;number-field format="#,##0.00" .../&gt; &lt;date-field format="dd.MM.yyyy" .../&gt;&lt;/items&gt;
 *   &lt;reportfooter&gt;...&lt;/reportfooter&gt;
 *   &lt;functions&gt;&lt;function name=".." class="com.jrefinery.report.function.ItemSumFunction"&gt;
 *     &lt;properties&gt;&lt;property name="field"&gt;column&lt;/property&gt;&lt;property name="group"&gt;..&lt;/property&gt;
 *     &lt;/properties&gt;&lt;/function&gt;...&lt;/functions&gt;
 * &lt;/report&gt;
 * </pre>
 * Sizes are points; a width or height of "n%" is n percent of the page's or band's; y is 0
 * and the height reaches the band's end unless given. Fields name columns of the report's data
 * or functions.
 */
public class ReportGenerator {

	private static ReportGenerator instance;

	public static synchronized ReportGenerator getInstance() {
		if (instance == null) {
			instance = new ReportGenerator();
		}
		return instance;
	}

	/**
	 * @param file the report definition
	 * @param contentBase the address relative references in the definition start from
	 */
	public JFreeReport parseReport(URL file, URL contentBase) throws IOException, SAXException,
			ParserConfigurationException {
		Document doc;
		InputStream in = file.openStream();
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in, contentBase.toExternalForm());
		} finally {
			in.close();
		}
		Element root = doc.getDocumentElement();
		if (!"report".equals(root.getTagName())) {
			throw new SAXException("Not a report definition: " + file);
		}
		JFreeReport report = new JFreeReport();
		report.setName(root.getAttribute("name"));
		if ("landscape".equals(root.getAttribute("orientation"))) {
			report.getDefaultPageFormat().setOrientation(PageFormat.LANDSCAPE);
		}
		GroupList groups = new GroupList();
		Element[] parts = children(root);
		for (int i = 0; i < parts.length; i++) {
			String tag = parts[i].getTagName();
			if (tag.equals("reportheader")) {
				report.setReportHeader((ReportHeader) band(new ReportHeader(), parts[i]));
			} else if (tag.equals("pageheader")) {
				report.setPageHeader((PageHeader) band(new PageHeader(), parts[i]));
			} else if (tag.equals("items")) {
				report.setItemBand((ItemBand) band(new ItemBand(), parts[i]));
			} else if (tag.equals("reportfooter")) {
				report.setReportFooter(band(new Band(), parts[i]));
			} else if (tag.equals("functions")) {
				Element[] f = children(parts[i]);
				for (int j = 0; j < f.length; j++) {
					report.addFunction(function(f[j]));
				}
			} else if (tag.equals("groups")) {
				Element[] g = children(parts[i]);
				for (int j = 0; j < g.length; j++) {
					groups.add(group(g[j]));
				}
			} else {
				throw new SAXException("Unknown element <" + tag + "> in " + file);
			}
		}
		report.setGroups(groups);
		return report;
	}

	private Group group(Element e) throws SAXException {
		Group group = new Group();
		group.setName(e.getAttribute("name"));
		Element[] parts = children(e);
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].getTagName().equals("groupheader")) {
				group.setHeader((GroupHeader) band(new GroupHeader(), parts[i]));
			} else if (parts[i].getTagName().equals("groupfooter")) {
				group.setFooter((GroupFooter) band(new GroupFooter(), parts[i]));
			} else if (parts[i].getTagName().equals("fields")) {
				Element[] fields = children(parts[i]);
				for (int j = 0; j < fields.length; j++) {
					group.addField(text(fields[j]));
				}
			} else {
				throw new SAXException("Unknown element <" + parts[i].getTagName() + "> in <group>");
			}
		}
		return group;
	}

	private ItemSumFunction function(Element e) throws SAXException {
		// This stub accepts only ItemSumFunction, and only its properties field and group, and
		// throws SAXException for any other class or property. JFreeReport instead creates
		// whatever function class the class attribute names and hands each property to that
		// function by name.
		if (!e.getTagName().equals("function")
				|| !ItemSumFunction.class.getName().equals(e.getAttribute("class"))) {
			throw new SAXException("Unknown function <" + e.getTagName() + "> " + e.getAttribute("class"));
		}
		ItemSumFunction function = new ItemSumFunction();
		function.setName(e.getAttribute("name"));
		Element[] parts = children(e);
		for (int i = 0; i < parts.length; i++) {
			Element[] properties = children(parts[i]);
			for (int j = 0; j < properties.length; j++) {
				if (properties[j].getAttribute("name").equals("field")) {
					function.setField(text(properties[j]));
				} else if (properties[j].getAttribute("name").equals("group")) {
					function.setGroup(text(properties[j]));
				} else {
					throw new SAXException("Unknown property " + properties[j].getAttribute("name"));
				}
			}
		}
		return function;
	}

	private Band band(Band band, Element e) throws SAXException {
		band.setHeight(number(e.getAttribute("height"), 0));
		band.setFont(font(e, new Font("SansSerif", Font.PLAIN, 10)));
		Element[] items = children(e);
		for (int i = 0; i < items.length; i++) {
			Element item = items[i];
			String tag = item.getTagName();
			float y = number(item.getAttribute("y"), 0);
			Rectangle2D bounds = new Rectangle2D.Float(number(item.getAttribute("x"), 0), y,
					number(item.getAttribute("width"), 0), number(item.getAttribute("height"), band.getHeight() - y));
			TextElement element = new TextElement(item.getAttribute("name"), bounds, null,
					alignment(item.getAttribute("alignment"), ElementAlignment.LEFT),
					alignment(item.getAttribute("vertical-alignment"), ElementAlignment.TOP), font(item, null),
					item.getAttribute("nullstring"));
			if (tag.equals("label")) {
				element.setDataSource(new StaticDataSource(item.getTextContent()));
			} else if (tag.endsWith("-field")) {
				element.setDataSource(new DataRowDataSource(item.getAttribute("fieldname")));
				String format = item.getAttribute("format");
				if (tag.equals("number-field") && format.length() > 0) {
					element.setFormat(new DecimalFormat(format));
				} else if (tag.equals("date-field") && format.length() > 0) {
					element.setFormat(new SimpleDateFormat(format));
				} else if (!tag.equals("string-field")) {
					throw new SAXException("Unknown element <" + tag + "> or no format");
				}
			} else {
				throw new SAXException("Unknown element <" + tag + "> in a band");
			}
			band.addElement(element);
		}
		return band;
	}

	/**
	 * @return the font the element's font attributes give, or the default if there are none
	 */
	private Font font(Element e, Font def) {
		if (e.getAttribute("fontname").length() == 0 && e.getAttribute("fontsize").length() == 0
				&& e.getAttribute("fontstyle").length() == 0) {
			return def;
		}
		String style = e.getAttribute("fontstyle");
		int s = Font.PLAIN;
		if (style.indexOf("bold") >= 0) {
			s |= Font.BOLD;
		}
		if (style.indexOf("italic") >= 0) {
			s |= Font.ITALIC;
		}
		String name = e.getAttribute("fontname");
		return new Font(name.length() > 0 ? name : "SansSerif", s, (int) number(e.getAttribute("fontsize"), 10));
	}

	private int alignment(String value, ElementAlignment def) throws SAXException {
		if (value.length() == 0) {
			return def.getOldAlignment();
		}
		ElementAlignment[] all = { ElementAlignment.LEFT, ElementAlignment.CENTER, ElementAlignment.RIGHT,
				ElementAlignment.TOP, ElementAlignment.MIDDLE, ElementAlignment.BOTTOM };
		for (int i = 0; i < all.length; i++) {
			if (all[i].toString().equalsIgnoreCase(value)) {
				return all[i].getOldAlignment();
			}
		}
		throw new SAXException("Unknown alignment " + value);
	}

	/**
	 * @return the number, a percentage as its negative, the default if empty
	 */
	private float number(String value, float def) {
		if (value.length() == 0) {
			return def;
		}
		if (value.endsWith("%")) {
			return -Float.parseFloat(value.substring(0, value.length() - 1));
		}
		return Float.parseFloat(value);
	}

	private String text(Element e) {
		return e.getTextContent().trim();
	}

	private Element[] children(Element e) {
		ArrayList list = new ArrayList();
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				list.add(nodes.item(i));
			}
		}
		return (Element[]) list.toArray(new Element[list.size()]);
	}
}
