/*
 * Works on raw bytes: it matches a String prefix, finds a substring, and classifies single bytes
 * as displayable so that the others can be blanked to spaces.
 */
package com.fenbetix.util;

public class ByteArrayUtil {

  public static boolean startsWith(final byte[] content,
                                   final int offset, final int length,
                                   final String s) {
    final int n = s.length();
    if (length < n) {
      return false;
    }
    // Compares each char of s, cut to its low byte, with content from offset; the caller must make
    // sure offset plus the length of s fits inside content.
    for (int i = offset; i < offset + n; i++) {
      if ((byte) s.charAt(i - offset) != content[i]) {
        return false;
      }
    }
    return true;
  }

  //return the first index of s
  public static int indexOf(final byte[] content, final int offset,
                            final int length, final String s) {
    // Decodes the first length bytes from index 0 with the platform charset and searches from
    // offset; returns -1 when s is absent.
    String ss = new String(content, 0, length);
    return ss.indexOf(s, offset);
  }


  public static boolean isDisplayable(final byte b) {
    // Masking makes the byte unsigned, so bytes 0x80 to 0xFF become chars 0x80 to 0xFF.
    final char ascii = (char) (b & 0xFF);
    final int type = Character.getType(ascii);
    // Types 20 to 27 are the Character constants from DASH_PUNCTUATION through MODIFIER_SYMBOL,
    // which cover punctuation and the math, currency and modifier symbols.
    if (type >= 20) {
      if (type <= 27) {
        return true;
      }
    }
    if (b == 9) {
      return true;
    }

    // CR and LF skip the checks below and are accepted by the final return.
    if (b != 13) {
      if (b != 10) {
        // Bytes 160 and up are Latin-1 characters from the no-break space onward.
        if ((b & 0xFF) >= 160) {
          if ((b & 0xFF) <= 255) {
            return true;
          }
        }

        // Control bytes such as 0x07 or 0x85 have type CONTROL and reach default, so they count as
        // not displayable.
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
    }
    return true;
  }

  public static byte[] updateNonDisplayable(byte[] content, boolean inPlace) {
    // Without inPlace, the caller's array is copied first and left unchanged.
    if (!inPlace) {
      final byte[] b = new byte[content.length];
      System.arraycopy(content, 0, b, 0, content.length);
      content = b;
    }

    for (int i = 0; i < content.length; i++) {
      if (!isDisplayable(content[i])) {
        content[i] = (byte) ' ';
      }
    }

    return content;
  }

  public static void main(String[] s) {
    // Every char of this sample should be displayable; any that fails is printed.
    final byte[] b = "1abc123`~!@#$%^&*()_+|?\":;'<>/\\=-\t \r\n".getBytes();

    for (int i = 0; i < b.length; i++) {
      if (isDisplayable(b[i])) {
        continue;
      }
      System.out.println("Wrong:" + (char) b[i]);
    }

    // Prints the result for each byte value from 0 to 254.
    for (int i = 0; i < 255; i++) {
      System.out.println("********** i=" + i + "; isDisplayable:" + isDisplayable((byte) i));
    }

  }
}
