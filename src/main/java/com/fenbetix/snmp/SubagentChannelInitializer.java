package com.fenbetix.snmp;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;

/**
 * Sets up each accepted sub-agent connection: one TrapChannelHandler per channel, all feeding
 * the server's TrapListener.
 */
class SubagentChannelInitializer extends ChannelInitializer<SocketChannel> {
  final SubagentServer server;

  SubagentChannelInitializer(SubagentServer server) {
    this.server = server;
  }

  @Override
  public void initChannel(SocketChannel ch) throws Exception {
    ChannelPipeline pipeline = ch.pipeline();
    pipeline.addLast(new TrapChannelHandler(server._session));
  }
}
