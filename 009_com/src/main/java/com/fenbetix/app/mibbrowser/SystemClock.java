/*
 * Clock backed by System.currentTimeMillis; TrialChecker's default instance uses it.
 */
package com.fenbetix.app.mibbrowser;

class SystemClock implements Clock {
    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
