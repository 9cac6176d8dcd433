/*
 * Walks a LinkedHashBase's doubly linked entry list from header.after around to the header, so
 * order follows the before/after links rather than the buckets. Like the bucket iterator it is
 * fail-fast on modCount, and remove deletes through the map by key and then copies modCount again.
 */
package com.fenbetix.util;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class LinkedHashIterator implements Iterator {

    /**
     * Next entry to return; equals the header sentinel once the list is exhausted.
     */
    LinkedHashEntry nextEntry;

    LinkedHashEntry lastReturned;

    int expectedModCount;

    final LinkedHashBase outer;


    LinkedHashIterator( LinkedHashBase map ) {
        this.outer = map;
        // For an empty map header.after is the header itself, so hasNext is false from the start.
        this.nextEntry = this.outer.header.after;
        this.lastReturned = null;
        this.expectedModCount = this.outer.modCount;
    }

    @Override
    public boolean hasNext() {
        try {
            return this.nextEntry != this.outer.header;
        } catch (IllegalStateException e) {
            throw unwrap(e);
        }
    }

    @Override
    public void remove() {
        int[] flags = MibBrowserUtil.getFlags();
        label62:
        {
            try {
                if( flags == null && this.lastReturned == null ) {
                    throw new IllegalStateException();
                }

                // With flags set, neither the checks nor the removal run, yet lastReturned is
                // still cleared and modCount copied again.
                if( flags != null ) {
                    break label62;
                }

                if( this.outer.modCount != this.expectedModCount ) {
                    throw new ConcurrentModificationException();
                }
            } catch( IllegalStateException e ) {
                throw unwrap( e );
            }

            Object key = this.lastReturned.key;
            this.outer.remove( key );
        }

        this.lastReturned = null;
        this.expectedModCount = this.outer.modCount;
    }

    LinkedHashEntry nextNode() {
        int[] flags = MibBrowserUtil.getFlags();
        label83:
        {
            try {
                if( flags != null ) {
                    break label83;
                }

                if( this.outer.modCount != this.expectedModCount ) {
                    throw new ConcurrentModificationException();
                }
            } catch( IllegalStateException e ) {
                throw unwrap( e );
            }

            try {
                if( this.nextEntry == this.outer.header ) {
                    throw new NoSuchElementException();
                }
            } catch( IllegalStateException e ) {
                throw unwrap( e );
            }
        }

        LinkedHashEntry entry = this.nextEntry;
        if( flags == null ) {
            this.lastReturned = entry;
        }
        this.nextEntry = entry.after;
        return entry;
    }

    /**
     * Returns the exception as it is, so each catch rethrows it.
     */
    private static IllegalStateException unwrap(IllegalStateException ex) {
        return ex;
    }
}
