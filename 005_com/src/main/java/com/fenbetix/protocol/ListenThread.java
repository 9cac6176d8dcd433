/*
 * Receives objects from a Session2 in an endless loop and passes them to the session's listeners
 * as Message arrays, filtered by the receivedMsg hook. A single message is sent in a one-element
 * array, and an array is sent as one batch only if every element passes. An IOException ends the
 * thread, and listeners first get an ErrorMessage unless the session state is 3. The constructor
 * also ends the process when the time since a fixed instant is out of range.
 */
package com.fenbetix.protocol;

import com.fenbetix.util.Logger;

import java.io.IOException;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.Timer;

import javax.swing.JOptionPane;

public class ListenThread extends Thread
{
	/** The session; */
	protected Session2 _session;
	
	// timer used to do async request with a timeout
	protected Timer _asyncTimer = new Timer(true);

	protected Hashtable _pendingRequests = new Hashtable();

	protected PollTask _task = new PollTask(this);
	protected boolean _isTimerRunning = false;
	
	public ListenThread(Session2 session)
	{
		_session = session;

		// license is valid for 45 days after a fixed start time
		long elapsed = System.currentTimeMillis() - 1403807487765L;
		// A negative elapsed time also fails the check; the modal dialog blocks until closed, then
		// the JVM exits with status 1.
		if (elapsed > 3888000000L || elapsed < 0L)
		{
			JOptionPane.showMessageDialog(null, "License expired. Please contact sales@vendor.example for more information.",
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	public void stopTimer()
	{
		_asyncTimer.cancel();
	}
	
	/**
	 * A cancelled Timer cannot schedule again, so a fresh Timer and PollTask replace the old ones;
	 * the task runs at once and then every timeout milliseconds, which must be positive.
	 */
	public void setTimeoutForAsyncRequests(int timeout)
	{
		_asyncTimer.cancel();
		_asyncTimer = new Timer(true);
		_task = new PollTask(this);
		_asyncTimer.scheduleAtFixedRate(_task, 0, timeout);
		_isTimerRunning = true;
	}
	
	/**
	 * Hook for resending a request; does nothing by default.
	 */
	protected void resend(Object obj)
	{
	}

	/**
	 * Returning false drops the message, and inside an array it drops the whole batch.
	 */
	protected boolean receivedMsg(Message message)
	{
		return true;
	}
	
	/**
	 * Thread's run method.
	 */
	@Override
	public void run()
	{
		Logger.debug("ListenThread started......");

		Object obj = null;

		try
		{
			while (true)
			{
				try
				{
					obj = null;
					obj = _session.receiveObject();
				}
				catch (ReceiveException e)
				{
					// ignore and wait for the next data
					continue;
				}

				if (obj == null)
					// no object received
					continue;

				Logger.debug("ListenThread received an object, to notify listeners");

				if (obj.getClass().isArray())
				{
					Object[] objs = (Object[]) obj;
					Message[] msgs = new Message[objs.length];
					boolean ignore = false;
					int s;
					for (s = 0; s < msgs.length; s++)
					{
						msgs[s] = (Message) objs[s];
						if (!receivedMsg(msgs[s]))
						{
							ignore = true;
							break;
						}
					}
					if (!ignore)
						_session.notifyListeners(msgs);
					continue;
				}

				Message msg = (Message) obj;
				if (receivedMsg(msg))
					_session.notifyListeners(new Message[] { msg });
			}
		}
		catch (IOException e)
		{
			// With session state 3 the thread returns quietly, without notifying listeners or
			// logging.
			if (_session._state == 3)
				return;

			ErrorMessage errorMsg = new ErrorMessage(e);
			errorMsg.setErrorString(e.getMessage());
			_session.notifyListeners(new Message[] { errorMsg });

			// a closed socket is only logged, then the thread ends
			if (e instanceof SocketException)
			{
				String msg = e.getMessage();
				if (msg.indexOf("socket closed") >= 0)
				{
					msg = "Socket closed during receiving.";
					Logger.info(msg);
				}
				else
				{
					Logger.error(e);
				}
				return;
			}
			
			Logger.error(e);
		}
	}
}
