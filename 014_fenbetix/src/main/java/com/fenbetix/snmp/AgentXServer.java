package com.fenbetix.snmp;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.net.SocketException;

/**
 * Encapsulates the Netty's ServerBootstrap
 */
public class AgentXServer {

    private int port;
    EventLoopGroup[] eventLoopGroups;
    /**
     * Stays null with the no-argument constructor until setParams is called.
     */
    private CipherFactory settings;

    /**
     * Constructor. Port and settings are left unset; see setParams.
     */
    public AgentXServer() {
    }

    /**
     * Constructor.
     * @param port - the local port number to bind TCP connection
     */
    public AgentXServer(int port) {
        this.port = port;
        try {
            // When CipherFactory throws SocketException, the stack trace is printed and settings
            // stays null.
            settings = new CipherFactory(-1);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructor.
     * @param port - The local port number to bind TCP connection
     * @param settings - the factory instance
     *
     */
    public AgentXServer(int port, CipherFactory settings) {
        this.port = port;
        this.settings = settings;
    }

    public void setParams(Integer integer, CipherFactory settings) {
        this.port = integer;
        this.settings = settings;
    }

    /**
     * Blocks until the server channel closes. The finally block shuts both groups down whether the
     * bind fails or the channel closes normally.
     */
    public void start() throws Exception {

        EventLoopGroup bossGroup = new NioEventLoopGroup();
        EventLoopGroup workerGroup = new NioEventLoopGroup();
        // Stored so that close() can shut the groups down from another thread.
        eventLoopGroups = new EventLoopGroup[]{bossGroup, workerGroup};

        try {
            ServerBootstrap b = new ServerBootstrap();
            b.group(bossGroup, workerGroup)
                    .channel(NioServerSocketChannel.class)
                    .childHandler(new ChildChannelHandler(this))
                    .option(ChannelOption.SO_BACKLOG, 128)
                    .childOption(ChannelOption.SO_KEEPALIVE, true);

            // Bind and start to accept incoming connections.
            ChannelFuture f = b.bind(port).sync();

            // Wait until the server socket is closed.
            f.channel().closeFuture().sync();
        } finally {
            workerGroup.shutdownGracefully();
            bossGroup.shutdownGracefully();
        }
    }

    public void close() {
        // Does nothing before start() or after a completed close().
        if (eventLoopGroups == null)
            return;
        for (EventLoopGroup e : eventLoopGroups) {
            e.shutdownGracefully();
            if (Pdu.licenseExpired) return;
        }
        eventLoopGroups = null;
    }

    public static void main(String[] args) throws Exception {
        // Defaults to 1622. A non-numeric first argument throws NumberFormatException.
        int port = 1622;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        }

        new AgentXServer(port).start();
    }

    static CipherFactory getSettings(AgentXServer agentXServer) {
        // May return null; see the constructors and setParams.
        return agentXServer.settings;
    }
}
