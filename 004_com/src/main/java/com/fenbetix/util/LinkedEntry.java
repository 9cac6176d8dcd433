package com.fenbetix.util;

/**
 * A hash entry that is also a node of a doubly-linked list running through
 * all entries of the map. This linked list defines the iteration ordering.
 */
class LinkedEntry extends HashEntry {
    /**
     * Neighbours are never null: the list is closed through the map's header sentinel, so
     * unlinking needs no null checks.
     */
    LinkedEntry before, after;

    LinkedEntry(int h, Object k, Object v, HashEntry n) {
        super(h, k, v, n);
    }

    /**
     * Removes this entry from the linked list.
     */
    private void remove() {
        before.after = after;
        after.before = before;
    }

    /**
     * Inserts this entry before the specified existing entry in the list.
     */
    final void addBefore(LinkedEntry existingEntry) {
        after = existingEntry;
        before = existingEntry.before;
        before.after = this;
        after.before = this;
    }

    /**
     * If the enclosing map is access-ordered, moves the entry
     * to the end of the list; otherwise, it does nothing.
     */
    @Override
    void recordAccess(BaseHashTable m) {
        CustomLinkedHashMap lm = (CustomLinkedHashMap)m;
        if (lm.accessOrder) {
            // Reordering changes iteration order, so modCount is bumped to make open iterators
            // fail fast.
            lm.modCount++;
            remove();
            // Inserting just before the header makes this the last entry.
            addBefore(lm.header);
        }
    }

    /**
     * Unlinks this entry from the list when it is removed from the map.
     */
    @Override
    void recordRemoval(BaseHashTable m) {
        remove();
    }
}
