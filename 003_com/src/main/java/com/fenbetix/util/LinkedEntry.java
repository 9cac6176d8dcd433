/*
 * Chain entry that is also a node in a circular doubly linked list anchored at the
 * CompactLinkedHashMap header, which gives the map its order.
 */
package com.fenbetix.util;

class LinkedEntry extends CompactHashMapEntry {
    LinkedEntry before, after;

    LinkedEntry(int m, Object key, Object value, CompactHashMapEntry next) {
        super(m, key, value, next);
    }

    private void remove() {
        before.after = after;
        after.before = before;
    }

    /**
     * Links this entry just before existingEntry; passing the header makes it the last entry in
     * the list.
     */
    final void addBefore(LinkedEntry existingEntry) {
        after = existingEntry;
        before = existingEntry.before;
        before.after = this;
        after.before = this;
    }

    @Override
    void recordAccess(CompactHashMap m) {
        int[] arrn = MibBrowserUtil.getFlags();
        CompactLinkedHashMap lm = (CompactLinkedHashMap)m;
        if (arrn != null) {
            if (!lm.accessOrder) return;
        }
        // In access order a touched entry moves to the list end, and this counts as a structural
        // change, so live iterators fail fast.
        ++lm.modCount;
        this.remove();
        this.addBefore(lm.header);
    }

    @Override
    void recordRemoval(CompactHashMap m) {
        this.remove();
    }
}
