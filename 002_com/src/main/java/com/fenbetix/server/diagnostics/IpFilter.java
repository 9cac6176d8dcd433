/*
 * Parses IPv4 and IPv6 addresses or "start to end" ranges into an immutable filter that decides
 * whether a client address is permitted. parse checks each line, turns both endpoints into raw
 * address bytes through literal, and keeps two lists in the same order: byte ranges for matching
 * and normalized text for display or storage. parseProperty and toPropertyValue convert between
 * that text and a single newline-separated string. allows lets loopback through, allows everything
 * when the list is empty, and otherwise scans the ranges with an unsigned byte comparison.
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

public final class IpFilter
{
    /**
     * Index i of entries and index i of normalized describe the same input line; parse wraps both
     * lists as unmodifiable.
     */
    private final List<IpRange> entries;
    private final List<String> normalized;

    private IpFilter(List<IpRange> entries, List<String> normalized)
    {
        this.entries = entries;
        this.normalized = normalized;
    }

    public static IpFilter parse(List<String> lines)
    {
        List<IpRange> ranges = new ArrayList<IpRange>();
        List<String> normalizedValues = new ArrayList<String>();
        Set<String> seen = new HashSet<String>();
        if (lines != null)
        {
            for (int index = 0; index < lines.size(); index++)
            {
                String line = lines.get(index) == null ? "" : lines.get(index).trim();
                if (line.length() == 0)
                    continue;
                // The separator match is case-insensitive and needs whitespace on both sides, so
                // "a to b to c" gives three parts and is rejected on the next line.
                String[] parts = line.split("(?i)\\s+to\\s+", -1);
                if (parts.length > 2 || (parts.length == 2 && (parts[0].trim().length() == 0 || parts[1].trim().length() == 0)))
                    throw new IllegalArgumentException("Invalid IP address or range: " + line);

                InetAddress start = literal(parts.length == 1 ? parts[0].trim() : parts[0].trim());
                // A single address becomes a range whose start and end are the same address.
                InetAddress end = parts.length == 1 ? start : literal(parts[1].trim());
                // Four bytes means IPv4 and sixteen means IPv6, so a range mixing the two families
                // is rejected here.
                if (start.getAddress().length != end.getAddress().length)
                    throw new IllegalArgumentException("IP range endpoints must use the same address family: " + line);
                if (compare(start.getAddress(), end.getAddress()) > 0)
                    throw new IllegalArgumentException("IP range start must not be greater than its end: " + line);

                String normalizedLine = normalize(start);
                if (parts.length == 2)
                    normalizedLine += " to " + normalize(end);
                if (!seen.add(normalizedLine.toLowerCase(Locale.ENGLISH)))
                    throw new IllegalArgumentException("Duplicate IP address or range: " + normalizedLine);
                ranges.add(new IpRange(start.getAddress(), end.getAddress()));
                normalizedValues.add(normalizedLine);
            }
        }
        return new IpFilter(Collections.unmodifiableList(ranges), Collections.unmodifiableList(normalizedValues));
    }

    public static IpFilter parseProperty(String value)
    {
        List<String> lines = new ArrayList<String>();
        if (value != null && value.length() > 0)
        {
            // Accepts LF or CRLF line endings; blank lines are skipped later in parse.
            String[] split = value.split("\\r?\\n");
            for (int index = 0; index < split.length; index++)
                lines.add(split[index]);
        }
        return parse(lines);
    }

    public boolean allows(InetAddress address)
    {
        if (address == null)
            return false;
        // Loopback is accepted even when the list is non-empty and does not include it.
        if (address.isLoopbackAddress())
            return true;
        // An empty list places no restriction.
        if (entries.isEmpty())
            return true;
        byte[] bytes = address.getAddress();
        for (int index = 0; index < entries.size(); index++)
        {
            IpRange range = entries.get(index);
            // The length check keeps IPv4 clients from matching IPv6 ranges, and it also satisfies
            // compare, which needs arrays of equal length.
            if (bytes.length == range.first.length &&
                    compare(bytes, range.first) >= 0 && compare(bytes, range.last) <= 0)
                return true;
        }
        return false;
    }

    public List<String> getNormalized()
    {
        return normalized;
    }

    /**
     * Joins the normalized lines with LF, so parseProperty on the result yields the same ranges.
     */
    public String toPropertyValue()
    {
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < normalized.size(); index++)
        {
            if (index > 0)
                out.append('\n');
            out.append(normalized.get(index));
        }
        return out.toString();
    }

    private static InetAddress literal(String value)
    {
        try
        {
            // A colon marks IPv6. The character check also allows dots, for literals that end in
            // an embedded IPv4 part.
            if (value.indexOf(':') >= 0)
            {
                // Only plain IPv6 literals are accepted; zone ids and host names are rejected.
                if (value.indexOf('%') >= 0 || !value.matches("[0-9A-Fa-f:.]+"))
                    throw new IllegalArgumentException("Invalid IPv6 address: " + value);
                InetAddress parsed = InetAddress.getByName(value);
                if (!(parsed instanceof Inet6Address))
                    throw new IllegalArgumentException("Invalid IPv6 address: " + value);
                return parsed;
            }
            // IPv4 must be exactly four decimal parts of one to three digits, each at most 255.
            // Shorter forms such as "10.1" are rejected, and leading zeros are read as decimal.
            String[] parts = value.split("\\.", -1);
            if (parts.length != 4)
                throw new IllegalArgumentException("Invalid IPv4 address: " + value);
            byte[] bytes = new byte[4];
            for (int index = 0; index < parts.length; index++)
            {
                if (parts[index].length() == 0 || parts[index].length() > 3 || !parts[index].matches("[0-9]+"))
                    throw new IllegalArgumentException("Invalid IPv4 address: " + value);
                int octet = Integer.parseInt(parts[index]);
                if (octet > 255)
                    throw new IllegalArgumentException("Invalid IPv4 address: " + value);
                bytes[index] = (byte) octet;
            }
            InetAddress parsed = InetAddress.getByAddress(bytes);
            if (!(parsed instanceof Inet4Address))
                throw new IllegalArgumentException("Invalid IPv4 address: " + value);
            return parsed;
        }
        catch (IllegalArgumentException ex)
        {
            // Rethrows so the specific messages above reach the caller; any other exception, such
            // as a lookup failure, becomes the generic message below.
            throw ex;
        }
        catch (Exception ex)
        {
            throw new IllegalArgumentException("Invalid IP address: " + value);
        }
    }

    private static String normalize(InetAddress address)
    {
        return address.getHostAddress().toLowerCase(Locale.ENGLISH);
    }

    /**
     * Masking with 0xFF compares the bytes as unsigned, so octet 200 (stored as -56) sorts above
     * 5. Returns the first byte difference, or 0 when the arrays are equal.
     */
    private static int compare(byte[] left, byte[] right)
    {
        for (int index = 0; index < left.length; index++)
        {
            int value = (left[index] & 0xFF) - (right[index] & 0xFF);
            if (value != 0)
                return value;
        }
        return 0;
    }
}
