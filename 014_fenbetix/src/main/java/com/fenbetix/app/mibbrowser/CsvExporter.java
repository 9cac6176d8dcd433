/*
 * Writes a list of rows to a file in CSV form with opencsv's CSVWriter, returning true on success,
 * or false after logging an IOException.
 */
package com.fenbetix.app.mibbrowser;

import au.com.bytecode.opencsv.CSVWriter;

import com.fenbetix.util.Logger;

import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class CsvExporter {
	public static boolean writeCSV(String filename, List list) {
		boolean alreadyExists = false;
		FileWriter fstream = null;
		CSVWriter writer = null;
	    try {
			// FileWriter replaces any existing file of that name.
			fstream = new FileWriter(filename);
			writer = new CSVWriter(fstream);
			writer.writeAll(list);
			writer.close();
			return true;
		} catch (IOException e) {
			Logger.error("Cannot create CSV",e);
			return false;
		}
	}
}
