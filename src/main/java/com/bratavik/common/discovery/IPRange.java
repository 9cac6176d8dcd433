package com.bratavik.common.discovery;

import com.bratavik.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * The addresses a discovery walks: a text of range parts (single addresses, "a.b.c.d-e" segments,
 * "a.b.c.0" or "a.b.c.*" subnets, CIDR blocks) separated by commas, semicolons or blanks.
 */
public class IPRange {

	private IPRange() {
	}

	/** The addresses of every valid part, part by part; invalid parts are skipped. */
	public static Iterator<String> iterator(String ranges) {
		List<String> parts = new ArrayList<String>();
		if (ranges != null) {
			String[] tokens = ranges.trim().split("[,;\\s]+");
			for (int i = 0; i < tokens.length; i++) {
				if (tokens[i].length() > 0) {
					// "a.b.c.d-e" is the segment "a.b.c.d-a.b.c.e"
					parts.add(tokens[i].replaceFirst("^((\\d+\\.\\d+\\.\\d+\\.)\\d+-)(\\d+)$", "$1$2$3"));
				}
			}
		}
		return new IPIterator(parts);
	}

	/**
	 * Serves address strings from several sources in turn, one source per range part.
	 */
	static class IPIterator implements Iterator<String> {
	
		private List<Iterator> iterators;
		private int index;
		private Iterator<String> current;
	
		public IPIterator(List<String> ipParts) {
			this.iterators = new ArrayList<Iterator>();
			List<String> ips = new ArrayList<String>();
			for (int i = 0, n = ipParts.size(); i < n; i++) {
				String range = ipParts.get(i);
				if (StringUtil.isValidIPSegment(range)) {
					iterators.add(StringUtil.ipSegment2List(range).iterator());
				}
				if (StringUtil.isValidIpRange(range)) {
					String ip = StringUtil.replaceString(range, "*", "0");
					if (range.indexOf("/") != -1) {
						// A CIDR part that cannot be built is skipped. continue keeps it from also
						// being treated as a subnet.
						try {
							iterators.add(new CIDRIterator(range));
						} catch (Exception e) {
							e.printStackTrace();
						}
						continue;
					}
					if (ip.endsWith(".0")) {
						iterators.add(new SubnetIterator(ip));
					} else {
						ips.add(ip);
					}				
				}
			}
			if (!ips.isEmpty()) {
				iterators.add(ips.iterator());
			}
		}
	
		/**
		 * Skips exhausted sources and sets current. next() relies on hasNext() having been called
		 * first.
		 */
		public synchronized boolean hasNext() {
			if (index < iterators.size()) {
				current = iterators.get(index);
				if (current.hasNext()) {
					return true;
				} else {
					index++;
					return hasNext();
				}
			} else {
				return false;
			}
		}

		public synchronized String next() {
			return current.next();
		}

		public void remove() {
			// not supported
		}		

	}

	/**
	 * The host addresses of a CIDR block such as "10.1.0.0/22": every address between the network
	 * and the broadcast address (both left out for blocks of more than two addresses).
	 */
	static class CIDRIterator implements Iterator<String> {
		private long next;
		private final long last;

		CIDRIterator(String cidr) {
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

	/**
	 * The host addresses of a class C subnet given as "a.b.c.0": a.b.c.1 to a.b.c.254.
	 */
	static class SubnetIterator implements Iterator<String> {
		private final String prefix;
		private int host = 1;

		SubnetIterator(String subnet) {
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
}
