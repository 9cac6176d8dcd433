/*
 * Exports a MIB subtree to an XML file. export picks a path with the same Mac or Swing file dialog
 * logic, writes the XML declaration and a root element carrying the module name, then calls
 * handleNode on the root and closes the root element. handleNode writes one element per node,
 * named after the node, with the node's fields as attributes. It recurses into the first child and
 * then walks siblings, indenting one TAB per level. Any IOException makes export return false.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.FileDialog;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JFileChooser;

import com.fenbetix.util.FileChoosers;
import com.fenbetix.util.MibNode;

class XmlExporter {
	FileWriter _writer;
	public static final String TAB = "    ";

	public XmlExporter() {
	}
	
	public boolean export(MibNode root) {
		int mode = BuildMode.mode();
		String fileName = null;
		if (MainFrame.IS_MAC) {
			FileDialog dlg = FileChoosers.createFileChooser(MainFrame.getFrame(), true);
			dlg.setVisible(true);
			dlg.setTitle("Export to XML file");
			String fl = dlg.getFile();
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
			jfc.setDialogTitle("Export to XML File");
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
		
		// A null name means no file was chosen, so nothing is written.
		if (fileName == null)
			return false;
	
		try {
			_writer = new FileWriter(fileName);
			StringBuffer buf = new StringBuffer();
			buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			buf.append("<root module=\"").append(root.getModuleName()).append("\">\n");
			_writer.write(buf.toString());
			// group is false for the root, so the root's own siblings are skipped and only its
			// subtree is written.
			handleNode(root, "", false);
			_writer.write("\n</root>");
			_writer.close();
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
	private static String getValue(String val) {
		// With a nonzero mode null becomes empty; mode 0 passes the value through, and
		// StringBuffer.append then writes the text "null".
		return (BuildMode.mode() != 0 ? (val == null ? "" : val) : val);
	}
	
	public void handleNode(MibNode node, String tab, boolean group) throws IOException {
		int flag = BuildMode.flag();
		
		String[] indices = node.getIndice();
		// With flag 0, null indices give an empty string, the brackets are stripped and the
		// description replaces the indices text. With other flags, both the indexes and desc
		// attributes carry the raw Arrays.toString text.
		String strIndices = flag != 0 ? Arrays.toString(indices) : (indices == null ? "" : Arrays.toString(node.getIndice()));
		String strIndicesPrettified = strIndices;
		String description = strIndices;
		if (flag == 0) {
			if (strIndices.length() > 0) {
				strIndicesPrettified = strIndices.substring(1, strIndices.length() - 1);
			}
			description = node.getDescription();
		}
		String descriptionPrettified = VarBindTranslator.escapeHtmlSpecialChars(description); 
		StringBuffer buf = new StringBuffer();
		buf.append("\n" + tab);
		String nodeName = node.getName().toString();
		buf.append("<").append(nodeName);
		buf.append(" full=\"").append(node.getFullName()).append("\"");
		buf.append(" oid=\"").append(node.getOID()).append("\"");
		buf.append(" type=\"").append(getValue(node.getSyntaxType())).append("\"");
		buf.append(" access=\"").append(getValue(node.getAccess())).append("\"");
		buf.append(" indexes=\"").append(getValue(strIndicesPrettified)).append("\"");
		buf.append(" desc=\"").append(getValue(descriptionPrettified)).append("\"");
		buf.append(">");
		_writer.write(buf.toString());
		
		// Children and the closing tag are written only when flag is 0. The first child recurses
		// one TAB deeper with group true, so that call also walks that child's siblings.
		if (flag == 0) {
			if (node.getFirstChild() != null)
				handleNode((MibNode)node.getFirstChild(), tab + TAB, true);
			_writer.write("\n" + tab + "</" + nodeName + ">");
		}
		// Siblings are chained by recursion. For three children, the first child's call writes it
		// and recurses to the second, which recurses to the third, adding one stack frame per
		// sibling.
		if (!group || node.getNextSibling() == null)
			return;
		handleNode((MibNode)node.getNextSibling(), tab, true);
	}

}
