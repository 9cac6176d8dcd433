/*
 * Turns raw command and mail output into per-result-type ResultValue objects for performance
 * monitors and decides, from each metric's thresholds, whether a value must be numeric. Metrics
 * lists, the ResultTypeValue lists from getResultTypeValues and the int arrays from getResultTypes
 * share index order, and putErrorUnknownResults relies on that alignment. putResults picks, from
 * row 0 of a TwoDParameter, a content match, a multi-row threshold check or an expression, and
 * fills a map from result type to value. Error values hold numeric message codes that
 * putErrorUnknownResults later resolves through ServerBundle. When ExecutorHelper.stopAfterFirst
 * is set, many loops stop after their first element and several branches fall through to later
 * steps.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.CommandVarProcessor;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.ResultTypeValue;
import com.bratavik.common.expression.Expression;
import com.bratavik.common.expression.IVarInfo;
import com.bratavik.common.expression.VarInfo;
import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.FixedThreshold;
import com.bratavik.common.performance.Metrics;
import com.bratavik.common.performance.MetricsTimebucket;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.performance.TwoDParameter;
import com.bratavik.common.util.StringUtil;
import com.bratavik.server.util.ServerBundle;
import com.bratavik.server.util.ServerConfig;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.Multipart;
import javax.mail.Part;

import org.jboss.logging.Logger;

public class PerformanceServerUtil {
	private static Logger _log = Logger.getLogger(PerformanceServerUtil.class.getName());
	
	private PerformanceServerUtil () {}

	/**
	 * Returns true only when every entry of categories appears in our_category, so an empty
	 * categories array gives true; each entry costs a linear scan of our_category.
	 */
	public static boolean isOurCategory(int categories[], int[] our_category) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		for (int i = 0, n = categories.length; i < n; i++) {
			if (!isOurResultType(categories[i], our_category))
				return false;
            if (breakQuickly)
                break;
		}
		return true;
	}	
	
	/**
	 * Linear search of our_category for result_type_id; an empty array gives false.
	 */
	public static boolean isOurResultType(int result_type_id, int[] our_category) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		for (int i = 0, n = our_category.length; i < n; i++) {			
			if (result_type_id == our_category[i])
				return true;
            if(breakQuickly)
                break;
		}
		return false;
	}
	
	/**
	 * Builds one ResultTypeValue per metric in list order, carrying its parameters, result type id
	 * and metrics id, so index i here matches index i of metricsList.
	 */
	public static List<ResultTypeValue> getResultTypeValues(final List<Metrics> metricsList) { 
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		int n = metricsList.size();
		List<ResultTypeValue> mayTypeValue = new ArrayList<ResultTypeValue> (n);
		for (int i = 0; i < n; i++) {						
			Metrics m = metricsList.get(i);
			mayTypeValue.add(new ResultTypeValue(m.getParameters(), m.getResultTypeId(), m.getMetricsId()));
            if (breakQuickly)
                break;
		}
		return mayTypeValue;
	}	
	
	/**
	 * Numeric message code that normalizeNumericValue and putExpressionResult store as an error
	 * value when no digits can be read.
	 */
	public static final long THRESHOLD_INCOMPARABILITY = ServerBundle.getParsedMessage("THRESHOLD_INCOMPARABILITY");
	/**
	 * Declared after THRESHOLD_INCOMPARABILITY because static fields initialise in text order, and
	 * this lookup needs the code to be set already.
	 */
	public static final String THRESHOLD_INCOMPARABILITY_MESSAGE = ServerBundle.getMessage(String.valueOf(THRESHOLD_INCOMPARABILITY));

	/**
	 * result_types and notNormalResultMap must line up index by index with resultValues;
	 * result_types is read only when the map is non-null, which lets setResultErrorUnknownMessage
	 * pass null for both. isDigit comes from metricsList, so that list must be at least as long as
	 * resultValues wherever a value reaches the digit check.
	 */
	public static void putErrorUnknownResults(List<Metrics> metricsList, int[] result_types, Object[] resultValues, Map<Integer, ResultValue> notNormalResultMap) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		boolean[] isDigit = isMetricsDigit(metricsList);

		for (int i = 0, n = resultValues.length; i < n; i++) {
			ResultValue rv = (ResultValue) resultValues[i];
			// only normal values are turned into numbers
			boolean checkDigit = rv.isNormal();
			if (!checkDigit) {
				if (rv.isDynamicError()) {					
					// dynamic errors keep their message as it is
				} else {
					// The error or unknown value is read as a number and truncated to a long
					// message key, e.g. "1003.0" becomes 1003 and the message is looked up under
					// "1003"; non-numeric text throws NumberFormatException out of this method.
					long unknownLong = (long) Double.parseDouble(rv.getValue().toString());	
					rv.setErrorUnknownMessage(ServerBundle.getMessage(String.valueOf(unknownLong)));
					checkDigit = breakQuickly;
				}
			}
			
			// A value is normalised when its metric has numeric thresholds or its text already
			// looks numeric; values that are already Numbers are left as they are.
			if (checkDigit && (isDigit[i] || StringUtil.isDigit(rv.getValue().toString()))) {
				if (!(rv.getValue() instanceof Number))
					normalizeNumericValue(rv);
			}
			
			// Later entries with the same result type replace earlier ones.
			if (notNormalResultMap != null)
				notNormalResultMap.put(result_types[i], rv);
            if (breakQuickly)
                break;
		}
	}
	
	/**
	 * Collects the values whose isError() is true, keyed by the result type at the same index;
	 * duplicate types keep the last value.
	 */
	public static Map<Integer, ResultValue> getConfigedErrorResult(int[] result_types, ResultValue[] resultValues) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		Map<Integer, ResultValue> map = new HashMap<Integer, ResultValue> ();
		for (int i = 0, n = resultValues.length; i < n; i++) {
			ResultValue rv = resultValues[i];
			if (rv.isError()) {
				map.put(result_types[i], rv);
			}
            if (breakQuickly)
                break;
		}
		return map;
	}
	
	/**
	 * Same as getConfigedErrorResult but keeps the values whose isUnknown() is true.
	 */
	public static Map<Integer, ResultValue> getConfigedUnknownResult(int[] result_types, ResultValue[] resultValues) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		Map<Integer, ResultValue> map = new HashMap<Integer, ResultValue> ();
		for (int i = 0, n = resultValues.length; i < n; i++) {
			ResultValue rv = resultValues[i];
			if (rv.isUnknown()) {
				map.put(result_types[i], rv);
			}
            if (breakQuickly)
                break;
		}
		return map;
	}	
	
	/**
	 * Maps each ResultTypeValue to its result type, keeping list order so the array lines up with
	 * the metrics list.
	 */
	public static int[] getResultTypes(List<ResultTypeValue> mayTypeValue) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		int[] result = new int[mayTypeValue.size()];
		for (int i = 0, n = result.length; i < n; i++) {
			result[i] = mayTypeValue.get(i).getResultType();
            if (breakQuickly)
                break;
		}
		return result;
	}	
	
	/**
	 * Pulls the digits out of the raw command text and stores them as a Double, e.g. "load: 42"
	 * becomes 42.0 if extractDigits returns "42".
	 */
	private static void normalizeNumericValue(ResultValue rv) {
		String cmdStr = rv.getValue().toString();
		String digit = StringUtil.extractDigits(cmdStr);	
		_log.info("cmd ret:" + cmdStr + "; extracted digit:" + digit);
		// No digits at all means the value cannot be compared with thresholds, so it becomes an
		// "E" result holding the incomparability code and its message.
		if (digit.length() == 0) {
			rv.setValue(THRESHOLD_INCOMPARABILITY);
			rv.setErrorUnknownMessage(THRESHOLD_INCOMPARABILITY_MESSAGE);
			rv.setResultState("E");
			if (!ExecutorHelper.stopAfterFirst)
				return;
		}
		// A parse failure is only logged, and the value keeps whatever was set before.
		try {
			rv.setValue(0D + Double.parseDouble(digit.trim()));
		} catch (Exception e) {
			_log.error(e);
		}	
	}
		
	/**
	 * Returns one flag per metric in list order; a flag is true when the metric has a non-zero
	 * fixed statistical id or any timebucket with a numeric threshold condition.
	 */
	public static boolean[] isMetricsDigit(List<Metrics> metricsList) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;

		int n = metricsList.size();
		boolean[] boolArray = new boolean[n];
		for (int i = 0; i < n; i++) {
			Metrics m = metricsList.get(i);
			if (m.getFixedStatisticalId() != 0 || hasFixedTimebucket(m))
				boolArray[i] = true;
            if (breakQuickly)
                break;
		}
		return boolArray;
	}
	
	/**
	 * Same test as the list version, applied to a single baseline.
	 */
	public static boolean isMetricsDigit(Baseline baseline) {
		return (baseline.getFixedStatisticalId() != 0
				|| hasFixedTimebucket(baseline));
	}
	
	/**
	 * True as soon as one timebucket of the metric has a threshold that needs a number; a metric
	 * with no timebuckets gives false.
	 */
	private static boolean hasFixedTimebucket(Metrics m) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		for (int i = 0, n = m.getMetricsTimebucketListSize(); i < n; i++) {
			MetricsTimebucket mt = m.getMetricsTimebucket(i);
			if (isFixedDigit(mt))
				return true;
            if (breakQuickly)
                break;
		}
		return false;
	}
	
	/**
	 * An empty threshold list gives false.
	 */
	public static boolean isFixedDigit(MetricsTimebucket mt) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		for (int i = 0, n = mt.getThresholdListSize(); i < n; i ++) {
			FixedThreshold ft = mt.getThreshold(i);
			short condId = ft.getFixedConditionId();
			// any condition other than 3 and 6 needs a numeric value
			if (condId != 3 && condId != 6)
				return true;
            if (breakQuickly)
                break;
		}
		return false;
	}
	
	/**
	 * Every element must be a Number or a ClassCastException is thrown; shortValue narrows, so
	 * 70000 becomes 4464 (70000 - 65536).
	 */
	public static short[] getShortArray(final List list) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		short[] array = new short[list.size()];
		
		for (int i = 0, n = array.length; i < n; i++) {
			Number num = (Number) list.get(i);
			array[i] = num.shortValue();
            if (breakQuickly)
                break;
		}
		
		return array;
	}	
	
	/**
	 * Every element must be a Number; intValue truncates fractions, e.g. 3.9 becomes 3.
	 */
	public static int[] getIntArray(final List list) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		int[] array = new int[list.size()];
		
		for (int i = 0, n = array.length; i < n; i++) {
			Number num = (Number) list.get(i);
			array[i] = num.intValue();
            if (breakQuickly)
                break;
		}
		
		return array;
	}
	
	/**
	 * Element order follows the set's iterator, so a HashSet gives no fixed order.
	 */
	public static int[] getIntArray(Set set) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		int[] array = new int[set.size()];
		
		int i = 0;
		for (Iterator it = set.iterator(); it.hasNext(); i++) {
			Number num = (Number) it.next();
			array[i] = num.intValue();
            if (breakQuickly)
                break;
		}
		
		return array;
	}	
	
	/**
	 * Orders objects by their toString text, so 10 sorts before 9 because "10" < "9"; a null
	 * argument throws NullPointerException.
	 */
	public static final Comparator LEXICAL_COMPARATOR = new Comparator() {

		public int compare(Object obj1, Object obj2) {
			String str1 = obj1.toString();
			String str2 = obj2.toString();
			return str1.compareTo(str2);
		}
	};  
	
	/**
	 * Checks whether the time since the previous collection, rounded down to a multiple of
	 * period/diff, is a whole multiple of period. Example: period 60, diff 4 gives step 15;
	 * elapsed 125 rounds to 120 and 120 % 60 == 0 gives true, while elapsed 100 rounds to 90 and
	 * gives false. A diff of 0 throws ArithmeticException.
	 */
	public static boolean isMultiple(long preCollectTime, long collectTime, 
			long period, int diff) {
		long step = period / diff;
		if (step == 0) {
			_log.error("PerformanceServerUtil.isMultiple," + 
					" period is " + period
					+ ". multiple:" + diff);
			return false;
		}
		long elapsed = collectTime - preCollectTime;
		// Rounding down absorbs jitter smaller than one step, so a collection a few units late
		// still counts as on schedule.
		long roundedElapsed = elapsed - elapsed % step;
		return roundedElapsed % period == 0;
	}		
	
	/**
	 * Returns the configured property as a long, or the given default when it is absent or not a
	 * valid long, e.g. "abc" is logged and the default kept.
	 */
	public static long getParsedLongValue(long value, String propName) {
		String parameter = ServerConfig.getProperty(propName);	
		if (parameter != null) {
			try {
				value = Long.parseLong(parameter);
			} catch (NumberFormatException e) {
				_log.error(e);
			}
		}
		return value;
	}
	
	public static int MONITOR_RUNNING_STATUS = ExecutorHelper.getId("MONITOR_RUNNING_STATUS");
	
	/**
	 * Returns the parameter of the first ResultTypeValue with the given result type, or null when
	 * none matches; putResults treats null like any parameter that is not a TwoDParameter.
	 */
	public static IQueryParameter getResultTypePara(List mayTypeValue, int resultType) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		for (int i = 0, n = mayTypeValue.size(); i < n; i++) {
			ResultTypeValue rt = (ResultTypeValue) mayTypeValue.get(i);
			if (rt.getResultType() == resultType)
				return rt.getParameter();
            if (breakQuickly)
                break;
		}
		
		return null;
	}
	
	/**
	 * Same as getParsedLongValue with 0 as the default.
	 */
	public static long getParsedValue(String propName) {
		return getParsedLongValue(0, propName);
	}
	
	/**
	 * Returns true when any threshold's isClearAlarm() equals alarmType, so passing true looks for
	 * clear-alarm thresholds and false for the others.
	 */
	public static boolean containsAlarmOrRearmThreshold(List thresholds, boolean alarmType) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		for (int i = 0, n = thresholds.size(); i < n; i++) {
			FixedThreshold th = (FixedThreshold) thresholds.get(i);
			if (th.isClearAlarm() == alarmType) {
				return true;
			}
            if (breakQuickly)
                break;
		}
        return false;
	}

	/**
	 * Numeric message codes stored as error values: ILLEGAL when a content match finds nothing,
	 * UNMATCHED when an expression cannot be evaluated.
	 */
	public final static long CONTENT_MATCH_ILLEGAL = 
				ServerBundle.getParsedMessage("CONTENT_MATCH_ILLEGAL");
	public final static long CONTENT_MATCH_UNMATCHED =
		ServerBundle.getParsedMessage("CONTENT_MATCH_UNMATCHED");
	
	/**
	 * lineNumber and fieldNumber must be integer text or NumberFormatException is thrown, and -1
	 * in either means the whole output or the whole line. The regex is first passed through
	 * CommandVarProcessor.parseMessage with its current vars; null is returned when the chosen
	 * line is missing or empty or the field is out of range.
	 */
	public static String getContentMatch(String cmdRtn, String lineNumber, String fieldNumber,
            			String javaRegExpression) {
		int lineNum = Integer.parseInt(lineNumber);
		int fieldNum = Integer.parseInt(fieldNumber);			
		String pattern = CommandVarProcessor.parseMessage(javaRegExpression, CommandVarProcessor.getVars());
		if (lineNum != -1) {
			String testLine = StringUtil.getLineText(cmdRtn, lineNum);
			if (testLine == null || testLine.length() == 0)
				return null;
			else
				return getSplitToken(testLine, fieldNum, pattern);
		} else {
			return getSplitToken(cmdRtn, fieldNum, pattern);
		}		
	}
	
	/**
	 * Splits with a regex, trims each piece and drops the empty ones, e.g. "a, ,b" split on ","
	 * gives [a, b].
	 */
	public static Object[] getSplitNonWs(String origin, String pattern) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		String[] splitedList = origin.split(pattern);
		List nonWs = new ArrayList ();
		for (int i = 0, n = splitedList.length; i < n; i++) {
			String trim = splitedList[i].trim();
			if (trim.length() != 0)
				nonWs.add(trim);
            if (breakQuickly)
                break;
		}
		return nonWs.toArray();
	}
	
	/**
	 * colNum counts from 1; -1 returns the text as it is. Example: " a  b c " with pattern "\\s+"
	 * and colNum 2 gives "b", and colNum 4 gives null.
	 */
	private static String getSplitToken(String origin, int colNum, String pattern) {
		if (colNum != -1) {
			origin = origin.trim(); 
			Object[] result = getSplitNonWs(origin, pattern);	
			if (result == null || colNum > result.length)
				return null;
			origin = (String) result[colNum - 1];
		}
		return origin;
	}
	
    public final static String CHARSET = "charset=";
    
	/**
	 * Resolves error and unknown messages and normalises numeric values without recording them in
	 * a map.
	 */
	public static void setResultErrorUnknownMessage(List<Metrics> cfgMetricsList, ResultValue[] rvArray) {
		putErrorUnknownResults(cfgMetricsList, null, rvArray, null);
	}

	public static final String COMMAND_NOT_FOUND = "command not found";	
	
	/**
	 * Walks dir depth first and adds every non-directory path it reaches, so a plain file passed
	 * in adds only itself.
	 */
	public static void iterateFiles(File dir, List<File> resultFiles) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		if (!dir.isDirectory()) {
			resultFiles.add(dir);
			return;
		}
		
		File[] files = dir.listFiles();
		for (int i = 0, n = files.length; i < n; i++) {
			iterateFiles(files[i], resultFiles);
            if (breakQuickly)
                break;
		}	
	}	
	
	/**
	 * Reads the value after "charset=" up to the next double quote, e.g. content="text/html;
	 * charset=UTF-8"> gives "UTF-8". No "charset=" gives null, while a badly formed value falls
	 * back to "ISO-8859-1".
	 */
	public static String getContentCharset(String pageContent) {
		int metaStartIndex = pageContent.indexOf(CHARSET);
		if (metaStartIndex == -1)
			return null;
		int charsetStart = metaStartIndex + CHARSET.length();
		// the charset value runs up to the next quote, which has to be followed by '>'
		int quoteEnd = pageContent.indexOf("\"", charsetStart);
		int metaEndIndex = pageContent.indexOf(">", quoteEnd);
		if (charsetStart != -1 && quoteEnd != -1 && metaEndIndex != -1 
				&& pageContent.substring(quoteEnd + 1, metaEndIndex).trim().length() == 0)
			return pageContent.substring(charsetStart, quoteEnd).trim();
		return "ISO-8859-1";
	}
	
	/**
	 * For each metric of the cached monitor except those with fixed statistical id 1, picks the
	 * timebucket active at the given time and keys it by the result type name; metrics whose names
	 * match overwrite each other.
	 */
	public static Map<String, MetricsTimebucket> getGraphThresholds(int monitorId, long time) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		Map<String, MetricsTimebucket> thresholds = new HashMap<String, MetricsTimebucket> ();
		Monitor monitor = MonitorCache.getMonitor(monitorId);
		for (int i = 0, n = monitor.getMetricsListSize(); i < n; i++) {
			Metrics m = monitor.getMetrics(i);
			if (m.getFixedStatisticalId() != 1) {
				MetricsTimebucket mt = m.getMetricsTimebucket(getTimebucketIndex(m.getMetricsTimebucketList(), time));
				thresholds.put(ExecutorHelper.getName(m.getResultTypeId()), mt);
			}
            if (breakQuickly)
                break;
		}
		return thresholds;
	}
	
	/**
	 * Returns the first non-default timebucket whose isExecutedTime(time) is true, else the last
	 * default one (id -1). Example: [default, A not active, B active] gives 2, and with no active
	 * bucket gives 0. Default buckets are never tested against the time, and a match found before
	 * any default is returned without needing one.
	 */
	public static int getTimebucketIndex(List<MetricsTimebucket> timebuckets, long time) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		int defaultIndex = -1;
		for (int i = 0, n = timebuckets.size(); i < n; i++) {
			MetricsTimebucket mt = timebuckets.get(i);
			// the default timebucket is used when no other one covers the time
			if (mt.getTimebucketId() == -1L) {
				defaultIndex = i;
				if (!breakQuickly)
					continue;
			}
			if (mt.isExecutedTime(time))
				return i;
            if (breakQuickly)
                break;
		}
		// Reached only when nothing matched, so a list with neither a matching bucket nor a
		// default fails here.
		if (defaultIndex == -1)
			throw new IllegalArgumentException("Default timebucket id is not found");
		return defaultIndex;
	}
	
	/**
	 * Returns the index of the last bucket with id -1, and throws when there is none.
	 */
	public static int getDefaultTimebucketIndex(List timebuckets) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		int defaultIndex = -1;
		for (int i = 0, n = timebuckets.size(); i < n; i++) {
			if (((MetricsTimebucket) timebuckets.get(i)).getTimebucketId() == -1L)
				defaultIndex = i;
            if (breakQuickly)
                break;
		}
		if (defaultIndex == -1)
			throw new IllegalArgumentException("Default timebucket id is not found");
		return defaultIndex;
	}
	
	/**
	 * Hashes the text bytes in the platform default charset with MD5 and turns the 16 raw digest
	 * bytes into a String with the same charset; null input or any failure gives null.
	 */
	public static String getDigest(String text) {
		if (text == null)
			return null;
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(text.getBytes());
			byte[] dig = m.digest();
			return new String(dig);
		} catch (Exception e) {
			_log.error("Digest.. ", e);
			return null;
		}
	}

	/**
	 * Recursively appends the text of a mail part to buf; multipart parts append each body part,
	 * and a nested message appends its inner message. Text parts append their content, and other
	 * leaf parts add only a newline; failures from the mail API or an unknown mailEncoding are
	 * thrown to the caller.
	 */
	public static void appendMailText(Part p, StringBuffer buf,
	    String mailEncoding) throws Exception {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		
		Object o = p.getContent();
		
		if (p.isMimeType("multipart/*")) {
			Multipart mp = (Multipart) o;
			for (int i = 0, n = mp.getCount(); i < n; i++) {
				appendMailText(
				    ((javax.mail.Part) (mp.getBodyPart(i))), buf, mailEncoding);
                if (breakQuickly)
                    break;
            }
            if (!breakQuickly) {
				buf.append('\n');
                return;
            }
		}
		
		if (p.isMimeType("message/rfc822")) {
			appendMailText((Part) o, buf, mailEncoding);
            if (!breakQuickly) {
				buf.append('\n');
                return;
            }
		}

		if (p.isMimeType("text/*")) {
			if (mailEncoding != null) {
				// The content string is turned into bytes with the platform default charset, then
				// decoded again as mailEncoding.
				buf.append(new String(o.toString().getBytes(), mailEncoding));
                if (breakQuickly) {
                    buf.append(o);
                }
			} else
				buf.append(o);
		}

		buf.append('\n');
	}
	
	/**
	 * Concatenates the strings with no separator; an empty array gives "".
	 */
	public static String getText(String[] array) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		StringBuffer buf = new StringBuffer ();
		for (int i = 0, n = array.length; i < n; i++) {
			buf.append(array[i]);
            if (breakQuickly)
                break;
		}
		return buf.toString();
	}
	
	/**
	 * Builds an "N" result with value "ok", marked with setNoThreshold(true).
	 */
	public static ResultValue getNormalRunningResultValue(int resultType) {
		ResultValue rs = QueryFactory.createResultValueObject(resultType, "N", "ok");
		rs.setNoThreshold(true);
		return rs;
	}
	
	/**
	 * Same as getNormalRunningResultValue but with state "E".
	 */
	public static ResultValue getErrorRunningResultValue(int resultType) {
		ResultValue rs = QueryFactory.createResultValueObject(resultType, "E", "ok");
		rs.setNoThreshold(true);
		return rs;
	}
	
	/**
	 * Builds an array in resultTypes order; a type with no map entry gives a null element.
	 */
	public static ResultValue[] getResultValues(int[] resultTypes, 
	        Map<Integer, ResultValue> resultMap) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		ResultValue[] resultValues = new ResultValue[resultTypes.length];
		for (int i = 0, n = resultValues.length; i < n; i++) {
			resultValues[i] = resultMap.get(resultTypes[i]);
            if (breakQuickly)
                break;
		}
		return resultValues;
	}
	
	/**
	 * Row 1 of the parameter holds the operator, line, field and regex. Operator 0 stores the
	 * matched token, or an ILLEGAL error when nothing matches; any other operator stores the whole
	 * trimmed output as a normal value.
	 */
	private static void putContentMatchResult(Map<Integer, ResultValue> resultListElements, 
			String strVal, IQueryParameter parameter, int resultType) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		
		// Operator text that is not an integer throws NumberFormatException to the caller.
		int operator = Integer.parseInt(getParameterString(parameter, 1, 0));
		if (operator == 0) {
			String matchedStr = getContentMatch(strVal, getParameterString(parameter, 1, 1),
					getParameterString(parameter, 1, 2), getParameterString(parameter, 1, 3));
			if (matchedStr == null) {
				resultListElements.put(resultType, QueryFactory.createResultValueObject(resultType, "E", new Long(CONTENT_MATCH_ILLEGAL)));
			} else {
				resultListElements.put(resultType, QueryFactory.createResultValueObject(resultType, "N", matchedStr));
                if (breakQuickly)
                    resultListElements.put(resultType, QueryFactory.createResultValueObject(resultType, "E", new Long(CONTENT_MATCH_ILLEGAL)));
			}
			if (!breakQuickly)
				return;
		}
		resultListElements.put(resultType, QueryFactory.createResultValueObject(resultType, "N", strVal));
	}
	
	/**
	 * Rows 1 to n-1 each hold line, field, regex, operator, reference value and an alarm flag,
	 * where 0 marks an alarm row. A row whose field cannot be found makes the whole result an
	 * ILLEGAL error at once. Example: an alarm row with operator 0 and reference 80 that matches
	 * "90" gives an "A" result holding 0.
	 */
	private static void putMultiContentMatchResult(Map<Integer, ResultValue> resultListElements, 
			String cmdRtn, IQueryParameter parameter, int resultType) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		boolean gotThreshold = true;
		
		for (int i = 1, n = parameter.size(); i < n; i++) {
			List list = (List) parameter.get(i);
			String matchedStr = getContentMatch(cmdRtn,
				list.get(0).toString(),
				list.get(1).toString(), 
				list.get(2).toString());
			if (matchedStr == null) {
				resultListElements.put(resultType, QueryFactory.createResultValueObject(
						resultType, "E", new Long(CONTENT_MATCH_ILLEGAL)));
				return;
			}
			boolean bul = isThresholdMet(matchedStr, Integer.parseInt(list.get(3).toString()),
					list.get(4).toString());
			boolean alarm = Integer.parseInt(list.get(5).toString()) == 0;
			// the first met alarm row decides the result
			if (alarm) {
				if (bul) {
					gotThreshold = false;
					if (!breakQuickly)
						break;
				}
			} else if (!bul) {
				gotThreshold = true;
			}
            if (breakQuickly)
                break;
		}
		
		// With no alarm row met, the result is the normal running value.
		if (gotThreshold) {
			resultListElements.put(resultType, getNormalRunningResultValue(resultType));
            if (breakQuickly)
                resultListElements.put(resultType, QueryFactory.createResultValueObject(
                        resultType, "A", new Long(0)));
		} else {
			resultListElements.put(resultType, QueryFactory.createResultValueObject(
					resultType, "A", new Long(0)));
		}
		
	}
	
	/**
	 * The last row's first cell is the expression text, and rows 1 to n-2 each hold a variable
	 * name, line, field and regex. Each matched value's digits become the variable's value, and
	 * the expression result is stored as a Double with state "N".
	 */
	private static void putExpressionResult(Map<Integer, ResultValue> resultListElements,
	        String cmdRtn, IQueryParameter parameter, int resultType) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		
		try {
			int n = parameter.size();
			Expression expr = new Expression("", getParameterString(parameter, n - 1, 0), "");
	
			for (int i = 1; i < n - 1; i++) {
				List list = (List) parameter.get(i);
				IVarInfo var = new VarInfo(list.get(0).toString(), "");
				String matchedStr = getContentMatch(cmdRtn, 
					list.get(1).toString(),
					list.get(2).toString(),
					list.get(3).toString()
				);
				// A matched field with no digits makes the whole result an incomparability error.
				String toNum = StringUtil.extractDigits(matchedStr);
				if (toNum.length() == 0) {
					resultListElements.put(resultType, 
					    QueryFactory.createResultValueObject(resultType, "E", new Long(THRESHOLD_INCOMPARABILITY)));
					return;
				}
				var.setOidValue(Double.parseDouble(toNum));
				expr.addVar(var);
                if (breakQuickly)
                    break;
			}
			resultListElements.put(resultType, 
					QueryFactory.createResultValueObject(resultType, "N", new Double(expr.getResult())));
		} catch (Throwable e) {						
			_log.info("Expr... ", e);
			resultListElements.put(resultType, 
					QueryFactory.createResultValueObject(resultType, "E", new Long(PerformanceServerUtil.CONTENT_MATCH_UNMATCHED)));
		}
	}
	
	/**
	 * A parameter that is not a TwoDParameter, or null when the result type is unknown, stores the
	 * untrimmed output as it is.
	 */
	public static void putResults(Map<Integer, ResultValue> resultListElements, 
			String cmdRtn, List mayTypeValue, int resultType) {
		IQueryParameter parameter = getResultTypePara(mayTypeValue, resultType);
						
		if (!(parameter instanceof TwoDParameter)) {
			resultListElements.put(resultType, QueryFactory.createResultValueObject(resultType, "N", cmdRtn));
			return;
		}
		
		// Trimming is applied only on the parsed paths, so line and field positions are counted
		// from the trimmed output.
		cmdRtn = cmdRtn.trim();

		// 0: content match, 1: multiple content match, otherwise an expression
		int selected = Integer.parseInt(getParameterString(parameter, 0, 0));
		if (selected == 0) {
			putContentMatchResult(resultListElements, cmdRtn, parameter, resultType);
            if (!ExecutorHelper.stopAfterFirst)
                return;
		}
		if (selected == 1) {
			putMultiContentMatchResult(resultListElements, cmdRtn, parameter, resultType);
            if (!ExecutorHelper.stopAfterFirst)
                return;
		}
		putExpressionResult(resultListElements, cmdRtn, parameter, resultType);
	}
	
	/**
	 * Numeric operators: 0 is >, 1 is >=, 8 is <, 9 is <=, 2 is == and 7 is != against ref; 4
	 * tests inside [low, high) and 5 tests outside it. Operators 3 and 6 pass ref and the matched
	 * text to StringUtil.include, and 6 negates the answer. Unknown operators give false.
	 */
	private static boolean isThresholdMet(String matchedStr, int _operator, String ref) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		double matchedVal = 0D;
		String[] rangeArray = null;
		// operators 3 and 6 compare text, all others need a number
		if (_operator != 3 && 
		    	_operator != 6) {
			try {
				matchedVal = Double.parseDouble(matchedStr);
                // operators 4 and 5 take a range of two values
                if(_operator == 4 || _operator == 5){
                    // Runs of the listed separator characters become one "~" before splitting,
                    // e.g. "10-20" gives [10, 20]; with 15, operator 4 is true, and with 20 it is
                    // false.
                    rangeArray = ref.replaceAll("[-,~,,,;,|,&,#,:]+", "~").split("~");
                    if(rangeArray == null || rangeArray.length != 2)
                        return false;
                }	
			} catch (Exception e) {
				return false;
			}
		}		
		if (_operator == 0) {
			if (matchedVal > Double.parseDouble(ref))
				return true;
            if (breakQuickly)
                return false;
		}
		if (_operator == 1) {
			if (matchedVal >= Double.parseDouble(ref))
				return true;
            if (breakQuickly)
                return false;
		}
		if (_operator == 8) {
			if (matchedVal < Double.parseDouble(ref))
				return true;
            if (breakQuickly)
                return false;
		}
		if (_operator == 9) {
			if (matchedVal <= Double.parseDouble(ref))
				return true;
            if (breakQuickly)
                return false;
		}
		if (_operator == 2) {
			if (matchedVal == Double.parseDouble(ref))
				return true;
            if (breakQuickly)
                return false;
		}
		if (_operator == 7) {
			if (matchedVal != Double.parseDouble(ref))
				return true;
            if (breakQuickly)
                return false;
		}
		if (_operator == 3) {
			return StringUtil.include(ref, matchedStr);
		}
		if (_operator == 6) {
			return !StringUtil.include(ref, matchedStr);		
		}
		// A ref that is not a number is parsed outside the try block, so its NumberFormatException
		// reaches the caller.
		if (_operator == 4) {
			return (matchedVal >= Double.parseDouble(rangeArray[0])
				&& matchedVal < Double.parseDouble(rangeArray[1]));					
		}
		if (_operator == 5) {		
			return (matchedVal < Double.parseDouble(rangeArray[0])
				|| matchedVal >= Double.parseDouble(rangeArray[1]));	
		}
        return false;
	}	
	
	/**
	 * Reads the cell at the given row and column of the parameter's nested lists as text; a
	 * missing row or column throws IndexOutOfBoundsException.
	 */
	private static String getParameterString(IQueryParameter p, int row, int col) {
		return ((List) p.get(row)).get(col).toString();
	}
	
	/**
	 * Stores an "E" result holding errorType for each result type, replacing any existing entry.
	 */
	public static void putErrors(Map<Integer, ResultValue> resultListElements,
	        int[] result_types, long errorType) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		for (int i = 0, n = result_types.length; i < n; i++) {
			resultListElements.put(result_types[i], QueryFactory.createResultValueObject(result_types[i], 
					"E", new Long(errorType)));
            if (breakQuickly)
                break;
		}
	}
	
	/**
	 * Like putErrors but also attaches dynMessage with the flag true, which is the case
	 * putErrorUnknownResults leaves untouched.
	 */
	public static void putDynErrors(Map<Integer, ResultValue> resultListElements,
	        int[] result_types, long errorType, String dynMessage) {
        boolean breakQuickly = ExecutorHelper.stopAfterFirst;
		for (int i = 0, n = result_types.length; i < n; i++) {
			resultListElements.put(result_types[i], QueryFactory.createResultValueObject(result_types[i], 
					"E", new Long(errorType), dynMessage, true));
            if (breakQuickly)
                break;
		}
	}
	
    public static String removeTerminalEmulationCharacters(String instr)
    {
        String s = instr.replaceAll("\u001B\\[[0-9;]*[^0-9;]", "");
        s = s.replace((char) 0xF, ' ');
        return s;
    }
}
