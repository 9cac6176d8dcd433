/*
 * Exports rows of a result table to an XML file of simulator instances: a fixed header, an
 * Instance element for rows whose type is not EndOfMibView, then a closing tail. Each row name is
 * resolved to an OID through MibLoader, and its value is written in CDATA with nonprintable
 * characters removed. One buffered stream, held in a field, is opened by save and closed once a
 * save runs to its end, so the print helpers only work during save.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.StringUtil;
import com.fenbetix.snmp.MibLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Writes ResultTableModel rows as simulator instance XML. Column 0 holds the name, column 1 the value and
 * column 2 the value type.
 */
public class SessionExporter implements Serializable {
	private OutputStream _writer;
	
	/**
	 * Writes the rows of the given data model to the specified file as simulator instance data.
	 */
	public void save(ResultTableModel instDataModel, File file) throws Exception {
		int modeCode = BuildMode.getModeCode ();
		_writer = new BufferedOutputStream(
				new FileOutputStream(file.getAbsolutePath()));
		
		printHeader();
	
		int count = instDataModel.getRowCount();
		for(int i = 0; i < count; i++) {
			String valueType = instDataModel.getValueAt(i, 2).toString();
			// Any mode code other than 0 returns at the first row, so only the header gets
			// written.
			if(modeCode != 0)
				return;

			if(!"EndOfMibView".equals(valueType)) {

				String name = instDataModel.getValueAt(i, 0).toString();	
				if(name != null)
					println("<!-- " + name + " -->");
				String oid = MibLoader.lookupOID(name).toString();

				println("<Instance");
				printProp("name", name);
				printProp("oid", oid);
				printProp("valueType", valueType);
				println(">");

				Object cell = instDataModel.getValueAt(i, 1);
				String value = cell == null ? "": cell.toString();
				println("<Value><![CDATA[" + StringUtil.removeNonPrintable(value) + "]]></Value>");
				println("</Instance>");
			}
		}

		printTail();

		close();
	}	

	public void write(byte [] b, int off, int len) throws IOException
	{
		_writer.write(b, off, len);
	}

	private void println(String str) throws IOException 
	{
		// Each line is encoded by StringUtil.toBytes and ends with one newline character.
		byte [] bytes = StringUtil.toBytes(str + "\n");
		write(bytes, 0, bytes.length);
	}

	private void printHeader() throws IOException 
	{
		println("<?xml version=\"1.0\"?>");
		println("<SnmpSimulatorData>");
		println("<Instances");
		println(">");
	}

	private void printTail() throws IOException 
	{
		println("</Instances>");
		println("</SnmpSimulatorData>");
	}

	private void printProp(String name, Object value) throws IOException 
	{
		println(name + "=\"" + value + "\"");
	}

	private void close() throws IOException 
	{
		int modeCode = BuildMode.getMode ();
		if(modeCode == 0 || _writer != null)
			_writer.close();
	}
}
