/*
 * Holds one action string; its private constructor blocks construction elsewhere.
 */
package com.fenbetix.server.diagnostics;

final class ActionConfig {
   String action;

   private ActionConfig() {
   }
}
