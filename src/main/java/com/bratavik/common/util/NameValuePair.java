package com.bratavik.common.util;

import java.io.Serializable;

/**
 * A name with a value, such as an e-mail address with the time bucket it is used in.
 */
public class NameValuePair implements Serializable {
    private final String name;
    private final Object value;

    public NameValuePair(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public String toString() {
        return name;
    }
}
