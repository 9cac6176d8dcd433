package com.fenbetix.app.mibbrowser;

/**
 * Result of a trial check. validResult sets valid together with the first-seen and server times,
 * while expiredResult sets only expired, which leaves valid false and both times 0.
 */
final class TrialCheckResult
  {
    boolean valid;
    boolean expired;
    long firstSeen;
    long serverTime;

    static TrialCheckResult validResult(long firstSeen, long serverTime)
    {
      TrialCheckResult result = new TrialCheckResult();
      result.valid = true;
      result.firstSeen = firstSeen;
      result.serverTime = serverTime;
      return result;
    }

    static TrialCheckResult expiredResult()
    {
      TrialCheckResult result = new TrialCheckResult();
      result.expired = true;
      return result;
    }
  }
