package com.valnedor;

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

/** Class to parse and save tables in CSV format.
*/
class CsvTable 
{
  /** Flag to indicate whether a file being parsed has heading or not.
   */
  boolean _hasHeadings=true;
  /** Flag to indicate whether the fields in the file have quotes. Use the
   *  _hasQuotes flag to indicate if you want to put the CSV data in quotes.
   */
  boolean _hasQuotes=true;
  /** Flag to indicate delimiter. If not set when loading a delimited file the
   *  delimiter (',','\t',' ') will be set the first delimiter found. When
   *  writing a delimited file the same delimiter as the one loaded will be used.
   */
  String _delimiter=null;
  

  public CsvTable()
  {}

  public CsvTable(boolean headings, boolean quotes)
  {
    _hasHeadings=headings;
    _hasQuotes=quotes;
  }


  /**
   * Splits on comma, tab and space, all treated as delimiters. The first delimiter seen is kept in
   * _delimiter for save. Returns null for a blank line. Example: a,,b gives [a, "", b]. A leading
   * delimiter adds an empty first cell; a trailing one adds none.
   */
  protected Vector parseLine(String line)
  {
    line=line.trim();
    if (line.length()==0)
      return null;

    Vector row=new Vector();
    StringTokenizer st=new StringTokenizer(line,",\t ",true);
    boolean before=true;

    while (st.hasMoreTokens()) 
    {
      String cell=st.nextToken();

      boolean delimiter;
      delimiter=(cell.equals(",") || cell.equals("\t") || cell.equals(" "));
      if (delimiter)
      {
        if (_delimiter==null)
          _delimiter=cell;
      }

      // Two delimiters in a row mean an empty cell
      if (before && delimiter)
        row.addElement("");

      before=delimiter;
      if (delimiter)
        continue;

      // A quoted cell split by delimiters is rejoined, so "x y" stays one cell. An unclosed quote
      // takes the rest of the line.
      if (cell.startsWith("\""))
      {
        while((cell.length()==1 || !cell.endsWith("\"")) && st.hasMoreTokens())
          cell+=st.nextToken();
      }

      // Character 6 marks a line break inside a cell and becomes '\n'. The outer quotes are
      // removed only when _hasQuotes is set.
      if(!_hasQuotes)
        cell=cell.replace((char)6, '\n');
      else
      {
        if (cell.startsWith("\""))
        {
          if (cell.endsWith("\""))
            cell=cell.substring(1,cell.length()-1);
          cell=cell.replace((char)6, '\n');
        }
        else
          cell=cell.replace((char)6, '\n');
      }

      row.addElement(cell);
    }

    return row;
  }


  public BaseTableModel load(String file)
  throws IOException
  {
    BufferedReader inStream = new BufferedReader(new FileReader(file));
    try
    {
      return this.load(inStream);
    }
    finally
    {
      inStream.close();
    }
  }


  public BaseTableModel load(URL url)
  throws IOException
  {
    BufferedReader inStream = new BufferedReader(new InputStreamReader(url.openStream()));
    try
    {
      return this.load(inStream);
    }
    finally
    {
      inStream.close();
    }
  }


  /**
   * The first line supplies either the headings or the first data row, and so fixes the column
   * count. Later blank lines are skipped. An empty stream returns null.
   */
  private BaseTableModel load(BufferedReader inStream)
  throws IOException
  {
    // Parse the first line to determine the cols
    String line=inStream.readLine();
    BaseTableModel rtm=null;
    for(boolean firstLine=true; line!=null; firstLine=(rtm==null))
    {
      if (firstLine)
      {
        if (_hasHeadings)
          rtm=new BaseTableModel(parseLine(line), 0);
        else
        {
          Vector vec=parseLine(line);
          // A blank line gives no row, so the next line is taken as the first again.
          if (vec!=null)
          {
            rtm=new BaseTableModel(0, vec.size());
            rtm.addRow(vec);
          }
        }
      }
      else
      {
        Vector vec=parseLine(line);
        if (vec!=null)
          rtm.addRow(vec);
      }
      line=inStream.readLine();
    }

    return rtm;
  }

  /**
   * Each cell is wrapped in quotes when _hasQuotes is set. Cells are joined with the delimiter
   * recorded by the last load.
   */
  public void save(File file, TableModel model)
  throws IOException
  {
    PrintWriter outStream=new PrintWriter(new FileWriter(file));
    String delimiter=(_delimiter==null)?",":_delimiter;

    boolean firstCol=false;
    if (_hasHeadings)
    {
      firstCol=true;
      for(int col=0;col<model.getColumnCount();col++)
      {
        if(firstCol)
        {
          firstCol=false;
          if(_hasQuotes)
            outStream.print("\""+model.getColumnName(col)+"\"");
          else
            outStream.print(model.getColumnName(col));
        }
        else
        {
          if(_hasQuotes)
            outStream.print(delimiter+"\""+model.getColumnName(col)+"\"");
          else
            outStream.print(delimiter+model.getColumnName(col));
        }
      }
      
      outStream.println();
    }

    for(int row=0;row<model.getRowCount();row++)
    {
      firstCol=true;
      for(int col=0;col<model.getColumnCount();col++)
      {
        if(firstCol)
        {
          firstCol=false;
          if(_hasQuotes)
            outStream.print("\""+cellText(model.getValueAt(row,col))+"\"");
          else
            outStream.print(cellText(model.getValueAt(row,col)));
        }
        else
        {
          if(_hasQuotes)
            outStream.print(delimiter+"\""+cellText(model.getValueAt(row,col))+"\"");
          else
            outStream.print(delimiter+cellText(model.getValueAt(row,col)));
        }
      }
      
      outStream.println();
    }
    
    // Closing flushes the buffered output to the file.
    outStream.close();
  }

  /** Writes a line break inside a cell as character 6, as parseLine expects.
   */
  private static String cellText(Object value)
  {
    return String.valueOf(value).replace('\n', (char)6);
  }

  /**
   * Loads the CSV at the URL in args[0], writes it to output.csv in the working directory, then
   * shows it in a table.
   */
  public static void main(String[] args) 
  {
    try
    {
      CsvTable table=new CsvTable();
      BaseTableModel model;
      model=table.load(new java.net.URL(args[0]));
      table.save(new File("output.csv"), model);
      
      JFrame jf=new JFrame();
      JTable jt=new JTable(model);
      jt.createDefaultColumnsFromModel();
      jf.getContentPane().add(new JScrollPane(jt));

      jf.pack();
      jf.setVisible(true);
    }
    catch(Exception e)
    {
      System.err.println(e);
      e.printStackTrace();
    }

  }

}
