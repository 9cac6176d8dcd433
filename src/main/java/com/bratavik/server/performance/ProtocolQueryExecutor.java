/*
 * Runs one scheduled performance monitor against one host, then checks each returned metric value
 * against its fixed and statistical thresholds and raises SNMP v1 traps for alarms and rearms.
 * startService drives the sequence: initMonitorState fills the per-run fields, startQuery runs the
 * protocol query with at most one retry, markBeforeAlarmValues flags metrics the host is already
 * alarmed on, saved monitors store their results, and processThresholds evaluates every metric not
 * excluded from thresholding. Breach streaks are counted per host and result type through
 * ThresholdResultProcessor, so a trap goes out only once a threshold has been breached on the
 * configured number of successive runs. Closer thresholds and user standard deviations computed
 * along the way are kept in maps that callers read through the interface getters.
 */
package com.bratavik.server.performance;

import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.protocol.snmp.SnmpVarBindList;
import com.fenbetix.snmp.SnmpV1Trap;
import com.fenbetix.protocol.snmp.IntegerValue;
import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.CloserThreshold;
import com.bratavik.common.performance.FixedThreshold;
import com.bratavik.common.performance.Metrics;
import com.bratavik.common.performance.MetricsTimebucket;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.MonitorHost;
import com.bratavik.common.performance.ProtocolQueryResult;
import com.bratavik.common.performance.ResultData;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.performance.StatisticalThreshold;
import com.bratavik.common.trapreceiver.ITrapConstants;
import com.bratavik.common.util.StringUtil;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.trapreceiver.TrapReceiver;

import java.net.InetAddress;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jboss.logging.Logger;

/**
 * Holds the state of one monitor run; the fields are filled by startService, and every method
 * below relies on startService having set them first.
 */
public class ProtocolQueryExecutor implements IProtocolQueryExecutor {
	protected Logger _logger = Logger.getLogger(getClass().getName());
	private Monitor _monitor;
	private List _metricsList;
    private int _id; 
    private long _hostId;
    private String _hostName;
    private long _startTime;
    private long _period;
    /**
     * One entry per metric, in the order of _metricsList and _resultTypeIds; processThresholds
     * pairs index i of all three. Stays null when startQuery gives up on timeout or finds the
     * monitor gone before querying.
     */
    private ResultValue[] _resultValues;
	private int[] _resultTypeIds;
	/**
	 * Result of PerformanceServerUtil.isMultiple for this run; it selects the period index stored
	 * with the results and whether processThresholds updates each metric's period index.
	 */
	private boolean _isMultiple;

    private long _runDateTime;

    /**
     * Result type ids that processThresholds skips: those with thresholds disabled and those
     * PerformanceServerUtil.getConfigedUnknownResult reports for this run. This class only ever
     * adds to it.
     */
    private Set _noStartThresholdResultTypes = new HashSet();
	/**
	 * Result type id to UserStddev, written by evaluateStatThresholds for normal results and read
	 * back by sendThresholdTrap and getUserStddev.
	 */
	private Map _resultTypeToUserStddev = new Hashtable();
	/**
	 * Result type id to the closer threshold from the latest normal value. For modes 2 and 3
	 * evaluateStatThresholds writes first and evaluateFixedThresholds later, so for numeric values
	 * the fixed one is what remains.
	 */
	private Map<Integer, CloserThreshold> _resultTypeToCloserThreshold = new Hashtable();

    @Override
    public void startService(Monitor monitor, 
            				 long hostId, 
            				 long runDateTime) throws Exception {
		// initMonitorState must run before startQuery, since the query reads _runDateTime,
		// _period, _hostName and _metricsList.
		initMonitorState(monitor, hostId, runDateTime);
		startQuery();
        // A null array means startQuery gave up on timeout or found the monitor gone from
        // MonitorCache; the second cache check drops results of a monitor removed while the query
        // ran.
        if (_resultValues == null || !MonitorCache.isMonitorInCache(_id)) return;
		// Marking happens before storing, so the saved ResultData already carries the "B" state
		// for metrics the host is alarmed on.
		markBeforeAlarmValues();
		// Only saved monitors store their results; the stored period index is -1 when _isMultiple
		// holds and -2 otherwise.
		if (monitor.isSaved()) {
			int periodIndex = -1;
			if (!_isMultiple)
				periodIndex = -2;
			ResultData resultData = new ResultData();
			resultData.setProtocolType(_monitor.getProtocolType());
			resultData.setHostId(_hostId);
			resultData.setRunDateTime(_runDateTime);
			resultData.setResultTypeIds(_resultTypeIds);
			resultData.setResultValues(_resultValues);
			resultData.setPeriodIndex(periodIndex);
			ActionProxy.getInstance().storeKnownThresholdStateResultData(resultData);
		}
		// Result types with thresholds turned off; when they cover every result type there is
		// nothing to evaluate and no breaks count changes.
		HashSet noThresholdResultTypes = new HashSet();
        if (collectNoThresholdResultTypes(noThresholdResultTypes)) {
			return;
		}
		// Result types whose values match a configured unknown result are excluded too; ids
		// present in both sets collapse, so the size comparison below counts distinct ids.
		Map configedUnknownResult = PerformanceServerUtil.getConfigedUnknownResult(_resultTypeIds, _resultValues);
		_noStartThresholdResultTypes.addAll(configedUnknownResult.keySet());
		_noStartThresholdResultTypes.addAll(noThresholdResultTypes);

        if (_noStartThresholdResultTypes.size() == _resultTypeIds.length) {
			return;
		}
        processThresholds();
    }
	
	/**
	 * Flags each result value whose result type already has an alarm on this host, so
	 * checkRearmBreaks will consider rearming it; values left unflagged can never produce a rearm
	 * trap.
	 */
	private void markBeforeAlarmValues() throws java.sql.SQLException {
		boolean STOP_AFTER_FIRST = ExecutorHelper.stopAfterFirst;
		for (int i=0, n=_resultTypeIds.length; i < n; i++) {
			if (ThresholdResultProcessor.isHostMetricsAlarm(_hostId, _resultTypeIds[i])) {
				_resultValues[i].setBeforeAlarm(true);
				_resultValues[i].setThresholdState("B");
			}
			// With ExecutorHelper.stopAfterFirst set, only the first result type is checked.
			if (STOP_AFTER_FIRST) break;
		}
	}
	
	/**
	 * Adds the id of each metric whose thresholds are disabled and returns true when the set size
	 * equals the number of result types, meaning nothing is left to threshold. Example: three
	 * metrics with two disabled give size 2 against length 3, so false.
	 */
	private boolean collectNoThresholdResultTypes(Set resultTypes) {
		boolean STOP_AFTER_FIRST = ExecutorHelper.stopAfterFirst;
		for (int i=0, n=_monitor.getMetricsListSize(); i < n; i++) {
			Metrics metrics = _monitor.getMetrics(i);
			if (!metrics.isThresholdEnabled()) {
				resultTypes.add(metrics.getResultTypeId());
			}
			if (STOP_AFTER_FIRST) break;
		}
		return (resultTypes.size() == _resultTypeIds.length);
	}
	
	
	/**
	 * Runs the protocol-specific query for all metrics and stores the values in _resultValues,
	 * retrying once when a value reports an error.
	 */
	public void startQuery() throws Exception {
		boolean STOP_AFTER_FIRST = ExecutorHelper.stopAfterFirst;
		//validate timeout value
        // if didn't finish retries, then exit 
        if (System.currentTimeMillis() > _runDateTime + _period) {
            // A run more than one period old is abandoned. On the retry path _resultValues still
            // holds the first attempt's values, which then skip setResultErrorUnknownMessage; on a
            // fresh instance it stays null and startService stops.
            _logger.info("monitor (" + _monitor.getScheduleName() + ") " + 
                                  "didn't finish retries because timeout value is too large");
            return;
        }

        if (!MonitorCache.isMonitorInCache(_id)) return;
		// QueryFactory picks the executor by protocol type; the result type values from
		// _metricsList tell it which metrics to fetch, and processThresholds later reads the
		// returned array by the same positions.
		_resultValues = (QueryFactory.makeQueryExecutor(_monitor.getProtocolType())).
		                     		startExecuting(QueryFactory.makeExecutorParameter(
                                             	_hostName, 
                                             	_monitor.getQueryParameters(), 
                                             	PerformanceServerUtil.getResultTypeValues(_metricsList),
               								  	_monitor.getScheduleName(),
               								  	_monitor.getScheduleId()));
        // The monitor may have left the cache while the query ran; its results then get no error
        // messages here, and startService stops on its own cache check.
        if (!MonitorCache.isMonitorInCache(_id)) return;
		// _retries is per instance and only rises, so at most one retry happens: the recursive
		// call runs with _retries at 1 and skips this block. The first erroneous value triggers
		// it; the rest are not checked.
		if (_retries < 1) {
			for (int i=0, n=_resultValues.length; i < n; i++) {
				if (_resultValues[i].isError()) {
					_logger.info("Monitor (" + _monitor.getScheduleName() + ")" + ": Error occurred, try again.");
					_retries++;
					startQuery();
					return;
				}
				if (STOP_AFTER_FIRST) {
					break;
				}
			}
		}
		// Runs on the final attempt only, since the retrying call returns right after its
		// recursive call.
		PerformanceServerUtil.setResultErrorUnknownMessage(_metricsList, _resultValues);
	}
	/**
	 * Retry counter for startQuery; starts at 0 and is never reset in this class.
	 */
	private int _retries = 0;
	
	/**
	 * Returns the field itself, not a copy, and null before a query has produced values.
	 */
	@Override
	public Object[] getQueryResults() {
		return _resultValues;
	}
	
	
	/**
	 * _hostName is the address from MonitorHostProcessor.getIpAddress; it is both the query target
	 * and, for single-host entries, the trap agent address.
	 */
	private void initMonitorState(Monitor monitor, long hostId, long runDateTime) throws java.sql.SQLException {
		_monitor = monitor;
		_id = _monitor.getScheduleId();
		_hostId = hostId;
		_startTime = monitor.getStartDateTime();
		_period = monitor.getPeriod();
		_hostName = MonitorHostProcessor.getIpAddress(hostId);
		_metricsList = monitor.getMetricsList();
		loadResultTypeIds(_metricsList);
		_runDateTime = runDateTime;
		_isMultiple = PerformanceServerUtil.isMultiple(_startTime, runDateTime, _period, monitor.getMultiple());
	}
	
	/**
	 * Builds _resultTypeIds in metrics-list order; every element must be a Baseline or the cast
	 * throws ClassCastException.
	 */
	private void loadResultTypeIds(List metricsList) {
		boolean STOP_AFTER_FIRST = ExecutorHelper.stopAfterFirst;
		_resultTypeIds = new int[metricsList.size()];
		for (int i=0, n=_resultTypeIds.length; i < n; i++) {
			Baseline baseline = (Baseline)metricsList.get(i);
			_resultTypeIds[i] = baseline.getResultTypeId();
			if (STOP_AFTER_FIRST) break;
		}
	}
	
	@Override
	public int[] getResultTypes() {
		return _resultTypeIds;
	}
	
	protected int getScheduleId() {
		return _id;
	}
	
	protected long getHostId() {
		return _hostId;
	}
	
	/**
	 * Evaluates each metric's thresholds and sends traps. getFixedStatisticalId picks the mode: 0
	 * fixed only, 1 statistical only, 3 both with fixed first, 2 both required together. Alarm
	 * (index 0) and rearm (index 1) halves are handled separately, and a half with no breach
	 * resets its breaks count so its streak restarts.
	 */
	private void processThresholds() throws SQLException {
		boolean STOP_AFTER_FIRST = ExecutorHelper.stopAfterFirst;
		short protocolType = _monitor.getProtocolType();
		for (int i=0, n=_metricsList.size(); i < n; i++) {
			Baseline baseline = (Baseline)_metricsList.get(i);
			// Excluded result types are skipped entirely, so their breaks counts and period index
			// stay as they were; with stopAfterFirst set they are still evaluated.
			if (isNoStartThresholdResultType(baseline.getResultTypeId()) && !STOP_AFTER_FIRST) 
				continue;
			short fixedOrStat = baseline.getFixedStatisticalId();
			// Non-numeric values keep statValue at 0 for the statistical checks; string conditions
			// of fixed thresholds read the raw value instead.
			double statValue = 0;
			ResultValue currentResult = _resultValues[i];
			boolean normalNumber = false;
			if (currentResult.getValue() instanceof Number) {
				statValue = ((Number)currentResult.getValue()).doubleValue();
				normalNumber = true;
			}
			int resultTypeId = baseline.getResultTypeId();
			boolean normalResult = currentResult.isNormal();
			// Mutable holder so isFixedThresholdBreached can replace the value reported in the
			// trap.
			DoubleValue statValueElem = new DoubleValue(statValue);
			// fixed thresholds only.
			if (fixedOrStat == 0) {
				StateInfo[] states = evaluateFixedThresholds(baseline, currentResult, normalNumber, statValueElem);
				// Picks up the -2.012 marker that a breached string condition writes, so the trap
				// sends it instead of the numeric value.
				statValue = statValueElem.value;
				// Severity -1 means no alarm threshold was breached; checkAlarmBreaks then decides
				// whether this breach completes the streak.
				if (states[0].getSeverity() != -1) {
					if (checkAlarmBreaks(resultTypeId, 
						                 states[0].getSeverity(),
						                 baseline.getArmBreaks(), 
						                 currentResult)) {
						sendThresholdTrap(resultTypeId, 
							              statValue,
							              fixedOrStat, 
							              currentResult, 
							              1, 
							              states[0].getSeverity(), 
							              String.valueOf(states[0].getFixed()), 
							              String.valueOf(states[0].getStat()),
							              normalResult,
											      _monitor);
						if (STOP_AFTER_FIRST) {
							ThresholdResultProcessor.resetBreaksCountState(_hostId, 
								                                       baseline.getResultTypeId(), 
								                                       false);
						}
					}
				} else {
					// No alarm breach this run, so the alarm streak for this host and result type
					// starts over.
					ThresholdResultProcessor.resetBreaksCountState(_hostId, 
						                                       baseline.getResultTypeId(), 
						                                       false);
				}
				if (states[1].getSeverity() != -1) {
					if (checkRearmBreaks(resultTypeId,
						                 baseline.getRearmBreaks(), 
						                 currentResult)) {
						// A string-condition marker is sent as -1.012 in rearm traps.
						if (statValue == -2.012) statValue = -1.012;
						sendThresholdTrap(resultTypeId, 
							              statValue,
							              fixedOrStat, 
							              currentResult, 
							              0, 
							              states[1].getSeverity(), 
							              String.valueOf(states[1].getFixed()), 
							              String.valueOf(states[1].getStat()),
							              normalResult,
											      _monitor);
						if (STOP_AFTER_FIRST) {
							ThresholdResultProcessor.resetBreaksCountState(_hostId, 
								                                       baseline.getResultTypeId(), 
								                                       true);
						}
					}
				} else {
					ThresholdResultProcessor.resetBreaksCountState(_hostId, 
						                                       baseline.getResultTypeId(), 
						                                       true);
				}
				// Fixed-only metrics skip the statistical evaluation and the period index update
				// below.
				if (!STOP_AFTER_FIRST) continue;
			}
			// Statistical states are computed for every mode but fixed-only, and periodIndex is
			// also what updatePeriodIndex stores at the end.
			int periodIndex = calcPeriodIndex(baseline.getPeriod());
			StateInfo[] states = evaluateStatThresholds(baseline, protocolType, statValue, periodIndex, currentResult.isNormal());
			if (fixedOrStat == 1) {// statistical thresholds only.
				// alarm
				if (states[0].getSeverity() != -1) {
					if (checkAlarmBreaks(resultTypeId, 
						                 states[0].getSeverity(),
						                 baseline.getArmBreaks(), 
						                 currentResult)) {
					    sendThresholdTrap(resultTypeId, 
							              statValue,
							              fixedOrStat, 
							              currentResult, 
							              1, 
							              states[0].getSeverity(), 
							              String.valueOf(states[0].getFixed()), 
							              String.valueOf(states[0].getStat()),
							              normalResult,
										  _monitor);
						if (STOP_AFTER_FIRST) {
							ThresholdResultProcessor.resetBreaksCountState(_hostId, 
								                                       baseline.getResultTypeId(), 
								                                       false);
						}
					}
				} else {
					ThresholdResultProcessor.resetBreaksCountState(_hostId, 
						                                       baseline.getResultTypeId(), 
						                                       false);
				}
				// rearm
				if (states[1].getSeverity() != -1) {
					if (checkRearmBreaks(resultTypeId,
						                 baseline.getRearmBreaks(), 
						                 currentResult)) {
					    sendThresholdTrap(resultTypeId, 
							              statValue,
							              fixedOrStat, 
							              currentResult, 
							              0, 
							              states[1].getSeverity(), 
							              String.valueOf(states[1].getFixed()), 
							              String.valueOf(states[1].getStat()),
							              normalResult,
											      _monitor);
						if (STOP_AFTER_FIRST) {
							ThresholdResultProcessor.resetBreaksCountState(_hostId, 
								                                       baseline.getResultTypeId(), 
								                                       true);
						}
					}
				} else {
					ThresholdResultProcessor.resetBreaksCountState(_hostId, 
						                                       baseline.getResultTypeId(), 
						                                       true);
				}
			}
			if (fixedOrStat == 3) {// both 
				// Fixed states are evaluated after the statistical ones, which decides which
				// closer threshold stays in _resultTypeToCloserThreshold.
				StateInfo[] fixedStates = evaluateFixedThresholds(baseline, currentResult, normalNumber, statValueElem);
				// alarm: a breached fixed threshold takes precedence over the statistical one
				alarm: {
					// When a fixed alarm threshold is breached but its streak is incomplete, the
					// statistical alarm is not consulted at all; the statistical severity only
					// counts when no fixed alarm threshold is breached.
					if (fixedStates[0].getSeverity() != -1) {
						if (!checkAlarmBreaks(resultTypeId, 
							                  fixedStates[0].getSeverity(),
							                  baseline.getArmBreaks(), 
							                  currentResult)) {
							break alarm;
						}
						sendThresholdTrap(resultTypeId, 
							              statValue,
							              fixedOrStat, 
							              currentResult, 
							              1, 
							              fixedStates[0].getSeverity(), 
						                  String.valueOf(fixedStates[0].getFixed()), 
							              String.valueOf(states[0].getStat()),
							              normalResult,
								  		  _monitor);
						if (!STOP_AFTER_FIRST) break alarm;
					}
					// With no fixed alarm breach the statistical one decides, and the alarm streak
					// resets only when neither breached.
					if (states[0].getSeverity() != -1) {
						if (checkAlarmBreaks(resultTypeId, 
							                 states[0].getSeverity(),
							                 baseline.getArmBreaks(), 
							                 currentResult)) {
							sendThresholdTrap(resultTypeId, 
								              statValue,
								              fixedOrStat, 
								              currentResult, 
								              1, 
								              states[0].getSeverity(), 
							                  String.valueOf(fixedStates[0].getFixed()), 
								              String.valueOf(states[0].getStat()),
								              normalResult,
									  		  _monitor);
							if (STOP_AFTER_FIRST) {
								ThresholdResultProcessor.resetBreaksCountState(_hostId, 
									                                       baseline.getResultTypeId(), 
									                                       false);
							}
						}
					} else {
						ThresholdResultProcessor.resetBreaksCountState(_hostId, 
							                                       baseline.getResultTypeId(), 
							                                       false);
					}
				}
				// rearm
				rearm: {
					// Rearm follows the same order: fixed breach first, statistical only when no
					// fixed rearm threshold is breached.
					if (fixedStates[1].getSeverity() != -1) {
						if (!checkRearmBreaks(resultTypeId,
	                         			      baseline.getRearmBreaks(), 
	                         			      currentResult)) {
							break rearm;
						}
						sendThresholdTrap(resultTypeId, 
							              statValue,
							              fixedOrStat, 
							              currentResult, 
							              0, 
							              fixedStates[1].getSeverity(), 
							              String.valueOf(fixedStates[1].getFixed()), 
							              String.valueOf(states[1].getStat()),
							              normalResult,
									      _monitor);
						if (!STOP_AFTER_FIRST) break rearm;
					}
					if (states[1].getSeverity() != -1) {
						if (checkRearmBreaks(resultTypeId,
	                         			     baseline.getRearmBreaks(), 
	                         			     currentResult)) {
							sendThresholdTrap(resultTypeId, 
								              statValue,
								              fixedOrStat, 
								              currentResult, 
								              0, 
								              states[1].getSeverity(), 
								              String.valueOf(fixedStates[1].getFixed()), 
								              String.valueOf(states[1].getStat()),
								              normalResult,
										      _monitor);
							if (STOP_AFTER_FIRST) {
								ThresholdResultProcessor.resetBreaksCountState(_hostId, 
									                                       baseline.getResultTypeId(), 
									                                       true);
							}
						}
					} else {
						ThresholdResultProcessor.resetBreaksCountState(_hostId, 
							                                       baseline.getResultTypeId(), 
							                                       true);
					}
				}
			}
			if (fixedOrStat == 2) {// mixed
				// Mixed mode: an alarm or rearm needs both a fixed and a statistical breach in the
				// same run.
				StateInfo[] fixedStates = evaluateFixedThresholds(baseline, currentResult, normalNumber, statValueElem);
				// alarm
				if (fixedStates[0].getSeverity() != -1 && 
					states[0].getSeverity() != -1) {
				    short severity;
					// The higher of the two severities drives the breaks count, while the trap
					// below reports the statistical severity. Example: fixed 3 and statistical 2
					// count toward severity 3; with stopAfterFirst set, toward 2.
					if (fixedStates[0].getSeverity() > states[0].getSeverity()) {
						severity = fixedStates[0].getSeverity();
						if (STOP_AFTER_FIRST) 
							severity = states[0].getSeverity();
					} else {
						severity = states[0].getSeverity();
					}
					if (checkAlarmBreaks(resultTypeId, 
						                 severity,
						                 baseline.getArmBreaks(), 
						                 currentResult)) {
						sendThresholdTrap(resultTypeId, 
							              statValue,
							              fixedOrStat, 
							              currentResult, 
							              1, 
							              states[0].getSeverity(), 
						                  String.valueOf(fixedStates[0].getFixed()), 
							              String.valueOf(states[0].getStat()),
							              normalResult,
							              _monitor);
					}
					if (STOP_AFTER_FIRST) {
						ThresholdResultProcessor.resetBreaksCountState(_hostId, 
							                                       baseline.getResultTypeId(), 
							                                       false);
					}
				} else {
					ThresholdResultProcessor.resetBreaksCountState(_hostId, 
						                                       baseline.getResultTypeId(), 
						                                       false);
				} 
				// rearm
				if (fixedStates[1].getSeverity() != -1 && 
					states[1].getSeverity() != -1) {
					// Rearm needs both breaches as well; the trap carries the statistical rearm
					// severity.
					if (checkRearmBreaks(resultTypeId,
                         			     baseline.getRearmBreaks(), 
                         			     currentResult)) {
						sendThresholdTrap(resultTypeId, 
							              statValue,
							              fixedOrStat, 
							              currentResult, 
							              0, 
							              states[1].getSeverity(), 
						                  String.valueOf(fixedStates[1].getFixed()), 
						                  String.valueOf(states[1].getStat()),
						                  normalResult,
							  			  _monitor);
						if (STOP_AFTER_FIRST) {
							ThresholdResultProcessor.resetBreaksCountState(_hostId, 
								                                       baseline.getResultTypeId(), 
								                                       true);
						}
					}
				} else {
					ThresholdResultProcessor.resetBreaksCountState(_hostId, 
						                                       baseline.getResultTypeId(), 
						                                       true);
				}
			}
			// Records this run's statistical period index for the metric; fixed-only metrics reach
			// this only with stopAfterFirst set.
			if (_isMultiple)
				ProtocolQueryResultProcessor.updatePeriodIndex(protocolType, 
					                                       _hostId, 
					                                       _runDateTime, 
					                                       baseline.getResultTypeId(), 
					                                       periodIndex);
			if (STOP_AFTER_FIRST) break;
		}
	}
	
	private boolean isNoStartThresholdResultType(int resultTypeId) {
		if (_noStartThresholdResultTypes.contains(resultTypeId))
			return true;
		return false;
	}
	
	/**
	 * Finds the timebucket for _runDateTime and returns alarm and rearm states from its fixed
	 * thresholds, falling back to the default timebucket for whichever kind the specific bucket
	 * lacks. Example: a bucket holding alarm thresholds only uses its own alarm list and the
	 * default bucket's rearm list.
	 */
	private StateInfo[] evaluateFixedThresholds(Baseline baseline,
		                                        ResultValue result,
		                                        boolean normalNumber,
		                                        DoubleValue statValue) {
		boolean STOP_AFTER_FIRST = ExecutorHelper.stopAfterFirst;
		// find out timebucket
		MetricsTimebucket timebucket = baseline.getMetricsTimebucket(
		                                   PerformanceServerUtil.getTimebucketIndex(
		                                       baseline.getMetricsTimebucketList(), 
		                                       _runDateTime));
		// The closer threshold is recorded only for normal numeric values; otherwise an earlier
		// entry, if any, stays.
		if (result.isNormal() && normalNumber) {
			double value = ((Number)result.getValue()).doubleValue();
			_resultTypeToCloserThreshold.
			     put(baseline.getResultTypeId(), 
			     	 timebucket.getCloserThreshold(value));
		}
		boolean alarmTimebucket = PerformanceServerUtil.containsAlarmOrRearmThreshold(
		                                   timebucket.getThresholdList(), false);
		boolean rearmTimebucket = PerformanceServerUtil.containsAlarmOrRearmThreshold(
										   timebucket.getThresholdList(), true);
		StateInfo[] states = new StateInfo[2];
		states[0] = new StateInfo();
		states[1] = new StateInfo();
		// specific timebucket contains both alarm and rearm thresholds
		if (alarmTimebucket && rearmTimebucket) {
			// The full list is applied in one pass, so both states can come from this bucket;
			// returning here skips the default bucket.
			applyFixedThresholds(timebucket.getThresholdList(), result, normalNumber, states, statValue);
			if (!STOP_AFTER_FIRST) return states;
		}
		// find out default timebucket
		MetricsTimebucket defaultTimebucket = baseline.
		                      getMetricsTimebucket(
		                      PerformanceServerUtil.getDefaultTimebucketIndex(
		                              baseline.getMetricsTimebucketList()));
		// specific timebucket contains alarm thresholds
		if (alarmTimebucket) {
			applyFixedThresholds(timebucket.getThresholdList(false), result, normalNumber, states, statValue);
			// With stopAfterFirst set the default bucket's alarm thresholds are applied too, and a
			// breach there overwrites the alarm state.
			if (STOP_AFTER_FIRST) applyFixedThresholds(defaultTimebucket.getThresholdList(false), result, normalNumber, states, statValue);
		} else {
			// otherwise use the alarm thresholds of the default timebucket
			applyFixedThresholds(defaultTimebucket.getThresholdList(false), result, normalNumber, states, statValue);
		}
		// specific timebucket contains rearm thresholds
		if (rearmTimebucket) {
			applyFixedThresholds(timebucket.getThresholdList(true), result, normalNumber, states, statValue);
			if (!STOP_AFTER_FIRST) return states;
		}
		// otherwise use the rearm thresholds of the default timebucket
		applyFixedThresholds(defaultTimebucket.getThresholdList(true), result, normalNumber, states, statValue);
		return states;
	}
	
	/**
	 * Fills states from the first breached alarm threshold and the first breached rearm threshold
	 * in list order, so list order sets precedence. A state no breach touches keeps the severity a
	 * new StateInfo starts with; callers treat -1 as not breached.
	 */
	private void applyFixedThresholds(List thresholdList, 
		                              ResultValue result, 
		                              boolean normalNumber, 
		                              StateInfo[] states,
		                              DoubleValue statValue) {
	    boolean STOP_AFTER_FIRST = ExecutorHelper.stopAfterFirst;
		boolean alarmApplied = false;
		boolean rearmApplied = false;
		for (int i = 0, n=thresholdList.size(); i < n; i++) {
			FixedThreshold threshold = (FixedThreshold)thresholdList.get(i);
			boolean rearm = threshold.isClearAlarm();
			// Once a threshold of one kind has matched, later ones of that kind are not evaluated,
			// so their parsing and marker writing never happen.
			if ((rearm && rearmApplied) || (alarmApplied && !rearm)) {
				if (!STOP_AFTER_FIRST) {
					continue;
				}
			}
			if (isFixedThresholdBreached(threshold, result, normalNumber, rearm, statValue)) {
				if (rearm) {
					rearmApplied = true;
					states[1].setSeverity(threshold.getSeverityId());
					states[1].setFixed(threshold.getFixedThreshold());
					if (STOP_AFTER_FIRST) {
						alarmApplied = true;
						states[0].setSeverity(threshold.getSeverityId());
						states[0].setFixed(threshold.getFixedThreshold());
					}
				} else {
					alarmApplied = true;
					states[0].setSeverity(threshold.getSeverityId());
					states[0].setFixed(threshold.getFixedThreshold());
				}
			}
			if (STOP_AFTER_FIRST) break;
		}
	}
	
	/**
	 * Compares statValue with the metric's history: queryBaselineStats supplies the average and
	 * standard deviation for this period index, and each statistical threshold is tested by
	 * isStatThresholdBreached. compareAvg comes from the first statistical threshold and applies
	 * to all of them.
	 */
	private StateInfo[] evaluateStatThresholds(Baseline baseline, 
		                         short protocolType, 
		                         double statValue, 
		                         int periodIndex,
		                         boolean normalResult)
		                         throws java.sql.SQLException {
	    boolean STOP_AFTER_FIRST = ExecutorHelper.stopAfterFirst;
		StateInfo[] states = new StateInfo[2];
		states[0] = new StateInfo();
		states[1] = new StateInfo();
		int resultTypeId = baseline.getResultTypeId();
		boolean compareAvg = baseline.getStatThreshold(0).isStddev();
		double stddev = -1, absStddev = -1;
		// query timebucket result values 
		double[] avgAndStddev = queryBaselineStats(protocolType, 
			                                       resultTypeId, 
			                                       baseline.getBaselineConditionId(), 
			                                       baseline.getBaselineThreshold(), 
			                                       periodIndex, 
			                                       compareAvg,
			                                       normalResult);
		// Too little history: untouched states, so no statistical breach, and no user stddev
		// stored for this run.
		if (avgAndStddev == null) return states;
		double statAvg = avgAndStddev[0];
		stddev = avgAndStddev[1];
		double userStddevValue = 0;
		// For normal results, records the closer threshold of the first alarm threshold and the
		// value's distance in standard deviations.
		if (normalResult) {
			Integer rtId = Integer.valueOf(resultTypeId);
			StatisticalThreshold statThreshold = 
				                 (StatisticalThreshold)baseline.getStatThresholdList(false).get(0);
			_resultTypeToCloserThreshold.
					     put(rtId, statThreshold.getCloserThreshold(stddev, 
					     		                                    statAvg,
					     		                                    statThreshold.
					     		                                        getStatisticalConditionId()));
			computeUserStddev: {
				if (stddev != 0) {
					if (compareAvg) {
						// Deviation from the average in units of stddev. Example: value 130,
						// average 100, stddev 15 give 2.0.
						userStddevValue = (statValue-statAvg)/stddev;
						if (!STOP_AFTER_FIRST) break computeUserStddev;
					}
					// Without average comparison the value itself is divided by stddev. Example:
					// 45 with stddev 15 gives 3.0.
					userStddevValue = statValue/stddev;
					if (!STOP_AFTER_FIRST) break computeUserStddev;
				}
				// to avoid divide 0
				if (statValue < statAvg) {
					userStddevValue = Double.NEGATIVE_INFINITY;
					if (!STOP_AFTER_FIRST) break computeUserStddev;
				}
				if (statValue > statAvg) {
					userStddevValue = Double.POSITIVE_INFINITY;
				}
			}
			// Stored with periodIndex; sendThresholdTrap prints the deviation only when that index
			// is not -1.
			_resultTypeToUserStddev.put(rtId, new UserStddev(userStddevValue, periodIndex));
		}
		// Simulator hook; its failures are only logged, so they cannot stop the evaluation.
		if (Simulator.isStatTest()) {
			try{
				Simulator.testStddev(stddev);
			}catch(Exception e){
				_logger.info(e);
			}
		}
		// Same first-match-per-kind selection as applyFixedThresholds.
		boolean alarmApplied = false;
		boolean rearmApplied = false;
		for (int i = 0, n=baseline.getStatThresholdListSize();i<n;i++) {
			StatisticalThreshold threshold = baseline.getStatThreshold(i);
			boolean rearm = threshold.isClearAlarm();
			if ((rearm && rearmApplied) || (alarmApplied && !rearm)) {
				if (!STOP_AFTER_FIRST) {
					continue;
				}
			}
			if (isStatThresholdBreached(threshold, statValue, stddev, statAvg, normalResult, rearm, compareAvg)) {
				if (rearm) {
					rearmApplied = true;
					states[1].setSeverity(threshold.getSeverityId());
					states[1].setStat(threshold.getStatisticalThreshold());
					if (STOP_AFTER_FIRST) {
						alarmApplied = true;
						states[0].setSeverity(threshold.getSeverityId());
						states[0].setStat(threshold.getStatisticalThreshold());
					}
				} else {
					alarmApplied = true;
					states[0].setSeverity(threshold.getSeverityId());
					states[0].setStat(threshold.getStatisticalThreshold());
				}
			}
			if (STOP_AFTER_FIRST) break;
		}
		return states;
	}
	
	/**
	 * Maps a condition id to its name in FixedThreshold.BASELINE_CONDITIONS; -1 yields null, and
	 * any other id must be a valid index into that array.
	 */
	private String getBaselineConditionName(short baselineConditionId) {
		String baselineConditionName = null;
		if (baselineConditionId != -1) 
			baselineConditionName = FixedThreshold.BASELINE_CONDITIONS[baselineConditionId];
		return baselineConditionName;
	}
	
	/**
	 * Returns {average, stddev} for the metric's history at this period index, or null when the
	 * record count is zero or below PerformanceConfigProcessor.getMinRecords(). Example: with a
	 * minimum of 10, seven matching records give null.
	 */
	private double[] queryBaselineStats(short protocolType, 
			                        int resultTypeId,
			                        short baselineConditionId,
			                        double baselineThreshold,
			                        int periodIndex,
			                        boolean compareAvg,
			                        boolean normalResult) throws java.sql.SQLException {
		String baselineConditionName = getBaselineConditionName(baselineConditionId);
		int totalRecords = ProtocolQueryResultProcessor.getResultRecords(
		                      protocolType, 
		                      _hostId, 
		                      resultTypeId,
		                      baselineConditionName, 
		                      baselineThreshold,
		                      periodIndex);
		if (totalRecords <= 0 || totalRecords < PerformanceConfigProcessor.getMinRecords())
			return null;
		double[] result = null;
		if (normalResult) {
			int maxRecords = PerformanceConfigProcessor.getMaxRecords();
			result = ProtocolQueryResultProcessor.getAggregateResultValue(
		                      protocolType, 
		                      _hostId, 
		                      resultTypeId,
		                      baselineConditionName, 
		                      baselineThreshold,
		                      periodIndex, maxRecords, compareAvg);
		} else {
			// Non-normal results need no statistics, because isStatThresholdBreached decides them
			// without the values, so zeros stand in once enough history exists.
			result = new double[] {0, 0};
		}
		return result;
	}
	
	/**
	 * Returns which polling slot of the statistical period this run falls in. prevCriticalTime is
	 * how far the run is past the last polling boundary; subtracting it aligns to that boundary,
	 * the remainder by statPeriod is the offset inside the statistical period, and dividing by
	 * _period counts slots. Example: start 0, period 300000, statPeriod 3600000, run 4050000 give
	 * offset 150000, aligned 3900000, remainder 300000, slot 1. A zero period throws
	 * ArithmeticException.
	 */
	private int calcPeriodIndex(long statPeriod) {
		long prevCriticalTime = ((_runDateTime-_startTime) % _period);
		return (int)(((_runDateTime-_startTime-prevCriticalTime) % statPeriod) / _period);
	}
	
	/**
	 * Non-normal results always count as an alarm breach and never as a rearm breach. The
	 * threshold multiplier scales stddev into thresholdValue. With compareAvg the bounds are
	 * average minus and plus thresholdValue: condition 0 above upper, 4 below lower, 1 above
	 * lower, 2 inside inclusive, 3 outside, 5 at or below upper. Example: average 100, stddev 10,
	 * multiplier 2 give bounds 80 and 120, so 125 breaches 0 and 3.
	 */
	private boolean isStatThresholdBreached(StatisticalThreshold threshold, 
			                                double statValue, 
			                                double stddev, double avg,
			                                boolean normalResult,
			                                boolean rearm,
			                                boolean compareAvg) {
		boolean STOP_AFTER_FIRST = ExecutorHelper.stopAfterFirst;
		if (!normalResult) {
			return rearm ? false : true;
		}
		boolean breached = false;
		short conditionId = threshold.getStatisticalConditionId();
		double thresholdValue = threshold.getStatisticalThreshold() * stddev;
		if (compareAvg) {
			double lowerBound = avg-thresholdValue;
			double upperBound = avg+thresholdValue;
			if (conditionId == 0) {
				if (statValue > upperBound) {
					breached = true;
					if (STOP_AFTER_FIRST) {
						// nothing to do here.
					} else {
						return breached;
					}
				}
			}
			if (conditionId == 4) {
				if (statValue < lowerBound) {
					breached = true;
					if (STOP_AFTER_FIRST) {
						// nothing to do here.
					} else {
						return breached;
					}
				}
			}
			if (conditionId == 1) {
				if (statValue > lowerBound) {
					breached = true;
					if (STOP_AFTER_FIRST) {
						// nothing to do here.
					} else {
						return breached;
					}
				}
			}
			if (conditionId == 2) {
				if (statValue >= lowerBound && statValue <= upperBound) {
					breached = true;
					if (STOP_AFTER_FIRST) {
						// nothing to do here.
					} else {
						return breached;
					}
				}
			}
			if (conditionId == 3) {
				if (statValue > upperBound || statValue < lowerBound) {
					breached = true;
					if (STOP_AFTER_FIRST) {
						// nothing to do here.
					} else {
						return breached;
					}
				}
			}
			if (conditionId == 5) {
				if (statValue <= upperBound) {
					breached = true;
				}
			}
			if (!STOP_AFTER_FIRST) return breached;
		}
		// Without average comparison the value is tested against thresholdValue directly:
		// condition 0 breaches above it, every other condition below it. Example: multiplier 3 and
		// stddev 5 give 15, so 20 breaches condition 0 and 10 breaches the others.
		if (conditionId == 0) {
			if (!(statValue > thresholdValue)) {
				return breached;
			}
			breached = true;
			if (!STOP_AFTER_FIRST) {
				return breached;
			}
		}
		if (statValue < thresholdValue) {
			breached = true;
		}
		return breached;
	}
	
	
	/**
	 * Tests one fixed threshold. Non-normal results are an alarm breach and never a rearm one; a
	 * result flagged isNoThreshold is the reverse. Non-numeric values compare as 0 in the numeric
	 * conditions.
	 */
	private boolean isFixedThresholdBreached(FixedThreshold thresholdElem, 
		                                     ResultValue currentResult, 
		                                     boolean normalNumber, 
		                                     boolean rearm,
		                                     DoubleValue statValue) {
	    boolean STOP_AFTER_FIRST = ExecutorHelper.stopAfterFirst;
	    // no check for non-normal results.
	    if (!currentResult.isNormal()) {
			return rearm ? false : true;
		}
		if (currentResult.isNoThreshold()) {
			return rearm ? true : false;
		}
		boolean breached = false;
		short conditionId = thresholdElem.getFixedConditionId();
		String fixedThreshold = thresholdElem.getFixedThreshold();
		double numberValue = 0;
		if (normalNumber) 
			numberValue = ((Number)currentResult.getValue()).doubleValue();
		// apply threshold.
		if (conditionId == 0) {
			if (numberValue > Double.parseDouble(fixedThreshold)) {
				breached = true;
				if (STOP_AFTER_FIRST) {
					// nothing to do here.
				} else {
					return breached;
				}
			}
		}
		if (conditionId == 1) {
			if (numberValue >= Double.parseDouble(fixedThreshold)) {
				breached = true;
				if (STOP_AFTER_FIRST) {
					// nothing to do here.
				} else {
					return breached;
				}
			}
		}
		if (conditionId == 8) {
			if (numberValue < Double.parseDouble(fixedThreshold)) {
				breached = true;
				if (STOP_AFTER_FIRST) {
					// nothing to do here.
				} else {
					return breached;
				}
			}
		}
		if (conditionId == 9) {
			if (numberValue <= Double.parseDouble(fixedThreshold)) {
				breached = true;
				if (STOP_AFTER_FIRST) {
					// nothing to do here.
				} else {
					return breached;
				}
			}
		}
		if (conditionId == 2) {
			if (numberValue == Double.parseDouble(fixedThreshold)) {
				breached = true;
				if (STOP_AFTER_FIRST) {
					// nothing to do here.
				} else {
					return breached;
				}
			}
		}
		if (conditionId == 7) {
			if (!(numberValue == Double.parseDouble(fixedThreshold))) {
				breached = true;
				if (STOP_AFTER_FIRST) {
					// nothing to do here.
				} else {
					return breached;
				}
			}
		}
		if (conditionId == 3) {
			// Condition 3 matches the value's text against the threshold text through
			// StringUtil.include; a match sets the -2.012 marker that processThresholds passes on
			// to the trap.
			breached = StringUtil.include(fixedThreshold, 
					currentResult.getValue().toString());
			if (breached) {
				statValue.value = -2.012;
			}
			if (STOP_AFTER_FIRST) {
				// nothing to do here.
			} else {
				return breached;
			}
		}
		if (conditionId == 4) {
			String[] rangeValues = fixedThreshold.replaceAll(
				    "[-,~,,,;,|,&,#,:]+", "~").split("~");
			if (numberValue >= Double.parseDouble(rangeValues[0].trim()) && 
				numberValue < Double.parseDouble(rangeValues[1].trim())) {
				breached = true;
			}
			if (STOP_AFTER_FIRST) {
				// nothing to do here.
			} else {
				return breached;
			}
		}
		if (conditionId == 5) {
			String[] rangeValues = fixedThreshold.replaceAll(
				    "[-,~,,,;,|,&,#,:]+", "~").split("~");
			// Condition 5 is the complement of condition 4: below the low bound or at or above the
			// high bound.
			if (numberValue < Double.parseDouble(rangeValues[0].trim()) || 
				numberValue >= Double.parseDouble(rangeValues[1].trim())) {
				breached = true;
			}
			if (STOP_AFTER_FIRST) {
				// nothing to do here.
			} else {
				return breached;
			}
		}
		if (conditionId == 6) {
			// Condition 6 negates condition 3 and sets the same marker when it matches.
			breached = !StringUtil.include(fixedThreshold, 
					currentResult.getValue().toString());
			if (breached) {
				statValue.value = -2.012;
			}
		}
		return breached;
	}
	
	/**
	 * Decides whether an alarm at severityId completes its breaks streak. ThresholdResultProcessor
	 * keeps one count per severity for this host and result type. A first breach with breaks of 1
	 * or less alarms at once; otherwise each breach adds one to every severity from severityId
	 * down to just above the alarmed one until a count reaches breaks. Returns true when a trap
	 * should be sent, after recording state "A".
	 */
	private boolean checkAlarmBreaks(int resultTypeId, 
		                             short severityId,
		                             short breaks, 
		                             ResultValue currentResult) throws java.sql.SQLException {
		boolean trapSent = false;
		boolean STOP_AFTER_FIRST = ExecutorHelper.stopAfterFirst;
		if (ThresholdResultProcessor.isEmptyBreaks(_hostId, resultTypeId, false)) {
			// first break: -2 marks a severity whose alarm is raised
			short[] breaksCount = new short[ITrapConstants.SEVERITIES.length];
			if (breaks <= 1) {
				breaksCount[severityId] = -2;
				trapSent = true;
			}
			// Seeds a count of 1 for every severity up to severityId, so the lower severities
			// start their streaks with this breach too.
			if (breaks > 1 || STOP_AFTER_FIRST) {
				for (int i=0; i<=severityId; i++) {
					breaksCount[i] = 1;
					if (STOP_AFTER_FIRST) break;
				}
			}
			ThresholdResultProcessor.storeThresholdResultData(_hostId, resultTypeId, false, breaksCount);
			if (!STOP_AFTER_FIRST) {
				if (trapSent) updateThresholdState(resultTypeId, currentResult, "A");
				return trapSent;
			}
		}
		short[] breaksCount = ThresholdResultProcessor.getBreaksCount(_hostId, resultTypeId, false);
		int severityLength = ITrapConstants.SEVERITIES.length;
		int alarmSeverity = -1;
		// Finds the highest severity already alarmed, -1 if none; with stopAfterFirst only the top
		// severity is inspected.
		for (int i=severityLength-1; i>=0; i--) {
			if (breaksCount[i] == -2) {
				alarmSeverity = i;
				if (!STOP_AFTER_FIRST) break;
			}
			if (STOP_AFTER_FIRST) break;
		}
		// A breach at or below the alarmed severity changes nothing, since that alarm is already
		// raised.
		if (severityId > alarmSeverity) {
			// Walks down from severityId; the first severity whose count would reach breaks
			// becomes -2 and ends the walk, the ones passed are incremented. Example: breaks 3, no
			// earlier alarm; after two breaches at severity 2 the counts for 0 to 2 are 2, so the
			// third breach turns severity 2 into -2 and returns true.
			for (int i=severityId; i > alarmSeverity; i--) {
				if (breaksCount[i] + 1 >= breaks) {
					breaksCount[i] = -2;
					trapSent = true;
					if (!STOP_AFTER_FIRST) break;
				}
				breaksCount[i] ++;
				if (STOP_AFTER_FIRST) break;
			}
			// Counts above severityId are cleared because this breach did not reach them, which
			// restarts their streaks.
			for (int i=severityId+1; i < severityLength && i > alarmSeverity; i++) {
				breaksCount[i] = 0;
				if (STOP_AFTER_FIRST) break;
			}
			// Persisted only when the severity is above the alarmed one.
			ThresholdResultProcessor.updateBreaksCountState(_hostId, resultTypeId, false, breaksCount);
		}
        if (trapSent) updateThresholdState(resultTypeId, currentResult, "A");
        return trapSent;
	}
	
	/**
	 * Decides whether a rearm completes its breaks streak. Only results marked before-alarm by
	 * markBeforeAlarmValues take part. The rearm count is a single value: a first breach stores 1,
	 * or rearms at once when breaks is 1 or less; later breaches add one until breaks is reached,
	 * then the two-argument resetBreaksCountState is called and state "R" is recorded. Example:
	 * breaks 3 rearms on the third successive breach.
	 */
	private boolean checkRearmBreaks(int resultTypeId, 
						             short breaks, 
						             ResultValue currentResult) throws java.sql.SQLException {
		boolean trapSent = false;
		boolean STOP_AFTER_FIRST = ExecutorHelper.stopAfterFirst;
		if (currentResult.isBeforeAlarm()) {
			if (ThresholdResultProcessor.isEmptyBreaks(_hostId, resultTypeId, true)) {
				if (breaks <= 1) {
					ThresholdResultProcessor.storeThresholdResultData(_hostId, resultTypeId, true, new short[] {0});
					ThresholdResultProcessor.resetBreaksCountState(_hostId, resultTypeId);
					trapSent = true;
					if (!STOP_AFTER_FIRST) {
						updateThresholdState(resultTypeId, currentResult, "R");
						return trapSent;
					}
				}
				ThresholdResultProcessor.storeThresholdResultData(_hostId, resultTypeId, true, new short[] {1});
				if (!STOP_AFTER_FIRST) {
					if (trapSent) updateThresholdState(resultTypeId, currentResult, "R");
					return trapSent;
				}
			}
			short[] breaksCount = ThresholdResultProcessor.getBreaksCount(_hostId, resultTypeId, true);
			if (breaksCount[0] + 1 >= breaks) {
				ThresholdResultProcessor.resetBreaksCountState(_hostId, resultTypeId);
				trapSent = true;
				if (STOP_AFTER_FIRST) {
					breaksCount[0] ++;
					ThresholdResultProcessor.updateBreaksCountState(_hostId, resultTypeId, true, breaksCount);
				}
			} else {
				breaksCount[0]++;
				ThresholdResultProcessor.updateBreaksCountState(_hostId, resultTypeId, true, breaksCount);
			}
		}
        if (trapSent) updateThresholdState(resultTypeId, currentResult, "R");
        return trapSent;
	}
	
	
	/**
	 * Builds and dispatches one internal SNMP v1 trap for an alarm (stateFlag 1) or rearm (0); a
	 * non-normal result turns the flag into 2 before sending. The varbinds carry schedule id and
	 * name, host, result type, flag, severity, comparison mode, thresholds, value and, when known,
	 * the user standard deviation. Errors inside the try are logged, not rethrown; exceptions from
	 * the lookups before it propagate.
	 */
	private void sendThresholdTrap(int resultTypeId, 
		                           double statValue,
		                           short statComparisonBase,
		                           ResultValue currentResult,
		                           int stateFlag,
		                           int severityId, 
		                           String fixedThreshold,
		                           String statThreshold,
		                           boolean normalResult,
		                           Monitor monitor) throws java.sql.SQLException {
		boolean STOP_AFTER_FIRST = ExecutorHelper.stopAfterFirst;
		// Sets the result's threshold state to match the trap before the attributes are built.
		if( stateFlag == 0 ){
			currentResult.setThresholdState("R");
			if (STOP_AFTER_FIRST) currentResult.setThresholdState("A");
		} else {
		    currentResult.setThresholdState("A");
		}
		// attributes.
		SnmpVarBindList attributes = new SnmpVarBindList();
		attributes.add(new SnmpVarBind(".1.3.6.1.4.1.15145.100.20.0",
								   new IntegerValue(_id)));
		String scheduleName = MonitorProcessor.getScheduleName(_id);
		attributes.add(new SnmpVarBind(".1.3.6.1.4.1.15145.100.21.0", 
								   new I18NOctetString(scheduleName)));
		String metricsHost = null;
		// For a multi-host entry the host for this result type's name is used; that host also
		// becomes the trap's agent address.
		if (MonitorHost.isMultiHosts(_hostName)) {
			String resultTypeName = ExecutorHelper.getName(resultTypeId);
			metricsHost = MonitorHost.getMetricsHost(_hostName, resultTypeName);
		} else {
			metricsHost = _hostName;
		}
		attributes.add(new SnmpVarBind(".1.3.6.1.4.1.15145.100.22.0",
				                   new I18NOctetString(metricsHost)));
		attributes.add(new SnmpVarBind(".1.3.6.1.4.1.15145.100.23.0", 
	                               new IntegerValue(resultTypeId)));
		// Non-normal results are reported with flag 2 in both the varbind and the specific trap
		// code.
		if (!normalResult) stateFlag = 2;
		attributes.add(new SnmpVarBind(".1.3.6.1.4.1.15145.100.24.0",
						           new IntegerValue(stateFlag)));
		attributes.add(new SnmpVarBind(".1.3.6.1.4.1.15145.100.25.0",
						           new IntegerValue(severityId)));
		attributes.add(new SnmpVarBind(".1.3.6.1.4.1.15145.100.26.0",
						           new IntegerValue(statComparisonBase)));
		attributes.add(new SnmpVarBind(".1.3.6.1.4.1.15145.100.27.0",
							       new I18NOctetString(fixedThreshold)));
		String statValueText = String.valueOf(statValue);
		// Non-normal results send N/A for the value and user stddev and carry the error or unknown
		// message instead.
		if (!normalResult) {
			attributes.add(new SnmpVarBind(".1.3.6.1.4.1.15145.100.28.0",
					  				   new I18NOctetString("N/A")));
			attributes.add(new SnmpVarBind(".1.3.6.1.4.1.15145.100.29.0",
				                       new I18NOctetString(statThreshold)));
			attributes.add(new SnmpVarBind(".1.3.6.1.4.1.15145.100.30.0",
											   new I18NOctetString("N/A")));
			attributes.add(new SnmpVarBind(".1.3.6.1.4.1.15145.100.31.0", 
                                       new I18NOctetString(currentResult.getErrorUnknownMessage())));                                       
		}
		if (normalResult || STOP_AFTER_FIRST) {
			attributes.add(new SnmpVarBind(".1.3.6.1.4.1.15145.100.28.0",
					  				   new I18NOctetString(
						ProtocolQueryResult.getGraceValue(statValueText, 3))));
			attributes.add(new SnmpVarBind(".1.3.6.1.4.1.15145.100.29.0",
		                               new I18NOctetString(statThreshold)));
			IUserStddev userStddevElem = getUserStddev(resultTypeId);
			// The user stddev comes from _resultTypeToUserStddev; N/A is sent when
			// evaluateStatThresholds stored none for this result type or stored period index -1.
			if (userStddevElem != null && userStddevElem.getPeriodIndex() != -1) {
				attributes.add(new SnmpVarBind(".1.3.6.1.4.1.15145.100.30.0",
										   new I18NOctetString(
									ProtocolQueryResult.getUserStddevText(userStddevElem.getUserStddev()))));
				if (STOP_AFTER_FIRST) {
					attributes.add(new SnmpVarBind(".1.3.6.1.4.1.15145.100.30.0",
							   new I18NOctetString("N/A")));
				}
			} else {
				attributes.add(new SnmpVarBind(".1.3.6.1.4.1.15145.100.30.0",
						   new I18NOctetString("N/A")));
			}
			// Normal results send an empty message varbind.
			attributes.add(new SnmpVarBind(".1.3.6.1.4.1.15145.100.31.0", 
                                       new I18NOctetString("")));
		}
		// make v1 trap object.
		try {
			// Generic type 6 is the enterprise-specific trap type of SNMP v1, so the specific code
			// carries the kind: 1001 for alarms, 1002 for non-normal results, 1000 otherwise.
			SnmpV1Trap trap = new SnmpV1Trap(".1.3.6.1.4.1.15145.100");
			trap.setGeneric(6);
			// getByName may perform a name lookup; an unknown host throws UnknownHostException,
			// which the catch below logs, so no trap is sent.
			trap.setIpAddress(InetAddress.getByName(metricsHost));
			if (stateFlag == 1) {
			    trap.setSpecific(1001);
			    if (!STOP_AFTER_FIRST) {
			    		trap.setVarBinds(TrapReceiver.toVarBinds(attributes));
			    		TrapReceiver.processInternalTrap(trap, 1, monitor);
			    		return;
			    }
			} 
			if (stateFlag == 2) {
				trap.setSpecific(1002);
				if (STOP_AFTER_FIRST) {
					trap.setSpecific(1000);
				}
			} else {
			    trap.setSpecific(1000);
			}
			trap.setVarBinds(TrapReceiver.toVarBinds(attributes));
			// hand the trap to the trap receiver.
			TrapReceiver.processInternalTrap(trap, stateFlag, monitor);
		} catch (Exception ex) {
			_logger.error("Trap receiver on process intertrap method ", ex);
		}
	}
	
	
	/**
	 * Null when no statistical evaluation stored a value for this result type.
	 */
	@Override
	public IUserStddev getUserStddev(Integer resultTypeId) {
		return (IUserStddev)_resultTypeToUserStddev.get(resultTypeId);
	}

	/**
	 * Null until a normal result for this type has been evaluated; holds whichever evaluation
	 * wrote last.
	 */
	@Override
	public CloserThreshold getCloserThreshold(Integer resultTypeId) {
		return _resultTypeToCloserThreshold.get(resultTypeId);
	}

	/**
	 * Keeps the in-memory result and the stored row for this run and result type in step.
	 */
	private void updateThresholdState(int resultTypeId, ResultValue currentResult, String state) throws java.sql.SQLException {
		currentResult.setThresholdState(state);
		ProtocolQueryResultProcessor.updateThresholdState(_monitor.getProtocolType(), 
        												  _hostId, 
        												  _runDateTime, 
        												  resultTypeId, 
        												  state);
	}

}
