/*
 * Supplies the current time in milliseconds, and TrialManager reads the time through it.
 */
package com.fenbetix.app.mibbrowser;

interface Clock {
      long currentTimeMillis();
   }
