/*
 * Reads delimited text into a DefaultSortableTableModel and writes any TableModel back in the same
 * style. parseLine splits one line on commas, tabs or spaces and records the first delimiter it
 * meets in _delimiter. save reuses that delimiter, so loading and then saving with one instance
 * keeps the source's separator, while a fresh instance writes commas. load treats the first line
 * as headings or as the first row depending on _hasHeadings. _hasQuotes controls both quote
 * stripping on read and quote wrapping on write. main loads the URL given as the first argument,
 * saves it to output.csv and shows it in a JTable.
 */
package com.belvario;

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

class CSVFile
{

boolean _hasHeadings = true;
boolean _hasQuotes = true;
/**
 * Stays null until parseLine meets a delimiter or save assigns a comma; once set, later lines do
 * not change it.
 */
String  _delimiter = null;

/**
Constructor.
*/
public CSVFile() {}

/**
Creates a CSVFile with the given heading and quoting options.
*/
public CSVFile(boolean hasHeadings, boolean hasQuotes)
{
    _hasHeadings = hasHeadings;
    _hasQuotes = hasQuotes;
}


/**
 * Returns null for a blank or all-whitespace line, which load skips for every line after the
 * first.
 */
protected Vector parseLine(String line)
{
    line = line.trim();
    if (line.length() == 0)
        return null;
    
    Vector entries = new Vector();
    
    // With returnDelims true, each comma, tab or space comes back as its own one-character token,
    // which is how empty fields are detected.
    StringTokenizer st = new StringTokenizer(line, ",\t ", true);
    boolean precedingTokenWasComma = false;
    while (st.hasMoreTokens()) {
        String tok = st.nextToken();
        boolean tokIsDelimiter = false;
        
        // check to see if the current token is a comma, tab or space
        
        if (tok.equals(",") || tok.equals("\t") || tok.equals(" ")) {
            tokIsDelimiter = true;
            if (_delimiter == null)
                _delimiter = tok;
        }
            
        
        // if the previous token was a comma and the current token
        // is also a comma then add an empty string since we are 
        // pulling out the fields.
        if (precedingTokenWasComma && tokIsDelimiter) {
            entries.addElement("");
            continue;
        }

        if (tokIsDelimiter) {
            // the current token is a delimiter
            precedingTokenWasComma = true;
            continue;
        }
        
        // the current token is not a comma and thus not empty
        precedingTokenWasComma = false;
        
        // Delimiter tokens are appended back into the value until it ends with a quote; a lone
        // quote token needs at least one more token. Example: a quoted "x, y" arrives as four
        // tokens and is joined again into one field.
        if (tok.startsWith("\"")) {
            // tok could be a quoted string that was spanning a delimiter
            while (tok.length() == 1 || !tok.endsWith("\"")) 
                tok += st.nextToken();
        }

        // remove extra quotes
        if (_hasQuotes && tok.startsWith("\"") && tok.endsWith("\"")) {
            tok = tok.substring(1, tok.length()-1);
        }
        
        // replace '\006' with '\n' new line
        tok = tok.replace('\006', '\n');
        
        entries.addElement(tok);
    }

    return entries;
}

public SortableTableModel load(String file)
    throws IOException
{
    BufferedReader reader = new BufferedReader(new FileReader(file));
    return load(reader);
}

public SortableTableModel load(URL url)
    throws IOException
{
    BufferedReader reader = 
        new BufferedReader(new InputStreamReader(url.openStream()));
    return load(reader);
}

/**
 * Returns null when the input has no lines, since the model is only created from the first line.
 */
private SortableTableModel load(BufferedReader reader)
        throws IOException
{
	DefaultSortableTableModel model = null;
	
    boolean first = true;
    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        if (first) {
            first = false;
            if (_hasHeadings) {
                model = new DefaultSortableTableModel(parseLine(line), 0);
            } else {
                Vector attrs = parseLine(line);
                // Without headings, the first line's field count fixes the column count and the
                // line itself becomes row 0.
                model = new DefaultSortableTableModel(0, attrs.size());
                model.addRow(attrs);
            }
        } else {
            Vector v = parseLine(line);
            if (v != null) {
                model.addRow(v);
            }
        }
    }
    
    return model;
}

/**
 * Cells are written by string concatenation, so a null cell appears as the text null.
 */
public void save(File file, TableModel model)
    throws IOException
{
    // use a comma if no delimiter has been read yet
    if (_delimiter == null)
        _delimiter = ",";

    // FileWriter replaces any existing contents of the file.
    PrintWriter out = new PrintWriter(new FileWriter(file));
        
    boolean first = true;
    if (_hasHeadings) {
        for (int i=0; i < model.getColumnCount(); ++i) {
            if (first) {
                first = false;
                if (_hasQuotes)
                    out.print("\"" + model.getColumnName(i)+"\"");
                else
                    out.print(model.getColumnName(i));
            } else {
                if (_hasQuotes)
                    out.print(_delimiter+"\"" + model.getColumnName(i)+"\"");
                else
                    out.print(_delimiter + model.getColumnName(i));
            }
        }
        out.println();
    }
    
    
    for (int i=0; i < model.getRowCount(); ++i) {
        first = true;
        for (int j=0; j < model.getColumnCount(); ++j) {
            if (first) {
                first = false;
                if (_hasQuotes)
                    out.print("\"" + model.getValueAt(i, j)+"\"");
                else
                    out.print(model.getValueAt(i, j));
            } else {
                if (_hasQuotes)
                    out.print(_delimiter + "\"" + model.getValueAt(i, j)+"\"");
                else
                    out.print(_delimiter + model.getValueAt(i, j));
            }
        }
        out.println();
    }
    
    out.close();
}

public static void main(String[] args)
{
    try {
        CSVFile f = new CSVFile();
        // args[0] must be a URL; any failure, including a missing argument, is printed to standard
        // error.
        TableModel model = f.load(new URL(args[0]));
        f.save(new File("output.csv"), model);
        
        JFrame frame = new JFrame();
        JTable table = new JTable(model);
        table.createDefaultColumnsFromModel();
        frame.getContentPane().add(new JScrollPane(table));
        frame.pack();
        frame.setVisible(true);
    } catch (Exception e) { 
        System.err.println(e);
        e.printStackTrace();}
}

}
