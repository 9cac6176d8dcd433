/*
 * Answers whether the evaluation trial is still valid; TrialChecker caches the answer.
 */
package com.fenbetix.app.mibbrowser;

interface TrialValidator {
    boolean isTrialValid();
}
