/*
 * Writes rows to a CSV file with opencsv, replacing any existing file, and returns false after
 * logging an IOException instead of throwing.
 */
package com.fenbetix.app.mibbrowser;

import au.com.bytecode.opencsv.CSVWriter;

import com.fenbetix.util.Logger2;

import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class CsvWriterUtil {
   public static boolean writeCSV(String filePath, List list) {
      FileWriter writer = null;

      try {
         writer = new FileWriter(filePath);
         CSVWriter csvWriter = new CSVWriter(writer);
         // Each list element is written as one row, so it is expected to be a String array.
         csvWriter.writeAll(list);
         csvWriter.close();
         return true;
      } catch (IOException e) {
         Logger2.error("Cannot create CSV", e);
         return false;
      }
   }
}
