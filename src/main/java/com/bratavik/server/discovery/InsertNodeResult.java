package com.bratavik.server.discovery;

import java.io.Serializable;

/**
 * The outcome of inserting a node into a graph: whether it was inserted, and otherwise the
 * reason (a word such as "failed" or "unreachable", or a msg element for the web client).
 */
public class InsertNodeResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean _ok;
	private String _result;

	public boolean isOk() {
		return _ok;
	}

	public void setOk(boolean ok) {
		_ok = ok;
	}

	public String getResult() {
		return _result;
	}

	public void setResult(String result) {
		_result = result;
	}

	public String toString() {
		return _ok ? "ok" : String.valueOf(_result);
	}
}
