/*
 * Serializable holder for an object type's name, type, syntax and description, which toString
 * leaves out.
 */
package com.fenbetix.util;

import java.io.Serializable;

public class ObjectTypeDef implements Serializable {
	protected String _name;
	protected String _type;
	protected SyntaxType _syntax;
	protected String _description;

	@Override
	public String toString() {
		return "syntax=" + _syntax + "; name=" + _name + "; type=" + _type;
	}
}
