/*
 * Reads delimited text from a file or a URL into a SortableTableModel and writes any TableModel
 * back out. parseLine splits a line on commas, tabs and spaces, joins quoted pieces back together,
 * removes the surrounding quotes when _hasQuotes is set, and turns char 6 into a newline. The
 * first delimiter parseLine meets is kept in _delimiter, and save uses it, so a load before a save
 * keeps the file's separator; otherwise save uses a comma. Depending on _hasHeadings, the first
 * line supplies the column names or the first data row.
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

/**
Loads and saves CSV (comma separated value) file (supports excel style quotes).
*/

class CSVFile
{
	// has headings (meaning first line is not data but columns headings
	boolean _hasHeadings = true;
	// has surrounding quotes
	boolean _hasQuotes = true;
	/**
	 * Stays null until parseLine sees a delimiter, and after that it never changes for this
	 * object, even across later loads.
	 */
	String _delimiter = null;

	public CSVFile()
	{
	}

	public CSVFile(boolean hasHeadings, boolean hasQuotes)
	{
		_hasHeadings = hasHeadings;
		_hasQuotes = hasQuotes;
	}

	// parse one line of data using some magic
	protected Vector parseLine(String line)
	{
		line = line.trim();
		// A blank line gives null, and load skips such lines after the first one.
		if (line.length() == 0) return null;

		Vector entries = new Vector();
		// Delimiters come back as tokens so that two in a row can be turned into an empty field.
		StringTokenizer st = new StringTokenizer(line, ",\t ", true);
		boolean precedingTokenWasComma = false;
		while (st.hasMoreTokens())
		{
			String tok = st.nextToken();
			boolean tokIsDelimiter = false;
			if (tok.equals(",") || tok.equals("\t") || tok.equals(" "))
			{
				tokIsDelimiter = true;
				if (_delimiter == null) _delimiter = tok;
			}

			// For "a,,b" the tokens are a , , b: the second comma arrives while the flag is set
			// and adds "", so the result is a, "", b.
			if (precedingTokenWasComma && tokIsDelimiter)
			{
				entries.addElement("");
			}
			else if (tokIsDelimiter)
			{
				precedingTokenWasComma = true;
			}
			else
			{
				precedingTokenWasComma = false;

				if (tok.startsWith("\""))
				{
					// Pieces are appended, delimiters included, until the token ends in a quote;
					// "x, y" becomes the tokens "x , space y" and is joined back to "x, y". A lone
					// quote character does not count as a closed field.
					while (tok.length() == 1 || !tok.endsWith("\""))
					{
						tok += st.nextToken();
					}
				}

				// Quotes are removed only when both ends have one, and with _hasQuotes false they
				// stay in the value.
				if (_hasQuotes && (tok.startsWith("\"") && tok.endsWith("\"")))
				{
					tok = tok.substring(1, tok.length()-1);
				}

				// Convert char=6 to new line.
				tok = tok.replace((char)6, '\n');
				entries.addElement(tok);
			}
		}
		return entries;
	}

	// load csv data
	public SortableTableModel load(String file) throws IOException
	{
		BufferedReader reader = new BufferedReader(new FileReader(file));
		return load(reader);
	}

	// load csv data from URL
	public SortableTableModel load(URL url) throws IOException
	{
		BufferedReader reader = new BufferedReader(
			new InputStreamReader(url.openStream()));
		return load(reader);
	}

	// helper function
	private SortableTableModel load(BufferedReader reader) throws IOException
	{
		SortableTableModel model = null;
		boolean first = true;

		String line = reader.readLine();
		while (line != null)
		{
			if (first)
			{
				first = false;
				if (_hasHeadings)
				{
					// The heading fields become column names, and the model starts with zero rows.
					model = new SortableTableModel(parseLine(line), 0);
				}
				else
				{
					Vector attrs = parseLine(line);
					// Without headings, the column count comes from the number of fields on the
					// first line, and that line is added as a row.
					model = new SortableTableModel(0, attrs.size());
					model.addRow(attrs);
				}
			}
			else
			{
				Vector v = parseLine(line);
				if (v != null) model.addRow(v);
			}

			line = reader.readLine();
		}

		// Empty input returns null, because no model is ever created.
		return model;
	}

	// save table model to file
	public void save(File file, TableModel model) throws IOException
	{
		PrintWriter out = new PrintWriter(new FileWriter(file));
		// Uses the delimiter learned by the most recent parse, or a comma if nothing has been
		// parsed yet.
		String delimiter = _delimiter != null ? _delimiter : ",";
		boolean first = true;

		// write header
		if (_hasHeadings)
		{
			for (int i=0; i<model.getColumnCount(); i++)
			{
				if (first)
				{
					// The first flag keeps the delimiter off the start of the line.
					first = false;
					if (_hasQuotes)
						out.print("\""+model.getColumnName(i)+"\"");
					else
						out.print(model.getColumnName(i));
				}
				else
				{
					if (_hasQuotes)
						out.print(delimiter+"\""+model.getColumnName(i)+"\"");
					else
						out.print(delimiter+model.getColumnName(i));
				}
			}
			out.println();
		}

		// write data
		for (int row=0; row<model.getRowCount(); row++)
		{
			first = true;
			for (int col=0; col<model.getColumnCount(); col++)
			{
				if (first)
				{
					first = false;
					// Values are joined as strings, so a null cell is written as the word null.
					if (_hasQuotes)
						out.print("\""+model.getValueAt(row, col)+"\"");
					else
						out.print(model.getValueAt(row, col));
				}
				else
				{
					if (_hasQuotes)
						out.print(delimiter+"\""+model.getValueAt(row, col)+"\"");
					else
						out.print(delimiter+model.getValueAt(row, col));
				}
			}
			out.println();
		}
		out.close();
	}

	/**
	 * Loads from the URL in args[0], writes output.csv to the working directory, and shows the
	 * table in a window.
	 */
	public static void main(String[] args)
	{
		try
		{
			CSVFile f = new CSVFile();
			TableModel model = f.load(new URL(args[0]));
			f.save(new File("output.csv"), model);

			JFrame frame = new JFrame();
			JTable table = new JTable(model);
			table.createDefaultColumnsFromModel();
			frame.getContentPane().add(new JScrollPane(table));
			frame.pack();
			frame.setVisible(true);
		}
		catch (Exception e)
		{
			System.err.println(e);
			e.printStackTrace();
		}
	}
}
