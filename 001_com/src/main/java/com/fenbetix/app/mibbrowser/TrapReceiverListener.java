/*
 * Handles messages from the trap receiver server, reacting only to type 4. A zero status shows
 * started; otherwise an error naming the default trap port appears, running is cleared and stopped
 * is shown.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.MessageHandler;

class TrapReceiverListener implements MessageHandler{
	
	public void handleException(Exception e){
		
	}
	
	public int handleMsg(byte msgType, int id, Object msgObj){
		if(msgType == 4){
			// a non-zero status byte means the trap receiver could not start
			byte status = ((Byte)msgObj).byteValue();
			if(status == 0){
				TrapReceiver3.showStarted();
			}else{
				TrapReceiver3.cantStartTrapReceiverError(TrapReceiver4.getParentComponent(), 
                		MainFrame.getConfig().getDefaultTrapPort());
				TrapReceiver4.setRunning(false);
				TrapReceiver3.showStopped();
			}	
		}
		
		// Returns 0 for every message type.
		return 0;
	}
}
