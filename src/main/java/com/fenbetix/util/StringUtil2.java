package com.fenbetix.util;

import java.io.Serializable;
import java.util.StringTokenizer;

public class StringUtil2 implements Serializable
{
    public static boolean isEmail(String s)
    {
        s = isEmpty(s) ? null : s.trim();

        if (s == null || s.length() == 0)
        {
            return false;
        }

        int at = s.indexOf("@");
        if (at == -1)
        {
            return false;
        }
        if (at != 0 && at != s.trim().length() - 1)
        {
            return true;
        }
        return false;
    }

    /**
     * Splits a string of mail addresses separated by ',' or ';'.
     *
     * @param mailAddress the addresses
     * @return the single addresses, or null if there are none
     */
    public static String[] mergeEmailAddress(String mailAddress)
    {
        // Empty tokens between adjacent delimiters are dropped and tokens are not trimmed, so
        // "a@x,;b@y" gives "a@x" and "b@y", but "a@x, b@y" gives " b@y" with its leading space.
        StringTokenizer st = new StringTokenizer(mailAddress, ",;");

        String[] mailAddressMerger = null;
        if (st != null && st.countTokens() > 0)
        {
            // The array is sized from countTokens() before any token is taken, so it exactly
            // matches the number of tokens the loop reads.
            mailAddressMerger = new String[st.countTokens()];

            int i = 0;
            while (st.hasMoreTokens())
            {
                mailAddressMerger[i++] = st.nextToken();
            }
        }
        return mailAddressMerger;
    }

    public static boolean isEmpty(String input)
    {
        return input == null || input.length() == 0;
    }

    /**
     * Returns true when the specified object is not empty and contains only digits.
     *
     * @param input the specified object
     * @return true when the specified string is not empty and contains only digits
     */
    public static boolean isDigit(String input)
    {
        // Character.isDigit also accepts non-ASCII Unicode digits, not only '0' to '9'.
        if (StringUtil.isEmpty(input))
        {
            return false;
        }

        int len = input.length();
        for (int i = 0; i < len; i++)
        {
            if (!Character.isDigit(input.charAt(i)))
            {
                return false;
            }
        }

        return true;
    }

    public static boolean isEmptyNoSpace(String s)
    {
        s = (s == null) ? null : s.trim();

        return s == null || s.length() == 0;
    }

    public static <T> T requireNonNull(T obj)
    {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    /**
     * Parses the characters from beginIndex (inclusive) to endIndex (exclusive)
     * as a signed long in the given radix.
     */
    public static long parseLong(CharSequence s, int beginIndex, int endIndex, int radix)
            throws NumberFormatException
    {
        s = requireNonNull(s);

        // Requires 0 <= beginIndex <= endIndex <= s.length(); an empty range passes here and is
        // rejected further down.
        if (beginIndex < 0 || beginIndex > endIndex || endIndex > s.length())
        {
            throw new IndexOutOfBoundsException();
        }
        if (radix < Character.MIN_RADIX)
        {
            throw new NumberFormatException("radix " + radix +
                    " less than Character.MIN_RADIX");
        }
        if (radix > Character.MAX_RADIX)
        {
            throw new NumberFormatException("radix " + radix +
                    " greater than Character.MAX_RADIX");
        }

        long result = 0;
        boolean negative = false;
        int i = beginIndex, len = endIndex - beginIndex;
        // The value is built as a negative number, and limit is the lowest value allowed:
        // -Long.MAX_VALUE for positive input, Long.MIN_VALUE after a '-', whose magnitude is one
        // larger.
        long limit = -Long.MAX_VALUE;
        long multmin;
        int digit;

        if (len > 0)
        {
            char firstChar = s.charAt(i);
            if (firstChar < '0')
            { // Possible leading "+" or "-"
                if (firstChar == '-')
                {
                    negative = true;
                    limit = Long.MIN_VALUE;
                } else if (firstChar != '+')
                {
                    throw new NumberFormatException(s.toString());
                }

                if (len == 1) // Cannot have lone "+" or "-"
                {
                    throw new NumberFormatException(s.toString());
                }
                i++;
            }
            // A result below multmin would overflow when multiplied by radix. For radix 10 and
            // positive input, multmin is -922337203685477580.
            multmin = limit / radix;
            while (i < endIndex)
            {
                // Accumulating negatively avoids surprises near MAX_VALUE
                digit = Character.digit(s.charAt(i), radix);
                if (digit < 0 || result < multmin)
                {
                    throw new NumberFormatException(s.toString());
                }
                result *= radix;
                // Subtracting this digit must not go below limit; checking against limit + digit
                // avoids computing the overflowing value.
                if (result < limit + digit)
                {
                    throw new NumberFormatException(s.toString());
                }
                i++;
                result -= digit;
            }
        } else
        {
            throw new NumberFormatException("");
        }
        // The negative accumulator is flipped back for positive input; Long.MIN_VALUE can only be
        // reached on the negative branch, where no flip happens.
        return negative ? result : -result;
    }

    /**
     * Parses the string as an unsigned long in the given radix.
     */
    public static long parseUnsignedLong(String s, int radix)
            throws NumberFormatException
    {
        if (s == null)
        {
            throw new NumberFormatException("null");
        }

        int len = s.length();
        if (len > 0)
        {
            char firstChar = s.charAt(0);
            if (firstChar == '-')
            {
                throw new NumberFormatException(String.format("Illegal leading minus sign " +
                        "on unsigned string %s.", s));
            } else
            {
                if (len <= 12 || // Long.MAX_VALUE in Character.MAX_RADIX is 13 digits
                        (radix == 10 && len <= 18)) // Long.MAX_VALUE in base 10 is 19 digits
                {
                    return Long.parseLong(s, radix);
                }

                // No need for range checks on len due to testing above.
                long first = parseLong(s, 0, len - 1, radix);
                // All digits but the last are parsed as a signed long, and the last is added by
                // hand so the full unsigned range can be reached.
                int second = Character.digit(s.charAt(len - 1), radix);
                if (second < 0)
                {
                    throw new NumberFormatException("Bad digit at end of " + s);
                }
                // This may wrap past 2^64 or into negative signed values; the guard below detects
                // the wrap.
                long result = first * radix + second;

                /*
                 * Check whether this multiplication overflowed the long range.
                 * We disallow cases where the result rolls over to appear to
                 * be a valid signed value rather than checking for unsigned overflow.
                 */
                int guard = radix * (int) (first >>> 57);
                // guard is radix times the top 7 bits of first. 128 or more means first * radix is
                // at least 2^64. 92 is 128 minus Character.MAX_RADIX (36): from there the true
                // value exceeds 2^63, so a non-negative result can only mean it wrapped.
                if (guard >= 1 << 7 || (result >= 0 && guard >= 92))
                {
                    throw new NumberFormatException(String.format("String value %s exceeds " +
                            "range of unsigned long.", s));
                }
                return result;
            }
        } else
        {
            // An empty string is rejected.
            throw new NumberFormatException(s);
        }
    }

    /**
     * Parses the string as an unsigned decimal long.
     */
    public static long parseUnsignedLong(String s) throws NumberFormatException
    {
        return parseUnsignedLong(s, 10);
    }

}
