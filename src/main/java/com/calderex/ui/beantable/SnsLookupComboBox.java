/*
 * Fills a combo box with one property of a collection of beans, read through JavaBeans
 * introspection, and maps between the shown list and another property used as a key.
 * setLookupValues must run first. It stores the beans, sorts them in place by the display property
 * and puts a blank first item, so combo index n matches the bean at zero-based position n-1 of the
 * collection. The key methods walk the same collection to translate between indices and keys. Bean
 * table events reselect the item that matches the bound column's current value.
 */
package com.calderex.ui.beantable;

import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.DataChangeEvent;
import com.calderex.beantable.NavigationEvent;
import com.calderex.beantable.StatusEvent;
import com.calderex.rcms.ui.CalderexTableComboBox;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class SnsLookupComboBox extends CalderexTableComboBox {
	Collection beans;
	Class lookupBeanClass;
	String keyColName;
	String dispColName;
	/**
	 * Readable properties of the lookup bean class, keyed by property name; rebuilt on each
	 * setLookupValues call.
	 */
	HashMap propertyDescriptors = new HashMap();

	public SnsLookupComboBox() {
		super();
	}

	public void setLookupValues(Collection beans, Class lookupBeanClass, String keyColName, String dispColName)
			throws Exception {
		this.beans = beans;
		this.lookupBeanClass = lookupBeanClass;
		this.keyColName = keyColName;
		this.dispColName = dispColName;

		// Items are removed before introspection, so if either property name is missing the
		// RuntimeException below leaves the combo empty.
		removeAllItems();

		BeanInfo bi = Introspector.getBeanInfo(Class.forName(lookupBeanClass.getName()));
		PropertyDescriptor[] allbeans = bi.getPropertyDescriptors();
		propertyDescriptors.clear();
		for (int i = 0; i < allbeans.length; i++) {
			if (allbeans[i].getReadMethod() != null)
				propertyDescriptors.put(allbeans[i].getName(), allbeans[i]);
		}
		if (propertyDescriptors.get(keyColName) == null)
			throw new RuntimeException("BeanClass has no field " + keyColName + " for keyColName");
		if (propertyDescriptors.get(dispColName) == null)
			throw new RuntimeException("BeanClass has no field " + dispColName + " for dispColName");

		PropertyDescriptor prop = (PropertyDescriptor)propertyDescriptors.get(dispColName);
		Object[] abeans = this.beans.toArray();
		Arrays.sort(abeans, new BeanComparator(prop));
		// The caller's collection is cleared and refilled in sorted order, so it must support
		// clear and addAll, and the caller sees the new order.
		beans.clear();
		beans.addAll(Arrays.asList(abeans));

		Iterator iter = beans.iterator();
		// The blank entry at index 0 stands for no selection; getSelectedKey returns null for it.
		addItem("");
		while(iter.hasNext()) {
			Object bean = iter.next();
			Object value = prop.getReadMethod().invoke(bean);
			addItem(value);
		}
	}

	private class BeanComparator implements Comparator {
		PropertyDescriptor prop;

		public BeanComparator(PropertyDescriptor p) {
			this.prop = p;
		}

		/**
		 * Compares display values by their natural order. Any failure, such as a null value on the
		 * left or a property that is not Comparable, makes the pair count as equal.
		 */
		public int compare(Object o1, Object o2) {
			try {
				Comparable comp1 = (Comparable)prop.getReadMethod().invoke(o1);
				Comparable comp2 = (Comparable)prop.getReadMethod().invoke(o2);
				return comp1.compareTo(comp2);
			}
			catch (Exception e) {}
			return 0;
		}

	}

	/**
	 * The index is counted from 1 because of the blank entry: the third bean in sorted order sits
	 * at combo index 3. Keys are compared by toString, so a key of 42 matches "42". If no bean
	 * matches, the selection is left unchanged.
	 */
	public void setSelectedItemByKey(String keyValue) {
		PropertyDescriptor prop = (PropertyDescriptor)propertyDescriptors.get(keyColName);
		Iterator iter = beans.iterator();
		int index = 0;
		while(iter.hasNext()) {
			Object bean = iter.next();
			index++;
			try {
				Object value = prop.getReadMethod().invoke(bean);
				if (value.toString().equals(keyValue)) {
					setSelectedIndex(index);
					repaint();
					break;
				}
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			catch (InvocationTargetException e) {
				e.printStackTrace();
			}

		}
	}

	public Object getSelectedKey() throws Exception {
		// Converts the combo index back to a collection position. For example, index 3 gives i =
		// 2, so two beans are skipped and the third is read.
		int i = getSelectedIndex()-1;
		if (i < 0) return null;

		PropertyDescriptor prop = (PropertyDescriptor)propertyDescriptors.get(keyColName);
		Iterator iter = beans.iterator();
		for (int counter=0; counter<i; counter++)
			iter.next();
		Object bean = iter.next();
		return prop.getReadMethod().invoke(bean);
	}

	public Object getSelectedKeyValue() {
		Object key = null;
		try {
			key = getSelectedKey();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}

	public String getSelectedKeyAsString() throws Exception {
		return getSelectedKey().toString();
	}

	/**
	 * Returns null for the blank entry and for any error; the error is printed instead of thrown.
	 */
	public String getSelectedKeyAsStringValue() {
		String key = null;
		try {
			Object selectedKey = getSelectedKey();
			key = selectedKey == null ? null : selectedKey.toString();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}

	public Object getValue() {
		try {
			return getSelectedItem();
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Only column changes go to the superclass handler; open, close, insert and cancel events
	 * re-read the bound column's value.
	 */
	public void statusChanged(final StatusEvent statusEvent) {
		if (statusEvent.getId() == StatusEvent.COLUMNS_CHANGED)
			super.statusChanged(statusEvent);
		switch (statusEvent.getId()) {
			case StatusEvent.OPEN:
			case StatusEvent.CLOSED:
			case StatusEvent.INSERTED:
			case StatusEvent.EDIT_CANCELED:
			case StatusEvent.INSERT_CANCELED:
			{
				readValue1();
				break;
			}
		}
	}

	public void dataChanged(final DataChangeEvent dataChangeEvent) {
		readValue1();
	}

	public void navigated(final NavigationEvent navigationEvent) {
		readValue1();
	}

	/**
	 * Skipped while this combo is sending its own value change, so that change does not feed back
	 * into the selection. A closed or empty table, a null column value or a table error each clear
	 * the selection.
	 */
	private void readValue1() {
		if (!sendingValueChanged) {
			readingValue = true;
			try {
				if (getBeanTable().isOpen() && getBeanTable().getSize() > 0) {
					System.out.println("-->>" + getBeanTable().getValue(getColumnName()));
					if (getBeanTable().getValue(getColumnName()) != null) {
						// Matches the column value's string form against the display items.
						setSelectedItem(getBeanTable().getValue(getColumnName()).toString());
					}
					else {
						setSelectedIndex(-1);
					}
				}
				else 
					setSelectedIndex(-1);
			}
			catch (BeanTableException e) {
				setSelectedIndex(-1);
			}
			finally {
				readingValue = false;
			}
		}
	}
}
