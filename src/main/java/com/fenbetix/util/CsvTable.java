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

import com.valnedor.BaseTableModel;
import com.valnedor.TableData;

/**
 * CSV (Comma Separated Value) file in CsvTable format is a table where
 * columns are separated by comma, new line ends the row.
 * The first row of the CsvTable is a table header (table column names) by default.
 */
public class CsvTable
{
	/**
	 * Whether the first row of the CsvTable is a header.
	 */
	boolean _hasHeadings = true;

	/**
	 * Whether column values are in quotes.
	 */
	boolean _hasQuotes = true;

	String _delimiter = null; // first delimiter found while parsing

	/**
	 * Constructor.
	 */
	public CsvTable()
	{
	}

	/**
	 * Constructor.
	 * @param hasHeadings if true the first row of the CsvTable is a header
	 * @param hasQuotes if true column values are in quotes
	 */
	public CsvTable(boolean hasHeadings, boolean hasQuotes)
	{
		_hasHeadings = hasHeadings;
		_hasQuotes = hasQuotes;
	}

	/**
	 * Parses the line to get a Vector containing all values of the line (current row).
	 */
	protected Vector parseLine(String line)
	{
		// Blank or whitespace-only lines give null rather than an empty row, so load skips them.
		line = line.trim();
		if (line.length() == 0)
		{
			return null;
		}

		Vector vector = new Vector();
		// Delimiters are returned as tokens so that empty values and rejoined quoted values can be
		// detected.
		StringTokenizer stringtokenizer = new StringTokenizer(line, ",\t", true);
		// true if the previous token was a delimiter; a leading delimiter gives an empty first value
		boolean afterDelimiter = true;
		while (stringtokenizer.hasMoreTokens())
		{
			String s = stringtokenizer.nextToken();
			boolean isDelimiter = s.equals(",") || s.equals("\t") || s.equals(" ");
			if (isDelimiter)
			{
				if (_delimiter == null)
				{
					_delimiter = s;
				}
				// two delimiters in a row stand for an empty value
				if (afterDelimiter)
				{
					vector.addElement("");
				}
				afterDelimiter = true;
				continue;
			}
			afterDelimiter = false;

			// a quoted value may contain delimiters, so join tokens up to the closing quote
			if (s.startsWith("\""))
			{
				// The rejoined tokens include the returned delimiters, so "\"x,y\"" becomes the
				// single value "\"x,y\"".
				while ((s.length() == 1 || !s.endsWith("\"")) && stringtokenizer.hasMoreTokens())
				{
					s += stringtokenizer.nextToken();
				}
			}

			// When quotes are not expected, surrounding quotes stay part of the value.
			if (_hasQuotes && s.startsWith("\"") && s.endsWith("\""))
			{
				s = s.substring(1, s.length() - 1);
			}
			// A value cannot hold a literal line break because readLine splits there, so \006
			// stands in for one.
			s = s.replace('\006', '\n');
			vector.addElement(s);
		}
		return vector;
	}

	/**
	 * Load a CsvTable from a file which name specified.
	 */
	public TableData load(String s) throws IOException
	{
		BufferedReader bufferedreader = new BufferedReader(new FileReader(s));
		try
		{
			return load(bufferedreader);
		}
		finally
		{
			bufferedreader.close();
		}
	}

	/**
	 * Load a CsvTable from a URL.
	 */
	public TableData load(URL url) throws IOException
	{
		BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(url.openStream()));
		try
		{
			return load(bufferedreader);
		}
		finally
		{
			bufferedreader.close();
		}
	}

	/**
	 * Load a CsvTable from a BufferedReader.
	 */
	private TableData load(BufferedReader bufferedreader) throws IOException
	{
		boolean firstLine = true;
		BaseTableModel baseTableModel = null;

		// With no lines at all, the model stays null and null is returned.
		for (String s = bufferedreader.readLine(); s != null; s = bufferedreader.readLine())
		{
			if (firstLine)
			{
				firstLine = false;

				if (this._hasHeadings)
				{
					baseTableModel = new BaseTableModel(parseLine(s), 0);
				}
				else
				{
					Vector firstRow = parseLine(s);
					if (firstRow == null)
					{
						firstLine = true;
						continue;
					}
					// Without headings, the column count is the number of values in the first row.
					baseTableModel = new BaseTableModel(0, firstRow.size());
					baseTableModel.addRow(firstRow);
				}
				continue;
			}
			Vector row = parseLine(s);
			if (row != null)
			{
				baseTableModel.addRow(row);
			}
		}
		return baseTableModel;
	}

	/**
	 * Saves a CsvTable into a file.
	 */
	public void save(File file, TableModel tablemodel) throws IOException
	{
		boolean firstColumn = true;
		// Values and column names are written as they are, with no escaping of quotes or
		// delimiters inside them.
		PrintWriter printwriter = new PrintWriter(new FileWriter(file));
		String delimiter = (_delimiter != null) ? _delimiter : ",";

		if (_hasHeadings)
		{
			for (int j = 0; j < tablemodel.getColumnCount(); j++)
			{
				// The first column gets no leading delimiter, and later columns are prefixed with
				// the one recorded while parsing.
				if (firstColumn)
				{
					firstColumn = false;
					if (_hasQuotes)
					{
						printwriter.print("\"" + tablemodel.getColumnName(j) + "\"");
					}
					else
					{
						printwriter.print(tablemodel.getColumnName(j));
					}
				}
				else if (_hasQuotes)
				{
					printwriter.print(delimiter + "\"" + tablemodel.getColumnName(j) + "\"");
				}
				else
				{
					printwriter.print(delimiter + tablemodel.getColumnName(j));
				}
			}
			printwriter.println();
		}

		for (int i = 0; i < tablemodel.getRowCount(); i++)
		{
			firstColumn = true;
			for (int k = 0; k < tablemodel.getColumnCount(); k++)
			{
				if (firstColumn)
				{
					firstColumn = false;
					if (_hasQuotes)
					{
						printwriter.print("\"" + cellText(tablemodel.getValueAt(i, k)) + "\"");
					}
					else
					{
						printwriter.print(cellText(tablemodel.getValueAt(i, k)));
					}
				}
				else if (_hasQuotes)
				{
					printwriter.print(delimiter + "\"" + cellText(tablemodel.getValueAt(i, k)) + "\"");
				}
				else
				{
					printwriter.print(delimiter + cellText(tablemodel.getValueAt(i, k)));
				}
			}
			printwriter.println();
		}
		printwriter.close();
	}

	/**
	 * Writes a line break inside a value as \006, as parseLine expects.
	 */
	private static String cellText(Object value)
	{
		return String.valueOf(value).replace('\n', '\006');
	}

	/**
	 * Main function.
	 */
	public static void main(String[] args)
	{
		try
		{
			CsvTable csvtable = new CsvTable();
			TableData entries = null;
			entries = csvtable.load(new URL(args[0]));
			// Saving after loading means _delimiter has already been set from the source.
			csvtable.save(new File("output.csv"), entries);
			JFrame jframe = new JFrame();
			JTable jtable = new JTable(entries);
			jtable.createDefaultColumnsFromModel();
			JScrollPane jscrollpane = new JScrollPane(jtable);
			jframe.getContentPane().add(jscrollpane);
			jframe.pack();
			jframe.setVisible(true);
		} catch (Exception exception)
		{
			System.err.println(exception);
			exception.printStackTrace();
		}
	}
}
