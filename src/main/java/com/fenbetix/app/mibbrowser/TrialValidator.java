/*
 * Answers whether the evaluation trial is still valid; TrialManager calls it.
 */
package com.fenbetix.app.mibbrowser;

interface TrialValidator {
      boolean isTrialValid();
   }
