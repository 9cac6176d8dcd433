/*
 * Presents an in-memory byte array and a content type as a javax.activation DataSource.
 */
package com.fenbetix.app.mibbrowser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

    /**
     * DataSource backed by a byte array.
     */
    public class ByteArrayDataSource implements DataSource
    {
      /**
       * Kept as passed in; the array is not copied, so later changes by the caller are visible to
       * readers.
       */
      private byte[] data; // data
      private String contentType; // content-type

      public ByteArrayDataSource(byte[] data, String contentType)
      {
        this.data = data;
        this.contentType = contentType;
      }

      public InputStream getInputStream() throws IOException
      {
        // Each call returns a new stream that starts at the first byte; null data raises an
        // IOException instead.
        if (data == null)
        {
          throw new IOException("no data");
        }
        return new ByteArrayInputStream(data);
      }

      public OutputStream getOutputStream() throws IOException
      {
        // The returned stream is separate from data, so bytes written to it are not stored here.
        return new ByteArrayOutputStream(data.length);
      }

      public String getContentType()
      {
        return contentType;
      }

      public String getName()
      {
        return "";
      }
    }
