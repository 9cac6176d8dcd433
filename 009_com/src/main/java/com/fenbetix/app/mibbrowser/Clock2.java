/*
 * Supplies the current time in milliseconds through a single method.
 */
package com.fenbetix.app.mibbrowser;

interface Clock2
  {
    long currentTimeMillis();
  }
