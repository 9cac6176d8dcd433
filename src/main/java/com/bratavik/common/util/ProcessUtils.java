/*
 * Runs a shell or batch script in a child JVM and turns its exit code and captured text into a
 * Result. exec writes the script file if needed and then calls runProcess. runProcess launches the
 * bundled java with the Executor class, passing the script command and the timeout. It reads both
 * output streams on MainStreamThread instances and, for a positive timeout, also starts a
 * DestroyThread. applyExitStatus maps the code and texts onto the Result, and any exception is
 * reported through the Result's exception flag and message.
 */
package com.bratavik.common.util;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class ProcessUtils {
	static final Logger _logger = Logger.getLogger(ProcessUtils.class
			.getName());

	private static boolean _isWin = AppUtil.isWindows();

	public static final int COMMAND_NOT_FOUND = 127;
	public static final int TIME_OUT_ERROR = 612345;

	/**
	 * These hex literals have the top bit set, so as Java ints they are negative values.
	 */
	public static final int ACCESS_DENIDED = 0x80041003;
	public static final int ACCESS_DENIDED_2 = 0x80070005;
	public static final int RPC_SERVER_UNAVAILABLE = 0x800706BA;
	public static final int LOCAL_CONN_AUTH = 0x80041064;
	public static final int RPC_SERVER_UNAVAILABLE2 = 10;
	public static final int WRONG_NUM_OF_ARGUMENTS = 1;

	public static Result exec(String path, int timeout, String script) {
		Result result = new Result();
		try {
			String buildScriptCommand = buildScriptCommand(path, script);

			ExitStatus exitStatus = runProcess(buildScriptCommand, timeout);
			applyExitStatus(exitStatus.getSubCode(), exitStatus.getOut(),
					exitStatus.getError(), result);
		} catch (Exception e) {
			result.setException(true);
			result.setResult(e.getMessage());
		}

		return result;
	}

	/**
	 * With code 0, output starting with "Error" gives exit 10 and the output quoted in a message.
	 * Otherwise, non-blank error text with blank output gives exit 10 and the error text, and any
	 * other zero exit gives the output. A nonzero code gives a message, e.g. code 127 with error
	 * "x" gives "The exit value for the process is 127\nx".
	 */
	private static Result applyExitStatus(int subCode, String out, String error,
			Result result) {
		int i = RmiResponse.suppressFlag;
		result.setExit(subCode);
		if (subCode == 0) {
			if (out.startsWith("Error")) {
				result.setExit(10);
				StringBuffer sb = new StringBuffer();
				sb.append("The exit value for the process is ");
				sb.append("\"").append(out).append("\"");
				result.setResult(sb.toString());
				// With suppressFlag nonzero no branch returns, so each later one overwrites the
				// text, ending with the exit-value message even for code 0, while the exit code
				// last set remains.
				if (i == 0)
					return result;
			}
			if (error.trim().length() != 0) {
				if ((out.trim().length() == 0) || (out == null)) {
					result.setExit(10);
					result.setResult(error);
					if (i == 0)
						return result;
				}
				result.setResult(out);
				if (i == 0)
					return result;
			}
			result.setResult(out == null ? "" : out);
			if (i == 0)
				return result;
		}
		StringBuffer sb = new StringBuffer();
		sb.append("The exit value for the process is ");
		sb.append(subCode);
		sb.append('\n').append(error);
		result.setResult(sb.toString());
		return result;
	}

	/**
	 * The file is written only when missing, so an existing script is run unchanged and path is
	 * then ignored. Outside Windows it is run through sh, and on Windows it is run directly.
	 */
	private static String buildScriptCommand(String path, String script)
			throws IOException {
		File f = new File(script);
		if (f.exists() == false) {
			StringBuffer sb = new StringBuffer();
			if (_isWin) {
				sb.append("@echo off\r\n");
			}
			sb.append(path);
			FileUtil.writeFile(script, sb.toString());
		}
		return !_isWin ? "sh " + script : script;
	}

	private static String getJavaCommand() {
		StringBuffer sb = new StringBuffer();
		boolean isWin = AppUtil.isWindows();
		// On Windows the path is quoted so a home directory containing spaces stays one
		// command-line argument.
		if (isWin) {
			sb.append("\"");
		}
		sb.append(AppUtil.getAppHomeDirectory());
		if (isWin) {
			sb.append("/../jre/bin/java");
			int i = RmiResponse.suppressFlag;
			if (i != 0)
				sb.append("/../jvm/bin/java");
		} else {
			sb.append("/../jvm/bin/java");
		}
		if (isWin) {
			sb.append("\"");
		}
		return sb.toString();
	}

	private static String getClasspath() {
		StringBuffer sb = new StringBuffer();
		if (AppUtil.isWindows()) {
			sb.append("\"");
		}
		sb.append(AppUtil.getAppServerHomeDirectory());
		sb.append("/lib/master.jar");
		if (AppUtil.isWindows()) {
			sb.append("\"");
		}
		return sb.toString();
	}

	private static String buildExecCommand(String command, int timeout) {
		StringBuffer sb = new StringBuffer();
		sb.append(getJavaCommand());
		sb.append(" -classpath ").append(getClasspath());
		sb.append(" com.bratavik.common.util.Executor ");
		sb.append(quotePath(command));
		sb.append(" ").append(timeout);
		return sb.toString();
	}

	private static String quotePath(String path) {
		if (AppUtil.isWindows()) {
			return "\"" + path + "\"";
		}
		return path;
	}

	private static ExitStatus runProcess(String command, int timeout) {
		String cmd = buildExecCommand(command, timeout);
		try {
			ExitStatus result = new ExitStatus();

			Process p = Runtime.getRuntime().exec(cmd);

			DestroyThread destroyThread = null;
			MainStreamThread mainStreamThread = new MainStreamThread(p
					.getInputStream(), 1, result);
			MainStreamThread errorStreamThread = new MainStreamThread(p
					.getErrorStream(), 2, result);
			mainStreamThread.start();
			errorStreamThread.start();
			if (timeout > 0) {
				// DestroyThread gets one extra second on top of the timeout, e.g. 5000 becomes
				// 6000.
				destroyThread = new DestroyThread(p, timeout + 1000,
						mainStreamThread, errorStreamThread, result);

				destroyThread.start();
			}

			result.setMainCode(p.waitFor());

			// After the process exits, each reader gets up to timeout milliseconds to finish. A
			// timeout of 0 makes join wait until that reader ends.
			mainStreamThread.join(timeout);
			errorStreamThread.join(timeout);
			if (destroyThread != null)
				destroyThread.notify2();
			return result;
		} catch (Exception e) {
			_logger.error("", e);
		}
		return null;
	}

	/**
	 * The outcome of exec: the exit code (10 for an error the command printed, 0 for success),
	 * the text to show (output, or the error explained) and whether an exception stopped the run.
	 */
	public static class Result implements java.io.Serializable {
		private static final long serialVersionUID = 1L;

		private int _exit;
		private String _result;
		private boolean _exception;

		public int getExit() {
			return _exit;
		}

		public void setExit(int exit) {
			_exit = exit;
		}

		public String getResult() {
			return _result;
		}

		public void setResult(String result) {
			_result = result;
		}

		public boolean isException() {
			return _exception;
		}

		public void setException(boolean exception) {
			_exception = exception;
		}
	}
}
