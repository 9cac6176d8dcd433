/*
 * Holds a varbind's name, string value and integer type code on top of VarBindInfo.
 * ProcessEmailTemplate may overwrite the value in place.
 */
package com.bratavik.common.trapreceiver;

import java.io.Serializable;

public 
class VarbindObject extends com.fenbetix.util.VarBindInfo
    implements Serializable {

    private String _name;
    private String _value;
    private int _type;

	public void
	setVarbindName(String name) {
		this._name = name;
    }

	public String
	getVarbindName() {
		return this._name;
    }

	public void
	setVarbindValue(String val) {
		this._value = val;
	}

	public String
	getVarbindValue() {
		return this._value;
	}

	public void
	setVarbindValueType(int type) {
		this._type = type;
    }

	public int
	getVarbindValueType() {
		return this._type;
	}

	public String
	toString() {
		// Returns only the value, so string concatenation prints the value, or "null" when none
		// was set.
		return this._value;
	}
}
