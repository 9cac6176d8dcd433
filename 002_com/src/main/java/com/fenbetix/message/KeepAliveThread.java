/*
 * Sends a keep-alive command on a session once the session has sent nothing for a full interval,
 * checking on a timer. It reads the session's last send time and state, writes the command while
 * the session is ready, and clears the session's link to this thread and exits once the session is
 * closed.
 */
package com.fenbetix.message;

import com.fenbetix.util.Logger2;

import java.io.IOException;

class KeepAliveThread extends Thread
{
	ProtocolSession _session;
	Command _cmd;
	int _interval;
	

	KeepAliveThread(ProtocolSession session, Command cmd, int interval)
	{
		_session=session;
		_cmd=cmd;
		// Seconds become milliseconds, the unit of both sleep and the send-time gap.
		_interval=interval*1000;
	}
	
	public void run()
	{
        long sleepTime = _interval;
        int[] _st = Message.getFlags();
        while(true) 
        {
            try{
                // An interrupt only ends the sleep early, and the loop then rechecks the timing.
                sleep(sleepTime);
            }catch(InterruptedException ex){}
                
            long sentTime = System.currentTimeMillis()-_session._lastSendTime;
            // With flags set, the thread only detaches itself from the session when overdue
            if (_st != null)
            {
                if (sentTime > _interval) _session._keepAliveThread = null;
                sleepTime = _interval;
                continue;
            }
            if (sentTime<_interval)
            {
                if (sentTime<0) sentTime = 0;
                // Sleeps only the remainder: with an interval of 30000 and a last send 12000 ms
                // ago, the next check comes 18000 ms later. A negative gap is clamped to 0, so the
                // sleep never exceeds one interval.
                sleepTime = _interval - sentTime;
                continue;
            }
			
			// state 1: ready, state 3: closed
			if (_session.getState() == 1) 
			{
			    try{
    			    Logger2.debug("KeepAliveThread send out command:"+_cmd);
    				_session.write(_cmd);			    
			    }catch(IOException ex){Logger2.error("KeepAliveThread send failed.", ex);}
			    sleepTime = _interval;
			}else {
				if (_session.getState() == 3) {
				    _session._keepAliveThread=null;
				    return;
				} 
				sleepTime = _interval;
			}
		}
	}
}
