/*
 * Registers each type-1 trap record from the trap service and hands it to TrapProcessor unless it
 * is marked no-action. On any exception, dialog support is deactivated and the trap receiver is
 * marked stopped. A SocketException also logs the closure and resets the server connection, first
 * showing an error dialog if the connection was still up.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.MessageHandler;
import com.fenbetix.util.Logger;

import java.net.SocketException;

import javax.swing.JOptionPane;

final class TrapHandler implements MessageHandler {
   @Override
   public int handleMsg(byte type, int value, Object msg) {
      if(type == 1) {
         TrapRecord trapRecord = (TrapRecord)msg;
         if(trapRecord == null) {
            // Every path returns 0, including a null record.
            return 0;
         }

         TrapRegistry.addTrap(trapRecord);
         if(!trapRecord.isNoAction()) {
            TrapProcessor.trapOtherActions(MainFrame.getConfig(), trapRecord);
         }
      }

      return 0;
   }

   @Override
   public void handleException(Exception e) {
      boolean closed = e instanceof SocketException;
      if(closed) {
         Logger.error("Connection to the trap service was closed.");
         if(ServerConnection.getInstance().isConnected()) {
            JOptionPane.showMessageDialog(DialogSupport.getParentComponent(), "Connection to the trap service was closed.", "Error", 0);
         }

         ServerConnection.getInstance().resetConnection();
      }

      DialogSupport.setActive(false);
      TrapReceiver.setTrapdStopped();
   }
}
