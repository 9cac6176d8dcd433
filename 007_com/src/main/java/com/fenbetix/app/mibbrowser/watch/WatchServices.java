/*
 * Holds lazily created shared instances of a hasher and a KeyedStore. The creation checks are not
 * synchronized.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.util.KeyedStore;

import java.io.Serializable;

public class WatchServices implements Serializable {
   private static Md5Hasher hasher = null;
   private static KeyedStore store = null;

   /**
    * On the first call, builds a fixed 48-character digit string from an arithmetic formula and
    * uses it as the store key.
    */
   public static KeyedStore getDefaultStore() {
      if (store == null) {
         String s = "";
         for (int n = 0; n < 48; ++n) {
            s += (1231121818197L + n * n) % 197L % 2L;
         }
         store = new KeyedStore(s);
      }
      return store;
   }

   /**
    * The argument is used only when no store exists yet. This method and getDefaultStore share one
    * field, so whichever runs first fixes the key for every later caller.
    */
   public static KeyedStore getStore(String s) {
      if (store == null) {
         store = new KeyedStore(s);
      }
      return store;
   }

   public static Md5Hasher getHasher() {
      if (hasher == null) {
         hasher = new Md5Hasher();
      }
      return hasher;
   }
}
