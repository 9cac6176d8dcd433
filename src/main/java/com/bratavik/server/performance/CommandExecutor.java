/*
 * Runs a monitoring command as an external process and turns its exit code and output into
 * ResultValue entries keyed by result-type id. getBatchResults resolves variables in the command
 * and runs it through ProcessUtils with a per-request temp command file under the application's
 * data/monitor directory. It then deletes that file and maps the outcome to either measured values
 * or error codes for the error ids. Subclasses can read the raw output through the applyResult
 * hook.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.CommandVarProcessor;
import com.bratavik.common.performance.IQueryExecutor;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.util.AppUtil;
import com.bratavik.common.util.ProcessUtils;
import com.bratavik.server.util.ServerBundle;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jboss.logging.Logger;

public abstract class CommandExecutor extends AbstractExecutor implements IQueryExecutor {
	protected static Logger _logger = Logger.getLogger(CommandExecutor.class.getName());
	protected static final long EXECUTOR_IO_ERROR 					= ServerBundle.getParsedMessage("EXECUTOR_IO_ERROR");
	private static final long EXECUTOR_ILLEGAL_COMMAND = ServerBundle.getParsedMessage("EXECUTOR_ILLEGAL_COMMAND");
	private static final long EXECUTOR_COMMAND_TIMED_OUT = ServerBundle.getParsedMessage("EXECUTOR_COMMAND_TIMED_OUT");
	private static final long EXECUTOR_EXCEPTION_EXIT = ServerBundle.getParsedMessage("EXECUTOR_EXCEPTION_EXIT");

	/**
	 * Directory for temp command files, <app home>/data/monitor/, ending in a separator so a file
	 * name can be appended directly.
	 */
	private static String COMMAND_PATH;

	private static boolean _isWin = false;

	static {
		_isWin = AppUtil.isWindows();
		StringBuffer path = new StringBuffer(AppUtil.getAppHomeDirectory());
		path.append(File.separator).append("data").append(File.separator).append("monitor").append(File.separator);
		COMMAND_PATH = path.toString();
		File cmdPath = new File(COMMAND_PATH);
		// mkdir creates only the last directory level, so it does nothing if a parent directory is
		// absent.
		if (!cmdPath.exists())
			cmdPath.mkdir();
	}

	// the main method for executing the script.
	protected ResultValue[] getBatchResults(List paramList, int[] errorIDs,
			int tempID, String cmd, int timeOut, int[] resultTypes) {
		final boolean useStop = ExecutorHelper.stopAfterFirst;
		// The round-trip time covers both the process run and the temp-file removal.
		long rtt1 = System.currentTimeMillis();
		ProcessUtils.Result result = ProcessUtils.exec(resolveCommand(cmd),
				timeOut, getExternalCmdFile(String.valueOf(tempID)));
		// The temp file is removed before the exit code is examined, so it does not outlive this
		// call whatever the outcome.
		removeTemp(tempID);
		long rtt2 = System.currentTimeMillis();		
		Map tempMap = new HashMap();
		if (result.isException()) {
			PerformanceServerUtil.putErrors(tempMap, errorIDs, 
							EXECUTOR_IO_ERROR);
			if (!useStop) {
				return PerformanceServerUtil.getResultValues(errorIDs, tempMap);
			}
		}

		int exit = result.getExit();
		// On exit 0, resultTypes[0] receives the elapsed milliseconds and resultTypes[1] the
		// values parsed from the output, so resultTypes needs at least two entries.
		if (exit == 0) {
			applyResult(tempMap, result.getResult(), cmd);
			tempMap.put(resultTypes[0],QueryFactory.createResultValueObject(
							resultTypes[0], "N", Long.valueOf(rtt2 - rtt1)));
			PerformanceServerUtil.putResults(tempMap, result.getResult(),
							paramList, resultTypes[1]);
			if (!useStop) {
				return PerformanceServerUtil.getResultValues(errorIDs, tempMap);
			}
		}
		// assume that the command is timeout
		if (exit == 612345) {
			PerformanceServerUtil.putErrors(tempMap, errorIDs,
							EXECUTOR_COMMAND_TIMED_OUT);
			if (!useStop) {
				return PerformanceServerUtil.getResultValues(errorIDs, tempMap);
			}
		}

		// Exit 127 is reported as an illegal command; any other unmatched exit code is reported as
		// a dynamic error carrying the process output.
		if (exit == 127) {
			PerformanceServerUtil.putErrors(tempMap, errorIDs, 
								EXECUTOR_ILLEGAL_COMMAND);
			if (useStop) {
				PerformanceServerUtil.putDynErrors(tempMap, errorIDs, 
							EXECUTOR_EXCEPTION_EXIT, result.getResult());
			}
		} else {
			PerformanceServerUtil.putDynErrors(tempMap, errorIDs, 
							EXECUTOR_EXCEPTION_EXIT, result.getResult());
		}
		return PerformanceServerUtil.getResultValues(errorIDs, tempMap);
	}

	protected void applyResult(Map tempMap, String result, String cmd) {

	}

	/**
	 * Replaces the appDir variable with the application home directory before execution.
	 */
	protected String resolveCommand(String cmd) {
		Map map = new HashMap();
		map.put("appDir", AppUtil.getAppHomeDirectory());
		return CommandVarProcessor.parseMessage(cmd,
				CommandVarProcessor.getVars(map));
	}

	/**
	 * Remove the command file
	 */
	@Override
	public void removeTemp(int tempID) {
		File file = new File(getExternalCmdFile(String.valueOf(tempID)));
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Builds the temp file path from the id and the platform, e.g. id 42 on a non-Windows host
	 * gives <app home>/data/monitor/42.sh.
	 */
	public static String getExternalCmdFile(String tempID) {
		StringBuffer sb = new StringBuffer(COMMAND_PATH);
		sb.append(tempID);
		if (_isWin) {
			sb.append(".bat");
			if (ExecutorHelper.stopAfterFirst)
				sb.append(".sh");
		} else {
			sb.append(".sh");
		}

		return sb.toString();
	}
}
