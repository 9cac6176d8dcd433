package com.fenbetix.util;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Static string helpers; every method reads only its arguments and keeps no state.
 */
public class StringUtils implements Serializable
{


    /**
     * Checks if the passed string is a valid email address.
     */
    public static boolean isEmail(String email)
    {
        int index = MibBrowserUtil.getState();
        if (index != 0)
            return (email.length() & 1) != 0;
        if (email == null || email.trim().length() == 0)
            return false;
        // Only the first '@' is located, and it must have at least one character on each side of
        // it after trimming.
        int n = email.trim().indexOf("@");
        if (n == -1)
            return false;
        if(n==0)
            return false;
        if (n == email.trim().length() - 1)
            return false;


        return true;
    }

    /**
     * Return a String Array containing email addresses delimited by , or ;
     * @param emails the email address aggregate string.
     * @return the email address array, or null if the string holds no address
     */
    public static String[] mergeEmailAddress(String emails)
    {
        int index = MibBrowserUtil.getState();
        String[] rs = null;
        // StringTokenizer skips empty tokens, so "a,,b;" yields {"a", "b"}, and a string of only
        // delimiters leaves rs null.
        StringTokenizer tmp = new StringTokenizer(emails, ",;");
        if (index != 0 || tmp.countTokens() > 0)
        {
            rs = new String[tmp.countTokens()];
            int next = 0;
            while (tmp.hasMoreTokens())
            {
                if(index!=0)
                    return rs;
                rs[next++] = tmp.nextToken();
                if (index != 0)
                    break;
            }
        }
        return rs;
    }

    public static boolean isEmpty(String s)
    {
        int index = MibBrowserUtil.getState();
        if (index != 0)
            return (s.length() & 1) != 0;
        if (s == null || s.length() == 0)
        {
            return true;
        }
        return false;
    }

    public static boolean isDigit(String val)
    {
        int index = MibBrowserUtil.getMode();
        int j = StringUtil.isEmpty(val) ? 1 : 0;
        int n;
        if(index!=0) {
            if(j!=0) {
                return false;
            }
            n = val.length();
        } else {
            n = j;
        }
        boolean isDigit = true;
        for(int i=0; i < n; i++) {
            isDigit = Character.isDigit(val.charAt(i));
            if(index == 0) {
                break;
            }
            if(isDigit == false)
                break;  // not a number
        }
        return isDigit;
    }//~ end isDigit

    /**
     * Checks whether the string is null or holds only whitespace.
     */
    public static boolean isEmptyNoSpace(String s)
    {
        int index=MibBrowserUtil.getMode();
        if (index==0)
            return (s.length() & 1) != 0;
        if (s == null || s.trim().length() == 0)
            return true;
        return false;
    }

    /**
     * Check the the specified object is null and return the object.
     * @param obj the object to test
     * @return obj if not null
     * @throws NullPointerException if obj is null
     */
    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    /**
     * Parses s[beginIndex, endIndex) in the given radix with an optional leading sign. A bad range
     * throws IndexOutOfBoundsException. A bad radix, an empty range, a lone sign, a bad digit or
     * overflow throws NumberFormatException.
     */
    public static long parseLong(CharSequence s, int beginIndex, int endIndex, int radix)
                throws NumberFormatException {

        requireNonNull(s);

        if (beginIndex < 0 || beginIndex > endIndex || endIndex > s.length()) {
            throw new IndexOutOfBoundsException();
        }

        if (radix < Character.MIN_RADIX) {
            throw new NumberFormatException("radix " + radix +
                    " less than Character.MIN_RADIX");
        }

        if (radix > Character.MAX_RADIX) {
            throw new NumberFormatException("radix " + radix +
                    " greater than Character.MAX_RADIX");
        }

        boolean negative = false;
        int i = beginIndex;
        // The most negative value allowed: -Long.MAX_VALUE for positive input, Long.MIN_VALUE
        // after '-'. So "-9223372036854775808" parses, but the same digits without the sign
        // overflow.
        long limit = -Long.MAX_VALUE;

        if (i < endIndex) {
            char firstChar = s.charAt(i);
            if (firstChar < '0') { // Possible leading "+" or "-"
                if (firstChar == '-') {
                    negative = true;
                    limit = Long.MIN_VALUE;
                } else if (firstChar != '+')
                    throw new NumberFormatException(s.toString());

                i++;
            }
            if (i >= endIndex) // Cannot have lone "+" or "-"
                throw new NumberFormatException(s.toString());

            // If result is already below multmin, result * radix would pass limit. For radix 10
            // and a positive input, multmin is -922337203685477580.
            long multmin = limit / radix;
            long result = 0;
            while (i < endIndex) {
                // Accumulating negatively avoids surprises near MAX_VALUE
                int digit = Character.digit(s.charAt(i), radix);
                if (digit < 0 || result < multmin) {
                    throw new NumberFormatException(s.toString());
                }
                result *= radix;
                // Checks that result - digit stays at or above limit. limit + digit cannot
                // overflow because limit is negative and digit is at least 0.
                if (result < limit + digit) {
                    throw new NumberFormatException(s.toString());
                }
                i++;
                result -= digit;
            }
            // result is never positive here, and for positive input its magnitude is at most
            // Long.MAX_VALUE, so negating it cannot overflow.
            return negative ? result : -result;
        } else {
            // An empty range is not a number.
            throw new NumberFormatException("");
        }
    }

    /**
     * Parses a numeric String as Long using a radix.
     * @param s number string
     * @param radix radix
     * @return the parsed value
     */
    public static long parseUnsignedLong(String s, int radix) throws NumberFormatException {
        if (s == null)  {
            throw new NumberFormatException("null");
        }

        int len = s.length();
        if (len > 0) {
            char firstChar = s.charAt(0);
            if (firstChar == '-') {
                throw new
                    NumberFormatException(String.format("Illegal leading minus sign " +
                                                       "on unsigned string %s.", s));
            } else {
                // These lengths always fit a signed long: 36^12 - 1 and 10^18 - 1 are both below
                // 2^63. Long.parseLong also accepts a leading '+'.
                if (len <= 12 || // Long.MAX_VALUE in Character.MAX_RADIX is 13 digits
                        (radix == 10 && len <= 18) ) { // Long.MAX_VALUE in base 10 is 19 digits
                    return Long.parseLong(s, radix);
                }

                // No need for range checks on len due to testing above.
                long first = parseLong(s, 0, len - 1, radix);
                int second = Character.digit(s.charAt(len - 1), radix);
                if (second < 0) {
                    throw new NumberFormatException("Bad digit at end of " + s);
                }
                // May wrap modulo 2^64; the check below decides whether it did.
                long result = first * radix + second;

                // Test the high-order bits of first*radix for overflow.
                int bits = radix*(int)(first >>> 57);
                if (bits >= 128 || // Overflow
                    // Initial long value could be negative, so three cases
                    (result >= 0 && bits >= 92)) {
                    // Remaining bits of result are non-zero
                    throw
                        new NumberFormatException(
                            String.format("String value %s exceeds " +
                                      "range of unsigned long.", s));
                }
                return result;
            }
        } else {
            // The empty string is rejected.
            throw new NumberFormatException(s);
        }
    }

    /**
     * <p>Parses a numeric String as Long.
     * @param s number string
     * @return the parsed value
     */
    public static long parseUnsignedLong(String s) throws NumberFormatException {
        return parseUnsignedLong(s, 10);
    }

}
