/*
 * Runs one test query per schedule host of a monitor, each on its own thread, and gathers the
 * outcomes into a shared Vector. startTestRun blocks until every worker has called Counter.dec or
 * the protocol's timeout passes. Workers and the waiting thread share a Lock, whose timedOut flag
 * and notify carry the all-done signal, and a SynchronizedBoolean that is set once waiting ends.
 */
package com.bratavik.server.performance;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedBoolean;

import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.MonitorHost;
import com.bratavik.common.performance.MonitorTestRun;
import com.bratavik.common.performance.TargetFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.jboss.logging.Logger;
import org.openide.util.NbBundle;

/**
 * 运行测试器ACTION
 */
public class TestRunExecutor implements ITestRunExecutor
{
	protected Logger _logger = Logger.getLogger(this.getClass().getName());

	Vector _results;

	Monitor _monitor;

	@Override
	public void startTestRun(Monitor monitor)
	{
		_monitor = monitor;
		_results = new Vector();
		runTestRun();
	}

	@Override
	public List getTestRunResults()
	{
		// Returns the same Vector the workers write to, not a copy.
		return _results;
	}

	private void runTestRun()
	{
		final boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
		
		IQueryParameter queryParameters = _monitor.getQueryParameters();
		List resultTypes = PerformanceServerUtil
				.getResultTypeValues(_monitor.getMetricsList());
		int hostArraySize = _monitor.getScheduleHostListSize();

		Lock lock = new Lock();
		Counter counter = new Counter(hostArraySize, lock);
		SynchronizedBoolean flag = new SynchronizedBoolean(false);
		// Falls back to Lock.MAX_TIMEOUT, 120000 ms, if the protocol's query executor cannot be
		// built or fails to report a timeout; Object.wait takes the value in milliseconds.
		int waitTime = Lock.MAX_TIMEOUT;
		try
		{
			waitTime = QueryFactory.makeQueryExecutor(_monitor
					.getProtocolType()).getTestrunTimeout(queryParameters);
		}
		catch (Exception e)
		{
			_logger.error("set timeout", e);
		}

		for (int i = 0; i < hostArraySize; i++)
		{
			MonitorHost host = _monitor.getScheduleHost(i);
			_logger.info("Test run host: " + host.getIpAddress());

			// Each worker queries one host and calls counter.dec when done, even on failure; with
			// ExecutorHelper.stopAfterFirst set, only the first host gets a worker.
			new Worker(counter, flag, host.getIpAddress(), _monitor
					.getProtocolType(), queryParameters, resultTypes.toArray())
					.start();
			
			if (stopAfterFirst) {
				break;
			}
		}
		try
		{

			// Checking timedOut while holding the lock skips the wait if every worker already
			// finished, since Counter.dec clears the flag and notifies under this same lock.
			synchronized (lock)
			{
				if (lock.timedOut)
				{
					lock.wait(waitTime);
				}
			}
			// Set whether or not all workers finished, so queries still running in QueryEngine can
			// see the run is over.
			flag.set(true);

			// Still true only if the last worker never called dec; one error result is then added,
			// named after the first schedule host if there is one, with an empty result map.
			if (lock.timedOut)
			{
				MonitorTestRun testRun = TargetFactory.getTestRun();
				if (_monitor.getScheduleHostList().size() > 0)
				{
					testRun.setHostName((_monitor.getScheduleHost(0))
							.getIpAddress());
				}

				testRun.setResultMap(new HashMap());
				testRun.setErrorText(NbBundle.getMessage(TestRunExecutor.class,
						"msg_testrun_timeout"));

				_results.add(testRun);
			}
		}
		catch (InterruptedException e)
		{
			_logger.error("", e);
		}
	}

	/**
	 * Counts down running workers from the host count; the final dec clears Lock.timedOut and
	 * wakes the waiting thread.
	 */
	static class Counter
	{
		private int _count;
		private Lock _lock;

		Counter(int count, Lock lock)
		{
			_count = count;
			_lock = lock;
		}

		synchronized public void dec()
		{
			_count--;
			if (_count <= 0)
			{
				synchronized (_lock)
				{
					_lock.timedOut = false;
					_lock.notify();
				}
			}
		}
	}

	private static class Lock
	{
		static final int MAX_TIMEOUT = 120000;

		boolean timedOut = true;
	}

	/**
	 * Wrapper for the queries performed. This is used so the caller does not
	 * need to wait for all the threads to execute if more than one host will
	 * be queried.
	 */
	class Worker extends Thread
	{
		private Counter _counter;

		private SynchronizedBoolean _cancelledFlag;

		private IQueryParameter _queryParameters;

		private String _hostname;

		private int _protocolType;

		private Object[] _checkVariables;

		Worker(Counter counter, SynchronizedBoolean cancelledFlag,
				String hostname, int protocolType,
				IQueryParameter queryParameters, Object[] checkVariables)
		{
			super("Worker");
			_counter = counter;
			_cancelledFlag = cancelledFlag;
			_queryParameters = queryParameters;
			_hostname = hostname;
			_protocolType = protocolType;
			_checkVariables = checkVariables;
		}

		/**
		 * A failed query still yields an entry for its host, with the exception message as error
		 * text and a null result map.
		 */
		public void run()
		{
			try
			{
				try
				{
					_results.add(QueryEngine.executeQuery(_cancelledFlag,
							_hostname, _protocolType, _queryParameters,
							_checkVariables));
				}
				catch (Exception e)
				{
					MonitorTestRun testRun = TargetFactory.getTestRun();
					testRun.setHostName(_hostname);

					testRun.setErrorText(e.getMessage());
					testRun.setResultMap(null);
					_results.add(testRun);
				}
			}
			finally
			{
				_counter.dec();
			}
		}
	}
}
