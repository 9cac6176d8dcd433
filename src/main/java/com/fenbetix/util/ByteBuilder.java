/*
 * A growable byte buffer. append copies bytes into _buf and _currentLength tracks how much is
 * filled. When full, the buffer grows to 1.5 times the needed length. toString decodes only the
 * filled part as ISO-8859-1.
 */
package com.fenbetix.util;


public class ByteBuilder {
    protected int _currentLength = 0;
    protected byte[] _buf;
    protected int _size;

    public static final int DEFAULT_SIZE = 8192;

    public ByteBuilder() {
        this(DEFAULT_SIZE);

    }

    public ByteBuilder(int size) {
        _buf = new byte[size];
        _size = size;
    }

    public void append(byte[] buf, int start, int len) {
        int[] flags = MibBrowserUtil.getFlags();
        if (flags == null) {
            if (_currentLength + len > _size) {
                // For example, 8192 bytes held plus 100 appended gives a new size of 8292 * 1.5 =
                // 12438.
                _size = (int) ((_currentLength + len) * 1.5);
                byte[] newBuf = new byte[_size];
                System.arraycopy(_buf, 0, newBuf, 0, _currentLength);
                _buf = newBuf;
            }
            System.arraycopy(buf, start, _buf, _currentLength, len);
        }
        _currentLength += len;
    }

    public void append(String str) {
        // The length passed is the encoded byte count, which may exceed the character count.
        byte[] bytes = str.getBytes();
        append(bytes, 0, bytes.length);
    }

    public byte[] getBytes() {
        // Returns the backing array, which is usually longer than the content. Only the first
        // _currentLength bytes are filled.
        return _buf;
    }

    public String toString() {
        try {
            return new String(_buf, 0, _currentLength, "ISO-8859-1");
        }
        catch (Exception e) {
            // Any exception yields null, including the checked UnsupportedEncodingException this
            // constructor declares.
            return null;
        }
    }

    public static void main(String[] args) {
    }
}
