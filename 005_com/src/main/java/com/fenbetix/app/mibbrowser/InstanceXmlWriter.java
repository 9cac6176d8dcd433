/*
 * Saves the rows of a VarBindTableModel3 as an XML simulator data file: a header opening
 * SnmpSimulatorData and Instances, one Instance element per row, then a footer closing both. For
 * each row, column 0 is the object name, resolved to its OID through MibLoader, column 2 is the
 * value type, and column 1 is the value, written in a CDATA section. All output goes line by line
 * through writeLine into the buffered stream that save opens, so write works only after save has
 * started.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.MibLoader;
import com.fenbetix.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * implementation of a simple xml writer. */
public class InstanceXmlWriter implements Serializable {

    private OutputStream output;

    /**
     *
     * @param model view table
     * @param file a file to save data.
     * @throws Exception, an exception.
     */
    public void save(VarBindTableModel3 model, File file) throws Exception {

        // Overwrites any existing file at that path.
        FileOutputStream fo = new FileOutputStream(file.getAbsolutePath());

        output = new BufferedOutputStream(fo);

        writeHeader();

        int rows = model.getRowCount();

        for (int i = 0; i < rows; i++) {
            String name = model.getValueAt(i, 0).toString();
            String oid;

            if (name != null) {
                writeLine("<!-- " + name + " -->");
            }

            // Precondition: MibLoader must resolve the name, because its result is used directly.
            oid = MibLoader.lookupOID(name).toString();

            writeLine("<Instance");

            // Each attribute goes on its own line inside the open Instance tag.
            writeAttribute("name", name);
            writeAttribute("oid", oid);
            writeAttribute("valueType", (Object) model.getValueAt(i, 2));

            writeLine(">");

            String value = model.getValueAt(i, 1).toString();

            writeLine("<Value><![CDATA[" + value + "]]></Value>");

            writeLine("</Instance>");

        }

        writeFooter();

        close();
    }

    public void write(byte[] bytes, int start, int len)
            throws IOException {
        output.write(bytes, start, len);
    }

    /**
     * Appends a newline and converts the text through StringUtil.toBytes before writing.
     */
    private void writeLine(String line) throws IOException {

        //toBytes is a method to convert a string to a byte array.
        byte[] b = StringUtil.toBytes(line + "\n");

        write(b, 0, b.length);

    }

    private void writeHeader() throws IOException {

        writeLine("<?xml version=\"1.0\"?>");
        writeLine("<SnmpSimulatorData>");
        writeLine("<Instances");
        writeLine(">");
    }

    private void writeFooter() throws IOException {

        writeLine("</Instances>");
        writeLine("</SnmpSimulatorData>");

    }

    private void writeAttribute(String attr, Object value) throws IOException {

        String attribute = attr + "=\"" + value + "\"";

        writeLine(attribute);
    }

    /**
     * Does nothing when save never opened a stream.
     */
    private void close() throws IOException {
        if (this.output == null) {
            return;
        }

        this.output.close();
    }

}
