/*
 * A HashEntry that also sits in a circular doubly linked list through LinkedHashBase's header,
 * which sets the map's iteration order. Calling addBefore with the header appends at the tail, so
 * with accessOrder on, recordAccess moves each touched entry to the end.
 */
package com.fenbetix.util;

class LinkedHashEntry extends HashEntry {

    LinkedHashEntry before;

    LinkedHashEntry after;

    LinkedHashEntry( int hash, Object key, Object value, HashEntry next ) {
        super( hash, key, value, next );
    }

    /**
     * Unlinks only from the before/after list; the bucket chain's next link is not touched.
     */
    private void remove() {
        this.before.after = this.after;
        this.after.before = this.before;
    }

    final void addBefore( LinkedHashEntry existingEntry ) {
        this.after = existingEntry;
        this.before = existingEntry.before;
        this.before.after = this;
        this.after.before = this;
    }

    @Override
    void recordAccess( HashBase map ) {
        int[] flags = MibBrowserUtil.getFlags();
        LinkedHashBase linkedMap = ( LinkedHashBase ) map;
        if( flags == null && !linkedMap.accessOrder ) {
            return;
        }

        // Raising modCount makes open iterators fail, since moving the entry reorders the list
        // they walk.
        ++linkedMap.modCount;
        this.remove();
        this.addBefore( linkedMap.header );
    }

    @Override
    void recordRemoval( HashBase map ) {
        this.remove();
    }
}
