/*
 * Reads a whole CSV file with opencsv and returns its parsed rows as a list, closing the reader
 * whether or not parsing succeeds.
 */
package com.fenbetix.app.mibbrowser;

import au.com.bytecode.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class CsvFiles {
   public CsvFiles() {
   }

   public static List readFromCSVFile( String enterdFileName ) throws IOException {
      CSVReader csvReader = null;

      List rows;
      try {
         // With no charset given, the InputStreamReader decodes the file with the platform default
         // charset.
         BufferedReader fileReader = new BufferedReader( new InputStreamReader( new FileInputStream( new File( enterdFileName ) ) ) );
         csvReader = new CSVReader( fileReader );
         rows = csvReader.readAll();
      } finally {
         // csvReader stays null if opening fails, so only a reader that was created gets closed.
         if( csvReader != null ) {
            csvReader.close();
         }
      }

      return rows;
   }
}
