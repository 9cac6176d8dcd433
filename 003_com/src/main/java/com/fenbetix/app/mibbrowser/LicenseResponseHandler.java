/*
 * Turns server replies to a license request into a result shared with the code that created it.
 * The done, allowed and message arrays each carry one slot, so results written here are seen by
 * that code. Every write happens under the shared lock and ends with notifyAll, which wakes any
 * thread waiting on that lock.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.server.MessageHandler;

class LicenseResponseHandler implements MessageHandler
{
	final GraphFrame	this$0;
	final boolean[] probingLicensedRequest;
	final Object	lock;
	final boolean[]	done;
	final boolean[]	allowed;
	final String[]	message;

	LicenseResponseHandler(GraphFrame graphframe, boolean[] b, Object obj, boolean[] b1, boolean[] b2, String as[])
	{
		this$0 = graphframe;
		probingLicensedRequest = b;
		lock = obj;
		done = b1;
		allowed = b2;
		message = as;
	}

	@Override
	public void handleException(Exception exception)
	{
	}

	@Override
	public int handleMsg(byte msgType, int bytesReceived, Object responseData)
	{
		// While probing, type 16 means acceptance. When not probing, type 16 falls through to the
		// check below and returns 0.
		if (probingLicensedRequest[0])
		{
			if (msgType == 16)
			{
				synchronized (lock)
				{
					done[0] = true;
					allowed[0] = true;
					message[0] = "Enterprise server accepted the license file.";
					lock.notifyAll();
				}
				return -1;
			}
		}
		if (msgType != 27 && msgType != 26)
		{
			if (msgType != 24)
				return 0;
		}
		synchronized (lock)
		{
			done[0] = true;
			// Type 27 sets allowed to true, while 26 and 24 set it to false. In each of these
			// cases the response text is kept, or an empty string if there is none.
			allowed[0] = (msgType == 27 ? 1 : 0) != 0;
			message[0] = responseData == null ? "" : responseData.toString();
			lock.notifyAll();
		}
		return -1;
	}
}
