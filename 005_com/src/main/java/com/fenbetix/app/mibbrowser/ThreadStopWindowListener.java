/*
 * When a close is requested, ends each ping sweep thread held by the subnet scan panel and then
 * disposes the dialog. The discovery runnable owner is only stored.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

class ThreadStopWindowListener extends WindowAdapter {
   final SubnetScanPanel threadHolder;
   final JDialog dialog;
   final NetworkDiscoveryRunnable owner;

   ThreadStopWindowListener(NetworkDiscoveryRunnable owner, final SubnetScanPanel threadHolder, final JDialog dialog) {
      this.owner = owner;
      this.threadHolder = threadHolder;
      this.dialog = dialog;
   }

	@Override
	public void windowClosing(WindowEvent event) {
      PingSweepThread[] threads = this.threadHolder.getThreads();
      // A null array and null entries are skipped.
      if(threads != null) {
         for(int i = 0; i < threads.length; ++i) {
            if(threads[i] != null) {
               threads[i].end();
            }
         }
      }

      this.dialog.dispose();
   }
}
