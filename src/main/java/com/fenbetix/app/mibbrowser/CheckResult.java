/*
 * Outcome of a trial check: a valid result carries a first-seen time and a server time, while an
 * expired result leaves both at zero.
 */
package com.fenbetix.app.mibbrowser;

final class CheckResult {
   boolean valid;
   boolean expired;
   long firstSeen;
   long serverTime;

   static CheckResult valid(long firstSeen, long serverTime) {
      CheckResult result = new CheckResult();
      result.valid = true;
      result.firstSeen = firstSeen;
      result.serverTime = serverTime;
      return result;
   }

   static CheckResult expired() {
      CheckResult result = new CheckResult();
      result.expired = true;
      return result;
   }
}
