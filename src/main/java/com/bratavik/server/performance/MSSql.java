/*
 * Answers remote queries about SQL Server on a monitored host by running one of two VBScript files
 * through cscript and wrapping the outcome in an RmiResponse. Every public method funnels into
 * runScript with an operation number. Operations 0 and 1 use mssql.vbs with instance, category and
 * function, while 2 to 4 use mssqlservice.vbs with only the function. runScript looks up the host
 * and appends credentials for non-local hosts. It then runs the process, turns known exit codes
 * into bundle messages through applyExitCodeMessage, and maps the result to a value or an error.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.RemoteHost;
import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.ProcessUtils;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.server.util.ServerBundle;

import java.io.File;

import org.apache.log4j.Logger;
import org.jboss.system.ServiceMBeanSupport;

public class MSSql extends ServiceMBeanSupport implements MSSqlMBean
{
	private static final Logger _logger;
	
	/**
	 * Exit code matched in applyExitCodeMessage; set to -1 in the static block.
	 */
	private static int SERVICE_NOT_FOUND;

    @Override
    public RmiResponse getExecResult(final String instance, final String category, final String function, final String argument, final Long hostId) {
        return this.runScript(instance, category, function, hostId, 0, argument);
    }

    @Override
    public RmiResponse getDatabases(final String instance, final Long hostId) {
        return this.runScript(instance, "Databases", "f_databases", hostId, 1, null);
    }

    @Override
    public RmiResponse getInstances(final Long hostId) {
        return this.runScript(null, null, "f_instances", hostId, 2, null);
    }

    @Override
    public RmiResponse getServices(final Long hostId) {
        return this.runScript(null, null, "f_services", hostId, 3, null);
    }

    @Override
    public RmiResponse getServiceState(final String service, final Long hostId) {
        // The service name travels as the function argument of mssqlservice.vbs.
        return this.runScript(null, null, service, hostId, 4, null);
    }

    /**
     * Returns a response whose value is the script output on exit 0, or Boolean.FALSE with an
     * error message otherwise. Any exception, including a rejected argument from quoteArgument, is
     * caught and reported the same way.
     */
    private RmiResponse runScript(final String instance, final String category, final String function, final Long hostId, final int operation, final String argument) {
		boolean stopAfterFirst=ExecutorHelper.stopAfterFirst;
		RmiResponse rsp=new RmiResponse();
		ProcessUtils.Result result = null;
		String script="mssql";
        try {
            final RemoteHost remoteHostByHostId = RemoteHostProcessor.getRemoteHostByHostId(hostId);
            final StringBuffer sb = new StringBuffer("%windir%\\system32\\cscript.exe //nologo ");
            sb.append("\"").append(AppUtil.getAppHomeDirectory()).append(File.separator);
            sb.append("scripts").append(File.separator);
			// For operations 2 and up, leaving the labeled block skips the mssql.vbs part, so only
			// the service script, the host and the function are written.
			alt_sol:
			{
				if(operation>=2)
	            {
	            	script="mssqlservice";
	                sb.append("mssqlservice.vbs").append("\"");
	                sb.append(" ").append(remoteHostByHostId.getHostName());
	                sb.append(" ").append(quoteArgument(function));
					if(!stopAfterFirst)
					{
						break alt_sol;
					}
	            }
	            sb.append("mssql.vbs").append("\"");
	            sb.append(" ").append(remoteHostByHostId.getHostName());
	            sb.append(" ").append(quoteArgument(instance));
	            sb.append(" ").append(quoteArgument(category));
	            sb.append(" ").append(quoteArgument(function));
			}
            // checkLocalHost can put a value into rsp; if it does, that response is returned
            // before anything runs. Credentials are only added for hosts it doesn't treat as
            // local.
            if (!CheckLocalHost.checkLocalHost(remoteHostByHostId.getHostName(), rsp))
            {
                if (rsp.getValue() != null) {
                    return rsp;
                }
                sb.append(" ").append(quoteArgument(remoteHostByHostId.getUser()));
                sb.append(" ").append(quoteArgument(String.valueOf(remoteHostByHostId.getValue("password"))));
                final Object value = remoteHostByHostId.getValue("domain_name");
                if (value != null && String.valueOf(value).length() != 0) {
                    sb.append(" ").append(quoteArgument(String.valueOf(value)));
                }
            }
            // The extra argument comes last, after any credentials; only getExecResult passes one.
            if (argument != null) {
            	sb.append(" ").append(quoteArgument(argument));
            }
            // The process gets a timeout of 10000 and a file path derived from the script name,
            // and that file is deleted afterwards if it exists.
            result = ProcessUtils.exec(sb.toString(), 10000, CommandExecutor.getExternalCmdFile(script));
            final File file = new File(CommandExecutor.getExternalCmdFile(script));
            if (file.exists()) {
                file.delete();
            }
            applyExitCodeMessage(result);
        }
        catch (final Exception e) {
            rsp.setValue(Boolean.FALSE);
            rsp.setErrorMessage(e.getMessage());
			_logger.error("Mssql Error:",e);
        }

		// result stays null only when an exception was caught, and in that case rsp already holds
		// the error.
		if(result == null)
		{
			return rsp;
		}
		if(result.isException())
        {
        	rsp.setValue(Boolean.FALSE);
            rsp.setErrorMessage(result.getResult());
			if(!stopAfterFirst)
			{
				return rsp;
			}
        }
        if (result.getExit() == 0) {
            rsp.setValue(result.getResult());
			if(!stopAfterFirst)
			{
				return rsp;
			}
        }
        // On a non-zero exit, the output becomes the error text; applyExitCodeMessage may already
        // have replaced it with a bundle message.
        rsp.setValue(Boolean.FALSE);
        rsp.setErrorMessage(result.getResult());
        return rsp;
    }

    /**
     * Wraps a value in double quotes and rejects any quote, CR or LF, so each value stays a single
     * quoted argument. Through String.valueOf, a null value becomes the text null in quotes.
     */
    private static String quoteArgument(final String value) {
        final String text = String.valueOf(value);
        if (text.indexOf('"') >= 0 || text.indexOf('\r') >= 0 || text.indexOf('\n') >= 0) {
            throw new IllegalArgumentException("Invalid script argument: " + text);
        }
        return "\"" + text + "\"";
    }

    /**
     * Rewrites the output in place. An exception result gets the IO error message, and a
     * recognised non-zero exit code gets its fixed message. An unrecognised code keeps the
     * script's own output unless that output is blank, in which case the unknown-error message is
     * used. Exit 0 leaves the output untouched.
     */
    private static void applyExitCodeMessage(final ProcessUtils.Result result) {
        String message = null;
        final int exit = result.getExit();
		if(result.isException())
        {
			result.setResult(ServerBundle.getMessage(ServerBundle.getMessage("EXECUTOR_IO_ERROR")));
        }
        else if(exit != 0) {
	        // Codes are compared in order, and the first match picks the message key.
	        if (exit == 1) {
	            message = ServerBundle.getMessage("EXECUTOR_WRONG_NUM_OF_ARGUMENTS");
	        }
	        else if (exit == 127) {
	            message = ServerBundle.getMessage("EXECUTOR_ILLEGAL_COMMAND");
	        }
	        else if (-2147217405 == exit || -2147024891 == exit) {
	            message = ServerBundle.getMessage("EXECUTOR_ACCESS_DENIED");
	        }
	        else if (exit == -2147217308) {
	            message = ServerBundle.getMessage("EXECUTOR_LOCAL_CONN_AUTH");
	        }
	        else if (exit == -2147023174 || exit == 10) {
	            message = ServerBundle.getMessage("EXECUTOR_RPC_SERVER_UNAVAILABLE");
	        }
	        else if (exit == 612345) {
	            message = ServerBundle.getMessage("EXECUTOR_COMMAND_TIMED_OUT");
	        }
	        else if (exit == MSSql.SERVICE_NOT_FOUND) {
	            message = ServerBundle.getMessage("EXECUTOR_SERVICE_NOT_FOUND");
	        }
	        else {
	            final String output = result.getResult();
	            if (output == null || output.trim().length() == 0) {
	                message = ServerBundle.getMessage("EXECUTOR_UNKNOWN_ERROR_CODE");
	            }
	        }
	        if (message != null) {
	            result.setResult(ServerBundle.getMessage(message));
	        }
		}
    }

    static {
		SERVICE_NOT_FOUND = -1;
        _logger = Logger.getLogger(MSSql.class.getName());
    }
}
