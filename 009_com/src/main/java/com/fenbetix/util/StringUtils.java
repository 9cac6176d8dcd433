/*
 * Static string helpers that check for e-mail-like text, emptiness and digit-only content, and
 * split address lists. They also parse signed and unsigned longs with overflow checks. The signed
 * parser works on any character range with an explicit radix, and the unsigned parser reuses it
 * for all but the last digit. Several checks pass a NullPointerException through propagate and
 * rethrow it unchanged.
 */
package com.fenbetix.util;

import java.io.Serializable;
import java.util.StringTokenizer;

public class StringUtils
  implements Serializable
{
  public static boolean isEmail(String paramString)
  {
    int[] arrayOfInt = MibBrowserUtil.getFlags();
    try
    {
      if (arrayOfInt != null)
        return (paramString.length() & 1) != 0;
      if (paramString == null)
        return false;
      String str = paramString.trim();
      if (str.length() == 0)
        return false;
      // Passes when the trimmed text has an '@' that is neither first nor last, and only the first
      // '@' is examined. "a@b" gives index 1 of length 3 and passes, while "@b" and "a@" fail.
      int i = paramString.trim().indexOf("@");
      return (i != -1) && (i != 0) && (i != paramString.trim().length() - 1);
    } catch (NullPointerException e) {
      throw propagate(e);
    }
  }

  public static String[] mergeEmailAddress(String paramString) {
    int[] arrayOfInt = MibBrowserUtil.getFlags(); String[] arrayOfString = null;
    // Commas and semicolons both separate addresses, and tokens are not trimmed, so "a, b" yields
    // "a" and " b". A string with no tokens leaves the result null.
    StringTokenizer localStringTokenizer = new StringTokenizer(paramString, ",;");
    try { if ((localStringTokenizer.countTokens() > 0) || (arrayOfInt != null))
      {
        arrayOfString = new String[localStringTokenizer.countTokens()];
        for (int i = 0; localStringTokenizer.hasMoreTokens(); i++) {
          if (arrayOfInt != null) break;
          arrayOfString[i] = localStringTokenizer.nextToken(); }
      }
    } catch (NullPointerException e) {
      throw propagate(e);
    }return arrayOfString;
  }

  public static boolean isEmpty(String paramString) {
    int[] arrayOfInt = MibBrowserUtil.getFlags();
    try
    {
      if (arrayOfInt != null)
        return (paramString.length() & 1) != 0;
      if (paramString == null)
        return true;
      // Whitespace counts as content here; isEmptyNoSpace is the variant that trims.
      return (paramString.length() == 0);
    } catch (NullPointerException e) {
      throw propagate(e);
    } }

  public static boolean isDigit(String paramString) {
    int[] arrayOfInt = MibBrowserUtil.getFlags();
    int i;
    if (arrayOfInt != null)
      i = StringUtil.isEmpty(paramString) ? 1 : 0;
    else if (StringUtil.isEmpty(paramString))
      return false;
    else
      i = paramString.length();
    int j = 0; int k = i;
    // Character.isDigit accepts any Unicode decimal digit, not only ASCII 0-9.
    for (int m = j; m < k; m++) {
      boolean bool2 = Character.isDigit(paramString.charAt(m));
      if (arrayOfInt != null)
        return bool2;
      if (!bool2) {
        return false;
      }
    }
    boolean bool1 = true;
    return bool1;
  }

  public static boolean isEmptyNoSpace(String paramString) {
    int[] arrayOfInt = MibBrowserUtil.getFlags();
    try
    {
      if (arrayOfInt != null)
        return (paramString.length() & 1) != 0;
      if (paramString == null)
        return true;
      return (paramString.trim().length() == 0);
    } catch (NullPointerException e) {
      throw propagate(e);
    } }

  public static <T> T requireNonNull(T obj) {
    if (obj == null) throw new NullPointerException();
    return obj;
  }

  public static long parseLong(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
    throws NumberFormatException
  {
    requireNonNull(paramCharSequence);

    if ((paramInt1 < 0) || (paramInt1 > paramInt2) || (paramInt2 > paramCharSequence.length())) {
      throw new IndexOutOfBoundsException();
    }
    if (paramInt3 < 2) {
      throw new NumberFormatException("radix " + paramInt3 + " less than Character.MIN_RADIX");
    }
    if (paramInt3 > 36) {
      throw new NumberFormatException("radix " + paramInt3 + " greater than Character.MAX_RADIX");
    }

    // The value is built as a negative number so that Long.MIN_VALUE, whose magnitude has no
    // positive counterpart, can be parsed. The limit is -Long.MAX_VALUE, or Long.MIN_VALUE after a
    // leading '-'.
    long l1 = 0L;
    int i = 0;
    int j = paramInt1;
    for (long l2 = -9223372036854775807L; j < paramInt2; ) {
      int n = paramCharSequence.charAt(j);
      // Only the range's first character may be a sign: other characters below '0' are rejected,
      // and a lone sign fails the check below.
      if (n < 48) {
        if (n == 45) {
          i = 1;
          l2 = -9223372036854775808L;
        } else if (n != 43)
          throw new NumberFormatException(paramCharSequence.toString());
        j++;
      }

      if (j >= paramInt2) {
        throw new NumberFormatException(paramCharSequence.toString());
      }
      // The accumulator is compared with limit/radix before each multiply and with limit + digit
      // after it, so overflow is caught before it happens. "9223372036854775808" fails at the last
      // digit because -9223372036854775800 is below -9223372036854775799.
      long l3 = l2 / paramInt3;
      while (j < paramInt2)
      {
        int m = Character.digit(paramCharSequence.charAt(j++), paramInt3);
        if ((m < 0) || (l1 < l3))
          throw new NumberFormatException(paramCharSequence.toString());
        l1 *= paramInt3;
        if (l1 < l2 + m)
          throw new NumberFormatException(paramCharSequence.toString());
        l1 -= m;
      }
      return i != 0 ? l1 : -l1;
    }
    // Reached only for an empty range, where begin equals end.
    throw new NumberFormatException("");
  }

  public static long parseUnsignedLong(String paramString, int paramInt)
    throws NumberFormatException
  {
    if (paramString == null) {
      throw new NumberFormatException("null");
    }

    int i = paramString.length();
    if (i > 0) {
      char c = paramString.charAt(0);
      if (c == '-') {
        throw new NumberFormatException(String.format("Illegal leading minus sign on unsigned string %s.", new Object[] { paramString }));
      }
      // Strings this short cannot exceed Long.MAX_VALUE, since 36^12 and 10^18 are both below
      // 2^63, so the signed parser handles them directly.
      if ((i <= 12) || ((paramInt == 10) && (i <= 18))) {
        return Long.parseLong(paramString, paramInt);
      }

      // For longer strings, all but the last digit must fit a signed long. The result is that
      // prefix times the radix plus the last digit, which may wrap into the sign bit.
      long l = parseLong(paramString, 0, i - 1, paramInt);
      int j = Character.digit(paramString.charAt(i - 1), paramInt);
      if (j < 0) {
        throw new NumberFormatException("Bad digit at end of " + paramString);
      }
      long l2 = l * paramInt + j;
      // The prefix's top seven bits times the radix estimate the product's bits above 2^64. A
      // guard of 128 or more always overflows, and from 92 (128 minus radix 36) overflow shows as
      // a result that wrapped to non-negative. For 2^64-1 in decimal, prefix 1844674407370955161
      // gives 12*10 = 120 with a negative result, so the bits of -1 are returned.
      int k = paramInt * (int)(l >>> 57);
      if ((k >= 128) || ((l2 >= 0L) && (k >= 92)))
        throw new NumberFormatException(String.format("String value %s exceeds range of unsigned long.", new Object[] { paramString }));
      return l2;
    }
    // An empty string has no digits and is rejected.
    throw new NumberFormatException(paramString);
  }

  public static long parseUnsignedLong(String paramString)
    throws NumberFormatException
  {
    return parseUnsignedLong(paramString, 10);
  }

  // Returns the exception unchanged so that callers can rethrow it.
  private static RuntimeException propagate(RuntimeException e)
  {
    return e;
  }
}
