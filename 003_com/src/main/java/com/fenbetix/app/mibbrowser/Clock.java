/*
 * Supplies the current time in milliseconds; SystemClock implements it.
 */
package com.fenbetix.app.mibbrowser;

interface Clock
{
  long currentTimeMillis();
}
