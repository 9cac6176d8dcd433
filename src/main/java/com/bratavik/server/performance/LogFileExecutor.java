/*
 * Collects two results for a monitored log file: how its content matches, and its current length
 * in bytes. startExecuting checks that the requested result types belong here and hands off to
 * collectLogFileResults. That method either reports a missing file or reads the whole file or only
 * what was appended since the last run. The last seen size is state shared between runs, kept in
 * ServerConfig per monitor id, and removeTemp deletes it so the next run behaves like the first.
 * The two result type ids are looked up once, when the class loads.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.CommandVarProcessor;
import com.bratavik.common.performance.IExecutorParameter;
import com.bratavik.common.performance.IQueryExecutor;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.util.FileUtil;
import com.bratavik.server.util.ServerBundle;
import com.bratavik.server.util.ServerConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jboss.logging.Logger;

public class LogFileExecutor extends AbstractExecutor implements IQueryExecutor {

	protected static Logger _logger= Logger.getLogger(LogFileExecutor.class.getName());
	/**
	 * Result type ids assigned by the static block; both stay 0 if the lookup fails.
	 */
	private final static int LOG_FILE_CONTENT_MATCH;
	private final static int LOG_FILE_SIZE;
	/**
	 * Codes parsed from the server bundle and reported as result values when the file can't be
	 * read or doesn't exist.
	 */
	private final static long LOG_FILE_IO_ERROR = ServerBundle
			.getParsedMessage("LOG_FILE_IO_ERROR");
	private final static long LOG_FILE_NOT_EXIST = ServerBundle
			.getParsedMessage("LOG_FILE_NOT_EXIST");

	@Override
	public ResultValue[] startExecuting(IExecutorParameter executorParameter) {
		final IQueryParameter queryParameter = executorParameter
				.getQueryParameter();
		final List resultTypeValues = executorParameter.getResultTypeValues();
		final int monitorId = executorParameter.getMonitorId();
		final int[] resultTypes = PerformanceServerUtil
				.getResultTypes(resultTypeValues);
		// Only requests whose result types fall among this executor's two ids are handled;
		// anything else is rejected with IllegalArgumentException.
		if (PerformanceServerUtil.isOurCategory(resultTypes, new int[] {
					LOG_FILE_CONTENT_MATCH, LOG_FILE_SIZE })) {
			return collectLogFileResults(queryParameter, resultTypeValues,
				resultTypes, monitorId);
		}
		throw new IllegalArgumentException("No such result types " + resultTypes);
	}

	/**
	 * Parameters by index: 0 is the file name with command variables substituted, 1 is the
	 * monitor-on-change flag, 2 is the encoding and 3 is the read option. The returned array
	 * follows the order of resultTypes.
	 */
	protected ResultValue[] collectLogFileResults(final IQueryParameter parameter, final List resultTypeValues, final int[] resultTypes, final int monitorId) {
		boolean stopAfterFirst=ExecutorHelper.stopAfterFirst;
		String fileName = CommandVarProcessor.parseMessage(parameter.get(0)
				.toString(), CommandVarProcessor.getVars());
		boolean monitorOnChange = Boolean.valueOf(parameter.get(1).toString())
				.booleanValue();
		Map resultMap = new HashMap();
		File file = new File(fileName);
		// A missing file returns early with both results carrying LOG_FILE_NOT_EXIST, with status
		// "U" when monitoring on change and "E" otherwise.
		if (!file.exists()) {
			if(monitorOnChange){
				resultMap.put(LOG_FILE_CONTENT_MATCH, QueryFactory
							.createResultValueObject(LOG_FILE_CONTENT_MATCH,
									"U", Long.valueOf(LOG_FILE_NOT_EXIST)));
				resultMap.put(LOG_FILE_SIZE, QueryFactory
					.createResultValueObject(LOG_FILE_SIZE, "U", Long
							.valueOf(LOG_FILE_NOT_EXIST)));
				if(stopAfterFirst)
				{
					// These use the same map keys, so these "E" entries replace the "U" entries
					// put just above.
					resultMap.put(LOG_FILE_CONTENT_MATCH, QueryFactory
								.createResultValueObject(
										LOG_FILE_CONTENT_MATCH, "E", Long
												.valueOf(LOG_FILE_NOT_EXIST)));
					resultMap.put(LOG_FILE_SIZE, QueryFactory
					.createResultValueObject(LOG_FILE_SIZE, "E", Long
							.valueOf(LOG_FILE_NOT_EXIST)));
				}
			}
			else
			{
				resultMap.put(LOG_FILE_CONTENT_MATCH, QueryFactory
					.createResultValueObject(LOG_FILE_CONTENT_MATCH, "E", Long
							.valueOf(LOG_FILE_NOT_EXIST)));
				resultMap.put(LOG_FILE_SIZE, QueryFactory
					.createResultValueObject(LOG_FILE_SIZE, "E", Long
							.valueOf(LOG_FILE_NOT_EXIST)));
			}
			return PerformanceServerUtil.getResultValues(resultTypes, resultMap);
		}
		long currentFileSize = file.length();
		String encoding = parameter.get(2).toString();
		String readOption = parameter.get(3).toString();
		String content="";
		// ALWAYS reads the whole file on every run.
		if (readOption.equals("ALWAYS")) {
			content = FileUtil.readFile(fileName, encoding);
		}
		if (!readOption.equals("ALWAYS") || stopAfterFirst) {
			// the last seen file size is kept per monitor so that only appended content is read
			String key = "performance.log" + monitorId;
			String lastFileSizeValue = ServerConfig.getProperty(key);
			// No stored size means this is the first run for the monitor. FIRST_TIME_ONLY reads
			// the whole file, any other option leaves content empty, and the current size becomes
			// the baseline.
			if (lastFileSizeValue == null) {
				if (readOption.equals("FIRST_TIME_ONLY")) {
					content = FileUtil.readFile(fileName, encoding);
				}
				ServerConfig.updateProperty(key, currentFileSize + "");
			}
			if (lastFileSizeValue != null || stopAfterFirst) {
				long lastFileSize = Long.parseLong(lastFileSizeValue);
				// When the file has grown, it is read from the stored size onward. For example, a
				// stored 100 and a current 250 passes 100, so only the appended content is read.
				if (lastFileSize < currentFileSize) {
					content = FileUtil.readFile(fileName, encoding,
							lastFileSize);
				}
				// An unchanged size yields empty content. A smaller size, such as a stored 300 and
				// a current 120, is treated as a new file and the whole file is read again.
				if (lastFileSize >= currentFileSize || stopAfterFirst) {
					if (lastFileSize == currentFileSize) {
						content = "";
						if (stopAfterFirst) {
							content = FileUtil.readFile(fileName, encoding);
						}
					} else {
						content = FileUtil.readFile(fileName, encoding);
					}
				}
				// The stored size advances only after a non-null read, so a failed read keeps the
				// old offset and the same part is tried again on the next run.
				if (content != null && (content.length() > 0
						|| lastFileSize != currentFileSize)) {
					ServerConfig.updateProperty(key, "" + currentFileSize);
				}
			}
		}
		// Null content means the read failed: only the content match result gets the IO error
		// code, while the size result below is still reported.
		if (content == null) {
			resultMap.put(LOG_FILE_CONTENT_MATCH, QueryFactory
				.createResultValueObject(LOG_FILE_CONTENT_MATCH, "E", Long
						.valueOf(LOG_FILE_IO_ERROR)));
			if(stopAfterFirst)
			{
				PerformanceServerUtil.putResults(resultMap, content,
				resultTypeValues, LOG_FILE_CONTENT_MATCH);
			}
		} else {
			// The content that was read goes to putResults together with the configured result
			// type values, under the content match id.
			PerformanceServerUtil.putResults(resultMap, content,
					resultTypeValues, LOG_FILE_CONTENT_MATCH);
		}
		// Once the file exists, the size result is always reported with status "N" and the current
		// length.
		resultMap.put(LOG_FILE_SIZE, QueryFactory.createResultValueObject(
				LOG_FILE_SIZE, "N", Long.valueOf(currentFileSize)));
		return PerformanceServerUtil.getResultValues(resultTypes, resultMap);
	}

	/**
	 * Deleting the stored size makes the next collection for this monitor a first run again.
	 */
	@Override
	public void removeTemp(int monitorId) {
		ServerConfig.removeProperty("performance.log" + monitorId);
	}

	static {
		// The ids go into locals first so the final fields are assigned exactly once, even when
		// the lookup throws.
		int cm = 0;
		int size = 0;
		try {
			cm = ExecutorHelper.getId("LOG_FILE_CONTENT_MATCH");
			size = ExecutorHelper.getId("LOG_FILE_SIZE");
		} catch (Exception exception) {
			_logger.error(exception);
		}
		LOG_FILE_CONTENT_MATCH = cm;
		LOG_FILE_SIZE = size;
	}
}
