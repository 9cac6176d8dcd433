/*
 * Holds one comma-separated format string and parses it at construction into field objects plus a
 * name-to-value table. The array keeps field order for indexed access, and lookupValue answers by
 * name from the table; both are filled once and never rebuilt.
 */
package com.fenbetix.hostmsg;

import com.fenbetix.util.StringSplitter;

import java.io.Serializable;
import java.util.Hashtable;

/* section is a string describing the data format of a recordset.
 * section is composed of sectionfield(s), sectionfields are seperated
 * by comma; sectionfields name may contains \" symbol which meanings
 * a double quote. sectionfields value could be any character string.
 */
public class Section implements Serializable {

String _section;
SectionField[] _fields;
Hashtable _fieldMap=new Hashtable();

public Section(String section) {
    _section = section;
    parse();
}

private boolean parse() {
    String[] f = StringSplitter.parse(_section, ',', true, "\\\"", "\\\"");
    _fields = new SectionField[f.length];
    for (int i=0; i<f.length; i++) {
        _fields[i] = new SectionField(f[i]);
        String value = _fields[i].getValue();
        // A bare field with no value maps to its own name, so a field written as X makes
        // lookupValue("X") return "X".
        if (value == null) {
            value = _fields[i].getName();
        }
        // When a name repeats, the later field overwrites the earlier one in the table, while both
        // stay in the array.
        _fieldMap.put(_fields[i].getName(), value);
    }
    return true;
}

public SectionField[] getFields() {
    return _fields;
}

public SectionField getField(int idx) {
    rangeCheck(idx);
    return _fields[idx];
}

/**
 * Valid indexes run from 0 to getFieldCount() minus 1; anything else throws with the index and the
 * size in the message.
 */
private void rangeCheck(int idx) {
    if ((idx < 0) || (idx >= _fields.length))
        throw
            new IndexOutOfBoundsException("Index: "+idx+", Size: "+
                                          _fields.length);
}
public int getFieldCount() {
	return _fields.length;
}

public String lookupValue(String fieldName) {
    return (String) _fieldMap.get(fieldName);
}

@Override
public String toString() {
    return _section;
}
}
