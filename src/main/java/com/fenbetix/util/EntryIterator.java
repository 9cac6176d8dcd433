package com.fenbetix.util;

/**
 * Yields each HashEntry itself, in the downward bucket order that HashIterator's nextNode walks.
 */
class EntryIterator extends HashIterator {

    final HashBase outer;


    EntryIterator( HashBase map ) {
        super( map );
        this.outer = map;
    }

    @Override
    public Object next() {
        return this.nextNode();
    }
}
