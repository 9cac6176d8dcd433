package com.bratavik.common.performance;

/**
 * A protocol executor of the performance engine: runs one query of a monitor and returns a
 * result for each requested result type.
 */
public interface IQueryExecutor
{
  ResultValue[] startExecuting(IExecutorParameter executorParameter);

  /** Removes what the executor keeps between runs of the given monitor (digests, offsets). */
  void removeTemp(int monitorId);

  /** How long a test run of a query with these parameters may take, in milliseconds. */
  int getTestrunTimeout(IQueryParameter queryParameter);
}
