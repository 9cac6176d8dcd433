/*
 * Runs a Netty TCP server on the configured port, and each accepted connection is set up by
 * SnmpChannelInitializer, which is handed this server instance. Port and session are set by a
 * constructor or setParams before start(). start() blocks until the listening socket closes, and
 * close() shuts down the event loop groups that start() stored.
 */
package com.fenbetix.snmp;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.net.SocketException;

public class SnmpServer {
    TrapReceiver _session;
    private int _port;
    EventLoopGroup[] _groups;

    public SnmpServer(int port) {
        _port = port;
        try {
            _session = new TrapReceiver(-1);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    public SnmpServer() {
    }

    public SnmpServer(int port, TrapReceiver session) {
        _port = port;
        _session = session;
    }

    public void setParams(Integer port, TrapReceiver session) {
        _port = port;
        _session = session;
    }

    public void start() throws Exception {
        EventLoopGroup bossGroup = new NioEventLoopGroup();
        EventLoopGroup workerGroup = new NioEventLoopGroup();
        // Stored so that close(), reached from another thread while start() blocks below, can shut
        // down both groups.
        _groups = new EventLoopGroup[]{bossGroup, workerGroup};
        try {
            ServerBootstrap b = new ServerBootstrap();
            b.group(bossGroup, workerGroup)
                    .channel(NioServerSocketChannel.class)
                    .childHandler(new SnmpChannelInitializer(this))
                    .option(ChannelOption.SO_BACKLOG, 128)
                    .childOption(ChannelOption.SO_KEEPALIVE, true);

            // Bind and start to accept incoming connections.
            ChannelFuture f = b.bind(_port).sync();

            // Wait until the server socket is closed.
            f.channel().closeFuture().sync();
        } finally {
            // Runs whether the bind fails or the socket later closes, so the event loop threads
            // are released on every exit from start().
            workerGroup.shutdownGracefully();
            bossGroup.shutdownGracefully();
        }
    }

    public void close() {
        if (_groups != null) {
            for (EventLoopGroup group : _groups) {
                group.shutdownGracefully();
            }
            _groups = null;
        }
    }


    public static void main(String[] args) throws Exception {
        // The port comes from the first argument, or 1622 if there is none; a non-numeric argument
        // makes parseInt throw.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 1622;

        new SnmpServer(port).start();
    }
}
