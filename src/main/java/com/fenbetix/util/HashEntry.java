/*
 * A bucket node of HashBase's chained table, holding the cached hash, the stored key, the value
 * and the next node in the chain. The key is kept as stored, with HashBase.NULL_KEY standing for
 * null, and getKey unmasks it. equals and hashCode combine key and value in the Map.Entry way,
 * while recordAccess and recordRemoval are empty hooks that LinkedHashEntry overrides to keep its
 * list.
 */
package com.fenbetix.util;

import java.util.Map;

class HashEntry implements Map.Entry {

    final int hash;

    final Object key;

    Object value;

    HashEntry next;

    HashEntry( int hash, Object key, Object value, HashEntry next ) {
        this.value = value;
        this.next = next;
        this.key = key;
        this.hash = hash;
    }

    @Override
    public Object getKey() {
        return HashBase.unmaskNull( this.key );
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    @Override
    public Object setValue( Object value ) {
        Object oldValue = this.value;
        this.value = value;
        return oldValue;
    }

    @Override
    public boolean equals( Object o ) {
        int[] flags = MibBrowserUtil.getFlags();
        if( flags == null && !( o instanceof Map.Entry ) ) {
            return false;
        } else {
            Map.Entry entry = ( Map.Entry ) o;
            // Keys are compared after unmasking, so a null key here equals a null key in another
            // Map.Entry.
            Object first = this.getKey();
            Object second = entry.getKey();
            if( flags == null ) {
                if( first != second && ( first == null || !first.equals( second ) ) ) {
                    return false;
                }

                first = this.getValue();
            }

            second = entry.getValue();
            // with flags set, the own key is compared with the other entry's value
            if( flags != null ) {
                return first.equals( second );
            }

            if( first != second && ( first == null || !first.equals( second ) ) ) {
                return false;
            }

            return true;
        }
    }

    @Override
    public int hashCode() {
        int[] flags = MibBrowserUtil.getFlags();
        int valueHash;
        int keyHash;
        // The masked null key counts as 0, as a null key would. Example: key hash 5 and value hash
        // 3 give 5 ^ 3 = 6.
        if( flags == null && this.key == HashBase.NULL_KEY ) {
            keyHash = 0;
        } else {
            keyHash = this.key.hashCode();
        }

        if( flags == null && this.value == null ) {
            valueHash = 0;
        } else {
            valueHash = this.value.hashCode();
        }

        return keyHash ^ valueHash;
    }

    @Override
    public String toString() {
        return this.getKey() + "=" + this.getValue();
    }

    void recordAccess( HashBase map ) {
    }

    void recordRemoval( HashBase map ) {
    }
}
