package com.fenbetix.util;

import java.util.ArrayList;

/**
 * Growing list of strings, handed out as an array once complete.
 */
public class ArgumentList {
    private final ArrayList _items = new ArrayList();

    public void add(String item) {
        _items.add(item);
    }


    public String[] toArray() {
        return (String[]) _items.toArray(new String[_items.size()]);
    }
}
