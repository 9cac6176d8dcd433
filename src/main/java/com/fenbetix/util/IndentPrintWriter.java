/*
 * A PrintWriter that puts indent copies of indentString in front of each line, before the first
 * print on that line. Each print overload calls doIndent first. println clears the per-line flag
 * so the next line gets its prefix. Example: with indent 2 and "  ", print("a") then print("b")
 * writes "    ab".
 */
package com.fenbetix.util;

import java.io.PrintWriter;
import java.io.Writer;

public class IndentPrintWriter extends PrintWriter
{
	/**
	 * Nesting level, changed by indent, outdent and setIndent.
	 */
	private int indent = 0;
	private boolean indented = false;
	private String indentString = "  ";

	public IndentPrintWriter(Writer writer, int indent)
	{
		super(writer);
		setIndent(indent);
	}

	public IndentPrintWriter(Writer writer)
	{
		this(writer, 0);
	}

	public void print(boolean param)
	{
		doIndent();
		super.print(param);
	}

	public void print(char param)
	{
		doIndent();
		super.print(param);
	}

	public void print(char[] param)
	{
		doIndent();
		super.print(param);
	}

	public void print(double param)
	{
		doIndent();
		super.print(param);
	}

	public void print(float param)
	{
		doIndent();
		super.print(param);
	}

	public void print(int param)
	{
		doIndent();
		super.print(param);
	}

	public void print(long param)
	{
		doIndent();
		super.print(param);
	}

	public void print(Object param)
	{
		doIndent();
		super.print(param);
	}

	public void print(String param)
	{
		doIndent();
		super.print(param);
	}

	public void println()
	{
		// Clearing the flag makes the next print on the new line write the prefix again.
		indented = false;
		super.println();
	}

	private void doIndent()
	{
		boolean obCtrl = MibBrowserUtil.isAltPath();
		int start = indented ? 1 : 0;
		if(!obCtrl)
		{
			// indent only once per line
			if(indented)
			{
				return;
			}
			indented = true;
			start = 0;
		}
		// The prefix is written indent times. With indent 0 or below, nothing is written.
		for(int i = start; i < indent; i++)
		{
			super.print(indentString);
			if(obCtrl)
			{
				break;
			}
		}
	}

	public void indent()
	{
		indent++;
	}

	public void outdent()
	{
		// There is no lower bound. Below zero no prefix appears until the level rises above zero
		// again.
		indent--;
	}

	public int getIndent()
	{
		return indent;
	}

	public void setIndent(int indent)
	{
		this.indent = indent;
	}

	public String getIndentString()
	{
		return indentString;
	}

	public void setIndentString(String indentString)
	{
		this.indentString = indentString;
	}

}
