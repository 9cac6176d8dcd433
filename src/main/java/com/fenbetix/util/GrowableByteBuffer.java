/*
 * An append-only byte buffer that grows its backing array as data arrives; _currentLength counts
 * bytes written and _size is the array's capacity. getBytes returns the backing array itself,
 * which can run past _currentLength, while toString decodes only the written part as ISO-8859-1,
 * one char per byte.
 */
package com.fenbetix.util;

public class GrowableByteBuffer {
    public static final int DEFAULT_SIZE = 8192;
    protected byte[] _buf;
    protected int _currentLength = 0;
    protected int _size;

    public GrowableByteBuffer() {
        this(DEFAULT_SIZE);
    }

    public GrowableByteBuffer(int size) {
        this._buf = new byte[size];
        this._size = size;
    }

    public void append(byte[] buf, int start, int len) {
        int[] flags = MibBrowserUtil.getBranchFlags();
        GrowableByteBuffer target = this;
        if (flags == null) {
            // When the data won't fit, capacity becomes 1.5 times the needed length: 8000 written
            // plus 500 appended gives 12750, and old and new bytes are copied across.
            if (target._currentLength + len <= this._size) {
                System.arraycopy(buf, start, this._buf, this._currentLength, len);
            } else {
                this._size = (int)((double)(this._currentLength + len) * 1.5D);
                byte[] tmp = new byte[this._size];
                System.arraycopy(this._buf, 0, tmp, 0, this._currentLength);
                System.arraycopy(buf, start, tmp, this._currentLength, len);
                this._buf = tmp;
            }
            target = this;
        }

        target._currentLength += len;
    }

    public void append(String str) {
        // getBytes uses the platform default charset while toString decodes ISO-8859-1, so
        // non-ASCII text can read back differently.
        byte[] bytes = str.getBytes();
        this.append(bytes, 0, bytes.length);
    }

    public byte[] getBytes() {
        return this._buf;
    }

    public String toString() {
        try {
            return new String(this._buf, 0, this._currentLength, "ISO-8859-1");
        } catch (Exception e) {
            return null;
        }
    }

    public static void main(String[] args) {
    }
}
