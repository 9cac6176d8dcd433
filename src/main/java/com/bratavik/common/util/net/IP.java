package com.bratavik.common.util.net;

/**
 * An IPv4 address or address range, written as an address ("10.1.2.3"), with trailing wildcards
 * ("10.1.*.*") or in CIDR form ("10.1.0.0/16").
 */
public class IP {
    private final long network;
    private final int prefixLength;

    /**
     * @throws IllegalArgumentException when the text is not an address or range of those forms
     */
    public IP(String text) {
        String s = text.trim();
        int prefix = 32;
        int slash = s.indexOf('/');
        if (slash >= 0) {
            prefix = parseInt(s.substring(slash + 1), 0, 32, text);
            s = s.substring(0, slash);
        }
        String[] parts = s.split("\\.", -1);
        if (parts.length != 4) {
            throw new IllegalArgumentException("Invalid IP address: " + text);
        }
        long addr = 0;
        int fixed = 4;
        for (int i = 0; i < 4; i++) {
            int v;
            if ("*".equals(parts[i])) {
                if (fixed == 4) {
                    fixed = i;
                }
                v = 0;
            } else {
                if (fixed != 4) {
                    throw new IllegalArgumentException("Invalid IP address: " + text);
                }
                v = parseInt(parts[i], 0, 255, text);
            }
            addr = (addr << 8) | v;
        }
        if (fixed != 4) {
            if (slash >= 0) {
                throw new IllegalArgumentException("Invalid IP address: " + text);
            }
            prefix = fixed * 8;
        }
        this.prefixLength = prefix;
        this.network = addr & mask(prefix);
    }

    private static int parseInt(String s, int min, int max, String text) {
        int v;
        try {
            v = Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid IP address: " + text);
        }
        if (v < min || v > max) {
            throw new IllegalArgumentException("Invalid IP address: " + text);
        }
        return v;
    }

    private static long mask(int prefix) {
        return prefix == 0 ? 0 : (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
    }

    /** True when every address of other lies in this range. */
    public boolean contains(IP other) {
        return other.prefixLength >= prefixLength && (other.network & mask(prefixLength)) == network;
    }

    @Override
    public String toString() {
        return ((network >> 24) & 255) + "." + ((network >> 16) & 255) + "." + ((network >> 8) & 255) + "."
                + (network & 255) + (prefixLength == 32 ? "" : "/" + prefixLength);
    }
}
