package com.bratavik.mainframe.nodes.editors;

import org.openide.nodes.PropertySupport;

/**
 * A read-only text property of a bean shown on the property sheet.
 */
public class BeanCommonProperty extends PropertySupport.ReadOnly {
	private final String value;

	public BeanCommonProperty(String name, String value) {
		super(name, String.class, name, name);
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
