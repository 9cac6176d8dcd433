/*
 * Writes a list of rows to a CSV file with opencsv, returning true on success and false, after
 * logging, when an IOException occurs.
 */
package com.fenbetix.app.mibbrowser;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import com.fenbetix.util.Logger2;

public class CsvExporter2
  {
    public static boolean writeCSV(String fileName, List lines)
    {
      FileWriter fileWriter = null;

      try
      {
        // create FileWriter object with file as parameter
        fileWriter = new FileWriter(fileName);

        // create CSVWriter object filewriter object as parameter
        CSVWriter writer = new CSVWriter(fileWriter);

        // The raw List is handed to writeAll, which expects String[] rows, so each element must be
        // a String[]; any other element type raises an exception that the IOException catch does
        // not handle.
        writer.writeAll(lines);

        // Closing the CSVWriter also closes the FileWriter it wraps.
        writer.close();
      }
      catch (IOException e)
      {
        Logger2.error("Cannot create CSV", e);
        return false;
      }

      return true;
    }
  }
