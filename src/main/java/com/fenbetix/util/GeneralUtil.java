/*
 * Static helpers grouped in one class: turning strings into Java-style or numeric-dotted names,
 * copying and comparing byte ranges, detecting the operating system and shortening Windows paths
 * that contain spaces, measuring heap use, binary searches over ascending Comparables, locating a
 * file on the library path and writing into the process environment map. Almost every method is
 * independent and keeps no state; the only shared field is IS_MAC, fixed once when the class
 * loads. getNewName uses the caller's Hashtable as a registry of names already handed out. The
 * binary searches assume input sorted ascending by compareTo.
 */
package com.fenbetix.util;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GeneralUtil
{
    /**
     * A single line feed, whatever the platform's own line separator is.
     */
    public static final String NEW_LINE = "\n";


    /**
     * Only '-' and '.' are replaced, so "a-b.c" becomes "a_b_c"; other characters that Java
     * identifiers reject pass through, and a null input throws.
     */
    public static String convertToJavaName(String input)
    {
        return input.replace('-', '_').replace('.', '_');
    }

    /**
     * Returns a name not yet in key2names and records it there, so repeated calls with the same
     * base yield distinct names. Example: with "x" and "x_1" already present, the candidates run
     * "x", "x_1", then "x_1_2", which is returned.
     */
    public static String getNewName(String basicName, Hashtable key2names)
    {
        String name = convertToJavaName(basicName);
        boolean duplicated = key2names.containsKey(name);
        if (!duplicated)
        {
            // The value is only a placeholder; containsKey is what marks a name as taken.
            key2names.put(name, "");
            return name;
        }
        else
        {
            int sn = 1;
            while (true)
            {
                // each attempt appends another suffix to the previous candidate
                name = name + "_" + sn;
                if (!key2names.containsKey(name))
                {
                    key2names.put(name, "");
                    return name;
                }
                sn++;
            }
        }
    }

    /**
     * Returns a new array with the same bytes, so changes to the copy leave the argument alone;
     * null maps to null.
     */
    public static byte[] cloneArray(byte[] buf)
    {

        if( buf != null )
        {
            byte[] target = new byte[ buf.length ];
            System.arraycopy( buf, 0, target, 0, target.length );
            return target;
        }
        else
            return null;

    }



    public static boolean compareArray( byte [] oid1, byte [] oid2 )
    {
        // Identity also covers both being null, which counts as equal.
        if( oid1 == oid2 )
            return true;
        else if( oid1 == null || oid2 == null )
            return false;
        else
            return compareArray( oid1, 0, oid1.length, oid2, 0, oid2.length );
    }



    /**
     * Compares oid[start..end) with mask[startMask..endMask), end indexes exclusive. Example: oid
     * {1,2,3,4} with 1..3 against mask {2,3} with 0..2 compares 2 with 2 and 3 with 3 and returns
     * true.
     */
    public static boolean compareArray( byte []oid, int start, int end, byte [] mask, int startMask, int endMask )
    {

        // start equal to end is allowed and gives an empty range; if the other range is also
        // empty, the method returns true.
        if( start > end )
            throw( new IllegalArgumentException( "end should be greater than start." ) );
        else if( startMask > endMask )
            throw( new IllegalArgumentException( "end should be greater than start." ) );

        // Any range that runs past its array, or two ranges of different length, gives false
        // rather than an exception.
        if( oid == mask )
            return true;
        else if( oid == null || mask == null )
            return false;
        else if( oid.length < end )
            return false;
        else if( mask.length < endMask )
            return false;
        else if( end - start != endMask - startMask )
            return false;

        int maskIndex = startMask;

        for( int oidIndex = start; oidIndex < end; oidIndex ++, maskIndex ++ )
            if( oid[ oidIndex ] != mask[ maskIndex ] )
            {
                // The logged position is relative to start, not an absolute index into oid.
                Logger2.debug( "Compare two arrays: The " + ( oidIndex - start ) +
                    "th elements are not the same." );
                return false;
            }

        return true;

    }



    // Keeps digits and dots; any other character becomes its numeric code followed by a dot
    public static String stringToDigits( String input )
    {
        StringBuffer buf = new StringBuffer();

        for( int i = 0; i < input.length(); i++ )
        {
            char ch = input.charAt( i );

            if( Character.isDigit( ch ) || ch == '.' )
                buf.append( ch );
            else
            {
                buf.append( (int)ch );

                // A non-digit followed by '.' also emits ".46", the code of '.', before the dot
                // itself is copied. Example: "a.1" gives "97.46.1". A non-digit in last place gets
                // no trailing dot, and Character.isDigit also accepts non-ASCII digits.
                if( i < input.length() - 1 )
                {
                    if( input.charAt( i + 1 ) == '.' )
                        buf.append( '.' ).append( 46 );
                    else
                        buf.append( '.' );
                }
            }
        }

        return buf.toString();
    }

    public static void list( Map map )
    {
        for( Iterator it = map.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry entry = (Map.Entry)it.next();
        }
    }

    /**
     * On non-Windows systems the path is returned unchanged. Each backslash-separated part
     * containing a space is replaced by its first six characters plus "~1". A null result means a
     * part could not be shortened.
     */
    public static String processWindowsDirectory( String path )
    {
        if( !isWindows() )
            return path;

        boolean changed = false;
        String parts[] = StringSplitter.parse( path, '\\' );
        for( int i = 0; i < parts.length; i++ )
        {
            String part = parts[ i ];
            int spaceIndex = part.indexOf( " " );
            if( spaceIndex >= 0 )
            {
                // Example: "Program Files" has length 13 and its first space at index 7, so it
                // becomes "Progra~1". "My Docs" has length 7 and fails, so the method returns
                // null.
                if( part.length() > 8 && spaceIndex > 5 )
                {
                    parts[ i ] = part.substring( 0, 6 ) + "~1";
                    changed = true;
                }
                else
                {
                    Logger2.error( "Can't process windows directory:" + path );
                    Logger2.error( "Move installation to a directory withouth white space in it" );
                    return null;
                }
            }
        }

        // The path is rebuilt only when some part changed, so an unchanged input comes back as the
        // same string.
        if( !changed )
            return path;

        String newPath = "";

        for( int i = 0; i < parts.length; i++ )
        {
            newPath += parts[ i ];
            if( i != parts.length - 1 )
                newPath += "\\";
        }

        return newPath;

    }

    public static boolean isWindows()
    {

        return isOS( "WINDOWS" );
    }

    /**
     * Evaluated once at class load, with a prefix test on the lower-cased os.name rather than the
     * substring test that isOS uses.
     */
    public static final boolean IS_MAC = ( "" + System.getProperty( "os.name" ).toLowerCase() ).startsWith( "mac os x" );

    public static boolean isLinux()
    {
        return isOS( "LINUX" );
    }


    /**
     * Case-insensitive substring match on os.name, so any name containing "Windows" or "Linux"
     * matches.
     */
    private static boolean isOS( String systemName )
    {
        String osName = System.getProperty( "os.name" );
        osName = osName.toUpperCase();

        if( osName == null )
            return false;
        else if( osName.indexOf( systemName.toUpperCase() ) >= 0 )
            return true;
        else
            return false;
    }

    /**
     * Null-tolerant hash: null gives 0, anything else its own hashCode.
     */
    public static int hashCode( Object obj )
    {
        if( obj == null )
            return 0;
        else
            return obj.hashCode();
    }

    public static String convert32BitIpToString( int ip )
    {
        StringBuffer buf = new StringBuffer();
        int b = ( ( ip >>> 24 ) ) & 0xff;

        if( b < 0 )
            b += 256;
        buf.append( b + "." );
        b = ( ( ip >>> 16 ) ) & 0xff;
        if( b < 0 )
            b += 256;
        buf.append( b + "." );
        // The byte cast turns values of 128 to 255 negative, for example 200 to -56, and the
        // following +256 restores them. The first two bytes are masked without the cast and are
        // never negative.
        b = (byte)( ( ( ip >>> 8 ) ) & 0xff );
        if( b < 0 )
            b += 256;
        buf.append( b + "." );
        b = (byte)( ip & 0xff );
        if( b < 0 )
            b += 256;
        buf.append( b + "" );
        return buf.toString();
    }

    /**
     * Collects before reading each figure to reduce garbage counted as used. The result is total
     * minus free heap. Two gc calls mean at least 800 ms of sleeping.
     */
    public static long getUsedMemory()
    {
        gc();
        long memory = Runtime.getRuntime().totalMemory();
        gc();
        memory -= Runtime.getRuntime().freeMemory();
        return memory;
    }

    /**
     * Alternates collection and finalization with 100 ms pauses, 400 ms in total. An interruption
     * is printed, not rethrown, and skips the remaining steps.
     */
    public static void gc()
    {
        try
        {
            System.gc();
            Thread.currentThread().sleep( 100 );
            System.runFinalization();
            Thread.currentThread().sleep( 100 );
            System.gc();
            Thread.currentThread().sleep( 100 );
            System.runFinalization();
            Thread.currentThread().sleep( 100 );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns an element equal to key, or null; with duplicates it may be any of the equal ones.
     */
    public static Comparable binarySearch( Comparable[] cmpList, Comparable key )
    {
        int size = 0;
        if( cmpList.length == 0 )
            return null;
        int iDownAge = size;
        int iTopAge = cmpList.length;
        // Searches the half-open window [iDownAge, iTopAge) until one slot is left. Example:
        // {1,3,5,7} with key 4 probes 5, then 3, ends at index 1 and returns null because 3 is not
        // 4.
        while( iDownAge != iTopAge - 1 )
        {
            int iCurrAg = ( iTopAge + iDownAge ) / 2;
            Comparable tmpObj = cmpList[ iCurrAg ];
            int val = tmpObj.compareTo( key );
            if( val < 0 ) iDownAge = iCurrAg;
            else if( val > 0 ) iTopAge = iCurrAg;
            else
            {
                // An exact hit shrinks the window to that single slot, which ends the loop.
                iDownAge = iCurrAg;
                iTopAge = iCurrAg + 1;
            }
        }
        if( cmpList[ iDownAge ].compareTo( key ) == 0 )
            return cmpList[ iDownAge ];
        else
            return null;
    }

    /**
     * Returns the smallest element strictly greater than key, or null if none is. Example from
     * main: "1".."9","99" with key "2.1" probes "6" and "3" moving down, then "2" moving up, and
     * scans from index 2 to return "3".
     */
    public static Comparable binarySearchNextElement( Comparable[] cmpList, Comparable key )
    {
        int size = 0;
        if( cmpList.length == 0 )
            return null;

        // A single element needs no search; it is returned only if it is greater than key.
        if( cmpList.length == 1 )
        {
            if( cmpList[ 0 ].compareTo( key ) > 0 )
                return cmpList[ 0 ];
            else
                return null;
        }

        int iDownAge = size;
        int iTopAge = cmpList.length;
        boolean isNull = false;
        // direction of the search so far: TRUE while moving up, FALSE while moving down
        Boolean keyIsSL = null;
        while( ( iDownAge != ( iTopAge - 1 ) ) )
        {
            int iCurrAg = ( iTopAge + iDownAge ) / 2;
            Comparable tmpObj = cmpList[ iCurrAg ];
            int val = tmpObj.compareTo( key );
            if( val < 0 )
            {
                iDownAge = iCurrAg;
                // A change of direction means key lies between the two probes, so the search stops
                // and the linear scan below finishes it.
                if( keyIsSL == Boolean.FALSE )
                {
                    isNull = true;
                    break;
                }
                else
                    keyIsSL = Boolean.TRUE;
            }
            else if( val > 0 )
            {
                iTopAge = iCurrAg;
                if( keyIsSL == Boolean.TRUE )
                {
                    isNull = true;
                    break;
                }
                else
                    keyIsSL = Boolean.FALSE;
            }
            else
            {
                // On an exact match the answer is the next slot, or null when the match is last.
                if( iCurrAg < cmpList.length - 1 )
                    return cmpList[ iCurrAg + 1 ];
                else
                    return null;
            }
        }

        // Reached only when every probe moved the same way. Moving only up means every probed
        // element, including the last, is below key, so the result is null. Moving only down
        // leaves [0,1), where index 0 or 1 is the answer.
        if( !isNull )
        {
            if( iDownAge != iTopAge - 1 || keyIsSL != Boolean.FALSE )
                return null;
            if( cmpList[ iDownAge ].compareTo( key ) > 0 )
                return cmpList[ iDownAge ];
            else
                return cmpList[ iTopAge ];
        }


        // Scans from just above the last lower probe up to and including the last higher probe.
        for( int i = ( iDownAge + 1 ); i < ( iTopAge + 1 ) && i < cmpList.length; i++ )
            if( cmpList[ i ].compareTo( key ) > 0 )
                return cmpList[ i ];

        return null;
    }

    public static Comparable binarySearchNextElement( List cmpList, Comparable key )
    {
        return binarySearchNextElement( cmpList, key, null );

    }

    /**
     * Same search over a List. If zeroOrTwo is non-null it receives the index of the returned
     * element; on a null result it is left unchanged. get(i) is linear on lists without random
     * access.
     */
    public static Comparable binarySearchNextElement( List cmpList, Comparable key, MutableInt zeroOrTwo )
    {
        int size = 0;
        if( cmpList.size() == 0 )
            return null;

        if( cmpList.size() == 1 )
        {
            Comparable cmp = (Comparable)cmpList.get( 0 );
            if( cmp.compareTo( key ) > 0 )
            {
                if( zeroOrTwo == null )
                    return cmp;
                else
                    zeroOrTwo.setValue( 0 );
                return cmp;
            }
            else
                return null;
        }

        int iDownAge = size;
        int iTopAge = cmpList.size();
        boolean isNull = false;
        // direction of the search so far: TRUE while moving up, FALSE while moving down
        Boolean keyIsSL = null;
        while( ( iDownAge != ( iTopAge - 1 ) ) )
        {
            int iCurrAg = ( iTopAge + iDownAge ) / 2;
            Comparable tmpObj = (Comparable)cmpList.get( iCurrAg );
            int val = tmpObj.compareTo( key );
            if( val < 0 )
            {
                iDownAge = iCurrAg;
                if( keyIsSL == Boolean.FALSE )
                {
                    isNull = true;
                    break;
                }
                else
                    keyIsSL = Boolean.TRUE;
            }
            else if( val > 0 )
            {
                iTopAge = iCurrAg;
                if( keyIsSL == Boolean.TRUE )
                {
                    isNull = true;
                    break;
                }
                else
                    keyIsSL = Boolean.FALSE;
            }
            else
            {
                if( iCurrAg >= cmpList.size() - 1 )
                    return null;
                // The stored index belongs to the element after the match, matching the element
                // returned.
                if( zeroOrTwo != null )
                    zeroOrTwo.setValue( iCurrAg + 1 );
                return (Comparable)cmpList.get( iCurrAg + 1 );
            }
        }

        if( !isNull )
        {
            if( iDownAge != iTopAge - 1 || keyIsSL != Boolean.FALSE )
                return null;

            Comparable cmp = (Comparable)cmpList.get( iDownAge );
            if( cmp.compareTo( key ) > 0 )
            {
                if( zeroOrTwo == null )
                    return cmp;
                else
                    zeroOrTwo.setValue( iDownAge );
                return cmp;
            }

            // iTopAge is 1 here, the probed element already known to be greater than key.
            if( zeroOrTwo != null )
                zeroOrTwo.setValue( iTopAge );
            return (Comparable)cmpList.get( iTopAge );
        }


        for( int i = ( iDownAge + 1 ); i < ( iTopAge + 1 ) && ( i < cmpList.size() ); i++ )
        {
            Comparable cmp = (Comparable)cmpList.get( i );
            if( cmp.compareTo( key ) > 0 )
            {
                if( zeroOrTwo == null )
                    return cmp;
                else
                    zeroOrTwo.setValue( i );
                return cmp;
            }

        }

        return null;
    }

    public static String getProgramPath( String programName )
    {
        // Entries are split on the platform path separator. Path order decides which match wins.
        // Names match ignoring case, and subdirectories are skipped.
        String paths[] = StringSplitter.parse( System.getProperty( "java.library.path" ), File.pathSeparatorChar );
        for( int i = 0; i < paths.length; i++ )
        {
            File file = new File( paths[ i ] );
            if( !file.isDirectory() )
                continue;

            // listFiles returns null for an unreadable directory, which is skipped. The result is
            // the absolute path of the first match, or null.
            File files[] = file.listFiles();

            if( files != null )
            {
                for( int j = 0; j < files.length; j++ )
                {
                    if( files[ j ].isDirectory() )
                        continue;

                    if( files[ j ].getName().equalsIgnoreCase( programName ) )
                        return files[ j ].getAbsolutePath();
                }
            }
        }
        return null;
    }

    public static File getParentFile( File file )
    {
        if( file == null )
            return null;

        // Making the path absolute first gives relative names a parent. Example: "a.txt" alone has
        // no parent, but resolved to "/work/a.txt" it yields "/work".
        file = new File( file.getAbsolutePath() );

        if( file == null )
            return null;

        return file.getParentFile();
    }

    /**
     * Runs the next-element search on the example traced above and discards the result, "3".
     */
    public static void main( String[] args )
    {
        String cmp = (String)binarySearchNextElement( new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "99"},
                "2.1" );

    }

    /**
     * Every dot-separated part must pass StringUtil.isDigit. A null split result fails, and an
     * empty array of parts passes.
     */
    public static boolean isOID( String value )
    {
        String[] parts = StringSplitter.parse( value, '.', true, true );
        if( parts == null )
            return false;

        for( int i = 0; i < parts.length; i++ )
        {
            boolean isDigit = StringUtil.isDigit( parts[ i ] );
            if( isDigit == false )
                return false;
        }

        return true;
    }

    // Writes into the backing map of the unmodifiable environment view through reflection
    public static void setEnv( String key, String value )
    {
        try
        {
            Map env = System.getenv();
            Class cl = env.getClass();
            // Depends on the runtime class of System.getenv() declaring a field named "m"; if it
            // does not, or access is refused, nothing changes.
            Field field = cl.getDeclaredField( "m" );
            field.setAccessible( true );
            Map writableEnv = (Map)field.get( env );
            writableEnv.put( key, value );
        }
        catch( Exception e )
        {
            // Failures are only logged, so callers cannot tell whether the variable was set.
            Logger2.error( "Failed to set environment variable" );
        }

    }
}
