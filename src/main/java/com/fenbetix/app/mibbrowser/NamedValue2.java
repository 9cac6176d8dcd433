/*
 * Serializable pair of a name and a value. Either may be null, as after the no-argument
 * constructor, and getValue returns the value typed as Object.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class NamedValue2 implements Serializable {
	private Serializable value;

	private String name;

	public NamedValue2() {
	}

	public NamedValue2(Serializable value) {
		this.value = value;
	}

	public NamedValue2(Serializable value, String name) {
		this.value = value;
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
