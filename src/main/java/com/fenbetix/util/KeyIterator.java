package com.fenbetix.util;

/**
 * Yields each entry's key through getKey, so the masked null key comes back as null.
 */
class KeyIterator extends HashIterator {

    final HashBase outer;


    KeyIterator( HashBase map ) {
        super( map );
        this.outer = map;
    }

    @Override
    public Object next() {
        return this.nextNode().getKey();
    }
}
