package com.bratavik.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A growing list of strings, handed out as a String[] once filled.
 */
public class StringArray {
    private final List<String> _items = new ArrayList<String>();

    public void add(String s) {
        _items.add(s);
    }

    public String[] toArray() {
        return _items.toArray(new String[_items.size()]);
    }
}
