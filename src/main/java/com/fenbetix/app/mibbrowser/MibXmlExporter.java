package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.FileChooserFactory;
import com.fenbetix.util.MibNode;

import java.awt.FileDialog;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JFileChooser;

/**
 * Writes a MIB subtree as nested XML elements named after each node. Only the description is
 * escaped; the other attribute values are written as they are.
 */
class MibXmlExporter
{

    FileWriter _writer;
    public static final String TAB = "    ";

    public MibXmlExporter()
    {
    }

    public boolean export(MibNode mibnode)
    {
        String s = null;
        String as[] = RuntimeState.getState();
        if(MainFrame.IS_MAC) {
            FileDialog filedialog = FileChooserFactory.createFileChooser(MainFrame.getFrame(), true);
            filedialog.setVisible(true);
            filedialog.setTitle("Export to XML file");
            String s1 = filedialog.getFile();
            if(as != null)
                s = s1;
            else if(s1 != null)
                s = filedialog.getDirectory() + s1;
        } else {
            JFileChooser jfilechooser = FileChooserFactory.createJFileChooser();
            jfilechooser.setDialogType(1);
            jfilechooser.setFileSelectionMode(0);
            jfilechooser.setDialogTitle("Export to XML File");
            jfilechooser.setSize(400, 300);
            if(as != null || jfilechooser.showSaveDialog(MainFrame.getFrame()) == 0)
                s = jfilechooser.getSelectedFile().getAbsolutePath();
        }
        // A cancelled dialog leaves no path, and no file is created.
        if(s == null)
            return false;
        try
        {
            _writer = new FileWriter(s);
            StringBuffer stringbuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            stringbuffer.append("<root module=\"").append(mibnode.getModuleName()).append("\">\n");
            _writer.write(stringbuffer.toString());
            // The starting node is passed with flag false, so its own siblings are left out and
            // only it and its descendants are written.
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

    /**
     * Turns null into an empty string so the attribute does not read "null" when no runtime state
     * is set.
     */
    private static String getValue(String s)
    {
        String as[] = RuntimeState.getState();
        if(as == null && s == null)
            return "";
        else
            return s;
    }

    /**
     * s is the indentation prefix, and it grows by four spaces per level. With flag true the
     * following siblings are written too, each through one more recursive call, so long sibling
     * lists deepen the stack.
     */
    public void handleNode(MibNode mibnode, String s, boolean flag)
        throws IOException
    {
        String as[] = RuntimeState.getState();
        String as1[] = mibnode.getIndice();
        String s1;
        if(as != null)
            s1 = Arrays.toString(as1);
        else if(as1 == null)
            s1 = "";
        else
            s1 = Arrays.toString(mibnode.getIndice());
        String s2 = s1;
        String s3 = s1;
        if(as == null) {
            // strip the brackets added by Arrays.toString
            if(s1.length() > 0)
                s2 = s1.substring(1, s1.length() - 1);
            s3 = mibnode.getDescription();
        }
        s3 = VarBindTranslator.escapeHtmlSpecialChars(s3);
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("\n" + s);
        String s4 = mibnode.getName().toString();
        // The node name becomes the element name and the closing tag, so it has to be a valid XML
        // name.
        stringbuffer.append("<").append(s4);
        stringbuffer.append(" full=\"").append(mibnode.getFullName()).append("\"");
        stringbuffer.append(" oid=\"").append(mibnode.getOID()).append("\"");
        stringbuffer.append(" type=\"").append(getValue(mibnode.getSyntaxType())).append("\"");
        stringbuffer.append(" access=\"").append(getValue(mibnode.getAccess())).append("\"");
        stringbuffer.append(" indexes=\"").append(getValue(s2)).append("\"");
        stringbuffer.append(" desc=\"").append(getValue(s3)).append("\"");
        stringbuffer.append(">");
        _writer.write(stringbuffer.toString());
        if(as == null) {
            if(mibnode.getFirstChild() != null)
                handleNode((MibNode)mibnode.getFirstChild(), s + "    ", true);
            _writer.write("\n" + s + "</" + s4 + ">");
        }
        if(flag && mibnode.getNextSibling() != null)
            handleNode((MibNode)mibnode.getNextSibling(), s, true);
    }
}
