package com.fenbetix.app.mibbrowser;

import com.ui.BrowserTable;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

/**
 * Turns a BrowserTable's model into comma-joined lines and saves them to a file picked in a save
 * dialog.
 */
public class CsvExporter {

    private JPanel parent;

	/**
	 * constructor.
	 */
	public CsvExporter(JPanel panel){
		parent = panel;
	}

	/**
	 * @param table the table to export.
	 * @return the CSV document data format.
	 */
	public String[] getCSVData(BrowserTable table){
		// The table's model must be a DefaultTableModel; any other model throws
		// ClassCastException.
		DefaultTableModel tModel = (DefaultTableModel) table.getModel();
		int rowCount = tModel.getRowCount();
		int colCount = tModel.getColumnCount();

		//pay attention to the header
		String[] rtnStrArray = new String[rowCount + 1];
		StringBuffer buffer = new StringBuffer("");
		
		for(int i = 0; i < rowCount + 1; i++){
			for(int j = 0; j < colCount; j++){
				if(i == 0)
                {
					buffer.append(tModel.getColumnName(j));
				}
				else
				{
					//the data source is the model
	                Object obj = null;
					// Null cells become empty fields. Values are joined with plain commas, without
					// quoting.
					if(tModel.getValueAt(i - 1, j) == null)
	                {
						obj = "";
					} else {
						obj = tModel.getValueAt(i - 1, j);
					}

					buffer.append(obj);
				}

				if(j < colCount - 1)
                {
					buffer.append(",");
				}
			}

			rtnStrArray[i] = buffer.toString();
			// Clears the shared buffer so the next line starts empty.
			buffer.delete(0, buffer.length());
		}

		return rtnStrArray;
	}

	/**
	 * @param suffix the suffix of the file
	 * @return boolean whether the suffix is csv.
	 */
	public boolean isSuffixAccessable(String suffix){
		boolean flag = suffix.trim().toLowerCase().equals("csv");

		return flag;
	}

	/**
	 * @param filename the file name
	 * @return boolean whether the csv suffix must be appended.
	 */
	public boolean needAddSuffix(String filename){

		boolean flag;
		// Returns true when there is no dot, the name ends in a dot, or the last extension is not
		// csv (trimmed, any case). So "data" gets ".csv", "a.CSV" stays, and "a.txt" becomes
		// "a.txt.csv".
		int point_pos = filename.indexOf(".");
		int point_lastpos;

		if(point_pos < 0)
        {
			return true;
		} else {
			point_lastpos = filename.lastIndexOf(".");
		}
		if(point_lastpos == filename.length() - 1)
        {
			return true;
		} else {
			flag = isSuffixAccessable(filename.substring(filename.lastIndexOf(".") + 1));
		}
		return !flag;
	}

	/**
	 * @param strings the CSV lines to write
	 */
	public void exportToCSV(String[] strings){

		JFileChooser fileChooser = new JFileChooser();

		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setDialogTitle("Export to  CSV File");
		fileChooser.setSize(400, 300);
		fileChooser.setFileFilter( new CsvFileFilter(this) );

		if(fileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION){
			File file = fileChooser.getSelectedFile();

			String fileName = file.getName();
			String filePath = "/";
			// Keeps the directory part with a trailing separator. It stays "/" when no separator
			// is found after index 0, or when the name is ".".
			int idx = file.getAbsolutePath().lastIndexOf(File.separator);
			if(idx > 0){
				if(!fileName.trim().equals(".")){
					filePath = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(File.separator)) + File.separator;
				}
			}

			if(needAddSuffix(fileName))
			fileName = fileName + ".csv";
			
			CsvWriter.WriteCSV(filePath + fileName, strings);
		}
	}

}
