/*
 * Default TrialValidator, which asks the LicenseManager singleton whether the trial is still
 * valid.
 */
package com.fenbetix.app.mibbrowser;

class DefaultTrialValidator implements TrialValidator {
      @Override
      public boolean isTrialValid() {
         return LicenseManager.getInstance().isTrialValid();
      }
   }
