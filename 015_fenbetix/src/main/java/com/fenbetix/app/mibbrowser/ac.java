package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.Logger2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Date;
import java.util.List;

/**
 * Writes CSV rows ended by CRLF to a named file, a temporary file or stdout.
 */
class ac {
    xb _connector;
    String _file;
    private File _tempFile; // used if _file is not set
    private Writer _out;
    private boolean _useStdout = false;

    public ac(xb connector, String file) {
        this(connector, file, false);
    }

    public ac(xb connector, String file, boolean useStdout) {
        this._connector = connector;
        this._file = file;
        this._useStdout = useStdout;
    }

    /**
     * Close the file writer, but will not delete the temp file
     */
    public void stop() {
        // In stdout mode System.out is never closed.
        if (_useStdout) {
            return;
        }
        try {
            if (_out != null) {
                _out.close();
            }
            // Clearing _out turns later writes into no-ops until writeName or roll opens a writer
            // again.
            _out = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Close the file writer and delete the temporary file
     */
    public void close() {
        if (_useStdout) {
            return;
        }
        try {
            if (_out != null) {
                _out.close();
            }
            if (_tempFile != null) {
                _tempFile.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Roll the CSV file, i.e. to create a new file with incremental file name
     *
     * @throws IOException - if an IO exception occurred
     */
    public void roll() throws IOException {
        if (_useStdout) {
            return;
        }

        int pos = 0;

        // Rolls only while a writer is open. "data_3" becomes "data_4", "data" becomes "data_1",
        // "data_x" becomes "data_x_1", and "/my_dir/log" becomes "/my_dir/log_1".
        if (_out != null) {
            // increment the number after the last "_", or append "_1" if there is none
            pos = _file.lastIndexOf("_");
            if (pos < 0) {
                _file += "_1";
            } else {
                String s = _file.substring(pos + 1);
                int i = 1;
                try {
                    i = Integer.parseInt(s);
                    i += 1;
                    _file = _file.substring(0, pos + 1) + i;
                } catch (Exception e) {
                    _file += "_1";
                }
            }
            System.out.println("To roll, new file:" + _file);
            _out.close();
            if (_connector == null) _out = new FileWriter(_file);
            // writeName opens a writer on the new _file and writes the header line to it.
            this.writeName();
        }
    }

    /**
     * Get the file path of the temporary file
     *
     * @return - the temporary file path
     */
    public String getTempFilePath() {
        // Only valid after initFileWriter made a temporary file; otherwise _tempFile is null and
        // this throws.
        return _tempFile.getAbsolutePath();
    }

    public boolean tempFileExists() {
        return _tempFile == null ? false : _tempFile.exists();
    }

    /**
     * Initialize the FileWriter. If a file is specified, create a corresponding FileWriter. Otherwise,
     * create a temporary file and a FileWriter
     *
     * @throws IOException IOException - if an IO exception occurred
     */
    public void initFileWriter() throws IOException {
        Logger2.info("In CsvFileWriter.initFileWriter. use stdout:" + _useStdout + "; file:" + _file);
        if (_useStdout) {
            _out = new PrintWriter(System.out); // write to STDOUT rather than a file
            return;
        }

        if (_file == null) // we should create a temp file
        {
            // Create a temporary file for output
            String tmpDir = MibBrowserUtil.getTempDirectory();

            // The name is the current time in milliseconds, such as 12345.csv. Two files created
            // in the same millisecond get the same name.
            String tempPath = tmpDir + File.separator + System.currentTimeMillis() + ".csv";
            _tempFile = new File(tempPath);
            _out = new FileWriter(_tempFile);
            return;
        }
        // FileWriter truncates an existing file of that name.
        _out = new FileWriter(_file);
    }

    /**
     * Initialize the writer and write the header line: "Date-Time" followed by the names
     *
     * @throws IOException - if an IO exception occurred
     */
    public void writeName() throws IOException {
        // Without a connector no writer is opened, so all later writes are skipped.
        if (_connector == null) {
            return;
        }
        initFileWriter();
        List asList = _connector.getNames();
        // Names [a, b] give the header "Date-Time,a,b".
        _out.write("Date-Time");
        _out.write(",");
        int size = asList.size();
        for (int i = 0; i < size; i++) {
            String name = asList.get(i).toString();
            _out.write(name);

            if (i < size - 1) {
                _out.write(",");
            }
        }
        _out.write("\r\n");
        _out.flush();
    }

    /**
     * Write the time in the CSV file
     *
     * @param dt - the time to be written
     * @throws IOException - if an IO error occurred
     */
    public void writeTime(Date dt) throws IOException {
        if (_out == null) {
            return;
        }

        // The time ends with a comma, so the values follow on the same row.
        String s = mp.DATE_FORMAT.format(dt);
        _out.write(s);
        _out.write(",");
        _out.flush();
    }

    /**
     * Write a new line
     *
     * @throws IOException - if an IO error occurred
     */
    public void writeNewline() throws IOException {
        if (_out == null) {
            return;
        }

        _out.write("\r\n");
        _out.flush();
    }

    /**
     * Write a value in the CSV file
     *
     * @param value - the value to be written
     * @param curIdx - the current index of the value
     * @param num - total number of values
     * @throws IOException - if an IO error occurred
     */
    public void writeValue(String value, int curIdx, int num) throws IOException {
        if (_out == null) {
            return;
        }

        _out.write(value);
        // No comma follows the last value: with num 3, indexes 0 to 2 give "v0,v1,v2".
        if (curIdx < num - 1) {
            _out.write(",");
        }

        _out.flush();
    }
}
