package com.bratavik.common.util;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An SSH login to a remote host that runs commands one at a time (exec channel) and keeps the
 * last command's standard output and standard error. The host key must be in ~/.ssh/known_hosts.
 */
public class SshConnection {
    /** The host refused the user name and password. */
    public static class AuthenticationException extends Exception {
        public AuthenticationException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private final Session _session;
    private String _stdout = "";
    private String _stderr = "";

    /** Connects and logs in; timeout in ms (0 for none). */
    public SshConnection(String host, int port, String user, String password, int timeout)
            throws JSchException, AuthenticationException {
        JSch jsch = new JSch();
        jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
        _session = jsch.getSession(user, host, port);
        _session.setPassword(password);
        _session.setConfig("StrictHostKeyChecking", "yes");
        try {
            _session.connect(timeout);
        } catch (JSchException e) {
            if (e.getMessage() != null && e.getMessage().startsWith("Auth"))
                throw new AuthenticationException(e.getMessage(), e);
            throw e;
        }
    }

    /** Runs the command and waits for it to end; returns its exit status. */
    public int execute(String command) throws JSchException, IOException {
        ChannelExec channel = (ChannelExec) _session.openChannel("exec");
        try {
            channel.setCommand(command);
            ByteArrayOutputStream err = new ByteArrayOutputStream();
            channel.setErrStream(err);
            InputStream in = channel.getInputStream();
            channel.connect();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1;)
                out.write(buf, 0, n);
            while (!channel.isClosed()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            _stdout = out.toString();
            _stderr = err.toString();
            return channel.getExitStatus();
        } finally {
            channel.disconnect();
        }
    }

    public String getStdoutRet() {
        return _stdout;
    }

    public String getStderrRet() {
        return _stderr;
    }

    public boolean isConnected() {
        return _session.isConnected();
    }

    public void close() {
        _session.disconnect();
    }
}
