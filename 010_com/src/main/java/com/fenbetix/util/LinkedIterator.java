/*
 * Walks a LinkedHashBase's doubly linked entry list from header.after until it wraps back to the
 * header, which acts as the end-of-list sentinel. Subclasses take entries from nextEntry. remove
 * deletes the last returned entry through the owner's remove and adopts the new modification
 * count, so only outside changes trigger ConcurrentModificationException.
 */
package com.fenbetix.util;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class LinkedIterator implements Iterator {
    LinkedEntry nextEntry;    // next entry to return
    LinkedEntry lastReturned; // last entry returned
    int expectedModCount;    // For fast-fail 
    final LinkedHashBase owner;

    LinkedIterator(LinkedHashBase owner) {
        this.owner = owner;
        nextEntry = owner.header.after;
        lastReturned = null;
        expectedModCount = owner.modCount;
    }

    @Override
    public boolean hasNext() {
      boolean b = nextEntry != this.owner.header;
      return b;
    }

    @Override
    public void remove() {
        if (lastReturned == null)
            throw new IllegalStateException();
        if (owner.modCount != expectedModCount)
            throw new ConcurrentModificationException();

        owner.remove(lastReturned.key);
        // Resetting this makes a second remove before the next step throw IllegalStateException.
        lastReturned = null;
        expectedModCount = owner.modCount;
    }

    LinkedEntry nextEntry() {
      if(!(this.owner.modCount == this.expectedModCount))
      throw new ConcurrentModificationException();
      if(!(this.nextEntry != this.owner.header))
      throw new NoSuchElementException();
      lastReturned = this.nextEntry;
      this.nextEntry = this.nextEntry.after;
      return lastReturned;
    }
}
