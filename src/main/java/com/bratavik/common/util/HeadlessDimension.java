package com.bratavik.common.util;

import java.awt.Dimension;
import java.io.Serializable;

/**
 * Similar to java.awt.Dimension class but it can be serialized.
 */
public class HeadlessDimension implements Serializable {

    /**
     * Kept as plain ints; toDimension returns a new Dimension on each call, so changing that
     * result leaves this object untouched.
     */
    int _width;
    int _height;

    public HeadlessDimension(int width, int height) {
        _width      = width;
        _height     = height;
    }

    public Dimension toDimension() {
        return new Dimension(_width, _height);
    }
}
