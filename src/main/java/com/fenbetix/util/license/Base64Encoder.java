package com.fenbetix.util.license;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 text of a byte array (the licence file's key and signature sections), by java.util.Base64.
 */
class Base64Encoder
{
    private final byte[] value;

    Base64Encoder(byte[] value)
    {
        this.value = value;
    }

    String processString()
    {
        return new String(Base64.getMimeEncoder().encode(value), StandardCharsets.ISO_8859_1);
    }
}
