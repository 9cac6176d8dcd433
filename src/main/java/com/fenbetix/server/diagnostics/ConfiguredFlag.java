/*
 * Records only whether a value was set, never the value itself.
 */
package com.fenbetix.server.diagnostics;

final class ConfiguredFlag {
   final boolean configured;

   ConfiguredFlag(boolean configured) {
      this.configured = configured;
   }
}
