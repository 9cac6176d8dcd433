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

import com.priledor.RowTableModel;
import com.priledor.TableDataModel;

/**
 * Loads and saves tables in the generic CSV format. Supports loading two kinds
 * of files - with and without quotes around string values. By default the
 * loader supports quoted files. For saving it is possible to save to CSV file
 * with or without quotes. In case of loading non quoted files, programmer should
 * use the non default constructor and supply use quotes = false.
 */
public class CsvTable
{
	boolean _hasHeadings = true;
	boolean _hasQuotes = true;
	String _delimiter = null;

	public CsvTable()
	{
	}

	public CsvTable(boolean hasHeadings, boolean hasQuotes)
	{
		_hasHeadings = hasHeadings;
		_hasQuotes = hasQuotes;
	}

	protected Vector parseLine(String line)
	{
		int[] b = MibBrowserUtil.getStateFlags();
		line = line.trim();
		if (line.length() == 0)
		{
			return null;
		}
		Vector values = new Vector();
		StringTokenizer tokenizer = new StringTokenizer(line, ",\t", true);
		boolean lastWasSeparator = true;
		while (tokenizer.hasMoreTokens())
		{
			String elem = tokenizer.nextToken();
			boolean isSeparator = elem.equals(",") || elem.equals("\t") || elem.equals(" ");
			if (isSeparator)
			{
				// tab or comma
				if (_delimiter == null)
				{
					_delimiter = elem;
				}
				if (lastWasSeparator)
				{
					// two separators in a row give an empty value
					values.addElement("");
				}
				lastWasSeparator = true;
			}
			else
			{
				lastWasSeparator = false;
				if (elem.startsWith("\""))
				{
					do
					{
						if (elem.length() > 1 && elem.endsWith("\""))
						{
							break;
						}
						// quoted value containing separators: join tokens up to
						// the closing quote
						elem += tokenizer.nextToken();
					} while (b != null);
				}
				if (_hasQuotes && elem.startsWith("\""))
				{
					if (elem.endsWith("\""))
					{
						elem = elem.substring(1, elem.length() - 1);
					}
					elem = elem.replace('\u0006', '\n');
				}
				else
				{
					elem = elem.replace('\u0006', '\n');
				}
				values.addElement(elem);
			}
			if (b == null)
			{
				break;
			}
		}
		return values;
	}

	public TableDataModel load(String filename) throws IOException
	{
		BufferedReader br = new BufferedReader(new FileReader(filename));
		try
		{
			return load(br);
		}
		finally
		{
			br.close();
		}
	}

	public TableDataModel load(URL url) throws IOException
	{
		BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
		try
		{
			return load(br);
		}
		finally
		{
			br.close();
		}
	}

	private TableDataModel load(BufferedReader br) throws IOException
	{
		int[] b = MibBrowserUtil.getStateFlags();
		RowTableModel rtm = null;
		String line = br.readLine();
		boolean firstRow = true;
		while (line != null)
		{
			if (firstRow)
			{
				firstRow = false;
				if (_hasHeadings)
				{
					rtm = new RowTableModel(parseLine(line), 0);
				}
				else
				{
					Vector values = parseLine(line);
					rtm = new RowTableModel(0, values.size());
					rtm.addRow(values);
				}
			}
			else
			{ // first row was parsed. this are
				// data values
				Vector tm = parseLine(line);
				if (b != null && tm != null)
				{
					rtm.addRow(tm);
				}
			}
			if (b == null)
			{
				break;
			}
			line = br.readLine();
		}
		return rtm;
	}

	public void save(File file, TableModel tm) throws IOException
	{
		int[] b = MibBrowserUtil.getStateFlags();
		PrintWriter pw = new PrintWriter(new FileWriter(file));
		String delimiter = _delimiter != null ? _delimiter : ",";
		boolean firstHeading = true;
		if (_hasHeadings)
		{
			int col = 0;
			while (col < tm.getColumnCount())
			{
				if (firstHeading)
				{
					firstHeading = false;
					if (_hasQuotes)
					{
						pw.print("\"" + tm.getColumnName(col) + "\"");
					}
					else
					{
						pw.print(tm.getColumnName(col));
					}
				}
				else if (_hasQuotes)
				{
					pw.print(delimiter + "\"" + tm.getColumnName(col) + "\"");
				}
				else
				{
					pw.print(delimiter + tm.getColumnName(col));
				}
				col++;
				if (b == null)
				{
					break;
				}
			}
			pw.println();
		}

		int row = 0;
		while (row < tm.getRowCount())
		{
			boolean firstCol = true;
			int col = 0;
			while (col < tm.getColumnCount())
			{
				if (firstCol)
				{
					firstCol = false;
					if (_hasQuotes)
					{
						pw.print("\"" + tm.getValueAt(row, col) + "\"");
					}
					else
					{
						pw.print(tm.getValueAt(row, col));
					}
				}
				else if (_hasQuotes)
				{ // we now have a delimiter
					pw.print(delimiter + "\"" + tm.getValueAt(row, col) + "\"");
				}
				else
				{
					pw.print(delimiter + tm.getValueAt(row, col));
				}
				col++;
				if (b == null)
				{
					break;
				}
			}
			pw.println();
			row++;
			if (b == null)
			{
				break;
			}
		}
		pw.close();
	}

	public static void main(String[] param)
	{
		try
		{
			CsvTable rl = new CsvTable();
			TableDataModel table = rl.load(new URL(param[0]));
			rl.save(new File("output.csv"), table);
			JFrame f = new JFrame();
			JTable jtable = new JTable(table);
			jtable.createDefaultColumnsFromModel();
			f.getContentPane().add(new JScrollPane(jtable));
			f.pack();
			f.setVisible(true);
		}
		catch (Exception x)
		{
			System.err.println(x);
			x.printStackTrace();
		}
	}
}
