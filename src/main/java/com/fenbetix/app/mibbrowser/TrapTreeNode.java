/*
 * Tree node for the trap MIB tree. It is either a folder node (folder true) or a trap node that
 * carries enterprise, generic and specific values, with a description and objects handed to
 * MibNode's setters. Trap nodes keep folder false. Folder nodes leave enterprise null and both
 * numbers 0.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibNode;

public class TrapTreeNode extends MibNode {
   String enterprise;
   int generic;
   long specific;
   boolean folder = false;

   public TrapTreeNode(Comparable name, boolean folder) {
      super(name);
      this.folder = folder;
   }

   public TrapTreeNode(Comparable name, String enterprise, int generic, long specific, String description, String[] objects) {
      super(name);
      this.enterprise = enterprise;
      this.setDescription(description);
      this.setObjects(objects);
      this.generic = generic;
      this.specific = specific;
   }

   public boolean isFolder() {
      return this.folder;
   }

   public String getEnterprise() {
      return this.enterprise;
   }

   public int getGeneric() {
      return this.generic;
   }

   public long getSpecific() {
      return this.specific;
   }
}
