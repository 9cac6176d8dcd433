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

import com.priledor.BaseTableModel;
import com.priledor.SortableTableModel;

/**
 * Builds a TableModel from text in CSV (comma-separated values) 
 * format and saves a TableModel in that format. Text delimited by either comma or tab is accepted.
 *
 * There are two flags you can set to control the behavior of this class:
 * 1) Whether the first row holds the column headings or values.
 * 2) Whether values are enclosed in quotes: quotes are stripped when reading
 * and added when saving.
 */
public class CsvTable
{
  /**
   * _delimiter stays null until parseLine meets a comma or tab; save joins columns with it, so a
   * load should come before a save.
   */
  boolean _hasHeadings=true;
  boolean _hasQuotes=true;
  String _delimiter=null;

  /**
   * Constructs a CsvTable object using the default values.
   * 
   */
  public CsvTable() {
	  //default constructor will set from members
  }

  /**
   * Constructs CsvTable and accepts values for reading parameters.
   * @param hasHeadings whether the first row is the headings, or whether 
   * the first row has values
   * @param hasQuotes whether or not to remove the quotes around values
   */
  public CsvTable(boolean hasHeadings, boolean hasQuotes) {
    _hasHeadings = hasHeadings;
    _hasQuotes = hasQuotes;
  }

  /**
     Parse a CSV-formatted line of text into a vector of fields.
     Blank fields between two delimiters are returned as empty strings in the Vector.
   ** @return null if there are no values in the line
   */
  protected Vector parseLine(String s_) {
    //this implementation is done using the StringTokenizer class.
    String s=s_.trim();//trim off any extra spaces
    // A blank or whitespace-only line gives null; load skips such lines after the first.
    if (s.length()==0) {
      return null;
    }
    Vector v=new Vector();
    //the string tokenizer has a problem in that it eats adjacent
    //delimiters instead of interpreting them as empty fields
    StringTokenizer t=new StringTokenizer(s,",\t",true); //give back the delimiters to tell the difference

    // Parse fields
    boolean last_was_delimiter=false; //true if the previous token was a delimiter
    while (t.hasMoreTokens()) {
      String tk = t.nextToken();
      boolean is_delimiter=tk.equals(",") || tk.equals("\t") || tk.equals(" ");

      if (is_delimiter) {
        //the first delimiter found is remembered and used when saving
        if (_delimiter==null) {
          // Once set, the delimiter is kept for all later lines and loads on this instance, even
          // if another file uses the other delimiter.
          _delimiter=tk;
        }
        //two delimiters in a row enclose an empty field, put it back in here
        if (last_was_delimiter) {
          // For example, "a,,b" gives ["a","","b"]; a leading or trailing delimiter adds no empty
          // field.
          v.addElement("");
        }
        last_was_delimiter=true;
        continue;
      }
      last_was_delimiter=false;

      //a quoted value may contain delimiters, so join the tokens up to the closing quote
      if (tk.startsWith("\"")) {
        // Tokens are joined with their delimiters, so "\"x,y\"" comes back whole as one value;
        // with no closing quote, nextToken throws NoSuchElementException.
        while (tk.length() == 1 || !tk.endsWith("\"")) {
          tk=tk+t.nextToken();
        }
      }

      // With _hasQuotes false, the quotes stay in the value.
      if (_hasQuotes && tk.startsWith("\"")) {
        //this will chop off the quotes.
        if (tk.endsWith("\"")) {
          tk=tk.substring(1,tk.length()-1);
        }
      }

      //to store multi-line text, a unique character,(6)is used as a separator
      //if we are reading line-by line, the 6 can be replaced with a newline.
      tk=tk.replace((char)6,'\n');
      v.addElement(tk);
    }
    return v;
  }

  /**
   * Loads CsvTable from a file.
   */
  public SortableTableModel load(String file_name) throws IOException {
    BufferedReader in=new BufferedReader(new FileReader(file_name));
    try {
      return load(in);
    }
    finally {
      in.close();
    }
  }

  /**
   * Loads CsvTable from a URL.
   */
  public SortableTableModel load(URL url) throws IOException {
    // InputStreamReader decodes with the platform default charset.
    BufferedReader in=new BufferedReader(new InputStreamReader(url.openStream()));
    try {
      return load(in);
    }
    finally {
      in.close();
    }
  }

  /**
   * Loads CsvTable from a BufferedReader.
   */
  private SortableTableModel load(BufferedReader in) throws IOException {
    // Stays null, and is returned as null, when the input has no lines.
    BaseTableModel btm=null;

    // Read file one line at a time
    String s = in.readLine();
    boolean is_first_line=true;
    while (s!=null) {
      if (is_first_line) {
        is_first_line=false;
        if (_hasHeadings) {
          //the first row holds the column names
          btm=new BaseTableModel(parseLine(s),0);
        }
        else {
          //the first row already holds values
          Vector v=parseLine(s);
          // The column count is taken from the first row.
          btm=new BaseTableModel(0,v.size());
          btm.addRow(v);
        }
      }
      else {
        Vector v=parseLine(s);
        //do not add the row if it is empty
        if (v!=null) {
          btm.addRow(v);
        }
      }
      s=in.readLine();
    }

    return btm;
  }
  
  /**
   * Saves TableModel to a CSV format file.
   */
  public void save(File file,TableModel m) throws IOException 
  {
    // Establish an output stream.
    PrintWriter out = new PrintWriter(new FileWriter(file));
    // Write headers if necessary.
    int r=0;
    // Heading row is written only when _hasHeadings is set, matching what load expects.
    if (_hasHeadings) {
      for (int i=0; i<m.getColumnCount(); i++) {
        if (i>0) {
          if (_hasQuotes) {
            out.print(_delimiter+"\""+m.getColumnName(i)+"\"");
          }
          else {
            out.print(_delimiter+m.getColumnName(i));
          }
        }
        else {
          if (_hasQuotes) {
            out.print("\""+m.getColumnName(i)+"\"");
          }
          else {
            out.print(m.getColumnName(i));
          }
        }
      }
      out.println();
    }

    // Save the table content.
    for (int row=r; row<m.getRowCount(); row++) {
      for (int col=0; col<m.getColumnCount(); col++) {
        if (col>0) {
          if (_hasQuotes) {
            out.print(_delimiter+"\""+m.getValueAt(row,col)+"\"");
          }
          else {
            out.print(_delimiter+m.getValueAt(row,col));
          }
        }
        else {
          if (_hasQuotes) {
            out.print("\""+m.getValueAt(row,col)+"\"");
          }
          else {
            out.print(m.getValueAt(row,col));
          }
        }
      }
      // println ends each row with the platform line separator.
      out.println();
    }

    // Close the output stream.
    out.close();
  }

  /**
   * Test program, using the Base table Model:
   */
  public static void main(String[] args) 
  {
    try 
    {
      CsvTable c=new CsvTable();
      // Loading first sets _delimiter from the input, which the save below then uses.
      SortableTableModel s_model=c.load(new URL(args[0]));
      c.save(new File("output.csv"),s_model);

      //show the loaded table in a frame
      JFrame f=new JFrame();
      JTable jt=new JTable(s_model);
      jt.createDefaultColumnsFromModel();
      f.getContentPane().add(new JScrollPane(jt));
      f.pack();
      f.setVisible(true);
    } 
    catch (Exception e) {
      System.err.println(e);
      e.printStackTrace();
    }
  }
}
