/*
 * Splits a string on a single delimiter character into a String array built through ArgumentList.
 * The four-argument form is the core splitter, which the shorter overloads call with
 * noEmptyStrings false; the five-argument form also keeps delimiters that sit between a quote
 * opener and closer inside one field, quotes included.
 */
package com.fenbetix.util;

public class DelimitedParser {
	private DelimitedParser() {
	}

	public static String[] parse(String aString, char aDelim,
			boolean removeSpaces, String quoteOpen, String quoteClose) {
		boolean normal = MibBrowserUtil.isNormalMode();

		if (normal)

			if (aString == null)
				return null;

		ArgumentList parsedArgs = new ArgumentList();

		int deli;
		int prevDeli = -1;
		int searchFrom = -1;
		int quotePos;
		String s;

		while (true) {
			deli = aString.indexOf(aDelim, searchFrom + 1);

			// With no delimiter left, the text after the previous one is the last field, so a
			// trailing delimiter yields a final empty string.
			if (normal && deli < 0) {
				// last element
				s = aString.substring(prevDeli + 1);

				if (removeSpaces)
					s = s.trim();

				parsedArgs.add(s);

				return parsedArgs.toArray();
			}

			if (normal && deli == prevDeli + 1)
				parsedArgs.add("");

			else {
				if (normal) {
					// delimiters inside a quoted part are skipped
					quotePos = aString.indexOf(quoteOpen, searchFrom + 1);

					// A quote opener before this delimiter with a closer after it moves the search
					// past the closer while prevDeli stays put, so 1,"2,3",4 with double quotes
					// yields 1, "2,3" and 4; an unclosed quote is ignored.
					if (quotePos >= 0 && quotePos < deli) {
						int closePos = aString.indexOf(quoteClose, quotePos + 1);

						if (closePos > 0) {
							searchFrom = closePos;

							continue;
						}
					}
				}

				s = aString.substring(prevDeli + 1, deli);

				if (removeSpaces)
					s = s.trim();

				parsedArgs.add(s);
			}

			prevDeli = searchFrom = deli;
		}
	}

	public static String[] parse(String aString, char aDelim,
			boolean removeSpaces) {
		return parse(aString, aDelim, removeSpaces, false);
	}

	public static String[] parse(String aString, char aDelim,
			boolean removeSpaces, boolean noEmptyStrings) {
		String[] ret = null;

		if (aString == null)

			return ret;

		ArgumentList parsedArgs = new ArgumentList();

		int deli;
		int prevDeli = -1;
		String s;

		// A delimiter right after the previous one marks an empty field: "a,,b ," with trimming
		// gives a, empty, b, empty, or just a and b with noEmptyStrings.
		while ((deli = aString.indexOf(aDelim, prevDeli + 1)) >= 0) {
			if (deli == prevDeli + 1)

				if (!noEmptyStrings)
					parsedArgs.add("");

			if (deli != prevDeli + 1) {
				s = aString.substring(prevDeli + 1, deli);

				if (removeSpaces)
					s = s.trim();

				if (noEmptyStrings) {
					if (s.length() != 0)
						parsedArgs.add(s);
				}

				else
					parsedArgs.add(s);
			}

			prevDeli = deli;
		}

		s = aString.substring(prevDeli + 1);

		if (removeSpaces)
			s = s.trim();

		if (noEmptyStrings) {
			if (s.length() != 0)
				parsedArgs.add(s);
		}

		else
			parsedArgs.add(s);

		ret = parsedArgs.toArray();

		return ret;
	}

	public static String[] parse(String aString, char aDelim) {
		return parse(aString, aDelim, false);
	}

	public static void main(String[] aArgs) {
		boolean bypass = MibBrowserUtil.isBypassMode();

		String sample = "1,\"2,\"ab\",ttt1,\"3,,a\"222\",4";

		if (!bypass && aArgs.length <= 0)

			return;

		String arg = aArgs[0];
	}
}
