/*
 * A TimerTask that, each time it runs on the timer's thread, sends a license request chosen by its
 * task name. "renewLicenseTask" asks FloatingLicense for request 0, renewing the current license,
 * and "searchLicenseStatusTask" asks for request 3, the long-term license status. Names match
 * ignoring case, and other names send nothing.
 */
package com.fenbetix.app.mibbrowser.license;

import com.fenbetix.util.Logger2;

import java.util.TimerTask;

public class LicenseCheckTask extends TimerTask {
   private String _taskName;

   public LicenseCheckTask(String taskName) {
      this._taskName = taskName;
   }

   @Override
   public void run() {
      Logger2[] states = LicenseServerDialogBase.getStates();
      int request = "renewLicenseTask".equalsIgnoreCase(this._taskName) ? 1 : 0;
      if (states == null) {
         if (request != 0) {
            FloatingLicense.requestLicense(0);
         }

         request = "searchLicenseStatusTask".equalsIgnoreCase(this._taskName) ? 1 : 0;
      }

      if (states == null) {
         if (request == 0) {
            return;
         }

         request = 3;
      }

      FloatingLicense.requestLicense(request);
   }
}
