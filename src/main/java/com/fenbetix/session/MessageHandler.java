package com.fenbetix.session;

/**
 * Receives what a session gets: responses to asynchronous requests, traps, errors.
 */
public interface MessageHandler
{
	/**
	 * @param session
	 *            the session that received the message
	 * @param info
	 *            the received PDU, trap or error
	 */
	public void handleMsg(Object session, SubagentEventInfo info);
}
