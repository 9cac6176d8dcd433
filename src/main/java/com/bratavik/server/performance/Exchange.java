/*
 * Runs the getInstances.vbs script through cscript to list instances on a remote host and wraps
 * the outcome in an RmiResponse. The command line holds the host name, a caller argument that is
 * rejected if it contains any listed metacharacter, and, when CheckLocalHost.checkLocalHost
 * returns false, the host's quoted user, password and optional domain. The process runs with a
 * 10-second limit, and its output file is deleted afterwards. The response value is the script
 * output when the exit code is 0, and Boolean.FALSE with an error message on any exception,
 * process error or non-zero exit.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.RemoteHost;
import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.ProcessUtils;
import com.bratavik.common.util.RmiResponse;

import java.io.File;

import org.jboss.system.ServiceMBeanSupport;

/**
 * Exchange mbean.
 * 
 */
public class Exchange extends ServiceMBeanSupport implements ExchangeMBean {

	/**
	 * Returns a response and any exception in the response will be interpreted.
	 * 
	 * @param arg
	 *            the argument passed to the script .
	 * @param hostId
	 *            the host Id .
	 * @return the response holding the script output or the error.
	 */
	public RmiResponse getInstance(String arg, Long hostId) {
		RmiResponse response = new RmiResponse();
		ProcessUtils.Result result = null;
		try {
			RemoteHost host = RemoteHostProcessor.getRemoteHostByHostId(hostId);
			StringBuffer command = new StringBuffer(
					"%windir%\\system32\\cscript.exe //nologo ");
			// getInstances.vbs will be used to get the instances present in the
			// remote host.
			command.append("\"").append(AppUtil.getAppHomeDirectory()).append(
					File.separator);
			command.append("scripts").append(File.separator);
			command.append("getInstances.vbs").append("\"");

			// command to fetch instances are built.
			command.append(" ").append(host.getHostName());
			// The argument check runs before the argument is appended. A rejected value throws,
			// and the catch below turns that into a FALSE response.
			if (hasShellMetacharacters(arg))
				throw new IllegalArgumentException("Invalid argument: " + arg);
			command.append(" ").append(arg);
			// When the check returns false and has already placed a value in the response, that
			// response is returned without running the script. Otherwise the credentials are
			// appended.
			if (!CheckLocalHost.checkLocalHost(host.getHostName(), response)) {
				if (response.getValue() != null)
					return response;
				command.append(" \"").append(host.getUser()).append("\"");
				command.append(" \"").append(host.getValue("password")).append("\"");

				String domain = host.getValue("domain_name").toString();
				// An empty domain name leaves the domain argument off entirely, so the script gets
				// one argument fewer.
				if (domain.length() != 0)
					command.append(" \"").append(domain).append("\"");
			}
			result = ProcessUtils.exec(command.toString(), 10 * 1000,
					CommandExecutor
							.getExternalCmdFile("getInstances"));
			// The output file is deleted only when exec returned normally; if exec throws, the
			// catch returns before this point.
			File toDelete = new File(CommandExecutor
					.getExternalCmdFile("getInstances"));
			if (toDelete.exists()) {
				toDelete.delete();
			}
		} catch (Exception e) {
			response.setValue(Boolean.FALSE);
			response.setErrorMessage(e.getMessage());
			return response;
		}

		// A process-level failure is checked before the exit code and reports the captured result
		// text as the error.
		if (result.isException()) {
			response.setValue(Boolean.FALSE);
			response.setErrorMessage(result.getResult());
			return response;
		}
		if (result.getExit() == 0) {
			response.setValue(result.getResult());
		} else {
			response.setValue(Boolean.FALSE);
			response.setErrorMessage(result.getResult());
			return response;
		}
		return response;
	}

	private static boolean hasShellMetacharacters(String s) {
		// A null argument counts as clean here. It is still appended to the command, where it
		// appears as the text "null".
		if (s == null)
			return false;
		for (int i = 0; i < s.length(); i++) {
			if ("&|<>^\"%!()\r\n".indexOf(s.charAt(i)) >= 0)
				return true;
		}
		return false;
	}
}
