/*
 * Writes the rows of a ScanResultsModel to a file as hand-built XML in the
 * SnmpSimulatorData/Instances layout that SimulatorDataReader parses. save opens the stream into
 * the out field, writes the header, one commented Instance per row and the footer, then closes the
 * stream. writeLine, writeAttribute and the public write all go through that field. Before save
 * has run, out is null and write throws NullPointerException.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

public class SimulatorDataWriter implements Serializable{

    private OutputStream out;
    public void save(ScanResultsModel model, File targetFile) throws Exception{
        FileOutputStream fos = new FileOutputStream(targetFile.getAbsolutePath());
        out = new BufferedOutputStream(fos);
        writeHeader();
        for(int i=0; i<model.getRowCount();i++){
            String name = model.getValueAt(i,0).toString();
            if( name != null ){
                 String comment = "<!-- " + name + " -->";
                 writeLine(comment);
            }
            // The oid attribute is the toString of MibTranslator.lookupOID applied to the name
            // from column 0.
            String oid = com.fenbetix.core.mib.MibTranslator.lookupOID(name).toString();            
          
            // Every writeLine appends a newline, so the opening tag and each attribute sit on
            // separate lines before the closing ">".
            writeLine("<Instance");
            writeAttribute("name",name);
            writeAttribute("oid",oid);
            writeAttribute("valueType",model.getValueAt(i,2));
            writeLine(">");
            String value = model.getValueAt(i,1).toString();
            // a "]]>" inside the value would otherwise end the CDATA section early
            writeLine("<Value><![CDATA["+value.replace("]]>", "]]]]><![CDATA[>")+"]]></Value>");
            writeLine("</Instance>");
        }
        writeFooter();        
        closeStream();
    }
    
    public void write(byte[] buffer, int offset, int length) throws IOException{
        out.write(buffer,offset,length);
    }
    private void writeLine(String str) throws IOException{
        str+="\n";
        byte[] buffer = StringUtil.toBytes(str);
        write(buffer,0,buffer.length);
    }
    private void writeHeader() throws IOException{
        writeLine("<?xml version=\"1.0\"?>");
        writeLine("<SnmpSimulatorData>");
        writeLine("<Instances");
        writeLine(">");
    }
    private void writeFooter() throws IOException{
        writeLine("</Instances>");
        writeLine("</SnmpSimulatorData>");
    }
    private void writeAttribute(String name,Object value) throws IOException{
        String str= name +"=\"" + value + "\"";
        writeLine(str);
    }
    
    private void closeStream() throws IOException{
        if(out==null) return;
        out.close();
    }
}
