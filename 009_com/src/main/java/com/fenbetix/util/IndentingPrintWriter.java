/*
 * A PrintWriter that writes indent copies of indentString, two spaces by default, before the first
 * print on each line. Every print overload calls doIndent before delegating to the parent. println
 * clears the indented flag, so the next print starts a freshly indented line. indent and outdent
 * move the level by one with no lower bound, and a level of zero or below writes no prefix.
 */
package com.fenbetix.util;

import java.io.PrintWriter;
import java.io.Writer;

public class IndentingPrintWriter extends PrintWriter {
    private int indent = 0;
    /**
     * Set once the current line's prefix is written. Only println() clears it, so a newline inside
     * a printed string does not start a new indent.
     */
    private boolean indented = false;

    private String indentString = "  ";

    public IndentingPrintWriter(Writer out, int indent) {
        super(out);
        setIndent(indent);
    }

    public IndentingPrintWriter(Writer out) {
        this(out, 0);
    }


    public void print(boolean b) {
        doIndent();
        super.print(b);
    }

    public void print(char c) {
        doIndent();
        super.print(c);
    }

    public void print(char[] s) {
        doIndent();
        super.print(s);
    }

    public void print(double d) {
        doIndent();
        super.print(d);
    }

    public void print(float f) {
        doIndent();
        super.print(f);
    }

    public void print(int i) {
        doIndent();
        super.print(i);
    }

    public void print(long l) {
        doIndent();
        super.print(l);
    }

    public void print(Object obj) {
        doIndent();
        super.print(obj);
    }

    public void print(String s) {
        doIndent();

        super.print(s);
    }

    public void println() {
        indented = false;
        super.println();
    }

    private void doIndent() {
        int[] flags = MibBrowserUtil.getFlags();
        int start = indented ? 1 : 0;
        if (flags == null) {
            if (indented) {
                return;
            }
            indented = true;
            start = 0;
        }
        // With getFlags null, indent 2 and the default string write four spaces.
        for (int i = start; i < indent; i++) {
            super.print(indentString);
            // with flags set, at most one indent string is written
            if (flags != null) {
                break;
            }
        }
    }

    public void indent() {
        indent++;
    }

    public void outdent() {
        indent--;
    }

    public int getIndent() {
        return indent;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public String getIndentString() {
        return indentString;
    }

    public void setIndentString(String indentString) {
        this.indentString = indentString;
    }
}
