/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of rows: a new group starts where one of its fields changes its value. A group
 * without fields holds all rows.
 */
public class Group {

	private String name;
	private ArrayList fields = new ArrayList();
	private GroupHeader header = new GroupHeader();
	private GroupFooter footer = new GroupFooter();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addField(String field) {
		fields.add(field);
	}

	public List getFields() {
		return fields;
	}

	public GroupHeader getHeader() {
		return header;
	}

	public void setHeader(GroupHeader header) {
		this.header = header;
	}

	public GroupFooter getFooter() {
		return footer;
	}

	public void setFooter(GroupFooter footer) {
		this.footer = footer;
	}
}
