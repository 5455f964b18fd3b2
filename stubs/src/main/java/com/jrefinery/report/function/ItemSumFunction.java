/* Stand-in for JFreeReport 0.8 (com.jrefinery.report), which no registry serves: only what the code calls. */
package com.jrefinery.report.function;

import java.math.BigDecimal;

/**
 * A running sum of a field over the rows, begun again at zero where its group starts (or
 * once for the report if no group is given). A row without a value adds nothing. Its value
 * is shown by the fields named like the function.
 */
public class ItemSumFunction {

	private String name;
	private String field;
	private String group;
	private BigDecimal sum = new BigDecimal(0);

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * Begins the sum again at zero.
	 */
	public void reset() {
		sum = new BigDecimal(0);
	}

	/**
	 * Adds the field's value of a row: a number, or a text holding one.
	 */
	public void add(Object value) {
		if (value instanceof BigDecimal) {
			sum = sum.add((BigDecimal) value);
		} else if (value != null) {
			sum = sum.add(new BigDecimal(String.valueOf(value).trim()));
		}
	}

	public Object getValue() {
		return sum;
	}
}
