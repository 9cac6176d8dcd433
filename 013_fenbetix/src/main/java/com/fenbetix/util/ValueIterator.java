/*
 * Iterator over an EntryMap that yields only each entry's value, leaving traversal and
 * end-of-iteration handling to EntryIterator.nextEntry.
 */
package com.fenbetix.util;

class ValueIterator extends EntryIterator {
    final EntryMap map;

    private ValueIterator(EntryMap map1) {
        super(map1, (IteratorAccess)null);
        this.map = map1;
    }

    public Object next() {
        return nextEntry().value;
    }

    ValueIterator(EntryMap map, IteratorAccess access) {
        this(map);
    }
}
