/*
 * Supplies the current time in milliseconds behind an interface, so the clock can be replaced.
 */
package com.fenbetix.app.mibbrowser;

interface Clock2 {
   long currentTimeMillis();
}
