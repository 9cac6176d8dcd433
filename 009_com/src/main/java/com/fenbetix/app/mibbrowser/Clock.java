/*
 * Source of the current time in milliseconds; TrialChecker reads time only through it.
 */
package com.fenbetix.app.mibbrowser;

interface Clock {
    long currentTimeMillis();
}
