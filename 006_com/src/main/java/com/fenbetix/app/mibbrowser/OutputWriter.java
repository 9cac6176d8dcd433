/*
 * Writes CSV data: a header of "Date-Time" plus the SnmpConnector's names, then rows built by
 * writeTime, one writeValue per column and writeNewline. Without a file path the data goes to a
 * temporary file named by the current time in milliseconds, which close deletes. roll moves on to
 * a new numbered file. Every write is flushed at once, and the writer must first be opened by
 * initFileWriter or writeName.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.List;

class OutputWriter {
  SnmpConnector nameSource;
  String filePath;
  private File tempFile;
  private FileWriter writer;

  public OutputWriter(SnmpConnector nameSource, String filePath) {
    this.nameSource = nameSource;
    this.filePath = filePath;
  }

  public void close() {
    try {
      if (writer != null) {
        writer.close();
      }

      if (tempFile != null) {
        tempFile.delete();
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Bumps a numeric suffix after the last underscore: "log" becomes "log_1" and "log_1" becomes
   * "log_2", while "a_b.csv" fails to parse and becomes "a_b.csv_1".
   */
  public void roll() throws IOException {
    int index = filePath.lastIndexOf("_");
    if (index < 0) {
      this.filePath += "_1";
    }
    else {
      String suffix = this.filePath.substring(index + 1);
      try {
        int num = Integer.parseInt(suffix) + 1;
        this.filePath = this.filePath.substring(0, index + 1) + num;
      }
      catch (Exception ex) {
        this.filePath += "_1";
      }
    }

    System.out.println("To roll, new file:" + this.filePath);
    if (writer != null) writer.close();
    // With a name source, writeName reopens the writer on the new path and writes the header;
    // without one the file is opened here and writeName returns at once.
    if (nameSource == null) writer = new FileWriter(this.filePath);
    writeName();
  }

  /**
   * Only valid after initFileWriter ran with a null file path, since that is the only place
   * tempFile is set.
   */
  public String getTempFilePath(){
    return tempFile.getAbsolutePath();
  }
  public boolean tempFileExists(){
    return tempFile.exists();
  }

  public void initFileWriter() throws IOException {
    if (this.filePath == null) {
      String dir = MibBrowserUtil.getTempDirectory();
      String filename = dir + File.separator + System.currentTimeMillis() +
          ".csv";
      tempFile = new File(filename);
      writer = new FileWriter(tempFile);
    }
    else {
      writer = new FileWriter(this.filePath);
    }
  }

  public void writeName() throws IOException {
    if (nameSource == null) {
      return;
    }

    initFileWriter();
    List names = nameSource.getNames();
    writer.write("Date-Time");
    writer.write(",");

    String name;
    for (int i = 0, n = names.size(); i < n; i++) {
      name = names.get(i).toString();
      writer.write(name);
      if (i < n - 1) {
        writer.write(",");
      }
    }

    writer.write("\r\n");
    writer.flush();
  }

  public void writeTime(Date date) throws IOException {
    String time = GraphPane.dateTimeFormat.format(date);
    writer.write(time);
    writer.write(",");
    writer.flush();
  }

    public void writeNewline() throws IOException {
      writer.write("\r\n");
      writer.flush();
    }

  /**
   * The comma goes after every value except the last of count, so values 5 and 7 with count 2 give
   * "5,7".
   */
  public void writeValue(String value, int index, int count) throws IOException {
    writer.write(value);
    if (index < count - 1) {
      writer.write(",");
    }
    writer.flush();
  }


}
