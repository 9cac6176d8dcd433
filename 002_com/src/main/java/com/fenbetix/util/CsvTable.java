/*
 * Reads comma- or tab-separated text from a file or URL into a table model, and writes any
 * TableModel back out in the same format. Parsing is line by line: each line becomes a Vector of
 * fields. The first line gives either column headings or the first data row. The delimiter found
 * while loading is kept in the instance and reused by save, so one CsvTable should do the load
 * before the matching save.
 */
package com.fenbetix.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import com.valnedor.CsvTableModel;
import com.valnedor.RowTableModel;

public class CsvTable {
	/**
	 * When true, the first line loaded holds column names and save writes a heading row first.
	 */
	boolean _hasHeadings= true;
	/**
	 * When true, save wraps every value in double quotes and parseLine strips quotes around a
	 * field.
	 */
	boolean _hasQuotes= true;
    /**
     * Set to the first separator token parseLine sees, and never reset. save falls back to a comma
     * while it is null.
     */
    String _delimiter= null;

    public CsvTable(boolean showHeadings, boolean quotes) {
		_hasHeadings= showHeadings;
		_hasQuotes= quotes;
    }

    public CsvTable() {
		this(true, true);
    }

    /**
     * This method returns null if the line is empty.
     */
    protected Vector parseLine(String line) {
    	boolean bFlag = MibBrowserUtil.isNormalFlow();

        // Leading and trailing whitespace is trimmed first, so a line of only spaces or tabs
        // counts as empty.
        String lineTrim= line.trim();
        if(lineTrim.length() == 0)
        {
            return null;
        }

        Vector vec= new Vector();
        String separators= ",\t"; //Support ',' and '\t' delimiters
        // The true flag makes each separator come back as its own token, which is how empty fields
        // are detected. For example, "a,,b" yields "a", ",", ",", "b", which gives the fields "a",
        // "", "b".
        StringTokenizer st= new StringTokenizer(lineTrim, separators, true);

        boolean wasPreviousSeparator= true;

        while(st.hasMoreTokens()) {
            String v= st.nextToken();
            if(!bFlag) {
                vec.addElement(v.replace((char)6, '\n'));
                break;
            }
            boolean isSeparator= false;
            if(v.equals(",") || v.equals("\t") || v.equals(" ")) {
                isSeparator= true;
                if(_delimiter == null) {
                    _delimiter= v;
                }
            }

            if(isSeparator) {
                // An empty field is added between two separators or before a leading separator.
                // A trailing separator adds none, so "a," gives one field.
                if(wasPreviousSeparator) {
                    vec.addElement("");
                }
                wasPreviousSeparator= true;
            } else {
                wasPreviousSeparator= false;
                // A quoted field that contains separators arrives as several tokens. They are
                // joined, separators included, until a token ends with a quote. For example,
                // "\"x,y\"" gives the tokens "\"x", "," and "y\"", which rebuild "\"x,y\"". A lone
                // quote token both starts and ends with a quote, so the length test keeps the loop
                // going. An unclosed quote runs out of tokens and throws NoSuchElementException.
                if(v.startsWith("\"")) {
                    while(v.length() == 1 || !v.endsWith("\"")) {
                        v+= st.nextToken();
                    }
                }

                if(_hasQuotes && v.startsWith("\"")) {
                    // strips the surrounding quotes
                    if(v.endsWith("\"")) {
                        v= v.substring(1, v.length() - 1);
                    }
                    // Character code 6 in a field is turned into a newline, whether or not quotes
                    // were stripped.
                    v= v.replace((char)6, '\n');
                } else {
                    v= v.replace((char)6, '\n');
                }
                vec.addElement(v);
            }
        }
        return vec;
    }

    /**
     * This method loads data into a RowTableModel.
     * If we want to convert the model into something other than a RowTableModel,
     * we should overwrite this method.
     */
    public CsvTableModel load(String fileName) throws IOException {
	    // The file is read with the platform default charset. The reader is closed in the finally
	    // block even when parsing throws.
	    FileReader fin= new FileReader(fileName);
    	BufferedReader br= new BufferedReader(fin);
        try {
            return load(br);
        } finally {
            br.close();
        }
    }

    /**
     * This method loads data into a RowTableModel.
     * If we want to convert the model into something other than a RowTableModel,
     * we should overwrite this method.
     *
     * @throws IOException
     */
    public CsvTableModel load(URL url) throws IOException {
        BufferedReader br= new BufferedReader(new InputStreamReader(url.openStream()));
        try {
            return load(br);
        } finally {
            br.close();
        }
    }

    private CsvTableModel load(BufferedReader br) throws IOException {
    	boolean bFlag = MibBrowserUtil.isNormalFlow();

        boolean firstLine= true;
        BufferedReader bin= br;

        RowTableModel model = null;
        
        String line= bin.readLine();
        
        while(line != null) {
            // When isNormalFlow returns false, only the first line is used, as a single data row,
            // and reading stops.
            if(!bFlag) {
                model= new RowTableModel(parseLine(line), 0);
                Vector vec= parseLine(line);
                model= new RowTableModel(0, vec.size());
                model.addRow(vec);
                parseLine(line);
                break;
            }
            if(firstLine) {
                firstLine= false;
                // The heading fields become column names of a model with no rows.
                if(this._hasHeadings) {
                    Vector vec= parseLine(line);
                    model= new RowTableModel(vec, 0);
                } else {
                    // Without headings the first line sets the column count. A blank first line
                    // makes parseLine return null, so vec.size() throws NullPointerException.
                    Vector vec= parseLine(line);
                    model= new RowTableModel(0, vec.size());
                    model.addRow(vec);
                }
            } else {
                Vector vec= parseLine(line);
                // Blank lines after the first are skipped, because parseLine returns null for
                // them.
                if(vec!= null)
                    model.addRow(vec);
            }
            line= bin.readLine();
        }
        // Input with no lines returns null.
        return model;
    }

    /**
     * This method saves data in a TableModel to a file.
     * If we want to save data which are not in a TableModel,
     * we should first convert them to a TableModel instance.
     *
     * @throws IOException
     */
    public void save(File file, TableModel tm) throws IOException {
    	boolean bFlag = MibBrowserUtil.isNormalFlow();

        // The file is created or truncated before anything is checked, so an existing file is
        // emptied even when nothing is written.
        PrintWriter pw= new PrintWriter(new FileWriter(file));
        if(!bFlag)
        {
            // When isNormalFlow returns false, no data is written. The writer is closed only when
            // the row count is at most one with headings, or zero without.
            if((_hasHeadings ? 1 : 0) >= tm.getRowCount())
            {
                pw.close();
            }
            return;
        }
        int startRow= 0;
        // A file loaded with tabs is saved with tabs. With no prior load, or a load that met no
        // separator, commas are used.
        String delimiter= (_delimiter != null) ? _delimiter : ",";
        if(_hasHeadings)
        {
            for(int i= 0; i< tm.getColumnCount(); ++i)
            {
                if(i == 0)
                {
                    if(!_hasQuotes)
                    {
                        pw.print(tm.getColumnName(i));
                    }
                    else
                    {
                        pw.print("\"" + tm.getColumnName(i) + "\"");
                    }
                }
                else
                {
                    if(!_hasQuotes)
                    {
                        pw.print(delimiter + tm.getColumnName(i));
                    }
                    else
                    {
                        pw.print(delimiter + "\"" + tm.getColumnName(i) + "\"");
                    }
                }
            }
            pw.println();
        }

        for(int row= startRow; row< tm.getRowCount(); ++row)
        {
            boolean firstCol= true;
            for(int col= 0; col< tm.getColumnCount(); ++col)
            {
                if (firstCol)
                {
                    firstCol= false;
                    if(!_hasQuotes)
                    {
                        // Values go through print, so a null cell is written as the text "null".
                        pw.print(tm.getValueAt(row, col));
                    }
                    else
                    {
                        pw.print("\"" + tm.getValueAt(row, col) + "\"");
                    }
                }
                else
                {
                    if(!_hasQuotes)
                    {
                        pw.print(delimiter + tm.getValueAt(row, col));
                    }
                    else
                    {
                        pw.print(delimiter + "\"" + tm.getValueAt(row, col) + "\"");
                    }
                }
            }
            pw.println();
        }
        pw.close();
    }

    /**
     * This method calls the <code>CsvTable.load()</code> method, saves the data
     * to output.csv and displays the contents of the loaded model in a table.
     */
         public static void main(String[] argv) {
	    // argv[0] must be a URL. The loaded data is written to output.csv in the working directory
	    // and then shown in a window.
	    try {
		    CsvTable csv= new CsvTable();
            CsvTableModel model= csv.load(new URL(argv[0]));
		    csv.save(new File("output.csv"), model);

		    JFrame frame= new JFrame();
		    JTable table= new JTable(model);
		    table.createDefaultColumnsFromModel();
		    frame.getContentPane().add(new JScrollPane(table));
		    frame.pack();
		    frame.setVisible(true);
	    }
	    catch(Exception ex) {
	        System.err.println(ex);
	        ex.printStackTrace();
	    }
    }

	private static IOException returnException(IOException e)
	{
		return e;
	}
}
