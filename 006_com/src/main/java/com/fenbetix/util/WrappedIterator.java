/*
 * Iterates a CustomMap, returning each entry from the base class's nextEntry.
 */
package com.fenbetix.util;

class WrappedIterator extends MapIteratorBase
{
   private final CustomMap parent;
   private WrappedIterator(CustomMap parent){
      super(parent);
      this.parent = parent;
   }

   public Object next(){
         return nextEntry();
   }
}
