/*
 * Writes CSV rows to standard output, to a named file, or to a temporary file when no name is
 * given. writeHeader opens the writer through initWriter and writes a header of "Date-Time"
 * followed by the loader's names. Each row is then writeTime, one writeValue per column, and
 * endRow. The writer field is the shared state: every write method does nothing while it is null.
 * closeWriter, discard and roll act only in file mode.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;
import com.fenbetix.util.MibBrowserUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Date;
import java.util.List;

class CsvFileWriter {
    MibTableLoader loader;
    String fileName;

    /**
     * Set only when initWriter creates a temporary file (fileName null), so getPath and the file
     * deletion in discard depend on that case.
     */
    private File file; // temporary file object to store data
    private Writer writer;

    private boolean useStdout = false; // true for console writer(rather than file writer)

    public CsvFileWriter(MibTableLoader loader, String fileName) {
        this(loader, fileName, false);

    }

    public CsvFileWriter(MibTableLoader loader, String fileName, boolean useStdout) {
        this.loader = loader;
        this.fileName = fileName;
        this.useStdout = useStdout;
    }

    /**
     * Stop write and close the writer.
     */
    public void closeWriter() {
        if (useStdout) return;

        try {
            if (writer != null)
                writer.close();
            // Nulling the writer turns later writeTime, writeValue and endRow calls into no-ops.
            writer = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop write, close the writer && discard the tmp csv file.
     */
    public void discard() {
        if (useStdout) return;

        try {
            if (writer != null)
                writer.close();
            if (file != null)
                file.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Create a new CSV file.(for roll)
     *
     * @throws IOException
     */
    public void roll() throws IOException {
        if (useStdout) return;

        if (writer == null) return;

        // find previous roll
        int index = fileName.lastIndexOf("_");
        // The text after the last underscore is read as a roll counter: "out_3" becomes "out_4",
        // "out" becomes "out_1", and "my_data" fails to parse "data" and becomes "my_data_1".
        if (index >= 0) {
            String ext = fileName.substring(index + 1);
            int rollIndex = 1;
            try {
                rollIndex = Integer.parseInt(ext);
                rollIndex++;

                fileName = fileName.substring(0, index + 1) + rollIndex;

            } catch (Exception e) {
                fileName += "_1";
            }
        } else {
            fileName += "_1";
        }

        System.out.println("To roll, new file:" + fileName);
        // The current file is closed before the new name is opened so its contents are flushed.
        writer.close();
        if (loader == null) writer = new FileWriter(fileName);
        writeHeader();
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public boolean exists() {
        if (file == null) return false;
        return file.exists();
    }

    /**
     * Opens the writer: stdout, a temporary CSV file, or the named file.
     *
     * @throws IOException
     */
    public void initWriter() throws IOException {
        Logger.info("In CsvFileWriter.initFileWriter. use stdout:" + useStdout + "; file:" + fileName);

        if (useStdout) {
            writer = new PrintWriter(System.out);
            return;
        }

        if (fileName == null) {
            String basePath = MibBrowserUtil.getTempDirectory();
            // The file is named from System.currentTimeMillis() plus ".csv" inside the application
            // temp directory.
            String filePath = basePath + File.separator + System.currentTimeMillis() + ".csv";
            file = new File(filePath);
            writer = new FileWriter(file);
        } else {
            writer = new FileWriter(fileName);
        }
    }

    /**
     * Opens the writer and writes the header line.
     *
     * @throws IOException
     */
    public void writeHeader() throws IOException {
        if (loader == null) return;

        initWriter();

        List names = loader.getNames();

        writer.write("Date-Time");
        writer.write(",");

        int size = names.size();

        // A comma follows every name but the last, so names [a, b] give the header
        // "Date-Time,a,b".
        for (int i = 0; i < size; i++) {
            String name = names.get(i).toString();
            writer.write(name);
            if (i < size - 1)
                writer.write(",");

            // With MainFrame.altFlow set, only the first name is written.
            if (MainFrame.altFlow)
                break;
        }
        writer.write("\r\n");
        writer.flush();
    }

    /**
     * Write time.
     *
     * @param time
     * @throws IOException
     */
    public void writeTime(Date time) throws IOException {
        if (writer == null) return;

        // The trailing comma puts the timestamp in the "Date-Time" column, ahead of the values
        // that follow.
        String strTime = AgentPage.exportFormat.format(time);
        writer.write(strTime);
        writer.write(",");
        writer.flush();
    }

    public void endRow() throws IOException {
        if (writer == null) return;

        writer.write("\r\n");
        writer.flush();
    }

    public void writeValue(String value, int index, int count) throws IOException {
        if (writer == null) return;

        writer.write(value);
        // The comma is left out after the last column: index 2 of count 3 writes no separator, and
        // endRow then ends the line with CRLF.
        if (index < count - 1)
            writer.write(",");

        writer.flush();
    }

}
