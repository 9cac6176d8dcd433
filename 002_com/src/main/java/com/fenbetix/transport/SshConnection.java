/*
 * Carries a socket-style connection over an SSH interactive shell channel using JSch. open records
 * host, port and timeout, then doOpen connects a password-authenticated session, checking host
 * keys against the user's known_hosts file. It then opens a "shell" channel and exposes its
 * streams through the inherited _dis and _dos fields. Both close and a failed open go through
 * disconnect, which tears down the channel, then the session, and clears the connected flag.
 */
package com.fenbetix.transport;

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

public class SshConnection extends SocketConnection
{
    private String _username="";
    private String _password="";
    private transient Channel _channel;
    private transient Session _session;
    int _timeout;

    public SshConnection(String username, String password)
    {
        _username = username;
        _password = password;
    }

    @Override
    public void setTrafficClass(int trafficClass) throws SocketException
    {
    }
    
    @Override
    public void close()
    {
        disconnect();
    }

    @Override
    public void setTimeout(int timeout) throws SocketException
    {
        // Before open this returns without storing the value, so only a call made after open
        // changes the timeout.
        if(_session == null)
        {
            return;
        }
        
        try
        {
            _timeout = timeout;
            _session.setTimeout(timeout);
        }
        catch (JSchException e)
        {
            // The JSchException detail is dropped; callers only see a SocketException with a fixed
            // message.
            throw new SocketException("Timeout");
        }
    }
    
    @Override
    public int getType()
    {
        return 2;
    }
    
    private void disconnect()
    {
        try
        {
            // The channel is closed before its session, and each reference is nulled, so a second
            // disconnect does nothing. Any exception is swallowed and _isConnected is still
            // cleared.
            if(_channel != null)
            {
                _channel.disconnect();
                _channel = null;
            }
            if(_session != null)
            {
                _session.disconnect();
                _session = null;
            }
        }
        catch(Exception ignore)
        {
        }
        
        _isConnected = false;
    }
    
   
    @Override
    public void open(String hostname, int port, InetAddress localaddr, int localport, int timeout) throws IOException{
        _host = hostname;
        _port= port;
        _timeout = timeout;
        doOpen();
    }
    
    @Override
    public void open(String hostname, int port, InetAddress localaddr, int localport) throws IOException{
        // Delegates with a timeout of 0; localaddr and localport are not used on the SSH path.
        open(hostname, port, localaddr, localport, 0);
    }
    
    private void doOpen() throws IOException{
        JSch jsch = new JSch();
        try{
            jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
            _session = jsch.getSession(_username, _host, _port);
            // Set before connect so the timeout also covers connecting.
            _session.setTimeout(_timeout);
            _session.setPassword(_password);
             
            Properties config = new Properties();
            // With "yes", a host whose key is absent from known_hosts is rejected rather than
            // added.
            config.put("StrictHostKeyChecking", "yes");
            _session.setConfig(config);
            
            UserInfo ui = new PasswordUserInfo(_password);
            _session.setUserInfo(ui);
            _session.connect();
            
            Channel channel = _session.openChannel("shell");
            channel.connect();
            _channel = channel;
            _dis = new DataInputStream(channel.getInputStream());
            _dos = new DataOutputStream(channel.getOutputStream());            
        }catch(JSchException jsche){
            // Runs before rethrowing so a half-opened session or channel is not left behind.
            disconnect();
            // Only the exact JSch message "Auth fail" becomes AuthFailedException; any other error
            // becomes an IOException carrying the JSch text.
            if("Auth fail".equals(jsche.getMessage())){
                throw new AuthFailedException();
            }else{
                throw new IOException(jsche.toString());
            }
        }
        // Reached only after both the session and the shell channel have connected.
        _isConnected = true;
    }
}
