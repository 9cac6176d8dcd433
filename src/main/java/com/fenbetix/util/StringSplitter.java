package com.fenbetix.util;

/**
 * Utility class for splitting pre-defined strings according to specified
 * delimiter.
 * 
*/

public class StringSplitter {

    private StringSplitter() {
    }

    /**
	 * @param delimiter
	 *            the delimiter for values. Delimiters between quotationStart
	 *            and quotationEnd do not split the value.
	 */
	public static String[] parse(String s, char delimiter, boolean trim, String quotationStart,
			String quotationEnd) {
		// A null input returns null. A delimiter is skipped when quotationStart occurs before it
		// and a quotationEnd follows. The search then resumes after the closing
		// mark, so the quoted delimiters stay inside the token.
		if (s == null) {
			return null;
		}
		int len = s.length();
		ArgumentList al = new ArgumentList();
		int prev = -1;
		int searchFrom = -1;
		while (true) {
			// searchFrom can run ahead of prev while quoted sections are skipped; the token still
			// starts at prev + 1.
			int currentTokenIndex = s.indexOf(delimiter, searchFrom + 1);
			// The last token is everything after the final delimiter, so n delimiters give n + 1
			// tokens and an empty string gives one empty token.
			if (currentTokenIndex < 0) {
				String temp = s.substring(prev + 1);
				if (trim) {
					temp = temp.trim();
				}
				al.add(temp);
				break;
			}
			// Adjacent delimiters give an empty token, e.g. "a,,b" yields "a", "", "b".
			if (currentTokenIndex == prev + 1) {
				al.add("");
			} else {
				int start = s.indexOf(quotationStart, searchFrom + 1);
				if (start >= 0 && start < currentTokenIndex) {
					int end = s.indexOf(quotationEnd, start + 1);
					if (end > 0) {
						// the delimiter is quoted, look for the next one after the closing quote
						searchFrom = end;
						continue;
					}
				}
				String temp = s.substring(prev + 1, currentTokenIndex);
				if (trim) {
					temp = temp.trim();
				}
				al.add(temp);
			}
			prev = currentTokenIndex;
			searchFrom = prev;
		}
		return al.toArray();
	}

    public static String[] parse(String s, char delimiter, boolean trim) {
        return parse(s, delimiter, trim, false);
    }

    /**
     * With ignoreEmptyToken, tokens empty after optional trimming are dropped, e.g. "a, ,b" with
     * trim yields "a", "b".
     */
    public static String[] parse(String s, char delimiter, boolean trim, boolean ignoreEmptyToken) {
        if (s == null) {
            return null;
        }
        int len = s.length();
        int tempIndex = 0;
        ArgumentList al = new ArgumentList();
        int currentTokenIndex = -1;
        while (true) {
            // prev is the previous delimiter index, -1 before the first one.
            int prev = currentTokenIndex;
            currentTokenIndex = s.indexOf(delimiter, currentTokenIndex + 1);
            if (currentTokenIndex < 0) {
                String temp = s.substring(prev + 1);
                if (trim) {
                    temp = temp.trim();
                }
                if (ignoreEmptyToken) {
                    if (temp.length() != 0) {
                        al.add(temp);
                    }
                } else {
                    al.add(temp);
                }
                break;
            }
            if (currentTokenIndex == prev + 1) {
                if (!ignoreEmptyToken) {
                    al.add("");
                }
            } else {
                String temp = s.substring(prev + 1, currentTokenIndex);
                if (trim) {
                    temp = temp.trim();
                }
                if (ignoreEmptyToken) {
                    if (temp.length() != 0) {
                        al.add(temp);
                    }
                } else {
                    al.add(temp);
                }
            }
        }
        return al.toArray();
    }

    public static String[] parse(String s, char delimiter) {
        return parse(s, delimiter, false);
    }


	public static void main(String[] args) {
		String test = "1,\"2,\"ab\",ttt1,\"3,,a\"222\",4";

		if (args.length <= 0) {
			return;
		}
		test = args[0];
	}
}
