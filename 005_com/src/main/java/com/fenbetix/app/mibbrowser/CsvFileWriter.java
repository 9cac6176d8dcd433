/*
 * Writes CSV output for an SnmpQuery to a named file, to a timestamped temp file, or to standard
 * output. writeName opens the writer through initFileWriter and writes a header of "Date-Time"
 * followed by the query's names. A matching row is writeTime, then one writeValue per value, then
 * writeNewline. roll closes the current file and moves to a numbered successor name. stop and
 * close release the writer, and close also deletes the temp file. In stdout mode these three calls
 * do nothing, so System.out is never closed here.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Date;
import java.util.List;

class CsvFileWriter {
	SnmpQuery source;
	String fileName;
	private File tempFile;
	private Writer writer;
	private boolean useStdout = false;

	public CsvFileWriter(SnmpQuery source, String fileName) {
		this(source, fileName, false);
	}

	public CsvFileWriter(SnmpQuery source, String fileName, boolean useStdout) {
		this.source = source;
		this.fileName = fileName;
		this.useStdout = useStdout;
	}

	/**
	 * Closes the writer and drops it, so any later writeTime, writeValue or writeNewline call
	 * returns at once; unlike close, it keeps the temp file.
	 */
	public void stop() {
		if (this.useStdout)
			return;
		try {
			if (this.writer != null) {
				this.writer.close();
			}
			this.writer = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void close() {
		if (this.useStdout)
			return;
		try {
			if (this.writer != null) {
				this.writer.close();
			}
			// Deletes the temp file after closing, when one was created because the file name was
			// null.
			if ((this.tempFile == null) || (this.tempFile.delete()))
				return;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void roll() throws IOException {
		if (this.useStdout)
			return;
		if (this.writer == null)
			return;
		// Derives the next name from the text after the last underscore: "data_3" becomes
		// "data_4", while "data" and "data_x" gain "_1".
		int idx = this.fileName.lastIndexOf("_");

		if (idx < 0) {
			this.fileName += "_1";
		} else {
			String suffix = this.fileName.substring(idx + 1);
			try {
				int i = Integer.parseInt(suffix);
				this.fileName = this.fileName.substring(0, idx + 1) + ++i;
			} catch (Exception e) {
				this.fileName += "_1";
			}
		}
		System.out.println("To roll, new file:" + this.fileName);
		this.writer.close();
		// With no source, writeName returns at once, so the new file is opened here; otherwise
		// writeName reopens it through initFileWriter and writes the header again.
		if (this.source == null)
			this.writer = new FileWriter(this.fileName);
		writeName();
	}

	public String getTempFilePath() {
		return this.tempFile.getAbsolutePath();
	}

	public boolean tempFileExists() {
		if (this.tempFile == null)
			return false;

		return this.tempFile.exists();
	}

	public void initFileWriter() throws IOException {
		Logger2.info("In CsvFileWriter.initFileWriter. use stdout:"
				+ this.useStdout + "; file:" + this.fileName);
		if (this.useStdout) {
			this.writer = new PrintWriter(System.out);
			return;
		}
		if (this.fileName == null) {
			String tmpdir = MibBrowserUtil.getTempDirectory();
			String s = tmpdir + File.separator + System.currentTimeMillis()
					+ ".csv";
			this.tempFile = new File(s);
			this.writer = new FileWriter(this.tempFile);
		} else {
			this.writer = new FileWriter(this.fileName);
		}
	}

	public void writeName() throws IOException {
		if (this.source == null) {
			return;
		}
		initFileWriter();
		List names = this.source.getNames();
		this.writer.write("Date-Time");
		this.writer.write(",");

		int size = names.size();
		for (int i = 0; i < size; i++) {
			String oid = names.get(i).toString();
			this.writer.write(oid);
			if (i < size - 1)
				this.writer.write(",");
		}

		this.writer.write("\r\n");
		this.writer.flush();
	}

	public void writeTime(Date d) throws IOException {
		if (this.writer == null) {
			return;
		}
		String text = GraphPane.dateFormat.format(d);
		this.writer.write(text);
		this.writer.write(",");
		this.writer.flush();
	}

	public void writeNewline() throws IOException {
		if (this.writer == null) {
			return;
		}
		this.writer.write("\r\n");
		this.writer.flush();
	}

	public void writeValue(String value, int index, int total)
			throws IOException {
		if (this.writer == null)
			return;
		this.writer.write(value);
		// No comma follows the last value: with total 3, index 2 ends the field bare.
		if (index < total - 1) {
			this.writer.write(",");
		}
		this.writer.flush();
	}
}
