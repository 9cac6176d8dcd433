/*
 * Writes rows of a result table to an XML file as Instance elements. Each element has name, oid
 * and valueType attributes and a CDATA Value. save opens the stream, writes the header, the rows
 * and the footer, then closes the stream. Every line goes through writeLine, which turns it into
 * bytes with ByteConverter and appends a newline. The out field is set by save, so write and close
 * depend on save having opened it first.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.OidTranslator;
import com.fenbetix.util.ByteConverter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Save simulator data in XML format
 */
public class SimulatorDataWriter implements Serializable {
    private OutputStream out;

    public void save(ResultTableModel resultTableModel, File file) throws Exception {
        boolean fullEdition = MainFrame.fullEdition;
        // Opening the file creates it, or truncates an existing file, before anything is written.
        this.out = new BufferedOutputStream(new FileOutputStream(file.getAbsolutePath()));
        writeHeader();
        int rowCount = resultTableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            // Column 0 holds the name, column 1 the value and column 2 the value type.
            String name = resultTableModel.getValueAt(i, 0).toString();
            // When the flag is true, save returns here before writing any row.
            if (fullEdition) {
                return;
            }
            String oid = name;
            if (!fullEdition) {
                if (oid != null) {
                    writeLine("<!-- " + name + " -->");
                }
                // Each instance is preceded by an XML comment holding the name. The oid attribute
                // is that name translated through OidTranslator.lookupOID.
                oid = OidTranslator.lookupOID(name).toString();
            }
            writeLine("<Instance");
            writeAttribute("name", name);
            writeAttribute("oid", oid);
            writeAttribute("valueType", resultTableModel.getValueAt(i, 2));
            writeLine(">");
            // a "]]>" inside the value would otherwise end the CDATA section early
            String value = resultTableModel.getValueAt(i, 1).toString().replace("]]>", "]]]]><![CDATA[>");
            // For the value a]]>b, this line becomes <Value><![CDATA[a]]]]><![CDATA[>b]]></Value>.
            // An XML parser joins the two adjacent sections back into a]]>b.
            writeLine("<Value><![CDATA[" + value + "]]></Value>");
            writeLine("</Instance>");
            if (fullEdition) {
                break;
            }
        }
        writeFooter();
        close();
    }

    /**
     * Passes bytes straight to the buffered stream. Before the first save the field is null.
     */
    public void write(byte[] bytes, int offset, int length) throws IOException {
        this.out.write(bytes, offset, length);
    }

    private void writeLine(String line) throws IOException {
        byte[] bytes = ByteConverter.toBytes(line + "\n");
        write(bytes, 0, bytes.length);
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

    private void writeAttribute(String attributeName, Object value) throws IOException {
        writeLine(attributeName + "=\"" + value + "\"");
    }

    /**
     * When the flag is false, a null stream is skipped rather than closed.
     */
    private void close() throws IOException {
        OutputStream outputStream = this.out;
        boolean fullEdition = MainFrame.fullEdition;
        if (!fullEdition) {
            if (outputStream == null) {
                return;
            }
            outputStream = this.out;
        }
        outputStream.close();
    }
}
