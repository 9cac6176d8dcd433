package com.fenbetix.util;
import java.io.IOException;
import java.io.Serializable;

public class MibParser implements Serializable {
	transient MibTokenizer _streamTokenizer;

	private String nextToken() throws IOException {
		// Returns null only at end of input.
		for (;;) {
			String section;
			if ((section = getSection('"', '"')) != null)
				return section;
			int token = _streamTokenizer.nextToken();
			if (token == -1)
				return null;
			if (_streamTokenizer.ttype == '-') {
				// "--" starts a comment that runs to the end of the line. The second '-' may come back
				// merged into a non-positive number. A single '-' is skipped and the token after it is read again.
				int type, lineNo = _streamTokenizer.lineno();
				_streamTokenizer.nextToken();
				type = _streamTokenizer.ttype;
				if (type == '-' || (type == -2 && _streamTokenizer.nval <= 0)) {
					do
						type = _streamTokenizer.nextToken();
					while (type != -1 && _streamTokenizer.lineno() <= lineNo);
				}
				// Pushes back the token that ended the skip, either the first one on a later line
				// or the one after a single '-', so the next pass reads it.
				_streamTokenizer.pushBack();
				continue;
			}
			switch (_streamTokenizer.ttype) {
				case -3:
					return _streamTokenizer.sval;
				case -2:
					// The cast drops any fraction, so 3.7 comes back as "3".
					return Integer.toString((int) _streamTokenizer.nval);
			}
			return new Character((char) _streamTokenizer.ttype).toString();
		}
	}

	private String getSection(char left, char right) throws IOException {
		return getSection(left, right, false);
	}

	private String getSection(char left, char right, boolean ignoreWhiteSpaces) throws IOException {
		return getSection(left, right, ignoreWhiteSpaces, null);
	}
}
