/*
 * Pairs a mode string with a value string, and the private constructor sets neither.
 */
package com.fenbetix.server.diagnostics;

final class CommunityConfig {
   String mode;
   String value;

   private CommunityConfig() {
   }
}
