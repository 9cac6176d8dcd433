/*
 * Reads comma, tab or space separated text from a file or URL into a SortableTableModel, and
 * writes any TableModel back out. splitLine turns one line into a Vector of fields and records the
 * first separator it meets in the shared separator field. writeTable later reuses that separator,
 * so reading before writing keeps the input's style. firstRowHeader and stripQuotes govern both
 * directions: the first row serves as column names, and quotes are removed on read and added on
 * write.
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

// parse files in csv format
// or translate to csv format from any TableModel
class CsvTable {

    boolean firstRowHeader = true;
    boolean stripQuotes = true;
    
    /**
     * Null until splitLine meets a separator. It is only assigned while null, so the first
     * separator this object ever parses wins.
     */
    String separator = null;
    
    public CsvTable() {
    }
    
    public CsvTable(boolean firstRowHeader, boolean stripQuotes) {
        this.firstRowHeader = firstRowHeader;
        this.stripQuotes = stripQuotes;
    }
    
    
    /*
    * Parse lines for fields.  Empty lines give null.
    */
    protected Vector splitLine(String line) {
        // Trimming first means that leading and trailing blanks never give empty fields, and a
        // blank line returns null so callers can skip it.
        String flat = line.trim();
        
        if (flat.length() == 0)
            return null;
        
        Vector fields = new Vector();
        
        // Delimiters come back as tokens, which lets the loop count empty fields. Trace for a,,b:
        // a is added, the first comma sets sawSeparator, the second comma adds an empty string,
        // then b is added, giving [a, "", b]. A space also splits, so a b gives two fields.
        StringTokenizer scanner = new StringTokenizer(flat, ",\t ", true);
        boolean sawSeparator = true; // separator (or line start) precedes current token
        while (scanner.hasMoreTokens()) {
            String current = scanner.nextToken();
            
            boolean isSep = false;
            if (current.equals(",") || current.equals("\t") || current.equals(" ")) {
                isSep = true;
                if (separator == null) {
                    separator = current; // determine separator to use when writing
                }
            }
            
            // consecutive separators give an empty field
            if (sawSeparator && isSep) {
                fields.addElement("");
            }
            if (isSep) {
                sawSeparator = true;
                continue;
            }

            sawSeparator = false;
            // A token that opens with a quote keeps taking tokens, delimiters included, until it
            // ends with a quote. The length check stops a lone quote from counting as both ends.
            // For example, "x y" arrives as three tokens and is joined back into one field.
            if (current.startsWith("\"")) {
                while (current.length() == 1 || !current.endsWith("\"")) {
                    current = current + scanner.nextToken();
                }
            }

            // trim quotes
            if (stripQuotes && current.startsWith("\"") && current.endsWith("\"")) {
                // Only fields that both start and end with a quote lose them, so "x y" becomes x
                // y.
                current = current.substring(1, current.length()-1);
            }
            
            // convert any delimiters back to newlines
            fields.addElement(current.replace((char) 6, '\n'));
        }
        // a trailing separator ends with an empty field
        if (sawSeparator) {
            // For a, the loop ends with sawSeparator true, giving [a, ""].
            fields.addElement("");
        }

        return fields;
    }

    /**
     * The reader is closed in the finally block even when parsing throws.
     */
    public SelectableTableModel loadFile(String filename) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(filename));

        try {
            return readTable(reader);
        } finally {
            reader.close();
        }
    }

    public SelectableTableModel loadUrl(URL url) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));

        try {
            return readTable(reader);
        } finally {
            reader.close();
        }
    }
    
    /*
    * Parse the file, optionally using the first row as headers.
    */
    private SelectableTableModel readTable(BufferedReader reader) throws IOException {
        // Stays null and is returned as null when the input has no lines, or when firstRowHeader
        // is off and every line is blank.
        SortableTableModel csv = null;

        String line;
        boolean isFirst = true;
        
        while ((line = reader.readLine()) != null) {

            if (isFirst) {
                isFirst = false;
                // The first line's fields are passed as column names, and the model starts with 0
                // rows.
                if (firstRowHeader) {
                    csv = new SortableTableModel(splitLine(line), 0);
                    continue;
                }
                else {
                    Vector fields = splitLine(line);
                    // Blank lines before the first data row are skipped by keeping isFirst true,
                    // so the first non-blank line fixes the column count.
                    if (fields == null) {
                        isFirst = true;
                        continue;
                    }
                    csv = new SortableTableModel(0, fields.size());

                    csv.addRow(fields);
                    continue;
                }
            }

            Vector fields = splitLine(line);
            if (fields == null)
                continue;

            csv.addRow(fields);
        }
        
        return csv;
    }


    public void writeTable(File exportTo, javax.swing.table.TableModel table) throws java.io.IOException {
        PrintWriter writer = new PrintWriter(new FileWriter(exportTo));
        // Uses the separator learned by an earlier parse, or a comma if there was none.
        String sep = (separator == null) ? "," : separator;
        
        boolean firstCol = true;
        
        // write the header row
        if (firstRowHeader) {
            for (int i = 0; i < table.getColumnCount(); ++i) {
                if (firstCol) {
                    firstCol = false;
                    // With stripQuotes set, every name and value is wrapped in double quotes, so
                    // the name Price is written as "Price". Values go through string
                    // concatenation, so a null cell prints as null.
                    if (stripQuotes)
                        writer.print( "\"" + table.getColumnName(i) + "\"" );
                    else
                        writer.print( table.getColumnName(i) );
                }
                else {
                    if (stripQuotes)
                        writer.print( sep + "\"" + table.getColumnName(i) + "\"" );
                    else
                        writer.print( sep + table.getColumnName(i) );
                }
            }
            
            // CR after header row
            writer.println();
        }

        // write each data row
        for (int row = 0; row < table.getRowCount(); ++row) {
            // firstCol is reset for each row, so only the first cell of each line has no leading
            // separator.
            firstCol = true;
            for (int col = 0; col < table.getColumnCount(); ++col) {
                if (firstCol) {
                    firstCol = false;
                    if (stripQuotes)
                        writer.print( "\"" + table.getValueAt(row, col) + "\"" );
                    else
                        writer.print( table.getValueAt(row, col) );
                }
                else {
                    if (stripQuotes)
                        writer.print( sep + "\"" + table.getValueAt(row, col) + "\"" );
                    else
                        writer.print( sep + table.getValueAt(row, col) );
                }
            }
            
            // CR after each row
            writer.println();
        }
        
        writer.close();
    }
    
    
    // test unit
    public static void main(String[] args) {
        // Test entry point: it loads the URL in args[0], writes it to output.csv in the working
        // directory and shows the model in a JTable. Any failure is printed to standard error.
        try {
            CsvTable exporter = new CsvTable();
        
            SelectableTableModel csv = exporter.loadUrl(
                    new URL(args[0]));
        
            exporter.writeTable( new File("output.csv"), csv);
            
            JFrame win = new JFrame();
            JTable table = new JTable(csv);
            table.createDefaultColumnsFromModel();
            win.getContentPane().add( new JScrollPane(table) );
            win.pack();
            win.setVisible(true);
            
        } catch (Exception e) {
            System.err.println(e);
            e.printStackTrace();
        }
        
        return;
    }
    
    
}
