package com.fenbetix.util;

class HexParser
{
  /**
   * Convert a hex value to short, the length of hex is 4 at most.
   * Characters that are not hex digits are skipped.
   */
  public static short parseShort(String str)
  {
    short v = 0;
    char c;
    int nLen = str.length();
    int nUsed = 0;
    // Only the first four hex digits count, so "12345" gives 0x1234. "FFFF" gives -1 because short
    // is signed, and an empty string gives 0.
    for (int i = 0; i < nLen && nUsed < 4; i++)
    {
      c = str.charAt(i);
      if (c > '/' && c < ':') //0-9
      {
        nUsed++;
        v = (short)(v << 4);
        v = (short)(v | (c - '0'));

      }
      else if (c > '@' && c < 'G') //A-F
      {
        nUsed++;
        v = (short)(v << 4);
        v = (short)(v | (c - 'A' + 10));
      }
      else if (c > '`' && c < 'g') //a-f
      {
        nUsed++;
        v = (short)(v << 4);
        v = (short)(v | (c - 'a' + 10));
      }
    }
    return v;
  }


}
