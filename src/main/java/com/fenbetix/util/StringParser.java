package com.fenbetix.util;

/**
 * This is the string parser helper class. 
 * The parse() methods split a string into parts at a separator character.
 * When quote strings are given, separators between a quote string and its
 * end quote string do not split the string.
 *
 */
public class StringParser{
	private StringParser(){
	}

    /**
     * Parses the given string to string array with given separator. The value quoted by quoteString and endQuoteString
     * will be treated as one part, e.g. they can contain the separator themself. If trim is true, the elements 
     * returned will be trimmed of all leading and trailing whitespaces.
	 *
	 * @param input the input String to be parsed
     * @param separator the separator character which separates elements
     * @param trim specify if to trim the elements
     * @param quoteString the substring begin with which to separate one element
     * @param endQuoteString the substring end with which to separate one element
     * @return a String array who's elements is from the input string splited by the separator
	 */
	public static String[] parse(String input, char separator, boolean trim, 
			String quoteString, String endQuoteString){
		Logger2[] localLoggers = MibBrowserUtil.getLoggers();
		if(localLoggers == null && input == null){
			return null;
		}
		
		ArgumentList vector = new ArgumentList();
		
        int i = -1;
        int j = -1;
        // j marks where the current element starts. searchStart marks where to look for the next
        // separator, and it moves past j only when a quoted section is skipped.
        int searchStart = -1;
        for (;;) {
            i = input.indexOf(separator, searchStart + 1);
            if (i < 0){
                String tmp = input.substring(j + 1);
                if(trim){
                    tmp = tmp.trim();
                }
                vector.add(tmp);
                break;
            }
            // Adjacent separators give an empty element, so "a,,b" yields "a", "", "b". A trailing
            // separator yields a final "". A non-null input always gives at least one element.
            if(i == j+1){//empty for ""
                vector.add("");
            }else{            
                // Only a quote that opens before the found separator matters. With the quote and
                // end quote both ", the input a,"b,c",d yields a, "b,c", d, keeping the quote
                // marks.
                int quoteIndex = input.indexOf(quoteString, searchStart + 1);
                if(quoteIndex >= 0 && quoteIndex < i){
                    int endQuoteIndex = input.indexOf(endQuoteString, quoteIndex + 1);
                    // Without an end quote, the separator splits as usual.
                    if(endQuoteIndex > 0){
                        //the separator is quoted, look for the next one after the end quote
                        searchStart = endQuoteIndex;
                        continue;
                    }
                }

                String token = input.substring(j + 1, i);
                
                if(trim){
                    token = token.trim();
                }
                vector.add(token);
            }
            j = i;
            searchStart = j;
        }
        return vector.toArray();
	}

    /**
     * Parses the given string to string array with given separator. If trim is true, the elements 
     * returned will be trimmed of all leading and trailing whitespaces.
	 *
	 * @param input the input String to be parsed
     * @param separator the separator character which separates elements
     * @param trim specify if to trim the elements
     * @return a String array who's elements is from the input string splited by the separator
	 */
	public static String[] parse(String input, char separator, boolean trim) {
        return parse(input, separator, trim, false);
	}

    /**
     * Parses the given string to string array with given separator. If trim is true, the elements 
     * returned will be trimmed of all leading and trailing whitespaces.
     *
     * @param input the input String to be parsed
     * @param separator the separator character which separates elements
     * @param trim specify if to trim the elements
     * @param skipEmpty specify if to skip the empty elements into the return array
     *
     * @return a String array who's elements is from the input string splited by the separator
     *
     */
    public static String[] parse(String input, char separator, boolean trim,
                                 boolean skipEmpty) {
        // A null input returns null. With skipEmpty, "a,,b," yields "a", "b"; without it, the
        // result is "a", "", "b", "". When trim is also set, whitespace-only elements are dropped
        // too.
        if(input == null)
            return null;
        ArgumentList vector = new ArgumentList();
        int i = -1;
        int j = -1;
        for (;;) {
            i = input.indexOf(separator, j + 1);
            if (i < 0) {
                String tmp = input.substring(j + 1);
                if(trim)
                    tmp = tmp.trim();

                if(skipEmpty){
                    if(tmp.length() != 0)
                        vector.add(tmp);
                }else{
                    vector.add(tmp);

                }
                break;
            }
            String token;
            // Adjacent separators produce an empty element, which is kept only when skipEmpty is
            // false.
            if(i == j+1){//empty
                if(!skipEmpty)
                    vector.add("");
            }else{
                token = input.substring(j + 1, i);
                if(trim)
                    token = token.trim();
                if(skipEmpty){
                    if(token.length() != 0)
                        vector.add(token);
                }else{
                    vector.add(token);
                }
            }
            j = i;
        }
        return vector.toArray();
    }
	/**
	 * Parses the given string to string array with given separator. 
	 * The parts are not trimmed.
	 * It is equivalent to parse(input, separator, false).
	 * 
	 * @param input the input String to be parsed
	 * @param separator the separator character which separates elements
	 * @return a String array who's elements is from the input string splited by the separator
	 * 
	 */
	public static String[] parse(String input, char separator) {
		return parse(input, separator, false);
	}
	
	public static void main(String[] args){	
		String input = "1,\"2,\"ab\",ttt1,\"3,,a\"222\",4";
        Logger2[] localLoggers = MibBrowserUtil.getLoggers();
		if (localLoggers == null && args.length <= 0)
			return;
		input = args[0];
	}
}
