/*
 * Serves a fixed byte array as a JavaBeans Activation DataSource; each getInputStream call returns
 * a new stream over the same array, so the content can be read repeatedly, and a null array makes
 * reading fail with an IOException.
 */
package com.fenbetix.app.mibbrowser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * Byte array data source.
 */
public class ByteArrayDataSource implements DataSource {
    private byte[] data;
    private String contentType;

    public ByteArrayDataSource(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    public InputStream getInputStream() throws IOException {
        if (data == null) {
            throw new IOException("no data");
        } else {
            return new ByteArrayInputStream(data);
        }
    }

    public OutputStream getOutputStream() throws IOException {
        // The returned stream is a fresh buffer sized like the data; bytes written to it do not
        // reach the stored array.
        return new ByteArrayOutputStream(data.length);
    }

    public String getContentType() {
        return contentType;
    }

    public String getName() {
        return "";
    }
}
