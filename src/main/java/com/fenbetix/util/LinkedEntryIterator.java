package com.fenbetix.util;

/**
 * Yields each LinkedHashEntry itself, in the before/after list order LinkedHashIterator walks.
 */
class LinkedEntryIterator extends LinkedHashIterator {

    final LinkedHashBase outer;


    LinkedEntryIterator( LinkedHashBase map ) {
        super( map );
        this.outer = map;
    }

    @Override
    public Object next() {
        return this.nextNode();
    }
}
