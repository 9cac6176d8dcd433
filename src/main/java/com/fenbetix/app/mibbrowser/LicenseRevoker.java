/*
 * After a Yes confirmation, copies the license id into the user file data, saves it, and writes
 * revoke.html from the revokeTemp.html template with "#ID#" replaced by that id. Any answer other
 * than Yes aborts.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.util.Properties;

import javax.swing.JOptionPane;

class LicenseRevoker{
 public static void doIt(){
  int result= JOptionPane.showConfirmDialog(MainFrame.getFrame(),"Are you sure to revoke this license?",MibBrowserUtil.getString("Confirmation"),JOptionPane.YES_NO_OPTION);
  if(result!=JOptionPane.YES_OPTION) return;
  Properties prop=LicenseManager.getLicenseData();

  Properties userFileContent=LicenseManager.getUserFileData();
  String uid=prop.getProperty("id");
  String templateFile="revokeTemp.html";
  // The user file keeps its old id when the license data has none, but the template is still
  // processed with the null id.
  if(uid!=null){
   userFileContent.setProperty("id",uid);
  }
  LicenseManager.saveUserFileData(userFileContent);
  LicenseUtil.processFile(templateFile,"revoke.html","#ID#",uid);
 }
}
