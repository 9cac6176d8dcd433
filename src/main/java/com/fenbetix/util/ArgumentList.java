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

    /**
     * The items in the order added, each on its own line (ScriptRunner saves its results so).
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < _items.size(); i++) {
            sb.append(_items.get(i)).append('\n');
        }
        return sb.toString();
    }
}
