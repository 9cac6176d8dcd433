/*
 * Declares one method that returns a machine ID hash as a String.
 */
package com.fenbetix.app.mibbrowser;

interface MachineIdProvider
  {
    String getMachineIdHash();
  }
