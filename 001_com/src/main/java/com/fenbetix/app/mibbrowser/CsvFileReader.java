/*
 * Reads a text file into a list of its lines, one String per line, leaving out lines that are
 * empty or only whitespace. Lines are not split into fields.
 */
package com.fenbetix.app.mibbrowser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CsvFileReader {

    public static List readFromCSVFile(String fileName) throws IOException {
        BufferedReader reader = null;
        List content = new ArrayList();
       try {

          // No charset is given, so InputStreamReader decodes with the platform default charset.
          reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(fileName))));

          String readLine = null;
          // blank lines are skipped
          while( (readLine = reader.readLine()) != null) {
              // A line of only spaces or tabs trims to length 0 and is dropped; kept lines are
              // stored untrimmed.
              if(readLine.trim().length() > 0) {
                  content.add(readLine);
              }
          }
          } finally {
              // Runs whether or not reading throws, so the file is closed before any IOException
              // propagates to the caller.
              if(reader != null) {
                  reader.close();
              }
          }
          return content;
    }


    public CsvFileReader() {
    }
}
