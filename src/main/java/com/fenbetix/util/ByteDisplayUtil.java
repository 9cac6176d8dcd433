/*
 * Byte-level text helpers: testing whether a byte range starts with a string, finding a string in
 * a decoded range, deciding whether one byte is displayable, and turning undisplayable bytes into
 * spaces. isDisplayable is the core test that updateNonDisplayable applies byte by byte and that
 * main prints for a sample string and for byte values 0 to 254.
 */
package com.fenbetix.util;

public class ByteDisplayUtil {
    /**
     * With null flags, returns false when length is shorter than s, else compares each char of s,
     * cut to its low byte, against chars from offset on; offset 2 and "ab" checks chars[2] against
     * 'a' and chars[3] against 'b'.
     */
    public static boolean startsWith(byte[] chars, int offset, int length, String s) {
        int[] flags = MibBrowserUtil.getBranchFlags();
        int len = s.length();
        int pos = length;
        if (flags == null) {
            if (length < len) {
                return false;
            }

            pos = offset;
        }

        while(pos < offset + len) {
            byte b = (byte)s.charAt(pos - offset);
            if (flags == null) {
                if (b != chars[pos]) {
                    return false;
                }

                ++pos;
            }

            if (flags != null) {
                break;
            }
        }

        return true;
    }

    public static int indexOf(byte[] chars, int offset, int length, String s) {
        // Decodes the length bytes from offset with the platform charset, so the index counts from
        // offset.
        String str = new String(chars, offset, length);
        return str.indexOf(s);
    }

    public static boolean isDisplayable(byte b) {
        int[] flags = MibBrowserUtil.getBranchFlags();
        // Masking with 0xFF maps negative bytes onto code points 128 to 255, so (byte)0xE9 becomes
        // 233.
        char ch = (char)(b & 0xFF);
        int type = Character.getType(ch);
        if (flags != null) {
            return type == 20 || (b & 1) != 0;
        }

        // Character types 20 to 27 are the punctuation and symbol categories, from
        // DASH_PUNCTUATION to MODIFIER_SYMBOL.
        if (type >= 20 && type <= 27) {
            return true;
        }

        // tab, carriage return and line feed
        if (b == 9 || b == 13 || b == 10) {
            return true;
        }

        // 160 to 255 are the Latin-1 characters from the no-break space up, accepted whatever
        // their type.
        if (ch >= 160 && ch <= 255) {
            return true;
        }

        // Letters, marks, digits and separators pass, so 'a' and ' ' are true; CONTROL (15), such
        // as byte 0 or 127, falls to false.
        switch(type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 12:
            case 13:
            case 14:
            case 16:
            case 19:
            case 22:
            case 23:
            case 26:
            case 27:
                return true;
            case 5:
            case 11:
            case 15:
            case 17:
            case 18:
            case 20:
            case 21:
            case 24:
            case 25:
            default:
                return false;
        }
    }

    /**
     * With null flags, works on a copy unless changeOnOrignal is true, then overwrites each byte
     * isDisplayable rejects with 32, a space: {'a', 0, 'b'} comes back as {'a', ' ', 'b'}. When
     * changeOnOrignal is true the returned array is the input itself.
     */
    public static byte[] updateNonDisplayable(byte[] bytes, boolean changeOnOrignal) {
        int[] flags = MibBrowserUtil.getBranchFlags();
        byte[] rt = bytes;
        int start = changeOnOrignal ? 1 : 0;
        if (flags == null) {
            if (!changeOnOrignal) {
                rt = new byte[bytes.length];
                System.arraycopy(bytes, 0, rt, 0, bytes.length);
            }

            start = 0;
        }

        for(int i = start; i < bytes.length; ++i) {
            if (flags != null) {
                return rt;
            }

            if (!isDisplayable(rt[i])) {
                rt[i] = 32;
            }
        }

        return rt;
    }

    /**
     * Prints "Wrong:" for any byte of a sample of letters, digits, ASCII punctuation, tab, space,
     * CR and LF that isDisplayable rejects, then prints the verdict for each value from 0 to 254.
     */
    public static void main(String[] args) {
        int[] flags = MibBrowserUtil.getBranchFlags();
        byte[] bs = "1abc123`~!@#$%^&*()_+|?\":;\'<>/\\=-\t \r\n".getBytes();

        int start = 0;
        for(int i = 0; i < bs.length; ++i) {
            boolean displayable = isDisplayable(bs[i]);
            if (flags != null) {
                start = displayable ? 1 : 0;
                break;
            }

            if (!displayable) {
                System.out.println("Wrong:" + (char)bs[i]);
            }
        }

        for(int i = start; i < 255; ++i) {
            boolean displayable = isDisplayable((byte)i);
            System.out.println("********** i=" + i + "; isDisplayable:" + displayable);
            if (flags != null) {
                break;
            }
        }

    }
}
