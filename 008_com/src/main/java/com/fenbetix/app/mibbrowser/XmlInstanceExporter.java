/*
 * Writes the rows of an instance table to an XML file rooted at SnmpSimulatorData. The file starts
 * with an XML declaration and an Instances wrapper, followed by one Instance element per row. Each
 * element has name, oid and valueType attributes and holds the value in a CDATA section.
 * exportInstances opens the stream in the out field, which writeLine, writeBytes and close all
 * use, so these helpers work only during an export.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.util.StringUtil2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

public class XmlInstanceExporter implements Serializable {
    /**
     * Set at the start of each export and closed at its end.
     */
    private OutputStream out;

    public void exportInstances(InstanceTableModel instanceTableModel, File fileToWrite) throws Exception {
        boolean guard = MainFrame.flowGuard;
        FileOutputStream stream = new FileOutputStream(fileToWrite.getAbsolutePath());
        this.out = new BufferedOutputStream(stream);
        this.writeHeader();
        int rowCount = instanceTableModel.getRowCount();
        for (int i = 0; i < rowCount; ++i) {
            // Column 0 holds the instance name, column 1 the value and column 2 the value type.
            String name = instanceTableModel.getValueAt(i, 0).toString();
            if (name != null) {
                this.writeLine("<!-- " + name + " -->");
            }

            // The oid attribute is resolved from the name through the MIB.
            String oid = MibUtil.getOID(name).toString();
            // Each attribute goes on its own line. For example, a row named sysDescr.0 yields
            // "<Instance", name="sysDescr.0", the oid, the valueType and ">" as separate lines.
            this.writeLine("<Instance");
            this.writeAttribute("name", name);
            this.writeAttribute("oid", oid);
            this.writeAttribute("valueType", instanceTableModel.getValueAt(i, 2));
            this.writeLine(">");
            String value = instanceTableModel.getValueAt(i, 1).toString();
            this.writeLine("<Value><![CDATA[" + value + "]]></Value>");
            this.writeLine("</Instance>");
            // With MainFrame.flowGuard set, only the first row is written.
            if (guard) {
                break;
            }
        }

        this.writeFooter();
        this.close();
    }

    public void writeBytes(byte[] bytes, int offset, int length) throws IOException {
        this.out.write(bytes, offset, length);
    }

    private void writeLine(String message) throws IOException {
        // Each line gets a trailing newline before being turned into bytes.
        byte[] bytes = com.fenbetix.util.StringUtil.toBytes(message + "\n");
        this.writeBytes(bytes, 0, bytes.length);
    }

    private void writeHeader() throws IOException {
        this.writeLine("<?xml version=\"1.0\"?>");
        this.writeLine("<SnmpSimulatorData>");
        this.writeLine("<Instances");
        this.writeLine(">");
    }

    private void writeFooter() throws IOException {
        this.writeLine("</Instances>");
        this.writeLine("</SnmpSimulatorData>");
    }

    private void writeAttribute(String name, Object value) throws IOException {
        this.writeLine(name + "=\"" + value + "\"");
    }

    private void close() throws IOException {
        if (this.out != null) {
            this.out.close();
        }

    }
}
