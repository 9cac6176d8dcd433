package com.fenbetix.session;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

/**
 * Runs once per time-out period for the asynchronous requests of a listen thread: a request still
 * pending after a period is sent again, and once all tries are used it is dropped and listeners
 * get a time-out error.
 */
public class AsyncRequestTask extends TimerTask
{
	ListenThread _thread;

	/**
	 * Periods each pending request has waited, by request key.
	 */
	Map _periods = new HashMap();

	public AsyncRequestTask(ListenThread thread)
	{
		_thread = thread;
	}

	@Override
	public void run()
	{
		java.util.List resend = new java.util.ArrayList();
		java.util.List expired = new java.util.ArrayList();
		synchronized (_thread._pendingRequests)
		{
			// forget requests that were answered
			_periods.keySet().retainAll(_thread._pendingRequests.keySet());
			Iterator it = _thread._pendingRequests.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry entry = (Map.Entry) it.next();
				Integer periods = (Integer) _periods.get(entry.getKey());
				// A request seen for the first time was sent during the last period.
				int n = periods == null ? 0 : periods.intValue() + 1;
				if (n >= _thread._session._tries)
				{
					it.remove();
					_periods.remove(entry.getKey());
					expired.add(entry.getKey());
					continue;
				}
				_periods.put(entry.getKey(), new Integer(n));
				if (n > 0)
					resend.add(entry.getValue());
			}
		}
		for (int i = 0; i < resend.size(); i++)
			_thread.resend(resend.get(i));
		for (int i = 0; i < expired.size(); i++)
		{
			ErrorEventInfo info = new ErrorEventInfo(new SocketTimeoutException("Request " + expired.get(i)
					+ " timed out after " + _thread._session._tries + " tries"));
			_thread._session.notifyListeners(new SubagentEventInfo[] { info });
		}
	}
}
