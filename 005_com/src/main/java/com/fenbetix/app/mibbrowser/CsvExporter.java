/*
 * Writes a list of rows to a CSV file with opencsv and reports success as a boolean, logging any
 * I/O error instead of throwing it.
 */
package com.fenbetix.app.mibbrowser;

import au.com.bytecode.opencsv.CSVWriter;

import com.fenbetix.util.Logger2;

import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class CsvExporter {

    public static boolean writeCSV(String fileName, List columnsList) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(fileName);
            CSVWriter csvWriter = new CSVWriter(writer);
            // Each list element becomes one CSV row, as opencsv's writeAll expects String arrays.
            csvWriter.writeAll(columnsList);
            csvWriter.close();
            return true;
        } catch (IOException ex) {
            Logger2.error("Cannot create CSV", ex);
        }
        return false;
    }
}
