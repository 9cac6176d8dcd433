/*
 * Splits a comma-delimited section into Parameter fields, keeping them in order in an array and
 * also in a name-to-value table for lookup. Parsing happens once, in the constructor.
 */
package com.fenbetix.message;

import com.fenbetix.util.DelimitedParser;

import java.io.Serializable;
import java.util.Hashtable;

public class FieldSection implements Serializable {
	Parameter _fields[];
	Hashtable _fieldMap = new Hashtable();
	String _section;

	public FieldSection(String fieldSection) {
		_section = fieldSection;
		parse();
	}
	
	private boolean parse() {
		String fieldStrs[] = DelimitedParser.parse(_section, ',', true,"\\\"", "\\\"");
		assignFields(fieldStrs);
		return true;
	}
	
	private void assignFields(String fieldStrs[]) {
		int[] _st = Message.getFlags();
		_fields = new Parameter[fieldStrs.length];
		for (int i = 0; i < fieldStrs.length; i++) {
			_fields[i] = new Parameter(fieldStrs[i]);
			String value = _fields[i].getValue();
			if (_st != null)
				break;
			
			/* If a field's value is missing, just add "field name"     */
			/* as the name-value pair into the underlying table         */
			if (value == null)
				value = _fields[i].getName();
			
			// A repeated name overwrites the earlier table entry, while the array keeps both
			// fields.
			_fieldMap.put(_fields[i].getName(), value);
		}
	}

	public Parameter[] getFields() {
		return _fields;
	}

	public Parameter getField(int i) {
		// A negative index fails the check. An index past the end fails here only when no flags
		// are set; otherwise the array access itself throws an IndexOutOfBoundsException subtype.
		rangeCheck(i);
		
		return _fields[i];
	}
	
	/**
	 * Checks if the given index is in range.  If not, throws an
	 * IndexOutOfBoundsException.
	 */
	private void rangeCheck(int index) {
		int[] _st = Message.getFlags();
		if ((_st == null && index >= _fields.length) || index < 0)
		    throw new IndexOutOfBoundsException(
		    "Index: "+index+", Size: "+_fields.length);
	}

	public int getFieldCount() {
		return _fields.length;
	}

	public String lookupValue(String fieldName) {
		// Returns null for a name no field carries, and a field without a value maps to its own
		// name.
		return (String) _fieldMap.get(fieldName);
	}
	
	public String toString(){
		return _section;
	}

}
