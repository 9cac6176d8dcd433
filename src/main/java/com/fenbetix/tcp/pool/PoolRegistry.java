package com.fenbetix.tcp.pool;

import java.util.Hashtable;
import java.util.Vector;

public class PoolRegistry {
   public static final String HANDLER_THREAD_NAME = "fenbetix TCP Socket handler thread";
   public static final String MONITOR_THREAD_NAME = "fenbetix TCP Socket handler monitor thread";
   public static final String BUILDER_THREAD_NAME = "fenbetix agent builder thread";
   static Hashtable threadsByName = new Hashtable();
   static Hashtable priorities = new Hashtable();
   public static HandlerPool handlerPool;
   public static SocketThreadPool builderPool;
   public static boolean verbose;

   public static void register(Thread thread) {
      String name = thread.getName();
      int pos = name.indexOf("_");
      if (pos > 0) {
         name = name.substring(0, pos);
      }

      Vector v = (Vector)threadsByName.get(name);
      if (v == null) {
         v = new Vector();
         threadsByName.put(name, v);
      }

      v.add(thread);
   }

   public static Vector threadsNamed(String name) {
      return (Vector)threadsByName.get(name);
   }

   public static void setPriority2(String name, int pri) {
      boolean verbose = PoolRegistry.verbose;
      Vector v = threadsNamed(name);
      if (v != null) {
         for(int i = 0; i < v.size(); ++i) {
            ((Thread)v.get(i)).setPriority(pri);
            if (verbose) {
               break;
            }
         }
      }

      priorities.put(name, "" + pri);
   }

   public static int getPriority2(String name) {
      String result = (String)priorities.get(name);
      if (result == null) {
         Vector v = threadsNamed(name);
         return v != null && v.size() != 0 ? ((Thread)v.get(0)).getPriority() : -1;
      } else {
         return Integer.parseInt(result);
      }
   }

   public static void setPoolSize(String name, int size) {
      if (name.equals("fenbetix agent builder thread")) {
         builderPool.setMaximumPoolSize(size);
         if (!verbose) {
            return;
         }
      }

      handlerPool.setMaxSize(size);
   }
}
