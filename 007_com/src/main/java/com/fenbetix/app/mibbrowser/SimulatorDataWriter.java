/*
 * Writes the rows of a VarBindTableModel to a file as SnmpSimulatorData XML, taking model columns
 * 0, 1 and 2 as name, value and value type. Inside an Instances element, each row becomes a
 * comment with its name, then an Instance element with its name, oid and valueType attributes each
 * on its own line, holding the value in CDATA.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

public class SimulatorDataWriter implements Serializable {
    /**
     * Set by each writeXml call; write sends its bytes here, so it needs writeXml to have opened
     * the stream first.
     */
    private OutputStream out;

    public void writeXml(VarBindTableModel snmpTableModel, File file) throws Exception
    {
        OutputStream out = new FileOutputStream(file.getAbsolutePath());          
        this.out = new BufferedOutputStream(out);
        writeHeader();//write the xml header        
        for (int row = 0, rowCount = snmpTableModel.getRowCount(); row < rowCount; row++)
        {
            String name = snmpTableModel.getValueAt(row, 0).toString();
            if ( name != null )
            {
                writeLine("<!-- " + name + " -->");    
            }
            // The oid attribute is the string form of MibUtil.d applied to the name.
            String oid = MibUtil.d(name).toString();           
            writeLine("<Instance");
            writeAttribute("name", name);
            writeAttribute("oid", oid);
            writeAttribute("valueType", snmpTableModel.getValueAt(row, 2));
            writeLine(">");
            String value = snmpTableModel.getValueAt(row, 1).toString();
            // For example, a row with value 'router1' yields <Value><![CDATA[router1]]></Value>;
            // the value is inserted as is.
            writeLine("<Value><![CDATA[" + value + "]]></Value>");            
            writeLine("</Instance>");
        }
        writeFooter();
        // Reached only when every write succeeded; an exception leaves the method before this
        // close.
        closeOutput();
    }

    public void write(byte[] buf, int offset, int length) throws IOException
    {
        out.write(buf, offset,length);
    }

    private void writeLine(String string) throws IOException
    {      
        byte[] buf = StringUtil.toBytes(string + "\n");
        write(buf, 0, buf.length);
    }

    private void writeHeader() throws IOException
    {
        writeLine("<?xml version=\"1.0\"?>");
        writeLine("<SnmpSimulatorData>");
        writeLine("<Instances");
        writeLine(">");
    }

    private void writeFooter() throws IOException
    {
        writeLine("</Instances>");
        writeLine("</SnmpSimulatorData>");
    }

    private void writeAttribute(String name, Object value) throws IOException
    {
        writeLine(name+"=\""+value+"\"");        
    }

    private void closeOutput() throws IOException
    {
        if (out != null)
        {
            out.close();
        }
    }

}
