package com.bratavik.common.util;

import java.io.Serializable;

/**
 * A name and its value, ordered by name; the entries of CompactProperties.
 */
public class ComparablePair implements Comparable, Serializable {
    private static final long serialVersionUID = 1L;

    public Comparable name;
    public Object value;

    public ComparablePair(Comparable name, Object value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public int compareTo(Object o) {
        return name.compareTo(((ComparablePair) o).name);
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
