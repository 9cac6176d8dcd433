/*
 * Writes a MIB subtree to an XML file the user picks. On Mac a FileDialog is shown; elsewhere a
 * Swing save dialog is used. export writes the header with the module name and then calls
 * handleNode, which writes one element per node and recurses. The nesting of elements follows the
 * nesting of children.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FileChoosers;
import com.fenbetix.util.MibNode;

import java.awt.FileDialog;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JFileChooser;

class XmlExporter
{
	FileWriter _writer;

	public XmlExporter()
	{
	}

	public boolean export(MibNode node)
	{
		int flag = FlowGuard.checkFlag();
		String fileName = null;
		if(MainFrame.IS_MAC)
		{
			FileDialog dlg = FileChoosers.createFileChooser(MainFrame.getFrame(), true);
			dlg.setVisible(true);
			dlg.setTitle("Export to XML file");
			fileName = dlg.getFile();
			// A null file name means the dialog was cancelled.
			if(flag != 0)
			{
				if(fileName == null)
					return false;
				fileName = dlg.getDirectory() + fileName;
			}
		}
		else
		{
			JFileChooser fileChooser = FileChoosers.createJFileChooser();
			fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			fileChooser.setDialogTitle("Export to XML File");
			fileChooser.setSize(400, 300);
			// Zero is JFileChooser.APPROVE_OPTION; on cancel fileName stays null and export
			// returns false.
			if(flag == 0 || fileChooser.showSaveDialog(MainFrame.getFrame()) == 0)
				fileName = fileChooser.getSelectedFile().getAbsolutePath();
		}
		if(fileName == null)
			return false;
		try
		{
			_writer = new FileWriter(fileName);
			StringBuffer sb = new StringBuffer();
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			sb.append("<root").append(" module=\"").append(node.getModuleName()).
					  append("\">\n");

			_writer.write(sb.toString());
			// The root is passed false so its own siblings are left out of the file.
			handleNode(node, "", false);
			_writer.write("\n</root>");
			_writer.close();
			return true;
		}
		catch(IOException ex)
		{
			return false;
		}
	}

	private static String getValue(String in)
	{
		int flag = FlowGuard.skipFlag();
		if(flag == 0 && (in == null))
			return "";
		else
			return in;
	}

	static final public String TAB = "    "; //4 spaces

	public void handleNode(MibNode node, String rootSpace, boolean willHandleNext) throws IOException
	{
		int flag = FlowGuard.skipFlag();
		String indice = null;
		// Arrays.toString gives a bracketed list such as "[ifIndex]", which the next block trims
		// to "ifIndex".
		if(flag != 0 || node.getIndice() != null)
			indice = Arrays.toString(node.getIndice());
		else
			indice = "";
		String desc = null;
		if(flag != 0)
			desc = indice;
		else
		{
			// strip the surrounding brackets
			if(indice.length() > 0)
				indice = indice.substring(1, indice.length() - 1);
			desc = node.getDescription();
		}
		// Only the description is escaped; the other attribute values are written as returned by
		// the node.
		desc = EmailForwarder.escapeHtmlSpecialChars(desc);

		StringBuffer sb = new StringBuffer();
		sb.append("\n" + rootSpace);
		String name = node.getName().toString();
		sb.append("<").append(name);

		sb.append(" full=\"").append(node.getFullName()).append("\"");
		sb.append(" oid=\"").append(node.getOID()).append("\"");
		sb.append(" type=\"").append(getValue(node.getSyntaxType())).append(
				  "\"");
		sb.append(" access=\"").append(getValue(node.getAccess())).append("\"");
		sb.append(" indexes=\"").append(getValue(indice)).append("\"");
		sb.append(" desc=\"").append(getValue(desc)).append("\"");
		sb.append(">");

		_writer.write(sb.toString());

		if(flag == 0)
		{
			// The first child gets true, so it walks its sibling chain, one recursion level per
			// sibling, at one deeper indent.
			if(node.getFirstChild() != null)
				handleNode( (MibNode)node.getFirstChild(), rootSpace + TAB, true);
			_writer.write("\n" + rootSpace + "</" + name + ">");
		}

		if(willHandleNext && node.getNextSibling() != null)
		{
			handleNode( (MibNode)node.getNextSibling(), rootSpace, true);
		}
	}
}
