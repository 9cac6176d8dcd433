package com.bratavik.common.discovery;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

/**
 * StatisticData provides data structure to store statistical value
 *
 */
public class StatisticData implements Serializable {

	/**
	 * Set only by the full constructor; the default constructor leaves it 0.
	 */
	private long _time;

	// number of nodes discovered
	private Map<String[], Counter> _discoveredNodes;
	// number of nodes filtered
	private Map<String[], Counter> _filteredNode;
	// number of pings
	private int _pingCount;
	// number of ping success
	private int _pingSuccessCount;
	// number of snmp query success
	private int _snmpQuerySuccessCount;

	public StatisticData() {
		_discoveredNodes = new Hashtable();
		_filteredNode = new Hashtable();
	}

	public StatisticData(long time, Map discoveredNodes, Map filteredNode,
			int pingCount, int pingSuccessCount, int snmpQuerySuccessCount) {
		super();
		this._time = time;
		// The given maps are used directly, not copied, so later increments change the caller's
		// maps.
		this._discoveredNodes = discoveredNodes;
		this._filteredNode = filteredNode;
		this._pingCount = pingCount;
		this._pingSuccessCount = pingSuccessCount;
		this._snmpQuerySuccessCount = snmpQuerySuccessCount;
	}

	public long getTime() {
		return _time;
	}

	public synchronized void increaseDiscoveredNodes(String[] key) {
		// String[] keys compare by identity, so only the same array instance reaches an existing
		// counter; an equal array adds a new entry. Hashtable rejects a null key.
		if (_discoveredNodes.containsKey(key)) {
			_discoveredNodes.get(key).increase();
		} else {
			Counter counter = new Counter();
			counter.increase();
			_discoveredNodes.put(key, counter);
		}
	}

	public synchronized void increaseFilteredNodes(String[] key) {
		if (_filteredNode.containsKey(key)) {
			_filteredNode.get(key).increase();
		} else {
			Counter counter = new Counter();
			counter.increase();
			_filteredNode.put(key, counter);
		}
	}

	public synchronized void decreaseFilteredNodes(String[] key) {
		// An unknown key is ignored and no counter is created.
		Counter counter = _filteredNode.get(key);
		if (counter != null) {
			counter.decrease();
		}
	}

	public synchronized void increasePingCount() {
		this._pingCount++;
	}

	public synchronized void increasePingSuccessCount() {
		this._pingSuccessCount++;
	}

	public synchronized void increaseSnmpQuerySuccessCount() {
		this._snmpQuerySuccessCount++;
	}

	/**
	 * return the discovered nodes with their counters
	 */
	public Map<String[], Counter> getDiscoveredNode() {
		// The live map is returned, so later increments show through it.
		return _discoveredNodes;
	}

	/**
	 * return the filtered nodes with their counters
	 */
	public Map<String[], Counter> getFilteredNodes() {
		return _filteredNode;
	}

	/** return number of pings */
	public int getPingCount() {
		return _pingCount;
	}

	/** return number of ping success */
	public int getPingSuccessCount() {
		return _pingSuccessCount;
	}

	/** return number of snmp query success */
	public int getSnmpQuerySuccessCount() {
		return _snmpQuerySuccessCount;
	}


	/** How many times a node was counted (discovered or filtered out). */
	public static class Counter implements Serializable {
		private static final long serialVersionUID = 1L;

		private int _count;

		public void increase() {
			_count++;
		}

		public void decrease() {
			_count--;
		}

		public int getCount() {
			return _count;
		}
	}
}
