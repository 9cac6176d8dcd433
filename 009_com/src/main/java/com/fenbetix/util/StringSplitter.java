package com.fenbetix.util;

/**
 * Splits a String into pieces according to the specified separator
 * character. One of the parse methods also supports quote strings:
 * a separator character found between a quote start string and the
 * following quote end string is ignored by the parser.
 */
public class StringSplitter
{
    private StringSplitter()
    {
    }

    /**
     * Parse the given string.
     * A separator character that lies between a quote start string and the next
     * quote end string is skipped; the quote strings stay in the resulting pieces.
     *
     * @param lines				The given string to be parsed
     * @param separatorChar 	The separator character. It is used to separate the string into
     * 							pieces.
     * @param trimming			A flag indicating whether the space in front and the end of a
     * 							string should be eliminated.
     * @param quoteStartStr		The string that starts a quoted part.
     * @param quoteEndStr		The string that ends a quoted part.
     * @return	The array of strings.
     */
    public static String[] parse(String lines, char separatorChar,
                                              boolean trimming, String quoteStartStr, String quoteEndStr)
    {
        // A null string gives a null array, not an empty one.
        if (lines == null)
        {
            return null;
        }
        int sz = lines.length();
        ArgumentList l = new ArgumentList();
        int curPos = -1;
        int searchPos = -1;
        while (true)
        {
            // searchPos can run ahead of curPos after a quoted separator is skipped, while the
            // piece still starts at curPos + 1.
            int sPos = lines.indexOf(separatorChar, searchPos + 1);
            if (sPos < 0)
            {
                String s = lines.substring(curPos + 1);
                if (trimming)
                {
                    s = s.trim();
                }
                l.add(s);
                return l.toArray();
            }
            // Two adjacent separators give an empty piece, and the quote check is not made for it.
            if (sPos == curPos + 1)
            {
                l.add("");
            }
            else
            {
                int qStartPos = lines.indexOf(quoteStartStr, searchPos + 1);
                if (qStartPos >= 0 && qStartPos < sPos)
                {
                    // The end quote is searched from just after the start quote, so the same
                    // string can serve as both quote marks. Without an end quote the separator
                    // splits as usual.
                    int qEndPos = lines.indexOf(quoteEndStr, qStartPos + 1);
                    if (qEndPos > 0)
                    {
                        // the separator is quoted: look for the next one after the closing quote
                        searchPos = qEndPos;
                        continue;
                    }
                }
                // The piece keeps its quote strings and any separators found inside them.
                String s = lines.substring(curPos + 1, sPos);
                if (trimming)
                {
                    s = s.trim();
                }
                l.add(s);
            }
            curPos = sPos;
            searchPos = curPos;
        }
    }

    /**
     *	Returns an array of String objects, which are broken out of a given string
     *  according to the separator character.
     *
     * @param lines			The given string to be parsed.
     * @param separatorChar The separator character. It is used to separate the string into
     * 						pieces.
     * @param trimming		A flag indicating whether the space in front and the end of a
     * 						string should be eliminated.
     * @return	The array of strings.
     */
    public static String[] parse(String lines, char separatorChar,
                                              boolean trimming)
    {
        // Empty pieces are kept.
        return parse(lines, separatorChar, trimming, false);
    }

    public static String[] parse(String lines, char separatorChar,
                                              boolean trimming, boolean discardEmptyStrings)
    {
        if (lines == null)
        {
            return null;
        }
        int sz = lines.length();
        ArgumentList l = new ArgumentList();
        int curPos = -1;
        int sPos;
        // The "|| true" makes the loop endless; it ends only through the break once no separator
        // remains.
        while ((sPos = lines.indexOf(separatorChar, curPos + 1)) >= 0
            || true)
        {
            if (sPos < 0)
            {
                // A trailing separator gives a trailing empty piece: "a,b," gives ["a", "b", ""],
                // and "" gives [""].
                String s = lines.substring(curPos + 1);
                if (trimming)
                {
                    s = s.trim();
                }
                if (discardEmptyStrings)
                {
                    if (s.length() != 0)
                    {
                        l.add(s);
                    }
                }
                else
                {
                    l.add(s);
                }
                break;
            }
            if (sPos == curPos+1)
            {
                if (!discardEmptyStrings)
                {
                    l.add("");
                }
                // Here sPos equals curPos + 1, so this moves curPos onto the separator.
                curPos++;
                continue;
            }
            String s = lines.substring(curPos + 1, sPos);
            if (trimming)
            {
                s = s.trim();
            }
            // Trimming runs first, so with both flags set, pieces of only spaces are dropped too.
            // "a,,b" gives ["a", "b"] instead of ["a", "", "b"].
            if (discardEmptyStrings)
            {
                if (s.length() != 0)
                {
                    l.add(s);
                }
            }
            else
            {
                l.add(s);
            }
            curPos = sPos;
        }
        return l.toArray();
    }

    /**
     *	Returns an array of String objects, which are broken out of a given string
     *  according to the separator character, keeping empty strings.
     *
     * @param lines The given string to be parsed.
     * @param separatorChar The separator character. It is used to separate the string into
     * 			pieces.
     * @return	The array of strings.
     */
    public static String[] parse(String lines, char separatorChar)
    {
        return parse(lines, separatorChar, false);
    }

    public static void main(String[] args)
    {
        String s = "1,\"2,\"ab\",ttt1,\"3,,a\"222\",4";
        if (args.length > 0)
        {
            s = args[0];
        }
        else
        {
            return;
        }
    }
}
