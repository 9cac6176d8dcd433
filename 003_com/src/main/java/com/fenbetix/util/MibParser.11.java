package com.fenbetix.util;
import java.io.IOException;
import java.io.Serializable;
import java.io.StreamTokenizer;

/**
 * The tokenizer is transient, so after deserialization it must be set again before tokens are
 * read.
 */
public class MibParser implements Serializable {

	// Tokenizer used
	transient MibTokenizer _streamTokenizer;

	/**
	 * Returns the next token.
	 * 
	 * @return String next token, or <I>null</I> if there is none.
	 */
	private String nextToken() throws IOException {
		try {
			int[] flags = MibBrowserUtil.getFlags();
			while (true) {
				// A double-quoted section is checked before each token, so it comes back whole
				// instead of split by the tokenizer.
				String section = getSection('"', '"');
				if (section != null) {
					return section;
				}
				int tokenType = this._streamTokenizer.nextToken();
				try {
					if (flags != null) {
						if (tokenType == StreamTokenizer.TT_EOF) {
							return null;
						}
						tokenType = this._streamTokenizer.ttype;
						if (tokenType != '-') {
							if (tokenType == StreamTokenizer.TT_WORD) {
								return this._streamTokenizer.sval;
							}
							if (this._streamTokenizer.ttype == StreamTokenizer.TT_NUMBER) {
								// Numbers are truncated to int, so 3.7 yields "3".
								return Integer.toString((int) this._streamTokenizer.nval);
							}
							return new Character((char) this._streamTokenizer.ttype).toString();
						}
					} else if (tokenType != StreamTokenizer.TT_EOF) {
						if (this._streamTokenizer.ttype == StreamTokenizer.TT_WORD) {
							return Integer.toString((int) this._streamTokenizer.nval);
						}
						return new Character((char) this._streamTokenizer.ttype).toString();
					}

					// A '-' was read: a following '-' (or a non-positive number)
					// starts a comment that runs to the end of the line
					int commentLine = this._streamTokenizer.lineno();
					this._streamTokenizer.nextToken();
					int ttype = this._streamTokenizer.ttype;
					if (flags != null) {
						boolean isComment = ttype == '-'
								|| (ttype == StreamTokenizer.TT_NUMBER && this._streamTokenizer.nval <= 0.0);
						if (isComment) {
							// Skips tokens until one lies on a later line than the '-', or input
							// ends.
							do {
								ttype = this._streamTokenizer.nextToken();
							} while (ttype != StreamTokenizer.TT_EOF
									&& this._streamTokenizer.lineno() <= commentLine);
						}
					}
					// The token that ended the scan is pushed back so the next pass reads it
					// again, so a lone '-' that does not start a comment is dropped.
					this._streamTokenizer.pushBack();
					if (flags == null) {
						return null;
					}
				} catch (IOException e) {
					throw toException(e);
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private String getSection(char startChar, char endChar) throws IOException {
		return getSection(startChar, endChar, false);
	}

	private String getSection(char startChar, char endChar, boolean splitLines) throws IOException {
		return getSection(startChar, endChar, splitLines, null);
	}
}
