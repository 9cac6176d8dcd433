package com.bratavik.common.discovery;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The host addresses of a CIDR block such as "10.1.0.0/22": every address between the network
 * and the broadcast address (both left out for blocks of more than two addresses).
 */
class IPRange$CIDRIterator implements Iterator<String> {
	private long next;
	private final long last;

	IPRange$CIDRIterator(String cidr) {
		int slash = cidr.indexOf('/');
		int bits = Integer.parseInt(cidr.substring(slash + 1).trim());
		if (bits < 0 || bits > 32) {
			throw new IllegalArgumentException("bad prefix length: " + cidr);
		}
		String[] parts = cidr.substring(0, slash).trim().split("\\.");
		if (parts.length != 4) {
			throw new IllegalArgumentException("bad address: " + cidr);
		}
		long address = 0;
		for (int i = 0; i < 4; i++) {
			int octet = Integer.parseInt(parts[i]);
			if (octet < 0 || octet > 255) {
				throw new IllegalArgumentException("bad address: " + cidr);
			}
			address = (address << 8) | octet;
		}
		long size = 1L << (32 - bits);
		long network = address & ~(size - 1) & 0xFFFFFFFFL;
		if (size > 2) {
			next = network + 1;
			last = network + size - 2;
		} else {
			next = network;
			last = network + size - 1;
		}
	}

	public boolean hasNext() {
		return next <= last;
	}

	public String next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		long a = next++;
		return ((a >> 24) & 0xFF) + "." + ((a >> 16) & 0xFF) + "." + ((a >> 8) & 0xFF) + "." + (a & 0xFF);
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
