/*
 * MessageHandler that reacts to message type 4, which carries a status byte. Status 0 switches the
 * receiver UI to its running controls. Any other status reports that the receiver cannot start on
 * the default trap port, clears the running flag and shows the stopped controls. With flowMode 0,
 * every message type returns 0.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.MessageHandler;

class TrapMessageHandler2 implements MessageHandler {
   public int handleMsg(byte msgType, int sequenceNo, Object data) {
      int flow = MainFrame.flowMode;
      if (flow == 0) {
         if (msgType == 4) {
            // For this type, data must be a Byte; unboxing throws on anything else.
            byte status = (Byte)data;
            if (flow == 0) {
               if (status == 0) {
                  TrapReceiver.showTrapdRunningControls();
                  if (flow == 0) {
                     return 0;
                  }
               }

               // The error names the configured default trap port and is attached to
               // TrapReceiver2's shared parent component.
               TrapReceiver.cantStartTrapReceiverError(TrapReceiver2.getParentComponent(), MainFrame.getConfig().getDefaultTrapPort());
               TrapReceiver2.setRunning(false);
               TrapReceiver.showTrapdStoppedControls();
            } else {
               TrapReceiver.showTrapdStoppedControls();
            }
         }

         return 0;
      } else {
         return msgType;
      }
   }

   public void handleException(Exception ex) {
   }
}
