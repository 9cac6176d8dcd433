/*
 * Measures how long a DNS lookup takes against a chosen server and reports it as the single
 * DNS_RTT result type. lookupHostRtt builds a JNDI DNS context from the monitor's host and
 * parameters, asks for the "A" record of a name, and can compare the first returned address with a
 * list of expected addresses. A successful lookup yields state "N" with the elapsed milliseconds.
 * A mismatch, a communication failure or any other exception yields state "E" with an error code
 * from ServerBundle.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.IExecutorParameter;
import com.bratavik.common.performance.IQueryExecutor;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.util.StringUtil;
import com.bratavik.server.util.ServerBundle;

import java.util.Hashtable;
import java.util.List;

import javax.naming.CommunicationException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import org.jboss.logging.Logger;

/**
 * Dns Executor used for calculate Dns Round Trip. it is calling InitialDirContext
 * 
 */
public class DnsExecutor extends AbstractExecutor implements IQueryExecutor {
	protected static Logger _logger = Logger.getLogger(DnsExecutor.class
			.getName());
	public static final long DNS_SERVER_HOST_NOT_FOUND = ServerBundle
			.getParsedMessage("DNS_SERVER_HOST_NOT_FOUND");
	public static final long RESOLVING_HOST_NOT_MATCH  = ServerBundle
		.getParsedMessage("RESOLVING_HOST_NOT_MATCH");
	
	/**
	 * Round trip time for Dns
	 */
	public static int DNS_RTT = 0;

	/**
	 * Stays null if the id lookup in the static block fails; that failure is only logged.
	 */
	protected static int[] RESULT_TYPES_1 = null;

	/** Builds the constant array. */
	static {
		try {
			DNS_RTT = ExecutorHelper.getId("DNS_RTT");
			RESULT_TYPES_1 = new int[] { DNS_RTT };
		} catch (Exception e) {
			_logger.error(e);
		}
	}

	/**
	 * Constructor.
	 */
	public DnsExecutor() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.bratavik.common.performance.IQueryExecutor#startExecuting(com.bratavik.common.performance.IExecutorParameter)
	 */
	public ResultValue[] startExecuting(IExecutorParameter executorParam) {
		String host = executorParam.getHostName();
		IQueryParameter qp = executorParam.getQueryParameter();
		List value = executorParam.getResultTypeValues();
		int[] reqs = PerformanceServerUtil.getResultTypes(value);
		if (PerformanceServerUtil.isOurCategory(reqs, RESULT_TYPES_1)) {
			// The raw parameter list is passed on. Its positions are 0 = name to resolve, 1 =
			// port, 2 = initial timeout, 3 = retries and 4 = expected addresses.
			return new ResultValue[] { lookupHostRtt(host, qp.getList()) };
		} else {
			throw new IllegalArgumentException("No such all result types "
					+ reqs + " on ping");
		}
	}

	/**
	 * Calculates round trip time for dns 
	 * 
	 * @param host
	 *            the DNS server host name or IP.
	 * @param param
	 *            name to resolve, port, initial timeout, retries and
	 *            expected addresses.
	 * @return ResultValue resultValue object.
	 */

	private ResultValue lookupHostRtt(String host, List param) {

		ResultValue resultValue = QueryFactory.createResultValueObject();
		resultValue.setResultType(DNS_RTT);
		long first = 0;
		DirContext dnsContext = null;
		try {
			// Timing starts before the context is built, so the reported time includes context
			// setup and the address check as well as the query itself.
			first = System.currentTimeMillis();
			Hashtable env = new Hashtable();
			env.put("java.naming.factory.initial",
					"com.sun.jndi.dns.DnsContextFactory");
			StringBuffer approvedServer = new StringBuffer("dns://");
			approvedServer.append(host).append(":").append(param.get(1))
					.append("/");
			env.put("java.naming.provider.url", approvedServer.toString());
			// Timeout and retry values are passed to the JNDI DNS provider as strings through its
			// standard environment properties.
			env.put("com.sun.jndi.dns.timeout.initial", param.get(2).toString());
																						
			env.put("com.sun.jndi.dns.timeout.retries", param.get(3).toString());
			dnsContext = new InitialDirContext(env);
			Attributes answer = dnsContext.getAttributes(param.get(0).toString(),
					new String[] { "A" });
			String address = null;
			if (null != answer) {
				Attribute attribAddress = answer.get("A");
				// Only the first "A" value is kept, so a name with several addresses is judged by
				// whichever one the server lists first.
				if (null != attribAddress && attribAddress.size() > 0) {
					address = attribAddress.get(0).toString();
				}
			}
			Object expected = param.get(4);
			// Case when expected address is to be compared to be return from DNS
			// server
			if ((null != expected) && expected.toString().length() != 0) {
				boolean matchFound = false;
				if (null != address) {
					String[] epectedAddreses = StringUtil.split2(expected
							.toString(), "; ");
					for (int i = 0, numAddress = epectedAddreses.length; i < numAddress
							&& !matchFound; i++) {
						if (epectedAddreses[i].equals(address)) {
							matchFound = true;
						}
					}
				}
				// A missing address fails the comparison as well. The early return still passes
				// through the finally block, so the context is closed.
				if (!matchFound) {
					resultValue.setResultState("E");
					resultValue.setValue(RESOLVING_HOST_NOT_MATCH);
					return resultValue;
				}
			}
			// Else return the RTT time
			
			long last = System.currentTimeMillis();
			resultValue.setResultState("N");
			resultValue.setValue(last - first);
		} catch (CommunicationException e) {
			_logger.warn("Communication failed:" + e);
			_errorbuf.append(e);
			// Couldn't connect to server.
			resultValue.setValue(DNS_SERVER_HOST_NOT_FOUND);
			resultValue.setResultState("E");
		} catch (Exception e) {
			_logger.warn("Parsed domain name", e);
			_errorbuf.append(e);
			resultValue.setValue(DNS_SERVER_HOST_NOT_FOUND);
			resultValue.setResultState("E");
		} finally {
			try {
				// The context is null when construction failed. Errors from close are ignored so
				// that they cannot replace the result already built.
				if (dnsContext != null) {
					dnsContext.close();
				}
			} catch (Exception e) {
			}
		}
		return resultValue;
	}
}
