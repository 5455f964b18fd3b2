/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report.preview;

import com.jrefinery.report.Band;
import com.jrefinery.report.Element;
import com.jrefinery.report.GroupHeader;
import com.jrefinery.report.GroupList;
import com.jrefinery.report.JFreeReport;
import com.jrefinery.report.PageHeader;
import com.jrefinery.report.ReportProcessingException;
import com.jrefinery.report.TextElement;
import com.jrefinery.report.filter.DataRowDataSource;
import com.jrefinery.report.function.ItemSumFunction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

/**
 * The pages of a report, one under the other, each a panel with a label per element. The
 * report header comes first, then for every row the footers of the groups that end before it
 * (the innermost first), the headers of the groups that start there and the item band, at the
 * end the footers of the last groups and the report footer; the page header heads every page.
 * A band shows the fields of its row and the functions' values where it is placed (a group
 * footer the sums of its group's rows). A band that does not fit on the page starts a new one.
 * The pages print as they show.
 */
public class ReportPane extends JPanel implements Printable {

	private static final Font DEFAULT_FONT = new Font("SansSerif", Font.PLAIN, 10);

	private JFreeReport report;
	private TableModel data;
	private PageFormat format;
	/** The pages; each a list of placed bands (band, row, y, height, the functions' values). */
	private ArrayList layout = new ArrayList();
	private ArrayList page;
	private double y;
	private boolean top;
	/** The functions' values at the band being placed, by the functions' names. */
	private Map values = new HashMap();
	private ArrayList pages = new ArrayList();

	public ReportPane(JFreeReport report) throws ReportProcessingException {
		this.report = report;
		this.data = report.getData();
		this.format = report.getDefaultPageFormat();
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBackground(Color.gray);
		layoutReport();
		for (int i = 0; i < layout.size(); i++) {
			JComponent p = createPage(i);
			pages.add(p);
			add(p);
			add(Box.createVerticalStrut(10));
		}
	}

	public List getPages() {
		return pages;
	}

	public PageFormat getPageFormat() {
		return format;
	}

	public int print(Graphics g, PageFormat pf, int index) {
		if (index >= pages.size()) {
			return NO_SUCH_PAGE;
		}
		((JComponent) pages.get(index)).printAll(g);
		return PAGE_EXISTS;
	}

	private void layoutReport() throws ReportProcessingException {
		int rows = (data == null) ? 0 : data.getRowCount();
		newPage();
		place(report.getReportHeader(), 0);
		if (report.getReportHeader().isOwnPage()) {
			newPage();
		}
		GroupList groups = report.getGroups();
		List functions = report.getFunctions();
		for (int row = 0; row < Math.max(rows, 1); row++) {
			int changed = firstChangedGroup(row);
			for (int g = groups.size() - 1; row > 0 && g >= changed; g--) {
				place(groups.get(g).getFooter(), row - 1);
			}
			for (int g = changed; g < groups.size(); g++) {
				for (int f = 0; f < functions.size(); f++) {
					ItemSumFunction function = (ItemSumFunction) functions.get(f);
					if (groups.get(g).getName().equals(function.getGroup())) {
						function.reset();
					}
				}
				GroupHeader header = groups.get(g).getHeader();
				if (header.isPageBreakBefore() && !top) {
					newPage();
				}
				place(header, row);
			}
			if (row < rows) {
				for (int f = 0; f < functions.size(); f++) {
					ItemSumFunction function = (ItemSumFunction) functions.get(f);
					function.add(fieldValue(function.getField(), row));
				}
				place(report.getItemBand(), row);
			}
		}
		for (int g = groups.size() - 1; g >= 0; g--) {
			place(groups.get(g).getFooter(), Math.max(rows, 1) - 1);
		}
		place(report.getReportFooter(), rows - 1);
	}

	/**
	 * @return the outermost group a field of which changes at the row (0 at the first row)
	 */
	private int firstChangedGroup(int row) throws ReportProcessingException {
		GroupList groups = report.getGroups();
		if (row == 0) {
			return 0;
		}
		for (int g = 0; g < groups.size(); g++) {
			List fields = groups.get(g).getFields();
			for (int f = 0; f < fields.size(); f++) {
				Object before = fieldValue((String) fields.get(f), row - 1);
				Object now = fieldValue((String) fields.get(f), row);
				if (before == null ? now != null : !before.equals(now)) {
					return g;
				}
			}
		}
		return groups.size();
	}

	private void newPage() throws ReportProcessingException {
		page = new ArrayList();
		layout.add(page);
		y = format.getImageableY();
		PageHeader header = report.getPageHeader();
		if (layout.size() > 1 || header.isDisplayOnFirstPage()) {
			double h = height(header, -1);
			page.add(new Object[] { header, new Integer(-1), new Double(y), new Double(h), values });
			y += h;
		}
		top = true;
	}

	private void place(Band band, int row) throws ReportProcessingException {
		values = new HashMap();
		List functions = report.getFunctions();
		for (int f = 0; f < functions.size(); f++) {
			ItemSumFunction function = (ItemSumFunction) functions.get(f);
			values.put(function.getName(), function.getValue());
		}
		double h = height(band, row);
		if (!top && y + h > format.getImageableY() + format.getImageableHeight()) {
			newPage();
		}
		page.add(new Object[] { band, new Integer(row), new Double(y), new Double(h), values });
		y += h;
		top = false;
	}

	/**
	 * @return the height of the band; a text of several lines makes its element taller
	 */
	private double height(Band band, int row) throws ReportProcessingException {
		double h = band.getHeight();
		List elements = band.getElements();
		for (int i = 0; i < elements.size(); i++) {
			Element e = (Element) elements.get(i);
			Rectangle2D r = e.getBounds();
			h = Math.max(h, size(r.getY(), band.getHeight()) + elementHeight(band, e, row));
		}
		return h;
	}

	private double elementHeight(Band band, Element e, int row) throws ReportProcessingException {
		double h = size(e.getBounds().getHeight(), band.getHeight());
		String[] lines = text(e, row).split("\n");
		if (lines.length > 1) {
			h = Math.max(h, lines.length * font(band, e).getSize2D() * 1.2);
		}
		return h;
	}

	private JComponent createPage(int index) throws ReportProcessingException {
		JPanel p = new JPanel(null);
		p.setBackground(Color.white);
		Dimension size = new Dimension((int) Math.ceil(format.getWidth()), (int) Math.ceil(format.getHeight()));
		p.setMinimumSize(size);
		p.setPreferredSize(size);
		p.setMaximumSize(size);
		p.setSize(size);
		List bands = (List) layout.get(index);
		for (int i = 0; i < bands.size(); i++) {
			Object[] placed = (Object[]) bands.get(i);
			Band band = (Band) placed[0];
			if (band instanceof PageHeader && index > 0 && index == layout.size() - 1
					&& !((PageHeader) band).isDisplayOnLastPage()) {
				continue;
			}
			int row = ((Integer) placed[1]).intValue();
			double bandY = ((Double) placed[2]).doubleValue();
			values = (Map) placed[4];
			List elements = band.getElements();
			for (int j = 0; j < elements.size(); j++) {
				Element e = (Element) elements.get(j);
				Rectangle2D r = e.getBounds();
				String text = text(e, row);
				JLabel label = new JLabel(text.indexOf('\n') >= 0 ? html(text) : text);
				label.setFont(font(band, e));
				Object paint = (e.getPaint() != null) ? e.getPaint() : band.getPaint();
				label.setForeground((paint instanceof Color) ? (Color) paint : Color.black);
				if (e instanceof TextElement) {
					label.setHorizontalAlignment(((TextElement) e).getAlignment());
					label.setVerticalAlignment(((TextElement) e).getVerticalAlignment());
				}
				label.setBounds((int) (format.getImageableX() + size(r.getX(), format.getImageableWidth())),
						(int) (bandY + size(r.getY(), band.getHeight())),
						(int) Math.ceil(size(r.getWidth(), format.getImageableWidth())),
						(int) Math.ceil(elementHeight(band, e, row)));
				p.add(label);
			}
		}
		return p;
	}

	private String text(Element e, int row) throws ReportProcessingException {
		Object value;
		String field = (e.getDataSource() instanceof DataRowDataSource)
				? ((DataRowDataSource) e.getDataSource()).getField() : null;
		if (field != null && values.containsKey(field)) {
			value = values.get(field);
		} else if (field != null) {
			value = fieldValue(field, row);
		} else {
			value = e.getValue();
		}
		if (e instanceof TextElement) {
			return ((TextElement) e).getText(value);
		}
		return (value == null) ? "" : String.valueOf(value);
	}

	/**
	 * @return the value of the field in the row, null outside the rows
	 * @throws ReportProcessingException if no column of the data has the field's name
	 */
	private Object fieldValue(String field, int row) throws ReportProcessingException {
		int column = new DataRowDataSource(field).getColumn(data);
		if (column < 0) {
			throw new ReportProcessingException("Report " + report.getName() + ": the data have no column " + field);
		}
		return (row >= 0 && row < data.getRowCount()) ? data.getValueAt(row, column) : null;
	}

	private Font font(Band band, Element e) {
		if (e instanceof TextElement && ((TextElement) e).getFont() != null) {
			return ((TextElement) e).getFont();
		}
		return (band.getFont() != null) ? band.getFont() : DEFAULT_FONT;
	}

	/**
	 * @return (negative) percentages of the reference as sizes
	 */
	private static double size(double value, double reference) {
		return (value < 0) ? -value * reference / 100 : value;
	}

	private static String html(String text) {
		StringBuffer sb = new StringBuffer("<html>");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\n') {
				sb.append("<br>");
			} else if (c == '<') {
				sb.append("&lt;");
			} else if (c == '&') {
				sb.append("&amp;");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
