/*
 * Writes MIB node details as CSV rows. init asks the user for a target path, through a native file
 * dialog on Mac or a Swing save chooser elsewhere, then opens a CSV writer and writes a header
 * row. As a NodeVisitor, handleNode is then called per node and appends one row whose eight
 * columns line up with that header. close releases the writer. init must succeed before any
 * handleNode or close call, since _writer is only assigned there.
 */
package com.fenbetix.app.mibbrowser;

import au.com.bytecode.opencsv.CSVWriter;

import java.awt.FileDialog;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JFileChooser;

import com.fenbetix.util.FileChoosers;
import com.fenbetix.util.NodeVisitor;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.TreeNode2;

class CsvExporter implements NodeVisitor {
	CSVWriter _writer;

	public CsvExporter() {
	}

	public boolean init() {
		int mode = BuildMode.mode();
		String fileName = null;
		if (MainFrame.IS_MAC) {
			FileDialog dlg = FileChoosers.createFileChooser(MainFrame.getFrame(), true);
			dlg.setVisible(true);
			String fl = dlg.getFile();
			// With a nonzero mode, a cancelled dialog (null file) aborts, and the chosen name is
			// joined to its directory to form a full path.
			if (mode != 0) {
				if (fl == null)
					return false;
				fileName = dlg.getDirectory() + fl;
			} else {
				fileName = fl;
			}
		} else {
			JFileChooser jfc = FileChoosers.createJFileChooser(); 
			jfc.setDialogType(JFileChooser.SAVE_DIALOG);
			jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			jfc.setDialogTitle("Export to CSV File");
			jfc.setSize(400, 300);
			if (mode != 0) {
				int res = jfc.showSaveDialog(MainFrame.getFrame());
				if (res == JFileChooser.APPROVE_OPTION) {
					File f = jfc.getSelectedFile();
					fileName = f.getAbsolutePath();
				} else
					return false;
			}
			else {
				File f = jfc.getSelectedFile();
				fileName = f.getAbsolutePath();
			}
		}
		
		// A null name, or an IOException while opening the file, makes init return false and
		// leaves _writer unset.
		if (fileName != null) {
			try {
				FileWriter writer = new FileWriter(fileName);
				_writer = new CSVWriter(writer);
				String line[] = new String[] {
						 "Name", "Full Name", "OID", "Type", "Access", "Indexes", "MIB Module", "Description"
				};
				_writer.writeNext(line);
				return true;
			} catch (IOException e) {
				return false;
			}
		}
		
		return false;
	}

	@Override
	public void handleNode(TreeNode2 _node) {
		int mode = BuildMode.mode();
		MibNode node = (MibNode) _node;
				
		String[] indices = node.getIndice();
		String strIndices;
		// With a nonzero mode, null indices become an empty string; otherwise Arrays.toString
		// turns null into the text "null". For indices {"ifIndex"} the text is "[ifIndex]".
		if (mode != 0) {
			strIndices = indices == null ? "" : Arrays.toString(node.getIndice());
		} else {
			strIndices = Arrays.toString(indices);
		}
		String moduleName = strIndices;
		// With a nonzero mode the brackets are stripped, so "[a, b]" becomes "a, b", and the
		// module column gets the module name. With mode 0 the module column holds the indices text
		// instead.
		if (mode != 0) {
			if (strIndices.length() > 0) {
				strIndices = strIndices.substring(1, strIndices.length() - 1);
			}
			moduleName = node.getModuleName();
		}
		String module = removeHtmlTags(moduleName);
		String description = removeNewLines(node.getDescription());
		String line[] = new String[] {
			 node.getName().toString(), 
			 node.getFullName(),
			 node.getOID().toString(),
			 node.getSyntaxType(),
			 node.getAccess(),
			 strIndices,
			 module,
			 description
		};
		_writer.writeNext(line);
	}
	
	/**
	 * The non-greedy pattern removes each <...> tag separately, so "<b>IF-MIB</b>" becomes
	 * "IF-MIB".
	 */
	public static String removeHtmlTags(String htmlString) {
	    return htmlString.replaceAll("\\<.*?\\>", "");
	}
	
	/**
	 * Only when flag is 0 does null become empty and each CR or LF turn into a space, keeping a
	 * description on one CSV line. Any other flag returns the input unchanged.
	 */
	public static String removeNewLines(String str) {
		if (BuildMode.flag() == 0) {
			if (str == null)
				return "";
			str = str.replaceAll("\\r|\\n", " ");
		}
		return str;
	}
	
	/**
	 * Any IOException from closing is ignored.
	 */
	public void close() {
		try {
			_writer.close();
		} catch (IOException e) {
		}
	}
}
