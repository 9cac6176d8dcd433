/*
 * Trial validator that defers to LicenseManager's shared instance; TrialChecker's default instance
 * uses it.
 */
package com.fenbetix.app.mibbrowser;

class LicenseTrialValidator implements TrialValidator {
    @Override
    public boolean isTrialValid() {
        return LicenseManager.getInstance().isTrialValid();
    }
}
