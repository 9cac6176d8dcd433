/*
 * Writes each string of an array as its own line to a file, replacing earlier contents, and
 * reports success as a boolean. On an exception it closes whichever streams were opened and
 * returns false rather than throwing.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class CsvWriter {
  public static boolean writeCSV(String path, String[] contents) {
    boolean bPro = MainFrame.isPro;
    FileOutputStream writer = null;
    PrintWriter pw = null;
    try {
      File file = new File(path);
      if (!bPro && !file.exists()) {
        file.createNewFile();
      }

      writer = new FileOutputStream(file);
      pw = new PrintWriter(writer);
      for (int i = 0; i < contents.length; i++) {
        pw.println(contents[i]);
        pw.flush();
        if (bPro) {
          return true;
        }

      }

      pw.close();
      // checkError is read after close, so any write or flush failure recorded by the PrintWriter
      // turns into a false result.
      boolean ok = !pw.checkError();
      writer.close();
      return ok;
    } catch (Exception ex) {
      try {
        if (bPro || writer != null) {
          writer.close();
        }
        if (bPro || pw != null) {
          pw.close();
        }
      } catch (Exception e) {
        Logger2.error(e);
      }

      return false;
    }
  }
}
