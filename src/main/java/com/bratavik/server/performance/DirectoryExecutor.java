/*
 * Monitors a directory and reports four result types: a newline-separated list of file names, the
 * file count, the minutes since the directory itself was last modified, and the total size of the
 * files. The query parameters give the path, a recursive flag, a content-check mode and what to
 * fingerprint. When content checking is on, a digest of the sorted file listing is kept in
 * ServerConfig under a key per monitor. A changed digest turns every result into an error instead
 * of the normal measurements. removeTemp drops that stored digest.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.CommandVarProcessor;
import com.bratavik.common.performance.IExecutorParameter;
import com.bratavik.common.performance.IQueryExecutor;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.server.util.ServerBundle;
import com.bratavik.server.util.ServerConfig;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jboss.logging.Logger;

/**
 * Directory Executor
 */
public class DirectoryExecutor extends AbstractExecutor implements
		IQueryExecutor {

	protected static Logger _logger = Logger.getLogger(LogFileExecutor.class
			.getName());

	/**
	 * Error codes stored as the value of "E" results. DIRECTORY_NOT_EXIST is used when the path is
	 * missing or is not a directory; the other is used when the fingerprint differs from the
	 * stored one.
	 */
	private static final long DIRECTORY_NOT_EXIST = ServerBundle
			.getParsedMessage("DIRECTORY_NOT_EXIST");

	private static final long DIRECTORY_CONTENT_CHANGED_ERROR = ServerBundle
			.getParsedMessage("DIRECTORY_CONTENT_CHANGED_ERROR");

	/**
	 * These ids stay 0 if the lookup in the static block below fails; that failure is only logged.
	 */
	private static int DIRECTORY_CONTENT_MATCH = 0;

	private static int DIRECTORY_NUMBER_OF_FILES = 0;

	private static int DIRECTORY_TIME_SINCE_MODIFIED = 0;

	private static int DIRECTORY_TOTAL_OF_FILE_SIZES = 0;

	/** Looks up the result type ids. */
	static {
		try {
			DIRECTORY_CONTENT_MATCH = ExecutorHelper
					.getId("DIRECTORY_CONTENT_MATCH");
			DIRECTORY_NUMBER_OF_FILES = ExecutorHelper
					.getId("DIRECTORY_NUMBER_OF_FILES");
			DIRECTORY_TIME_SINCE_MODIFIED = ExecutorHelper
					.getId("DIRECTORY_TIME_SINCE_MODIFIED");
			DIRECTORY_TOTAL_OF_FILE_SIZES = ExecutorHelper
					.getId("DIRECTORY_TOTAL_OF_FILE_SIZES");
		} catch (Exception e) {
			_logger.error(e);
		}
	}

	/**
	 * Public constructor.
	 */
	public DirectoryExecutor() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.bratavik.common.performance.IQueryExecutor#startExecuting(com.bratavik.common.performance.IExecutorParameter)
	 */
	public ResultValue[] startExecuting(IExecutorParameter executorParam) {
		
		IQueryParameter qp = executorParam.getQueryParameter();
		List value = executorParam.getResultTypeValues();
		int monitorId = executorParam.getMonitorId();

		int[] reqs = PerformanceServerUtil.getResultTypes(value);
		// Accepts the request only when the requested types belong to the four directory types;
		// otherwise an IllegalArgumentException reaches the caller.
		if (PerformanceServerUtil.isOurCategory(reqs,
				new int[] { DIRECTORY_CONTENT_MATCH,
						DIRECTORY_NUMBER_OF_FILES,
						DIRECTORY_TIME_SINCE_MODIFIED,
						DIRECTORY_TOTAL_OF_FILE_SIZES })) {
			return checkDirectory(qp, value, reqs, monitorId);
		} else {
			throw new IllegalArgumentException("No such result types " + reqs);
		}

	}

	/**
	 * Checks the directory based on the directory executor parameters.
	 * 
	 * @param qp
	 *            directory name, recursive flag, content check mode and
	 *            content check target.
	 * @param value
	 *            the result type values.
	 * @param reqs
	 *            the requested result types.
	 * @param monitorId
	 *            the monitor id.
	 */
	protected ResultValue[] checkDirectory(IQueryParameter qp, List value,
			int[] reqs, int monitorId) {

		String fileDirectory = qp.get(0).toString();
		// Variables in the configured path are substituted before the File is built, so the check
		// runs on the expanded path.
		fileDirectory = CommandVarProcessor.parseMessage(fileDirectory,
				CommandVarProcessor.getVars());
		File directory = new File(fileDirectory);
		Map resultsMap = new HashMap();
		// A missing path and a path that names a plain file are treated alike: all four types get
		// state "E" with the same error code, and no listing is attempted.
		if (!directory.exists() || !directory.isDirectory()) {
			resultsMap
					.put(new Integer(DIRECTORY_CONTENT_MATCH), QueryFactory
							.createResultValueObject(DIRECTORY_CONTENT_MATCH,
									"E",
									new Long(DIRECTORY_NOT_EXIST)));
			resultsMap
					.put(new Integer(DIRECTORY_NUMBER_OF_FILES), QueryFactory
							.createResultValueObject(DIRECTORY_NUMBER_OF_FILES,
									"E",
									new Long(DIRECTORY_NOT_EXIST)));
			resultsMap.put(
					new Integer(DIRECTORY_TIME_SINCE_MODIFIED),
					QueryFactory.createResultValueObject(
							DIRECTORY_TIME_SINCE_MODIFIED,
							"E", new Long(
									DIRECTORY_NOT_EXIST)));
			resultsMap
					.put(new Integer(DIRECTORY_TOTAL_OF_FILE_SIZES),
							QueryFactory.createResultValueObject(
											DIRECTORY_TOTAL_OF_FILE_SIZES,
											"E",
											new Long(DIRECTORY_NOT_EXIST)));
			return PerformanceServerUtil.getResultValues(reqs, resultsMap);
		}
		boolean recursive = Boolean.valueOf(qp.get(1).toString()).booleanValue();
		File[] files = null;
		if (!recursive) {
			// The non-recursive mode keeps only regular files directly inside the directory;
			// subdirectories are neither counted nor entered.
			files = directory.listFiles(new FileFilter() {
				public boolean accept(File file) {
					return file.isFile();
				}
			});
		} else {
			List list = new ArrayList();
			// The recursive mode has PerformanceServerUtil.iterateFiles fill the list, and its
			// result is used as the file set for both the fingerprint and the totals.
			PerformanceServerUtil.iterateFiles(directory, list);
			files = (File[]) list.toArray(new File[0]);
		}

		String checkContent = qp.get(2).toString();
		String target;
		String newFingerPrint;
		boolean contentChanged = false;
		if (!checkContent.equalsIgnoreCase("NO_CONTENT_CHECKING")) {
			target = qp.get(3).toString();
			String[] content = null;
			// Any target other than the two named ones falls through to the richest form, which
			// includes names, sizes and modification times.
			if (target.equalsIgnoreCase("FILE_NAMES")) {
				content = toFileNames(files);
			} else if (target.equalsIgnoreCase("FILE_NAMES_AND_SIZES")) {
				content = toFileNamesAndSizes(files);
			} else {
				content = toFileNamesSizesAndTimes(files);
			}

			// Sorting makes the digest independent of the order in which the file system lists
			// entries, so only real content changes alter it.
			Arrays.sort(content, PerformanceServerUtil.LEXICAL_COMPARATOR);
			newFingerPrint = PerformanceServerUtil.getDigest(PerformanceServerUtil.getText(content));

			String propName = "performance.directory" + monitorId;
			String fkProp = ServerConfig.getProperty(propName);
			// On the first check for a monitor no digest is stored yet. The current one becomes
			// the baseline and no change is reported.
			if (fkProp == null) {
				ServerConfig.updateProperty(propName, newFingerPrint);
			} else if (!fkProp.equals(newFingerPrint)) {
				// With COMPARE_TO_LAST_CONTENTS the baseline moves to the new digest, so a single
				// change is reported once. In any other checking mode the baseline stays fixed,
				// and every later run keeps reporting a change until the contents match again or
				// removeTemp clears the key.
				if (checkContent
						.equalsIgnoreCase("COMPARE_TO_LAST_CONTENTS")) {
					ServerConfig.updateProperty(propName,
								newFingerPrint);
				}
				contentChanged = true;
			}
		}

		// A detected change replaces all four measurements with the change error, so callers get
		// no counts for that run.
		if (contentChanged) {
			putResultValues(resultsMap, "E",
					DIRECTORY_CONTENT_CHANGED_ERROR);
			return PerformanceServerUtil.getResultValues(reqs, resultsMap);
		}

		// Integer division truncates to whole minutes: 150000 ms since the last modification gives
		// 2.
		long minutes = (System.currentTimeMillis() - directory.lastModified()) / 60000L;

		StringBuffer buf = new StringBuffer();
		long totalFileSize = 0;
		int length = files.length;
		// Sizes are summed from file.length() over the same set that was fingerprinted, so in
		// recursive mode they include files in subdirectories.
		for (int i = 0; i < length; i++) {
			File file = files[i];
			buf.append(file.getName());
			buf.append("\n");
			totalFileSize += file.length();
		}
		// The content-match value is the plain name list, each name followed by a newline, with no
		// sizes or times.
		resultsMap.put(new Integer(DIRECTORY_CONTENT_MATCH), QueryFactory
				.createResultValueObject(DIRECTORY_CONTENT_MATCH,
						"N", buf.toString()));
		resultsMap.put(new Integer(DIRECTORY_NUMBER_OF_FILES), QueryFactory
				.createResultValueObject(DIRECTORY_NUMBER_OF_FILES,
						"N", new Long(length)));
		resultsMap.put(new Integer(DIRECTORY_TIME_SINCE_MODIFIED),
				QueryFactory.createResultValueObject(
						DIRECTORY_TIME_SINCE_MODIFIED,
						"N", new Long(minutes)));
		resultsMap.put(new Integer(DIRECTORY_TOTAL_OF_FILE_SIZES),
				QueryFactory.createResultValueObject(
						DIRECTORY_TOTAL_OF_FILE_SIZES,
						"N", new Long(
								totalFileSize)));
		return PerformanceServerUtil.getResultValues(reqs, resultsMap);
	}

	/**
	 * Every entry ends with a newline, so the joined text keeps each file on its own line, for
	 * example "a.log\n".
	 */
	private String[] toFileNames(File[] files) {
		String[] strs = new String[files.length];
		for (int i = 0, length = files.length; i < length; i++) {
			strs[i] = files[i].getName() + '\n';
		}
		return strs;
	}

	/**
	 * Builds entries such as "a.log(512)\n", so a change in size alone alters the fingerprint.
	 */
	private String[] toFileNamesAndSizes(File[] files) {
		String[] strs = new String[files.length];
		for (int i = 0, length = files.length; i < length; i++) {
			File file = files[i];
			StringBuffer buf = new StringBuffer(file.getName());
			buf.append("(").append(file.length()).append(")");
			buf.append('\n');
			strs[i] = buf.toString();
		}
		return strs;
	}

	/**
	 * Adds the lastModified milliseconds in a second pair of brackets, so touching a file without
	 * resizing it also alters the fingerprint.
	 */
	private String[] toFileNamesSizesAndTimes(File[] files) {
		String[] strs = new String[files.length];
		for (int i = 0, length = files.length; i < length; i++) {
			File file = files[i];
			StringBuffer buf = new StringBuffer(file.getName());
			buf.append("(").append(file.length()).append(")");
			buf.append("(").append(file.lastModified()).append(")");
			buf.append('\n');
			strs[i] = buf.toString();
		}
		return strs;
	}

	/**
	 * Gives all four result types the same state and the same long value, as used for the
	 * content-changed error.
	 */
	private static void putResultValues(Map<Integer, ResultValue> resultsMap, String state, long value) {
		resultsMap.put(new Integer(DIRECTORY_CONTENT_MATCH), QueryFactory
				.createResultValueObject(DIRECTORY_CONTENT_MATCH, state,
						new Long(value)));
		resultsMap.put(new Integer(DIRECTORY_NUMBER_OF_FILES), QueryFactory
				.createResultValueObject(DIRECTORY_NUMBER_OF_FILES, state,
						new Long(value)));
		resultsMap.put(new Integer(DIRECTORY_TIME_SINCE_MODIFIED), QueryFactory
				.createResultValueObject(DIRECTORY_TIME_SINCE_MODIFIED, state,
						new Long(value)));
		resultsMap.put(new Integer(DIRECTORY_TOTAL_OF_FILE_SIZES), QueryFactory
				.createResultValueObject(DIRECTORY_TOTAL_OF_FILE_SIZES, state,
						new Long(value)));
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.bratavik.common.performance.IQueryExecutor#removeTemp(int)
	 */
	public void removeTemp(int monitorId) {
		// Deleting the stored digest means the next check for this monitor starts again from a
		// fresh baseline.
		ServerConfig.removeProperty("performance.directory" + monitorId);
	}

}
