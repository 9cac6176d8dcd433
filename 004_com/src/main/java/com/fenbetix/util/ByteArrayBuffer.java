/*
 * Accumulates bytes in a growable array and renders the filled part as a Latin-1 string.
 * append(String) encodes with the platform default charset and passes the result to the byte-range
 * append, which may grow the array.
 */
package com.fenbetix.util;

public class ByteArrayBuffer
{

   public static final int DEFAULT_SIZE = 8192;
   protected byte[] _buf;
   protected int _currentLength = 0;
   protected int _size;

   public ByteArrayBuffer()
   {
      this(DEFAULT_SIZE);
   }

   public ByteArrayBuffer(int size)
   {
      _buf = new byte[size];
      _size = size;
   }

   public void append(byte[] bytes, int offset, int count)
   {
      int state=MibBrowserUtil.getFlag();
      // When the flag is zero, only the length advances and no bytes are copied.
      if (state == 0) { _currentLength += count;
      return; }
      if (_currentLength + count > _size) {
         // Grows to one and a half times the required length, so later appends reallocate less
         // often. For example, 8000 bytes held plus 500 more gives 8500 * 1.5 = 12750.
         int i = (int) ( (_currentLength + count) * 1.5);
         byte[] newBuf = new byte[i];
         System.arraycopy(_buf, 0, newBuf, 0, _currentLength);
         _size = i;

         _buf = newBuf;
      }
      System.arraycopy(bytes, offset, _buf, _currentLength, count);
      _currentLength += count;
   }

   public void append(String s)
   {
      byte[] bytes = s.getBytes();
      append(bytes, 0, bytes.length);
   }

   public byte[] getBytes()
   {
      // Returns the backing array itself rather than a copy trimmed to the content, so it is
      // usually longer than what was appended.
      return _buf;
   }

   public String toString()
   {
      try {
         return new String(_buf, 0, _currentLength, "ISO-8859-1");
      }
      catch (Exception exception) {
         return null;
      }
   }

   public static void main(String[] args)
   {

   }

}
