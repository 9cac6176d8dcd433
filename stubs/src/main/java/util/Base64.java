// Stand-in for util.Base64 (the public-domain "MiG Base64" coder, no Maven artifact): hands the
// work on to java.util.Base64's MIME coder.
package util;

/** Base64 encoding and decoding of byte arrays and strings. */
public class Base64 {

    private Base64() {
    }

    /**
     * Encodes the bytes; with lineSep, a CR LF follows every 76 characters (but not the last
     * line), as in MIME.
     */
    public static String encodeToString(byte[] sArr, boolean lineSep) {
        if (sArr == null || sArr.length == 0) {
            return "";
        }
        return lineSep ? java.util.Base64.getMimeEncoder().encodeToString(sArr)
                : java.util.Base64.getEncoder().encodeToString(sArr);
    }

    /**
     * Decodes Base64 text; characters outside the Base64 alphabet (line breaks, spaces) are
     * skipped. Null or empty text gives an empty array.
     */
    public static byte[] decode(String str) {
        if (str == null || str.length() == 0) {
            return new byte[0];
        }
        return java.util.Base64.getMimeDecoder().decode(str);
    }
}
