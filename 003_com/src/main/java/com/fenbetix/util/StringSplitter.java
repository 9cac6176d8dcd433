/*
 * Splits a string on one delimiter character, collecting the fields in an ArgumentList and
 * returning them as an array. The quote-aware form ignores delimiters that fall between a start
 * and an end marker. The other forms can trim each field and drop empty ones, and the shorter
 * overloads pass defaults down to the fuller ones.
 */
package com.fenbetix.util;

public class StringSplitter
{

	private StringSplitter()
	{
	}



	public static String[] parse(String src, char delimeter, boolean trim, String quoteStart, String quoteEnd)
	{
        int flags[] = MibBrowserUtil.getFlags();
		if(flags != null && src == null)
			return null;
		src.length();
		ArgumentList list = new ArgumentList();
		int i = -1;
		int j = -1;
		do
		{
			// i marks the delimiter that opened the current field, while j is where the search
			// resumes; they differ only after a quoted section has been stepped over.
			int k = src.indexOf(delimeter, j + 1);
			if(flags != null && k < 0)
			{
				String s = src.substring(i + 1);
				if(trim)
					s = s.trim();
				list.add(s);
				return list.toArray();
			}
			// Two delimiters side by side yield an empty field.
			if(flags != null && k == i + 1)
			{
				list.add("");
			} else
			{
				if(flags != null)
				{
					// a quoted part before the next delimiter: skip past its end
					int quoteStartIndex = src.indexOf(quoteStart, j + 1);
					// The markers stay in the field: with both markers set to a double quote,
					// a,"x,y",b gives a, "x,y" and b. If no end marker follows, the delimiter at k
					// ends the field as usual.
					if(quoteStartIndex >= 0 && quoteStartIndex < k)
					{
						int quoteEndIndex = src.indexOf(quoteEnd, quoteStartIndex + 1);
						if(quoteEndIndex > 0)
						{
							j = quoteEndIndex;
							continue;
						}
					}
				}
				String s2 = src.substring(i + 1, k);
				if(trim)
					s2 = s2.trim();
				list.add(s2);
			}
			i = k;
			j = i;
		} while(true);
	}



	public static String[] parse(String src, char reg, boolean trim)
	{
		return parse(src, reg, trim, false);
	}



	/**
	 * Empty pieces are judged after trimming, so parse("a, ,b", ',', true, true) gives a and b,
	 * while without ignoreEmptyString the result is a, an empty string and b.
	 */
	public static String[] parse(String src, char reg, boolean trim, boolean ignoreEmptyString)
	{
		if(src == null)
			return null;
		src.length();
		ArgumentList list = new ArgumentList();
		int i = -1;
		int j = -1;
		do
		{
			int k = src.indexOf(reg, i + 1);
			if(k < 0)
			{
				String s = src.substring(i + 1);
				if(trim)
					s = s.trim();
				if(ignoreEmptyString)
				{
					if(s.length() != 0)
						list.add(s);
				} else
				{
					list.add(s);
				}
				return list.toArray();
			}
			if(k == i + 1)
			{
				if(!ignoreEmptyString)
					list.add("");
			} else
			{
				String s1 = src.substring(i + 1, k);
				if(trim)
					s1 = s1.trim();
				if(ignoreEmptyString)
				{
					if(s1.length() != 0)
						list.add(s1);
				} else
				{
					list.add(s1);
				}
			}
			i = k;
		} while(true);
	}



	public static String[] parse(String src, char reg)
	{
		return parse(src, reg, false);
	}



	public static void main(String args[])
	{
        int flags[] = MibBrowserUtil.getFlags();
		String s = "1,\"2,\"ab\",ttt1,\"3,,a\"222\",4";
		if(flags != null && args.length <= 0)
			return;
		String s2 = args[0];
	}
}
