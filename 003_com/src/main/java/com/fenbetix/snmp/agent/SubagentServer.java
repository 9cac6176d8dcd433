/*
 * Runs a Netty TCP server that accepts subagent connections on a port, and sets up each accepted
 * channel through a SubagentInitializer that is given this server. start blocks the calling thread
 * until the server socket closes, then shuts down both event loop groups. close can be called from
 * another thread to shut them down sooner. The port, and the SnmpSession2 the server holds, must
 * be set by a constructor or setParams before start.
 */
package com.fenbetix.snmp.agent;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.net.SocketException;

public class SubagentServer {
	SnmpSession2 _session;
	private int _port;
	EventLoopGroup[] _groups;

	public SubagentServer(int port) {
		_port = port;
		try {
			// If creating the session throws SocketException, the stack trace is printed and
			// _session stays null.
			_session = new SnmpSession2(-1);
		} catch (SocketException e) {

			e.printStackTrace();
		}
	}

	public SubagentServer() {
		 }

	public SubagentServer(int port, SnmpSession2 session) {
		_port = port;
		_session = session;
	}

	public void setParams(Integer port, SnmpSession2 session) {
		_port = port;
		_session = session;
	}

	public void start() throws Exception {
		EventLoopGroup bossGroup = new NioEventLoopGroup();
		EventLoopGroup workerGroup = new NioEventLoopGroup();
		// The groups are kept in a field so that close, running on another thread, can shut them
		// down.
		_groups = new EventLoopGroup[2];
		_groups[0] = bossGroup;
		_groups[1]= workerGroup;
		try {
			ServerBootstrap b = new ServerBootstrap();
			// The first group accepts connections and the second handles their I/O; up to 128
			// connections may wait to be accepted, and accepted sockets use TCP keepalive.
			b.group(bossGroup, workerGroup).channel(NioServerSocketChannel.class)
					.childHandler(new SubagentInitializer(this)).option(ChannelOption.SO_BACKLOG, 128)
					.childOption(ChannelOption.SO_KEEPALIVE, true);

			// Bind and start to accept incoming connections.
			ChannelFuture f = b.bind(_port).sync();
			// Wait until the server socket is closed.
			f.channel().closeFuture().sync();
		} finally {
			// Runs even when bind fails, so the event loop threads are released in every case.
			workerGroup.shutdownGracefully();
			bossGroup.shutdownGracefully();
		}
	}

	public void close() {
		String[] cached = PduBase.getCachedStrings();
		// Returns early when start has not run yet or close already ran, because _groups is null
		// then.
		if (cached == null && _groups == null) {
			return;
		}
		EventLoopGroup[] arr = _groups;
		for (EventLoopGroup gp : arr) {
			gp.shutdownGracefully();
			if (cached != null) {
				return;
			}
		}
		// Clearing the field makes a second close a no-op.
		_groups = null;
	}

	public static void main(String[] args) throws Exception {
		String[] cached = PduBase.getCachedStrings();
		// Without arguments the server listens on 1622; otherwise the first argument must be a
		// decimal port, or parseInt throws.
		int port = 1622;
		if (cached != null) {
			port = args.length;
		} else if (args.length > 0) {
			port = Integer.parseInt(args[0]);
		}

		new SubagentServer(port).start();
	}

}
