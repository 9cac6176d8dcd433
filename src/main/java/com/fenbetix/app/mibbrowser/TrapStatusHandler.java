/*
 * Reacts to the trap receiver's start status message. Status 0 shows the running state. Any other
 * value reports that the receiver could not start on the default trap port, then marks it stopped.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.MessageHandler;

class TrapStatusHandler implements MessageHandler
{
   public int handleMsg(byte msgType, int msgLen, Object msgData)
   {
      // trap receiver start status, 0 means started
      if (msgType == 4)
      {
         // For this message type the payload must be a Byte; any other type throws
         // ClassCastException.
         byte status = ((Byte)msgData).byteValue();
         if (status == 0) {
            TrapReceiver.showRunningState();
         }
         else {
            TrapReceiver.cantStartTrapReceiverError( TrapReceiverStarter._parentWindow, MainFrame.getConfig().getDefaultTrapPort());
            TrapReceiverStarter._isRunning = false;
            TrapReceiver.showStoppedState();	        
         }
      }
      return 0;
   }

	/**
	 * Exceptions reaching this handler are ignored.
	 */
	public void handleException(Exception ex)
	{
	}
}
