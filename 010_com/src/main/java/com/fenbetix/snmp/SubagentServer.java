/*
 * Accepts TCP connections from subagents with Netty and gives each accepted channel a
 * SubagentChannelInitializer built with this server. start creates a boss and a worker event-loop
 * group, binds the port and blocks until the server channel closes, shutting both groups down on
 * the way out. close shuts down the same stored groups and clears them, so it does nothing before
 * start or on a second call.
 */
package com.fenbetix.snmp;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.net.SocketException;

/**
 * <p>
 * SubagentServer listens on a port waiting for connection from subagents.
 * </p>
 * 
 * <p>
 * SubagentServer listens on all the local addresses.
 * </p>
 */
public class SubagentServer
{
	TrapReceiver _session;

	private int _port;

	EventLoopGroup[] _groups;

	public SubagentServer(int port)
	{
		_port = port;
		try
		{
			// If the receiver cannot be opened, the trace is printed and _session stays null, but
			// construction still succeeds.
			_session = new TrapReceiver(-1);
		}
		catch (SocketException e)
		{
			e.printStackTrace();
		}
	}

	public SubagentServer()
	{

	}

	public SubagentServer(int port, TrapReceiver session)
	{
		_port = port;
		_session = session;
	}

	public void setParams(Integer port, TrapReceiver session)
	{
		_port = port;
		_session = session;
	}

	public void start() throws Exception
	{
		EventLoopGroup bossGroup = new NioEventLoopGroup();
		EventLoopGroup workerGroup = new NioEventLoopGroup();
		// The groups are stored so close can reach them while start is still blocked waiting
		// below.
		_groups = new EventLoopGroup[2];
		_groups[0] = bossGroup;
		_groups[1] = workerGroup;

		try
		{
			ServerBootstrap b = new ServerBootstrap();
			b.group(bossGroup, workerGroup).channel(NioServerSocketChannel.class).childHandler(
					new SubagentChannelInitializer(this)).option(ChannelOption.SO_BACKLOG, 128)
					.childOption(ChannelOption.SO_KEEPALIVE, true);

			// Bind and start to accept incoming connections.
			ChannelFuture f = b.bind(_port).sync();

			// Wait until the server socket is closed.
			f.channel().closeFuture().sync();
		}
		finally
		{
			// Runs after a normal close or a failed bind alike, so the groups are released either
			// way.
			workerGroup.shutdownGracefully();
			bossGroup.shutdownGracefully();
		}
	}

	public void close()
	{
		AgentConfig.getLoggers();
		if (_groups == null)
		{
			return;
		}
		EventLoopGroup[] groups = _groups;
		int length = groups.length;
		for (int i = 0; i < length; ++i)
		{
			EventLoopGroup group = groups[i];
			group.shutdownGracefully();
		}
		_groups = null;
	}

	public static void main(String[] args) throws Exception
	{
		AgentConfig.getLoggers();
		// With no argument the server listens on port 1622.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 1622;
		new SubagentServer(port).start();
	}
}
