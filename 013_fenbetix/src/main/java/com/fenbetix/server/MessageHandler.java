/*
 * Callback contract taking a message's type byte, count and object, plus any exceptions.
 */
package com.fenbetix.server;

import java.io.Serializable;

public interface MessageHandler
		extends Serializable
{
	public int handleMsg(byte type, int count, Object at);

	public void handleException(Exception x);
}
