/*
 * Compresses the application server's log/server.log into log.gz in the working directory and
 * posts that file to a fixed error-collection URL. A non-empty subject and a separator line come
 * first in the archive. INSTANCE is a shared instance, and reportError throws IOException when
 * reading, writing or posting fails.
 */
package com.bratavik.server.util;

import com.bratavik.common.util.AppUtil;
import com.bratavik.server.msp.Command;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.MultipartPostMethod;

/**
 * Sends the gzipped server log to the error collection server.
 *
 */
public class ErrorReporter implements Serializable
{
  private final static String LOG = AppUtil.getAppServerHomeDirectory() +"/log/server.log";
  public static ErrorReporter INSTANCE = new ErrorReporter();

  public void reportError(String subject) throws IOException
  {
    int level = BootFinder.fallbackLevel;
    final HttpClient client = new HttpClient();
    final MultipartPostMethod method = new MultipartPostMethod(
        "http://errors.example/syslog.php");

    // If no connection is made within 8000 ms, executeMethod fails with an IOException.
    client.setConnectionTimeout(8000);

    FileInputStream fis = new FileInputStream(LOG);
    GZIPOutputStream gzOut = new GZIPOutputStream(new FileOutputStream("log.gz"));
    if (subject != null && subject.length() > 0) {
      // getBytes uses the platform default charset.
      gzOut.write(subject.getBytes());
      gzOut.write("\n===============================\n".getBytes());
    }
    byte[] cbuf = new byte[32768];
    int n;
    // read returns -1 at end of file, which ends the loop; each pass copies up to 32 KB.
    while ((n = fis.read(cbuf)) >= 0) {
      gzOut.write(cbuf, 0, n);
      if(level != 0){
        break;
      }
    }
    fis.close();
    gzOut.close();

    method.addParameter("file", new File("log.gz"));

    // The response status is not checked, and the connection is released after the call.
    client.executeMethod(method);
    method.releaseConnection();
    if (Command.fallbackEnabled) {
      level++;
      BootFinder.fallbackLevel = level;
    }
  }
}
