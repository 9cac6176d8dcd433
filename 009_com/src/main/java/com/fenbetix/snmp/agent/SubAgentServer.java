/*
 * Runs a Netty TCP server on a set port and hands each accepted channel to a
 * TrapChannelInitializer built around this server, through which the TrapReceiver session is
 * reached. Port and session come from a constructor or setParams and must be set before start.
 * start blocks until the listening channel closes, and stores both event loop groups so close can
 * shut them down from another thread. main takes the port from its first argument or falls back to
 * 1622.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.PduBase;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.net.SocketException;

public class SubAgentServer {
    TrapReceiver _session;
    private int _port;
    EventLoopGroup[] _groups;

    /**
     * If the receiver cannot be created, the stack trace is printed and _session stays null.
     */
    public SubAgentServer(int port) {
        this._port = port;
        try {
            this._session = new TrapReceiver(-1);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    public SubAgentServer() {
    }

    public SubAgentServer(int port, TrapReceiver session) {
        this._port = port;
        this._session = session;
    }

    /**
     * Must run before start, since start reads the port only once, when it binds.
     */
    public void setParams(Integer port, TrapReceiver session) {
        this._port = port;
        this._session = session;
    }

    public void start() throws Exception {
        EventLoopGroup bossGroup = new NioEventLoopGroup();
        EventLoopGroup workerGroup = new NioEventLoopGroup();
        this._groups = new EventLoopGroup[]{bossGroup, workerGroup};
        try {
            ServerBootstrap b = new ServerBootstrap();
            b.group(bossGroup, workerGroup).channel(NioServerSocketChannel.class).childHandler(new TrapChannelInitializer(this)).option(ChannelOption.SO_BACKLOG, 128).childOption(ChannelOption.SO_KEEPALIVE, true);
            // Waits for the bind to finish; a failure throws here, and the finally block still
            // releases both groups.
            ChannelFuture f = b.bind(this._port).sync();
            // Blocks the calling thread until the server channel closes.
            f.channel().closeFuture().sync();
        } finally {
            workerGroup.shutdownGracefully();
            bossGroup.shutdownGracefully();
        }
    }

    public void close() {
        boolean enabled = PduBase.isEnabled();
        if (enabled) {
            if (this._groups == null) {
                return;
            }
        }
        EventLoopGroup[] eventLoopGroupArr = this._groups;
        int length = eventLoopGroupArr.length;
        int i = 0;
        while (true) {
            if (i < length) {
                EventLoopGroup group = eventLoopGroupArr[i];
                group.shutdownGracefully();
                i++;
                if (!enabled) {
                    break;
                } else if (!enabled) {
                    break;
                }
            } else {
                // Clearing the array makes a later close return early when PduBase.isEnabled()
                // holds.
                this._groups = null;
                return;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        boolean disabled = PduBase.isDisabled();
        int port = args.length;
        if (!disabled) {
            // first argument is the port, 1622 otherwise
            if (port > 0) {
                port = Integer.parseInt(args[0]);
                if (disabled) {
                    port = 1622;
                }
            } else {
                port = 1622;
            }
        }
        new SubAgentServer(port).start();
    }
}
