/*
 * Checks a TCP or UDP port on a host by sending bytes and reading one reply. It reports the reply
 * text as the content-match result and the elapsed milliseconds as the response time.
 * startExecuting decodes the port, timeout, content and protocol from the query parameters and
 * turns the content into bytes. collectPortResults sends these to checkTcpPort or checkUdpPort and
 * derives the response time from the content result. Both check methods start in state "E" and map
 * each exception to a bundle-defined error code, appended to the inherited _errorbuf.
 * storeResponse is the only step that sets "N". The static flag ExecutorHelper.stopAfterFirst
 * alters hex decoding, end-of-stream handling and response-time labelling.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.IExecutorParameter;
import com.bratavik.common.performance.IQueryExecutor;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.util.StringUtil;
import com.bratavik.server.util.ServerBundle;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.jboss.logging.Logger;

//******************************************************************************
/**
 * TCP/UDP port executor class.
 */
public class PortExecutor extends AbstractExecutor implements IQueryExecutor {

    /** logger. */
    protected static Logger _logger = Logger.getLogger(PortExecutor.class.getName());

    /**
     * Error codes from the server bundle, stored as the result value in place of reply text when a
     * check fails.
     */
    public static final long PORT_UNKNOWN_HOST   = ServerBundle.getParsedMessage("PORT_UNKNOWN_HOST");
    public static final long PROTOCOL_ERROR      = ServerBundle.getParsedMessage("PROTOCOL_ERROR");
    public static final long PORT_TIMEOUT        = ServerBundle.getParsedMessage("PORT_TIMEOUT");
    public static final long PORT_IO_ERROR       = ServerBundle.getParsedMessage("PORT_IO_ERROR");
    public static final long PORT_UNKNOWN_ERROR  = ServerBundle.getParsedMessage("PORT_UNKNOWN_ERROR");
    
    // Result type ids, looked up in the static block below.
    public static int PORT_RESPONSE_TIME    = 0;
    public static int PORT_CONTENT_MATCH    = 0;


    /**
     * Ids accepted by isOurCategory in startExecuting; if the static lookup throws, it stays null
     * and both ids stay 0.
     */
    protected static int[] RESULT_TYPES_1;
    static {
        try {
            PORT_RESPONSE_TIME = ExecutorHelper.getId("PORT_RESPONSE_TIME");
            PORT_CONTENT_MATCH = ExecutorHelper.getId("PORT_CONTENT_MATCH");
            
            RESULT_TYPES_1     = new int[] {
                PORT_RESPONSE_TIME,
                PORT_CONTENT_MATCH
            };
        } catch (Exception e) {
            _logger.error(e);
        }
    }

    // ==============================================
    // implements IQueryExecutor
    // ==============================================

    /**
     * {@inheritDoc}
     */
    public ResultValue[] startExecuting(IExecutorParameter executorParam) {
        boolean isDepSchedule      = ExecutorHelper.stopAfterFirst;
        
        String host                = executorParam.getHostName();
        IQueryParameter queryParam = executorParam.getQueryParameter();
        int[] resultTypes          = PerformanceServerUtil.getResultTypes(executorParam.getResultTypeValues());

        if (PerformanceServerUtil.isOurCategory(resultTypes, RESULT_TYPES_1)) {

            // A port of -1 means the real port is at index 3 and the protocol at index 4.
            // Otherwise protocol_type stays 0, which collectPortResults treats as TCP; any other
            // value selects UDP.
            int port = Integer.parseInt(queryParam.get(0).toString());

            int protocol_type = 0;
            if (port == -1) {

                port = Integer.parseInt(queryParam.get(3).toString());
                protocol_type = Integer.parseInt(queryParam.get(4).toString());
            }
            
            // Passed as milliseconds to the socket connect and read timeouts.
            int monitor_timeout = Integer.parseInt(queryParam.get(1).toString());
            String content_string = queryParam.get(2).toString();

            // The content is sent as bytes so that it may hold control characters.
            byte[] content = null;

            // if content_string is "0x30 0x31 0x32", it's byte.
            String lowerCaseString = content_string.toLowerCase();
            // Hex form: the text is split on spaces, and each token, with or without a "0x"
            // prefix, is parsed in base 16. The byte cast keeps the low 8 bits, so "ff" becomes -1
            // and "100" becomes 0. A token that is not hex throws NumberFormatException.
            if (lowerCaseString.startsWith("0x")) {

                String[] tempstring_bytes = StringUtil.split2(lowerCaseString, " ");
                content                  = new byte[tempstring_bytes.length];

                for (int i = 0; i < content.length; i++) {

                    content[i] =
                        (byte) Integer.parseInt(tempstring_bytes[i].startsWith("0x") ? tempstring_bytes[i].substring(2)
                                                                                    : tempstring_bytes[i], 16);
                    // With the flag set, only the first token is parsed; the array keeps its full
                    // length and the remaining bytes stay 0.
                    if (isDepSchedule) break;
                }
            } else {

                content = StringUtil.toBytes(content_string);
            }
            
            return collectPortResults(host, port, monitor_timeout, content, protocol_type, resultTypes);
        } else {
            throw new IllegalArgumentException("No such result types " + Arrays.toString(resultTypes));
        }
    }

    /**
     * Checks the port and builds the content match and response time results.
     */
    private ResultValue[] collectPortResults(String host,
                                             int port,
                                             int monitor_timeout,
                                             byte[] content,
                                             int protocol_type,
                                             int[] resultTypes) {

        Map result_map             = new HashMap();

        // Taken before connecting, so the response time covers connect, send and read, and for UDP
        // the name lookup too.
        long start = System.currentTimeMillis();

        ResultValue port_content_value = null;

        // tcp port
        if (protocol_type == 0) {

            port_content_value = checkTcpPort(host, port, monitor_timeout, content);
        } else {
            // udp port
            port_content_value = checkUdpPort(host, port, monitor_timeout, content);
        }

        // Both check methods leave the type unset, so it is assigned here for whichever result was
        // returned.
        port_content_value.setResultType(PORT_CONTENT_MATCH);
        result_map.put(Integer.valueOf(PORT_CONTENT_MATCH), port_content_value);

        ResultValue port_rtt_value = QueryFactory.createResultValueObject();
        port_rtt_value.setResultType(PORT_RESPONSE_TIME);

        // On success the response time is the elapsed milliseconds; with the flag set it instead
        // becomes an "E" result carrying the reply text.
        if(port_content_value.isNormal()) {

            port_rtt_value.setResultState("N");
            port_rtt_value.setValue(System.currentTimeMillis() - start);

            if (ExecutorHelper.stopAfterFirst) {

                port_rtt_value.setResultState("E");
                port_rtt_value.setValue(port_content_value.getValue());
            }
        } else {

            // On failure the response time copies the error code, so both results carry the same
            // code.
            port_rtt_value.setResultState("E");
            port_rtt_value.setValue(port_content_value.getValue());
        }

        result_map.put(Integer.valueOf(PORT_RESPONSE_TIME), port_rtt_value);

        return PerformanceServerUtil.getResultValues(resultTypes, result_map);
    }

    /**
     * 실제 TCP 포트에 접속하여 응답을 확인함.
     * 
     * @param host - 호스트명 or IP
     * @param port - 포트
     * @param monitor_timeout - 타임아웃
     * @param request - 전송할 바이트값
     * @return ResultValue
     */
    private ResultValue checkTcpPort(String host,
                                     int port,
                                     int monitor_timeout,
                                     byte[] request) {

        Socket client            = null;
        DataOutputStream writer = null;

        ResultValue resultValue = QueryFactory.createResultValueObject();
        // Starts as an error so that every path that does not reach storeResponse reports failure.
        resultValue.setResultState("E");

        try {

            // monitor_timeout applies to both the connect and the read.
            client = new Socket();
            client.connect(new InetSocketAddress(host, port), monitor_timeout);
            // The read timeout is set only after connecting; the connect call above takes its own
            // timeout.
            client.setSoTimeout(monitor_timeout);

            writer                 = new DataOutputStream(client.getOutputStream());
            InputStream tcpReader  = client.getInputStream();

            int bytesRead           = 0;
            byte[] reply            = null;
            // With an empty request nothing is written or read; bytesRead stays 0 and reply
            // becomes empty bytes. A successful connect alone then yields "N" with an empty
            // string.
            if (request.length > 0) {

                writer.write(request);
                reply     = new byte[2048];
                // A single read of at most 2048 bytes, so only the first chunk the peer sends is
                // compared. It returns -1 if the peer closes without sending.
                bytesRead = tcpReader.read(reply);
            }

            // End of stream is reported as PORT_IO_ERROR; with the flag set, the method does not
            // return here.
            if (bytesRead < 0) {

                resultValue.setValue(PORT_IO_ERROR);

                if (!ExecutorHelper.stopAfterFirst) {

                    return resultValue;
                }
            }
            if (reply == null) {

                reply = StringUtil.EMPTY_BYTES;
            }

            storeResponse(resultValue, reply, bytesRead);
        } catch (SocketTimeoutException se) {
            // Covers both a connect that exceeds the timeout and a read that gets no data in time.
            _logger.warn(se);
            _errorbuf.append(se);
            resultValue.setValue(PORT_TIMEOUT);
        } catch (UnknownHostException ue) {
            _logger.warn(ue);
            _errorbuf.append(ue);
            resultValue.setValue(PORT_UNKNOWN_HOST);
        } catch (ConnectException ce) {
            // ConnectException must be caught before its parent SocketException, so a refused
            // connection reports PORT_IO_ERROR instead of PROTOCOL_ERROR; this branch does not
            // log.
            _errorbuf.append(ce);
            resultValue.setValue(PORT_IO_ERROR);
        } catch (SocketException se) {
            _logger.warn(se);
            _errorbuf.append(se);
            resultValue.setValue(PROTOCOL_ERROR);
        } catch (IOException e) {
            _logger.warn(e);
            _errorbuf.append(e);
            resultValue.setValue(PORT_IO_ERROR);
        } catch (Exception e) {
            _logger.warn(e);
            _errorbuf.append(e);
            resultValue.setValue(PORT_UNKNOWN_ERROR);

        } finally {
            // The writer is closed first and the socket in the nested finally, so the socket is
            // closed even if closing the writer throws; close errors are ignored.
            try {
                if (writer != null) {

                    writer.close();
                }
            } catch (Exception ex) {
            } finally {
                try {
                    if (client != null) {

                        client.close();
                    }
                } catch (Exception e) {}
            }
        }

        return resultValue;
    }

    private ResultValue checkUdpPort(String host,
                                     int port,
                                     int monitor_timeout,
                                     byte[] request) {

        ResultValue resultValue = QueryFactory.createResultValueObject();
        resultValue.setResultState("E");

        DatagramSocket clientSocket = null;
        try {

            clientSocket = new DatagramSocket();
            // UDP has no connect step, so the timeout bounds only the receive below.
            clientSocket.setSoTimeout(monitor_timeout);

            InetAddress inetAddr = InetAddress.getByName(host);
            // The whole request goes out as one datagram; an empty request sends a zero-length
            // datagram.
            clientSocket.send(new DatagramPacket(request, request.length, inetAddr, port));

            byte[] receiveData               = new byte[2048];
            DatagramPacket receivePacket     = new DatagramPacket(receiveData, receiveData.length);

            // Blocks for one datagram. A port that sends nothing back ends as PORT_TIMEOUT, since
            // no connection exists to fail.
            clientSocket.receive(receivePacket);
            // At most 2048, since a longer datagram is cut to the buffer size.
            int rlen = receivePacket.getLength();

            storeResponse(resultValue, receivePacket.getData(), rlen);
        } catch (SocketTimeoutException se) {
            _logger.warn(se);
            _errorbuf.append(se);
            resultValue.setValue(PORT_TIMEOUT);
        } catch (SocketException se) {
            _logger.warn(se);
            _errorbuf.append(se);
            resultValue.setValue(PROTOCOL_ERROR);
        } catch (UnknownHostException ue) {
            _logger.warn(ue);
            _errorbuf.append(ue);
            resultValue.setValue(PORT_UNKNOWN_HOST);
        } catch (IOException e) {
            _logger.warn(e);
            _errorbuf.append(e);
            resultValue.setValue(PORT_IO_ERROR);
        } catch (Exception e) {
            _logger.warn(e);
            _errorbuf.append(e);
            resultValue.setValue(PORT_UNKNOWN_ERROR);
        } finally {
            try {
                if (clientSocket != null) {

                    clientSocket.close();
                }
            } catch (Exception ex) {
            }
        }

        return resultValue;
    }

    /**
     * Converts the first bytesRead bytes of the buffer into the result text and marks the result
     * normal.
     */
    private void storeResponse(ResultValue resultValue,
                               byte[] resultByte,
                               int bytesRead) throws Exception {

        // ISO-8859-1 keeps every byte, control characters included.
        String responseString         = new String(resultByte, 0, bytesRead, "ISO-8859-1");

        // The value becomes a String, so ProtocolQueryExecutorProxy converts it to a number only
        // when StringUtil.isDigit accepts it.
        resultValue.setValue(responseString);
        resultValue.setResultState("N");
    }
}
