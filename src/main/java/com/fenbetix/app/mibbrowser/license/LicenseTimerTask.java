/*
 * Timer job that, matching its name without case, renews the license with requestLicense(0) for
 * "renewLicenseTask" or checks its status with requestLicense(3) for "searchLicenseStatusTask";
 * with the guard set, any other name does nothing.
 */
package com.fenbetix.app.mibbrowser.license;

import java.util.TimerTask;

public class LicenseTimerTask extends TimerTask {
   private String _taskName;

   public LicenseTimerTask(String taskName) {
      this._taskName = taskName;
   }

   @Override
   public void run() {
      int[] guard = LicenseSettingDialog.getGuard();
      if (guard != null) {
         if ("renewLicenseTask".equalsIgnoreCase(this._taskName)) {
            FloatingLicense.requestLicense(0);
         }

         if (!"searchLicenseStatusTask".equalsIgnoreCase(this._taskName)) {
            return;
         }
      }

      FloatingLicense.requestLicense(3);
   }
}
