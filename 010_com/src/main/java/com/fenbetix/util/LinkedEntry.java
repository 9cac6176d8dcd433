package com.fenbetix.util;

class LinkedEntry extends HashEntry2 {
    LinkedEntry before, after;

    LinkedEntry(int hash, Object key, Object value, HashEntry2 next) {
        super(hash, key, value, next);
    }

    /**
     * Unlinks this entry; the list is circular around the header, so both neighbours exist and no
     * null checks are needed.
     */
    private void remove() {
        before.after = after;
        after.before = before;
    }

    /**
     * Links this entry just before existingEntry; passing the header puts it at the tail.
     */
    final void addBefore(LinkedEntry existingEntry) {
        after = existingEntry;
        before = existingEntry.before;
        before.after = this;
        after.before = this;
    }

    /**
     * If the enclosing map is access-ordered, moves this entry
     * to the end of the list; otherwise, it does nothing.
     */
    @Override
    void recordAccess(HashBase m) {
        LinkedHashBase lm = (LinkedHashBase) m;
        if (lm.accessOrder) {
            // Reordering counts as a modification, so open iterators fail fast.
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
