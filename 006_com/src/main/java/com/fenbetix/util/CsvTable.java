/*
 * Reads comma- or tab-separated text from a file or URL into a table model and writes any
 * TableModel back out. Each line goes through parseLine, which splits on commas and tabs, rejoins
 * quoted values that held a delimiter, and records the first delimiter it meets. readTable shapes
 * the model from the first line, and save reuses the recorded delimiter, so saving after a load
 * writes the loaded file's separator. hasHeader and quoteValues steer both reading and writing.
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

/**
 * Loads and store a .csv file as a TableData object.
 */
public class CsvTable
{
    /**
     * When true, the first input line supplies column names, and save writes the column names as
     * its first line.
     */
    boolean hasHeader = true;
    /**
     * When true, reading strips one pair of surrounding double quotes and saving wraps every
     * header and cell in double quotes.
     */
    boolean quoteValues = true;
    /**
     * Set by parseLine to the first delimiter token it sees and kept across later calls; save puts
     * it between values.
     */
    String delimiter = null;

    /** 
     * Creates a CsvTable.  Assumes CSV has header and values are quoted .
     */

    public CsvTable()
    {
    }

    /** 
     * Creates a CsvTable. 
     * @param hasHeader Specifies header presence
     * @param quoteValues Specifies quoting of values
     */

    public CsvTable(boolean hasHeader, boolean quoteValues)
    {
        this.hasHeader = hasHeader;
        this.quoteValues = quoteValues;
    }

    /** Tokenizes a line and returns vector of values.  Handles values
     enclosed in double-quotes as well as inline tab and comma
     delimiters. 
     Side-effects: sets delimiter if not found*/

    protected Vector<String> parseLine(String s)
    {
        //always trim s
        s = s.trim();

        // A blank or whitespace-only line yields null rather than an empty vector; readTable skips
        // such lines after the first.
        if (s.length() == 0)
        {
            return null;
        }
        Vector<String> vals = new Vector<String>();
        // returnDelims true hands back commas and tabs as tokens, so an empty field shows up as
        // two delimiters in a row.
        StringTokenizer st = new StringTokenizer(s, ",\t", true);

        // Starts true, so a leading delimiter adds an empty first value. Trace "a,,b": a is added,
        // the first comma sets the flag, the second comma adds "", b is added, giving [a, "", b];
        // a single trailing comma adds nothing.
        boolean consecutiveDelimiters = true;

        while (st.hasMoreTokens())
        {
            String val = st.nextToken();

            //the first delimiter token seen becomes the delimiter
            boolean bothAreNotEmpty =
                    val.equals(",")
                            || val.equals("\t")
                            || val.equals(" ");
            if (bothAreNotEmpty && delimiter == null)
            {
                delimiter = val;
            }

            if (consecutiveDelimiters && bothAreNotEmpty)
            {
                //two delimiters in a row mark an empty value
                vals.addElement("");
                continue;
            }
            else if (bothAreNotEmpty)
            {
                consecutiveDelimiters = true;
                continue;
            }
            else
            {
                consecutiveDelimiters = false;
            }

            //handle quote-val extrusions 
            if (val.startsWith("\""))
            {
                // A quoted value cut by an inner delimiter is rebuilt by appending the following
                // tokens, delimiters included, until it ends with a quote: "x then , then y" joins
                // back to "x,y". Requiring length above 1 keeps a lone quote from counting as
                // closed.
                while (true)
                {
                    if (val.length() > 1 && val.endsWith("\""))
                    {
                        break;
                    }
                    else
                    {
                        val = val + st.nextToken();
                    }
                }
            }
            // The \006 character becomes a newline in every value; quotes are stripped only when
            // quoteValues is on and the value both starts and ends with one.
            if (!quoteValues || !val.startsWith("\""))
            {
                val = val.replace('\006', '\n');
            }
            else
            {
                if (val.endsWith("\""))
                {
                    val = val.substring(1, val.length() - 1);
                }
                val = val.replace('\006', '\n');
            }
            vals.addElement(val);
        }
        return vals;
    }

    /** Loads a TableData object from a CSV file */

    public com.table.TableData load(String filename) throws IOException
    {
        BufferedReader r = new BufferedReader(new FileReader(filename));
        try
        {
            return readTable(r);
        }
        finally
        {
            r.close();
        }
    }

    /** Loads a TableData object from a URL */

    public com.table.TableData load(java.net.URL url) throws IOException
    {
        BufferedReader r = new BufferedReader(
                new InputStreamReader(url.openStream()));
        try
        {
            return readTable(r);
        }
        finally
        {
            r.close();
        }
    }

    /* reads a table from a reader */

    private com.table.TableData readTable(BufferedReader r) throws IOException
    {
        boolean first = true;
        com.table.VectorTableModel tblData = null;
        // Only the first line sets the model's shape: with a header it gives column names and no
        // rows, otherwise its value count sets the column count and it becomes row one.
        for (String line = r.readLine(); line != null; line = r.readLine())
        {
            if (first)
            {
                first = false;
                if (hasHeader)
                {
                    tblData = new com.table.VectorTableModel(parseLine(line), 0);
                }
                else
                {
                    Vector rowData = parseLine(line);
                    tblData = new com.table.VectorTableModel(0, rowData.size());
                    tblData.addRow(rowData);
                }
            }
            else
            {
                Vector rowData = parseLine(line);
                if (rowData != null)
                {
                    tblData.addRow(rowData);
                }
            }
        }
        // Input with no lines returns null.
        return tblData;
    }

    /** Saves a TableModel as a csv file. */


    public void save(File file, TableModel model) throws IOException
    {
        PrintWriter pw = new PrintWriter(new FileWriter(file));

        // first does double duty: false skips the header block, and inside it marks the first
        // column, which gets no leading delimiter.
        boolean first = hasHeader;
        if (first)
        {
            for (int c = 0; c < model.getColumnCount(); c++)
            {
                if (first)
                {
                    first = false;
                    if (quoteValues)
                    {
                        pw.print("\"" + model.getColumnName(c) + "\"");
                    }
                    else
                    {
                        pw.print(model.getColumnName(c));
                    }
                }
                else if (quoteValues)
                {
                    pw.print(delimiter + "\"" + model.getColumnName(c) + "\"");
                }
                else
                {
                    pw.print(delimiter + model.getColumnName(c));
                }
            }
            pw.println();
        }


        for (int r = 0; r < model.getRowCount(); r++)
        {
            // Reset for each row so every row's first value is written without a leading
            // delimiter.
            first = true;
            for (int c = 0; c < model.getColumnCount(); c++)
            {
                if (first)
                {
                    first = false;
                    if (quoteValues)
                    {
                        pw.print("\"" + model.getValueAt(r, c) + "\"");
                    }
                    else
                    {
                        pw.print(model.getValueAt(r, c));
                    }
                }
                else if (quoteValues)
                {
                    pw.print(
                            delimiter + "\"" + model.getValueAt(r, c) + "\"");
                }
                else
                {
                    pw.print(delimiter + model.getValueAt(r, c));
                }
            }
            pw.println();
        }
        pw.close();
    }

    /**
     * Loads the CSV at the URL in args[0], writes a copy to output.csv in the working directory
     * and shows the table in a window; any failure is printed to standard error.
     */
    static public void main(String[] args)
    {
        try
        {
            CsvTable tblFile = new CsvTable();
            com.table.TableData tblData = tblFile.load(new java.net.URL(args[0]));
            tblFile.save(new File("output.csv"), tblData);
            JFrame frm = new JFrame();
            JTable tbl = new JTable(tblData);
            tbl.createDefaultColumnsFromModel();
            frm.getContentPane().add(new JScrollPane(tbl));
            frm.pack();
            frm.setVisible(true);
        }
        catch (Exception e)
        {
            System.err.println(e);
            e.printStackTrace();
        }
    }

}
