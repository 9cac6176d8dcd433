/*
 * Builds and runs cscript command lines for WMI scripts against a host looked up by id, and
 * returns the raw process result. getResult and getProperties both load the host and assemble the
 * command with quoted host arguments. They then run it through execute, which deletes the temp
 * command file and replaces the output with a message when the exit code signals failure. The temp
 * file path comes from CommandExecutor.getExternalCmdFile, so both executors share one directory
 * and naming scheme.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.CommandVarProcessor;
import com.bratavik.common.performance.IExecutorParameter;
import com.bratavik.common.performance.RemoteHost;
import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.ProcessUtils;
import com.bratavik.common.util.WizardMonitorUtil;
import com.bratavik.server.util.ServerBundle;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.jboss.logging.Logger;

public class ConciseWmiExecutor{
	protected static Logger _logger = Logger.getLogger(ConciseWmiExecutor.class.getName());


	/**
	 * The script path follows the cscript options and precedes the host arguments; the appDir
	 * variable is then substituted across the whole string.
	 */
	private String buildCommand(RemoteHost host, String wmiPath) {
	    StringBuffer strBuf = new StringBuffer("%windir%\\system32\\cscript.exe //nologo ");
	    strBuf.append(wmiPath);
		appendHostArgs(strBuf, host);

		Map map = new HashMap();
		map.put("appDir", AppUtil.getAppHomeDirectory());

		return CommandVarProcessor.parseMessage(strBuf.toString(), CommandVarProcessor.getVars(map));
  }

    private RemoteHost getRemoteHost(long hostId) {
      RemoteHost host = null;
      try {
	      host = RemoteHostProcessor.getRemoteHostByHostId(hostId);
      } catch (SQLException e) {
	      // A lookup failure is only logged, so a database error surfaces below as the same
	      // not-found exception as a missing row.
	      _logger.error(e.getMessage(), e);
			}  
      if (host == null) {
	      throw new IllegalArgumentException("Remote host is not found, please validate the pm_remote_host table");
      }
      return host;  	
    }

	private ProcessUtils.Result execute(String cmd, int timeout, String tempId) {
		ProcessUtils.Result result = ProcessUtils.exec(cmd, timeout, CommandExecutor.getExternalCmdFile(String.valueOf(tempId)));
		// The command file is deleted before the exit code is examined, so it is removed on
		// success and failure alike.
		deleteCommandFile(tempId);
		
		String msg = null;
	    int exitCode = result.getExit();
	    // An exception during execution takes priority over the exit code, and exit 0 leaves the
	    // script output untouched as the result.
	    if (result.isException()) {
	        result.setResult(ServerBundle.getMessage(
	                  ServerBundle.getMessage("EXECUTOR_IO_ERROR")));
	    } else if (exitCode != 0) {
		      // Known nonzero exit codes map to message keys and 612345 marks a timeout; any other
		      // code is logged before the unknown-error key is used.
		      if (exitCode == 1) {
		          msg = ServerBundle.getMessage(
		                    "EXECUTOR_WRONG_NUM_OF_ARGUMENTS");
		      } else if(exitCode == 127) {
		        msg = ServerBundle.getMessage("EXECUTOR_ILLEGAL_COMMAND");
		      } else if(exitCode == -2147217405 || exitCode == -2147024891) {
		        msg = ServerBundle.getMessage("EXECUTOR_ACCESS_DENIED");
		      } else if (exitCode == -2147217308) {
		          msg = ServerBundle.getMessage("EXECUTOR_LOCAL_CONN_AUTH");
		      } else if (exitCode == -2147023174 || exitCode ==10) {
		          msg = ServerBundle.getMessage(
		                    "EXECUTOR_RPC_SERVER_UNAVAILABLE");
		      } else if(exitCode == 612345) { 	// timeout
			    msg =ServerBundle.getMessage("EXECUTOR_COMMAND_TIMED_OUT"); 
		      } else {
		          _logger.info("WMI exit code:" + exitCode);
		          msg = ServerBundle.getMessage("EXECUTOR_UNKNOWN_ERROR_CODE");
		      }
		      result.setResult(ServerBundle.getMessage(msg));
	    }
	    return result;	  
	}

  // this method is just a placeholder that does nothing.
  public Object[] startExecuting(IExecutorParameter para)
    throws Exception {
	  return new Object[0];
  }

	private void deleteCommandFile(String tempId) {
		File file = new File(CommandExecutor.getExternalCmdFile(tempId));
		if (file.exists()) {
			file.delete();
		}
	}  
  
  /**
   * get the query expression result for an instance, maybe a piece of
   * info or error message
   * @param cmd String
   * @param hostId long
   * @param timeOut int
   * @param id String is a id for building temp command file
   * @return ProcessUtils.Result
   */
  public ProcessUtils.Result getResult(String cmd, long hostId,
                                       int timeOut, String id) {    
    return execute(buildCommand(getRemoteHost(hostId), cmd), timeOut, id);
  }

  /**
   * get the wmi properties by namespace of WMI
   * @param wmiClass String
   * @param hostId long
   * @param timeOut int
   * @param id String is a id for building temp command file
   * @return ProcessUtils.Result
   */
  public ProcessUtils.Result getProperties(String wmiClass,
                                         long hostId, int timeOut, String id) {
    return execute(getPropertiesCommand(getRemoteHost(hostId), wmiClass), timeOut, id);
  }

  /**
   * Gives the same command shape as buildCommand, but with the properties script and the WMI class
   * as the first quoted argument. For example, class Win32_Process for host srv1 with no user or
   * domain ends in <script> "Win32_Process" "srv1".
   */
  public String getPropertiesCommand(RemoteHost host, String wmiClass) {
	 StringBuffer strBuf = new StringBuffer("%windir%\\system32\\cscript.exe //nologo ");
	 strBuf.append(WizardMonitorUtil.WMI_GET_PROPERTIES_FILE_PATH);
	 appendQuoted(strBuf, wmiClass);
	 appendHostArgs(strBuf, host);

	 Map map = new HashMap();
	 map.put("appDir", AppUtil.getAppHomeDirectory());

	 return CommandVarProcessor.parseMessage(strBuf.toString(), CommandVarProcessor.getVars(map));
  }

  /**
   * Appends the host name first. User and password follow only for a host that does not resolve as
   * local and has a non-blank user. The domain is appended whenever it is non-blank, even for a
   * local host.
   */
  private void appendHostArgs(StringBuffer cmd, RemoteHost rmt) {
      appendQuoted(cmd, rmt.getHostName());
      if( ! CheckLocalHost.checkLocalHost(rmt.getHostName(), null)){	// credentials are only passed for remote hosts
	       String user = rmt.getUser(); 
	       if( user != null && user.trim().length()>0 ){ 
    	      appendQuoted(cmd, user); 
    	      appendQuoted(cmd, rmt.getValue("password"));
	       }
      }
      Object domain = rmt.getValue("domain_name"); 
      if( domain != null && String.valueOf(domain).trim().length()!=0 ){ 
    	  appendQuoted(cmd, String.valueOf(domain)); 
      } 
  }

  /**
   * Wraps each argument in double quotes after a space. A value containing a quote, CR or LF is
   * rejected with IllegalArgumentException, and a null becomes the text "null".
   */
  private static void appendQuoted(StringBuffer cmd, Object arg) {
      String value = String.valueOf(arg);
      if (value.indexOf('"') >= 0 || value.indexOf('\r') >= 0 || value.indexOf('\n') >= 0) {
          throw new IllegalArgumentException("Command argument must not contain quotes or line breaks");
      }
      cmd.append(" \"").append(value).append("\"");
  }
}
