/*
 * Runs a shell command on a remote host over SSH and turns the outcome into a response-time value
 * and a content-match value for a monitor. startExecuting checks the requested result types,
 * unpacks host id, command and port from the query parameter list, and passes them to
 * executeSshQuery. executeSshQuery looks up the host, times getSSHResult, and fills a map keyed by
 * result-type id. getSSHResult takes a connection from OpenConnectionsCache, runs the command,
 * maps the exit status to a state and a message id, and asks the cache to remove the connection on
 * every path out of its try block. When ExecutorHelper.stopAfterFirst is set, several early
 * returns are skipped, so later branches overwrite earlier results.
 */
package com.bratavik.server.performance;

import com.jcraft.jsch.JSchException;
import com.bratavik.common.performance.IExecutorParameter;
import com.bratavik.common.performance.IQueryExecutor;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.RemoteHost;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.util.SshConnection;
import com.bratavik.server.util.ServerBundle;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jboss.logging.Logger;

public class SshExecutor extends AbstractExecutor implements IQueryExecutor {
   // logger
   protected static Logger _logger = Logger.getLogger(SshExecutor.class.getName());

   /**
    * Message ids are parsed from the server bundle once, at class load. They become the result
    * value whenever a query ends in an error state.
    */
   private static final long SSH_AUTH_FAIL = ServerBundle.getParsedMessage("SSH_AUTH_FAIL");
   private static final long SSH_IO_ERROR = ServerBundle.getParsedMessage("SSH_IO_ERROR");
   private static final long SSH_UNKNOWN_ERROR = ServerBundle.getParsedMessage("SSH_UNKNOWN_ERROR");
   private static final long SSH_ILLEGAL_COMMAND = ServerBundle.getParsedMessage("SSH_ILLEGAL_COMMAND");

   /**
    * Result-type ids are resolved by name in the static block below and used as keys of the result
    * map.
    */
   private static int SSH_RESPONSE_TIME;
   private static int SSH_CONTENT_MATCH;

   // result types supported by this executor.
   static protected int[] RESULT_TYPES_1;

   static {

      try {
         SSH_RESPONSE_TIME = ExecutorHelper.getId("SSH_RESPONSE_TIME");
         SSH_CONTENT_MATCH = ExecutorHelper.getId("SSH_CONTENT_MATCH");
         // Lists the result types that startExecuting accepts.
         RESULT_TYPES_1 = new int[]{SSH_RESPONSE_TIME, SSH_CONTENT_MATCH};
      } catch (Exception e) {
         _logger.error(e);
      }
   }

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

      // The requested types are turned into ids. Execution goes ahead only when
      // PerformanceServerUtil.isOurCategory accepts them against RESULT_TYPES_1.
      int[] resultTypeArray = PerformanceServerUtil.getResultTypes(resultTypes);
      if (PerformanceServerUtil.isOurCategory(resultTypeArray, RESULT_TYPES_1)) {
         // The parameter list is positional: index 0 is the host id (parsed as long), 1 is the
         // command, and 2 is the port (parsed as int). A non-numeric entry throws
         // NumberFormatException.
         List list = queryParam.getList();
         return (executeSshQuery(
                 Long.parseLong(list.get(0).toString()),
                 list.get(1).toString(),
                 Integer.parseInt(list.get(2).toString()),
                 resultTypeArray,
                 resultTypes,
                 eParam.getMonitorId()));
      }
      throw new IllegalArgumentException("No such result types " + Arrays.toString(resultTypeArray));
   }

   /**
    * Execute Ssh query
    *
    * @param hostId
    * @param command
    * @param port
    * @param resultTypeArray
    * @param resultTypes
    * @param monitorId
    * @return ResultValue[]
    */
   private ResultValue[] executeSshQuery(long hostId,
                                         String command,
                                         int port,
                                         int[] resultTypeArray,
                                         List resultTypes,
                                         int monitorId) {
      final boolean isScalability = ExecutorHelper.stopAfterFirst;

      Map resMap = new HashMap();

      RemoteHost remoteHost = null;
      try {
         // A lookup exception is logged and then treated like a missing host, so the caller still
         // gets the IllegalArgumentException below.
         remoteHost = RemoteHostProcessor.getRemoteHostByHostId(hostId);
      } catch (Exception e) {
         _logger.error(e);
      }
      if (remoteHost == null)
         throw new IllegalArgumentException(
                 "SSH remote host is not found, please validate the pm_remote_host table");

      // The clock starts before getSSHResult, so response time covers getting the connection as
      // well as running the command.
      long beginTime = System.currentTimeMillis();
      ResultValue sshResult = getSSHResult(
              port, remoteHost, command.trim(), monitorId);

      // The stdout text goes to putResults for content matching. Response time is the elapsed
      // milliseconds, e.g. begin 1000 and now 1250 give 250.
      if(sshResult.isNormal()) {
         PerformanceServerUtil.putResults(
                 resMap, (String) sshResult.getValue(), resultTypes, SSH_CONTENT_MATCH);
         resMap.put(SSH_RESPONSE_TIME, QueryFactory.createResultValueObject(
                 SSH_RESPONSE_TIME, "N", System.currentTimeMillis() - beginTime));
         if (!isScalability) return PerformanceServerUtil.getResultValues(resultTypeArray, resMap);
      }

      // A dynamic error means an unexpected exit status. Its response-time entry carries
      // SSH_UNKNOWN_ERROR together with the stderr text.
      if(sshResult.isDynamicError()) {
         resMap.put(SSH_RESPONSE_TIME, QueryFactory.createResultValueObject(
                 SSH_RESPONSE_TIME, "E", SSH_UNKNOWN_ERROR, sshResult.getErrorUnknownMessage(), true));
         if (isScalability)  resMap.put(SSH_RESPONSE_TIME, QueryFactory.createResultValueObject(
                 SSH_RESPONSE_TIME, sshResult.getResultState(), sshResult.getValue()));
      } else {
         // Authentication, I/O and illegal-command failures copy the error state and message id
         // straight into the response-time entry.
         resMap.put(SSH_RESPONSE_TIME, QueryFactory.createResultValueObject(
                 SSH_RESPONSE_TIME, sshResult.getResultState(), sshResult.getValue()));
      }

      // The SSH result object itself becomes the content-match entry, retagged with that type.
      // Under stopAfterFirst this replaces whatever putResults stored for a normal result.
      sshResult.setResultType(SSH_CONTENT_MATCH);
      resMap.put(SSH_CONTENT_MATCH, sshResult);

      return PerformanceServerUtil.getResultValues(resultTypeArray, resMap);
   }

   /**
    * Get the result of ssh query, including the query response time and result info.
    *
    * @param port
    * @param remoteHost
    * @param command
    * @param monitorId
    * @return ResultValue
    */
   public ResultValue getSSHResult(int port, RemoteHost remoteHost, String command, int monitorId) {
      final boolean isScalability = ExecutorHelper.stopAfterFirst;
      ResultValue result = QueryFactory.createResultValueObject();

      SshConnection sshConnection = null;
      try {
         try {
            // Authentication failure is caught here, apart from the outer handlers, so it reports
            // SSH_AUTH_FAIL rather than an I/O or unknown error.
            sshConnection = (SshConnection) OpenConnectionsCache.getConnection(remoteHost, port, monitorId);
         } catch (SshConnection.AuthenticationException ae) {
            _logger.warn("SSH authentication failed.");
            result.setResultState("E");
            result.setValue(SSH_AUTH_FAIL);
            return result;
         }

         // The exit status comes back first; stdout and stderr are read from the connection after
         // the command has run.
         int exitStatus = sshConnection.execute(command);
         String stdOutMsg = sshConnection.getStdoutRet();
         String stdErrMsg = sshConnection.getStderrRet();

         if (exitStatus == 0) {
            result.setResultState("N");
            // Terminal-emulation characters are stripped only from non-empty output.
            if(stdOutMsg.length() > 0) stdOutMsg = PerformanceServerUtil.removeTerminalEmulationCharacters(stdOutMsg);
            result.setValue(stdOutMsg);

            if (!isScalability) return result;
         }

         // Exit status 127 is the shell's code for a command that was not found.
         if(exitStatus == 127) {
            result.setResultState("E");
            result.setValue(SSH_ILLEGAL_COMMAND);

            if (!isScalability) return result;
         }

         // Any other exit status ends here, e.g. exit 1 gives E with SSH_UNKNOWN_ERROR and the
         // stderr text. Under stopAfterFirst, the 0 and 127 cases fall through to here as well.
         result.setResultState("E");
         result.setValue(SSH_UNKNOWN_ERROR);
         result.setErrorUnknownMessage(stdErrMsg);
         result.setDynamicError(true);
      } catch (IOException e) {
         _logger.warn("Get ssh result error occurred");
         _errorbuf.append(e);
         result.setResultState("E");
         result.setValue(SSH_IO_ERROR);
         return result;
      } catch (JSchException e) {
         _logger.warn("Can't connect to the ssh server");
         _errorbuf.append(e);
         result.setResultState("E");
         result.setValue(SSH_IO_ERROR);
         return result;
      } catch (Exception e) {
         _logger.warn("Get ssh result error occurred", e);
         _errorbuf.append(e);
         result.setResultState("E");
         result.setValue(SSH_UNKNOWN_ERROR);
         return result;
      } finally {
         // Runs after every return above, including the authentication-failure return.
         OpenConnectionsCache.removeConnection(remoteHost, monitorId, false);
      }

      return result;
   }
}
