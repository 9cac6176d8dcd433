package com.bratavik.common.discovery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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
		return new IPRange$IPIterator(parts);
	}
}
