package com.fenbetix.util;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * A PrintWriter that writes indentString once for each indent level at the start of each line. The
 * prefix is added only when the first value on a line is printed, so empty lines stay unindented.
 */
public class IndentingPrintWriter
    extends PrintWriter
{


    /**
     * The indent
     */
    private int indent=0;
    /**
     * True once the current line's prefix has been written. Only println() resets it, so a '\n'
     * inside a printed string leaves the next line unindented.
     */
    private boolean indented=false;
    private String indentString="  ";
    /**
     * Create a new indenting print writer
     */
    public IndentingPrintWriter(Writer w, int indent)
    {
        super(w);
        setIndent(indent);
    }
    public IndentingPrintWriter(Writer w)
    {
        this(w,0);
    }

    /**
     * Print a boolean
     *
     * @param x The value
     */
    public void print(boolean x)
    {
        doIndent();
        super.print(x);
    }

    /**
     * Print a character
     *
     * @param x The value
     */
    public void print(char x)
    {
        doIndent();
        super.print(x);
    }

    /**
     * Print a character array
     *
     * @param x The value
     */
    public void print(char[] x)
    {
        doIndent();
        super.print(x);
    }

    /**
     * Print a double
     *
     * @param x The value
     */
    public void print(double x)
    {
        doIndent();
        super.print(x);
    }

    /**
     * Print a float
     *
     * @param x The value
     */
    public void print(float x)
    {
        doIndent();
        super.print(x);
    }

    /**
     * Print an integer
     *
     * @param x The value
     */
    public void print(int x)
    {
        doIndent();
        super.print(x);
    }

    /**
     * Print a long
     *
     * @param x The value
     */
    public void print(long x)
    {
        doIndent();
        super.print(x);
    }

    /**
     * Print an object
     *
     * @param x The value
     */
    public void print(Object x)
    {
        doIndent();
        super.print(x);
    }

    /**
     * Print a string
     *
     * @param x The value
     */
    public void print(String x)
    {
        doIndent();
        super.print(x);
    }

    /**
     * Terminate a line
     */
    public void println()
    {
        indented = false;
        super.println();
    }
    // Writes the indent once at the start of each line.
    private void doIndent()
    {
    	if(indented)
    		return;
        indented = true;
        // For example, an indent of 2 with the default "  " gives four spaces. A zero or negative
        // indent writes nothing.
        for(int i=0, ii=indent; i<ii; i++)
        {
            super.print(indentString);
        }
    }

    /**
     * Increase the indent
     */
    public void indent()
    {
        // A change of level applies only to lines not yet started, because a line already begun
        // keeps its prefix.
        indent++;
    }

    /**
     * Reduce the indent
     */
    public void outdent()
    {
        // There is no lower bound, and below zero the output is the same as at zero.
        indent--;
    }

    /**
     * @return The current indent
     */
    public int getIndent()
    {
        return indent;
    }

    /**
     * Set the indent
     *
     * @param v The indent
     */
    public void setIndent(int v)
    {
        indent = v;
    }

    /**
     * @return The indent string
     */
    public String getIndentString()
    {
        return indentString;
    }

    /**
     * Set the indent string
     */
    public void setIndentString(String v)
    {
        indentString = v;
    }
}
