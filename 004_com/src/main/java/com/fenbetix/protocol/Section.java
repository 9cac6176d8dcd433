package com.fenbetix.protocol;

import com.fenbetix.util.StringSplitter;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The class Section is used to give convenient access of a field of a Tl1 Payload record.
 * A section can further divide by "<em>,</em>"(COMMA) into fields.
 * 
 * @see Record
 */
public class Section implements Serializable
{
	
	String _section;
	NameValueParam[] _fields;
	/**
	 * Initialized at declaration so it exists before the constructor calls parse().
	 */
	Hashtable _fieldMap = new Hashtable();
	
	public Section(String section)
	{
		_section = section;
		parse();
	}
	/**
	 * parse the section string into fields by COMMA
	 */
	private boolean parse()
	{
		
	    // Each comma-separated piece becomes one NameValueParam, kept in input order in _fields.
	    String[] secs = StringSplitter.parse(_section, ',', true,"\\\"","\\\"");
		_fields = new NameValueParam[secs.length];
		
	    for(int i=0; i<secs.length; ++i)
		{
			_fields[i] = new NameValueParam(secs[i]);
			// save name-value into hashtable
			String value = _fields[i].getValue();
			// A field with no value is stored under its own name, so a bare "ALL" maps ALL to ALL.
			if( value == null )
				value = _fields[i].getName();

			// A repeated name overwrites the earlier entry, which is why lookupValue returns the
			// last match. Hashtable throws on a null key or value.
			_fieldMap.put( _fields[i].getName(), value);		
	    }
	    return true;
	}
	/**
	 * Gets an array of all fields in this section.
	 * @return	array of sub-fields in the Section
	 */
	public NameValueParam[] getFields()
	{
		// Returns the internal array itself, so changes made through it do not reach the map
		// behind lookupValue.
		return _fields;
	} 
	
	/**
	 * Gets a field by index.
	 * @param i	ith field in the Section
	 * @return	NameValueParam object
	 */
	public NameValueParam getField(int i)
	{
		rangeCheck(i);
		return _fields[i];
	} 
	
	/**
	 * rangeCheck checks the input subscript, if it is out of bound, an exception is thrown
	 */
	private void rangeCheck(int i)
	{
		if ((i >= _fields.length) || (i<0))
		    throw new IndexOutOfBoundsException("Index: " + i + ", Size: " + _fields.length);
	}
	/**
	 * Gets the number of sub-fields in the section. 
	 * @return	the number of sub-fields in the section. 
	 */
	public int getFieldCount()
	{
		return _fields.length;
	}
	/**
	 * Looks up the value of a sub-field by supplying the name of the field. If there
	 * are more than 1 sub-fields in the section have the same name, the value of the 
	 * last matched one is returned.
	 * @param name the name of the field whose value is needed to looked up. 
	 * @return the value of the last sub-field by the given name; null is returned if
	 *		no field match the name. If a sub-field's name match, but has no value, its 
	 *		name is returned.
	 * @see #getFields()
	 */
	public String lookupValue(String name)
	{
		return (String)_fieldMap.get(name);
	}
	
	@Override
	public String toString()
	{
		return _section;
	}
	
}
