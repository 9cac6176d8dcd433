/*
 * Parses allow-list text of single IPv4 or IPv6 addresses and inclusive "A to B" ranges into byte
 * ranges and checks client addresses against them. parse validates each entry, keeps its canonical
 * text and rejects duplicates; parseProperty feeds it newline-separated text. allows scans the
 * ranges for one matching the address, and toPropertyValue writes the canonical text back in the
 * form parseProperty reads. Instances never change after construction.
 */
package com.fenbetix.server.diagnostics;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class IpAccessList {
    /**
     * Parallel to normalized: index i in both lists describes the same entry, in input order.
     */
    private final List<ByteRange> entries;
    private final List<String> normalized;

    private IpAccessList(List<ByteRange> entries, List<String> normalized) {
        this.entries = entries;
        this.normalized = normalized;
    }

    public static IpAccessList parse(List<String> values) {
        List<ByteRange> parsed = new ArrayList<>();
        List<String> normalizedValues = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        if (values == null) {
            return new IpAccessList(Collections.unmodifiableList(parsed), Collections.unmodifiableList(normalizedValues));
        }
        int i = 0;
        while (i < values.size()) {
            String value = values.get(i);
            String trimmed = value != null ? value.trim() : "";
            if (trimmed.length() == 0) {
                i++;
                continue;
            }
            String[] parts = trimmed.split("(?i)\\s+to\\s+", -1);
            if (parts.length > 2 || parts.length == 2 && (parts[0].trim().length() == 0 || parts[1].trim().length() == 0)) {
                throw new IllegalArgumentException("Invalid IP address or range: " + trimmed);
            }
            InetAddress first = IpAccessList.literal(parts[0].trim());
            InetAddress last = parts.length == 1 ? first : IpAccessList.literal(parts[1].trim());
            // Stops IPv4-to-IPv6 ranges; compare and allows need arrays of equal length (4 or 16
            // bytes).
            if (first.getAddress().length != last.getAddress().length) throw new IllegalArgumentException("IP range endpoints must use the same address family: " + trimmed);
            if (IpAccessList.compare(first.getAddress(), last.getAddress()) > 0) {
                throw new IllegalArgumentException("IP range start must not be greater than its end: " + trimmed);
            }
            String canonical = IpAccessList.normalize(first);
            if (parts.length == 2) {
                canonical = canonical + " to " + IpAccessList.normalize(last);
            }
            if (!seen.add(canonical.toLowerCase(Locale.ENGLISH))) throw new IllegalArgumentException("Duplicate IP address or range: " + canonical);
            parsed.add(new ByteRange(first.getAddress(), last.getAddress()));
            normalizedValues.add(canonical);
            ++i;
        }
        return new IpAccessList(Collections.unmodifiableList(parsed), Collections.unmodifiableList(normalizedValues));
    }

    public static IpAccessList parseProperty(String propertyValue) {
        List<String> lines = new ArrayList<>();
        if (propertyValue != null && propertyValue.length() > 0) {
            // Accepts LF or CRLF endings; blank lines are skipped later by parse.
            String[] split = propertyValue.split("\\r?\\n");
            int i = 0;
            while (i < split.length) {
                String line = split[i];
                lines.add(line);
                ++i;
            }
        }
        return IpAccessList.parse(lines);
    }

    public boolean allows(InetAddress address) {
        if (address == null) {
            return false;
        }
        // Loopback is always allowed; an empty list allows every address.
        if (address.isLoopbackAddress()) {
            return true;
        }
        if (this.entries.isEmpty()) {
            return true;
        }
        byte[] candidate = address.getAddress();
        int i = 0;
        while (i < this.entries.size()) {
            ByteRange entry = this.entries.get(i);
            // The length check means an IPv4 client never matches an IPv6 range, and the reverse.
            if (candidate.length == entry.first.length && IpAccessList.compare(candidate, entry.first) >= 0 && IpAccessList.compare(candidate, entry.last) <= 0) {
                return true;
            }
            ++i;
        }
        return false;
    }

    public List<String> getNormalized() {
        return normalized;
    }

    /**
     * Joins the entries with '\n', so parseProperty on this output rebuilds the same entries.
     */
    public String toPropertyValue() {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < normalized.size()) {
            if (i > 0) {
                builder.append('\n');
            }
            builder.append(normalized.get(i));
            ++i;
        }
        return builder.toString();
    }

    private static InetAddress literal(String text) {
        try {
            // A colon marks IPv6 text. Zone ids ('%') and any characters other than hex digits,
            // colons and dots are rejected before getByName is called.
            if (text.indexOf(58) >= 0) {
                if (text.indexOf(37) >= 0 || !text.matches("[0-9A-Fa-f:.]+")) {
                    throw new IllegalArgumentException("Invalid IPv6 address: " + text);
                }
                InetAddress parsed = InetAddress.getByName(text);
                // Rejects IPv6-style text that the platform resolves to an IPv4 address.
                if (!(parsed instanceof Inet6Address)) {
                    throw new IllegalArgumentException("Invalid IPv6 address: " + text);
                }
                return parsed;
            }
            String[] octets = text.split("\\.", -1);
            if (octets.length != 4) {
                throw new IllegalArgumentException("Invalid IPv4 address: " + text);
            }
            byte[] bytes = new byte[4];
            byte[] result = bytes;
            int i = 0;
            while (i < octets.length) {
                int value;
                if (octets[i].length() == 0 || octets[i].length() > 3 || !octets[i].matches("[0-9]+")) {
                    throw new IllegalArgumentException("Invalid IPv4 address: " + text);
                }
                if ((value = Integer.parseInt(octets[i])) > 255) {
                    throw new IllegalArgumentException("Invalid IPv4 address: " + text);
                }
                result[i] = (byte)value;
                ++i;
            }
            byte[] result2 = result;
            InetAddress parsed = InetAddress.getByAddress(result2);
            if (!(parsed instanceof Inet4Address)) throw new IllegalArgumentException("Invalid IPv4 address: " + text);
            return parsed;
        }
        catch (IllegalArgumentException error) {
            throw error;
        }
        catch (Exception ignored) {
            throw new IllegalArgumentException("Invalid IP address: " + text);
        }
    }

    private static String normalize(InetAddress address) {
        // Java prints IPv6 in full, uncompressed form, so "::1" is stored as "0:0:0:0:0:0:0:1".
        return address.getHostAddress().toLowerCase(Locale.ENGLISH);
    }

    /**
     * Unsigned lexicographic byte order; the loop reads right at left's length, so callers pass
     * arrays of equal length.
     */
    private static int compare(byte[] left, byte[] right) {
        int i = 0;
        while (i < left.length) {
            int diff = (left[i] & 0xFF) - (right[i] & 0xFF);
            if (diff != 0) return diff;
            ++i;
        }
        return 0;
    }
}
