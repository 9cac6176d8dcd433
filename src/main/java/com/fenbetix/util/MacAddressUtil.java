/*
 * A single static helper that pulls a MAC address from text in one of two forms: a 0x value in
 * text that contains ETHER, or six octets separated by colons or dashes.
 */
package com.fenbetix.util;

class MacAddressUtil
{
    // Extracts a six-octet MAC address from the given text, or null if none is found
    static String normalizeMacAddress(final String mac) {
        String substring = mac;
        final int index = substring.indexOf("0x");
        // Text containing both "0x" and "ETHER" is cut from "0x" up to the next space. If no space
        // follows, end is -1 and the text is kept whole.
        if (index != -1 && substring.indexOf("ETHER") != -1) {
            final int end = substring.indexOf(32, index);
            if (end > index + 2) {
                substring = substring.substring(index, end);
            }
        }
        else {
            int count = 0;
            if (substring.indexOf(45) > -1) {
                substring = substring.replace('-', ':');
            }
            // After dashes become colons, the search runs backwards from the last colon, counting
            // colons two or three characters apart until the count reaches five. Example: for
            // "aa:bb:cc:dd:ee:ff", colons at 14, 11, 8, 5 and 2 give count 5, and the substring
            // runs from 0 to 17.
            int index2 = substring.lastIndexOf(58);
            // A colon as the last character leaves no room for an octet, so the result is null.
            // Text with no colon also ends as null, because the count stays at one.
            if (index2 > substring.length() - 2) {
                substring = null;
            }
            else {
                final int min = Math.min(substring.length(), index2 + 3);
                ++count;
                int n = index2;
                while (count != 5 && index2 != -1 && index2 > 1) {
                    --index2;
                    index2 = substring.lastIndexOf(58, index2);
                    if (n - index2 != 3 && n - index2 != 2) {
                        continue;
                    }
                    ++count;
                    n = index2;
                }
                if (count == 5 && index2 > 1) {
                    substring = substring.substring(index2 - 2, min).trim();
                }
                else {
                    substring = null;
                }
            }
        }
        if (substring != null && substring.startsWith("0x")) {
            substring = substring.substring(2);
        }
        return substring;
    }
}
