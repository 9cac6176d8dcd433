/*
 * Writes polled SNMP values as CSV to a given file, to a timestamped file in the temp directory,
 * or to standard output. writeName opens the output through initFileWriter and writes the header
 * row. Each data row is then built by writeTime, one writeValue per column and writeNewline. Those
 * three do nothing while _out is null, so no row is written before the output is opened. In stdout
 * mode, stop, close and roll leave System.out untouched.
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
    SnmpRequest _connector;
    String _file;
    private File _tempFile;
    private Writer _out;
    private boolean _useStdout = false;

    public CsvFileWriter(SnmpRequest connector, String file) {
        this(connector, file, false);
    }

    public CsvFileWriter(SnmpRequest connector, String file, boolean useStdout) {
        this._connector = connector;
        this._file = file;
        this._useStdout = useStdout;
    }

    /**
     * Closes the writer and clears _out, so later writeTime, writeValue and writeNewline calls do
     * nothing; a temp file is kept on disk.
     */
    public void stop() {
        if (!_useStdout) {
            try {
                if (this._out != null) {
                    _out.close();
                }
                this._out = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike stop, this also deletes the temp file made when no file name was given, and it leaves
     * _out set.
     */
    public void close() {
        if (!_useStdout) {
            try {
                if (this._out != null) {
                    _out.close();
                }

                if (_tempFile != null) {
                    _tempFile.delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void roll() throws IOException {
        if (_useStdout)
            return;
        if (_out == null)
            return;
        // Traced examples: "data" becomes "data_1", "data_3" becomes "data_4", and "log_x" fails
        // to parse and becomes "log_x_1".
        int lastIndexOf = _file.lastIndexOf("_");
        // Append "_1", or increment the number after the last underscore
        if (lastIndexOf < 0) {
            _file = _file + "_1";
        } else {
            String suffix = _file.substring(lastIndexOf + 1);
            try {
                int number = Integer.parseInt(suffix);
                number++;
                _file = _file.substring(0, lastIndexOf + 1) + number;
            } catch (Exception e) {
                _file = _file + "_1";
            }
        }
        System.out.println("To roll, new file:" + _file);
        _out.close();
        // With a connector, writeName reopens _file through initFileWriter and writes the header
        // again; without one, writeName returns at once, so the file is opened here.
        if (_connector == null)
            _out = new FileWriter(_file);
        writeName();
    }

    public String getTempFilePath() {
        return _tempFile.getAbsolutePath();
    }

    public boolean tempFileExists() {
        return _tempFile != null && _tempFile.exists();
    }

    public void initFileWriter() throws IOException {
        Logger2.info("In CsvFileWriter.initFileWriter. use stdout:" + _useStdout + "; file:" + _file);
        if (_useStdout) {
            _out = new PrintWriter(System.out);
            return;
        }
        if (this._file == null) {
            // Named by the current time in milliseconds, so files created at different times get
            // different names.
            String path = MibBrowserUtil.getTempDirectory() + File.separator + System.currentTimeMillis() + ".csv";
            this._tempFile = new File(path);
            this._out = new FileWriter(_tempFile);
        } else
            this._out = new FileWriter(_file);
    }

    public void writeName() throws IOException {
        if (_connector == null)
            return;
        initFileWriter();

        List names = _connector.getNames();
        _out.write("Date-Time");
        _out.write(",");
        int i = 0;
        // The header is "Date-Time" and then the names, with a comma between each; with no names
        // it ends in a trailing comma.
        for (int s = names.size(); i < s; i++) {
            String name = names.get(i).toString();
            _out.write(name);
            if (i < s - 1)
                _out.write(",");
        }
        _out.write("\r\n");
        _out.flush();
    }

    /**
     * Writes the row's first column, followed by a comma, ahead of the value columns.
     */
    public void writeTime(Date d) throws IOException {
        if (_out == null)
            return;
        String t = GraphPane.DATE_FORMAT.format(d);
        _out.write(t);
        _out.write(",");
        _out.flush();
    }

    public void writeNewline() throws IOException {
        if (_out == null) {
            return;
        } else {
            _out.write("\r\n");
            _out.flush();
            return;
        }
    }

    /**
     * i is the column index and s the column count; a comma follows every value but the last, so
     * with s = 3 columns 0 and 1 get one.
     */
    public void writeValue(String value, int i, int s) throws IOException {
        if (_out == null)
            return;
        _out.write(value);
        if (i < s - 1)
            _out.write(",");
        _out.flush();
    }
}
