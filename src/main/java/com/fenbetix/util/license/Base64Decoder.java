package com.fenbetix.util.license;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The bytes of Base64 text (line breaks allowed), one char per byte, by java.util.Base64.
 */
class Base64Decoder
{
    private final byte[] value;

    Base64Decoder(byte[] value)
    {
        this.value = value;
    }

    String processString()
    {
        return new String(Base64.getMimeDecoder().decode(value), StandardCharsets.ISO_8859_1);
    }
}
