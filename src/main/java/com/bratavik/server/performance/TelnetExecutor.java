/*
 * Logs in to a remote host over Telnet, runs one command, and reports a response-time value and a
 * content-match value for a monitor. startExecuting checks the result types and passes host id and
 * command to executeTelnetQuery. executeTelnetQuery makes up to three attempts through
 * getTelnetResult, then builds the result map. getTelnetResult drives the login dialogue by
 * writing lines and reading the stream until an expected pattern shows up in the text read. The
 * instance field _totalDelay collects the fixed pauses added after each write, so they can be
 * subtracted from the measured response time.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.IExecutorParameter;
import com.bratavik.common.performance.IQueryExecutor;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.RemoteHost;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.util.StringUtil;
import com.bratavik.server.util.ServerBundle;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.telnet.TelnetClient;
import org.jboss.logging.Logger;

/**
 * Executor is responsible for executing an ExecutorParameter object and returns an array of ResultValue objects.
 */
public class TelnetExecutor extends AbstractExecutor implements IQueryExecutor {
   // logger
   protected static Logger _logger = Logger.getLogger(TelnetExecutor.class.getName());

   /**
    * Message ids are parsed from the server bundle at class load. They become the result value for
    * each kind of failure.
    */
   private static final long TELNET_NOT_SUPPORTTED = ServerBundle.getParsedMessage("TELNET_NOT_SUPPORTTED");
   private static final long TELNET_HOST_ERROR = ServerBundle.getParsedMessage("TELNET_HOST_ERROR");
   private static final long USER_LOGIN_ERROR = ServerBundle.getParsedMessage("USER_LOGIN_ERROR");
   private static final long TELNET_ILLEGAL_COMMAND = ServerBundle.getParsedMessage("TELNET_ILLEGAL_COMMAND");

   private static int TELNET_RESPONSE_TIME;
   private static int TELNET_CONTENT_MATCH;

   // result types supported by this executor.
   static protected int[] RESULT_TYPES_1;

   static {
      try {
         TELNET_RESPONSE_TIME = ExecutorHelper.getId("TELNET_RESPONSE_TIME");
         TELNET_CONTENT_MATCH = ExecutorHelper.getId("TELNET_CONTENT_MATCH");
         RESULT_TYPES_1 = new int[]{TELNET_RESPONSE_TIME,
                 TELNET_CONTENT_MATCH};
      } catch (Exception e) {
         _logger.error(e);
      }
   }

   /**
    * Holds the milliseconds slept after each command write during one attempt. It is reset before
    * every attempt.
    */
   private int _totalDelay = 0;

   /**
    * Start query executing
    *
    * @return ResultValue[]
    * @throws IllegalArgumentException
    */
   @Override
   public ResultValue[] startExecuting(IExecutorParameter eParam) {
      final IQueryParameter queryParam = eParam.getQueryParameter();
      final List resultTypes = eParam.getResultTypeValues();

      int[] resultTypeArray = PerformanceServerUtil.getResultTypes(resultTypes);
      if (PerformanceServerUtil.isOurCategory(resultTypeArray, RESULT_TYPES_1)) {
         // Query parameters are positional: index 0 is the host id (parsed as long) and 1 is the
         // command. No port is passed, and the connection is requested with port 0.
         return (executeTelnetQuery(
                 Long.parseLong(queryParam.get(0).toString()),
                 queryParam.get(1).toString(),
                 resultTypeArray,
                 resultTypes,
                 eParam.getMonitorId()));
      }
      throw new IllegalArgumentException("No such result types " + Arrays.toString(resultTypeArray));
   }

   /**
    * Execute Telnet query
    *
    * @param hostId
    * @param command
    * @param resultTypeArray
    * @param resultTypes
    * @param monitorId
    * @return ResultValue[]
    */
   private ResultValue[] executeTelnetQuery(long hostId,
                                            String command,
                                            int[] resultTypeArray,
                                            List resultTypes,
                                            int monitorId) {
      final boolean isScalability = ExecutorHelper.stopAfterFirst;

      Map resMap = new HashMap();

      RemoteHost remoteHost = null;
      try {
         remoteHost = RemoteHostProcessor.getRemoteHostByHostId(hostId);
      } catch (Exception e) {
         _logger.error(e);
      }
      if (remoteHost == null)
         throw new IllegalArgumentException(
                 "Telnet remote host is not found, please validate the pm_remote_host table");

      long beginTime = System.currentTimeMillis();
      ResultValue telnetResult = null;
      // Up to three attempts are made, with a 500 ms pause after each one that is not normal.
      // Under stopAfterFirst, only one attempt runs, followed by one pause.
      for (int i = 0; i < 3; i++) {
         _totalDelay = 0;
         telnetResult = getTelnetResult(remoteHost, command.trim(), monitorId);
         if (telnetResult.isNormal() && !isScalability) break;

         try {
            Thread.sleep(500);
         } catch (Exception e) {
         }
         if (isScalability) break;
      }

      // Only the last attempt's pauses are subtracted, e.g. elapsed 900 ms minus three writes at
      // 150 ms each gives 450. The 500 ms pauses between earlier attempts stay in the total.
      if(telnetResult.isNormal()) {
         PerformanceServerUtil.putResults(
                 resMap, (String) telnetResult.getValue(), resultTypes, TELNET_CONTENT_MATCH);
         resMap.put(TELNET_RESPONSE_TIME, QueryFactory.createResultValueObject(
                 TELNET_RESPONSE_TIME, "N", System.currentTimeMillis() - beginTime - _totalDelay));
      } else {
         // On failure, both entries carry the same state and message id.
         resMap.put(TELNET_RESPONSE_TIME, QueryFactory.createResultValueObject(
                 TELNET_RESPONSE_TIME, telnetResult.getResultState(), telnetResult.getValue()));
         resMap.put(TELNET_CONTENT_MATCH, QueryFactory.createResultValueObject(
                 TELNET_CONTENT_MATCH, telnetResult.getResultState(), telnetResult.getValue()));
      }

      return PerformanceServerUtil.getResultValues(resultTypeArray, resMap);
   }

   /**
    * Get the result of Telnet query, including the query response time and result info
    *
    * @param remoteHost
    * @param command
    * @param monitorId
    * @return ResultValue
    */
   public ResultValue getTelnetResult(RemoteHost remoteHost, String command, int monitorId) {
      ResultValue result = QueryFactory.createResultValueObject();
      TelnetClient telnet = null;

      try {
         telnet = (TelnetClient) OpenConnectionsCache.getConnection(remoteHost, 0, monitorId);
         // With commons-net's reader thread turned off, reads come straight from the connection's
         // input stream.
         telnet.setReaderThread(false);

         InputStream reader = telnet.getInputStream();
         OutputStream writer = telnet.getOutputStream();

         // Login dialogue: wait for ":" (the login prompt), send the user and wait for ":" again,
         // then send the password and wait for the host's configured prompt. A null at any step
         // means the pattern never arrived.
         String response = readResponse(reader, ":", null);
         if (response == null) {
            result.setResultState("E");
            result.setValue(TELNET_HOST_ERROR);
            return result;
         }
         response = sendCommandAndReadUntil(reader, writer, remoteHost.getUser(), ":");
         if (response == null) {
            result.setResultState("E");
            result.setValue(USER_LOGIN_ERROR);
            return result;
         }
         response = sendCommandAndReadUntil(reader, writer, remoteHost.getValue("password").toString(), remoteHost.getValue("prompt").toString());
         if (response == null) {
            result.setResultState("E");
            result.setValue(USER_LOGIN_ERROR);
            return result;
         }

         // The command is also passed as the expected first line, so its echo is dropped.
         // isExcluded cuts the text where the prompt begins.
         response = sendCommandAndRead(reader, writer, command, remoteHost.getValue("prompt").toString(), true);
         // If the prompt never arrives, the query is reported as a host error.
         if (response == null) {
            result.setResultState("E");
            result.setValue(TELNET_HOST_ERROR);
            return result;
         }

         // Detection is a plain text search of the output. Under stopAfterFirst, the raw output is
         // reported as normal instead.
         if(response.indexOf("command not found") != -1) {
            result.setResultState("E");
            result.setValue(TELNET_ILLEGAL_COMMAND);
            if (ExecutorHelper.stopAfterFirst) {
               result.setResultState("N");
               result.setValue(response);
            }
         } else {
            result.setResultState("N");
            result.setValue(response);
         }
      } catch (Exception e) {
         _logger.warn("Get telent result error occurred");
         result.setResultState("E");
         _errorbuf.append(e);

         // Telnet not supported.
         result.setValue(TELNET_NOT_SUPPORTTED);
      } finally {
         // Errors during removal are swallowed, so they cannot replace the result already built.
         try{OpenConnectionsCache.removeConnection(remoteHost, monitorId, false);}catch(Exception e) {}
      }
      return result;
   }

   /**
    * The matched pattern stays in the returned text.
    */
   private String sendCommandAndReadUntil(InputStream reader, OutputStream writer, String command, String expectedPattern) {
      return sendCommandAndRead(reader, writer, command, expectedPattern, false);
   }

   private String sendCommandAndRead(InputStream reader, OutputStream writer, String command, String expectedPattern, boolean isExcluded) {
      writeCommandLine(writer, command);
      return readResponseUntil(reader, expectedPattern, command, isExcluded);
   }

   /**
    * _totalDelay grows only when the sleep completes without interruption.
    */
   private void addDelay(long delay) {
      try{Thread.sleep(delay); _totalDelay += delay;}catch(InterruptedException e){}
   }

   private void writeCommandLine(OutputStream writer, String command) {
      try {
         // Each command is ended with "\n". The 150 ms pause after flushing gives the host time to
         // answer and is counted in _totalDelay. Write errors are only logged, and the following
         // read decides the outcome.
         writer.write(StringUtil.toBytes(command + "\n"));
         writer.flush();;
         addDelay(150);
      } catch (Exception e) {
         _logger.warn("send telnet command error occurred", e);
      }
   }

   private String readResponse(InputStream reader, String expectedPattern, String expectedFirstLine) {
      return readResponseUntil(reader, expectedPattern, expectedFirstLine, false);
   }

   /**
    * Reads chunks of up to 4096 bytes, decoded as ISO-8859-1, until one chunk contains the
    * pattern. Returns the text gathered so far, or null if the stream ends first or reading fails.
    */
   private String readResponseUntil(InputStream reader, String expectedPattern, String expectedFirstLine, boolean isExcluded) {
      final boolean isScalability = ExecutorHelper.stopAfterFirst;
      try {
         StringBuffer result = new StringBuffer();
         boolean matched = false;
         int i = 0;
         byte bytes[] = new byte[4096];
         boolean firstRead = true;
         while ((i = reader.read(bytes)) > 0) {
            String s = new String(bytes, 0, i, "ISO-8859-1");
            // The echo check runs on the first chunk that has a newline past position 0. E.g.
            // expected "ls" and chunk "ls\r\nfile\n$ " leave "file\n$ ".
            if (firstRead && expectedFirstLine != null) {
               int tempPos = s.indexOf("\n");
               if (tempPos > 0) {
                  firstRead = false;
                  String currentline = s.substring(0, tempPos);
                  // skip the echoed command line
                  if (expectedFirstLine.trim().equals(currentline.trim())) {
                     if(tempPos < s.length() -1) {
                        s = s.substring(tempPos + 1);
                     }
                     else continue;
                  }
               }
            }
            if (s.length() > 0) {
               s = PerformanceServerUtil.removeTerminalEmulationCharacters(s);
               int j = s.indexOf(expectedPattern);
               if (j >= 0) {
                  matched = true;
                  // With isExcluded, everything from the pattern onward is cut, e.g. "file\n$ "
                  // with pattern "$" becomes "file\n".
                  if (isExcluded) s = s.substring(0, j);
               }
               result.append(s);
               if (matched) break;
            }
         }

         if (matched) {
            return result.toString();
         } else {
            return null;
         }
      } catch (Exception e) {
         _logger.warn("Read telnet result error occurred", e);
      }
      return null;
   }
}
