package com.fenbetix.protocol;

import com.fenbetix.util.StringSplitter;

import java.io.Serializable;

/**
 * One line of a TL1 payload. The enclosing quotes are removed and the line is divided by
 * "<em>:</em>" (COLON) into Sections.
 *
 * @see Section
 */
public class Record implements Serializable
{
	String _line;
	Section[] _sections;

	public Record(String line)
	{
		// every leading quote goes; a trailing quote goes unless it is escaped
		while (line.startsWith("\""))
			line = line.substring(1);
		while (line.endsWith("\"") && !(line.length() > 1 && line.charAt(line.length() - 2) == '\\'))
			line = line.substring(0, line.length() - 1);
		_line = line;
		String[] secs = StringSplitter.parse(_line, ':', true, "\\\"", "\\\"");
		_sections = new Section[secs.length];
		for (int i = 0; i < secs.length; i++)
			_sections[i] = new Section(secs[i]);
	}

	public Section[] getSections()
	{
		return _sections;
	}

	public String toString()
	{
		return _line;
	}
}
