/*
 * Static helpers for name mangling, byte-array copy and comparison, OS detection, Windows
 * short-path rewriting, IPv4 formatting, memory measurement, sorted-array searches, file lookup on
 * the library path and setting an environment variable. The methods share no mutable state; only
 * IS_MAC is cached, at class load. Several methods rely on DelimitedParser for splitting and on
 * Logger2 for reporting. The search methods assume input sorted in ascending order by compareTo,
 * with no null elements.
 */
package com.fenbetix.util;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class GeneralUtils {
    public static final String NEW_LINE = "\n";

    public GeneralUtils() {
    }

    /**
     * Example: "my-file.txt" becomes "my_file_txt"; other characters pass through unchanged.
     */
    public static String convertToJavaName(String name) {
        name = name.replace('-', '_');
        name = name.replace('.', '_');
        return name;
    }

    /**
     * Only the keys of usedNames matter; each accepted name is stored with an empty-string value
     * so later calls see it as taken. Example: with "a" and "a_1" taken, "a" yields "a_1_2".
     */
    public static String getNewName(String name, Hashtable usedNames) {
        name = convertToJavaName(name);
        if (!usedNames.containsKey(name)) {
            usedNames.put(name, "");
            return name;
        }

        int suffix = 1;
        while (true) {
            // the suffix is appended to the previous attempt, not to the original name
            name = name + "_" + suffix;
            if (!usedNames.containsKey(name)) {
                usedNames.put(name, "");
                return name;
            }

            ++suffix;
        }
    }

    /**
     * A null source gives null, and an empty array gives a new empty array.
     */
    public static byte[] cloneArray(byte[] source) {
        if (source == null) {
            return null;
        }
        int length = source.length;
        byte[] copy = new byte[length];
        System.arraycopy(source, 0, copy, 0, length);
        return copy;
    }

    /**
     * Identical references, including both null, count as equal; a single null does not.
     */
    public static boolean compareArray(byte[] first, byte[] second) {
        if (first == second) {
            return true;
        }
        if (first == null) {
            return false;
        }
        if (second == null) {
            return false;
        }

        return compareArray(first, 0, first.length, second, 0, second.length);
    }

    /**
     * Ends are exclusive. The start/end check runs before the identity and null checks, so even
     * the same array throws when a start exceeds its end. Example: [1,2,3] over 1..3 against [2,3]
     * over 0..2 compares 2,3 with 2,3 and returns true.
     */
    public static boolean compareArray(byte[] first, int firstStart, int firstEnd, byte[] second, int secondStart, int secondEnd) {
        if (firstStart > firstEnd || secondStart > secondEnd) {
            throw new IllegalArgumentException("end should be greater than start.");
        }
        if (first == second) {
            return true;
        }
        if (first == null) {
            return false;
        }
        if (second == null) {
            return false;
        }
        if (first.length < firstEnd) {
            return false;
        }
        if (second.length < secondEnd) {
            return false;
        }
        if (firstEnd - firstStart != secondEnd - secondStart) {
            return false;
        }

        for (int firstIndex = firstStart, secondIndex = secondStart; firstIndex < firstEnd; ++firstIndex, ++secondIndex) {
            if (first[firstIndex] != second[secondIndex]) {
                // The reported position is relative to firstStart, not an absolute index.
                Logger2.debug("Compare two arrays: The " + (firstIndex - firstStart) + "th elements are not the same.");
                return false;
            }
        }

        return true;
    }

    /**
     * Digits and dots are copied as they are. Any other character becomes its decimal char code,
     * followed by a dot when another character follows. Example: "ab1" gives "97.98.1".
     */
    public static String stringToDigits(String text) {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);
            if (Character.isDigit(ch) || ch == '.') {
                buffer.append(ch);
            } else {
                // non-digit characters are replaced by their character code
                buffer.append((int) ch);
                if (i < text.length() - 1) {
                    if (text.charAt(i + 1) == '.') {
                        buffer.append('.').append(46);
                    } else {
                        buffer.append('.');
                    }
                }
            }
        }

        return buffer.toString();
    }

    public static void list(Map map) {
        Collection entries = map.entrySet();
        for (Map.Entry entry : (Collection<Map.Entry>) entries) {
        }
    }

    /**
     * Off Windows the path is returned unchanged. A null return means a part with a space could
     * not be shortened.
     */
    public static String processWindowsDirectory(String path) {
        if (!isWindows()) {
            return path;
        }

        boolean changed = false;
        String[] parts = DelimitedParser.parse(path, '\\');

        for (int i = 0; i < parts.length; ++i) {
            String part = parts[i];
            int spaceIndex = part.indexOf(" ");
            if (spaceIndex < 0) {
                continue;
            }

            // A part is shortened only if it is longer than 8 characters and its first space is at
            // index 6 or later, so the first six characters contain no space.
            if (part.length() <= 8 || spaceIndex <= 5) {
                Logger2.error("Can't process windows directory:" + path);
                Logger2.error("Move installation to a directory withouth white space in it");
                return null;
            }

            // use the 8.3 short name form for parts containing spaces
            parts[i] = part.substring(0, 6) + "~1";
            changed = true;
        }

        // The parts are rejoined with backslashes only when something was rewritten; otherwise the
        // original string is returned.
        if (changed) {
            String result = "";

            for (int i = 0; i < parts.length; ++i) {
                result = result + parts[i];
                if (i != parts.length - 1) {
                    result = result + "\\";
                }
            }

            return result;
        }
        return path;
    }

    public static boolean isWindows() {
        return isOS("WINDOWS");
    }

    /**
     * Evaluated once when the class loads, by a lowercase prefix match on the os.name property.
     */
    public static final boolean IS_MAC = ("" + System.getProperty("os.name").toLowerCase()).startsWith("mac os x");

    public static boolean isLinux() {
        return isOS("LINUX");
    }

    /**
     * Substring match on the uppercased os.name, so "Windows 10" matches "WINDOWS".
     */
    private static boolean isOS(String osName) {
        String currentOs = System.getProperty("os.name").toUpperCase();
        return currentOs != null && currentOs.indexOf(osName.toUpperCase()) >= 0;
    }

    /**
     * Null maps to 0; otherwise the object's own hash is used.
     */
    public static int hashCode(Object object) {
        return object != null ? object.hashCode() : 0;
    }

    public static String convert32BitIpToString(int ip) {
        StringBuffer buffer = new StringBuffer();
        // After >>> and & 255 the value is already 0..255, so the negative check never applies to
        // the upper two octets.
        int octet = ip >>> 24 & 255;
        if (octet < 0) {
            octet += 256;
        }

        buffer.append(octet + ".");
        octet = ip >>> 16 & 255;
        if (octet < 0) {
            octet += 256;
        }

        buffer.append(octet + ".");
        // The byte cast makes values 128..255 negative, and adding 256 restores them; for example
        // 200 becomes -56, then 200 again.
        octet = (byte) (ip >>> 8 & 255);
        if (octet < 0) {
            octet += 256;
        }

        buffer.append(octet + ".");
        octet = (byte) (ip & 255);
        if (octet < 0) {
            octet += 256;
        }

        buffer.append("" + octet);
        return buffer.toString();
    }

    /**
     * Total memory is read between two collection passes and free memory after the second; the
     * result is their difference in bytes.
     */
    public static long getUsedMemory() {
        gc();
        long totalMemory = Runtime.getRuntime().totalMemory();
        gc();
        return totalMemory - Runtime.getRuntime().freeMemory();
    }

    /**
     * Runs collection and finalization twice, sleeping 100 ms after each step, for about 400 ms.
     * An interrupt during a sleep is printed, and the remaining steps are skipped.
     */
    public static void gc() {
        try {
            System.gc();
            Thread.currentThread();
            Thread.sleep(100L);
            System.runFinalization();
            Thread.currentThread();
            Thread.sleep(100L);
            System.gc();
            Thread.currentThread();
            Thread.sleep(100L);
            System.runFinalization();
            Thread.currentThread();
            Thread.sleep(100L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Search window is [low, high) with high exclusive; the loop narrows it until one candidate
     * remains. A match collapses the window to that index. Example: [1,3,5] with key 4 ends at
     * index 1 (value 3) and returns null.
     */
    public static Comparable binarySearch(Comparable[] elements, Comparable key) {
        if (elements.length == 0) {
            return null;
        }

        int low = 0;
        int high = elements.length;

        while (low != high - 1) {
            int middle = (high + low) / 2;
            Comparable element = elements[middle];
            if (element.compareTo(key) < 0) {
                low = middle;
            } else if (element.compareTo(key) > 0) {
                high = middle;
            } else {
                low = middle;
                high = middle + 1;
            }
        }

        if (elements[low].compareTo(key) == 0) {
            return elements[low];
        }
        return null;
    }

    /**
     * Returns the smallest element strictly greater than key, or null if none exists. When the
     * search reverses direction, the answer must lie in (low, high], which is then scanned
     * linearly.
     */
    public static Comparable binarySearchNextElement(Comparable[] elements, Comparable key) {
        if (elements.length == 0) {
            return null;
        }

        // A single element is returned only if it is greater than key.
        if (elements.length == 1) {
            if (elements[0].compareTo(key) <= 0) {
                return null;
            }
            return elements[0];
        }

        int low = 0;
        int high = elements.length;
        // last direction of the search: TRUE when moving up, FALSE when moving down
        Boolean direction = null;
        boolean turned = false;

        while (low != high - 1) {
            int middle = (high + low) / 2;
            Comparable element = elements[middle];
            if (element.compareTo(key) < 0) {
                low = middle;
                if (direction == Boolean.FALSE) {
                    turned = true;
                    break;
                }
                direction = Boolean.TRUE;
            } else if (element.compareTo(key) > 0) {
                high = middle;
                if (direction == Boolean.TRUE) {
                    turned = true;
                    break;
                }
                direction = Boolean.FALSE;
            } else {
                // On an exact match the following element is returned, or null when the match is
                // last.
                if (middle < elements.length - 1) {
                    return elements[middle + 1];
                }
                return null;
            }
        }

        // The scan stops with null at the array end, which covers high == length.
        if (turned) {
            for (int index = low + 1; index < high + 1; ++index) {
                if (index >= elements.length) {
                    return null;
                }
                if (elements[index].compareTo(key) > 0) {
                    return elements[index];
                }
            }
            return null;
        }

        if (low != high - 1) {
            return null;
        }
        // If every move went up, all probed elements were below key, so there is no larger
        // element. If every move went down, the window is [0,1], and index 0 or 1 is the answer.
        if (direction != Boolean.FALSE) {
            return null;
        }
        if (elements[low].compareTo(key) > 0) {
            return elements[low];
        }
        return elements[high];
    }

    /**
     * Same search without reporting the index.
     */
    public static Comparable binarySearchNextElement(List list, Comparable key) {
        return binarySearchNextElement(list, key, (MutableInt) null);
    }

    /**
     * List form of the array search. When an element is returned and indexHolder is non-null,
     * indexHolder receives that element's list index; it is left unchanged when null is returned.
     */
    public static Comparable binarySearchNextElement(List list, Comparable key, MutableInt indexHolder) {
        if (list.size() == 0) {
            return null;
        }

        if (list.size() == 1) {
            Comparable first = (Comparable) list.get(0);
            if (first.compareTo(key) <= 0) {
                return null;
            }
            if (indexHolder == null) {
                return first;
            }
            indexHolder.setValue(0);
            return first;
        }

        int low = 0;
        int high = list.size();
        // last direction of the search: TRUE when moving up, FALSE when moving down
        Boolean direction = null;
        boolean turned = false;

        while (low != high - 1) {
            int middle = (high + low) / 2;
            Comparable element = (Comparable) list.get(middle);
            if (element.compareTo(key) < 0) {
                low = middle;
                if (direction == Boolean.FALSE) {
                    turned = true;
                    break;
                }
                direction = Boolean.TRUE;
            } else if (element.compareTo(key) > 0) {
                high = middle;
                if (direction == Boolean.TRUE) {
                    turned = true;
                    break;
                }
                direction = Boolean.FALSE;
            } else {
                if (middle >= list.size() - 1) {
                    return null;
                }
                if (indexHolder != null) {
                    indexHolder.setValue(middle + 1);
                }
                return (Comparable) list.get(middle + 1);
            }
        }

        if (turned) {
            // The extra size bound stops the scan at the list end when high equals the size.
            for (int index = low + 1; index < high + 1 && index < list.size(); ++index) {
                Comparable element = (Comparable) list.get(index);
                if (element.compareTo(key) > 0) {
                    if (indexHolder != null) {
                        indexHolder.setValue(index);
                    }
                    return element;
                }
            }
            return null;
        }

        if (low != high - 1) {
            return null;
        }
        if (direction != Boolean.FALSE) {
            return null;
        }

        Comparable element = (Comparable) list.get(low);
        if (element.compareTo(key) > 0) {
            if (indexHolder == null) {
                return element;
            }
            indexHolder.setValue(low);
            return element;
        }

        if (indexHolder != null) {
            indexHolder.setValue(high);
        }
        return (Comparable) list.get(high);
    }

    /**
     * Returns the absolute path of the first matching file, or null if none is found.
     */
    public static String getProgramPath(String programName) {
        String libraryPath = System.getProperty("java.library.path");
        // Splits java.library.path on the platform path separator and searches only the top level
        // of each listed directory. Non-directories and unlistable entries are skipped. The first
        // case-insensitive name match wins.
        String[] directories = DelimitedParser.parse(libraryPath, File.pathSeparatorChar);

        for (int i = 0; i < directories.length; ++i) {
            File directory = new File(directories[i]);
            if (!directory.isDirectory()) {
                continue;
            }

            File[] files = directory.listFiles();
            if (files == null) {
                continue;
            }

            for (int j = 0; j < files.length; ++j) {
                if (files[j].isDirectory()) {
                    continue;
                }

                String name = files[j].getName();
                if (name.equalsIgnoreCase(programName)) {
                    return files[j].getAbsolutePath();
                }
            }
        }

        return null;
    }

    public static File getParentFile(File file) {
        if (file == null) {
            return null;
        }
        File absoluteFile = new File(file.getAbsolutePath());
        if (absoluteFile == null) {
            return null;
        }
        // The parent comes from the absolute path, so a bare relative name such as "a.txt" yields
        // the current directory.
        return absoluteFile.getParentFile();
    }

    /**
     * True only when the parse result is non-null and every part passes StringUtil.isDigit; an
     * empty part array also yields true.
     */
    public static boolean isOID(String text) {
        String[] parts = DelimitedParser.parse(text, '.', true, true);
        if (parts == null) {
            return false;
        }

        for (int i = 0; i < parts.length; ++i) {
            if (!StringUtil.isDigit(parts[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * System.getenv returns a read-only view, so the backing map is reached through its declared
     * field "m" via reflection. The change is seen through System.getenv in this JVM. Any
     * reflective failure is logged rather than thrown.
     */
    public static void setEnv(String name, String value) {
        try {
            Map environment = System.getenv();
            Field mapField = environment.getClass().getDeclaredField("m");
            mapField.setAccessible(true);
            ((Map) mapField.get(environment)).put(name, value);
        } catch (Exception e) {
            Logger2.error("Failed to set environment variable");
        }

    }

    /**
     * Trace with key "2.1": the probes hit "6" (down), "3" (down), then "2" (up), which is a
     * reversal. The scan then starts at index 2 and yields "3".
     */
    public static void main(String[] args) {
        String result = (String) binarySearchNextElement(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "99"}, "2.1");
    }
}
