/*
 * Turns lines holding single IP addresses or "start to end" ranges into byte-array bounds, then
 * answers whether a client address falls inside any of them. parse checks each line through
 * literal, checks family and order with compare, and keeps both the bounds and a canonical text
 * form. parseProperty splits a newline-separated string and hands the lines to parse.
 * toPropertyValue joins the canonical forms with newlines, so its output parses back to the same
 * entries. allows matches an address only against bounds of the same byte length.
 */
package com.fenbetix.server.access;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Parses and evaluates IP access-control settings.
 */
public final class IpAccessList {
    /**
     * Index-aligned with normalized: entry i was parsed from the line stored at normalized i.
     */
    private final List<AddressRange> entries;
    private final List<String> normalized;

    private IpAccessList(List<AddressRange> entries, List<String> normalized) {
        this.entries = entries;
        this.normalized = normalized;
    }

    public static IpAccessList parse(List<String> values) {
        List<AddressRange> parsed = new ArrayList<AddressRange>();
        List<String> canonical = new ArrayList<String>();
        Set<String> seen = new HashSet<String>();
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                String rawValue = values.get(i) == null ? "" : values.get(i);
                String line = rawValue.trim();
                if (line.length() == 0) {
                    continue;
                }

                String[] tokens = line.split("(?i)\\s+to\\s+", -1);
                if (tokens.length > 2 || (tokens.length == 2 && tokens[0].trim().length() == 0) || (tokens.length == 2 && tokens[1].trim().length() == 0)) {
                    throw new IllegalArgumentException("Invalid IP address or range: " + line);
                }
                InetAddress start = literal(tokens[0].trim());
                // A single address becomes a one-address range whose start and end are the same.
                InetAddress end = tokens.length == 1 ? start : literal(tokens[1].trim());
                // Byte length tells the families apart (4 for IPv4, 16 for IPv6), so mixed ranges
                // are rejected here.
                if (start.getAddress().length != end.getAddress().length) {
                    throw new IllegalArgumentException("IP range endpoints must use the same address family: " + line);
                }
                if (compare(start.getAddress(), end.getAddress()) > 0) {
                    throw new IllegalArgumentException("IP range start must not be greater than its end: " + line);
                }
                String normalizedLine = normalize(start);
                if (tokens.length == 2) {
                    normalizedLine = normalizedLine + " to " + normalize(end);
                }
                if (!seen.add(normalizedLine.toLowerCase(Locale.ENGLISH))) {
                    throw new IllegalArgumentException("Duplicate IP address or range: " + normalizedLine);
                }
                parsed.add(new AddressRange(start.getAddress(), end.getAddress()));
                canonical.add(normalizedLine);
            }
        }
        return new IpAccessList(Collections.unmodifiableList(parsed), Collections.unmodifiableList(canonical));
    }

    public static IpAccessList parseProperty(String value) {
        List<String> lines = new ArrayList<String>();
        if (value != null && value.length() > 0) {
            // Accepts both \n and \r\n line endings. Blank lines pass through to parse, which
            // skips them.
            String[] parts = value.split("\\r?\\n");
            for (int i = 0; i < parts.length; i++) {
                lines.add(parts[i]);
            }
        }
        return parse(lines);
    }

    public boolean allows(InetAddress address) {
        if (address == null) {
            return false;
        }
        // Loopback is always allowed; an empty list allows everyone.
        if (address.isLoopbackAddress()) {
            return true;
        }
        if (entries.isEmpty()) {
            return true;
        }
        byte[] value = address.getAddress();
        for (int i = 0; i < entries.size(); i++) {
            AddressRange range = entries.get(i);
            // An IPv4 client never matches an IPv6 range, and the reverse also holds. This check
            // also keeps compare from indexing past the shorter array.
            if (value.length != range.first.length) {
                continue;
            }
            if (compare(value, range.first) >= 0 && compare(value, range.last) <= 0) {
                return true;
            }
        }
        return false;
    }

    public List<String> getNormalized() {
        return normalized;
    }

    public String toPropertyValue() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < normalized.size(); i++) {
            if (i > 0) {
                builder.append('\n');
            }
            builder.append(normalized.get(i));
        }
        return builder.toString();
    }

    /**
     * Takes an address written as a literal and never a host name: text without a colon must be
     * four dotted decimals, and text with a colon may hold only hex digits, colons and dots.
     */
    private static InetAddress literal(String value) {
        try {
            if (value.indexOf(':') >= 0) {
                if (value.indexOf('%') >= 0 || !value.matches("[0-9A-Fa-f:.]+")) {
                    throw new IllegalArgumentException("Invalid IPv6 address: " + value);
                }
                // The character filter above lets only address literals reach getByName, so it
                // does not do a name lookup. IPv4-mapped forms that come back as Inet4Address are
                // rejected below.
                InetAddress address = InetAddress.getByName(value);
                if (!(address instanceof Inet6Address)) {
                    throw new IllegalArgumentException("Invalid IPv6 address: " + value);
                }
                return address;
            }

            String[] parts = value.split("\\.", -1);
            byte[] bytes = new byte[4];
            if (parts.length != 4) {
                throw new IllegalArgumentException("Invalid IPv4 address: " + value);
            }
            for (int i = 0; i < parts.length; i++) {
                // Up to three digits are allowed, so leading zeros pass: "010" parses as 10.
                if (parts[i].length() == 0 || parts[i].length() > 3 || !parts[i].matches("[0-9]+")) {
                    throw new IllegalArgumentException("Invalid IPv4 address: " + value);
                }
                int part = Integer.parseInt(parts[i]);
                if (part > 255) {
                    throw new IllegalArgumentException("Invalid IPv4 address: " + value);
                }
                bytes[i] = (byte) part;
            }
            InetAddress address = InetAddress.getByAddress(bytes);
            if (!(address instanceof Inet4Address)) {
                throw new IllegalArgumentException("Invalid IPv4 address: " + value);
            }
            return address;
        } catch (IllegalArgumentException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IllegalArgumentException("Invalid IP address: " + value);
        }
    }

    /**
     * Lower-cases the text so IPv6 hex digits always compare and print the same way.
     */
    private static String normalize(InetAddress address) {
        return address.getHostAddress().toLowerCase(Locale.ENGLISH);
    }

    /**
     * Compares from the first byte onward and stops at the first byte that differs. The caller
     * must pass arrays of equal length.
     */
    private static int compare(byte[] left, byte[] right) {
        for (int i = 0; i < left.length; i++) {
            // The mask reads each byte as unsigned: for 200 against 5 the signed byte -56 becomes
            // 200, giving 195 rather than a negative result.
            int diff = (left[i] & 0xff) - (right[i] & 0xff);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

}
