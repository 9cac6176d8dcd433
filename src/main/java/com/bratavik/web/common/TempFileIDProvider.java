/*
 * Hands out identifiers from one shared SimpleIDGenerator, created eagerly with INSTANCE. The
 * private constructor makes INSTANCE the only provider, and both methods pass the generator's
 * values through unchanged.
 */
package com.bratavik.web.common;

import com.bratavik.server.util.SimpleIDGenerator;

import java.io.Serializable;

public class TempFileIDProvider implements Serializable {
  
    public static final TempFileIDProvider INSTANCE = new TempFileIDProvider();

    private final SimpleIDGenerator _idProvider;

    private TempFileIDProvider() {
        _idProvider = new SimpleIDGenerator();
    }

    public double generateDouble() {
        return _idProvider.generateDouble();
    }

    public String generateString() {
        return _idProvider.generateString();
    }
}
