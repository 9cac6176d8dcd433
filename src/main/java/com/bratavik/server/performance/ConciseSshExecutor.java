package com.bratavik.server.performance;

import com.bratavik.common.performance.ResultValue;
import com.bratavik.server.util.ServerBundle;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.jboss.logging.Logger;

/**
 * Concise (wizard) SSH check of a host: connects to the SSH port and reads the server's
 * identification line ("SSH-2.0-..."), which every SSH server sends first. No login is made.
 */
public class ConciseSshExecutor {
    protected static Logger _logger = Logger.getLogger(ConciseSshExecutor.class.getName());

    private static final long SSH_IO_ERROR = ServerBundle.getParsedMessage("SSH_IO_ERROR");

    /**
     * State "N" with the identification line as the value when host:port answers as an SSH server
     * within timeout (milliseconds); otherwise state "E" with SSH_IO_ERROR as the value.
     */
    public ResultValue getResult(String host, long timeout, int port) {
        ResultValue result = QueryFactory.createResultValueObject();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), (int) timeout);
            socket.setSoTimeout((int) timeout);
            String line = readLine(socket.getInputStream());
            if (line != null && line.startsWith("SSH-")) {
                result.setResultState("N");
                result.setValue(line);
            } else {
                result.setResultState("E");
                result.setValue(SSH_IO_ERROR);
            }
        } catch (IOException e) {
            _logger.warn("Can't connect to the ssh server " + host + ":" + port);
            result.setResultState("E");
            result.setValue(SSH_IO_ERROR);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
        return result;
    }

    /** One line ending in LF (a CR before it is dropped); null at end of stream with nothing read. */
    private static String readLine(InputStream in) throws IOException {
        StringBuffer sb = new StringBuffer();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') sb.append((char) c);
        }
        return (c == -1 && sb.length() == 0) ? null : sb.toString();
    }
}
