/*
 * Runs a receive loop for one session: each object from the session's receiveObject is turned into
 * an array of SubagentEventInfo and passed to the session's notifyListeners. An object array is
 * checked element by element through receivedMsg before the whole batch is delivered. The loop
 * ends only on an IOException, which is reported to listeners unless the session was closed. The
 * thread also owns a daemon Timer that runs an AsyncRequestTask at a fixed rate once
 * setTimeoutForAsyncRequests is called.
 */
package com.fenbetix.session;

import com.fenbetix.snmp.SnmpException;
import com.fenbetix.util.Logger2;

import java.io.IOException;

public class ListenThread extends Thread
{
	protected AbstractSession _session;
	
	/**
	 * A java.util.Timer starts its own background thread as soon as it is created, and stopTimer()
	 * is what ends it. The thread is a daemon, so it does not keep the program from exiting.
	 */
	protected java.util.Timer _asyncTimer = new java.util.Timer(true);
	protected java.util.Hashtable _pendingRequests = new java.util.Hashtable();
	protected AsyncRequestTask _task = new AsyncRequestTask(this);
	protected boolean _isTimerRunning = false;
	
	public ListenThread(AbstractSession session)
	{
		_session = session;
	}
	
	public void stopTimer()
	{
		_asyncTimer.cancel();
	}
	
	/**
	 * A cancelled Timer cannot be rescheduled, so a new timer and task are built each time. The
	 * task runs at once and then every timeout ms, so timeout must be positive or
	 * scheduleAtFixedRate throws.
	 */
	public void setTimeoutForAsyncRequests(int timeout)
	{
		_asyncTimer.cancel();
		_asyncTimer = new java.util.Timer(true);
		_task = new AsyncRequestTask(this);
		_asyncTimer.scheduleAtFixedRate(_task, 0L, timeout);
		_isTimerRunning = true;
	}
	
	protected void resend(Object transaction)
	{
	}
	
	/**
	 * Filter hook. Returning false drops a single message, and for an array it drops the whole
	 * batch.
	 */
	protected boolean receivedMsg(SubagentEventInfo msg)
	{
		return true;
	}
	
	@Override
	public void run() {
		boolean testMode = BaseSession.isCheckEnabled();
		
		Logger2.debug("ListenThread started......");
		IOException ioEx = null;
		while(true) {
			Object received = null; 
			try {
				received = _session.receiveObject();
			}
			catch( SnmpException ex ) {
				// Outside test mode an SnmpException skips to the next receive instead of ending
				// the thread.
				if( !testMode ) {
					continue;
				}
			}
			catch(IOException e) {
				ioEx = e;
				break;
			}
			if( !testMode ) {
				if( received==null ) {
					continue;
				}
				Logger2.debug("ListenThread received an object, to notify listeners");
			}
			Class cls = received.getClass();
			if( !testMode && cls.isArray() ) {
				Object[] objArr = (Object[]) received;
				SubagentEventInfo[] infoArr = new SubagentEventInfo[objArr.length];
				
				boolean itMileZero = false;
				
				for(int m=0; m<infoArr.length; m++) {
					infoArr[m] = (SubagentEventInfo) objArr[m];
					if( !receivedMsg(infoArr[m]) ) {
						itMileZero = true;
						break;
					}
				}
				if( !itMileZero ) {
					_session.notifyListeners(infoArr);
				}
			}
			else { // handle a single SubagentEventInfo instance
				SubagentEventInfo info = (SubagentEventInfo) (testMode ? cls : received);
				if( !testMode && !receivedMsg(info) ) {
					continue;
				}
				_session.notifyListeners(new SubagentEventInfo[]{info});
			}
		}
		// State 3 is what close() sets, so a receive that fails after close is not reported as an
		// error.
		if( _session._state!=3 ) {
			ErrorEventInfo errInfo = new ErrorEventInfo(ioEx);
			errInfo.setErrorString(ioEx.getMessage());
			_session.notifyListeners(new SubagentEventInfo[]{errInfo});
			
			if( !testMode && ioEx instanceof java.net.SocketException ) {
				String msg = ioEx.getMessage();
				// A closed socket is logged at info level; any other socket error is logged as an
				// error.
				if( msg.indexOf("socket closed")>=0 ) {
					msg = "Socket closed during receiving.";
					Logger2.info(msg);
				}
				else {
					Logger2.error(ioEx);
				}
			}
			else {
				Logger2.error(ioEx);
			}
		}
	}
}
