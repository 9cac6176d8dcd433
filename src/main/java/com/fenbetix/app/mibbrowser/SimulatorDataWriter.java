/*
 * Exports a result table as simulator XML: a header, one Instance element per row, then a closing
 * tail. Everything goes through a buffered file stream that save opens and closes. Column 0
 * supplies the name, column 1 the value and column 2 the value type.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.agent.MibFacade;
import com.fenbetix.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

public class SimulatorDataWriter implements Serializable {
    /**
     * Opened by save and closed at its end; write and the print helpers need save to have opened
     * it first.
     */
    private OutputStream _writer;


    public SimulatorDataWriter() {
    }

    public void save(ResultTableModel dataModel, File file) throws Exception {
        FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
        this._writer = new BufferedOutputStream(fos);

        printHeader();
        int rCount = dataModel.getRowCount();
        for (int i = 0; i < rCount; i++) {
            String valueType = dataModel.getValueAt(i, 2).toString();
            // Rows whose value type text is "EndOfMibView" produce no output at all.
            String oid = "EndOfMibView";
            if (!oid.equals(valueType)) {
                String columnName = dataModel.getValueAt(i, 0).toString();
                if (columnName != null) {
                    println("<!-- " + columnName + " -->");
                }
                // The row name is passed to MibFacade.lookupOID, and the string form of the result
                // fills the oid attribute.
                String oidStr = MibFacade.lookupOID(columnName).toString();
                println("<Instance");
                printProp("name", columnName);
                printProp("oid", oidStr);
                printProp("valueType", valueType);
                println(">");
                Object cell = dataModel.getValueAt(i, 1);
                // A null value cell becomes an empty CDATA section; the text passes through
                // StringUtil.removeNonPrintable before it is wrapped.
                String value = cell != null ? cell.toString() : "";
                println("<Value><![CDATA[" + StringUtil.removeNonPrintable(value) + "]]></Value>");
                println("</Instance>");
            }
        }
        printTail();
        this.close();
    }


    public void write(byte[] bytes, int off, int len) throws IOException {
        this._writer.write(bytes, off, len);
    }

    /**
     * Appends a newline and converts the line with StringUtil.toBytes, so the bytes on disk follow
     * that helper's encoding.
     */
    private void println(String str) throws IOException {
        byte[] rst = StringUtil.toBytes(str + "\n");
        write(rst, 0, rst.length);
    }

    private void printHeader() throws IOException {
        println("<?xml version=\"1.0\"?>");
        println("<SnmpSimulatorData>");
        println("<Instances");
        println(">");
    }

    private void printTail() throws IOException {
        println("</Instances>");
        println("</SnmpSimulatorData>");
    }

    /**
     * Prints one attribute as name="value" on its own line, inside the Instance tag that the later
     * println(">") closes.
     */
    private void printProp(String propName, Object propValue) throws IOException {
        println(propName + "=\"" + propValue + "\"");
    }

    private void close() throws IOException {

        if (this._writer != null) {
            this._writer.close();
        }
    }

}
