/*
 * Builds and shows a 750 by 400 network discovery dialog holding a new SubnetScanPanel, centred on
 * the main frame, with a close adapter attached. Modality follows MainFrame.isDialog(), and any
 * exception is logged instead of thrown.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;
import com.valnedor.SwingUtils;

import javax.swing.JDialog;

class NetworkDiscoveryLauncher implements Runnable{
 public NetworkDiscoveryLauncher() {
 }

 public void run(){
  try{
   JDialog dialog=new JDialog(MainFrame.getFrame(),MibBrowserUtil.getString("Network Discovery"),MainFrame.isDialog());
   SubnetScanPanel panel=new SubnetScanPanel();
   dialog.setContentPane(panel);
   dialog.setSize(750,400);
   dialog.addWindowListener(new DialogCloseAdapter(this,panel,dialog));
   SwingUtils.centerOnFrame(MainFrame.getFrame(),dialog);
   dialog.setVisible(true);
  }catch(Exception e){
   Logger2.error(e);
  }
 }

}
