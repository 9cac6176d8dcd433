/*
 * Clock backed by System.currentTimeMillis, the source TrialManager's DEFAULT instance uses.
 */
package com.fenbetix.app.mibbrowser;

class SystemClock implements Clock {
      @Override
      public long currentTimeMillis() {
         return System.currentTimeMillis();
      }
   }
