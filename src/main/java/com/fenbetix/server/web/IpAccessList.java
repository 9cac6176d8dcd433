/*
 * Parses text IP addresses and inclusive address ranges into an immutable access list, then
 * answers whether a client address is allowed. Each entry is checked by literal and stored as an
 * IpRange of raw bytes, with a matching normalized text form. allows compares client bytes against
 * those ranges with compare. toPropertyValue writes the normalized forms back in the newline
 * format that parseProperty reads.
 */
package com.fenbetix.server.web;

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
     * Runs parallel to normalized, so index i of both lists describes the same entry.
     */
    private final List<IpRange> entries;
    private final List<String> normalized;

    private IpAccessList(List<IpRange> entries, List<String> normalized) {
        this.entries = entries;
        this.normalized = normalized;
    }

    public static IpAccessList parse(List<String> rawEntries) {
        List<IpRange> parsedEntries = new ArrayList<IpRange>();
        List<String> parsedNormalized = new ArrayList<String>();
        Set<String> seenDescriptors = new HashSet<String>();

        if (rawEntries != null) {
            for (int i = 0; i < rawEntries.size(); i++) {
                // Null and blank entries are skipped rather than rejected, so an all-blank input
                // gives an empty list, which allows every address.
                String rawEntry = rawEntries.get(i) == null ? "" : rawEntries.get(i).trim();
                if (!rawEntry.isEmpty()) {
                    String[] parts = rawEntry.split("(?i)\\s+to\\s+", -1);
                     if (parts.length > 2
                         || (parts.length == 2 && (parts[0].trim().isEmpty() || parts[1].trim().isEmpty()))) {
                         throw new IllegalArgumentException("Invalid IP address or range: " + rawEntry);
                     }
                    InetAddress rangeStart = literal(parts[0].trim());
                    // A single address becomes a one-address range whose start and end are equal.
                    InetAddress rangeEnd = parts.length == 1 ? rangeStart : literal(parts[1].trim());
                    // Byte length tells the families apart: 4 for IPv4 and 16 for IPv6.
                    if (rangeStart.getAddress().length != rangeEnd.getAddress().length) {
                        throw new IllegalArgumentException("IP range endpoints must use the same address family: " + rawEntry);
                    }
                     if (compare(rangeStart.getAddress(), rangeEnd.getAddress()) > 0) {
                         throw new IllegalArgumentException("IP range start must not be greater than its end: " + rawEntry);
                     }

                    String displayValue = normalize(rangeStart);
                    if (parts.length == 2) {
                        displayValue += " to " + normalize(rangeEnd);
                    }
                    // Duplicates are judged on normalized text, so "::1" and "0:0::1" collide
                    // because both format to the same host address.
                    if (!seenDescriptors.add(displayValue.toLowerCase(Locale.ENGLISH))) {
                        throw new IllegalArgumentException("Duplicate IP address or range: " + displayValue);
                    }
                    parsedEntries.add(new IpRange(rangeStart.getAddress(), rangeEnd.getAddress()));
                    parsedNormalized.add(displayValue);
                }
            }
        }

        return new IpAccessList(
            Collections.unmodifiableList(parsedEntries),
            Collections.unmodifiableList(parsedNormalized));
    }

    public static IpAccessList parseProperty(String propertyValue) {
        List<String> rawEntries = new ArrayList<String>();
        if (propertyValue != null && propertyValue.length() > 0) {
            // Each line is one entry, whether it ends in CR LF or LF; parse trims lines and drops
            // blank ones.
            String[] lines = propertyValue.split("\\r?\\n");
            for (int i = 0; i < lines.length; i++) {
                rawEntries.add(lines[i]);
            }
        }
        return parse(rawEntries);
    }

    public boolean allows(InetAddress address) {
        if (address == null) {
            return false;
        }
        // Loopback is always allowed; an empty list allows everyone.
        if (address.isLoopbackAddress() || entries.isEmpty()) {
            return true;
        }
        byte[] ipBytes = address.getAddress();
        for (int i = 0; i < entries.size(); i++) {
            IpRange range = entries.get(i);
             if (ipBytes.length != range.first.length || compare(ipBytes, range.first) < 0 || compare(ipBytes, range.last) > 0) {
                 continue;
             }
             return true;
        }
        return false;
    }

    public List<String> getNormalized() {
        return normalized;
    }

    /**
     * Joins the normalized entries with LF, which is the inverse of parseProperty, so parsing the
     * result rebuilds an equal list.
     */
    public String toPropertyValue() {
        StringBuilder propertyValue = new StringBuilder();
        for (int i = 0; i < normalized.size(); i++) {
            if (i > 0) {
                propertyValue.append('\n');
            }
            propertyValue.append(normalized.get(i));
        }
        return propertyValue.toString();
    }

    private static InetAddress literal(String value) {
        try {
             // Any colon selects the IPv6 path. Zone suffixes, and any characters other than hex
             // digits, colons and dots, are refused, so getByName only ever sees a literal and
             // does no name lookup.
             if (value.indexOf(':') >= 0) {
                 if (value.indexOf('%') >= 0 || !value.matches("[0-9A-Fa-f:.]+")) {
                     throw new IllegalArgumentException("Invalid IPv6 address: " + value);
                 }
                InetAddress address = InetAddress.getByName(value);
                     if (!(address instanceof Inet6Address)) {
                         throw new IllegalArgumentException("Invalid IPv6 address: " + value);
                     }
                    return address;
             }
            String[] parts = value.split("\\.", -1);
                if (parts.length != 4) {
                    throw new IllegalArgumentException("Invalid IPv4 address: " + value);
                }
            byte[] address = new byte[4];
            for (int i = 0; i < parts.length; i++) {
                    // Each of the four parts must be one to three decimal digits, so "1.2.3" and
                    // "a.b.c.d" fail. Leading zeros are read as decimal, so "010" becomes 10.
                    if (parts[i].length() == 0
                        || parts[i].length() > 3
                        || !parts[i].matches("[0-9]+")) {
                        throw new IllegalArgumentException("Invalid IPv4 address: " + value);
                    }
                int parsed = Integer.parseInt(parts[i]);
                    if (parsed > 255) {
                        throw new IllegalArgumentException("Invalid IPv4 address: " + value);
                    }
                address[i] = (byte) parsed;
                }
            InetAddress result = InetAddress.getByAddress(address);
                if (!(result instanceof Inet4Address)) {
                    throw new IllegalArgumentException("Invalid IPv4 address: " + value);
                }
            return result;
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid IP address: " + value);
        }
    }

    private static String normalize(InetAddress address) {
        return address.getHostAddress().toLowerCase(Locale.ENGLISH);
    }

    private static int compare(byte[] left, byte[] right) {
        for (int i = 0; i < left.length; i++) {
            int delta = (left[i] & 0xff) - (right[i] & 0xff);
                if (delta != 0) {
                    return delta;
                }
        }
        return 0;
    }
}
