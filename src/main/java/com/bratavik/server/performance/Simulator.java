/*
 * Feeds canned ping results and scripted monitor definitions into the performance server when the
 * testp system property is set, and checks observed results against expected ones. The static
 * initializer reads the mode and the test settings through SimulatorHelper, and initTestData then
 * stores one or two PING monitors with thresholds through TargetWriterAssembly. Each getTestData
 * or getDepTestData call serves the next value from the shared data array and advances its own
 * cursor. testStddev and testDep check only when that cursor equals the configured token index, so
 * their outcome depends on how many values have been served.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.FixedThreshold;
import com.bratavik.common.performance.MetricsTimebucket;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.performance.ServiceNameElement;
import com.bratavik.common.performance.StatisticalThreshold;
import com.bratavik.common.performance.TargetFactory;

import org.jboss.logging.Logger;

public class Simulator {
	/**
	 * Number of values served by getTestData since the last wrap; testStddev compares this same
	 * counter with _tokenIndex.
	 */
	private static int _count;
	/**
	 * Cursor for getDepTestData, read by testDep; it walks the same _testData array independently
	 * of _count.
	 */
	private static int _depCount;
	/**
	 * Set only when testp is present and left null otherwise, so the data getters need a test mode
	 * to be configured.
	 */
	private static double[] _testData;
	private static int _tokenIndex;
	private static double _stddev;
	private static boolean _isFixTest;
	private static boolean _isStatTest;
	private static boolean _isExpectedRun;
	private static short PING;
	private static Logger _logger = Logger.getLogger(Simulator.class.getName());

	static {
		// Resolved once from the constant table; the cast and shortValue assume a PING entry
		// exists and holds an Integer.
		Simulator.PING = ((Integer) ExecutorHelper.getConstantsNameToId().get("PING")).shortValue();

		// Only "fix" or "stat" (any case) turns on a mode; any other non-null value still loads
		// the settings below but leaves both flags false, so isTest returns false.
		String testp = System.getProperty("testp");
		if (testp != null) {
			if ("fix".equalsIgnoreCase(testp)) {
				_isFixTest = true;
				_isExpectedRun = Boolean.valueOf(SimulatorHelper.getValue("dep_expected_run"));
			} else if ("stat".equalsIgnoreCase(testp)) {
				_isStatTest = true;
			}

			// The data line is looked up in two steps: data_line_name names the key whose value
			// holds the comma-separated numbers. A non-numeric value throws here, and a throw from
			// a static initializer surfaces as ExceptionInInitializerError.
			_stddev = Double.parseDouble(SimulatorHelper.getValue("expected_stddev"));
			_testData = parseTestData(SimulatorHelper.getValue(SimulatorHelper.getValue("data_line_name")));
			_tokenIndex = Integer.parseInt(SimulatorHelper.getValue("data_token_index"));
		}
	}

	/**
	 * Splits on commas and parses each token, so "1.5,2,30" gives {1.5, 2.0, 30.0}. Split drops
	 * trailing empty tokens, so "1,2," gives two values, but an empty inner token as in "1,,2"
	 * throws NumberFormatException.
	 */
	private static double[] parseTestData(String data) {
		String[] tokens = data.split(",");

		int count = tokens.length;
		double[] values = new double[count];
		for (int i = 0; i < count; i++) {
			values[i] = Double.parseDouble(tokens[i]);
		}

		return values;
	}

	/**
	 * Compares only the integer parts: an expected 12.9 passes a stddev of 12.1 but fails 13.0. At
	 * any other _count it returns without checking.
	 */
	public static void testStddev(double stddev) throws Exception {
		if (_count == _tokenIndex) {
			if ((long) stddev != (long) _stddev) {
				throw new Exception("Data token index= " + _count + " , Expect stddev= " + _stddev + " , Stddev= " + stddev + ", test failed ......");
			}
		}
	}

	/**
	 * Checks only when the dep cursor is at the token index; _isExpectedRun is read only in fix
	 * mode, so in stat mode it stays false.
	 */
	public static void testDep(boolean needRun) throws Exception {
		if (_depCount == _tokenIndex) {
			if (needRun != _isExpectedRun) {
				throw new Exception("Data token index= " + _depCount + " , test failed ......");
			}
		}
	}

	/**
	 * Deletes any stored pingTest1 schedule before storing fresh ones. In fix mode a successful
	 * run returns before the stat branch, and a failure returns unless stopAfterFirst is set.
	 */
	public static void initTestData() {
		if (_isFixTest) {
			try {
				MonitorProcessor.deleteSchedule("pingTest1");
				addFixedThresholds(getSchedule());
				addFixedThresholds(getDepSchedule());
				return;
			} catch (Exception e) {
				_logger.error("Test performance : fix ...... ", e);
				if (!ExecutorHelper.stopAfterFirst) {
					return;
				}
			}
		}

		if (_isStatTest) {
			try {
				MonitorProcessor.deleteSchedule("pingTest1");
				addStatThresholds(getSchedule());
			} catch (Exception e) {
				_logger.error("Test performance : stat ...... ", e);
			}
		}
	}

	public static boolean isFixTest() {
		return _isFixTest;
	}

	public static boolean isStatTest() {
		return _isStatTest;
	}

	public static boolean isTest() {
		return _isFixTest || _isStatTest;
	}

	/**
	 * Matches case-insensitively against dep_host, the host that getDepSchedule adds.
	 */
	public static boolean isDepSchedule(String hostName) {
		return hostName.equalsIgnoreCase(SimulatorHelper.getValue("dep_host"));
	}

	/**
	 * Reads before incrementing, so between calls the cursor can equal the array length; for a
	 * three-value array the fourth call resets it to 0 and serves the first value again.
	 */
	public static ResultValue getTestData() {
		boolean ascend = ExecutorHelper.stopAfterFirst;

		// wrap around once all test values have been consumed
		if (_count >= _testData.length) {
			_count = 0;
		}

		double value = _testData[_count];

		StringBuffer dataSet = new StringBuffer("Test data is: (include all period index) ");
		for (int i = 0; i <= _count; i++) {
			dataSet.append(_testData[i]);
			dataSet.append(", ");
			if (ascend) {
				break;
			}
		}

		_count++;

		ResultValue rv = QueryFactory.createResultValueObject();
		// When stopAfterFirst is false, a value equal to PING_TIMEOUT is returned with state E,
		// and every other value with state N.
		if (value == PingExecutor.PING_TIMEOUT) {
			rv.setResultState("E");
			rv.setValue(new Double(value));
			if (!ascend) {
				return rv;
			}
		}
		rv.setResultState("N");
		rv.setValue(new Double(value));
		return rv;
	}

	/**
	 * Follows the same steps as getTestData but advances _depCount, so the dependent schedule
	 * replays the same sequence on its own cursor.
	 */
	public static ResultValue getDepTestData() {
		boolean ascend = ExecutorHelper.stopAfterFirst;

		if (_depCount >= _testData.length) {
			_depCount = 0;
		}

		double value = _testData[_depCount];

		StringBuffer dataSet = new StringBuffer("Dep Test data is: (include all period index) ");
		for (int i = 0; i <= _depCount; i++) {
			dataSet.append(_testData[i]);
			dataSet.append(", ");
			if (ascend) {
				break;
			}
		}

		_depCount++;

		ResultValue rv = QueryFactory.createResultValueObject();
		if (value == PingExecutor.PING_TIMEOUT) {
			rv.setResultState("E");
			rv.setValue(new Double(value));
			if (!ascend) {
				return rv;
			}
		}
		rv.setResultState("N");
		rv.setValue(new Double(value));
		return rv;
	}

	/**
	 * Builds pingTest2 on dep_host and makes it directly dependent on the main schedule's id. A
	 * dep_condition of "ok" in any case sets the condition flag; any other value clears it.
	 */
	private static Monitor getDepSchedule() throws Exception {
		Monitor monitor = TargetFactory.getSchedule();

		monitor.addScheduleHost(SimulatorHelper.getValue("dep_host"));

		monitor.setScheduleId(Integer.parseInt(SimulatorHelper.getValue("dep_scheduleId")));
		monitor.setScheduleName("pingTest2");
		monitor.setStartDateTime(System.currentTimeMillis());

		int period = Integer.parseInt(SimulatorHelper.getValue("period"));
		monitor.setPeriod(period);

		_logger.debug("Simulator.getDepSchedule, period is " + period);

		monitor.setUnit((short) 1);
		monitor.setTimebucketId(Integer.parseInt(SimulatorHelper.getValue("timebucket_id")));
		monitor.setProtocolType(PING);
		monitor.setTargetType(new ServiceNameElement("PING"));

		short RPTTIMEOUT = 2;
		monitor.setMultiple(RPTTIMEOUT);

		IQueryParameter qp = ExecutorHelper.getParameter(PING);
		qp.add(1000);
		monitor.setQueryParameters(qp);
		monitor.setSaved(true);

		monitor.setConditionOk("ok".equalsIgnoreCase(SimulatorHelper.getValue("dep_condition")));
		monitor.setDirectDependency(Integer.parseInt(SimulatorHelper.getValue("scheduleId")));

		return monitor;
	}

	/**
	 * Builds the main schedule, pingTest1, on host with scheduleId. Its start time is the moment
	 * of the call, and period and timebucket_id must parse as integers or the method throws.
	 */
	private static Monitor getSchedule() throws Exception {
		Monitor monitor = TargetFactory.getSchedule();

		monitor.addScheduleHost(SimulatorHelper.getValue("host"));

		monitor.setScheduleId(Integer.parseInt(SimulatorHelper.getValue("scheduleId")));
		monitor.setScheduleName("pingTest1");
		monitor.setStartDateTime(System.currentTimeMillis());

		int period = Integer.parseInt(SimulatorHelper.getValue("period"));
		monitor.setPeriod(period);

		_logger.debug("Simulator.getSchedule, period is " + period);

		monitor.setUnit((short) 1);
		monitor.setTimebucketId(Integer.parseInt(SimulatorHelper.getValue("timebucket_id")));
		monitor.setProtocolType(PING);
		monitor.setTargetType(new ServiceNameElement("PING"));

		short RPTTIMEOUT = 2;
		monitor.setMultiple(RPTTIMEOUT);

		IQueryParameter qp = ExecutorHelper.getParameter(PING);
		qp.add(1000);
		monitor.setQueryParameters(qp);

		monitor.setSaved(true);

		return monitor;
	}

	/**
	 * Shared by both threshold kinds: addFixedThresholds passes 0 and addStatThresholds passes 1.
	 * The result type is set to PingExecutor.PACKET_RTT.
	 */
	private static Baseline createBaseline(short statisticalId) {
		Baseline baseline = TargetFactory.getBaseline();
		baseline.setFixedStatisticalId(statisticalId);
		baseline.setArmBreaks((short) 1);
		baseline.setRearmBreaks((short) 1);
		baseline.setResultTypeId(PingExecutor.PACKET_RTT);
		baseline.setUnit((short) 0);
		return baseline;
	}

	/**
	 * Adds two arming thresholds and one alarm-clearing rearm threshold, each read as text from
	 * configuration, to one time bucket under the baseline, then stores the whole monitor.
	 * initTestData calls it once per schedule, so fix mode stores both pingTest1 and pingTest2.
	 */
	private static void addFixedThresholds(Monitor monitor)
	throws Exception {
		FixedThreshold armNormal = TargetFactory.getFixedThreshold();
		armNormal.setClearAlarm(false);
		armNormal.setSeverityId((short) 0);
		armNormal.setFixedConditionId((short) 0);
		armNormal.setFixedThreshold(SimulatorHelper.getValue("fix_arm_normal_threshold"));

		FixedThreshold armMajor = TargetFactory.getFixedThreshold();
		armMajor.setClearAlarm(false);
		armMajor.setSeverityId((short) 1);
		armMajor.setFixedConditionId((short) 0);
		armMajor.setFixedThreshold(SimulatorHelper.getValue("fix_arm_major_threshold"));

		FixedThreshold rearm = TargetFactory.getFixedThreshold();
		rearm.setClearAlarm(true);
		rearm.setSeverityId((short) 0);
		rearm.setFixedConditionId((short) 4);
		rearm.setFixedThreshold(SimulatorHelper.getValue("fix_rearm_threshold"));

		MetricsTimebucket ms = TargetFactory.getMetricsTimebucket();

		ms.setMetricsTimebucketId(Integer.parseInt(SimulatorHelper.getValue("timebucket_id")));
		ms.addThreshold(armNormal);
		ms.addThreshold(armMajor);
		ms.addThreshold(rearm);

		Baseline baseline = createBaseline((short) 0);
		baseline.addMetricsTimebucket(ms);
		monitor.addMetrics(baseline);

		TargetWriterAssembly.storeTargetInfo(monitor);
	}

	/**
	 * Attaches the statistical thresholds to the baseline itself rather than to a time bucket.
	 * Only the main schedule is passed in, so stat mode stores no dependent schedule.
	 */
	private static void addStatThresholds(Monitor monitor)
	throws Exception {
		StatisticalThreshold arm = TargetFactory.getStatisticalThreshold();
		arm.setClearAlarm(false);
		arm.setSeverityId((short) 0);
		arm.setStatisticalConditionId((short) 0);
		arm.setStatisticalThreshold(Double.parseDouble(SimulatorHelper.getValue("stat_arm_threshold")));

		StatisticalThreshold rearm = TargetFactory.getStatisticalThreshold();
		rearm.setClearAlarm(true);
		rearm.setSeverityId((short) 0);
		rearm.setStatisticalConditionId((short) 4);
		rearm.setStatisticalThreshold(Double.parseDouble(SimulatorHelper.getValue("stat_rearm_threshold")));

		Baseline baseline = createBaseline((short) 1);
		baseline.setPeriod(Integer.parseInt(SimulatorHelper.getValue("baseline_period")));
		baseline.setBaselineConditionId((short) 6);
		baseline.setBaselineThreshold(Double.parseDouble(SimulatorHelper.getValue("baseline_threshold")));
		baseline.setUnit((short) 0);
		baseline.addStatThreshold(arm);
		baseline.addStatThreshold(rearm);

		monitor.addMetrics(baseline);

		TargetWriterAssembly.storeTargetInfo(monitor);
	}
}
