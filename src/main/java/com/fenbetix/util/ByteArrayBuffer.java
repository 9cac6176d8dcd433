/*
 * Collects bytes in a growable array, tracking the used length apart from the capacity.
 */
package com.fenbetix.util;

public class ByteArrayBuffer {
  protected byte[] _buf;
  protected int _size;
  protected int _currentLength = 0;

  final public static int DEFAULT_SIZE = 8192;

  public ByteArrayBuffer() {
    this(DEFAULT_SIZE);
  }

  public ByteArrayBuffer(final int size) {
    _buf = new byte[size];
    _size = size;
  }

  public void append(byte[] buf, int off, int len) {
    if (_currentLength + len > _size) {
      // Grows to 1.5 times the needed length: 8192 used plus 100 appended gives a capacity of
      // 12438.
      _size = (int) ((_currentLength + len) * 1.5);
      final byte[] bigger = new byte[_size];
      System.arraycopy(_buf, 0, bigger, 0, _currentLength);
      _buf = bigger;
    }
    System.arraycopy(buf, off, _buf, _currentLength, len);
    _currentLength += len;
  }

  public void append(String s) {
    // String.getBytes() encodes with the platform default charset.
    byte[] buf = s.getBytes();
    append(buf, 0, buf.length);
  }

  /**
   * Returns the backing array itself, including any unused capacity past the appended bytes.
   */
  public byte[] getBytes() {
    return _buf;
  }

  public String toString() {
    try {
      // Decodes only the used bytes, one char per byte.
      return new String(_buf, 0, _currentLength, "ISO-8859-1");
    } catch (Exception e) {
      return null;
    }
  }

  public static void main(String[] args) {
  }
}
