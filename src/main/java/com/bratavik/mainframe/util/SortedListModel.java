package com.bratavik.mainframe.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * A list model that keeps its elements in their natural order (the elements are Comparable); an
 * added element goes to its sorted place.
 */
public class SortedListModel extends AbstractListModel {
    private final List elements = new ArrayList();

    public int getSize() {
        return elements.size();
    }

    public int size() {
        return elements.size();
    }

    public Object getElementAt(int index) {
        return elements.get(index);
    }

    public boolean contains(Object element) {
        return elements.contains(element);
    }

    public void add(Object element) {
        int pos = Collections.binarySearch(elements, element);
        int index = pos < 0 ? -pos - 1 : pos;
        elements.add(index, element);
        fireIntervalAdded(this, index, index);
    }

    public boolean removeElement(Object element) {
        int index = elements.indexOf(element);
        if (index < 0) {
            return false;
        }
        elements.remove(index);
        fireIntervalRemoved(this, index, index);
        return true;
    }
}
