/*
 * One node of a LongKeyedTable bucket chain, holding the key, the mapped data, the next node in
 * the same bucket and the owning table. LongKeyedTable reads and rewrites these fields directly.
 */
package com.fenbetix.util;

import java.io.Serializable;

class LongKeyedTableEntry implements Serializable
{
    public long key;
    public Object data;
    public LongKeyedTableEntry next;
    final LongKeyedTable owner;
    
    LongKeyedTableEntry(final LongKeyedTable owner, final long key, final Object data, final LongKeyedTableEntry next) {
        this.owner = owner;
        this.key = key;
        this.data = data;
        this.next = next;
    }
}
