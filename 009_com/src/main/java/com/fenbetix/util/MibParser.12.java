package com.fenbetix.util;

import java.io.IOException;
import java.io.Serializable;

/**
  A parser for mib file. 
  This class is used internal only.
 */
public class MibParser implements Serializable {
	transient MibTokenizer _streamTokenizer;

	/** eat tokens up to quotes */
	private String nextToken() 
		throws IOException	{

		while (true) {
			// A null section means no quoted text here, so one plain token is read instead.
			String section = getSection('"', '"');
			if (section == null) {
				if (_streamTokenizer.nextToken() == -1)
					return null;
				if (_streamTokenizer.ttype != '-') {
					if (_streamTokenizer.ttype == -3)
						return _streamTokenizer.sval;
					else if (_streamTokenizer.ttype == -2)
						return Integer.toString((int)_streamTokenizer.nval);
					else
						return new Character((char)_streamTokenizer.ttype).toString();
				}
				/*
				A single '-' is dropped; "--" (or '-' followed by a non-positive
				number) starts a comment that runs to the end of the line
				*/
				int preLineno = _streamTokenizer.lineno();
				_streamTokenizer.nextToken();
				if (_streamTokenizer.ttype == '-'
				    || (_streamTokenizer.ttype == -2 && _streamTokenizer.nval <= 0)) {
					int token = _streamTokenizer.nextToken();
					// The comment ends at the first token on a line after the one holding the
					// first '-'.
					while (token != -1 && _streamTokenizer.lineno() <= preLineno)
						token = _streamTokenizer.nextToken();
				}
				// Hands back the token that ended the comment, or that followed a lone '-', so the
				// next loop pass reads it.
				_streamTokenizer.pushBack();
			}
			else
				return section;
		}
	}

	/** Get a section of text/data */
	private String getSection(char startDelimiter, char stopDelimiter)
		throws IOException	{
		return getSection(startDelimiter, stopDelimiter, false);
	}

	private String getSection(char startDelimiter, char stopDelimiter, boolean ignoreLeadSpace)
		throws IOException {
		return getSection(startDelimiter, stopDelimiter, ignoreLeadSpace, null);
	}
}
