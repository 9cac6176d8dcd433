package com.bratavik.server.discovery;

import com.bratavik.common.util.callback.ICallbackClient;

/**
 * The server's one discovery: the status of the current (or last) run and the client that
 * started it. A run is begun with begin and its status then kept until the next one.
 */
public class Discovery {
	private static final Discovery INSTANCE = new Discovery();

	private DiscoveryStatus _status;
	private ICallbackClient _callbackClient;

	private Discovery() {
	}

	public static Discovery getInstance() {
		return INSTANCE;
	}

	/** The status of the current or last run; null before the first run. */
	public synchronized DiscoveryStatus getStatus() {
		return _status;
	}

	/** The client that started the current or last run. */
	public synchronized ICallbackClient getCallbackClient() {
		return _callbackClient;
	}

	/** Forgets the status of an ended run, so no client is told of it again. */
	public synchronized void clearEnded() {
		if (_status != null && _status.isEnd()) {
			_status = null;
		}
	}

	/** Starts a run for the client and returns its fresh status. */
	public synchronized DiscoveryStatus begin(ICallbackClient client) {
		_callbackClient = client;
		_status = new DiscoveryStatus();
		return _status;
	}
}
