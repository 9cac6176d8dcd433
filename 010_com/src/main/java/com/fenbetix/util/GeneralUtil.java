package com.fenbetix.util;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Convenient cross platform methods and utilty functions.
 */
public class GeneralUtil {
	public static final String NEW_LINE = "\n";

	/**
	 * Replace '-' and '.' with '_' so that the name can be used as a java
	 * variable name.
	 */
	public static String convertToJavaName(String aName) {
		return aName.replace('-', '_').replace('.', '_');
	}

	public static String getNewName(String aName, Hashtable aHashTable) {
		String newName = convertToJavaName(aName);

		// The table records names already handed out; every name returned is added to it.
		boolean newNameExist = aHashTable.containsKey(newName);
		if (!newNameExist) {
			aHashTable.put(newName, "");
			return newName;
		}

		// each attempt appends another suffix to the previous candidate
		for (int i = newNameExist ? 1 : 0;; i++) {
			// With "a_b" and "a_b_1" taken, "a-b" becomes "a_b_1_2", not "a_b_2".
			newName = newName + "_" + i;
			if (!aHashTable.containsKey(newName)) {
				aHashTable.put(newName, "");
				return newName;
			}
		}
	}

	public static byte[] cloneArray(byte[] array) {
		if (array == null) {
			return null;
		}

		int length = array.length;
		byte[] newArray = new byte[length];
		System.arraycopy(array, 0, newArray, 0, length);
		return newArray;
	}

	/**
	 * Return true if array1 equals array2
	 */
	public static boolean compareArray(byte[] array1, byte[] array2) {
		if (array1 == array2) {
			return true;
		}

		if ((array1 == null) || (array2 == null)) {
			return false;
		}

		return compareArray(array1, 0, array1.length, array2, 0, array2.length);
	}

	/**
	 * Compare data in array1 (from start1 till end1) with data in array2 (from
	 * start2 till end2)
	 */
	public static boolean compareArray(byte[] array1, int start1, int end1,
			byte[] array2, int start2, int end2) {
		// End indexes are exclusive; a reversed range throws before the null and identity checks.
		if (start1 > end1) {
			throw new IllegalArgumentException(
					"end should be greater than start.");
		}
		if (start2 > end2) {
			throw new IllegalArgumentException(
					"end should be greater than start.");
		}

		if (array1 == array2) {
			return true;
		}

		if ((array1 == null) || (array2 == null)) {
			return false;
		}

		// A range past the end of either array gives false rather than an exception.
		if (array1.length < end1) {
			return false;
		} else if (array2.length < end2) {
			return false;
		} else if ((end1 - start1) != (end2 - start2)) {
			return false;
		}

		for (int i = start1, j = start2; i < end1; i++, j++) {
			int b1 = array1[i];
			int b2 = array2[j];

			if (b1 != b2) {
				Logger2.debug("Compare two arrays: The " + (i - start1)
						+ "th elements are not the same.");
				return false;
			}
		}

		return true;
	}

	/**
	 * Keep digits and '.', replace every other character with its character
	 * code followed by a '.' separator.
	 */
	public static String stringToDigits(String aString) {
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < aString.length(); i++) {
			char c = aString.charAt(i);

			if (Character.isDigit(c) || c == '.') {
				buf.append(c);
			} else {
				// Non-digits become their char code; a following '.' adds ".46" before the kept
				// '.', so "a.b" gives "97.46.98" and "x1" gives "120.1".
				buf.append((int) c);
				// No separator after the last character.
				if (i < (aString.length() - 1)) {
					if (aString.charAt(i + 1) == '.') {
						buf.append('.');
						buf.append(46);
					} else {
						buf.append('.');
					}
				}
			}
		}

		return buf.toString();
	}

	public static void list(Map aMap) {
		for (Iterator iter = aMap.entrySet().iterator(); iter.hasNext();) {
			Map.Entry element = (Map.Entry) iter.next();
		}
	}

	/**
	 * On windows, shorten directory parts containing a space to the "~1" form.
	 * Returns null if a part can't be shortened.
	 */
	public static String processWindowsDirectory(String aDirName) {
		boolean replaceSpaceWithBackSlash = isWindows();

		if (replaceSpaceWithBackSlash == false) {
			return aDirName;
		}
		replaceSpaceWithBackSlash = false;

		String[] elements = StringParser.parse(aDirName, '\\');

		int i = 0;
		for (; i < elements.length; i++) {
			String s = elements[i];

			int idx = s.indexOf(" ");
			if (idx < 0) {
				continue;
			}

			// Keeps the first six characters, so the part must be longer than 8 and its first
			// space must come after index 5; "Program Files" becomes "Progra~1".
			if (s.length() <= 8 || idx <= 5) {
				Logger2.error("Can't process windows directory:" + aDirName);
				Logger2
						.error("Move installation to a directory withouth white space in it");
				return null;
			}

			// Always uses the "~1" suffix, the form of the first short name in a directory.
			elements[i] = s.substring(0, 6) + "~1";

			replaceSpaceWithBackSlash = true;
		}

		if (replaceSpaceWithBackSlash == false) {
			return aDirName;
		}

	
		String processedDirName = "";
		for (int j = 0; j < elements.length; j++) {
			processedDirName += elements[j];
			if (j != elements.length - 1) {
				processedDirName += "\\";
			}
		}

		return processedDirName;
	}

	/**
	 * Return true if the OS is windows
	 */
	public static boolean isWindows() {
		return isOS("WINDOWS");
	}

	/**
	 * True if the OS is Mac OS X
	 */
	public static final boolean IS_MAC = ("" + System.getProperty("os.name")
			.toLowerCase()).startsWith("mac os x");

	/**
	 * Return true if the OS is linux
	 */
	public static boolean isLinux() {
		return isOS("LINUX");
	}

	/**
	 * return true if the OS matches
	 * 
	 * @param aOSName
	 *            could just be a part of the result from System.getProperty("os.name")
	 */
	private static boolean isOS(String aOSName) {
		
		String OS = System.getProperty("os.name").toUpperCase();

		// Matching is a case-insensitive substring test on os.name.
		if (OS == null || OS.indexOf(aOSName.toUpperCase()) < 0) {
			return false;
		}

		return true;
	}




	/**
	 * return 0 if the object is null
	 */
	public static int hashCode(Object aObj) {
		if (aObj == null) {
			return 0;
		}

		return aObj.hashCode();
	}

	/**
	 * Convert the binary ip address to presentation format.
	 */
	public static String convert32BitIpToString(int aIpInt) {
		StringBuffer buf = new StringBuffer();
		int i;

		i = (aIpInt >>> 24) & 0xff;
		if (i < 0) {
			i += 256;
		}
		buf.append(i + ".");

		i = (aIpInt >>> 16) & 0xff;
		if (i < 0) {
			i += 256;
		}
		buf.append(i + ".");

		i = (byte) ((aIpInt >>> 8) & 0xff);
		if (i < 0) {
			i += 256;
		}
		buf.append(i + ".");

		i = (byte) (aIpInt & 0xff);
		if (i < 0) {
			i += 256;
		}
		buf.append("" + i);

		return buf.toString();
	}

	/**
	 * Return the used memory of current JVM.
	 * 
	 * @return the used memory in bytes.
	 */
	public static long getUsedMemory() {
		// Collecting first keeps garbage out of the used-memory figure.
		gc();
		long totalMemory = Runtime.getRuntime().totalMemory();
		gc();
		long freeMemory = Runtime.getRuntime().freeMemory();
		return totalMemory - freeMemory;
	}

	/**
	 * Run garbage collection.
	 * 
	 * @see #getUsedMemory()
	 */
	public static void gc() {
		try {
			System.gc();
			// The pauses give finalizers time to run between collections; sleep is static and
			// always applies to the current thread.
			Thread.currentThread().sleep(100);
			System.runFinalization();
			Thread.currentThread().sleep(100);
			System.gc();
			Thread.currentThread().sleep(100);
			System.runFinalization();
			Thread.currentThread().sleep(100);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Search the comparable in the array using binary search.
	 * 
	 * @param ary
	 *            The sorted array.
	 * @param elem
	 *            The element to search.
	 * @return The element equals to the <code>elem</code> if found . otherwise
	 *         null.
	 */
	public static Comparable binarySearch(Comparable[] ary, Comparable elem) {
		if (ary.length == 0) {
			return null;
		}

		int start = 0;
		int end = ary.length;
		int result;

		// The loop keeps start at the last slot not above elem and stops when one slot remains; an
		// equal match narrows the range straight to that slot.
		while (start != end - 1) {
			int midPoint = (end + start) / 2;
			Comparable item = ary[midPoint];

			result = item.compareTo(elem);
			if (result < 0) {
				start = midPoint;
			} else {
				result = item.compareTo(elem);
				if (result > 0) {
					end = midPoint;
				} else {
					start = midPoint;
					end = midPoint + 1;
				}
			}
		}

		// The returned object is the array's equal element, which need not be elem itself.
		Comparable last = ary[start];
		if (last.compareTo(elem) == 0) {
			return (ary[start]);
		} else {
			return null;
		}
	}

	/**
	 * Search for the next element which the elem will be inserted into.
	 * <p>
	 * If <code>elem</code> is less than first element, first element is
	 * returned. <br>
	 * If <code>elem</code> is larger than last element, null is returned.<br>
	 * If <code>elem</code> is equal to one element, next element is returned. <br>
	 * Otherwise, the next element which <code>elem</code> will be inserted
	 * is returned. <br>
	 * 
	 * @param ary
	 *            the sorted array.
	 * @param elem
	 *            the element to query.
	 * @return the element which is larger than <code>elem</code>, or null
	 */
	public static Comparable binarySearchNextElement(Comparable[] ary,
			Comparable elem) {
		if (ary.length == 0) {
			return null;
		}

		if (ary.length == 1) {
			if (ary[0].compareTo(elem) <= 0) {
				return null;
			} else {
				return ary[0];
			}
		}

		// Worked case: [1,3,5,7] with elem 4 moves left to end=2, then right to start=1, switches,
		// and the scan from index 2 to 2 returns 5.
		int start = 0;
		int end = ary.length;
		// TRUE while the search moves right, FALSE while it moves left
		Boolean direction = null;
		boolean switched = false;

		// Length is at least 2 here, so the loop runs at least once and direction is set before it
		// is tested below.
		while (start != end - 1) {
			int midPoint = (end + start) / 2;
			Comparable item = ary[midPoint];

			if (item.compareTo(elem) < 0) {
				start = midPoint;
				if (direction == Boolean.FALSE) {
					switched = true;
					break;
				}
				direction = Boolean.TRUE;
			} else if (item.compareTo(elem) > 0) {
				end = midPoint;
				if (direction == Boolean.TRUE) {
					switched = true;
					break;
				}
				direction = Boolean.FALSE;
			} else {
				if (midPoint < ary.length - 1) {
					return ary[midPoint + 1];
				}
				return null;
			}
		}

		if (switched) {
			// the search changed direction, scan the remaining range
			for (int i = start + 1; (i < end + 1) && (i < ary.length); i++) {
				Comparable item = ary[i];
				if (item.compareTo(elem) > 0) {
					return (ary[i]);
				}
			}

			return null;
		}

		// Without a switch the loop only stops when start == end - 1; a search that only moved
		// right means elem is not below the last element, so null.
		if ((start != end - 1) || (direction != Boolean.FALSE)) {
			return null;
		}

		// Only reached after moving left every time, so start is 0: either elem is below the first
		// element, or equals it and the second element is returned.
		if (ary[start].compareTo(elem) > 0) {
			return ary[start];
		}

		return ary[end];
	}

	public static Comparable binarySearchNextElement(List list,
			Comparable elem) {
		return binarySearchNextElement(list, elem, null);
	}

	/**
	 * Search for the next element which the elem will be inserted into.
	 * <p>
	 * If <code>elem</code> is less than first element, first element is
	 * returned. <br>
	 * If <code>elem</code> is larger than last element, null is returned.<br>
	 * If <code>elem</code> is equal to one element, next element is returned. <br>
	 * Otherwise, the next element which <code>elem</code> will be inserted
	 * is returned. <br>
	 * 
	 * @param list
	 *            the sorted array.
	 * @param elem
	 *            the element to query.
	 * @param pIndex
	 *            is the param to store the result index.
	 * @return the element which is larger than <code>elem</code>, or null
	 */
	public static Comparable binarySearchNextElement(List list,
			Comparable elem, MutableInt pIndex) {
		if (list.size() == 0) {
			return null;
		}

		if (list.size() == 1) {
			Comparable item = (Comparable) list.get(0);

			if (item.compareTo(elem) <= 0) {
				return null;
			} else {
				if (pIndex != null) {
					pIndex.setValue(0);
				}

				return item;
			}
		}

		int start = 0;
		int end = list.size();
		// TRUE while the search moves right, FALSE while it moves left
		Boolean direction = null;
		boolean switched = false;

		while (start != end - 1) {
			int midPoint = (end + start) / 2;

			Comparable item = (Comparable) list.get(midPoint);

			if (item.compareTo(elem) < 0) {
				start = midPoint;
				if (direction == Boolean.FALSE) {
					switched = true;
					break;
				}
				direction = Boolean.TRUE;
			} else if (item.compareTo(elem) > 0) {
				end = midPoint;
				if (direction == Boolean.TRUE) {
					switched = true;
					break;
				}
				direction = Boolean.FALSE;
			} else {
				// pIndex is written only when an element is returned; on a null result it keeps
				// its previous value.
				if (midPoint >= list.size() - 1) {
					return null;
				}
				if (pIndex != null) {
					pIndex.setValue(midPoint + 1);
				}

				return (Comparable) list.get(midPoint + 1);
			}
		}

		if (switched) {
			// the search changed direction, scan the remaining range
			for (int i = start + 1; (i < end + 1) && (i < list.size()); i++) {
				Comparable item = (Comparable) list.get(i);
				if (item.compareTo(elem) > 0) {
					if (pIndex != null) {
						pIndex.setValue(i);
					}
					
					return item;
				}
			}

			return null;
		}

		if ((start != end - 1) || (direction != Boolean.FALSE)) {
			return null;
		}

		Comparable item = (Comparable) list.get(start);
		if (item.compareTo(elem) > 0) {
			if (pIndex != null) {
				pIndex.setValue(start);
			}

			return item;
		}

		if (pIndex != null) {
			pIndex.setValue(end);
		}

		return (Comparable) list.get(end);
	}

	/**
	 * Search the directories of java.library.path for a file with the given
	 * name and return its absolute path, or null if not found.
	 */
	public static String getProgramPath(String aLibName) {
		String libPath = System.getProperty("java.library.path");

		// Entries are split on the platform path separator; the first file whose name matches
		// ignoring case wins, in path order.
		String[] dirs = StringParser.parse(libPath, File.pathSeparatorChar);

		for (int i = 0; i < dirs.length; i++) {
			String dirName = dirs[i];
			File dir = new File(dirName);

			
			if (!dir.isDirectory()) {
				continue;
			}

			File[] files = dir.listFiles();
			if (files == null) {
				continue;
			}

			for (int j = 0; j < files.length; j++) {
				boolean isDir = files[j].isDirectory();
				
				if (!isDir && files[j].getName().equalsIgnoreCase(aLibName)) {
					return files[j].getAbsolutePath();
				}
			}
		}

		return null;
	}

	/**
	 * Return the parent file
	 */
	public static File getParentFile(File aFile) {
		if (aFile == null) {
			return null;
		}

		File file = new File(aFile.getAbsolutePath());
		if (file == null) {
			return null;
		}

		// The parent comes from the absolute form, so a bare relative name yields its directory.
		return file.getParentFile();
	}

	/**
	 * Return true if it's an OID
	 * 
	 * @param aOid
	 *            string format: 1.2.3.4.5....
	 */
	public static boolean isOID(String aOid) {
		String[] items = StringParser.parse(aOid, '.', true, true);

		if(items == null){
			return false;
		}
		
		for (int i = 0; i < items.length; i++) {
			if (!StringUtil.isDigit(items[i])) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Set environment variable
	 */
	public static void setEnv(String key, String value) {
		try {
			Map map = java.lang.System.getenv();

			// Relies on the map from getenv declaring a field named "m"; only this JVM's view of
			// the environment changes, and any failure is logged and swallowed.
			Field field = map.getClass().getDeclaredField("m");
			field.setAccessible(true);

			((Map) field.get(map)).put(key, value);
		} catch (Exception ex) {
			Logger2.error("Failed to set environment variable");
		}
	}

	/**
	 * Unit test only
	 */
	public static void main(String[] args) {
		String[] ary = new String[] { "1", "2", "3", "4", "5", "6", "7", "8",
				"9", "99" };

		// Strings compare lexically, so "2.1" falls between "2" and "3" and the result is "3".
		String result = (String) GeneralUtil.binarySearchNextElement(ary, "2.1");

	}
}
