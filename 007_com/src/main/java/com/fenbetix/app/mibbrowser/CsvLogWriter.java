/*
 * Writes comma-separated log rows: a header of Date-Time plus the source's names, then for each
 * row a timestamp, the fields and a CRLF line end, flushing after each write. openFile opens the
 * named file, or a timestamped .csv in the temp directory when no name is set. writeHeader opens
 * the file itself, so it must run before the row methods, which use the writer directly.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AppUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.List;

class CsvLogWriter {
    SnmpQuery source;
    String fileName;
    private File file;
    private FileWriter writer;

    public CsvLogWriter(SnmpQuery source, String file) {
        this.source = source;
        this.fileName = file;
    }

    /**
     * file is set only for a temp log, so a temp log is deleted here while a named log file is
     * kept.
     */
    public void close() {
        try {
            if (this.writer != null) {
                this.writer.close();
            }
            if (this.file != null) {
                this.file.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bumps the numeric suffix after the last underscore, so log_3 becomes log_4. A name with no
     * underscore gets _1, so log becomes log_1, and a non-numeric suffix gets _1 appended, so
     * data_x becomes data_x_1.
     */
    public void rollFile() throws IOException {
        int index = this.fileName.lastIndexOf("_");
        if (index < 0) {
            this.fileName += "_1";
        }
        // increase the numeric suffix after the last underscore
        if (index >= 0 || MainFrame.controlFlag != 0) {
            String str = this.fileName.substring(index + 1);
            try {
                int n = Integer.parseInt(str);
                n++;
                this.fileName = this.fileName.substring(0, index + 1) + n;
            } catch (Exception e) {
                this.fileName += "_1";
            }
        }
        System.out.println("To roll, new file:" + this.fileName);
        if (this.writer != null) this.writer.close();
        if (this.source == null) this.writer = new FileWriter(this.fileName);
        this.writeHeader();
    }

    public String getFilePath() {
        return file.getAbsolutePath();
    }

    public boolean fileExists() {
        return file.exists();
    }

    public void openFile() throws IOException {
        if (this.fileName == null) {
            String dir = AppUtils.getTempDir();
            String name = dir + File.separator + System.currentTimeMillis() + ".csv";
            this.file = new File(name);
            this.writer = new FileWriter(file);
            if (MainFrame.controlFlag == 0) {
                return;
            }
        }
        this.writer = new FileWriter(this.fileName);
    }

    /**
     * Does nothing without a source; otherwise it opens a fresh, truncating writer, so each call
     * starts the file again.
     */
    public void writeHeader() throws IOException {
        int i = 0;
        if (this.source == null) {
            return;
        }

        this.openFile();
        List names = this.source.getNames();
        this.writer.write("Date-Time");
        this.writer.write(",");
        int count = names.size();
        // Names are separated by commas with none after the last: for example, names a and b give
        // Date-Time,a,b.
        while (i < count) {
            String name = names.get(i).toString();
            this.writer.write(name);
            if (i < count - 1) {
                this.writer.write(",");
            }
            i++;
            if (MainFrame.controlFlag != 0) {
                break;
            }
        }
        this.writer.write("\r\n");
        this.writer.flush();
    }

    /**
     * Ends with a comma so the first field follows on the same row; the time is formatted with
     * GraphDialog's shared date format.
     */
    public void writeTimestamp(Date time) throws IOException {
        String timeStr = GraphDialog.DATE_FORMAT.format(time);
        this.writer.write(timeStr);
        this.writer.write(",");
        this.writer.flush();
    }

    public void newLine() throws IOException {
        this.writer.write("\r\n");
        this.writer.flush();
    }

    /**
     * A comma follows every field except the one at index count - 1; for example, count 3 puts
     * commas after fields 0 and 1.
     */
    public void writeField(String value, int index, int count) throws IOException {
        this.writer.write(value);
        if (index < count - 1) {
            this.writer.write(",");
        }
        this.writer.flush();
    }
}
