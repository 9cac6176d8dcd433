/*
 * Yields each key through getKey in linked list order, with the masked null key unmasked.
 */
package com.fenbetix.util;

class LinkedKeyIterator extends LinkedHashIterator {

    final LinkedHashBase outer;


    LinkedKeyIterator( LinkedHashBase map ) {
        super( map );
        this.outer = map;
    }

    @Override
    public Object next() {
        return this.nextNode().getKey();
    }
}
