/*
 * Yields each entry's value field directly, following the linked before/after order.
 */
package com.fenbetix.util;

class LinkedValueIterator extends LinkedHashIterator {

    final LinkedHashBase outer;


    LinkedValueIterator( LinkedHashBase map ) {
        super( map );
        this.outer = map;
    }

    @Override
    public Object next() {
        return this.nextNode().value;
    }
}
