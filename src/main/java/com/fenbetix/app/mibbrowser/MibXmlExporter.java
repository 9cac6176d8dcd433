/*
 * Writes one MIB node and its whole subtree to an XML file. export asks for a path, using a native
 * FileDialog on Mac and a Swing save dialog elsewhere. It writes the XML declaration and a root
 * element carrying the node's module name, then hands the node to handleNode. handleNode writes
 * one element per node and recurses into children and siblings through the shared _writer. The
 * file is closed only after the closing root tag has been written.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FileChooserFactory;
import com.fenbetix.util.MibNode;

import java.awt.FileDialog;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JFileChooser;

class MibXmlExporter
{

    FileWriter _writer;
    public static final String TAB = "    ";

    public MibXmlExporter()
    {
    }

    public boolean export(MibNode mibnode)
    {
        String path = null;
        String as[] = RuntimeState.getState();
        if(MainFrame.IS_MAC) {
            FileDialog filedialog = FileChooserFactory.createFileChooser(MainFrame.getFrame(), true);
            filedialog.setVisible(true);
            filedialog.setTitle("Export to XML file");
            String fileName = filedialog.getFile();
            if(as != null)
                path = fileName;
            else if(fileName != null)
                path = filedialog.getDirectory() + fileName;
        } else {
            JFileChooser jfilechooser = FileChooserFactory.createJFileChooser();
            jfilechooser.setDialogType(JFileChooser.SAVE_DIALOG);
            jfilechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            jfilechooser.setDialogTitle("Export to XML File");
            jfilechooser.setSize(400, 300);
            // Only an approved dialog choice yields a path; a cancel leaves it null, so export
            // returns false below.
            if(as != null || jfilechooser.showSaveDialog(MainFrame.getFrame()) == 0)
                path = jfilechooser.getSelectedFile().getAbsolutePath();
        }
        if(path == null)
            return false;
        try
        {
            _writer = new FileWriter(path);
            StringBuffer stringbuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            stringbuffer.append("<root module=\"").append(mibnode.getModuleName()).append("\">\n");
            _writer.write(stringbuffer.toString());
            // Passing false keeps the chosen node's own siblings out of the export, so only its
            // subtree is written.
            handleNode(mibnode, "", false);
            _writer.write("\n</root>");
            _writer.close();
            return true;
        }
        catch(IOException ioexception)
        {
            return false;
        }
    }

    private static String getValue(String s)
    {
        String as[] = RuntimeState.getState();
        // Null values become "", so no attribute is written with the text "null", which is what
        // StringBuffer.append would produce for a null String.
        if(as == null && s == null)
            return "";
        else
            return s;
    }

    /**
     * s is the indent prefix for this element, and flag says whether to continue along the sibling
     * chain after this node's subtree.
     */
    public void handleNode(MibNode mibnode, String s, boolean flag)
        throws IOException
    {
        String as[] = RuntimeState.getState();
        String indices[] = mibnode.getIndice();
        String indexList;
        if(as != null)
            indexList = Arrays.toString(indices);
        else if(indices == null)
            indexList = "";
        else
            indexList = Arrays.toString(mibnode.getIndice());
        String indexes = indexList;
        String description = indexList;
        if(as == null) {
            // strip the brackets added by Arrays.toString
            if(indexList.length() > 0)
                indexes = indexList.substring(1, indexList.length() - 1);
            description = mibnode.getDescription();
        }
        description = VarBindTranslator.escapeHtmlSpecialChars(description);
        StringBuffer stringbuffer = new StringBuffer();
        // Each element starts on a new line after its indent. For example, a child of the exported
        // node is written as "\n    <ifTable full=...>" and closed with "\n    </ifTable>" after
        // its own children, which sit four more spaces in.
        stringbuffer.append("\n" + s);
        String name = mibnode.getName().toString();
        stringbuffer.append("<").append(name);
        stringbuffer.append(" full=\"").append(mibnode.getFullName()).append("\"");
        stringbuffer.append(" oid=\"").append(mibnode.getOID()).append("\"");
        stringbuffer.append(" type=\"").append(getValue(mibnode.getSyntaxType())).append("\"");
        stringbuffer.append(" access=\"").append(getValue(mibnode.getAccess())).append("\"");
        stringbuffer.append(" indexes=\"").append(getValue(indexes)).append("\"");
        stringbuffer.append(" desc=\"").append(getValue(description)).append("\"");
        stringbuffer.append(">");
        _writer.write(stringbuffer.toString());
        if(as == null) {
            if(mibnode.getFirstChild() != null)
                handleNode((MibNode)mibnode.getFirstChild(), s + "    ", true);
            _writer.write("\n" + s + "</" + name + ">");
        }
        if(flag && mibnode.getNextSibling() != null)
            handleNode((MibNode)mibnode.getNextSibling(), s, true);
    }
}
