/*
 * Holds one acknowledged flag; its private constructor blocks construction elsewhere.
 */
package com.fenbetix.server.diagnostics;

final class AckState {
   boolean acknowledged;

   private AckState() {
   }
}
