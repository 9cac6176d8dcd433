/*
 * Yields each entry's value field directly, in the same downward bucket order as HashIterator.
 */
package com.fenbetix.util;

class ValueIterator extends HashIterator {

    final HashBase outer;


    ValueIterator( HashBase map ) {
        super( map );
        this.outer = map;
    }

    @Override
    public Object next() {
        return this.nextNode().value;
    }
}
