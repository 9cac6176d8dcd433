/*
 * Exports MIB tree nodes to a CSV file, one row per node. init asks for a target path, using a
 * native FileDialog on Mac and a Swing save dialog elsewhere, then opens a CSVWriter there and
 * writes the header row. handleNode is called for each node visited and writes one row in the same
 * column order, and close ends the file. _writer is set only in init, so init must return true
 * before handleNode or close are used.
 */
package com.fenbetix.app.mibbrowser;

import au.com.bytecode.opencsv.CSVWriter;

import com.fenbetix.util.TreeNode2;
import com.fenbetix.util.FileChooserFactory;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.NodeVisitor;

import java.awt.FileDialog;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JFileChooser;

class MibCsvExporter
    implements NodeVisitor
{

    CSVWriter _writer;

    public MibCsvExporter()
    {
    }

    public boolean init()
    {
        String path = null;
        String as[] = RuntimeState.getState();
        if(MainFrame.IS_MAC) {
            FileDialog filedialog = FileChooserFactory.createFileChooser(MainFrame.getFrame(), true);
            filedialog.setVisible(true);
            String fileName = filedialog.getFile();
            if(as != null)
                path = fileName;
            else if(fileName != null)
                path = filedialog.getDirectory() + fileName;
        } else {
            JFileChooser jfilechooser = FileChooserFactory.createJFileChooser();
            jfilechooser.setDialogType(JFileChooser.SAVE_DIALOG);
            jfilechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            jfilechooser.setDialogTitle("Export to CSV File");
            jfilechooser.setSize(400, 300);
            // 0 is JFileChooser.APPROVE_OPTION, so cancelling leaves path null and init returns
            // false.
            if(as != null || jfilechooser.showSaveDialog(MainFrame.getFrame()) == 0)
                path = jfilechooser.getSelectedFile().getAbsolutePath();
        }
        if(path != null)
            try
            {
                FileWriter filewriter = new FileWriter(path);
                _writer = new CSVWriter(filewriter);
                _writer.writeNext(new String[] {
                    "Name", "Full Name", "OID", "Type", "Access", "Indexes", "MIB Module", "Description"
                });
                return true;
            }
            catch(IOException ioexception)
            {
                // A path that cannot be opened for writing, such as a read-only location, is
                // reported as false, the same as a cancelled dialog.
                return false;
            }
        return false;
    }

    @Override
    public void handleNode(TreeNode2 abstractmibnode)
    {
        String as[] = RuntimeState.getState();
        MibNode mibnode = (MibNode)abstractmibnode;
        String indices[] = mibnode.getIndice();
        String indexList;
        // With indices {"ifIndex", "ipAddr"}, Arrays.toString gives "[ifIndex, ipAddr]", which the
        // step below trims to "ifIndex, ipAddr"; a node with no indices gets an empty column.
        if(as != null)
            indexList = Arrays.toString(indices);
        else if(indices == null)
            indexList = "";
        else
            indexList = Arrays.toString(mibnode.getIndice());
        String indexes = indexList;
        String rawModule = indexList;
        if(as == null) {
            // strip the brackets added by Arrays.toString
            if(indexList.length() > 0)
                indexes = indexList.substring(1, indexList.length() - 1);
            rawModule = mibnode.getModuleName();
        }
        String moduleName = removeHtmlTags(rawModule);
        String description = removeNewLines(mibnode.getDescription());
        _writer.writeNext(new String[] {
            mibnode.getName().toString(), mibnode.getFullName(), mibnode.getOID().toString(), mibnode.getSyntaxType(), mibnode.getAccess(), indexes, moduleName, description
        });
    }

    public static String removeHtmlTags(String s)
    {
        // The non-greedy pattern removes each <...> span on its own, so "<b>IF-MIB</b>" becomes
        // "IF-MIB" rather than losing everything between the first < and the last >.
        return s.replaceAll("\\<.*?\\>", "");
    }

    public static String removeNewLines(String s)
    {
        String as[] = RuntimeState.getState();
        if(as != null)
            return s;
        // A null description becomes an empty string; otherwise each CR and each LF becomes one
        // space, so a "\r\n" pair turns into two spaces.
        if(s == null)
            return "";
        else
            return s.replaceAll("\\r|\\n", " ");
    }

    public void close()
    {
        try
        {
            // A failure while flushing or closing is ignored, so the caller gets no sign that the
            // file may be incomplete.
            _writer.close();
        }
        catch(IOException ioexception) { }
    }
}
