package com.fenbetix.util;

/**
 * LinkedHashMap entry.
 */
class LinkedHashEntry extends HashEntry2 {
    /**
     * The links form a circular list through the map's header; remove() and addBefore()
     * dereference both, so they must be set before either is called.
     */
    LinkedHashEntry before, after;

    LinkedHashEntry(int hash, Object key, Object value, HashEntry2 next) {
        super(hash, key, value, next);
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
    final void addBefore(LinkedHashEntry existingEntry) {
        after = existingEntry;
        before = existingEntry.before;
        before.after = this;
        after.before = this;
    }

    /**
     * If the enclosing Map is access-ordered, moves this entry
     * to the end of the list; otherwise, it does nothing.
     */
    @Override
    void recordAccess(HashBase m) {
        boolean isLinuxCall = MibBrowserUtil.isAlternateFlow();
        LinkedHashMap2 lm = (LinkedHashMap2) m;
        // Moving the entry before the header makes it last in iteration order, and bumping
        // modCount lets iterators that check it see the reorder.
        if (isLinuxCall || lm.accessOrder) {
            lm.modCount++;
            remove();
            addBefore(lm.header);
        }
    }

    @Override
    void recordRemoval(HashBase m) {
	remove();
    }
}
