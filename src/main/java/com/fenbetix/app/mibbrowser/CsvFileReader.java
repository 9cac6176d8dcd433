/*
 * Reads a whole CSV file into memory with opencsv and returns the list that readAll builds, with
 * each row given as an array of field strings.
 */
package com.fenbetix.app.mibbrowser;

import au.com.bytecode.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class CsvFileReader {
   public static List readFromCSVFile(String fileName) throws IOException {
      int mode = BuildMode.getModeCode();
      CSVReader reader = null;
      List entries = null;

      try {
         // No charset is given to InputStreamReader, so the file is decoded with the platform
         // default encoding.
         reader = new CSVReader(new BufferedReader(new InputStreamReader(new FileInputStream(new File(fileName)))));
         entries = reader.readAll();
      } finally {
         if (mode != 0 || reader != null) {
            reader.close();
         }

      }

      return entries;
   }
}
