/*
 * Adapts the TcpConnection contract to an SSH interactive shell through JSch. open records host,
 * port and timeout, then connectShell builds a session that checks host keys against the user's
 * known_hosts file, logs in with the stored password, opens a "shell" channel and exposes its
 * streams as _dis and _dos. close and most connect failures go through disconnect, which clears
 * the connected flag. The constructor ends the process when the clock falls outside a fixed
 * window.
 */
package com.fenbetix.net.server;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Properties;

import javax.swing.JOptionPane;

public class SshConnection extends TcpConnection {

	private String userName = "";
	private String password = "";
	private transient Channel channel;
	private transient Session session;
	/**
	 * Timeout in milliseconds given to the JSch session; the four-argument open sets it to 0.
	 */
	int timeout;

	public SshConnection(String username, String password) {
		this.userName = username;
		this.password = password;

		    // the license is valid for 45 days from the given start time
		    long elapsed = System.currentTimeMillis() - 1403807487765L;
		    // A negative elapsed value means the clock is before the fixed start, so it is
		    // rejected too; the dialog blocks until dismissed, then exit status 1 ends the JVM.
		    if (elapsed < 0L || elapsed > 3888000000L) {
		        JOptionPane.showMessageDialog(null, "License expired. Please contact sales@vendor.example for more information.", "Error", JOptionPane.ERROR_MESSAGE);
		        System.exit(1);
		    }
	}

	@Override
	public void close() {
		disconnect();
	}

    @Override
    public void setTimeout(int msTimeout) throws SocketException {
    	// With no session yet, the call does nothing and the field keeps the value from open.
    	if (session != null) {
	    	try 
	    	{
	    		
	    		timeout = msTimeout;
				session.setTimeout(msTimeout);

			} catch (JSchException e) {
				throw new SocketException("Timeout");
			}
    	}
    }

	@Override
	public int getType() {
		return 2;
	}

    @Override
    public void setTrafficClass(int trafficClass) throws SocketException {
    }

	/**
	 * Exceptions are swallowed so the flag is always cleared; nulling both fields makes repeated
	 * calls no-ops.
	 */
	private void disconnect() {
		try {
			if (channel != null) {
				channel.disconnect();
				channel = null;
			}
			if (session != null) {
				session.disconnect();
				session = null;
			}
		} catch (Exception e) {
		}
		_isConnected = false;
	}

	@Override
	public void open(String hostnameOrIpAddress, int port,
			InetAddress localAddress, int localPort, int timeout) throws IOException {
        _host = hostnameOrIpAddress;
        _port = port;
        this.timeout = timeout;
		connectShell();
	}

    private void connectShell() throws IOException {
        JSch jsch = new JSch();
        try
        {
    	    jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
    	    session = jsch.getSession(userName, _host, _port);
    	    // Set before connect so it also limits the handshake.
    	    session.setTimeout(timeout);
        } catch(JSchException ex)
        {
        	throw new IOException(ex.getMessage(), ex);
        }
        session.setPassword(password);
        Properties config = new Properties();
        // With "yes", a host missing from known_hosts or with a changed key makes connect throw.
        config.put("StrictHostKeyChecking", "yes");
        session.setConfig(config);
        UserInfo ui = new PasswordUserInfo(password);
        session.setUserInfo(ui);
        try {
            session.connect();
            Channel channel = session.openChannel("shell");
            channel.connect();
            this.channel = channel;
            _dis = new DataInputStream(this.channel.getInputStream());
            _dos = new DataOutputStream(this.channel.getOutputStream());
        }
        catch (JSchException e) {
            // Authentication failure is recognised only by JSch's message text.
            if ("Auth fail".equals(e.getMessage()))
                throw new ServerRuntimeException();
            disconnect();
            throw new IOException(e.getMessage(), e);
        }
        _isConnected = true;
    }

	@Override
	public void open(String hostnameOrIpAddress, int port,
			InetAddress localAddress, int localPort) throws IOException {
		open(hostnameOrIpAddress, port, localAddress, localPort, 0);
	}

}//end class
