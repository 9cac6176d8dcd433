package com.bratavik.common.discovery;

import com.bratavik.common.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves address strings from several sources in turn, one source per range part.
 */
class IPRange$IPIterator implements Iterator<String> {
	
	private List<Iterator> iterators;
	private int index;
	private Iterator<String> current;
	
	public IPRange$IPIterator(List<String> ipParts) {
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
						iterators.add(new IPRange$CIDRIterator(range));
					} catch (Exception e) {
						e.printStackTrace();
					}
					continue;
				}
				if (ip.endsWith(".0")) {
					iterators.add(new IPRange$SubnetIterator(ip));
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
