/*
 * Iterator over a ListNode whose next() returns the value field of each entry from nextEntry().
 */
package com.fenbetix.util;

class NodeIterator extends BaseIterator {
   private final ListNode list;

   private NodeIterator(ListNode onenode) {
      super(onenode, null);
      this.list = onenode;
   }

   public Object next() {
      return nextEntry().value;
   }

   NodeIterator(ListNode onenode, ListNodeAccess access) {
      this(onenode);
   }
}
