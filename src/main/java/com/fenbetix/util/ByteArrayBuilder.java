package com.fenbetix.util;

/**
 * This class is not synchronized and is not thread safe.
 */
public class ByteArrayBuilder {
    protected byte[] _buf;
    protected int _currentLength= 0;

    protected int _size;
    public static final int DEFAULT_SIZE= 8192;

    public ByteArrayBuilder() {
        this(DEFAULT_SIZE);
    }

    public ByteArrayBuilder(int size) {
        _buf= new byte[size];
        _size= size;
    }

    /**
     * Appends the specified bytes to this ByteArrayBuilder.
     * <code>len</code> defines the range of bytes to be added.
     * @param b the source array
     * @param off an offset within b
     * @param len the number of bytes to be added.
     */
    public void append(byte b[], int off, int len) {
    	boolean bFlag = MibBrowserUtil.isNormalFlow();

        if(bFlag) {
            // Grows to 1.5 times the needed length, so later small appends skip copying. For
            // example, 8000 held plus 500 appended with a size of 8192 gives a new size of 12750.
            if(this._currentLength + len > _size) {
                _size= (int)((this._currentLength + len) * 1.5);
                // ensures a margin size 
                byte grown[]= new byte[_size];
                System.arraycopy(_buf, 0, grown, 0, this._currentLength);
                _buf= grown;
            }
            System.arraycopy(b, off, _buf, this._currentLength, len);
        }
        this._currentLength+= len;
    }

    /**
     * @param s the specified String
     */
    public void append(String s) {
        // The length passed is the encoded byte count, which may exceed the character count.
        byte[] bytes = s.getBytes();
        append(bytes, 0, bytes.length);
    }

    public static void main(String[] args) {
    }

    /**
     * Returns the buffered bytes
     * @return byte[] the buffered bytes
     */
    public byte[] getBytes() {
        // This is the backing array itself, usually longer than the content. Only the first
        // _currentLength bytes were appended.
        return _buf;
    }

    /**
     * Returns an ISO-8859-1 encoded String corresponding to the bytes in
     * this object
     *
     * @return the generated String
     */
    @Override
    public String toString() {
    	
        try {
            // ISO-8859-1 maps each byte to exactly one char. If decoding throws, null is returned.
            return new String(_buf, 0, _currentLength, "ISO-8859-1");
        } catch(Exception e) {
        }
        return null;
    }
}
