package com.bratavik.common.discovery;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The host addresses of a class C subnet given as "a.b.c.0": a.b.c.1 to a.b.c.254.
 */
class IPRange$SubnetIterator implements Iterator<String> {
	private final String prefix;
	private int host = 1;

	IPRange$SubnetIterator(String subnet) {
		prefix = subnet.substring(0, subnet.lastIndexOf('.') + 1);
	}

	public boolean hasNext() {
		return host <= 254;
	}

	public String next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		return prefix + (host++);
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
