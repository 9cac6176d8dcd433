/*
 * Static helpers with no shared state: identifier conversion with unique names tracked in a
 * caller's Hashtable, byte-array copy and comparison, character-code encoding, shortening Windows
 * paths, OS checks, IPv4 formatting, forced garbage collection for memory readings, exact and
 * next-greater binary searches, a library-path file lookup, an OID check, and reflective
 * environment edits. getNewName builds on convertToJavaName, the two-argument compareArray
 * delegates to the ranged one, processWindowsDirectory depends on isWindows, and getUsedMemory
 * depends on gc. The searches require input sorted ascending by compareTo and throw on null
 * elements.
 */
package com.fenbetix.util;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MiscUtil {
    /**
     * Always a lone line feed, whatever the platform's separator is.
     */
    public static final String NEW_LINE = "\n";

    /**
     * Converts names to Java applicable names : - --> _ .-- > _
     */
    public static String convertToJavaName(String name) {
        // For example "my-file.v2" becomes "my_file_v2"; no other characters are touched, so the
        // result may still not be a valid identifier.
        name = name.replace('-', '_');

        name = name.replace('.', '_');

        return name;
    }

    /**
     * The hashtable serves as a set of names already handed out; each returned name is added with
     * an empty value, so repeated calls with the same table never return a name twice.
     */
    public static String getNewName(String s, Hashtable hashtable) {
        s = convertToJavaName(s);

        if (!hashtable.containsKey(s)) {
            hashtable.put(s, "");
            return s;
        }
        // Suffixes accumulate: with "a" and "a_1" taken, the next tried is "a_1_2", then
        // "a_1_2_3", not "a_2".
        int i = 1;
        do {
            // each attempt appends another suffix to the previous candidate
            s = s + "_" + i;
            if (!hashtable.containsKey(s)) {
                hashtable.put(s, "");
                return s;
            }
            i++;
        } while (true);
    }

    /**
     * A null input gives null; otherwise the copy is a separate array, so changes to it do not
     * reach the caller's data.
     */
    public static byte[] cloneArray(byte[] data) {
        if (data == null) {
            return null;
        }
        int len = data.length;
        byte[] ret = new byte[len];
        System.arraycopy(data, 0, ret, 0, len);
        return ret;
    }

    public static boolean compareArray(byte[] a, byte[] b) {
        // The same reference, including two nulls, is equal without looking at the contents.
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return compareArray(a, 0, a.length, b, 0, b.length);
    }

    public static boolean compareArray(byte[] a, int startA, int endA, byte[] b, int startB, int endB) {
        // Reversed ranges throw before any null or length check, even when both arrays are null.
        if (startA > endA || startB > endB) {
            throw new IllegalArgumentException("end should be greater than start.");
        }
        // The same array object compares equal here without checking the two ranges.
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        // An end past the array's length gives false rather than an index exception.
        if (a.length < endA || b.length < endB) {
            return false;
        }
        int sizeA = endA - startA;
        if (sizeA != (endB - startB)) {
            return false;
        }
        int j = startB;
        for (int i = startA; i < endA; i++) {
            if (a[i] != b[j]) {
                // The reported position is relative to the range starts, not an absolute index.
                Logger2.debug("Compare two arrays: The " + (i - startA)
                        + "th elements are not the same.");
                return false;
            }
            j++;
        }
        return true;
    }

    /**
     * Keeps digits and dots; any other character is replaced by its numeric code,
     * followed by a dot separator unless it is the last character.
     */
    public static String stringToDigits(String s) {
        // Example: "ab" gives "97.98", while "a.b" gives "97.46.98", because a non-digit followed
        // by a dot writes ".46", the dot's own code, and the dot itself is then copied too. An
        // empty string gives "".
        StringBuffer buf = new StringBuffer();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isDigit(c) || c == '.') {
                buf.append(c);
            } else {
                buf.append((int) c);
                if (i < s.length() - 1) {
                    if (s.charAt(i + 1) == '.') {
                        buf.append('.').append(46);
                    } else {
                        buf.append('.');
                    }
                }
            }

            i++;
        }

        return buf.toString();
    }

    public static void list(Map map) {
        Collection entrySet = map.entrySet();

        // walks the entries without printing them
        for (Object e : entrySet) {
        }
    }

    /**
     * Replaces directory names containing spaces with their short 8.3 form.
     * Returns null if a name cannot be shortened.
     */
    public static String processWindowsDirectory(String dir) {
        // Non-Windows systems get the path back unchanged, and so does a Windows path with no
        // spaces.
        boolean changed = false;
        if (!isWindows()) {
            return dir;
        }
        String[] sp = StringSplitter.parse(dir, '\\');
        int i = 0;
        while (i < sp.length) {
            String s = sp[i];
            int spaceIndex = s.indexOf(" ");
            if (spaceIndex >= 0) {
                // Needs more than eight characters and a first space at index six or later, so the
                // six-character prefix holds no space.
                if (s.length() <= 8 || spaceIndex <= 5) {
                    Logger2.error("Can't process windows directory:" + dir);
                    Logger2.error("Move installation to a directory withouth white space in it");
                    return null;
                }
                // Always uses "~1": "Program Files" (13 characters, first space at 7) becomes
                // "Progra~1", so "C:\Program Files\App" becomes "C:\Progra~1\App".
                sp[i] = s.substring(0, 6) + "~1";
                changed = true;
            }

            i++;
        }

        // Segments are rejoined with single backslashes and no trailing separator.
        if (changed) {
            String shortDir = "";
            for (int j = 0; j < sp.length; j++) {
                shortDir = shortDir + sp[j];
                if (j != sp.length - 1) {
                    shortDir = shortDir + "\\";
                }
            }

            return shortDir;
        }
        return dir;
    }

    public static boolean isWindows() {
        return isOS("WINDOWS");
    }

    /**
     * Computed once at class load, by prefix match on the lower-cased "os.name" property.
     */
    public static final boolean IS_MAC = ("" + System.getProperty("os.name").toLowerCase()).startsWith("mac os x");

    public static boolean isLinux() {
        return isOS("LINUX");
    }

    private static boolean isOS(String s) {
        String os = null;
        os = System.getProperty("os.name").toUpperCase();
        // A substring match on the upper-cased name, so "WINDOWS" matches "Windows 10".
        return (os != null) && (os.indexOf(s.toUpperCase()) >= 0);
    }

    /**
     * Null-safe: null gives 0, anything else its own hashCode.
     */
    public static int hashCode(Object object) {
        Object obj = object;
        if (obj != null) {
            return obj.hashCode();
        }

        return 0;
    }

    public static String convert32BitIpToString(int ip) {
        StringBuffer buf = new StringBuffer();
        int Ip = ip >>> 24 & 255;
        if (Ip < 0) {
            Ip += 256;
        }

        buf.append(Ip + ".");

        Ip = ip >>> 16 & 255;
        if (Ip < 0) {
            Ip += 256;
        }

        buf.append(Ip + ".");

        // The byte cast maps 128 to 255 onto -128 to -1, and adding 256 restores them: a low byte
        // of 0xFF casts to -1 and prints as 255.
        Ip = (byte) (ip >>> 8 & 255);
        if (Ip < 0) {
            Ip += 256;
        }

        buf.append(Ip + ".");

        Ip = (byte) (ip & 255);
        if (Ip < 0) {
            Ip += 256;
        }

        buf.append("" + Ip);

        return buf.toString();
    }

    public static long getUsedMemory() {
        gc();
        // Total memory is read between two collection passes; free memory is read after the
        // second, and the difference is the result. Each gc call pauses about 400 ms.
        long n = Runtime.getRuntime().totalMemory();
        gc();

        return n - Runtime.getRuntime().freeMemory();
    }

    public static void gc() {
        // Two rounds of collection plus finalization, each step followed by a 100 ms sleep; an
        // interruption is printed and the remaining steps are skipped.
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
     * high is exclusive; the loop narrows [low, high) to one slot. Example {1,3,5} with key 4: mid
     * 1 sets low 1, mid 2 sets high 2, and list[1]=3 is not 4, so null.
     */
    public static Comparable binarySearch(Comparable[] list, Comparable key) {
        if (list.length == 0) {
            return null;
        }
        int low = 0;
        int high = list.length;
        while (low != high - 1) {
            int mid = (high + low) / 2;
            Comparable cm = list[mid];
            if (cm.compareTo(key) < 0) {
                low = mid;
            } else if (cm.compareTo(key) > 0) {
                high = mid;
            } else {
                // On a match the window collapses straight to that single slot, ending the loop.
                low = mid;
                high = mid + 1;
            }
        }

        if (list[low].compareTo(key) == 0) {
            return list[low];
        }
        return null;
    }

    /**
     * Returns the smallest element strictly greater than key, or null if none. With duplicate
     * values the result can compare equal to the key, because a match simply returns the next
     * slot.
     */
    public static Comparable binarySearchNextElement(Comparable[] list, Comparable key) {
        if (list.length == 0) {
            return null;
        }
        // A single element is returned only when it is greater than the key.
        if (list.length == 1) {
            if (list[0].compareTo(key) > 0) {
                return list[0];
            }
            return null;
        }
        int low = 0;
        int high = list.length;
        // direction of the last step: TRUE moved up, FALSE moved down
        Comparable direction = null;
        // Set when a step goes the opposite way to the previous one; the search then stops early
        // with list[low] below the key and list[high] above it.
        int turnedBack = 0;
        while (low != high - 1) {
            int mid = (high + low) / 2;
            Comparable cm = list[mid];
            if (cm.compareTo(key) < 0) {
                low = mid;
                if (direction == Boolean.FALSE) {
                    turnedBack = 1;
                    break;
                }
                direction = Boolean.TRUE;
            } else if (cm.compareTo(key) > 0) {
                high = mid;
                if (direction == Boolean.TRUE) {
                    turnedBack = 1;
                    break;
                }
                direction = Boolean.FALSE;
            } else {
                // An exact match at the last index has no successor, so null.
                if (mid < list.length - 1) {
                    return list[mid + 1];
                }
                return null;
            }
        }
        if (turnedBack != 0) {
            // Scans (low, high] linearly for the first greater element; this window can still be
            // wide. main's data with key "2.1" moves down to "6" and "3", then up at "2", and the
            // scan returns "3".
            for (int i = low + 1; i < high + 1 && i < list.length; i++) {
                if (list[i].compareTo(key) > 0) {
                    return list[i];
                }
            }
            return null;
        }
        if (low != high - 1) {
            return null;
        }
        // Without a reversal, only an all-downward search can find a greater element; all-upward
        // means every probe was below the key, as with {1,3,5} and key 6.
        if (direction != Boolean.FALSE) {
            return null;
        }
        // All-downward leaves low at 0: key 0 in {1,3,5} returns 1, and key 1 returns list[1]=3.
        if (list[low].compareTo(key) > 0) {
            return list[low];
        }
        return list[high];
    }

    public static Comparable binarySearchNextElement(List list, Comparable key) {
        return binarySearchNextElement(list, key, null);
    }

    /**
     * Same algorithm as the array version; when idx is given it receives the index of the returned
     * element and is left unchanged when null is returned.
     */
    public static Comparable binarySearchNextElement(List list, Comparable key, MutableInt idx) {
        if (list.size() == 0) {
            return null;
        }

        if (list.size() == 1) {
            Comparable cm = (Comparable) list.get(0);
            if (cm.compareTo(key) <= 0) {
                return null;
            }
            if (idx != null) {
                idx.setValue(0);
            }
            return cm;
        }
        int low = 0;
        int high = list.size();
        // direction of the last step: TRUE moved up, FALSE moved down
        Comparable direction = null;
        // Plays the same role as turnedBack in the array version: a reversal in direction.
        int found = 0;
        while (low != high - 1) {
            int mid = (high + low) / 2;
            Comparable cm = (Comparable) list.get(mid);
            if (cm.compareTo(key) < 0) {
                low = mid;
                if (direction == Boolean.FALSE) {
                    found = 1;
                    break;
                }
                direction = Boolean.TRUE;
            } else if (cm.compareTo(key) > 0) {
                high = mid;
                if (direction == Boolean.TRUE) {
                    found = 1;
                    break;
                }
                direction = Boolean.FALSE;
            } else {
                if (mid >= list.size() - 1) {
                    return null;
                }
                if (idx != null) {
                    idx.setValue(mid + 1);
                }
                return (Comparable) list.get(mid + 1);
            }
        }

        if (found != 0) {
            for (int i = low + 1; i < high + 1 && i < list.size(); i++) {
                Comparable cm = (Comparable) list.get(i);
                if (cm.compareTo(key) > 0) {
                    if (idx != null) {
                        idx.setValue(i);
                    }
                    return cm;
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
        Comparable cm = (Comparable) list.get(low);
        if (cm.compareTo(key) > 0) {
            if (idx != null) {
                idx.setValue(low);
            }
            return cm;
        }
        if (idx != null) {
            idx.setValue(high);
        }
        return (Comparable) list.get(high);
    }

    /**
     * Returns the absolute path of the first matching file, or null when none is found.
     */
    public static String getProgramPath(String s) {
        String paths = System.getProperty("java.library.path");
        // Splits on the platform path separator. Only direct children of each directory are
        // checked, with a case-insensitive name match. The first match wins.
        String[] list = StringSplitter.parse(paths, File.pathSeparatorChar);
        for (int i = 0; i < list.length; i++) {
            File dir = new File(list[i]);
            if (!dir.isDirectory()) {
                continue;
            }
            File[] cf = dir.listFiles();
            if (cf == null) {
                continue;
            }
            for (int j = 0; j < cf.length; j++) {
                // Subdirectories are skipped, so only non-directory entries can match the name.
                boolean flag = cf[j].isDirectory();
                if (!flag) {
                    flag = cf[j].getName().equalsIgnoreCase(s);
                    if (!flag) {
                        continue;
                    }
                    return cf[j].getAbsolutePath();
                }
            }
        }

        return null;
    }

    public static File getParentFile(File f) {
        if (f == null) {
            return null;
        }
        // Resolving to an absolute path first gives a bare name such as "a.txt" the working
        // directory as its parent instead of null; a null argument gives null.
        File absolute = new File(f.getAbsolutePath());
        if (absolute == null) {
            return null;
        }
        return absolute.getParentFile();
    }

    public static boolean isOID(String s) {
        // True only when the split returns an array and each part passes StringUtil.isDigit; a
        // null result counts as not an OID.
        String[] vals = StringSplitter.parse(s, '.', true, true);
        if (vals == null) {
            return false;
        }
        for (int i = 0; i < vals.length; i++) {
            boolean val = StringUtil.isDigit(vals[i]);
            if (!val) {
                return false;
            }
        }

        return true;
    }

    public static void setEnv(String key, String value) {
        try {
            Map env = System.getenv();
            Class cl = env.getClass();
            // Relies on the runtime's environment map class declaring a field named "m" that holds
            // a writable map; if it does not, or access is refused, the error is logged and
            // swallowed, so the caller gets no signal.
            Field field = cl.getDeclaredField("m");
            field.setAccessible(true);
            Map writable = (Map) field.get(env);
            writable.put(key, value);
        } catch (Exception ex2) {
            Logger2.error("Failed to set environment variable");
        }
    }

    public static void main(String[] args) {
        String[] strings;
        strings = (new String[] {"1", "2", "3", "4", "5",
                "6", "7", "8", "9", "99"});

        // String order puts "2" before "2.1" and "2.1" before "3", so this returns "3".
        String s = (String) binarySearchNextElement(strings, "2.1");
    }
}
