/*
 * Runs WMI cscript files against remote hosts and reports results under four result-type ids
 * resolved once when the class loads. startExecuting checks that the requested result types belong
 * to this executor. It then resolves the host from parameter 0, calls the overridable
 * buildCommand, and passes the command to getBatchResults. Subclasses change only buildCommand and
 * applyResult.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.IExecutorParameter;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.RemoteHost;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.util.StringUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Executor implementation that runs WMI cscript files against remote hosts.
 * 
 */
public class WmiExecutor extends CommandExecutor {

	/**
	 * If the id lookup in the static block fails, this stays null and the error is only logged.
	 */
	private static int[] _resultTypes = null;

	/**
	 * These are used as response-map keys by this class and its subclasses.
	 */
	protected static int WMI_MATCH_COUNT;
	protected static int WMI_MATCH_RESULT;
	static {
		try {
			int wmiResponse = ExecutorHelper.getId("WMI_RESPONSE_TIME");
			int wmiContent = ExecutorHelper.getId("WMI_CONTENT_MATCH");
			WMI_MATCH_COUNT = ExecutorHelper.getId("WMI_MATCH_COUNT");
			WMI_MATCH_RESULT = ExecutorHelper.getId("WMI_MATCH_RESULT");
			_resultTypes = new int[] { wmiResponse, wmiContent,
					WMI_MATCH_COUNT, WMI_MATCH_RESULT };
		} catch (Exception e) {
			// After a failure the ids keep their default of 0.
			_logger.error(e);
		}
	}

	/**
	 * @see com.bratavik.common.performance.IExecutor#startExecuting(com.bratavik.common.performance.IExecutorParameter)
	 */
	@Override
	public ResultValue[] startExecuting(IExecutorParameter executorParamObj) {
		IQueryParameter queryParamObj = executorParamObj.getQueryParameter();
		List higherLevelVector = executorParamObj.getResultTypeValues();
		int monitorId = executorParamObj.getMonitorId();
		/* Get result_type_ids */
		int[] resultTypes = PerformanceServerUtil
				.getResultTypes(higherLevelVector);
		// Work goes ahead only when isOurCategory accepts the requested types against this
		// executor's set; otherwise the request is rejected.
		if (PerformanceServerUtil.isOurCategory(resultTypes, _resultTypes)) {

			// Parameter 0 must be a numeric host id, or NumberFormatException is thrown.
			long hostId = Long.parseLong(queryParamObj.get(0).toString());
			RemoteHost host = null;
			try {
				/* Get the remote host */
				host = RemoteHostProcessor.getRemoteHostByHostId(hostId);
			} catch (Exception e) {
				// A lookup failure is logged and then handled the same as a missing host.
				_logger.error(e);
			}

			if (host == null) {
				throw new IllegalArgumentException(
						"Remote host is not found, please validate the pm_remote_host table");
			}

			/* Build the command */
			String command = buildCommand(queryParamObj, host, monitorId);
			// Parameter 2 is parsed as an int and passed to getBatchResults, so it must be
			// numeric.
			return getBatchResults(higherLevelVector, resultTypes, monitorId,
					command, Integer.parseInt(queryParamObj.get(2).toString()),
					_resultTypes);
		} else {
			throw new IllegalArgumentException("No such result types "
					+ Arrays.toString(resultTypes));
		}
	}

	/**
	 * Builds the cscript command line for the given host and query parameters.
	 */
	protected String buildCommand(IQueryParameter queryParamObj,
			RemoteHost host, int monitorId) {
		boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
		StringBuffer buff = new StringBuffer();
		/* Scriptfile path */
		buff.append("%windir%\\system32\\cscript.exe //nologo ");
		String scriptPath = queryParamObj.get(1).toString();
		buff.append(scriptPath);
		// Arguments are positional and quoted, starting with the host name.
		buff.append(" \"").append(host.getHostName()).append("\"");

		/* user name, only for remote hosts */
		if (!CheckLocalHost.checkLocalHost(host.getHostName(), null)) {
			String hostUserName = host.getUser();
			if ((null != hostUserName) && hostUserName.trim().length() > 0) {
				buff.append(" \"").append(hostUserName).append("\"");

				/* password */
				buff.append(" \"").append(host.getValue("password")).append("\"");
			}
		}
		// The domain is appended even for a local host.
		Object domainValue = host.getValue("domain_name");
		String domainName = (domainValue == null) ? null : domainValue.toString();
		if (domainName != null && domainName.trim().length() != 0) {
			buff.append(" \"").append(domainName).append("\"");
		}

		/* From index 3 */
		int size = queryParamObj.getList().size();
		// Parameters from index 3 on are appended in order, and empty ones are skipped, which
		// moves later values forward: "a", "", "b" become "a" "b".
		if (size > 3) {
			for (int index = 3; index < size; index++) {
				Object param = queryParamObj.get(index);
				if ((param != null) && (param.toString().trim().length() != 0)) { // Not null & not empty
					buff.append(" \"").append(param).append("\"");
				}
				if (stopAfterFirst) {
					break;
				}
			}
		}
		return buff.toString();
	}

	/**
	 * @see com.bratavik.server.performance.CommandExecutor#applyResult(java.util.Map,
	 *      java.lang.String, java.lang.String)
	 */
	@Override
	protected void applyResult(Map responseMap, String result, String resultType) {
		/* Number of lines is the number of entries */
		responseMap
				.put(WMI_MATCH_COUNT, QueryFactory.createResultValueObject(
						WMI_MATCH_COUNT, "N",
						Integer.valueOf(StringUtil.numOfTokens(result, "\n"))));
	}
}
