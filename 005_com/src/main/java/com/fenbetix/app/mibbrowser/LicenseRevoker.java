/*
 * After a yes/no confirmation, copies the license id into the user file data, saves that data, and
 * passes revoke.html, revokeTemp.html, the "#ID#" token and the id to ActionRunner.processFile.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.util.Properties;

import javax.swing.JOptionPane;

class LicenseRevoker
{
  public static void doIt()
  {
    int i = JOptionPane.showConfirmDialog(MainFrame.getFrame(), "Are you sure to revoke this license?", MibBrowserUtil.getString("Confirmation"), 0);

    // Any answer other than YES_OPTION (0) cancels, including closing the dialog.
    if (i != 0) {
      return;
    }
    Properties p1 = LicenseManager.getLicenseData();
    Properties userFileData = LicenseManager.getUserFileData();
    String id = p1.getProperty("id");
    String resultHtmlFileName = "revokeTemp.html";
    if (id != null) {
      userFileData.setProperty("id", id);
    }
    LicenseManager.saveUserFileData(userFileData);
    ActionRunner.processFile(resultHtmlFileName, "revoke.html", "#ID#", id);
  }
}
