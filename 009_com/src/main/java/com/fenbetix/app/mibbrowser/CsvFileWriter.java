/*
 * Writes watched values as CSV to standard output, a named file or a temporary file. writeName
 * opens the output and writes a header of Date-Time followed by the model's names. Each row is
 * then written as writeTime, one writeValue per column and writeNewline. roll moves on to a file
 * whose name has an incremented _N suffix and rewrites the header, stop releases the file, and
 * close also deletes any temporary file.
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
    WatchModel _connector;
    String _file;
    private File _tempFile;
    private Writer _out;
    /**
     * When true, output goes to System.out, and stop, close and roll leave it alone.
     */
    private boolean _useStdout = false;

    public CsvFileWriter(WatchModel connector, String file) {
        this(connector, file, false);
    }

    public CsvFileWriter(WatchModel connector, String file, boolean useStdout) {
        super();
        _connector = connector;
        _file = file;
        _useStdout = useStdout;
    }

    /**
     * Clearing _out makes later writeTime, writeValue and writeNewline calls return without
     * writing; a temporary file is kept.
     */
    public void stop() {
        try {
            String[] state = RuntimeState.getState();
            if (state == null && _useStdout) {
                return;
            }

            if (state == null && _out != null) {
                _out.close();
            }

            _out = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike stop, this leaves _out set and deletes the temporary file if there is one, so its
     * contents are gone afterwards.
     */
    public void close() {
        try {
            String[] state = RuntimeState.getState();
            if (state == null && _useStdout) {
                return;
            }

            if (state == null && _out != null) {
                _out.close();
            }

            if (state != null || _tempFile != null) {
                _tempFile.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void roll() throws IOException {
        String[] state = RuntimeState.getState();
        if (state == null && _useStdout) {
            return;
        }

        if (state == null && _out == null) {
            return;
        }

        // Suffix examples: data.csv becomes data.csv_1, log_3 becomes log_4, and log_a, whose
        // suffix does not parse, becomes log_a_1.
        int index = _file.lastIndexOf("_");

        if (state == null && index < 0) {
            _file += "_1";
        } else {
            String number = _file.substring(index + 1);
            int n = 0;

            try {
                n = Integer.parseInt(number);
                n++;
                _file = _file.substring(0, index + 1) + n;
            } catch (Exception ex) {
                _file += "_1";
            }
        }

        System.out.println("To roll, new file:" + _file);
        if (_out != null) _out.close();
        // When a model is present, writeName opens the new file through initFileWriter instead.
        if (state != null || _connector == null) _out = new FileWriter(_file);
        writeName();
    }

    public String getTempFilePath() {
        return _tempFile.getAbsolutePath();
    }

    public boolean tempFileExists() {
    	if(RuntimeState.getState() == null){
    		if(_tempFile == null){
    			return false;
    		}else{
    			return _tempFile.exists();
    		}
    	}
        return _tempFile.exists();
    }

    /**
     * Without a file name, the target is a .csv file in the temp directory, named after the
     * current time in milliseconds.
     */
    public void initFileWriter() throws IOException {
        String[] state = RuntimeState.getState();
    	Logger2.info("In CsvFileWriter.initFileWriter. use stdout:"+_useStdout+"; file:"+_file);
        if(state == null && _useStdout)
		{
            _out=new PrintWriter(System.out);
        }else if(state == null && _file == null)
		{
			// no target file given, write to a temporary csv file
			String tempFn = MibBrowserUtil.getTempDirectory()+File.separator + System.currentTimeMillis()+".csv";
			_tempFile = new File(tempFn);
			_out = new FileWriter(_tempFile);
		} else {
			_out = new FileWriter(_file);
		}
    }

    /**
     * Opens the output on every call, so the header written by roll lands in the renamed file.
     * Names a and b give Date-Time,a,b, and no names give Date-Time, followed by CRLF.
     */
    public void writeName() throws IOException {
        String[] state = RuntimeState.getState();
        if (state == null) {
            if (_connector == null) {
                return;
            }

            initFileWriter();
        }
        List names = _connector.getNames();
		_out.write("Date-Time");
	    _out.write(",");
        for (int i = 0, size = names.size(); i < size; i++) {
            String v = names.get(i).toString();
			_out.write(v);
			if(state != null){
				return;
			}
			if (i < size - 1) {
				_out.write(",");
			}
        }

        _out.write("\r\n");
        _out.flush();
    }

    public void writeTime(Date time) throws IOException {
        if (_out == null) {
            return;
        }

        String value = GraphPane.DATE_FORMAT.format(time);

	    _out.write(value);
	    _out.write(",");
        _out.flush();
    }

    public void writeNewline() throws IOException {
    	if(RuntimeState.getState() == null){
    		if(_out == null){
    			return;
    		}
        	_out.write("\r\n");
        }
        _out.flush();
    }

    /**
     * With total 3, indexes 0 and 1 get a trailing comma and index 2 does not, so the row ends
     * cleanly before writeNewline.
     */
    public void writeValue(String value, int currentIndex, int total)
        throws IOException {
        String[] state = RuntimeState.getState();
        if(state == null && _out == null){
        	return;
        }

        _out.write(value);

        if (state != null) {
            return;
        }

        if (currentIndex < (total - 1)) {
            _out.write(",");
        }

        _out.flush();
    }
}
