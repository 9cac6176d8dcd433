package com.fenbetix.app.mibbrowser;

import java.io.IOException;

/**
 * Checks a TrialState against a trial base URL and a soft key, returning a TrialCheckResult or
 * throwing IOException.
 */
interface TrialChecker2
  {
    TrialCheckResult check(String trialBaseUrl, String softKey, TrialState state)
        throws IOException;
  }
