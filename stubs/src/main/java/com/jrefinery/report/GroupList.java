/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report;

import java.util.ArrayList;

/**
 * The groups of a report, the outermost first.
 */
public class GroupList {

	private ArrayList groups = new ArrayList();

	public void add(Group group) {
		groups.add(group);
	}

	public int size() {
		return groups.size();
	}

	public Group get(int i) {
		return (Group) groups.get(i);
	}
}
