package com.fenbetix.util;

import java.awt.Frame;
import java.io.File;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Performs common functions on MIB file level
 */
public class MibFileDialog
{
    static Frame _parentFrame = null;


    // Sets the frame on top of which the dialog is placed
    public static void setParentFrame(Frame frame)
    {
        _parentFrame = frame;
    }


    // Asks the user for a directory or MIB file that defines the object and
    // adds the directory of the MIB file (or the entered directory itself) to
    // outPaths. Returns false if there is no parent frame or the user cancels.
    static boolean askForMibPath(String objectName, Set outPaths)
    {
        final int c = MibBrowserUtil.getDialogControlFlag();
        if (_parentFrame == null)
        {
            return false;
        }

        File selFile = null;
        String path;
        boolean selFileExist;
        while (true)
        {
            path = JOptionPane.showInputDialog(_parentFrame, "\"" + objectName
                    + "\" object not found in known MIBs.\n Please specifiy a directory or a MIB file which defines it.\n");

            // A null path means the user cancelled the dialog.
            if (path == null)
            {
                selFileExist = false;
                if (c != 0)
                {
                    return false;
                }
            }
            else
            {
                selFile = new File(path);
                selFileExist = selFile.exists();
            }
            // With a zero dialog flag the loop ends after one prompt, nothing is added to
            // outPaths, and true is returned even on cancel.
            if (c == 0)
            {
                break;
            }
            // A path that does not exist re-prompts until an existing path is entered or the
            // dialog is cancelled.
            if (!selFileExist)
            {
                JOptionPane.showMessageDialog(_parentFrame, "File or directory not found");
                continue;
            }
            selFile = selFile.getAbsoluteFile();
            // From here, selFileExist means "is a regular file": a file contributes its parent
            // directory, a directory contributes itself.
            selFileExist = selFile.isFile();
            break;
        }

        if (c != 0)
        {
            if (selFileExist)
            {
                // A file with no parent directory adds nothing but still counts as success.
                if (GeneralUtil.getParentFile(selFile) == null)
                {
                    return true;
                }
                outPaths.add(GeneralUtil.getParentFile(selFile).getAbsolutePath());
                return true;
            }
            outPaths.add(selFile.getAbsolutePath());
        }
        return true;
    }
}
