/*
 * Filters a character stream, dropping everything from '<' to '>' and writing replacement
 * whitespace for a few closing tags, for paragraphs and for rules. The bulk read does all the
 * stripping and keeps whether it is inside a tag in a field between calls. The single-character
 * read and getPlainText are built on it, and main runs a file through it. When
 * MibBrowserUtil.getFlags() returns non-null, the bulk read passes the text through unstripped.
 */
package com.fenbetix.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * Reader that removes HTML tags from the underlying text. Some tags are
 * replaced: row and line break ends by a newline, cell ends by a space,
 * paragraphs and rules by two newlines.
 */
public class HtmlStripReader extends FilterReader {


    public HtmlStripReader( Reader in ) {
        super( in );
    }

    /**
     * This flag survives across calls, so a tag whose '<' ends one buffer and whose '>' starts the
     * next is still removed. The tag text itself is collected per call, so such a split tag may
     * lose its replacement.
     */
    boolean intag = false;


    @Override
    public int read( char[] cbuf, int off, int len ) throws IOException {
        int[] flags = MibBrowserUtil.getFlags();
        boolean hasText = false;
        int count = 0;
        // Holds the current tag from '<' up to '>' so it can be matched on the closing bracket.
        StringBuffer tag = new StringBuffer();


        // repeat until at least one character remains after stripping
        while ( !hasText ) {
            count = super.read( cbuf, off, len );

            // End of stream is returned as -1 at once. Otherwise the chunk is compacted in place
            // below.
            if ( flags != null || count == -1 )
                return count;

            // Kept characters are written back at out. Out never overtakes in, because each
            // replacement is shorter than the tag text it replaces within this call.
            int out = off;


            for ( int in = off; in < off + count; in++ ) {
                if ( !intag ) {
                    if ( cbuf[ in ] == '<' ) {
                        intag = true;
                        tag.delete( 0, tag.length() );
                        tag.append( '<' );
                    } else {
                        cbuf[ out++ ] = cbuf[ in ];
                    }
                } else {
                    tag.append( cbuf[ in ] );

                    if ( cbuf[ in ] == '>' ) {
                        String str = tag.toString().toLowerCase();
                        // Matching is by substring of the lowercased tag, so "</TD >" still gives
                        // a space. "<br>" and "<p class=x>" match nothing and are dropped with no
                        // replacement.
                        if ( str.indexOf( "</tr" ) >= 0 || str.indexOf( "</br" ) >= 0 ) {
                            cbuf[ out++ ] = '\n';
                        } else if ( str.indexOf( "</td" ) >= 0 ) {
                            cbuf[ out++ ] = ' ';
                        } else if ( str.indexOf( "</p>" ) >= 0
                                || str.indexOf( "<p>" ) >= 0
                                || str.indexOf( "<hr>" ) >= 0 ) {
                            cbuf[ out++ ] = '\n';
                            cbuf[ out++ ] = '\n';
                        }
                        intag = false;
                    }
                }

            }


            // Count becomes the number of characters kept; for "a<b>c" read with count 5, "ac"
            // remains and count is 2. If a whole chunk was tag text, count is 0 and the loop reads
            // again.
            count = out - off;
            hasText = count != 0;

            if (flags != null)
                break;

        }

        return count;
    }


    /**
     * Goes through the bulk read, whose loop yields either a kept character or -1, never an empty
     * result.
     */
    @Override
    public int read() throws IOException {
        char[] cbuf = new char[ 1 ];
        int[] flags = MibBrowserUtil.getFlags();

        int n = read( cbuf, 0, 1 );
        if ( flags != null )
            return n;

        return n != -1 ? cbuf[ 0 ] : -1;
    }

    /**
     * Reads the stripped text line by line and ends each line with "\n". For "<p>Hi</p>", the
     * stripped text "\n\nHi\n\n" gives the lines "", "", "Hi", "", so the result is "\n\nHi\n\n".
     */
    public static String getPlainText( String html ) {
        int[] flags = MibBrowserUtil.getFlags();
        try {
            StringBuffer sb = new StringBuffer();
            BufferedReader br = new BufferedReader(
                    new HtmlStripReader(
                            new StringReader( html ) ) );

            while ( true ) {
                String line = br.readLine();
                if ( line == null ) {
                    br.close();
                    break;
                } else {
                    try {
                        sb.append( line ).append( "\n" );
                        if (flags != null) {
                            break;
                        }
                        if (flags == null) {
                            continue;
                        }
                    } catch ( Exception e) {
                        throw passThrough( e );
                    }
                }
            }
            return sb.toString();
        } catch ( Exception e ) {
            // Any failure yields "", so callers cannot tell failed input from empty input.
            return "";
        }
    }



    /**
     * Expects exactly one file path and reads it through the filter to the end, discarding the
     * lines. Errors print the exception and a usage line.
     */
    public static void main( String[] args ) {
        try {
            if ( args.length != 1 )
                throw new IllegalArgumentException( "Wrong number of arguments" );
            BufferedReader in = new BufferedReader( new HtmlStripReader( new FileReader( args[ 0 ] ) ) );
            while ( in.readLine() != null ) {

            }
            in.close();
        } catch ( Exception e ) {
            System.err.println( e );
            System.err.println( "Usage: java RemoveHTMLReader$Test <filename>" );
        }

    }

    /**
     * Returns its argument unchanged, so "throw passThrough(e)" rethrows the same exception.
     */
    private static Exception passThrough( Exception renamed ) {
        return renamed;
    }


}
