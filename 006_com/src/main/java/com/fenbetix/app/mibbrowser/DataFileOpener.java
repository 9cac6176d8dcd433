/*
 * Lets the user pick one or more XML data files and loads each one into a ScanResultsModel. The
 * constructor shows the file chooser itself, starting in the data folder under the application
 * home, so creating the object opens the dialog at once. Each chosen file is read by a new
 * SimulatorDataReader. A failure is printed and reported in a message box, and the loop goes on to
 * the next file.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.MibBrowserUtil;

import java.io.File;
import java.io.Serializable;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public class DataFileOpener implements Serializable
{

	private ScanResultsModel dataModel;

	public DataFileOpener(ScanResultsModel dataModel)
	{
		this.dataModel = dataModel;
		chooseDataFiles();
	}

	private void chooseDataFiles()
	{
		String userDir = MibBrowserUtil.getAppHomeDirectory() + File.separator + "data";
		File dataPath = new File(userDir);
		JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(dataPath);
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileFilter(new XmlFileFilter(this));
		int ret = chooser.showOpenDialog(MainFrame.getFrame());
		if (ret == JFileChooser.APPROVE_OPTION)
		{
			File[] dataFiles = chooser.getSelectedFiles();
			for (File dataFile : dataFiles)
			{
				openDataFile(dataFile.getAbsolutePath());
			}
		}
	}
	private void openDataFile(String dataFile)
	{
		// The trim is used only for the test. A name without the suffix gets ".xml" appended, so
		// "run1" becomes "run1.xml".
		if (!dataFile.trim().endsWith(".xml"))
			dataFile = dataFile + ".xml";
		SimulatorDataReader reader = new SimulatorDataReader();
		try
		{
			reader.open(dataFile, dataModel);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			JOptionPane.showMessageDialog(MainFrame.getFrame(), MibBrowserUtil.getString("Failed to open data."));
		}
	}
}
