/*
 * Callback contract for received messages: handleMsg gets the type byte, message ID and decoded
 * object and returns an int, while handleException receives failures.
 */
package com.fenbetix.server;

import java.io.Serializable;

public interface MessageHandler extends Serializable {
	int handleMsg(byte type,int messageID, Object objMsg);
	void handleException(Exception e);
}
