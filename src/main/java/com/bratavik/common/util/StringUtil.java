/*
 * Static helpers for null-aware string tests and edits, tokenizing, wildcard matching, IPv4 text
 * checks and range expansion, ISO-8859-1 byte conversion, duration formatting, escaping and a
 * printable-ASCII check. Most methods stand alone and take what they need from their arguments.
 * Some chain: ipSegment2List validates through isValidIPSegment, which calls trimAll, isIp,
 * inSameSubnet2 and getLastToken; escapeSql and hex2String reuse replaceString; isValidIpRange
 * relies on the IP constructor, isDigit and split. The only shared state is the PRINTABLE table,
 * which the static block fills once at class initialization before isPrintable can read it.
 */
package com.bratavik.common.util;

import com.bratavik.common.util.net.IP;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * A zero-length array can never be written into, so toBytes can hand out this one instance for
     * every null or empty input.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
    /**
     * Charset name used by toBytes and fromBytes; in ISO-8859-1 each char from 0 to 255 is exactly
     * one byte.
     */
    public static final String ISO_8559 = "ISO-8859-1";

    public static boolean isEmpty(String str) {
	return (str == null || str.length() == 0);
    }

    public static boolean isEmptyNoSpace(String str) {
	return (str == null || str.trim().length() == 0);
    }

    /**
     * True when both are null or both hold the same characters; false when only one is null.
     */
    public static final boolean equals(String str1, String str2) {

	if (str1 == str2) {
	    return true;
	}
	if (str1 != null && str1.equals(str2)) {
	    return true;
	}
	if (str2 != null && str2.equals(str1)) {
	    return true;
	}
	return false;
    }

    public static final boolean equalsIgnoreCase(String str1, String str2) {
	if (str1 == str2) {
	    return true;
	}
	if (str1 != null && str1.equalsIgnoreCase(str2)) {
	    return true;
	}
	if (str2 != null && str2.equalsIgnoreCase(str1)) {
	    return true;
	}
	return false;
    }

    /**
     * Two null arrays are equal, a single null array is not, and elements are compared with the
     * null-aware equals, so {null} equals {null}.
     */
    public static final boolean equals(String[] str1, String[] str2) {
	if (str1 == str2) {
	    return true;
	}
	if (str1 == null || str2 == null) {
	    return false;
	}
	if (str1.length != str2.length) {
	    return false;
	}
	for (int i = 0; i < str1.length; i++) {
	    if (!equals(str1[i], str2[i])) {
		return false;
	    }
	}
	return true;
    }

    public static final boolean equalsIgnoreCase(String[] str1, String[] str2) {
	if (str1 == str2) {
	    return true;
	}
	if (str1 == null || str2 == null) {
	    return false;
	}
	if (str1.length != str2.length) {
	    return false;
	}
	for (int i = 0; i < str1.length; i++) {
	    if (!equalsIgnoreCase(str1[i], str2[i])) {
		return false;
	    }
	}
	return true;
    }

    /**
     * Only space, tab, CR and LF count; form feed and other Unicode spaces do not.
     */
    public static final boolean isSpace(char c) {
	if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
	    return true;
	}
	else {
	    return false;
	}
    }

    /**
     * Compares the byte against the same four ASCII codes as the char version.
     */
    public static final boolean isSpace(byte c) {
	if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
	    return true;
	}
	else {
	    return false;
	}
    }

    /**
     * Each CR and LF becomes a space instead of being removed, so the length is kept: "a\r\nb"
     * gives "a  b".
     */
    public static String removeLFCR(String src) {
	if (src == null) {
	    return null;
	}
	return src.replace('\r', ' ').replace('\n', ' ');
    }

    /**
	 * check whether a string is hex
	 */
    public static boolean isHex(String str) {
	// Accepts only hex digits with no prefix or separators, so "0x1F" and "1F 2A" are rejected;
	// hex2String strips those first.
	if (str == null || str.trim().length() == 0) {
	    return false;
	}
	int len = str.length();
	for (int i = 0; i < len; i++) {
	    char c = str.charAt(i);
	    if (Character.isDigit(c) || (c <= 'F' && c >= 'A') || (c <= 'f' && c >= 'a')) {
		continue;
	    }
	    return false;
	}
	return true;
    }

    /**
	 * is digit.
	 */
    public static boolean isDigit(String src) {
	if (isEmpty(src)) {
	    return false;
	}
	int len = src.length();
	for (int i = 0; i < len; i++) {
	    // Character.isDigit also accepts non-ASCII Unicode decimal digits, not just '0' to '9'.
	    if (!Character.isDigit(src.charAt(i))) {
		return false;
	    }
	}
	return true;
    }

    /**
	 * check if a String is numeric.
	 */
    public static boolean isNumeric(String str) {
	if (str == null || str.trim().length() == 0) {
	    return false;
	}
	int len = str.length();
	for (int i = 0; i < len; i++) {
	    char c = str.charAt(i);
	    // Any mix of digits and dots passes, with no sign allowed: "1.2.3" and "." give true, "-1"
	    // gives false.
	    if (Character.isDigit(c) || c == '.') {
		continue;
	    }
	    else {
		return false;
	    }
	}
	return true;
    }

    /**
	 * Returns the number of occurrences of delimeter delim in string s
	 */
    public static int numOfTokens(String s, String delim) {
	// Each search starts one char past the previous match, so matches may overlap: "aaa" with
	// delim "aa" finds index 0 and 1 and returns 2.
	if (s == null || s.length() == 0 || delim == null || delim.length() == 0) {
	    return 0;
	}

	int tokens = 0;
	int index = -1;
	do {
	    index = s.indexOf(delim, index + 1);
	    if (index < 0) {
		break;
	    }
	    tokens++;
	}
	while (true);

	return tokens;
    }

    /**
	 * Removes all occurrences of a char from a string.
	 * 
	 * @return String
	 */
    public static String remove(String str, char chartoRemove) {
	// Copies the text between occurrences into the buffer; when the removed char was the last one,
	// previousIndex equals the length and the loop ends with nothing left to append. "a,b,"
	// without ',' gives "ab".
	String result = str;
	if (str != null && str.length() > 0) {
	    StringBuffer buffer = new StringBuffer(str.length());
	    int previousIndex = 0;
	    do {
		int index = str.indexOf(chartoRemove, previousIndex);
		if (index < 0) {
		    buffer.append(str.substring(previousIndex));
		    break;
		}
		else {
		    buffer.append(str.substring(previousIndex, index));
		    previousIndex = index + 1;
		} // if index < 0

	    }
	    while (previousIndex != str.length());

	    result = buffer.toString();
	}

	return result;

    }

    /**
	 * Removes all occurrences of a substring from a string.
	 * 
	 * @return String
	 */
    public static String remove(String str, String stringtoRemove) {
	String result = str;
	// An empty search string would match at every index without advancing, so null or empty
	// returns the input unchanged.
	if ("".equals(stringtoRemove) || stringtoRemove == null) {
	    return result;
	}

	if (str != null && str.length() > 0) {
	    int subLen = stringtoRemove.length();
	    StringBuffer buffer = new StringBuffer(str.length());
	    int previousIndex = 0;
	    do {
		int index = str.indexOf(stringtoRemove, previousIndex);
		if (index < 0) {
		    buffer.append(str.substring(previousIndex));
		    break;
		}
		else {
		    buffer.append(str.substring(previousIndex, index));
		    // Skipping the whole match makes removal non-overlapping: removing "aa" from "aaa"
		    // leaves "a".
		    previousIndex = index + subLen;
		} // if index < 0

	    }
	    while (previousIndex != str.length());

	    result = buffer.toString();
	}

	return result;

    }

    /**
	 * replace a substring of a string with another string
	 * 
	 * @return String
	 */
    public static String replaceString(String aBaseString, String oldSubString, String newSubString) {
	int previousIndex = 0;

	// A null or empty target would never move previousIndex forward, so the base string is
	// returned as is; matches are replaced left to right without overlap, e.g. "a.b.c" with "." to
	// "::" gives "a::b::c".
	if ("".equals(oldSubString) || oldSubString == null) {
	    return aBaseString;
	}

	if (aBaseString == null) {
	    return null;
	}

	StringBuffer aBuffer = new StringBuffer(aBaseString.length());
	do {
	    int index = aBaseString.indexOf(oldSubString, previousIndex);
	    if (index == -1) {
		aBuffer.append(aBaseString.substring(previousIndex));
		break;
	    }

	    aBuffer.append(aBaseString.substring(previousIndex, index));
	    aBuffer.append(newSubString);
	    previousIndex = index + oldSubString.length();

	}
	while (previousIndex != aBaseString.length());

	return aBuffer.toString();
    }

    /**
     * Returns the text before the first delimiter, or src itself when the delimiter is absent or
     * null; an empty delimiter matches at index 0 and yields "".
     */
    public static String getFirstToken(String src, String delim) {
	if (src != null && delim != null) {
	    int index = src.indexOf(delim);
	    if (index < 0) {
		return src;
	    }
	    else {
		return src.substring(0, index);
	    }
	}

	return src;
    }

    public static String getLastToken(String src, String delim) {
	if (src != null && delim != null && delim.length() != 0) {
	    int index = src.lastIndexOf(delim);
	    if (index < 0) {
		return src;
	    }
	    else {
		// Skips only one char past the match, so this gives the text after the delimiter only when
		// delim is a single character.
		return src.substring(index + 1);
	    }
	}
	return src;
    }

    /**
	 * wildcard match
	 * 
	 * @return boolean
	 */
    public static boolean wildcardMatch(String test, String s) {
	// test is the text and s is the pattern: '?' consumes any one char and '*' retries the rest of
	// the pattern against each remaining suffix. For "abc" and "a*c", 'a' matches, then "c" is
	// tried against "bc" (fails) and then "c" (succeeds).
	if (test == null || s == null) {
	    return false;
	}

	int tIndex = 0;
	int sIndex = 0;
	int tChars = test.length();
	int sChars = s.length();
	while (sIndex < sChars) {
	    char c = s.charAt(sIndex++);
	    if (c == '?') {
		tIndex++;
		if (tIndex > tChars) {
		    return false;
		}
	    }
	    else if (c == '*') {
		// if we are at the end of the wildcard we have a match;
		// otherwise remove the part already checked and go into a
		// loop
		if (sIndex >= sChars) {
		    // A trailing '*' absorbs whatever text is left, including none.
		    return true;
		}
		do {
		    if (wildcardMatch(test.substring(tIndex), s.substring(sIndex))) {
			return true;
		    }
		}
		while (++tIndex < tChars);
		// we have checked the whole string and could not find a
		// match
		return false;
	    }
	    else if (tIndex >= tChars || c != test.charAt(tIndex++)) {
		return false;
	    }
	}

	// The pattern may be used up before the text is, so the match also needs every text char
	// consumed: "abc" against "ab" fails.
	return tIndex == tChars;
    }

    /**
	 * Finds a character contained in "chars". Searching starts at the string's
	 * beginning. Returns an int containing the index of the first occurrence
	 * of one of the characters in "chars", or -1 if there are no occurrences.
	 */
    public static int findOneOf(String s, String chars) {
	return StringUtil.findOneOf(s, chars, 0);
    }

    /**
	 * Finds a character contained in "chars". Searching starts at "index".
	 * Returns an int containing the index of the first occurrence of one of
	 * the characters in "chars", or -1 if there are no occurrences.
	 */
    public static int findOneOf(String s, String chars, int index) {
	// Start index must not be negative, or charAt throws; an index at or past the end returns -1.
	if (s == null || chars == null) {
	    return -1;
	}
	int len = s.length();

	for (int i = index; i < len; i++) {
	    if (chars.indexOf(s.charAt(i)) >= 0) {
		return i;
	    }
	}

	return -1;
    }

    /**
	 * Capitalize the first character if lower case.
	 */
    public static String capitalizeFirstChar(String str) {
	if (str == null || str.length() == 0) {
	    return str;
	}
	// Character.toUpperCase maps one char to one char; an already upper-case or non-letter first
	// char comes back unchanged.
	char ch = Character.toUpperCase(str.charAt(0));
	return "" + ch + str.substring(1);
    }

    /**
	 * Lower the first character.
	 */
    public static String lowerFirstChar(String str) {
	if (str == null || str.length() == 0) {
	    return str;
	}
	char ch = Character.toLowerCase(str.charAt(0));
	return "" + ch + str.substring(1);
    }

    /**
	 * Returns a new copy of the string "ver", or null if it is null.
	 */
    public static String cloneString(String ver) {
	if (ver == null) {
	    return null;
	}
	// The new String constructor makes a distinct object, so the result is equal to ver but not
	// identical to it.
	return new String(ver);
    }

    /**
	 * Use this method when you want to prevent null ptr exceptions. Returns
	 * the string if not null, an empty string otherwise.
	 */
    public static String convertNull(String s) {
	if (s == null) {
	    return "";
	}
	return s;
    }

    public static byte[] toBytes(String str) {
	if (str == null || str.length() == 0) {
	    return StringUtil.EMPTY_BYTES;
	}
	// Every Java platform must support ISO-8859-1, so on a conforming JVM the catch branch is not
	// reached.
	try {
	    return str.getBytes(ISO_8559);
	}
	catch (UnsupportedEncodingException e) {
	    return null;
	}
    }

    public static String fromBytes(byte[] bytes) {
	try {
	    // A null array makes the String constructor throw; each byte becomes one char from 0 to
	    // 255.
	    return new String(bytes, ISO_8559);
	}
	catch (UnsupportedEncodingException e) {
	    return null;
	}
    }

    public static boolean getBool(String str) {

	if (str == null || str.length() == 0) {
	    return false;
	}

	// Only the first char decides: null, empty or a leading N/n/F/f give false, everything else
	// true, including "0" and "off".
	char ch = str.charAt(0);
	if (ch == 'N' || ch == 'n' || ch == 'f' || ch == 'F') {
	    return false;
	}
	return true;
    }

    public static String[] split(String src, String delim) {

	if (src == null) {
	    return null;
	}

	// StringTokenizer treats delim as a set of single chars and drops empty tokens, so "a..b" on
	// "." gives {"a","b"}.
	StringTokenizer st = new StringTokenizer(src, delim);

	int tokenCount = st.countTokens();

	// When there are no tokens, as in "..." on ".", split returns null; split2 returns an empty
	// array instead.
	if (tokenCount <= 0) {
	    return null;
	}

	String[] tokens = new String[tokenCount];

	int index = 0;

	while (st.hasMoreTokens()) {
	    tokens[index++] = st.nextToken();
	}

	return tokens;
    }

    public static String[] split2(String src, String delim) {

	if (src == null) {
	    return null;
	}

	StringTokenizer st = new StringTokenizer(src, delim);

	String[] tokens = new String[st.countTokens()];

	int index = 0;

	while (st.hasMoreTokens()) {
	    tokens[index++] = st.nextToken();
	}

	return tokens;
    }

    public static boolean isValidIpRange(String str) {
	// The IP constructor is used only as a gate: whatever it throws rejects the string before the
	// text checks below run.
	try {
	    IP ip = new IP(str);
	}
	catch (Exception ex) {
	    return false;
	}

	int pos = str.indexOf("/");
	// Different first and last '/' positions mean two or more slashes.
	if (pos != str.lastIndexOf("/")) {
	    return false;
	}

	if (pos != -1) {
	    // The prefix length after '/' must be all digits; a bare trailing '/' gives an empty
	    // suffix, and isDigit rejects that.
	    if (!isDigit(str.substring(pos + 1))) {
		return false;
	    }
	}
	String[] elems = null;
	if (pos != -1) {
	    elems = split(str.substring(0, pos), ".");
	}
	else {
	    elems = split(str, ".");
	}

	if (elems == null) {
	    return false;
	}

	/*
	 * We currently support ip ranges, such as 192.168.X.* The last octet (entry in the array) can be a '*'.
	 */
	if (elems.length != 4) {
	    return false;
	}

	for (int i = 0; i < elems.length - 1; i++) {

	    /*
		 * Each element in the array has to be a digit between 0 and 254
		 */

	    if (!isDigit(elems[i])) {
		return false;
	    }

	    // A digit run too long for an int makes parseInt throw NumberFormatException out of this
	    // method; it is not caught here.
	    int elem = Integer.parseInt(elems[i]);
	    if (elem < 0 || elem > 254) {
		return false;
	    }
	}

	/*
	 * The last element has to be either a '*' or a digit between 0 and 254.
	 */
	if (!elems[3].equals("*")) {
	    /*
		 * Has to be digit if it's not '*'
		 */
	    if (!isDigit(elems[3])) {
		return false;
	    }

	    int elem = Integer.parseInt(elems[3]);
	    if (elem < 0 || elem > 254) {
		return false;
	    }
	}

	return true;
    }

    /**
	 * remove space
	 * 
	 * @return String
	 */
    public static String trimAll(String src) {
	if (src == null || src.length() == 0) {
	    return src;
	}
	int index = 0;
	char[] x = src.toCharArray();
	char[] y = new char[x.length];
	for (int i = 0; i < x.length; i++) {
	    char c = x[i];
	    // Every char up to and including ' ' is dropped wherever it appears, control chars
	    // included: "a b\tc" gives "abc".
	    if (c > ' ') {
		y[index++] = c;
	    }
	}
	// The result is copied into a shorter array only when something was removed.
	if (index < x.length) {
	    char[] temp = new char[index];
	    System.arraycopy(y, 0, temp, 0, index);
	    y = temp;
	}

	return new String(y);
    }

    /**
	 * Simply check for the occurence of an "@" sign.
	 */
    public static boolean isEmail(String str) {
	if (str == null || str.trim().length() == 0) {
	    return false;
	}
	// Only the first '@' of the trimmed text counts; it must be neither first nor last, so "a@b"
	// passes and "@b" and "a@" fail.
	int pos = str.trim().indexOf("@");
	if (pos == -1) {
	    return false;
	}
	if (pos == 0 || pos == str.trim().length() - 1) {
	    return false;
	}
	return true;
    }

    public static boolean isIp(String s) {
	if (s == null) {
	    return false;
	}

	s = s.trim();

	// Leading or trailing dots would be dropped silently by the tokenizer, so they are rejected
	// here first.
	if (s.startsWith(".") || s.endsWith(".")) {
	    return false;
	}
	StringTokenizer tk = new StringTokenizer(s, ".");
	if (tk.countTokens() != 4) {
	    return false;
	}
	else {
	    String nxt = null;
	    int tmp = 0;
	    while (tk.hasMoreTokens()) {
		try {
		    nxt = tk.nextToken();
		    tmp = Integer.parseInt(nxt);
		    if (tmp < 0 || tmp > 255) {
			return false;
		    }
		}
		catch (NumberFormatException nfe) {
		    return false;
		}
	    }
	}
	return true;
    }

    public static String checkIpAddress(String oldIp) {

	if (isNumeric(oldIp)) {

	    if (!isIp(oldIp)) {
		return null;
	    }
	}

	return oldIp;
    }

    public static boolean isOid(String oid) {
	// Optional leading non-digit, then digit runs each separated by exactly one non-digit,
	// non-line-break char: ".1.3.6" and "1-3" match, "1..3" does not; the pattern is compiled on
	// every call.
	String expression = "[^0-9\\n\\r\\u0085\\u2028\\u2029]?[0-9]+(?:[^0-9\\n\\r\\u0085\\u2028\\u2029][0-9]+)*";
	CharSequence inputStr = oid;
	Pattern pattern = Pattern.compile(expression);
	Matcher matcher = pattern.matcher(inputStr);
	if (matcher.matches()) {
	    return true;
	}
	else {
	    return false;
	}
    }

    public static byte[] transform(String ip) {
	// The limit of 4 keeps any extra dots in the last part, which then fails parseInt; values
	// above 127 wrap when cast, e.g. 200 becomes -56.
	String[] ips = ip.split("\\.", 4);
	byte[] array = new byte[ips.length];
	for (int i = 0; i < ips.length; i++) {
	    array[i] = (byte) Integer.parseInt(ips[i]);
	}
	return array;
    }

    /******************************************************************************
	 * 描述：格式化文本，每行一个段落
	 */
    public static String formatText(String source, int lineSize) {
	if (source == null) {
	    return null;
	}
	StringBuffer result = new StringBuffer("<html>");
	int len = source.length();
	// Splits the text into chunks of lineSize chars, each after a "<p>": length 10 and lineSize 4
	// gives chunks 0-4, 4-8 and 8-10. When the length is an exact multiple, the last pass adds an
	// empty "<p>", and a lineSize of 0 throws ArithmeticException.
	int lines = len / lineSize;
	for (int i = 0; i <= lines; i++) {
	    int k = (i + 1) * lineSize;
	    if (k > len)
		k = len;
	    result.append("<p>").append(source.substring(i * lineSize, k));
	}
	result.append("</html>");
	return result.toString();
    }

    public static String getLineText(String text, int numberOfLine) {

	// Lines are numbered from 1 and split on '\n' only, so any '\r' stays in the text; a number
	// out of range, including 0, returns null.
	int start = text.indexOf("\n");

	if (start == -1) {
	    if (numberOfLine == 1) {
		return text;
	    }
	    return null;
	}
	else {
	    int from = -1;

	    int lineNumber = 0;
	    String lineText = null;
	    while (start != -1) {
		lineNumber++;
		if (lineNumber == numberOfLine) {
		    lineText = text.substring(from + 1, start);
		    break;
		}
		from = start;
		start = text.indexOf("\n", start + 1);
	    }
	    lineNumber++;
	    if (lineNumber == numberOfLine) {
		lineText = text.substring(from + 1);
	    }
	    return lineText;
	}
    }

    /**
     * 【功能说明】：提取字符串中的数字
     * 
     * @param src
     * @return String
     */
    public static String extractDigits(String src) {
	String result = null;
	if (src == null || src.length() == 0)
	    return "";
	StringBuffer sb = new StringBuffer();
	char[] data = src.toCharArray();
	// Only the first '.' is kept, and record marks that it has been seen; a second '.' ends the
	// scan once digits are held, so "1.2.3" gives "1.2".
	boolean record = false;
	for (int i = 0; i < data.length; i++) {
	    char c = data[i];
	    if (Character.isDigit(c)) {
		sb.append(c);
		continue;
	    }
	    // 'E' is kept only when a digit follows, so exponent forms like "1E5" stay intact.
	    if (c == 'E' && i != data.length - 1) {
		if (Character.isDigit(data[i + 1])) {
		    sb.append(c);
		    continue;
		}
		else
		    continue;
	    }
	    // Commas are skipped, which drops thousands separators: "abc 1,234.5kg" gives "1234.5".
	    if (c == ',') {

	    }
	    else if (c == '.' && !record) {
		sb.append(c);
		record = true;
		continue;
	    }
	    else
		if (sb.length() > 0) {
		    break;
		}
	}
	int len = sb.length();
	if (len == 0 || (len == 1 && sb.charAt(0) == '.')) {
	    result = "";
	}
	else if (sb.charAt(len - 1) == '.') {
	    result = sb.substring(0, len - 1);
	}
	else {
	    result = sb.toString();
	}
	return result;
    }

    /**
     * 【功能说明】：判断content是否包含regex
     * 
     * @param regex
     * @param content
     * @return boolean
     */
    public static boolean include(String regex, String content) {
	// find matches the pattern anywhere in content, unlike matches; an invalid regex throws
	// PatternSyntaxException.
	Pattern p = Pattern.compile(regex);
	return p.matcher(content).find();
    }

    public static List toStringList(List objList) {
	if (objList != null) {
	    List result = new ArrayList();
	    for (Object o : objList) {
		// A null element makes toString throw; the input list is left unchanged and a new list is
		// returned.
		result.add(o.toString());
	    }
	    return result;
	}
	return null;
    }

    public static String getTimeStamp(long ts) {
	// ts is in milliseconds; 3723000 gives 1 hour, 2 minutes and 3 seconds, printed as "1 hours 2
	// minutes 3 seconds".
	long hour = ts / 3600000L;
	long min = (ts % 3600000L) / 60000L;
	long sec = (ts % 60000L) / 1000L;
	StringBuffer sb = new StringBuffer();
	if (hour > 0) {
	    sb.append(hour).append(" hours ");
	}
	// Minutes appear whenever hours do, even as "0 minutes"; 500 ms prints only "0 seconds".
	if (hour > 0 || min > 0) {
	    sb.append(min).append(" minutes ");
	}
	sb.append(sec).append(" seconds");
	return sb.toString();
    }

    public static String getFormatTimeStamp(long ts) {
	String hours = String.valueOf(ts / 3600000L);
	String mins = String.valueOf((ts % 3600000L) / 60000L);
	String secs = String.valueOf((ts % 60000L) / 1000L);

	StringBuffer sb = new StringBuffer();
	// Each part is padded to at least two digits, but hours are not capped: 3723000 gives
	// "01:02:03" and 100 hours gives "100:00:00".
	if (hours.length() < 2) {
	    hours = "0" + hours;
	}
	if (mins.length() < 2) {
	    mins = "0" + mins;
	}
	if (secs.length() < 2) {
	    secs = "0" + secs;
	}

	sb.append(hours).append(":").append(mins).append(":").append(secs);
	return sb.toString();
    }

    /**
	 * List to string without '[', ']'.
	 */
    public static String list2String(List list) {

	if (list != null) {
	    String e = list.toString();
	    // Cuts the first and last char of List.toString, so "[a, b]" gives "a, b" and an empty
	    // list gives "".
	    return e.substring(1, e.length() - 1);
	}
	else {
	    return "";
	}
    }

    /**
	 * Check if the provided address ie on ip2's subnet.
	 */
    public static boolean inSameSubnet(String ip1, String ip2) {

	if (isEmpty(ip1) || isEmpty(ip2)) {
	    return false;
	}

	StringTokenizer tk1 = new StringTokenizer(ip1, ".");
	StringTokenizer tk2 = new StringTokenizer(ip2, ".");
	String oct1, oct2;
	while (tk1.hasMoreTokens() && tk2.hasMoreTokens()) {
	    oct1 = tk1.nextToken().trim();
	    oct2 = tk2.nextToken().trim();

	    // Octet pairs with any non-digit side are skipped, and extra octets on the longer address
	    // are ignored.
	    if (isDigit(oct1) && isDigit(oct2)) {
		if (!oct1.equals("0")) {
		    if ((Integer.parseInt(oct1) ^ Integer.parseInt(oct2)) != 0) {
			return false;
		    }
		}
	    }
	}

	return true;
    }

    /**
	 * [功能说明] 合并邮件地址列表为String数组.
	 */
    public static String[] merageEmailAddress(String emails) {
	String[] addressList = null;
	// Both ',' and ';' split addresses; tokens are not trimmed, so "a@x, b@y" yields " b@y", and
	// no tokens gives null.
	StringTokenizer tk = new StringTokenizer(emails, ",;");
	if (tk.countTokens() > 0) {
	    addressList = new String[tk.countTokens()];
	}
	else {
	    return addressList;
	}

	int index = 0;
	while (tk.hasMoreTokens()) {
	    addressList[index++] = tk.nextToken();
	}
	return addressList;
    }

    /**
	 * Equal to: for(int ii=0; ii <objArray.length; ii++) { objStrArray[ii] = objArray[ii].toString();}
	 * 
	 * @param objArray
	 * @return
	 */
    public static String[] toStringArray(Object[] objArray) {
	// The result has the same length and order as the input; a null array or element throws.
	String[] objStrArray = new String[objArray.length];

	for (int ii = 0; ii < objStrArray.length; ii++) {
	    objStrArray[ii] = objArray[ii].toString();
	}

	return objStrArray;
    }

    /**
	 * Returns the position of the rown'th line feed character, counting forward or backward from startPos.
	 * 
	 * @param txt the text to search
	 * @param startPos the position to start from
	 * @param rown number of the row forward(positive int) or backward(negative int). 0 indicates the current row
	 * @return the position of the rown'the line feed, or -1 if not found
	 */
    public static int findLineFeed(String txt, int startPos, int rown) {
	int pos = -1;
	int start = startPos;
	if (rown >= 0) {
	    // Forward mode does rown+1 searches, so rown 0 finds the next '\n' at or after startPos.
	    // In "a\nb\nc" from 0 with rown 1, the first hit is 1 and the second 3, so it returns 3;
	    // if there are too few line feeds, pos ends at -1.
	    for (int p = 0; p <= rown; p++) {
		pos = txt.indexOf("\n", start);
		if (pos < 0)
		    break;
		start = pos + 1;
	    }
	}
	else {
	    for (int p = 0; p < -rown; p++) {
		// Backward mode searches the text before start and then steps back past each hit; a '\n'
		// at index 0 counts as not found.
		pos = txt.substring(0, start).lastIndexOf("\n", start);
		if (pos > 0)
		    start = pos - 1;
		else
		    return -1;
	    }
	}
	return pos;
    }

    /**
	 * Truncate a string if needed, and add "..." at the end if truncated
	 * 
	 * @param data String to truncate
	 * @param maxSize Size to truncate to
	 * @param fromEnd Truncate from end if true; from beginning if false
	 * @return Truncated string
	 */
    public static String truncateString(String data, int maxSize, boolean fromEnd) {
	if (data == null) {
	    return "";
	}
	int currentSize = data.length();
	if (currentSize <= maxSize) {
	    return data;
	}
	else {
	    if (fromEnd) {
		// When cut, the result is exactly maxSize chars including the "..."; a maxSize below 3
		// makes substring throw. "abcdefgh" at 6 gives "abc..." or "...fgh".
		return data.substring(0, maxSize - 3) + "...";
	    }
	    else {
		return "..." + data.substring(currentSize - maxSize + 3, currentSize);
	    }
	}
    }

    public static void main(String[] args) {
	String s = "0123456789abcdef";
	double value = 3.14;
	value = 3.141;
	value = 3.1415;
	value = 3.141516;
	value = .1415;
	value = 3.0;
	value = 301000000.0;

    }

    /**
	 * Check if the ip segment is valid. 172.16.2.1-172.16.2.2 is valid. 172.16.2.1-172.18.2.2 is not valid.
	 * 
	 * @param ipSegment
	 * @return
	 */
    public static boolean isValidIPSegment(String ipSegment) {
	ipSegment = StringUtil.trimAll(ipSegment);
	int io = ipSegment.indexOf("-");
	if (io > 0) {
	    String start = ipSegment.substring(0, io);
	    String end = ipSegment.substring(io + 1, ipSegment.length());

	    if (isIp(start) && isIp(end) && inSameSubnet2(start, end)) {
		String startLast = StringUtil.getLastToken(start, ".");
		String endLast = StringUtil.getLastToken(end, ".");
		// isIp lets parseInt accept a signed octet such as "+5", but isDigit does not, so a signed
		// last octet is rejected here.
		if (isDigit(startLast) && isDigit(endLast)) {
		    return true;
		}
		else {
		    return false;
		}
	    }
	    else {
		return false;
	    }
	}
	else {
	    return false;
	}
    }

    /*
	 * called by isValidIPSegment
	 */
    public static boolean inSameSubnet2(String ip1, String ip2) {
	StringTokenizer tk1 = new StringTokenizer(ip1, ".");
	StringTokenizer tk2 = new StringTokenizer(ip2, ".");
	String oct1, oct2;

	int tk1Count = tk1.countTokens();

	int loop = 0;
	while (tk1.hasMoreTokens() && tk2.hasMoreTokens() && loop < tk1Count - 1) {
	    loop++;
	    oct1 = tk1.nextToken().trim();
	    oct2 = tk2.nextToken().trim();

	    if (isDigit(oct1) && isDigit(oct2)) {
		if ((Integer.parseInt(oct1) ^ Integer.parseInt(oct2)) != 0) {
		    return false;
		}
	    }
	    else {
		// 2 different kinds
		return false;
	    }
	}

	return true;
    }

    /**
	 * get all ip addresses of an ip segment as a List.
	 * 
	 * @param ipSegment
	 * @return
	 */
    public static List ipSegment2List(String ipSegment) {

	ipSegment = StringUtil.trimAll(ipSegment);
	// Invalid input throws instead of returning an empty list, and validation also guarantees the
	// parseInt calls below succeed.
	if (!isValidIPSegment(ipSegment)) {
	    throw new IllegalArgumentException("not valie segment");
	}
	int io = ipSegment.indexOf("-");
	String start = ipSegment.substring(0, io);
	String end = ipSegment.substring(io + 1, ipSegment.length());
	String startLast = StringUtil.getLastToken(start, ".");
	String endLast = StringUtil.getLastToken(end, ".");
	int startInt = Integer.parseInt(startLast);
	int endInt = Integer.parseInt(endLast);

	String ipEntry = start.substring(0, start.lastIndexOf(".") + 1);
	List result = new ArrayList();
	int startLoop = Math.min(startInt, endInt);
	int endLoop = Math.max(startInt, endInt);

	for (int i = startLoop; i <= endLoop; i++) {
	    result.add(ipEntry + i);
	}
	return result;
    }

    public static String asString(String[] texts, String delimitor) {
	StringBuffer sb = new StringBuffer();
	if (texts != null) {
	    // The delimiter goes only between elements; a null array gives "" and a null element is
	    // appended as "null".
	    for (int i = 0; i < texts.length; i++) {
		sb.append(texts[i]);
		if (i != texts.length - 1) {
		    sb.append(delimitor);
		}
	    }
	}

	return sb.toString();
    }

    public static String color2String(Color color) {

	// Color.equals compares the exact RGBA value, so only these three constants are named; any
	// other color, or null, gives null.
	if (Color.red.equals(color)) {
	    return "red";
	}
	else if (Color.green.equals(color)) {
	    return "green";
	}
	else if (Color.yellow.equals(color)) {
	    return "#cc6600";
	}
	else {
	    return null;
	}
    }

    public static String hex2String(String str) {
	// Removes every lowercase "0x" and then all whitespace: "0x1F 0x2A" gives "1F2A"; "0X" is left
	// in place.
	return StringUtil.trimAll(StringUtil.replaceString(str, "0x", ""));
    }

    public static String getString(InputStream is, String encoding) {
	try {
	    byte[] temp = new byte[1024 * 4];

	    // Starts with a 40 KB buffer and reads in 4 KB chunks. A single 1.5x growth (40960 to
	    // 61440) always fits a chunk, because each step adds more than 4096 bytes.
	    int capacity = temp.length * 10;

	    byte[] array = new byte[capacity];
	    int actualPos = 0;
	    int read = 0;
	    while ((read = is.read(temp)) >= 0) {

		if (actualPos + read >= array.length) {
		    capacity = (int) (capacity * 1.5);
		    byte[] nArray = new byte[capacity];
		    System.arraycopy(array, 0, nArray, 0, array.length);
		    array = nArray;
		}

		System.arraycopy(temp, 0, array, actualPos, read);
		actualPos += read;
	    }
	    // The stream is read to its end but not closed, so closing stays with the caller; an
	    // unknown encoding raises UnsupportedEncodingException, an IOException, so it also returns
	    // "".
	    return new String(array, 0, actualPos, encoding);
	}
	catch (IOException e) {
	    return "";
	}
    }

    public static String get3Decimals(double value) {
	String stringValue = "";
	// Adding 0.0005 and then cutting to three decimals rounds half up for positive values: 3.1415
	// becomes 3.142. Values from 0 up to 0.0005 are left as they are.
	if (value >= 0.0005 || value < 0) {
	    stringValue += (value + 0.0005);
	}
	else {
	    stringValue += value;
	}
	int point = stringValue.indexOf(".");
	if (point >= 0) {
	    String exponent = null;
	    int e = stringValue.indexOf("E");
	    // Only the mantissa is cut and the exponent is put back, so "3.010000000005E8" becomes
	    // "3.010E8".
	    if (e > 0) {
		exponent = stringValue.substring(e);
		stringValue = stringValue.substring(0, e);
	    }
	    if (stringValue.length() - point > 3) {
		stringValue = stringValue.substring(0, point + 4);
	    }
	    if (exponent != null) {
		stringValue += exponent;
	    }
	}
	return stringValue;
    }

    /**
     * Null passes through; this and the next three methods hand the text to the html or xml
     * instance of Entities.
     */
    public static String escapeHtml(String s) {
	if (s == null)
	    return null;
	return Entities.htmlEntities.escape(s);
    }

    public static String unescapeHtml(String s) {
	if (s == null)
	    return null;
	return Entities.htmlEntities.unescape(s);
    }

    public static String escapeXml(String s) {
	if (s == null)
	    return null;
	return Entities.xmlEntities.escape(s);
    }

    public static String unescapeXml(String s) {
	if (s == null)
	    return null;
	return Entities.xmlEntities.unescape(s);
    }

    public static String escapeSql(String s) {
	if (s == null)
	    return null;
	// Only single quotes are doubled, so O'Brien becomes O''Brien; no other character is changed.
	return replaceString(s, "'", "''");
    }

    /**
     * Indexed by char code 0 to 127 and true for letters, digits, the four whitespace chars and
     * the punctuation set below.
     */
    private static boolean[] PRINTABLE;
    static {
	PRINTABLE = new boolean[128];
	for (char c = 'A'; c <= 'Z'; c++) {
	    PRINTABLE[c] = true;
	}
	for (char c = 'a'; c <= 'z'; c++) {
	    PRINTABLE[c] = true;
	}
	for (char c = '0'; c <= '9'; c++) {
	    PRINTABLE[c] = true;
	}
	PRINTABLE[' '] = true;
	PRINTABLE['\t'] = true;
	PRINTABLE['\n'] = true;
	PRINTABLE['\r'] = true;
	PRINTABLE['\''] = true;
	PRINTABLE['('] = true;
	PRINTABLE[')'] = true;
	PRINTABLE['+'] = true;
	PRINTABLE[','] = true;
	PRINTABLE['-'] = true;
	PRINTABLE['.'] = true;
	PRINTABLE['/'] = true;
	PRINTABLE[':'] = true;
	PRINTABLE['='] = true;
	PRINTABLE['?'] = true;
    }

    public static boolean isPrintable(String str) {
	for (int i = 0, len = str.length(); i < len; i++) {
	    char c = str.charAt(i);
	    // The c > 127 test runs first so the table is never indexed out of range; an empty string
	    // is printable, and "a;b" is not.
	    if (c > 127 || !PRINTABLE[c])
		return false;
	}
	return true;
    }
}
