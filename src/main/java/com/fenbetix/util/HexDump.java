package com.fenbetix.util;

import java.io.PrintStream;

/**
 * Class HexDump supplies a helpful utility for converting arrays of
 * bytes to a printable format suitable for easy readability.
 */
public class HexDump
{

  /** HexDump is not instantiable, since it contains only static methods */
  private HexDump()
  {
  }

  /** Dump a String as hex values to STDOUT */
  public static void hexDump(String pData)
  {
    if (pData == null)
      return;

    // getBytes uses the platform default charset.
    hexDump(pData.getBytes());
  }

  public static void hexDump(final byte[] pData, PrintStream pPS)
  {
    hexDump(pData, pPS, null);
  }

  /** Dump a byte[] without its trailing zero bytes */
  public static void hexDump(final byte[] pData, PrintStream pPS, AppLogger logger)
  {
    if (pData == null)
      return;

    int i = 0;
    int begin = 0;
    for (i = pData.length - 1; i >= 0; i--)
    {
      if (pData[i] != 0)
      {
        break;
      }
    }
    // An empty or all-zero array leaves i at -1, so end is 0 and nothing is printed.
    int end = i + 1;

    hexDump(pData, begin, end, pPS, logger);

    return;
  }

  /** Dump a byte[] to STDOUT as a series of hex values. */
  public static void hexDump(final byte[] pData)
  {
    hexDump(pData, System.out);
    return;
  }

  public static void hexDump(final byte[] pData, int pLen)
  {
    if (pData == null)
      return;

    hexDump(pData, 0, pLen);
  }

  public static void hexDump(final byte[] pData, int pOff, int pLen)
  {
    if (pData == null)
      return;

    hexDump(pData, pOff, pLen, System.out);
  }

  /** Dump pLen bytes starting at offset pOff to a PrintStream */
  public static void hexDump(final byte[] pData, int pOff, int pLen,
                             PrintStream pPS)
  {
    hexDump(pData, pOff, pLen, pPS, null);
  }

  /**
   * Static method to dump pLen bytes starting at offset pOff to a
   * PrintStream, or to the logger if one is given
   */
  public static void hexDump(final byte[] pData, int pOff, int pLen,
                             PrintStream pPS, AppLogger logger)
  {
    if (pData == null)
    {
      // Even when a logger is given, this message goes to pPS.
      pPS.println("can't hex dump null");
      return;
    }

    final StringBuffer sb = new StringBuffer(256);
    final int ROLL = 16;
    int row = 0;
    while (pLen > 0)
    {
      // Each line holds at most 16 bytes. A short last row is padded with three spaces per missing
      // byte so the text column stays aligned; pLen 20 prints rows of 16 and 4.
      final int rowLength = pLen <= ROLL ? pLen : ROLL;
      for (int col = 0; col < ROLL; col++)
      {
        if (col < rowLength && pOff + row + col < pData.length)
        {
          sb.append(decToHex(pData[pOff + row + col]) + " ");
        }
        else
        {
          sb.append("   ");
        }
      }
      sb.append("   ");
      for (int col = 0; col < rowLength; col++)
      {
        if (pOff + row + col >= pData.length)
        {
          break;
        }
        // Java bytes are signed, so 0x80-0xFF are negative and print as '.' too.
        if (pData[pOff + row + col] < 32 || pData[pOff + row + col] > 127)
        {
          sb.append(".");
        }
        else
        {
          sb.append((char)pData[pOff + row + col]);
        }
      }

      final String line = sb.toString();
      sb.setLength(0);
      if (logger != null)
      {
        logger.debug(line);
      }
      else
      {
        pPS.println(line);
      }
      pLen -= rowLength;
      // Stops once this row reached the end of the array, even if pLen asked for more bytes.
      if (pOff + row + rowLength - 1 >= pData.length)
      {
        return;
      }
      row += ROLL;
    }

  }

  public static void main(String[] args)
  {
  }

  private static char nib2hex(byte pNib)
  {
    // 0-9 map to '0'-'9' and 10-15 to 'A'-'F', e.g. 11 gives 'B'.
    return (char)(pNib + (pNib >= 10 ? 65 - 10 : 48));
  }

  /**
   * Converts a byte to a String of two hex digits.
   */
  public static String decToHex(byte x)
  {
    final StringBuffer sb = new StringBuffer();
    // Masking drops the sign extension of negative bytes, so (byte)0xAB gives "AB".
    sb.append(nib2hex((byte)((x & 0xf0) >> 4)));
    sb.append(nib2hex((byte)(x & 0xf)));
    return sb.toString();
  }

};
