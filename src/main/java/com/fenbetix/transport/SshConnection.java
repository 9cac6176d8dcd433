/*
 * Gives a socket-style connection that runs over an SSH shell channel through JSch, logging in
 * with a username and password. open stores host, port and timeout, then doOpen builds a session
 * checked against the user's known_hosts file, connects it, opens a shell channel and wraps its
 * streams as the inherited data streams. close, and any JSch failure during open, tear down
 * channel then session and clear the connected flag.
 */
package com.fenbetix.transport;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Properties;

public class SshConnection extends SocketConnection {
	private String _username = "";
	private String _password = "";
	private transient Channel _channel;
	private transient Session _session;
	int _timeout;

	public SshConnection(String username, String password) {
		this._username = username;
		this._password = password;
	}

	@Override
	public void close() {
		this.disconnect();
	}

	@Override
	public void setTimeout(int timeout) throws SocketException {
		// Before open there is no session, so the call returns without storing the timeout; open's
		// own timeout is used instead.
		if(this._session == null) {
			return;
		}

		try {
			this._timeout = timeout;
			this._session.setTimeout(timeout);
		} catch (JSchException e) {
			throw new SocketException("Timeout");
		}
	}

	@Override
	public int getType() {
		return 2;
	}

	private void disconnect() {
		try {
			// The channel is closed before the session that carries it, and each reference is
			// nulled so a second disconnect does nothing.
			if(this._channel != null) {
				this._channel.disconnect();
				this._channel = null;
			}

			if(this._session != null) {
				this._session.disconnect();
				this._session = null;
			}
		} catch (Exception e) {
			;
		}

		this._isConnected = false;
	}

	@Override
	public void open(String host, int port, InetAddress localAddress, int localPort, int timeout) throws IOException {
		this._host = host;
		this._port = port;
		this._timeout = timeout;
		this.doOpen();
	}

	private void doOpen() throws IOException {
		JSch jsch = new JSch();

		try {
			jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
			this._session = jsch.getSession(this._username, this._host, this._port);
			this._session.setTimeout(this._timeout);
			this._session.setPassword(this._password);
			Properties config = new Properties();
			// With strict checking, a host missing from known_hosts or with a changed key makes
			// connect fail, which surfaces as an IOException.
			config.put("StrictHostKeyChecking", "yes");
			this._session.setConfig(config);
			this._session.setUserInfo(new PasswordUserInfo(this._password));
			this._session.connect();
			Channel channel = this._session.openChannel("shell");
			channel.connect();
			this._channel = channel;
			this._dis = new DataInputStream(channel.getInputStream());
			this._dos = new DataOutputStream(channel.getOutputStream());
		} catch (JSchException e) {
			this.disconnect();
			// Only a JSch error whose message is exactly "Auth fail" becomes AuthFailedException;
			// every other one is wrapped in IOException.
			if("Auth fail".equals(e.getMessage())) {
				throw new AuthFailedException();
			}

			throw new IOException(e.toString());
		}

		// Reached only once the streams are set, so the flag never reports a half-open connection.
		this._isConnected = true;
	}

	@Override
	public void open(String host, int port, InetAddress localAddress, int localPort) throws IOException {
		this.open(host, port, localAddress, localPort, 0);
	}

	@Override
	public void setTrafficClass(int trafficClass) throws SocketException {
	}
}
