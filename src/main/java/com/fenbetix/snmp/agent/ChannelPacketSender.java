/*
 * Sends packets through a Netty channel context: each send copies bytes into a buffer allocated
 * from that context, writes and flushes it, and attaches a completion listener; close leaves the
 * channel open.
 */
package com.fenbetix.snmp.agent;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

import java.io.IOException;
import java.net.InetAddress;

public class ChannelPacketSender implements PacketSender, com.fenbetix.snmp.SnmpTransport
{
  ChannelHandlerContext _ctx;

  public ChannelPacketSender(ChannelHandlerContext context)
  {
     _ctx = context;
  }
	
  @Override
  public void send(InetAddress destAddr, int port, byte[] data, int length) throws IOException
  {
      ByteBuf buf = _ctx.alloc().buffer(length);
      // Only the first length bytes of data are copied, into a buffer sized to exactly length.
      buf.writeBytes(data, 0, length);
      ChannelFuture future = _ctx.writeAndFlush(buf );
      future.addListener( new SendCompletionListener(this));
  }

  @Override
  public void close()
  {
      // the channel belongs to the server; it is closed there
  }
}
