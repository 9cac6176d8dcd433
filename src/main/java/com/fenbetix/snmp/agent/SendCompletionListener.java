/*
 * Receives the completion of each channel write started by ChannelPacketSender.send and keeps a
 * reference to that sender; completion itself triggers no work.
 */
package com.fenbetix.snmp.agent;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

class SendCompletionListener implements ChannelFutureListener
{
	final ChannelPacketSender sender;
    SendCompletionListener(ChannelPacketSender sender)
	{
		this.sender = sender;
	}

	@Override
	public void operationComplete(ChannelFuture future)
    {
    	// nothing to do when a send completes
	}
}
