package com.fenbetix.util;

/**
 * Parses hex numbers.
 */
class HexParser {
	/**
	 * Parses up to four hex digits into a short value; other characters are
	 * skipped.
	 * 
	 * @param str
	 *            input string
	 * @return short int value
	 */
	public static short parseShort(String str) {
		short result = 0;
		char ch;
		int len = str.length();
		int max = 0, i;

		// Stops after four hex digits and skips other characters: "7fff" gives 32767, "ffff" gives
		// -1, and "1g2" gives 0x12 = 18.
		for (i = 0; i < len && max < 4; i++) {
			ch = str.charAt(i);

			if (ch > 47 && ch < 58) {
				max++;
				result = (short) ((short) (result << 4) | (ch - 48));
				continue;
			}

			if (ch > 64 && ch < 71) {
				max++;
				result = (short) ((short) (result << 4) | (ch - 55));
				continue;
			}

			if (ch > 96 && ch < 103) {
				max++;
				result = (short) ((short) (result << 4) | (ch - 87));
				continue;
			}
		}

		return result;
	}
}
