/*
 * Serves an in-memory byte array with a fixed content type through the JavaBeans Activation
 * DataSource interface, under an empty name.
 */
package com.fenbetix.app.mibbrowser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class ByteArrayDataSource implements DataSource{
    private byte[] _data;
    private String _type;
    
    public ByteArrayDataSource(byte[] data, String type){
        _data = data;
        _type = type;
    }
    
    /**
     * Each call gives a fresh stream over the same array, so the data can be read again; null data
     * raises IOException.
     */
    public InputStream getInputStream() throws IOException{
        if(_data == null){
            throw new IOException("no data");
        }
        return new ByteArrayInputStream(_data);
    }

    public OutputStream getOutputStream() throws IOException{
        return new ByteArrayOutputStream(_data.length);
    }

    public String getContentType(){
        return _type;
    }

    public String getName(){
        return "";
    }

}
