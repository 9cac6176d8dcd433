/*
 * Walks a HashBase's bucket table from the highest index down, following each bucket's next chain
 * before moving to the next lower non-empty bucket. The constructor finds the first entry,
 * nextNode returns it and looks ahead, and subclasses turn that node into an entry, key or value.
 * The iterator is fail-fast: it copies the map's modCount and compares it on each step, and remove
 * copies it again after deleting through the map so iteration can go on.
 */
package com.fenbetix.util;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class HashIterator implements Iterator {

    /**
     * Entry to return next; null means iteration is done.
     */
    HashEntry next;

    int expectedModCount;

    /**
     * Bucket index of next; the downward scan resumes below it.
     */
    int index;

    /**
     * Entry last returned, the one remove deletes; null before the first step and after each
     * remove.
     */
    HashEntry current;

    final HashBase outer;


    HashIterator( HashBase map ) {
        this.outer = map;
        int[] flags = MibBrowserUtil.getFlags();
        this.expectedModCount = map.modCount;
        HashEntry[] table = map.table;
        int index = table.length;
        HashEntry entry = null;

        // advance to the last non-empty bucket
        while( true ) {
            try {
                // An empty map, or a scan that reaches index 0, stops with entry null. Example:
                // buckets [A, null, B, null] go from 4 to 3 (empty) to 2, so next is B and index
                // is 2.
                if( map.size != 0 && index > 0 ) {
                    --index;
                    entry = table[index];

                    try {
                        if( entry != null || flags != null ) {
                            break;
                        }
                    } catch( ConcurrentModificationException e ) {
                        throw unwrap( e );
                    }
                } else {
                    break;
                }
            } catch( ConcurrentModificationException e ) {
                throw unwrap( e );
            }
        }

        this.next = entry;
        this.index = index;
    }

    @Override
    public boolean hasNext() {
        try {
            return this.next != null;
        } catch( ConcurrentModificationException e ) {
            throw unwrap( e );
        }
    }

    HashEntry nextNode() {
        int[] flags = MibBrowserUtil.getFlags();
        label86:
        {
            try {
                if( flags != null ) {
                    break label86;
                }

                if( this.outer.modCount != this.expectedModCount ) {
                    throw new ConcurrentModificationException();
                }
            } catch( ConcurrentModificationException e ) {
                throw unwrap( e );
            }

            try {
                if( this.next == null ) {
                    throw new NoSuchElementException();
                }
            } catch( ConcurrentModificationException e ) {
                throw unwrap( e );
            }
        }

        HashEntry entry = this.next;
        HashEntry following = entry;
        if( flags == null ) {
            following = entry.next;
        }

        // move on to the next non-empty bucket when the chain ends
        HashEntry[] table = this.outer.table;
        int index = this.index;

        // Continuing the example, after B the scan goes from 2 to 1 (empty) to 0 and picks A;
        // after A it stops at 0 with next null.
        while( following == null && index > 0 ) {
            --index;
            following = table[index];

            if( flags != null ) {
                break;
            }
        }

        this.index = index;
        this.next = following;
        this.current = entry;
        return entry;
    }

    @Override
    public void remove() {
        int[] flags = MibBrowserUtil.getFlags();
        // With flags set, the checks below are skipped and the map itself is passed as the key
        // instead of the last entry's key.
        Object key = this.outer;
        label62:
        {
            try {
                if( flags == null && this.current == null ) {
                    throw new IllegalStateException();
                }

                if( flags != null ) {
                    break label62;
                }

                if( this.outer.modCount != this.expectedModCount ) {
                    throw new ConcurrentModificationException();
                }
            } catch( ConcurrentModificationException e ) {
                throw unwrap( e );
            }

            key = this.current.key;
        }

        this.current = null;
        this.outer.removeEntryForKey( key );
        // Deleting through the map changes its modCount; copying it again keeps this iterator's
        // later checks passing.
        this.expectedModCount = this.outer.modCount;
    }

    /**
     * Returns its argument unchanged, so each catch rethrows the same exception.
     */
    private static ConcurrentModificationException unwrap(ConcurrentModificationException ex) {
        return ex;
    }
}
