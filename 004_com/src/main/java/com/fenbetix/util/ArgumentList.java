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


    public int size() {
        return _items.size();
    }

    public String get(int index) {
        return (String) _items.get(index);
    }

    public void set(int index, String item) {
        _items.set(index, item);
    }

    public void clear() {
        _items.clear();
    }

    public String[] toArray() {
        return (String[]) _items.toArray(new String[_items.size()]);
    }
}
