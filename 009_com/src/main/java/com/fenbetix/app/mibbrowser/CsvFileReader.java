/*
 * Reads a whole CSV file with opencsv into a list of rows, each a String array, decoding with the
 * platform default charset.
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
    public static List readFromCSVFile(String fileAbsolutePath) throws IOException {
        CSVReader reader = null;
        try {

            reader = new CSVReader(new BufferedReader(new InputStreamReader(new FileInputStream(new File(fileAbsolutePath)))));
            List list = reader.readAll();
            return list;
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }
}
