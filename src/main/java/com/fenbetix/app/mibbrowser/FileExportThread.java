/*
 * Runs ScriptRunner.doIt with the given directory and name on a separate thread, so the thread
 * that starts it is not blocked.
 */
package com.fenbetix.app.mibbrowser;

class FileExportThread extends Thread {
   final String dir;
   final String name;
   final ScriptChooserListener listener;

   FileExportThread(ScriptChooserListener listener, String dir, String name) {
      this.listener = listener;
      this.dir = dir;
      this.name = name;
   }

   @Override
   public void run() {
      (new ScriptRunner()).doIt(this.dir, this.name);
   }
}
