package com.fenbetix.util;

import java.io.Serializable;
import java.util.StringTokenizer;

public class StringUtil2 implements Serializable
  {
      // Validates the given e-mail address by checking if:
      //   - not null or empty, there is an "@" character and the "@" character is neither at the first nor at the last position
      public static boolean isEmail(String email)
      {
          // A null address is rejected here, before trim() is called on it.
          if (email == null)
              return false;
          email = email.trim();
          if (email.length() == 0)
              return false;
          // Only the first '@' is checked, and only that it has text on both sides after trimming:
          // " a@b " passes, while "@b" and "a@" fail.
          int indx = email.trim().indexOf("@");
          if(indx == -1)
              return false;
          else if(indx == 0)
              return false;
          else if(indx == email.trim().length()-1)
             return false;
          
          return true;
      }
      
      /**
       * Splits on ',' and ';', with every run of separators counted as one, so "a@x, b@y;;c@z"
       * gives three entries and the second keeps its leading space. When there are no tokens the
       * result is null, not an empty array.
       */
      public static String[] mergeEmailAddress(String address)
      {
          StringTokenizer token = new StringTokenizer(address, ",;");
        String[] result = null;
        if (token.countTokens() > 0)
          {
            result = new String[token.countTokens()];
          }
        int i = 0;
        while (token.hasMoreTokens())
        {
          result[i] = token.nextToken();
          i++;
        }
        return result;
      }
      
      
      // Check string is empty
      public static boolean isEmpty(String str)
      {
          return str == null || str.length() == 0; 
      }
      
      // Checks if String only contain digit
      public static boolean isDigit(String str)
      {
          // Character.isDigit accepts any Unicode decimal digit, not only ASCII '0'-'9'.
          if(StringUtil.isEmpty(str))
              return false;
          int len = str.length();          
          for(int i = 0; i < len; i++)
          {
              if(!Character.isDigit(str.charAt(i)))
                  return false;
          }
          return true;
      }
      
      public static boolean isEmptyNoSpace(String str)
      {
          // Whitespace-only strings count as empty, because trim() drops every leading and
          // trailing character up to U+0020.
          return str == null || str.trim().length() == 0; 
      }


    /**
     * Throws a NullPointerException with no message. Otherwise it returns its argument unchanged.
     */
    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    /**
     * Parses the characters of {@code s} from {@code beginIndex} (inclusive)
     * to {@code endIndex} (exclusive) as a signed long in the given radix.
     */
    public static long parseLong(CharSequence s, int beginIndex, int endIndex, int radix)
            throws NumberFormatException {
        s = requireNonNull(s);

        // The range is half-open, so beginIndex == endIndex is allowed here and is rejected below
        // as an empty number.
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

        long result = 0;
        boolean negative = false;
        int i = beginIndex, len = endIndex;
        // The magnitude is built as a negative number because Long.MIN_VALUE has no positive
        // counterpart. For a '-' sign the limit can then reach MIN_VALUE itself.
        long limit = -Long.MAX_VALUE;
        long multmin;
        int digit;

        if (i < len) {
            char firstChar = s.charAt(i);
            if (firstChar < '0') { // Possible leading "+" or "-"
                if (firstChar == '-') {
                    negative = true;
                    limit = Long.MIN_VALUE;
                } else if (firstChar != '+')
                    throw new NumberFormatException(s.toString());

                i++;
            }
            if (i >= len) { // A lone "+" or "-" is not a number
                throw new NumberFormatException(s.toString());
            }
            // If result is already below multmin, multiplying by radix would pass the limit. In
            // radix 10 with a positive sign, multmin is -922337203685477580.
            multmin = limit / radix;
            while (i < len) {
                // Accumulating negatively avoids surprises near MAX_VALUE
                digit = Character.digit(s.charAt(i), radix);
                if (digit < 0 || result < multmin) {
                    throw new NumberFormatException(s.toString());
                }
                result *= radix;
                // This checks that subtracting digit keeps result at or above limit. For
                // "9223372036854775808", the last step gives -9223372036854775800 <
                // -9223372036854775807 + 8, so it throws.
                if (result < limit + digit) {
                    throw new NumberFormatException(s.toString());
                }
                i++;
                result -= digit;
            }
        } else {
            // An empty range throws with an empty message.
            throw new NumberFormatException("");
        }

        // The value was accumulated as a negative number, so it is negated back unless a '-' was
        // read.
        return negative ? result : -result;
    }


    /**
     * Parses the string as an unsigned {@code long} in the radix specified by
     * the second argument.  The characters in the string must all be
     * digits of the specified radix (as determined by whether {@link
     * Character#digit(char, int)} returns a nonnegative value), except
     * that the first character may be an ASCII plus sign {@code
     * '+'}.</p>
     * <p>
     * The resulting integer value is returned.
     * <p>
     * <p>An exception of type {@code NumberFormatException} is
     * thrown if any of the following situations occurs: <ul> <li>The
     * first argument is {@code null} or is a string of length zero.</li>
     * <p>
     * <li>The radix is either smaller than {@link
     * Character#MIN_RADIX} or larger than {@link
     * Character#MAX_RADIX}.</li>
     * <p>
     * <li>Any character of the string is not a digit of the specified
     * radix, except that the first character may be {@code '+'}
     * provided that the string is longer than length 1.</li>
     * <p>
     * <li>The value represented by the string is larger than {@code
     * 2^64-1} (18446744073709551615<sub>10</sub>}).</li>
     * </ul>
     *
     * @param s the {@code String} containing the unsigned integer
     *          representation to be parsed
     * @param radix the radix to be used while parsing {@code s}.
     * @throws NumberFormatException if the string does not contain a
     *                               parsable unsigned integer.
     */
    public static long parseUnsignedLong(String s, int radix)
            throws NumberFormatException {
        if (s == null) {
            throw new NumberFormatException("null");
        }

        int len = s.length();
        if (len > 0) {
            char firstChar = s.charAt(0);
            if (firstChar == '-') {
                throw new NumberFormatException(String.
                        format("Illegal leading minus sign " +
                                "on unsigned string %s.", s));
            } else {
                // Short strings always fit a signed long, so the library parser handles them
                // directly.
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
                long result = first * radix + second;

                /*
                 * Test leftmost bits of multiplication: the top bits of
                 * the first part times the radix tell whether the
                 * accumulation overflowed the unsigned range.
                 */
                int guard = radix * (int) (first >>> 57);
                // Near the boundary, adding the last digit can still carry past 2^64. A
                // non-negative wrapped result together with a large guard shows this happened.
                if (guard >= 128 ||
                        (result >= 0 && guard >= 128 - Character.MAX_RADIX)) {
                    throw new NumberFormatException(String.
                            format("String value %s exceeds " +
                                    "range of unsigned long.", s));
                }

                return result;
            }
        } else {
            throw new NumberFormatException(s); // Empty string.
        }
    }

    /**
     * Parses the string argument as an unsigned decimal integer. The
     * characters in the string must all be decimal digits, except
     * that the first character may be an ASCII plus sign {@code
     * '+'}.
     * <p>
     * <p>The resulting integer value is returned, exactly as if the
     * argument and the radix 10 were given as arguments to the {@link
     * #parseUnsignedLong(java.lang.String, int)} method.</p>
     *
     * @param s a {@code String} containing the unsigned {@code
     *          long} representation to be parsed
     * @throws NumberFormatException if the string does not contain a
     *                               parsable unsigned integer.
     */
    public static long parseUnsignedLong(String s) throws NumberFormatException {
        return parseUnsignedLong(s, 10);
    }
}
