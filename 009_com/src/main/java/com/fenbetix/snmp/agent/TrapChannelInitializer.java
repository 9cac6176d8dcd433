/*
 * Gives every new socket channel its own TrapChannelHandler, so partial-message buffering is never
 * shared between connections; each handler is bound to the server's session as it is at that
 * moment.
 */
package com.fenbetix.snmp.agent;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;

class TrapChannelInitializer extends ChannelInitializer<SocketChannel>
{
    TrapChannelInitializer(SubAgentServer server) {
        this.server = server;
    }

    @Override
    public void initChannel(SocketChannel ch) throws Exception
    {
        ChannelPipeline pipeline = ch.pipeline();
        pipeline.addLast(new TrapChannelHandler(server._session));
    }
    final SubAgentServer  server;

}
