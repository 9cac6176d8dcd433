package com.fenbetix.session;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * The remote end of a session: host name or address and port. Targets (community and SNMPv3
 * targets) extend it with their protocol settings.
 */
public class RemoteEntity implements Serializable
{
	protected String _host;

	protected int _port;

	protected transient InetAddress _inetAddress;

	public RemoteEntity()
	{
	}

	public RemoteEntity(String host, int port)
	{
		_host = host;
		_port = port;
	}

	public String getHost()
	{
		return _host;
	}

	public void setHost(String host)
	{
		_host = host;
		_inetAddress = null;
	}

	public int getPort()
	{
		return _port;
	}

	public void setPort(int port)
	{
		_port = port;
	}

	/**
	 * @return the resolved address of the host, or null if it cannot be resolved
	 */
	public InetAddress getInetAddress()
	{
		if (_inetAddress == null && _host != null)
		{
			try
			{
				_inetAddress = InetAddress.getByName(_host);
			}
			catch (java.net.UnknownHostException e)
			{
				return null;
			}
		}
		return _inetAddress;
	}

	@Override
	public String toString()
	{
		return _host + ":" + _port;
	}
}
