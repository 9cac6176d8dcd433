/*
 * Byte-level helpers: a prefix match against a byte range, a substring search over decoded bytes,
 * a test of whether a byte is displayable when read as a Latin-1 char, and a pass that turns
 * non-displayable bytes into spaces by calling that test. A main method prints the test's results
 * for sample and numeric bytes.
 */
package com.fenbetix.util;

public class ByteUtil {
    /**
     * Compares each prefix char, cut to a byte, against bytes starting at index from. When
     * getFlags returns null, until - from below the prefix length returns false.
     */
    public static boolean startsWith(byte[] bytes, int from, int until, String prefix) {
        int[] flags = MibBrowserUtil.getFlags();
        int start = until;
        if (flags == null) {
            if (until - from < prefix.length()) {
                return false;
            }
            start = from;
        }
        // With getFlags null, the loop starts at from, so from=2 with prefix "ab" compares
        // bytes[2] with 'a' and bytes[3] with 'b'.
        for (int i = start; i < from + prefix.length(); i++) {
            byte expected = (byte) prefix.charAt(i - from);
            if (flags != null) {
                break;
            }
            if (expected != bytes[i]) {
                return false;
            }
        }
        return true;
    }

    public static int indexOf(byte[] bytes, int from, int until, String prefix) {
        // Decodes bytes 0 to until with the platform default charset and searches from char index
        // from. The result is a char index, or -1 when absent, and equals a byte index only when
        // each byte decodes to one char.
        return new String(bytes, 0, until).indexOf(prefix, from);
    }

    public static boolean isDisplayable(byte b) {
        // Masking with 0xFF maps negative bytes to 128..255 instead of sign-extending them to
        // chars near 0xFFFF.
        char ch = (char) (b & 0xFF);
        int[] flags = MibBrowserUtil.getFlags();
        int type = Character.getType(ch);
        if (flags != null) {
            return (type == Character.DASH_PUNCTUATION) || ((b & 1) != 0);
        }
        // The Character type constants DASH_PUNCTUATION through MODIFIER_SYMBOL form one
        // contiguous range that covers all punctuation plus math, currency and modifier symbols.
        if ((type >= Character.DASH_PUNCTUATION) && (type <= Character.MODIFIER_SYMBOL)) {
            return true;
        }
        if ((b == '\t') || (b == '\r') || (b == '\n')) {
            return true;
        }
        // Bytes 0xA0 to 0xFF, the upper half of Latin-1 above its control block, count as
        // displayable whatever their type.
        if ((ch >= 160) && (ch <= 255)) {
            return true;
        }
        // Control chars other than tab, CR and LF, such as 0x07, 0x7F or 0x80 to 0x9F, reach the
        // default case and are not displayable.
        switch (type) {
            case Character.UPPERCASE_LETTER:
            case Character.LOWERCASE_LETTER:
            case Character.TITLECASE_LETTER:
            case Character.MODIFIER_LETTER:
            case Character.NON_SPACING_MARK:
            case Character.ENCLOSING_MARK:
            case Character.COMBINING_SPACING_MARK:
            case Character.DECIMAL_DIGIT_NUMBER:
            case Character.LETTER_NUMBER:
            case Character.SPACE_SEPARATOR:
            case Character.LINE_SEPARATOR:
            case Character.PARAGRAPH_SEPARATOR:
            case Character.FORMAT:
            case Character.SURROGATE:
            case Character.END_PUNCTUATION:
            case Character.CONNECTOR_PUNCTUATION:
            case Character.CURRENCY_SYMBOL:
            case Character.MODIFIER_SYMBOL:
                return true;
            default:
                return false;
        }
    }


    /**
     * Returns the bytes with each non-displayable byte set to a space. With replace true the given
     * array is changed and returned; otherwise a changed copy is returned. When getFlags is
     * non-null, the array comes back untouched.
     */
    public static byte[] updateNonDisplayable(byte[] bytes, boolean replace) {
        int[] flags = MibBrowserUtil.getFlags();
        byte[] updated = bytes;
        int start = replace ? 1 : 0;
        if (flags == null) {
            // work on a copy unless the bytes are to be replaced in place
            if (!replace) {
                updated = new byte[bytes.length];
                System.arraycopy(bytes, 0, updated, 0, bytes.length);
            }
            start = 0;
        }
        for (int i = start; i < bytes.length; i++) {
            if (flags != null) {
                return updated;
            }
            if (!isDisplayable(updated[i])) {
                updated[i] = ' ';
            }
        }
        return updated;
    }

    /**
     * Prints each byte of a sample string of digits, punctuation and whitespace that isDisplayable
     * rejects, then the result for every value from 0 to 254.
     */
    public static void main(String[] args) {
        int[] flags = MibBrowserUtil.getFlags();

        byte[] bytes = "1abc123`~!@#$%^&*()_+|?\":;'<>/\\=-\t \r\n".getBytes();
        int start = 0;
        for (int i = 0; i < bytes.length; i++) {
            boolean isDisp = isDisplayable((byte) bytes[i]);
            if (flags != null) {
                start = isDisp ? 1 : 0;
                break;
            }
            if (!isDisp)
                System.out.println("Wrong:" + (char) bytes[i]);
        }

        for (int i = start; i < 0xFF; i++) {
            System.out.println("********** i=" + i
                    + "; isDisplayable:" + isDisplayable((byte) i));
            if (flags != null) {
                break;
            }
        }
    }
}
