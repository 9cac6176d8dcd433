package com.fenbetix.protocol;

import com.fenbetix.util.Logger2;

import java.io.IOException;

/**
 * This thread is used to periodically send a keep-alive command over the session.
 * 
 *
 */
class KeepAliveThread extends Thread{
	TL1Session _session;
	Tl1Command _cmd;
	int _interval;
	
	
	KeepAliveThread(TL1Session session, Tl1Command cmd, int interval){
		_session = session;
		_cmd = cmd;
		// The interval is given in seconds and kept in milliseconds: 30 becomes 30000.
		_interval = interval * 1000;
	}
	
	@Override
	public void run(){
		long sleepTime = _interval;
		
		while(true){
		
			try {
	
				sleep(sleepTime);
			} catch (InterruptedException e) { }
			sleepTime = _interval;
			
			long getLastMsgTime = System.currentTimeMillis() - _session._lastSendTime;
			
			if (getLastMsgTime < _interval){
				// Clamped so a clock moving backwards cannot make the next sleep longer than one
				// interval.
				if (getLastMsgTime < 0) getLastMsgTime = 0;
				// something was sent recently: wait only for the rest of the interval, then check again
				sleepTime = _interval - getLastMsgTime;
				continue;
			}
			
			// In state 1 a command is sent, state 3 ends the thread, and any other state keeps it
			// polling.
			if (_session.getState() == 1) {
				try {
				 
					Logger2.debug("KeepAliveThread send out command:" + _cmd);
					_session.write(_cmd);
				} catch (IOException e) {
					Logger2.error("KeepAliveThread send failed.", e);
				}
			} else if (_session.getState() == 3) {
				break;
			}
		}
		_session._keepAliveThread = null;
	}
}
